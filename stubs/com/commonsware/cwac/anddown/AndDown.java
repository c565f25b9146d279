// Stand-in for cwac-anddown's AndDown, which the package registry does not serve. Only the member
// that the app calls is here; it hands the rendering to commonmark-java, with GitHub-style tables
// and strikethrough, which the app's HTML spanner shows.
package com.commonsware.cwac.anddown;

import java.util.Arrays;
import java.util.List;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class AndDown {
    private final Parser parser;
    private final HtmlRenderer renderer;

    public AndDown() {
        List<Extension> extensions = Arrays.asList(TablesExtension.create(), StrikethroughExtension.create());
        parser = Parser.builder().extensions(extensions).build();
        renderer = HtmlRenderer.builder().extensions(extensions).build();
    }

    /** Renders markdown text to an HTML fragment. */
    public String markdownToHtml(String raw) {
        return renderer.render(parser.parse(raw == null ? "" : raw));
    }
}
