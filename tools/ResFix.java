/*
 * Each library's resource XML is rewritten in place so that only framework resources listed by
 * `aapt dump resources` remain referenced. `loadFramework` must run first, because `hasFramework`
 * reads the `framework` map that it fills. For each library, macros are gathered from all of its
 * XML files and inlined, then each file is edited. Values files get id and dimen forms rewritten,
 * styleables deduplicated and unknown `android:` items removed, while other XML files lose unknown
 * `android:` attributes. Missing framework references become placeholders, and ids that are
 * referenced but never defined get an extra values file. Styleable attrs dropped across all
 * libraries collect in `dropped`, which `main` writes at the end.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Edits the unpacked copies of library resources so that Debian's aapt 1 with the API-29
 * framework-res.apk accepts them. Never touches the app's own res/.
 *
 * Usage: java ResFix.java FRAMEWORK_APK OUTDIR LIBDIR...
 * (each LIBDIR holds res/; OUTDIR receives dropped-styleable-attrs.txt for RGen).
 */
public class ResFix {
    /**
     * Maps a resource type such as "attr" or "color" to the framework names aapt listed for it; it
     * is filled once and only read afterwards.
     */
    static final Map<String, Set<String>> framework = new HashMap<>();
    /**
     * Holds lines such as "Foo android:bar" (styleable, space, attr). A `TreeSet` keeps them
     * sorted and without repeats across libraries, and RGen's `readDropped` expects exactly these
     * two tokens.
     */
    static final Set<String> dropped = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        loadFramework(args[0]);
        Path out = Path.of(args[1]);
        for (int i = 2; i < args.length; i++) {
            fixLibrary(Path.of(args[i], "res"));
        }
        // The file is written even when nothing was dropped, so RGen then finds it empty.
        Files.write(out.resolve("dropped-styleable-attrs.txt"), dropped, StandardCharsets.UTF_8);
    }

    static void loadFramework(String apk) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        // `find` is used rather than `matches`, so text around the match on a dump line does not
        // matter; names may contain dots.
        Pattern line = Pattern.compile("resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String s;
            while ((s = r.readLine()) != null) {
                Matcher m = line.matcher(s);
                if (m.find()) framework.computeIfAbsent(m.group(1), k -> new java.util.HashSet<>()).add(m.group(2));
            }
        }
        // The output has already been read to the end here; the exit code is not checked, and an
        // empty attr set below is the only failure test.
        p.waitFor();
        if (framework.getOrDefault("attr", Set.of()).isEmpty()) throw new IllegalStateException("no framework attrs read from " + apk);
    }

    static boolean hasFramework(String type, String name) {
        // A dotted name matches when either the name itself or its form with underscores in place
        // of dots is in the set.
        return framework.getOrDefault(type, Set.of()).contains(name.replace('.', '_'))
            || framework.getOrDefault(type, Set.of()).contains(name);
    }

    static void fixLibrary(Path res) throws IOException {
        // A library without a res directory is skipped without a message.
        if (!Files.isDirectory(res)) return;
        List<Path> files = new ArrayList<>();
        try (Stream<Path> s = Files.walk(res)) {
            s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add);
        }
        // macros: collect, then inline
        Map<String, String> macros = new HashMap<>();
        // `DOTALL` lets a macro body span lines, and the lazy body stops at the first closing tag.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Set<String> referencedIds = new TreeSet<>();
        Set<String> definedIds = new TreeSet<>();
        for (Path f : files) {
            String s = Files.readString(f);
            String o = s;
            // Any directory whose name starts with "values", for example values-v21, counts as a
            // values directory.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (!macros.isEmpty()) {
                s = macro.matcher(s).replaceAll("");
                // Five rounds expand macros that refer to other macros; an unknown name is left as
                // written, so the loop is bounded rather than endless.
                for (int round = 0; round < 5 && s.contains("@macro/"); round++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                    StringBuilder b = new StringBuilder();
                    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(b);
                    s = b.toString();
                }
            }
            if (values) {
                // For example, `<id name="x"/>` becomes `<item type="id" name="x"/>`.
                s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Only unitless numbers or percentages, for example "0.5" or "50%p", become
                // fraction items; "16dp" does not match and stays a dimen.
                s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                s = fixStyleables(s);
                // style items naming framework attrs that API 29 lacks
                s = replaceAll(s, Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL),
                    m -> hasFramework("attr", m.group(1)) ? m.group() : "");
                s = replaceAll(s, Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*/>"),
                    m -> hasFramework("attr", m.group(1)) ? m.group() : "");
                // Both attribute orders count as definitions, so these ids are later subtracted
                // from the referenced ones.
                Matcher d = Pattern.compile("<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"").matcher(s);
                while (d.find()) definedIds.add(d.group(1));
                d = Pattern.compile("<item\\s+name=\"([^\"]+)\"\\s+type=\"id\"").matcher(s);
                while (d.find()) definedIds.add(d.group(1));
            } else {
                // attributes of XML elements that API 29 lacks
                s = replaceAll(s, Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\""),
                    m -> hasFramework("attr", m.group(1)) ? m.group() : "");
            }
            // references to framework resources that API 29 lacks
            s = replaceAll(s, Pattern.compile("([@?])android:(color|attr|dimen|drawable|style|string|integer|bool)/([A-Za-z0-9_.]+)"),
                m -> {
                    String type = m.group(1).equals("?") && m.group(2).equals("attr") ? "attr" : m.group(2);
                    if (hasFramework(type, m.group(3))) return m.group();
                    // A missing color becomes grey, dimen becomes 0dp, integer 0 and bool false;
                    // any other type becomes @null.
                    if (type.equals("color")) return "#ff808080";
                    if (type.equals("dimen")) return "0dp";
                    if (type.equals("integer")) return "0";
                    if (type.equals("bool")) return "false";
                    return "@null";
                });
            // This matches only a reference that fills a whole attribute value, so the closing
            // quote is kept in the replacement.
            s = replaceAll(s, Pattern.compile("([@?])android:([A-Za-z0-9_.]+)\"") , m -> {
                // ?android:fooBar (attr without type)
                if (m.group(1).equals("?") && !m.group(2).contains("/") && !hasFramework("attr", m.group(2))) return "@null\"";
                return m.group();
            });
            // Ids from both `@id/` and `@+id/` are collected across every file of the library
            // before definitions are removed.
            Matcher r = Pattern.compile("@id/([A-Za-z0-9_.]+)").matcher(s);
            while (r.find()) referencedIds.add(r.group(1));
            r = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(s);
            while (r.find()) referencedIds.add(r.group(1));
            // Files whose text is unchanged are not written.
            if (!s.equals(o)) Files.writeString(f, s);
        }
        referencedIds.removeAll(definedIds);
        if (!referencedIds.isEmpty()) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : referencedIds) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            b.append("</resources>\n");
            Files.createDirectories(res.resolve("values"));
            // This file is written only when some referenced id has no definition, and it replaces
            // any earlier copy.
            Files.writeString(res.resolve("values/zz_aapt1_ids.xml"), b.toString());
        }
    }

    /** Dedupes attrs inside each declare-styleable, strips format from android: attrs, drops android: attrs API 29 lacks. */
    static String fixStyleables(String s) {
        // Group 1 is the opening tag, 2 the styleable name, 3 the body and 4 the closing tag; the
        // body is rebuilt between 1 and 4.
        Pattern ds = Pattern.compile("(<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
        return replaceAll(s, ds, m -> {
            String name = m.group(2);
            String body = m.group(3);
            Set<String> seen = new LinkedHashSet<>();
            Pattern attr = Pattern.compile("\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
            String nb = replaceAll(body, attr, a -> {
                String an = a.group(1);
                // The first `attr` of a given name is kept and any later one in the same styleable
                // is removed.
                if (!seen.add(an)) return "";
                if (an.startsWith("android:")) {
                    String fa = an.substring("android:".length());
                    if (!hasFramework("attr", fa)) {
                        // The record lets RGen put the attr back later with its id from
                        // android-all.
                        dropped.add(name + " " + an);
                        return "";
                    }
                    // A kept framework attr loses its format, and nothing else in the tag changes.
                    return a.group().replaceAll("\\s+format=\"[^\"]*\"", "");
                }
                return a.group();
            });
            return m.group(1) + nb + m.group(4);
        });
    }

    interface Rep { String apply(Matcher m); }

    static String replaceAll(String s, Pattern p, Rep rep) {
        Matcher m = p.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(rep.apply(m)));
        m.appendTail(b);
        return b.toString();
    }
}
