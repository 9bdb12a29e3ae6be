/*
 * Reads the service-following switch from the app's preferences, and the boolean resource default
 * decides when it was never set. The private constructor keeps the class a static helper.
 */
package station;

import android.content.Context;

import com.zenrorio.dab.R;

import common.PrefsUtils;

/** The service-following setting: follow the current service to other ensembles when its reception fails. */
public final class SfUtils {
   private SfUtils() {
   }

   public static boolean isServiceFollowingEnabled(Context context) {
      return PrefsUtils.getPreferences(context).getBoolean(context.getString(R.string.pref_key_service_following),
              context.getResources().getBoolean(R.bool.service_following_default));
   }
}
