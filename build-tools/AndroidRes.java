// Build step run by exec-maven-plugin in generate-sources (Java 17, single file, no dependencies):
//   java build-tools/AndroidRes.java basedir=... target=... repo=... mainAars=... allAars=... manifest=... res=...
//        assets=... package=... extraPackages=... sources=... excludes=... mirror=...
// It mirrors the source roots without the excluded files, unpacks the AAR dependencies (classes into target/classes or
// target/test-classes), copies the app's and the AARs' resources with the rewrites Debian's aapt v1 needs, links them
// against the API 29 framework, and writes the R classes, the kotlinx.android.synthetic stand-in and Robolectric's
// test_config.properties. Logs: target/android/fixes.txt, aapt.log, missing-symbols.txt.

import java.io.*;
import java.nio.charset.MalformedInputException;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Steps share the fields below, so run must keep its order. copyResources fills frameworkAttrs and
 * macros before copyRes calls rewrite. localAttrs spans every file of the run. copyRes collects
 * navigationFiles for writeRClasses. The rewrite log is written before aapt runs.
 */
public class AndroidRes {
    /**
     * Used twice: dumped to collect the framework's attr names, and passed to aapt as the -I
     * include when linking.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String INSTALL = "apt-get update && apt-get install -y aapt android-framework-res";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Resource folders with a vN qualifier above this are dropped. Attrs absent from the framework
     * dump are renamed or removed.
     */
    static final int MAX_API = 29;

    static final Pattern NAV_REF = Pattern.compile("@navigation/");
    /**
     * Group 2 is null for a self-closing macro. Leading indent and one trailing newline are
     * consumed, so dropping a definition leaves no blank line. DOTALL plus the lazy body stops at
     * the first </macro>.
     */
    static final Pattern MACRO_DEF = Pattern.compile(
            "[ \\t]*<macro\\s+name=\"([^\"]+)\"\\s*(?:/>|>(.*?)</macro>)[ \\t]*\\n?", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
    /**
     * After "<id" the pattern needs whitespace, "/>" or ">", so tags like <ids> are not matched.
     * Group 1 holds the attributes and group 2 the body, if any.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)?\\s*(?:/>|>(.*?)</id>)", Pattern.DOTALL);
    /**
     * Matches the whole opening tag of an attr whose name has the android: prefix, including a
     * self-closing "/>".
     */
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*?name=\"android:([\\w.]+)\"[^>]*>");
    /**
     * The leading whitespace is part of the match, so removing a format leaves no double space.
     */
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    /**
     * The percent sign is required, so "50%" and "50%p" match but a plain "12" does not.
     */
    static final Pattern FRACTION = Pattern.compile("<dimen(\\s[^>]*)>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    /**
     * Only items with no child tags are matched. Indent and newline are included so a dropped item
     * leaves no empty line.
     */
    static final Pattern STYLE_ITEM = Pattern.compile(
            "[ \\t]*<item\\s+name=\"android:([\\w.]+)\"[^>]*?(?:/>|>[^<]*</item>)[ \\t]*\\n?");
    static final Pattern MANIFEST_PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"");
    static final Pattern FORWARD_ID = Pattern.compile("\"@id/");
    /**
     * Includes the whitespace before the attribute, so dropping it keeps the tag well formed.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:([\\w.]+)\\s*=\\s*\"[^\"]*\"");
    /**
     * Kotlin hard keywords. kotlinName wraps an identifier equal to one of these in backticks.
     */
    static final Set<String> KEYWORDS = Set.of("as", "break", "class", "continue", "do", "else", "false", "for", "fun",
            "if", "in", "interface", "is", "null", "object", "package", "return", "super", "this", "throw", "true",
            "try", "typealias", "typeof", "val", "var", "when", "while");

    /**
     * name is both the unpack folder name and the grouping key for resources. main decides whether
     * jar classes go to classes or test-classes.
     */
    record Aar(String name, boolean main, Path dir) {}

    final Map<String, String> args = new HashMap<>();
    Path base, target, android;
    final List<String> fixes = new ArrayList<>();
    /**
     * Filled from aapt's dump in copyResources; an empty set there aborts the build.
     */
    final Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to trimmed body, taken from the values* folders of every source. A later
     * definition of the same name replaces an earlier one.
     */
    final Map<String, String> macros = new HashMap<>();
    /**
     * android: attr names already renamed in this run, so only the first declaration gets a
     * format.
     */
    final Set<String> localAttrs = new HashSet<>();
    /**
     * Names without .xml of the app's navigation files, kept sorted. writeRClasses uses them to
     * build R.navigation.
     */
    final Set<String> navigationFiles = new TreeSet<>();

    /**
     * Only IllegalStateException becomes a one-line message with exit code 1. Any other exception
     * propagates with its stack trace.
     */
    public static void main(String[] argv) throws Exception {
        try {
            new AndroidRes().run(argv);
        } catch (IllegalStateException e) {
            System.err.println("AndroidRes: " + e.getMessage());
            System.exit(1);
        }
    }

