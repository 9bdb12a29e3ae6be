/*
 * Holds a display name. After release, getName returns null.
 */
package channel;

/** The name under which the app presents itself in status lines. */
public class ChannelInfo {
    private String name;

    public ChannelInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void release() {
        name = null;
    }
}
