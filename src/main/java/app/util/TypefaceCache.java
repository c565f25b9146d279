/*
 * Loads font files from the app assets on demand and caches each one per integer type code in a
 * static weak reference, so a typeface is shared while in use and reloaded after the garbage
 * collector clears it. getTypeface picks the slot for the code and returns the cached object if it
 * is alive; otherwise it calls createReference, which goes through loadTypeface and
 * getFontFileName to read the asset. Every method is static synchronized on the class, so lookups
 * and loads from different threads run one at a time, and the nested calls reenter the same lock.
 * Unknown codes throw a RuntimeException in both getTypeface and getFontFileName.
 */
package app.util;

import android.graphics.Typeface;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.lang.ref.WeakReference;

import app.util2.LogUtils;

public abstract class TypefaceCache {
    /**
     * Tag passed to the debug log when a font is loaded.
     */
    private static String TAG = "TypefaceManager";

    /**
     * Each field caches one type code, held weakly so an unused typeface can be collected; a null
     * field and a cleared reference both count as empty.
     */
    protected static WeakReference regular;
    protected static WeakReference light;
    protected static WeakReference medium;
    protected static WeakReference bold;
    protected static WeakReference slab;
    protected static WeakReference slabLight;
    protected static WeakReference condensedRegular;
    protected static WeakReference condensedBold;
    protected static WeakReference italic;
    protected static WeakReference sansSerif;
    protected static WeakReference productSans;
    protected static WeakReference googleSansMedium;
    protected static WeakReference googleSansBold;
    protected static WeakReference googleSansItalic;
    protected static WeakReference mono;
    protected static WeakReference openDyslexic;

    /**
     * @return the medium typeface
     */
    public static synchronized Typeface getDefault() {
        // Type 2 maps to Roboto-Medium.ttf.
        return getTypeface(2);
    }

    public static synchronized Typeface getTypeface(int type) {
        // Without an application context there are no assets to read, so no slot is checked or
        // filled.
        if (LemmyApplication.getAppContext() == null) {
            return null;
        }

        // Each branch except 10 follows the same pattern: return the live cached value, otherwise
        // replace the slot with a freshly loaded reference and return what it holds. If loading
        // failed, the new reference holds null, so null is returned and the next call with the
        // same code tries the asset again.
        if (type == 9) {
            if (isReferenceAlive(regular)) {
                return (Typeface) regular.get();
            }
            regular = createReference(type);
            return (Typeface) regular.get();
        } else if (type == 1) {
            if (isReferenceAlive(light)) {
                return (Typeface) light.get();
            }
            light = createReference(type);
            return (Typeface) light.get();
        } else if (type == 2) {
            if (isReferenceAlive(medium)) {
                return (Typeface) medium.get();
            }
            medium = createReference(type);
            return (Typeface) medium.get();
        } else if (type == 3) {
            if (isReferenceAlive(bold)) {
                return (Typeface) bold.get();
            }
            bold = createReference(type);
            return (Typeface) bold.get();
        } else if (type == 4) {
            if (isReferenceAlive(slab)) {
                return (Typeface) slab.get();
            }
            slab = createReference(type);
            return (Typeface) slab.get();
        } else if (type == 5) {
            if (isReferenceAlive(slabLight)) {
                return (Typeface) slabLight.get();
            }
            slabLight = createReference(type);
            return (Typeface) slabLight.get();
        } else if (type == 6) {
            if (isReferenceAlive(condensedRegular)) {
                return (Typeface) condensedRegular.get();
            }
            condensedRegular = createReference(type);
            return (Typeface) condensedRegular.get();
        } else if (type == 7) {
            if (isReferenceAlive(condensedBold)) {
                return (Typeface) condensedBold.get();
            }
            condensedBold = createReference(type);
            return (Typeface) condensedBold.get();
        } else if (type == 8) {
            if (isReferenceAlive(italic)) {
                return (Typeface) italic.get();
            }
            italic = createReference(type);
            return (Typeface) italic.get();
        } else if (type == 10) {
            if (isReferenceAlive(sansSerif)) {
                return (Typeface) sansSerif.get();
            }
            // Code 10 uses the platform sans-serif typeface instead of an asset; getFontFileName
            // has no entry for 10, so this slot must not go through createReference.
            sansSerif = new WeakReference(Typeface.SANS_SERIF);
            return (Typeface) sansSerif.get();
        } else if (type == 11) {
            if (isReferenceAlive(productSans)) {
                return (Typeface) productSans.get();
            }
            productSans = createReference(type);
            return (Typeface) productSans.get();
        } else if (type == 12) {
            if (isReferenceAlive(googleSansMedium)) {
                return (Typeface) googleSansMedium.get();
            }
            googleSansMedium = createReference(type);
            return (Typeface) googleSansMedium.get();
        } else if (type == 13) {
            if (isReferenceAlive(googleSansBold)) {
                return (Typeface) googleSansBold.get();
            }
            googleSansBold = createReference(type);
            return (Typeface) googleSansBold.get();
        } else if (type == 14) {
            if (isReferenceAlive(googleSansItalic)) {
                return (Typeface) googleSansItalic.get();
            }
            googleSansItalic = createReference(type);
            return (Typeface) googleSansItalic.get();
        } else if (type == 15) {
            if (isReferenceAlive(mono)) {
                return (Typeface) mono.get();
            }
            mono = createReference(type);
            return (Typeface) mono.get();
        } else if (type == 16) {
            if (isReferenceAlive(openDyslexic)) {
                return (Typeface) openDyslexic.get();
            }
            openDyslexic = createReference(type);
            return (Typeface) openDyslexic.get();
        } else {
            // Codes outside 1 to 16 are rejected here, before any file lookup.
            throw new RuntimeException("Typeface not supported: " + type);
        }
    }

