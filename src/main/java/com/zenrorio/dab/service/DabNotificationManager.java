/*
 * Builds the playback notification from the live state of a media session. A controller on the
 * session's token supplies title, artist and play state at build time, so each call gives a fresh
 * snapshot. DabService calls it on every session state change and then either uses it for the
 * foreground or posts it. Each action button sends a media button intent that ends in the
 * session's callbacks.
 */
package com.zenrorio.dab.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;
import com.zenrorio.dab.R;

/** The playback notification: a media-style notification over the DabService's session. */
public class DabNotificationManager {
    public static final String CHANNEL_ID = "playback";
    private final Context context;

    public DabNotificationManager(Context context) {
        this.context = context;
    }

    /** A notification for the session; smallIcon -1 takes the default icon. */
    public Notification buildNotification(MediaSessionCompat.Token token, int smallIcon) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The first build creates this one and every later call
        // finds it, so its importance is never changed here.
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_playback),
                    NotificationManager.IMPORTANCE_LOW));
        }
        MediaControllerCompat controller = new MediaControllerCompat(context, token);
        MediaMetadataCompat metadata = controller.getMetadata();
        PlaybackStateCompat state = controller.getPlaybackState();
        // A missing playback state counts as not playing, so the middle button then offers play.
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // The compact view shows actions 0, 1 and 2: previous, play or pause, and next, in the
        // order they are added. Without metadata the title is the default one and there is no
        // text.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != -1 ? smallIcon : android.R.drawable.ic_media_play)
                .setContentTitle(metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                        : context.getString(R.string.notification_default_title))
                .setContentText(metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) : null)
                .setContentIntent(controller.getSessionActivity())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, context.getString(R.string.notification_previous),
                        button(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        context.getString(playing ? R.string.notification_pause : R.string.notification_play),
                        button(playing ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY))
                .addAction(android.R.drawable.ic_media_next, context.getString(R.string.notification_next),
                        button(PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
                .setStyle(new MediaStyle().setMediaSession(token).setShowActionsInCompactView(0, 1, 2));
        // Without a session activity the tap opens the app's launch intent; if that is missing
        // too, no content intent is set.
        if (controller.getSessionActivity() == null) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                b.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            }
        }
        return b.build();
    }

    /**
     * Each button is a pending intent carrying ACTION_MEDIA_BUTTON with the key for the given
     * action, aimed at the app's media button receiver.
     */
    private PendingIntent button(long action) {
        return MediaButtonReceiver.buildMediaButtonPendingIntent(context, action);
    }
}
