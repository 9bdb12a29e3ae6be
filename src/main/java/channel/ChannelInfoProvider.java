/*
 * Builds a new ChannelInfo on every call, named with the application's label as the package
 * manager reports it.
 */
package channel;

import android.content.Context;

/** Hands out a ChannelInfo that names the app by its label. */
public final class ChannelInfoProvider {
    private ChannelInfoProvider() {
    }

    public static ChannelInfo get(Context context) {
        return new ChannelInfo(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }
}
