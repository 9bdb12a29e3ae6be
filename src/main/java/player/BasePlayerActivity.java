/*
 * Base activity that keeps a static reference to the running instance.
 */
package player;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the player activity; {@link #current} is the instance that runs, or null. */
public class BasePlayerActivity extends AppCompatActivity {
   /**
    * Nothing here sets or clears this field.
    */
   public static BasePlayerActivity current;
}
