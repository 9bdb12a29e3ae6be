/*
 * Runs off the main thread to decode a logo file, then posts the drawable to the main thread,
 * where it is shown only if the same service is still current. When the default logo is used, it
 * also records a default entry in the view model's logo cache.
 */
package homeui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.res.ResourcesCompat;

import com.zenrorio.dab.R;
import com.zenrorio.dab.activity.MotImage;
import com.zenrorio.dab.ui.HomeFragment;

import java.io.File;

import logo.LogoEntry;
import model.LogoCache;
import model.SubChannelInfo;

/**
 * Loads the logo of a service off the main thread and shows it in the home image: the logo file of
 * the logo cache or of the service, else (with enforce) the default logo, which the cache keeps
 * with flag 4. A slideshow picture that is showing stays.
 */
public class LogoLoader implements Runnable {
    public final HomeFragment fragment;
    public final SubChannelInfo service;
    public final boolean enforce;

    public LogoLoader(HomeFragment fragment, SubChannelInfo service, boolean enforce) {
        this.fragment = fragment;
        this.service = service;
        this.enforce = enforce;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        if (context == null || fragment.viewModel == null) return;
        LogoCache cache = fragment.viewModel.logoCache.getValue();
        LogoEntry entry = cache == null ? null : cache.logos.get(service.serviceId);
        // The cache entry's file wins over the service's own logoFile path. An entry without a
        // file falls through to that path.
        File file = entry != null && entry.file != null ? entry.file : service.logoFile != null ? new File(service.logoFile) : null;
        // A missing path, a path that is not a file, or a file that cannot be decoded all leave
        // bitmap null.
        Bitmap bitmap = file != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        Drawable logo;
        int source;
        if (bitmap != null) {
            logo = new BitmapDrawable(context.getResources(), bitmap);
            source = MotImage.SOURCE_LOGO;
        } else if (!enforce) {
            return;
        } else {
            logo = ResourcesCompat.getDrawable(context.getResources(), R.drawable.picture_placeholder, null);
            source = MotImage.SOURCE_DEFAULT;
            // Only a service with no cache entry gets one. The new entry has no file, so later
            // loads still fall back to the service's own path.
            if (cache != null && entry == null) cache.logos.put(service.serviceId, new LogoEntry(null, LogoEntry.DEFAULT));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // The current service may have changed while decoding, and a stale logo is then
            // discarded.
            if (fragment.binding == null || !service.equals(fragment.currentService)) return;
            MotImage image = fragment.binding.motImage;
            // A slideshow picture keeps priority over logos and the placeholder.
            if (image.getSource() != MotImage.SOURCE_SLIDESHOW) image.setImage(logo, source);
        });
    }
}