    void run(String[] argv) throws Exception {
        for (String a : argv) {
            // Splits at the first '=', so values may themselves contain '='. A repeated key keeps
            // its last value, and values but not keys are trimmed.
            int i = a.indexOf('=');
            if (i < 0) throw new IllegalStateException("argument is not key=value: " + a);
            args.put(a.substring(0, i), a.substring(i + 1).trim());
        }
        // Every other path argument is resolved against this through path().
        base = Path.of(arg("basedir")).toAbsolutePath().normalize();
        target = path("target");
        android = target.resolve("android");
        Files.createDirectories(android);
        // Order matters. The tools must exist before copyResources runs aapt dump. AARs must be
        // unpacked before their res folders are copied. runAapt must produce symbols/R.txt before
        // writeRClasses reads it.
        checkTools();
        mirrorSources();
        List<Aar> aars = unpackAars();
        List<Path> resDirs = copyResources(aars);
        // Written before aapt runs, so the rewrite log is available even when linking fails.
        Files.write(android.resolve("fixes.txt"), fixes);
        log(fixes.size() + " resource rewrites, listed in " + android.resolve("fixes.txt"));
        runAapt(resDirs, mergeAssets(aars));
        writeRClasses(aars);
        writeSynthetics();
        // Points Robolectric at the manifest and the linked resources.ap_, using absolute paths
        // derived from basedir.
        write(target.resolve("test-classes/com/android/tools/test_config.properties"),
                "android_merged_manifest=" + path("manifest") + "\nandroid_resource_apk="
                        + android.resolve("resources.ap_") + "\nandroid_custom_package=" + arg("package") + "\n");
    }

    String arg(String key) {
        String v = args.get(key);
        // An empty value counts as missing, just like an absent key.
        if (v == null || v.isEmpty()) throw new IllegalStateException("missing argument " + key + "=...");
        return v;
    }

    Path path(String key) {
        // An absolute argument stays as given, because resolve returns an absolute path unchanged.
        return base.resolve(arg(key)).normalize();
    }

    Path optionalDir(String key) {
        // Null when the key is absent or the path is not a folder. A key given with an empty value
        // still throws through arg.
        return args.containsKey(key) && Files.isDirectory(path(key)) ? path(key) : null;
    }

    static void log(String s) {
        System.out.println("[AndroidRes] " + s);
    }

    // (a) aapt and the API 29 framework resources come from Debian's packages.
    void checkTools() throws Exception {
        // Nothing is installed when both aapt and the framework APK are already present.
        if (toolsPresent()) return;
        // Only root may install. Anyone else gets the install command in the error message.
        if (new com.sun.security.auth.module.UnixSystem().getUid() != 0)
            throw new IllegalStateException("aapt or " + FRAMEWORK + " is missing; install them as root: " + INSTALL);
        log("installing aapt and android-framework-res");
        int rc = new ProcessBuilder("sh", "-c", INSTALL).inheritIO().start().waitFor();
        // Checked again after installing, because a zero exit code alone does not prove that aapt
        // landed on PATH.
        if (rc != 0 || !toolsPresent()) throw new IllegalStateException("failed (" + rc + "): " + INSTALL);
    }

    static boolean toolsPresent() {
        // Looks for an executable named aapt in each non-empty PATH entry.
        return Files.exists(Path.of(FRAMEWORK)) && Stream.of(System.getenv().getOrDefault("PATH", "").split(":"))
                .anyMatch(dir -> !dir.isEmpty() && Files.isExecutable(Path.of(dir, "aapt")));
    }

    // (i) The source roots, less the excluded files, as hard links under mirror/<root folder name>/; files of an
    // earlier run that are no longer wanted are removed.
    void mirrorSources() throws IOException {
        // With no sources the step is skipped entirely, and mirror is never required.
        if (args.getOrDefault("sources", "").isBlank()) return;
        Path mirror = path("mirror");
        List<Pattern> excludes = new ArrayList<>();
        // Patterns may be separated by commas or whitespace.
        for (String g : args.getOrDefault("excludes", "").split("[,\\s]+")) if (!g.isEmpty()) excludes.add(glob(g));
        Set<Path> keep = new HashSet<>();
        Set<String> names = new HashSet<>();
        int skipped = 0;
        for (String r : arg("sources").split(",")) {
            if (r.isBlank()) continue;
            Path root = base.resolve(r.trim()).normalize();
            String name = root.getFileName().toString(), rootRel = base.relativize(root).toString();
            // Roots are mirrored under their last path component, so two roots ending in the same
            // name would collide. The check runs even for a root that does not exist.
            if (!names.add(name)) throw new IllegalStateException("two source roots named " + name);
            // A missing root adds nothing to keep, so prune removes whatever an earlier run
            // mirrored from it.
            if (!Files.isDirectory(root)) continue;
            for (Path f : walkFiles(root)) {
                String rel = root.relativize(f).toString();
                // A pattern may be written relative to the root or to basedir. For root
                // src/main/java and file a/B.java, both "a/B.java" and "src/main/java/a/B.java"
                // are tested.
                if (matches(excludes, rel) || matches(excludes, rootRel + "/" + rel)) {
                    skipped++;
                } else {
                    keep.add(mirror.resolve(name).resolve(rel));
                    link(f, mirror.resolve(name).resolve(rel));
                }
            }
        }
        // Removes mirrored files from earlier runs that are no longer in keep, such as newly
        // excluded or deleted sources.
        prune(mirror, keep);
        log("mirrored " + keep.size() + " source files into " + mirror + " (" + skipped + " excluded)");
    }

