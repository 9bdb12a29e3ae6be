/*
 * Maps service ids to LogoEntry objects; the concurrent map allows reads while another thread
 * fills it.
 */
package model;

import java.util.concurrent.ConcurrentHashMap;
import logo.LogoEntry;

/** Logos known to the app, by service id. */
public class LogoCache {
    public final ConcurrentHashMap<Integer, LogoEntry> logos = new ConcurrentHashMap<>();
}
