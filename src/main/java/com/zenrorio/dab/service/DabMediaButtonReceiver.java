package com.zenrorio.dab.service;

import androidx.media.session.MediaButtonReceiver;

/**
 * Receives the MEDIA_BUTTON broadcasts and hands them to the media session of the app (through
 * DabMediaBrowserService); the static handleIntent(session, intent) is the library's.
 */
public class DabMediaButtonReceiver extends MediaButtonReceiver {
}
