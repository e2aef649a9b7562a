/*
 * Drives the app's start under Robolectric against the server that Host starts once for the class.
 * The first test follows the launcher to the intro slides and then to the timeline, where the
 * sample diary must be the last entry. The second test launches twice and expects the second start
 * to open the timeline and nothing after it.
 */
package com.ixbevo.share.ui;

import android.app.Activity;
import android.widget.ImageView;

import com.um.papa.Host;
import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.papa.diary.model.RecordEntry;
import com.um.ui.ViewFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: launcher → intro slides on the first run → timeline with the sample diary; later runs skip the intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void firstRunShowsIntroThenTimelineWithSampleDiary() throws Exception {
		Activity splash = Host.launch().get();
		assertEquals(SplashActivity.class, splash.getClass());
		assertEquals(PaPaApp.class, RuntimeEnvironment.getApplication().getClass());
		// Moves the looper clock 2100 ms so the splash screen has started the next screen before
		// Host.next reads it.
		Host.idle(2100);
		Activity intro = Host.next().get();
		assertEquals(UserIntroductionActivity.class, intro.getClass());
		assertTrue(splash.isFinishing());

		ViewFlow slides = (ViewFlow) intro.findViewById(R.id.userIntroduction_layout);
		slides.setSelection(slides.getItemCount() - 1);
		// Runs pending looper work so the newly selected last slide exists before its button is
		// clicked.
		Host.idle(0);
		slides.getSelectedView().findViewById(R.id.userIntroduction_slideitem_button).performClick();
		TVoiceActivity timeline = (TVoiceActivity) Host.next().get();
		// Waits until the timeline has loaded a thumbnail image.
		assertTrue(Host.waitFor(() -> ((ImageView) timeline.findViewById(R.id.thumPic)).getDrawable() != null));
		RecordEntry sample = (RecordEntry) timeline.diaries.get(timeline.diaries.size() - 1);
		assertEquals(timeline.getString(R.string.Sounddiary_default_diary), sample.name);
		assertTrue(Host.texts(timeline).contains("13\""));
	}

	@Test
	public void laterRunGoesStraightToTimeline() throws Exception {
		Host.launch();
		Host.idle(2100);
		assertEquals(UserIntroductionActivity.class, Host.next().get().getClass());
		// the second start, with the intro already seen
		Host.launch();
		Host.idle(2100);
		Activity next = Host.next().get();
		assertEquals(TVoiceActivity.class, next.getClass());
		// After five more seconds, no further started activity means the start ends at the
		// timeline.
		Host.idle(5000);
		assertNull(Host.next());
	}
}
