/*
 * Runnable posted when voice recording ends, which stores the duration and then branches on it. A
 * positive duration shows the total time and the play view, recreates the target file and starts
 * converting the PCM temp file into it behind a loading indicator. Otherwise it shows the
 * too-short message.
 */
package com.ixbevo.share.ui;

import android.view.View;

import com.um.papa.R;
import com.um.util.FileUtils;
import com.renvania.LameEngine.UMLameJNI;
import com.renvania.LameEngine.UMLameParms;

class RecordFinishTask implements Runnable
{
    final VoiceRecordCallback owner;
    private final int time;

    RecordFinishTask(VoiceRecordCallback callback, int i)
    {
        owner = callback;
        time = i;
    }

    @Override
    public void run()
    {
        owner.owner.voiceDuration = time;
        if(owner.owner.voiceDuration > 0)
        {
            owner.owner.recordTimeText.setText(String.format(owner.owner.getString(R.string.Sounddiayr_record_total_time), new Object[] {
                Integer.valueOf(time)
            }));
            owner.owner.tipLayout.setVisibility(View.GONE);
            owner.owner.showPlayView();
            // The old voice file is deleted and recreated empty, so the conversion writes into a
            // fresh file.
            FileUtils.deleteFile(owner.owner.voicePath);
            FileUtils.createFileIfAbsent(owner.owner.voicePath);
            owner.owner.showLoading(owner.owner.getString(R.string.waitting));
            UMLameParms umlameparms = new UMLameParms();
            umlameparms.SourceFilePath = owner.owner.pcmTempPath;
            umlameparms.TargetFilePath = owner.owner.voicePath;
            // The conversion receives the activity's handler and the codes 101 and 100, with the
            // PCM temp path as source and voicePath as target.
            UMLameJNI.retainInstance().dealConvert(owner.owner.handler, 101, 100, umlameparms);
        } else
        {
            // A time of zero or less means nothing usable was recorded, so the UI goes back to the
            // record view.
            owner.owner.recordTimeText.setVisibility(View.GONE);
            owner.owner.recordingTip.setText(R.string.Sounddiary_reconder_tooshort);
            owner.owner.tipLayout.setVisibility(View.GONE);
            owner.owner.showRecordView();
        }
    }
}
