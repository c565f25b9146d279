package res;

import io.sellalio.lemmy_sync.R;

/**
 * Layout resources by name.
 * Not final, like the numeric holders, so callers read the current value at run time.
 */
public abstract class LayoutIds {
    /** The post editor's formatting bar (FormattingToolbarBinding2); the comment editor has its own. */
    public static int formattingToolbar = R.layout.submit_editor_toolbar;
}
