/*
 * Mutable pair of a logo file and its flag bits, kept in LogoCache under a service id.
 */
package logo;

import java.io.File;

/** One logo in the LogoCache: its file and flags (bit 4: a cached default logo). */
public class LogoEntry {
    public static final int DEFAULT = 4;
    public Integer flags;
    public File file;

    public LogoEntry(File file, Integer flags) { this.file = file; this.flags = flags; }
}
