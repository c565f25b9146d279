package app.image;

import io.sellalio.lemmy_sync.R;

/**
 * Menu resources by name.
 * Not final, like the numeric holders, so callers read the current value at run time.
 */
public abstract class MenuIds {
    public static int bypassDomains = R.menu.bypass_domains;
    public static int compose = R.menu.compose;
    public static int editorSelection = R.menu.editor_selection;
    public static int filterList = R.menu.filter_list;
    public static int imageViewer = R.menu.image_viewer;
    public static int resIde = R.menu.res_ide;
    public static int webPageMenu = R.menu.web_page_menu;
}
