/*
 * When OK is pressed, reads the name field and either refuses the name or hands it to the
 * ExportCallback, which does the actual export.
 */
package dialog;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrorio.dab.R;

import callback.ExportCallback;

/** OK button of the export dialog: exports under the typed name; an empty name is refused. */
public final class ExportListener implements DialogInterface.OnClickListener
{
    private final EditText nameText;
    private final int tag;
    private final ExportCallback callback;

    public ExportListener(EditText nameText, int tag, ExportCallback callback)
    {
        this.nameText = nameText;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Trimming makes a name of only spaces count as empty, and a name such as "  Car " is
        // exported as "Car".
        String name = nameText.getText().toString().trim();
        // An empty name shows a short toast from the field's context and never reaches the
        // callback.
        if (name.isEmpty())
            Toast.makeText(nameText.getContext(), R.string.lm_name_empty, Toast.LENGTH_SHORT).show();
        else
            callback.export(name);
    }
}
