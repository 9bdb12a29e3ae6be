/*
 * Shows a list dialog that names each offered station list by its toString. Choosing an entry
 * passes that list to the ImportCallback, and Cancel closes the dialog without importing.
 */
package imports;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zenrorio.dab.R;

import java.util.ArrayList;

import importer.ImportCallback;
import station.Station;

/** Shows the offered station lists; the one tapped is imported. */
public final class ImportDialog
{
    public ImportDialog(FragmentActivity activity, ArrayList<Station> lists, ImportCallback callback)
    {
        CharSequence[] names = new CharSequence[lists.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = lists.get(i).toString();
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.lm_import_title)
                .setItems(names, (dialog, which) -> callback.importList(lists.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
