/*
 * Shows station neighbour toasts. A new toast replaces the previous one, so quick key presses show
 * only the latest text.
 */
package player;

import android.content.Context;
import android.widget.Toast;

import com.zenrorio.dab.R;

import common.PrefsUtils;
import model.SubChannelInfo;

/**
 * The previous, current and next station, shown for a moment when a key changes the station while
 * the player is in the background (a toast shows over other apps without extra permissions).
 */
public final class ShowStationHelper {
   private final Context context;
   public Toast toast;
   public String text;

   public ShowStationHelper(Context context) {
      // The application context keeps the helper from holding the activity, because the helper is
      // kept on the player.
      this.context = context.getApplicationContext();
   }

   /** The setting: show the stations on a station change in the background. */
   public static boolean isEnabled(Context context) {
      return PrefsUtils.getPreferences(context).getBoolean(context.getString(R.string.pref_key_show_adjacent_station),
              context.getResources().getBoolean(R.bool.show_adjacent_station_default));
   }

   public void show(SubChannelInfo previous, SubChannelInfo current, SubChannelInfo next) {
      // Cancels any toast still showing so texts do not queue one after another.
      dismiss();
      // For example, the stations A, B and C give the text "A  «  B  »  C".
      text = previous.label + "  \u00ab  " + current.label + "  \u00bb  " + next.label;
      toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
      toast.show();
   }

   /**
    * Safe to call again, because the toast field is nulled after cancelling.
    */
   public void dismiss() {
      if (toast != null) {
         toast.cancel();
         toast = null;
      }
   }
}