    /**
     * Maps a type code to an asset file name; the branch order differs from getTypeface, with 12
     * tested before 11, but each code maps to exactly one name.
     */
    protected static synchronized String getFontFileName(int type) {
        if (type == 9) {
            return "Roboto-Regular.ttf";
        } else if (type == 1) {
            return "Roboto-Light.ttf";
        } else if (type == 2) {
            return "Roboto-Medium.ttf";
        } else if (type == 3) {
            return "Roboto-Bold.ttf";
        } else if (type == 4) {
            return "Roboto-Slab.ttf";
        } else if (type == 5) {
            return "RobotoSlab-Light.ttf";
        } else if (type == 6) {
            return "RobotoCondensed-Regular.ttf";
        } else if (type == 7) {
            return "RobotoCondensed-Bold.ttf";
        } else if (type == 8) {
            return "Roboto-Italic.ttf";
        } else if (type == 12) {
            return "GoogleSans-Medium.ttf";
        } else if (type == 11) {
            return "ProductSans-Regular.ttf";
        } else if (type == 13) {
            return "GoogleSans-Bold.ttf";
        } else if (type == 14) {
            return "GoogleSans-Italic.ttf";
        } else if (type == 15) {
            return "Roboto-Mono.ttf";
        } else if (type == 16) {
            return "OpenDyslexic3-Regular.ttf";
        }

        // Reached for 10 and for any code outside 1 to 16.
        throw new RuntimeException("Typeface not supported: " + type);
    }

    protected static synchronized WeakReference createReference(int type) {
        // The reference wraps whatever loadTypeface returns, including null after a failed load.
        return new WeakReference(loadTypeface(type));
    }

    protected static synchronized boolean isReferenceAlive(WeakReference reference) {
        // True only when a reference exists and its typeface has neither been collected nor left
        // null by a failed load.
        return ((reference != null) && (reference.get() != null));
    }

    protected static synchronized Typeface loadTypeface(int type) {
        Typeface typeface = null;
        // The name lookup sits outside the try, so an unsupported code throws to the caller
        // instead of being logged.
        String name = getFontFileName(type);
        try {
            LogUtils.logDebugTagged(TAG, "Loading typeface: "+name);
            typeface = Typeface.createFromAsset(LemmyApplication.getAppContext().getAssets(), name);
        } catch (Exception exception) {
            LogUtils.logException(exception);
            AppLog.logException(exception);
        }

        return typeface;
    }
}
