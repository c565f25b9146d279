import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Writes R classes with the app's resource ids (from aapt's --output-text-symbols R.txt):
 * each library package gets only the symbols of its own R.txt; each --alias package gets all of
 * the app's symbols. Styleable attrs that ResFix dropped for aapt 1 (android:lStar) are put back
 * with their android.R.attr ids from the android-all jar, sorted by id and re-indexed.
 *
 * Usage: java RGen.java [--dropped FILE] [--android-all JAR] [--app-package PKG] [--alias PKG]...
 *        APP_R_TXT OUT_DIR [libpkg=lib/R.txt]...
 */
public class RGen {
    /** type -> name -> value (int). */
    static final Map<String, Map<String, String>> ints = new TreeMap<>();
    /** styleable name -> attr ids in index order. */
    static final Map<String, List<Integer>> arrays = new TreeMap<>();
    /** styleable name -> (entry name -> index), from the app's R.txt. */
    static final Map<String, Map<String, Integer>> entries = new HashMap<>();
    /** styleable name -> dropped android attrs (without "android:"). */
    static final Map<String, List<String>> dropped = new HashMap<>();
    static ClassLoader androidAll;

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        List<String> aliases = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dropped": readDropped(Path.of(args[++i])); break;
                case "--android-all": androidAll = new URLClassLoader(new URL[]{new File(args[++i]).toURI().toURL()}, null); break;
                case "--app-package": i++; break;
                case "--alias": aliases.add(args[++i]); break;
                default: rest.add(args[i]);
            }
        }
        readApp(Path.of(rest.get(0)));
        applyDropped();
        Path out = Path.of(rest.get(1));
        // merge libraries that share a package
        Map<String, List<Path>> libs = new LinkedHashMap<>();
        for (String lib : rest.subList(2, rest.size())) {
            int eq = lib.indexOf('=');
            libs.computeIfAbsent(lib.substring(0, eq), k -> new ArrayList<>()).add(Path.of(lib.substring(eq + 1)));
        }
        int missing = 0;
        for (Map.Entry<String, List<Path>> e : libs.entrySet()) {
            Map<String, TreeSet<String>> wanted = new TreeMap<>();
            for (Path txt : e.getValue()) {
                for (String line : Files.readAllLines(txt, StandardCharsets.UTF_8)) {
                    String[] p = line.trim().split("\\s+");
                    if (p.length < 3) continue;
                    wanted.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                }
            }
            List<String> left = new ArrayList<>();
            write(out, e.getKey(), wanted, left);
            if (!left.isEmpty()) {
                missing += left.size();
                System.out.println("RGen: " + e.getKey() + ": left out " + left.size() + " symbols the app's resources lack, e.g. " + left.subList(0, Math.min(3, left.size())));
            }
        }
        for (String alias : aliases) {
            Map<String, TreeSet<String>> all = new TreeMap<>();
            for (Map.Entry<String, Map<String, String>> t : ints.entrySet()) all.computeIfAbsent(t.getKey(), k -> new TreeSet<>()).addAll(t.getValue().keySet());
            all.computeIfAbsent("styleable", k -> new TreeSet<>()).addAll(arrays.keySet());
            write(out, alias, all, new ArrayList<>());
        }
        System.out.println("RGen: " + libs.size() + " library R classes, " + aliases.size() + " alias R classes " + aliases);
    }

    static void readDropped(Path f) throws Exception {
        if (!Files.exists(f)) return;
        for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            if (p.length == 2 && p[1].startsWith("android:")) {
                dropped.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p[1].substring(8));
            }
        }
    }

    static void readApp(Path txt) throws Exception {
        for (String line : Files.readAllLines(txt, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] p = line.split("\\s+", 4);
            if (p[0].equals("int[]")) {
                List<Integer> ids = new ArrayList<>();
                String body = line.substring(line.indexOf('{') + 1, line.lastIndexOf('}')).trim();
                if (!body.isEmpty()) for (String v : body.split(",")) ids.add(Integer.decode(v.trim()));
                arrays.put(p[2], ids);
            } else {
                ints.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], p[3]);
            }
        }
        // index entries of each styleable
        Map<String, String> st = ints.getOrDefault("styleable", Map.of());
        for (String s : arrays.keySet()) {
            Map<String, Integer> m = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : st.entrySet()) {
                if (e.getKey().startsWith(s + "_")) {
                    String attr = e.getKey().substring(s.length() + 1);
                    int idx = Integer.decode(e.getValue());
                    // a longer styleable name may share the prefix: keep entries whose index fits
                    if (idx < arrays.get(s).size()) m.put(attr, idx);
                }
            }
            entries.put(s, m);
        }
    }

    static void applyDropped() throws Exception {
        for (Map.Entry<String, List<String>> d : dropped.entrySet()) {
            String s = d.getKey();
            if (!arrays.containsKey(s)) continue;
            List<Integer> ids = arrays.get(s);
            Map<String, Integer> idOf = new HashMap<>();
            for (Map.Entry<String, Integer> e : entries.get(s).entrySet()) idOf.put(e.getKey(), ids.get(e.getValue()));
            for (String a : d.getValue()) {
                Integer v = frameworkAttr(a);
                if (v == null) { System.out.println("RGen: android.R.attr." + a + " not in android-all; " + s + " stays without it"); continue; }
                idOf.put("android_" + a, v);
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(idOf.entrySet());
            sorted.sort(Map.Entry.comparingByValue(Integer::compareUnsigned));
            List<Integer> nids = new ArrayList<>();
            Map<String, Integer> nent = new LinkedHashMap<>();
            Map<String, String> st = ints.computeIfAbsent("styleable", k -> new TreeMap<>());
            for (Map.Entry<String, Integer> e : sorted) {
                nent.put(e.getKey(), nids.size());
                st.put(s + "_" + e.getKey(), Integer.toString(nids.size()));
                nids.add(e.getValue());
            }
            arrays.put(s, nids);
            entries.put(s, nent);
        }
    }

    static Integer frameworkAttr(String name) {
        if (androidAll == null) return null;
        try {
            Class<?> c = Class.forName("android.R$attr", false, androidAll);
            Field f = c.getField(name);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static void write(Path out, String pkg, Map<String, TreeSet<String>> wanted, List<String> left) throws Exception {
        StringBuilder b = new StringBuilder();
        b.append("/* Written by tools/RGen.java from aapt's R.txt: the app's resource ids. Do not edit. */\n");
        b.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, TreeSet<String>> t : wanted.entrySet()) {
            String type = t.getKey();
            StringBuilder c = new StringBuilder();
            for (String name : t.getValue()) {
                if (type.equals("styleable")) {
                    if (arrays.containsKey(name)) {
                        c.append("    public static final int[] ").append(name).append(" = {");
                        List<Integer> ids = arrays.get(name);
                        for (int i = 0; i < ids.size(); i++) c.append(i == 0 ? "" : ", ").append(String.format("0x%08x", ids.get(i)));
                        c.append("};\n");
                        continue;
                    }
                    String v = ints.getOrDefault("styleable", Map.of()).get(name);
                    if (v != null) { c.append("    public static final int ").append(name).append(" = ").append(v).append(";\n"); continue; }
                    left.add("styleable/" + name);
                    continue;
                }
                String v = ints.getOrDefault(type, Map.of()).get(name);
                if (v == null) { left.add(type + "/" + name); continue; }
                c.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
            }
            if (c.length() == 0) continue;
            b.append("  public static final class ").append(type).append(" {\n").append(c).append("  }\n");
        }
        b.append("}\n");
        Path dir = out.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("R.java"), b.toString());
    }
}
