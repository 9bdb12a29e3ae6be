/*
 * Holds the views of the more screen in final fields set once by the constructor; getRoot returns
 * the ScrollView. Recording has start and stop buttons with an info text and icon. The sf controls
 * have start and stop buttons, a progress indicator and an info text. Time shift has start, seek
 * back, seek forward and back-to-live buttons, a slider, and position, duration and status texts.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;

/** Views of fragment_more. */
public final class MoreFragmentBinding
{
    public final ScrollView root;
    /**
     * The eight buttons come as start/stop or back/forward pairs; both members of a pair share a
     * type, so only the argument order tells them apart.
     */
    public final Button startRecordButton, stopRecordButton, sfStartButton, sfStopButton, seekBackButton,
            seekForwardButton, timeShiftStartButton, backToLiveButton;
    public final TextView recordingInfoText, sfInfoText, playbackDurationText, timeShiftButtonsLayout,
            playbackPositionText, timeShiftStatusText;
    public final ImageView recordIcon, shareButton, sfProgressText, timeShiftIcon;
    public final LinearLayout sfIcon;
    public final CircularProgressIndicator sfProgressIndicator;
    public final ConstraintLayout settingsLayout, timeShiftLayout;
    public final Slider playbackSlider;

    /**
     * The constructor takes 24 positional arguments with repeated types: eight Buttons, six
     * TextViews, four ImageViews and two ConstraintLayouts. The caller's order must match this
     * signature, since a swap compiles and only shows at run time.
     */
    public MoreFragmentBinding(ScrollView root, Button startRecordButton, Button stopRecordButton, Button sfStartButton,
            Button sfStopButton, Button seekBackButton, Button seekForwardButton, Button timeShiftStartButton,
            Button backToLiveButton, TextView recordingInfoText, ImageView recordIcon, ImageView shareButton,
            LinearLayout sfIcon, ImageView sfProgressText, CircularProgressIndicator sfProgressIndicator,
            TextView sfInfoText, ConstraintLayout settingsLayout, ConstraintLayout timeShiftLayout,
            TextView playbackDurationText, TextView timeShiftButtonsLayout, ImageView timeShiftIcon,
            TextView playbackPositionText, Slider playbackSlider, TextView timeShiftStatusText)
    {
        this.root = root;
        this.startRecordButton = startRecordButton;
        this.stopRecordButton = stopRecordButton;
        this.sfStartButton = sfStartButton;
        this.sfStopButton = sfStopButton;
        this.seekBackButton = seekBackButton;
        this.seekForwardButton = seekForwardButton;
        this.timeShiftStartButton = timeShiftStartButton;
        this.backToLiveButton = backToLiveButton;
        this.recordingInfoText = recordingInfoText;
        this.recordIcon = recordIcon;
        this.shareButton = shareButton;
        this.sfIcon = sfIcon;
        this.sfProgressText = sfProgressText;
        this.sfProgressIndicator = sfProgressIndicator;
        this.sfInfoText = sfInfoText;
        this.settingsLayout = settingsLayout;
        this.timeShiftLayout = timeShiftLayout;
        this.playbackDurationText = playbackDurationText;
        this.timeShiftButtonsLayout = timeShiftButtonsLayout;
        this.timeShiftIcon = timeShiftIcon;
        this.playbackPositionText = playbackPositionText;
        this.playbackSlider = playbackSlider;
        this.timeShiftStatusText = timeShiftStatusText;
    }

    /**
     * Not an override, because this class implements no interface; it gives callers the ScrollView
     * at the top of the layout.
     */
    public View getRoot()
    {
        return root;
    }
}
