/*
 * Supplies text-styling spans in two ways. A lazily built shared instance holds fixed-colour spans
 * and bold and italic spans, and its getters return those same objects to every caller. The create
 * methods instead return a new ForegroundColorSpan on each call, coloured from the current
 * MonetColors palette. resetInstance rebuilds the shared spans when app state is reset.
 */
package app.support;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.ui.common.MonetColors;

public final class HighlightSpans {
    static HighlightSpans instance;
    static final Object lock = new Object();
    private ForegroundColorSpan primarySpan;
    private ForegroundColorSpan accentSpan;
    private ForegroundColorSpan secondarySpan;
    private StyleSpan boldSpan;
    private StyleSpan boldAltSpan;
    private StyleSpan italicSpan;

    private HighlightSpans(){
        initSpans();
    }

    public static HighlightSpans getInstance() {
        HighlightSpans result;
        synchronized (lock) {
            if(instance==null){
                instance=new HighlightSpans();
            }
            result=instance;
        }
        return result;
    }

    /**
     * Each call returns the same StyleSpan object from the shared instance, not a new one.
     */
    public static StyleSpan getBoldSpan(){
        return getInstance().boldSpan;
    }

    public static ForegroundColorSpan createTextColorSpan(){
        return new ForegroundColorSpan(MonetColors.getLinkColor());
    }

    public static ForegroundColorSpan createSecondaryColorSpan(){
        return new ForegroundColorSpan(MonetColors.getDownvoteColor());
    }

    public static ForegroundColorSpan getAccentSpan(){
        return getInstance().accentSpan;
    }

    public static ForegroundColorSpan getPrimarySpan(){
        return getInstance().primarySpan;
    }

    public static ForegroundColorSpan createLinkColorSpan(){
        return new ForegroundColorSpan(MonetColors.getLinkColor());
    }

    public static ForegroundColorSpan createAccentColorSpan(){
        return new ForegroundColorSpan(MonetColors.getLinkColor());
    }

    public static ForegroundColorSpan createHighlightColorSpan(){
        return new ForegroundColorSpan(MonetColors.getUpvoteColor());
    }

    /**
     * A new span on each call, in the fixed accent red, for removal, report and NSFW labels.
     */
    public static ForegroundColorSpan warning(){
        // The colour is read from the shared accent span, which builds the instance on first use.
        // The caller gets its own span, never the shared accentSpan object.
        return new ForegroundColorSpan(getAccentSpan().getForegroundColor());
    }

    /**
     * Replaces the shared instance without taking the lock. Later getters return the newly built
     * span objects, and SingletonReset.resetAll calls it.
     */
    public static void resetInstance(){
        instance=new HighlightSpans();
    }

    /**
     * primarySpan and secondarySpan get the same colour value, and accentSpan holds the colour
     * that warning copies. The spans built here use fixed values, not the MonetColors palette.
     */
    public void initSpans(){
        primarySpan=new ForegroundColorSpan(0xfffa8072);
        accentSpan=new ForegroundColorSpan(0xffd50000);
        secondarySpan=new ForegroundColorSpan(0xfffa8072);
        boldSpan= new StyleSpan(Typeface.BOLD);
        boldAltSpan= new StyleSpan(Typeface.BOLD);
        italicSpan= new StyleSpan(Typeface.ITALIC);
    }
}
