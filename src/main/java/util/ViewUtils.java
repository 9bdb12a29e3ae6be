/*
 * Static view and resource helpers; findView and getResources return null for a null argument
 * instead of throwing.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import kotlin.reflect.KClass;

/** View and resource helpers shared by the screens. */
public final class ViewUtils {
    private ViewUtils() {}

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        // Unchecked cast: a wrong T fails with a ClassCastException at the caller's assignment,
        // not here.
        return root == null ? null : (T) root.findViewById(id);
    }

    public static Resources getResources(Context context) { return context == null ? null : context.getResources(); }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout, so large and xlarge screens count as tablets and
        // small and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String qualifiedName(KClass<?> kClass) { return kClass.getQualifiedName(); }
}