    static boolean matches(List<Pattern> patterns, String path) {
        for (Pattern p : patterns) if (p.matcher(path).matches()) return true;
        return false;
    }

    // Ant/Maven glob: ** spans folders, * and ? stay within one name, a trailing / means everything below.
    static Pattern glob(String g) {
        g = g.replace('\\', '/').replaceFirst("^/", "");
        if (g.endsWith("/")) g += "**";
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\*\\*/|\\*\\*|\\*|\\?|[^*?]+").matcher(g);
        while (m.find()) {
            String t = m.group();
            re.append(t.equals("**/") ? "(?:.*/)?" : t.equals("**") ? ".*" : t.equals("*") ? "[^/]*"
                    : t.equals("?") ? "[^/]" : Pattern.quote(t));
        }
        return Pattern.compile(re.toString());
    }

    // (b) Each AAR is unzipped once into target/android/aar/<group>.<artifact>-<version>/, its jars into the classes.
    List<Aar> unpackAars() throws IOException {
        Path repo = Path.of(arg("repo")).toAbsolutePath().normalize();
        List<Path> main = readList("mainAars");
        // allAars comes first and mainAars is appended. The LinkedHashSet drops duplicates but
        // keeps each path's first position.
        LinkedHashSet<Path> all = new LinkedHashSet<>(readList("allAars"));
        all.addAll(main);
        List<Aar> aars = new ArrayList<>();
        int unpacked = 0;
        for (Path f : all) {
            String name = f.getFileName().toString();
            // Plain jars in the lists are skipped; only AARs are unpacked.
            if (!name.endsWith(".aar")) continue;
            name = name.substring(0, name.length() - 4);
            Path rel = f.startsWith(repo) ? repo.relativize(f) : null;
            if (rel != null && rel.getNameCount() >= 4)
                name = rel.subpath(0, rel.getNameCount() - 3).toString().replace('/', '.') + "." + name;
            Aar aar = new Aar(name, main.contains(f), android.resolve("aar").resolve(name));
            // Size, modification time and path together decide whether the folder is current. Any
            // change triggers deleting and re-extracting it.
            String stamp = Files.size(f) + " " + Files.getLastModifiedTime(f).toMillis() + " " + f;
            Path stampFile = aar.dir().resolve(".stamp");
            if (!Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)) {
                deleteTree(aar.dir());
                try (ZipFile z = new ZipFile(f.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) if (!e.isDirectory()) extract(z, e, aar.dir());
                }
                // Written only after every entry is extracted, so an interrupted unzip is redone
                // on the next run.
                Files.writeString(stampFile, stamp);
                unpacked++;
            }
            // Runs for every AAR, not just newly unpacked ones, because extractClasses keeps its
            // own stamp for the destination.
            extractClasses(aar.dir(), target.resolve(aar.main() ? "classes" : "test-classes"));
            aars.add(aar);
        }
        log(aars.size() + " AARs (" + unpacked + " newly unpacked)");
        return aars;
    }

    List<Path> readList(String key) throws IOException {
        List<Path> list = new ArrayList<>();
        // A missing list file yields an empty list rather than an error.
        if (!Files.exists(path(key))) return list;
        // Splits on line breaks and on the platform path separator, so both one-per-line lists and
        // class-path strings work.
        for (String s : Files.readString(path(key)).split("[\\r\\n" + File.pathSeparator + "]+"))
            if (!s.isBlank()) list.add(Path.of(s.trim()).toAbsolutePath().normalize());
        return list;
    }

    static void extract(ZipFile z, ZipEntry e, Path dir) throws IOException {
        Path out = dir.resolve(e.getName()).normalize();
        // Rejects entries whose normalized path resolves outside dir, such as names containing
        // "../".
        if (!out.startsWith(dir)) throw new IllegalStateException("zip entry outside its folder: " + e.getName());
        Files.createDirectories(out.getParent());
        try (InputStream in = z.getInputStream(e)) {
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // classes.jar and libs/*.jar go into dest; META-INF/services files are merged, manifests and signatures skipped.
    // The stamp names the destination and one class, so a cleaned classes folder is filled again.
    static void extractClasses(Path aarDir, Path dest) throws IOException {
        Path stampFile = aarDir.resolve(".classes");
        // Skips extraction when the stamp names this dest and either no class was found or the
        // sample class still exists. A cleaned classes folder fails that check and is refilled.
        if (Files.exists(stampFile)) {
            List<String> s = Files.readAllLines(stampFile);
            if (s.size() == 2 && s.get(0).equals(dest.toString())
                    && (s.get(1).isEmpty() || Files.exists(dest.resolve(s.get(1))))) return;
        }
        // classes.jar first, then libs entries in sorted order. Missing or non-jar paths are
        // skipped below.
        List<Path> jars = new ArrayList<>(List.of(aarDir.resolve("classes.jar")));
        if (Files.isDirectory(aarDir.resolve("libs"))) jars.addAll(list(aarDir.resolve("libs")));
        String sample = "";
        for (Path jar : jars) {
            if (!Files.isRegularFile(jar) || !jar.toString().endsWith(".jar")) continue;
            try (ZipFile z = new ZipFile(jar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    // These files describe a single jar and would clash when many jars share one
                    // dest folder.
                    if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                    Path existing = dest.resolve(n);
                    // Service registrations are merged rather than overwritten. The old lines are
                    // read before extract replaces the file. New provider names, with comments
                    // stripped, are appended if not already listed. Other duplicate files are
                    // overwritten by the later jar.
                    List<String> services = n.startsWith("META-INF/services/") && Files.exists(existing)
                            ? new ArrayList<>(Files.readAllLines(existing)) : null;
                    extract(z, e, dest);
                    if (services != null) {
                        for (String l : Files.readAllLines(existing)) {
                            String s = l.replaceAll("#.*", "").trim();
                            if (!s.isEmpty() && !services.contains(s)) services.add(s);
                        }
                        Files.write(existing, services);
                    }
                    // The first class file seen is recorded as the sample the stamp checks for.
                    if (sample.isEmpty() && n.endsWith(".class")) sample = n;
                }
            }
        }
        // With no class found, the second line is empty. readAllLines still returns two lines, so
        // the empty-sample branch above applies.
        Files.write(stampFile, List.of(dest.toString(), sample));
    }

    // (c) target/android/res/app and target/android/res/<aar name>, rewritten for aapt v1; app first, then the AARs
    // in class-path order.
    List<Path> copyResources(List<Aar> aars) throws Exception {
        Process dump = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // The dump output is read completely before waitFor, so a full pipe cannot stall aapt.
        // Each "spec resource ... android:attr/NAME:" line adds NAME to frameworkAttrs.
        Matcher spec = Pattern.compile("spec resource 0x\\w+ android:attr/([\\w.]+):")
                .matcher(new String(dump.getInputStream().readAllBytes()));
        while (spec.find()) frameworkAttrs.add(spec.group(1));
        if (dump.waitFor() != 0 || frameworkAttrs.isEmpty()) throw new IllegalStateException("bad " + FRAMEWORK);
        Path out = android.resolve("res");
        // The copied tree is rebuilt from scratch on every run, unlike the mirror, which is
        // pruned.
        deleteTree(out);
        // Insertion order sets the -S order passed to aapt later: app first, then AARs in
        // class-path order.
        Map<String, Path> sources = new LinkedHashMap<>();
        if (optionalDir("res") != null) sources.put("app", optionalDir("res"));
        for (Aar aar : aars)
            if (Files.isDirectory(aar.dir().resolve("res"))) sources.put(aar.name(), aar.dir().resolve("res"));
        // Every source's macros are collected before anything is copied. That way an @macro
        // reference resolves wherever the macro is defined. Self-closing definitions have no body
        // and are not recorded.
        for (Path res : sources.values()) {
            for (Path dir : list(res)) {
                if (!dir.getFileName().toString().startsWith("values") || !Files.isDirectory(dir)) continue;
                for (Path f : list(dir)) {
                    String text = readText(f);
                    Matcher m = MACRO_DEF.matcher(text == null ? "" : text);
                    while (m.find()) if (m.group(2) != null) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        List<Path> dirs = new ArrayList<>();
        for (Map.Entry<String, Path> e : sources.entrySet()) {
            copyRes(e.getKey(), e.getValue(), out.resolve(e.getKey()));
            // A source whose folders were all dropped produces no output folder and gets no -S.
            if (Files.isDirectory(out.resolve(e.getKey()))) dirs.add(out.resolve(e.getKey()));
        }
        log(dirs.size() + " resource folders copied to " + out);
        return dirs;
    }

    void copyRes(String label, Path res, Path dest) throws IOException {
        for (Path dir : list(res)) {
            // The type is the first dash-separated part of the folder name, so "values-night-v23"
            // has type "values".
            String dn = dir.getFileName().toString(), type = dn.split("-")[0], outName = dn;
            if (!Files.isDirectory(dir) || dn.startsWith(".")) continue;
            int version = 0;
            // Reads an API-level qualifier. For "values-v31" the version is 31, which exceeds 29,
            // so that folder is dropped. "layout-v21" is kept.
            for (String q : dn.split("-")) if (q.matches("v\\d+")) version = Integer.parseInt(q.substring(1));
            if (version > MAX_API) {
                fixes.add(label + ": " + dn + "/: dropped (newer than API " + MAX_API + ")");
                continue;
            }
            if (type.equals("navigation")) {
                // Keeps the qualifiers, so "navigation-land" becomes "xml-land".
                outName = "xml" + dn.substring("navigation".length());
                fixes.add(label + ": " + dn + "/: compiled as " + outName + "/");
            }
            for (Path f : list(dir)) {
                String fn = f.getFileName().toString();
                if (fn.startsWith(".") || !Files.isRegularFile(f)) continue;
                // Only the app's navigation files get an R.navigation entry. Navigation files from
                // AARs are still copied.
                if (type.equals("navigation") && label.equals("app") && fn.endsWith(".xml"))
                    navigationFiles.add(fn.substring(0, fn.length() - 4));
                // Raw files and non-XML files are never rewritten. Text that is not valid UTF-8
                // comes back null and is linked unchanged.
                String text = fn.endsWith(".xml") && !type.equals("raw") ? readText(f) : null;
                String fixed = text == null ? null : rewrite(label + ": " + dn + "/" + fn + ": ", type, text);
                // Unchanged files are hard-linked rather than copied, which saves space and time.
                if (fixed == null || fixed.equals(text)) link(f, dest.resolve(outName).resolve(fn));
                else write(dest.resolve(outName).resolve(fn), fixed);
            }
        }
    }

    // The aapt v1 rewrites; each one that fires is logged with its count.
    String rewrite(String where, String type, String t) {
        // Macros are expanded before their definitions are dropped. This keeps references inside
        // other definitions resolvable during the same pass.
        t = replace(where, "@navigation/ -> @xml/", t, NAV_REF, m -> "@xml/");
        t = replace(where, "@macro/ expanded", t, MACRO_REF, m -> expandMacro(m.group(1), m.group(), 0));
        if (type.equals("values")) {
            t = replace(where, "<macro> definitions dropped", t, MACRO_DEF, m -> "");
            // Example: <id name="x"/> becomes <item type="id" name="x"/>, and an <id> with a body
            // keeps that body inside </item>.
            t = replace(where, "<id> -> <item type=\"id\">", t, ID_TAG, m -> "<item type=\"id\"" + (m.group(1) == null
                    ? "" : m.group(1)) + (m.group(2) == null ? "/>" : ">" + m.group(2) + "</item>"));
            // This pass touches only attrs present in the framework and the next only attrs absent
            // from it, so each tag is changed at most once.
            t = replace(where, "format dropped on android: attr", t, ATTR_TAG,
                    m -> frameworkAttrs.contains(m.group(1)) ? FORMAT.matcher(m.group()).replaceAll("") : m.group());
            t = replace(where, "android: attr missing in API " + MAX_API + " renamed to a local attr", t, ATTR_TAG,
                    m -> frameworkAttrs.contains(m.group(1)) ? m.group() : localAttr(m.group(), m.group(1)));
            t = replace(where, "fraction <dimen> -> <item type=\"dimen\" format=\"fraction\">", t, FRACTION,
                    m -> "<item type=\"dimen\" format=\"fraction\"" + m.group(1) + ">" + m.group(2) + "</item>");
            t = replace(where, "style item of an android: attr missing in API " + MAX_API + " dropped", t, STYLE_ITEM,
                    m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
        } else {
            // Turns a reference to an id into a declaration of it, so ids first mentioned in a
            // layout or other non-values file exist in the link.
            t = replace(where, "\"@id/ -> \"@+id/", t, FORWARD_ID, m -> "\"@+id/");
            t = replace(where, "android: attribute missing in API " + MAX_API + " dropped", t, ANDROID_ATTR,
                    m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
        }
        return t;
    }

    String replace(String where, String what, String text, Pattern p, Function<Matcher, String> f) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        int n = 0;
        while (m.find()) {
            String r = f.apply(m);
            // Only matches whose text actually changes are counted. With a count of zero the
            // original string is returned as is, so copyRes sees no change and nothing is logged.
            if (!r.equals(m.group())) n++;
            // quoteReplacement makes any "$" or "\" in the replacement literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        if (n == 0) return text;
        // Example entry: "app: layout/main.xml: \"@id/ -> \"@+id/ (3)".
        fixes.add(where + what + " (" + n + ")");
        return m.appendTail(sb).toString();
    }

    String expandMacro(String name, String use, int depth) {
        String v = macros.get(name);
        // An unknown name, or a chain deeper than 10, returns the reference text unchanged. A
        // cycle a→b→a therefore stops as a plain @macro/ string.
        if (v == null || depth > 10) return use;
        Matcher m = MACRO_REF.matcher(v);
        // Only a body that is exactly one macro reference is followed. With a="@macro/b" and
        // b="@string/x", expanding a gives "@string/x". Bodies that merely contain references are
        // returned without further expansion.
        return m.matches() ? expandMacro(m.group(1), v, depth + 1) : v;
    }

    // <attr name="android:lStar"/> becomes <attr name="android_lStar" format=.../>, so the styleable index keeps its
    // generated name (ColorStateListItem_android_lStar). Only the first declaration carries a format.
    String localAttr(String tag, String name) {
        String t = tag.replace("name=\"android:" + name + "\"", "name=\"android_" + name + "\"");
        boolean hasFormat = FORMAT.matcher(t).find();
        // Later declarations of the same name lose any format, so the local attr is declared with
        // a format only once across all sources.
        if (!localAttrs.add(name)) return hasFormat ? FORMAT.matcher(t).replaceAll("") : t;
        if (hasFormat) return t;
        // Example: the first <attr name="android:lStar"/> becomes <attr name="android_lStar"
        // format="float"/>. Other names get the broad format list.
        String format = name.equals("lStar") ? "float" : "reference|string|integer|float|boolean|color|dimension";
        return t.replace("name=\"android_" + name + "\"", "name=\"android_" + name + "\" format=\"" + format + "\"");
    }

    static String readText(Path f) throws IOException {
        try {
            // Files.readString decodes as UTF-8 and throws MalformedInputException on other bytes;
            // that case maps to null.
            return Files.readString(f);
        } catch (MalformedInputException e) {
            return null;
        }
    }

    // (d) One assets folder: AARs in reverse class-path order, then the app's, so the app and earlier AARs win.
    Path mergeAssets(List<Aar> aars) throws IOException {
        Path out = android.resolve("assets");
        deleteTree(out);
        List<Path> sources = new ArrayList<>();
        // Inserting each AAR at index 0 reverses the list. With AARs A, B the order is [B, A,
        // app]. Each later source's link replaces an earlier different file, so the app wins over
        // A and A over B.
        for (Aar aar : aars) sources.add(0, aar.dir().resolve("assets"));
        if (optionalDir("assets") != null) sources.add(optionalDir("assets"));
        for (Path src : sources)
            if (Files.isDirectory(src))
                for (Path f : walkFiles(src)) link(f, out.resolve(src.relativize(f).toString()));
        // Null when no source had assets, so runAapt leaves out -A.
        return Files.isDirectory(out) ? out : null;
    }

    // (e) aapt v1 links everything into resources.ap_ and writes the final symbol table symbols/R.txt.
    void runAapt(List<Path> resDirs, Path assets) throws Exception {
        Path gen = android.resolve("aapt-gen"), symbols = android.resolve("symbols");
        Path logFile = android.resolve("aapt.log");
        // Both output folders are emptied first so stale symbols from a previous link cannot
        // remain.
        deleteTree(gen);
        deleteTree(symbols);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", path("manifest").toString(), "-I", FRAMEWORK,
                "-F", android.resolve("resources.ap_").toString(), "-m", "-J", gen.toString(),
                "--output-text-symbols", symbols.toString()));
        // The -S order follows resDirs: app first, then AARs. Together with --auto-add-overlay,
        // this decides which definition wins a duplicate resource.
        for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
        if (assets != null) cmd.addAll(List.of("-A", assets.toString()));
        int rc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(logFile.toFile()).start().waitFor();
        if (rc != 0) {
            try (Stream<String> lines = Files.lines(logFile)) {
                // Only the first 60 lines go to stderr; the full log stays in aapt.log.
                lines.limit(60).forEach(System.err::println);
            }
            throw new IllegalStateException("aapt failed (exit " + rc + "), full log: " + logFile);
        }
        log("aapt linked " + resDirs.size() + " resource folders into " + android.resolve("resources.ap_"));
    }

    // (f) The app's R (and each extra package's copy) holds every symbol; each AAR package with its own R.txt gets an
    // R with only that library's symbols. All values come from the final table.
    void writeRClasses(List<Aar> aars) throws IOException {
        Path out = target.resolve("generated-sources/android-r");
        deleteTree(out);
        Map<String, Map<String, String[]>> table = readSymbols(android.resolve("symbols/R.txt"));
        Map<String, Map<String, String[]>> app = new LinkedHashMap<>(table);
        Map<String, String[]> nav = new LinkedHashMap<>();
        for (String n : navigationFiles)
            if (table.getOrDefault("xml", Map.of()).containsKey(n)) nav.put(n, table.get("xml").get(n));
        if (!nav.isEmpty()) app.put("navigation", nav);
        Set<String> appPackages = new LinkedHashSet<>(List.of(arg("package")));
        for (String p : args.getOrDefault("extraPackages", "").split(",")) if (!p.isBlank()) appPackages.add(p.trim());
        // Each extra package gets an R identical to the app's.
        for (String p : appPackages) writeR(out, p, app);

        Map<String, Map<String, Map<String, String[]>>> libs = new TreeMap<>();
        List<String> missing = new ArrayList<>();
        for (Aar aar : aars) {
            Path rtxt = aar.dir().resolve("R.txt"), manifest = aar.dir().resolve("AndroidManifest.xml");
            // An AAR with an empty or missing R.txt, or without a manifest, gets no R class of its
            // own.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher pm = MANIFEST_PACKAGE.matcher(Files.readString(manifest));
            // Packages equal to one of the app's are skipped, since the full R already covers
            // them.
            if (!pm.find() || appPackages.contains(pm.group(1))) continue;
            String pkg = pm.group(1);
            // AARs sharing a package merge into one R. A symbol listed twice keeps the last value.
            Map<String, Map<String, String[]>> lib = libs.computeIfAbsent(pkg, k -> new TreeMap<>());
            readSymbols(rtxt).forEach((type, names) -> names.forEach((name, s) -> {
                // The AAR's own R.txt only supplies names and types. Values always come from the
                // final table, so the library R agrees with resources.ap_.
                String[] v = table.getOrDefault(type, Map.of()).get(name);
                if (v == null) {
                    missing.add(pkg + " " + type + " " + name);
                    // A symbol the link did not produce still compiles, as 0 or an empty array,
                    // and is logged in missing-symbols.txt.
                    v = new String[] {s[0], s[0].equals("int[]") ? "{}" : "0"};
                }
                lib.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name, v);
            }));
        }
        for (Map.Entry<String, Map<String, Map<String, String[]>>> e : libs.entrySet())
            writeR(out, e.getKey(), e.getValue());
        Files.write(android.resolve("missing-symbols.txt"), missing);
        log("R classes for " + appPackages + " and " + libs.size() + " library packages (" + missing.size()
                + " library symbols not in the final table, set to 0: missing-symbols.txt)");
    }

    // R.txt lines: "int anim abc_fade_in 0x7f010000", "int[] styleable ActionBar { 0x7f040031, ... }".
    static Map<String, Map<String, String[]>> readSymbols(Path rtxt) throws IOException {
        Map<String, Map<String, String[]>> symbols = new LinkedHashMap<>();
        if (!Files.exists(rtxt)) return symbols;
        for (String line : Files.readAllLines(rtxt)) {
            // The limit of 4 keeps a styleable's "{ 0x..., ... }" value, spaces and all, in p[3].
            // Lines with fewer parts are ignored.
            String[] p = line.trim().split(" ", 4);
            if (p.length == 4)
                symbols.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).put(p[2], new String[] {p[0], p[3]});
        }
        return symbols;
    }

    static void writeR(Path out, String pkg, Map<String, Map<String, String[]>> symbols) throws IOException {
        StringBuilder sb = new StringBuilder("// Generated by build-tools/AndroidRes.java from aapt's R.txt.\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String[]>> type : symbols.entrySet()) {
            sb.append("    public static final class ").append(type.getKey()).append(" {\n");
            for (Map.Entry<String, String[]> s : type.getValue().entrySet())
                sb.append("        public static final ").append(s.getValue()[0]).append(' ').append(s.getKey())
                        .append(" = ").append(s.getValue()[1]).append(";\n");
            sb.append("    }\n");
        }
        write(out.resolve(pkg.replace('.', '/')).resolve("R.java"), sb.append("}\n").toString());
    }

    // (g) kotlinx.android.synthetic.main.<layout>[.view]: a findViewById property per android:id of the app's layouts.
    void writeSynthetics() throws Exception {
        Path out = target.resolve("generated-sources/synthetics");
        deleteTree(out);
        Map<String, Map<String, String>> layouts = new TreeMap<>();
        // Namespace awareness lets getValue find android:id by namespace URI whatever prefix the
        // layout uses.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        for (Path dir : optionalDir("res") == null ? List.<Path>of() : list(optionalDir("res"))) {
            String dn = dir.getFileName().toString();
            if (!dn.equals("layout") && !dn.startsWith("layout-")) continue;
            for (Path f : list(dir)) {
                String fn = f.getFileName().toString();
                if (!fn.endsWith(".xml")) continue;
                // A layout name shared across layout-* qualifiers maps to one id set. A layout
                // with no ids still gets files holding only the header.
                Map<String, String> ids = layouts.computeIfAbsent(fn.replaceFirst("\\.xml$", ""), k -> new TreeMap<>());
                factory.newSAXParser().parse(f.toFile(), new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String local, String qName, Attributes a) {
                        String id = a.getValue(ANDROID_NS, "id");
                        // When the same id has different view types in different files or
                        // qualifiers, the type falls back to android.view.View.
                        if (id != null && id.matches("@\\+?id/\\w+"))
                            ids.merge(id.substring(id.indexOf('/') + 1), viewType(qName, a.getValue("class")),
                                    (x, y) -> x.equals(y) ? x : "android.view.View");
                    }
                });
            }
        }
        String header = "// Generated stand-in for the removed Kotlin synthetic-view plugin "
                + "(kotlin-android-extensions),\n// written by build-tools/AndroidRes.java from the app's layouts.\n";
        write(out.resolve("kotlinx/android/extensions/LayoutContainer.kt"), header
                + "package kotlinx.android.extensions\n\ninterface LayoutContainer {\n"
                + "    val containerView: android.view.View?\n}\n");
        String head = header + "@file:Suppress(\"NOTHING_TO_INLINE\", "
                + "\"NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS\")"
                + "\npackage kotlinx.android.synthetic.main.%s\n\nimport " + arg("package") + ".R\n";
        // Arguments are receiver, property, type and call prefix. %2$s reuses the property name
        // for R.id, which is why a backticked keyword id still resolves. Example: "inline val
        // android.app.Activity.title: android.widget.TextView / get() = findViewById(R.id.title)".
        String property = "\ninline val %s.%s: %s\n    get() = %sfindViewById(R.id.%2$s)\n";
        for (Map.Entry<String, Map<String, String>> layout : layouts.entrySet()) {
            String name = layout.getKey();
            StringBuilder main = new StringBuilder(String.format(head, kotlinName(name)));
            StringBuilder view = new StringBuilder(String.format(head, kotlinName(name) + ".view"));
            for (Map.Entry<String, String> id : layout.getValue().entrySet()) {
                String prop = kotlinName(id.getKey()), type = id.getValue();
                // Fragment properties go through requireView() and LayoutContainer through
                // containerView!!. Both throw at runtime when there is no view yet.
                main.append(String.format(property, "android.app.Activity", prop, type, ""))
                        .append(String.format(property, "android.app.Dialog", prop, type, ""))
                        .append(String.format(property, "androidx.fragment.app.Fragment", prop, type, "requireView()."))
                        .append(String.format(property, "kotlinx.android.extensions.LayoutContainer", prop, type,
                                "containerView!!."));
                // The .view package offers the same properties on any View, for inflated layouts.
                view.append(String.format(property, "android.view.View", prop, type, ""));
            }
            Path dir = out.resolve("kotlinx/android/synthetic/main").resolve(name);
            write(dir.resolve(name + ".kt"), main.toString());
            write(dir.resolve("view").resolve(name + ".kt"), view.toString());
        }
        log("synthetic view properties for " + layouts.size() + " layouts");
    }

    static String viewType(String tag, String cls) {
        // For a <view class="..."> tag, the class attribute names the real type.
        if (tag.equals("view") && cls != null) tag = cls;
        if (Set.of("include", "fragment", "merge", "view").contains(tag)) return "android.view.View";
        // Nested classes use '$' in layouts, so com.x.Foo$Bar becomes com.x.Foo.Bar.
        if (tag.contains(".")) return tag.replace('$', '.');
        if (Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView").contains(tag))
            return "android.view." + tag;
        // Unqualified tags default to android.widget, as with TextView. The exceptions are the
        // android.view names listed above and WebView.
        return tag.equals("WebView") ? "android.webkit.WebView" : "android.widget." + tag;
    }

    static String kotlinName(String s) {
        return KEYWORDS.contains(s) ? "`" + s + "`" : s;
    }

    // ---- helpers

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    // A hard link to src at dst (a copy where links fail); an existing dst stays when it is the same file or an equal
    // copy (same size and time).
    static void link(Path src, Path dst) throws IOException {
        // NOFOLLOW_LINKS makes a symbolic link at dst count as existing. Size and time equality is
        // how a fallback copy is recognized, since COPY_ATTRIBUTES keeps its modification time.
        if (Files.exists(dst, LinkOption.NOFOLLOW_LINKS)) {
            if (Files.isSameFile(src, dst) || Files.size(src) == Files.size(dst)
                    && Files.getLastModifiedTime(src).equals(Files.getLastModifiedTime(dst))) return;
            Files.delete(dst);
        }
        Files.createDirectories(dst.getParent());
        try {
            Files.createLink(dst, src);
        } catch (IOException | UnsupportedOperationException e) {
            // Links fail across file systems, among other cases, so the file is copied instead.
            Files.copy(src, dst, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted so that resource, jar and macro processing happen in the same order on every
            // run.
            return s.sorted().collect(Collectors.toList());
        }
    }

    static List<Path> walkFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // With an empty keep set, everything under dir, including dir itself, is removed.
        prune(dir, Set.of());
    }

    // Deletes the files under dir not in keep, then the folders left empty (dir itself only when keep is empty).
    static void prune(Path dir, Set<Path> keep) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits children before their parent, so a folder is tested for
            // emptiness only after its own files were handled. dir itself survives when keep is
            // non-empty.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
                if (Files.isDirectory(p) ? list(p).isEmpty() && (keep.isEmpty() || !p.equals(dir)) : !keep.contains(p))
                    Files.delete(p);
        }
    }
}
