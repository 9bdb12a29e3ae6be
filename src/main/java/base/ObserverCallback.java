/*
 * One Observer class serves several LiveData sources of the More screen, told apart by the tag
 * given at construction. Each branch stores the new value on the fragment and redraws the parts
 * that depend on it. Values are cast according to the tag, so each instance must observe only the
 * source its tag names.
 */
package base;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.zenrorio.dab.ui.MoreFragment;

import data.SfInfo;
import model.RecordingInfo;
import viewmodel.PlaybackInfo;
import viewmodel.TimeShiftInfo;

/**
 * Observers of the More screen: 0 recording, 1 time-shift playback, 2 service-following info,
 * 3 service-following progress, 4 receiver status.
 */
public final class ObserverCallback implements Observer<Object>
{
    private final MoreFragment owner;
    private final int tag;

    public ObserverCallback(MoreFragment owner, int tag)
    {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onChanged(Object value)
    {
        // Updates that arrive after the fragment has lost its view or its context are dropped.
        if (null == owner.binding || null == owner.getContext())
            return;
        switch (tag) {
            case 0: {
                RecordingInfo ri = (RecordingInfo) value;
                owner.recordingInfo = ri;
                // A null recording info counts as not recording.
                boolean recording = null != ri && ri.ongoing;
                if (recording)
                    owner.recordingTimer.start(ri.startMillis);
                else
                    owner.recordingTimer.stop();
                owner.enableRecordingIconAnimation(recording);
                // Start stays disabled during a recording; stop is enabled only during one.
                owner.binding.startRecordButton.setEnabled(!recording && owner.isRecording());
                owner.binding.stopRecordButton.setEnabled(recording);
                owner.updateRecordingInfo();
                // The service-following part is redrawn too, since it depends on the recording
                // state.
                owner.updateSfUi();
                break;
            }
            case 1:
                owner.playbackInfo = (PlaybackInfo) value;
                owner.updateTimeShiftUi();
                break;
            case 2:
                owner.sfInfo = (SfInfo) value;
                owner.updateSfUi();
                owner.updateTimeShiftUi();
                break;
            // Tag 3 carries a TimeShiftInfo but redraws only the service-following part.
            case 3:
                owner.timeShiftInfo = (TimeShiftInfo) value;
                owner.updateSfUi();
                break;
            // Every tag other than 0 to 3 lands here, and its value is ignored.
            default:
                // the service sets the scan state right after the status: redraw once both are set
                new Handler(Looper.getMainLooper()).post(this::refresh);
                break;
        }
    }

    private void refresh()
    {
        // Checked again because the fragment may lose its view between the post and this run.
        if (null == owner.binding || null == owner.getContext())
            return;
        // Works from the stored recording info, not from the value that triggered the refresh.
        RecordingInfo ri = owner.recordingInfo;
        boolean recording = null != ri && ri.ongoing;
        owner.binding.startRecordButton.setEnabled(!recording && owner.isRecording());
        owner.binding.stopRecordButton.setEnabled(recording);
        owner.updateSfUi();
        owner.updateTimeShiftUi();
    }
}
