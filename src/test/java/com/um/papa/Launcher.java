package com.um.papa;

import android.app.Activity;
import com.um.ui.ViewFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as its host does (README: mvn test -Dtest=Launcher), follows each screen the
 * app opens, prints it with its texts and saves a screenshot under target/screens. On the intro slides it
 * presses the last slide's button, as a user would; then it starts the app a second time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Launcher {

	@BeforeClass
	public static void server() throws Exception {
		Host.startServer();
	}

	@Test
	public void start() throws Exception {
		for (int run = 1; run <= 2; run++) {
			ActivityController<? extends Activity> screen = Host.launch();
			int step = 0;
			while (screen != null) {
				Activity activity = screen.get();
				Host.show(activity, "run" + run + "-" + (++step) + "-" + activity.getClass().getSimpleName());
				Host.idle(3000);
				ActivityController<? extends Activity> next = Host.next();
				if (next == null) {
					ViewFlow slides = (ViewFlow) activity.findViewById(R.id.userIntroduction_layout);
					if (slides != null) {
						slides.setSelection(slides.getItemCount() - 1);
						Host.idle(0);
						slides.getSelectedView().findViewById(R.id.userIntroduction_slideitem_button).performClick();
						next = Host.next();
					}
				}
				screen = next;
			}
		}
	}
}
