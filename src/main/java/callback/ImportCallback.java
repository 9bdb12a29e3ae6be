/*
 * Connects a running logo import to its screen. Both methods may be called from any thread and
 * post their work to the main looper, where views are touched only if the fragment still has its
 * binding.
 */
package callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.zenrorio.dab.R;
import com.zenrorio.dab.ui.manage.ManageLogoImportFragment;

/** Tag 12: reports a logo import's progress and result to the import screen, on the UI thread. */
public final class ImportCallback {
    private final ManageLogoImportFragment owner;
    private final int tag;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImportCallback(ManageLogoImportFragment owner, int tag, Context context) {
        this.owner = owner;
        this.tag = tag;
        this.context = context;
    }

    public void onProgress(int done, int total) {
        handler.post(() -> {
            if (owner.binding != null) {
                // Each call replaces the previous progress text; done and total go into the string
                // as given.
                owner.binding.progressText.setText(context.getString(R.string.manage_logo_import_progress, done, total));
            }
        });
    }

    /** The import ended with count logos stored, or with an error message. */
    public void onFinished(int count, String error) {
        handler.post(() -> {
            // A null error means success; any non-null message, even an empty one, shows the
            // failure text.
            String text = error == null ? context.getString(R.string.manage_logo_import_done, count)
                    : context.getString(R.string.manage_logo_import_failed, error);
            if (owner.binding != null) {
                owner.binding.progressLayout.setVisibility(View.GONE);
                owner.binding.importLayout.setVisibility(View.VISIBLE);
                owner.binding.statusText.setText(text);
                owner.updateFileStatus();
            }
            // The logo list reloads and the toast appears even when the screen's view is already
            // gone.
            if (owner.viewModel != null) owner.viewModel.loadLogos();
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        });
    }
}
