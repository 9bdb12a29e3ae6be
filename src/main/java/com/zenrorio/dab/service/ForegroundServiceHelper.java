/*
 * Puts a service into the foreground with the given notification, typed as media playback through
 * the three-argument startForeground that Android Q added.
 */
package com.zenrorio.dab.service;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Foreground start from Android Q on: the playback notification under the same id as the older
 * releases' startForeground(4711, ...), typed as media playback.
 */
public final class ForegroundServiceHelper {
    /**
     * Posting under this id updates the one notification instead of adding a second.
     */
    public static final int NOTIFICATION_ID = 4711;

    private ForegroundServiceHelper() {
    }

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
