/*
 * Closes the export dialog through cancel, which also runs any cancel listener set on the dialog,
 * and exports nothing.
 */
package dialog;

import android.content.DialogInterface;

/** Negative button of the export dialog. */
public final class CancelListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
