// Android resource step for the Maven build (no Gradle, no Android SDK).
// Run by exec-maven-plugin in generate-sources as a single-file program:
//   java tools/AndroidRes.java <basedir> <project.build.directory> <android-all jar>
// 1. unzips every AAR that maven-dependency-plugin copied to target/aars/{main,test}-files
// 2. extracts their classes.jar (and libs/*.jar) into target/classes or target/test-classes,
//    which Maven puts on the compile and test class paths
// 3. copies each AAR's res/ with small fixes so Debian's aapt v1 (Android 10) accepts it
//    (aapt2-only syntax, and a tiny "android" package for framework resources newer than API 29)
// 4. runs aapt once over the app's res and assets plus all AAR res -> target/aapt/resources.ap_ and R.txt,
//    then writes and compiles (into target/classes) one compact R class per package:
//    the app's with every symbol, each AAR's with the symbols of its own R.txt
// 5. merges the components of the AAR manifests into the app manifest (test use only) and writes
//    com/android/tools/test_config.properties, which Robolectric reads in binary resources mode
// Inputs: src/main/AndroidManifest.xml, src/main/res, the AARs.  Needs Debian's aapt and
// android-framework-res.  Run `mvn clean` after changing the AAR list (stale copies stay).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidRes {
    /**
     * Path of the framework resource APK handed to aapt with -I, taken from the
     * ANDROID_FRAMEWORK_RES environment variable when set; frameworkDelta also dumps it to learn
     * which android: resources it already defines.
     */
    static final String FRAMEWORK = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
            "/usr/share/android-framework-res/framework-res.apk");
    /**
     * The aapt executable, from the AAPT environment variable or else the bare name, which
     * ProcessBuilder looks up on the PATH.
     */
    static final String AAPT = System.getenv().getOrDefault("AAPT", "aapt");

    /**
     * Expects three arguments (project dir, build dir, android-all jar); fewer throw
     * ArrayIndexOutOfBoundsException. Sources and AARs are handled on every run, the aapt and
     * R-class step only when something changed, and the Robolectric properties are always
     * rewritten.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        Path androidAll = Paths.get(args[2]);
        Path aars = target.resolve("aars");
        long t0 = System.nanoTime();
        // Runs every time and recopies the sources; the returned package set decides which app
        // packages get an R class and is compared below with the set saved by the last run.
        Set<String> rPackages = mirrorSources(base, target.resolve("src-main"));
        // Runs before the aapt step may be skipped; it spares R.class and R$*.class, so R classes
        // written by an earlier run survive a run that does not rewrite them.
        dropAppClasses(target.resolve("classes/com/zalvono"));
        List<Path> main = unpackAll(aars.resolve("main-files"), aars.resolve("main"));
        List<Path> test = unpackAll(aars.resolve("test-files"), aars.resolve("test"));
        // Main AAR classes go where the main code compiles against them, test AAR classes only to
        // test-classes.
        extractClasses(main, target.resolve("classes"));
        extractClasses(test, target.resolve("test-classes"));
        long t1 = System.nanoTime();

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        String appPackage = manifestPackage(manifest);
        Path apk = target.resolve("aapt/resources.ap_");
        Path rDir = target.resolve("aapt/r-src");
        Path assets = base.resolve("src/main/assets");
        List<Path> inputs = new ArrayList<>(List.of(manifest, base.resolve("src/main/res"), assets));
        List<Path> all = new ArrayList<>(main);
        all.addAll(test); // test AARs too: the resource APK and manifest serve the tests only
        inputs.addAll(all);
        Path merged = target.resolve("aapt/merged/AndroidManifest.xml"); // aapt v1 wants this file name
        // The aapt step must rerun when the app's R class is gone (for example after
        // target/classes was cleaned) even though the APK is newer than every input; a checked-in
        // R.java counts as present.
        boolean rClassesThere = Files.exists(target.resolve("classes/" + appPackage.replace('.', '/') + "/R.class"))
                || Files.exists(base.resolve("src/main/java/" + appPackage.replace('.', '/') + "/R.java"));
        Path rList = target.resolve("aapt/r-packages.txt");
        String rListText = String.join("\n", rPackages);
        // A source that starts using R in another package changes this set without touching any
        // aapt input, so the set is saved to r-packages.txt and compared here.
        boolean rListSame = Files.exists(rList) && Files.readString(rList).equals(rListText);
        // upToDate compares the APK's time with every file under the manifest, res, assets, each
        // unpacked AAR and this script.
        if (!rClassesThere || !rListSame || !upToDate(apk, inputs, base.resolve("tools/AndroidRes.java"))) {
            Files.createDirectories(merged.getParent());
            mergeManifests(manifest, all, appPackage, merged);
            // -m with -J makes aapt write R.java into package folders under gen;
            // --auto-add-overlay lets later -S dirs add resources; --output-text-symbols writes
            // the R.txt that writeRClasses reads.
            List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
                    "-M", merged.toString(), "-I", FRAMEWORK, "-F", apk.toString(), "-J", apk.getParent().resolve("gen").toString(),
                    "--output-text-symbols", apk.getParent().toString()));
            // The app's res is the first -S; each AAR's fixed copy is appended after it in the
            // loop below.
            cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
            if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString())); // the app's assets into the APK
            Map<String, Set<String>> packages = new TreeMap<>(); // package -> "type name" symbols of its R.txt
            Map<String, Set<String>> testPackages = new TreeMap<>();
            Path fixedRoot = target.resolve("aapt/res");
            for (Path aar : all) {
                Path rTxt = aar.resolve("R.txt");
                if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                    // Only an AAR with a non-empty R.txt is keyed here, by its manifest package;
                    // two AARs sharing a package share one symbol set, main AARs in packages and
                    // test AARs in testPackages.
                    Set<String> syms = (main.contains(aar) ? packages : testPackages).computeIfAbsent(manifestPackage(aar.resolve("AndroidManifest.xml")), k -> new HashSet<>());
                    for (String line : Files.readAllLines(rTxt)) {
                        // An R.txt line such as "int string title 0x7f010001" splits into
                        // f[1]="string" and f[2]="title", stored as the key "string title".
                        String[] f = line.split(" ");
                        if (f.length >= 3) syms.add(f[1] + " " + f[2]);
                    }
                }
                Path res = aar.resolve("res");
                if (Files.isDirectory(res)) {
                    // The fixed copy goes to aapt/res/<unpacked dir name>; those names come from
                    // the AAR file names, so copies do not collide.
                    Path fixed = fixedRoot.resolve(aar.getFileName());
                    fixRes(res, fixed);
                    cmd.addAll(List.of("-S", fixed.toString()));
                }
            }
            // The merged manifest plus every -S dir are scanned for android: references;
            // Files.walk on a single file yields just that file.
            List<Path> resDirs = new ArrayList<>(List.of(merged));
            // The value of each -S flag is the next element of the command.
            for (int i = 0; i < cmd.size(); i++) if (cmd.get(i).equals("-S")) resDirs.add(Paths.get(cmd.get(i + 1)));
            // Null when every referenced framework resource is already in framework-res.apk;
            // otherwise the small APK becomes a second -I.
            Path delta = frameworkDelta(resDirs, androidAll, target.resolve("aapt/framework-delta"));
            if (delta != null) cmd.addAll(List.of("-I", delta.toString()));

            // Cleared so that R.java files of packages no longer present do not remain in gen.
            deleteTree(apk.getParent().resolve("gen"));
            Files.createDirectories(apk.getParent().resolve("gen"));
            // stderr is merged into stdout and read to the end before waitFor, so aapt cannot
            // block on a full output pipe.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // the second -I makes aapt v1 warn about entry counts of the android package: drop that noise
            for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"))
                if (!line.isBlank() && !line.contains("ResourceType W") && !line.contains("Package not found for resource #01"))
                    System.out.println(line);
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
            // Put after the AAR loop, so the app package gets every symbol even if some AAR
            // declared the same package.
            packages.put(appPackage, null); // null: every symbol
            for (String pkg : rPackages) packages.put(pkg, null); // the app's own packages that use R
            // Saved only after aapt succeeded; a failed run leaves the old list, so the next run
            // retries.
            Files.writeString(rList, rListText);
            // A test AAR package that already has a main R class gets no second one in
            // test-classes.
            testPackages.keySet().removeAll(packages.keySet());
            // Main R sources go to aapt/r-src and compile into classes; test ones go to the
            // sibling r-test-src and compile into test-classes.
            writeRClasses(apk.getParent().resolve("R.txt"), packages, rDir, base.resolve("src/main/java"));
            compile(rDir, target.resolve("classes"));
            writeRClasses(apk.getParent().resolve("R.txt"), testPackages, rDir.resolveSibling("r-test-src"), base.resolve("src/main/java"));
            compile(rDir.resolveSibling("r-test-src"), target.resolve("test-classes"));
        }
        long t2 = System.nanoTime();

        // Written even when the aapt step was skipped; the paths are absolute because base and
        // target were made absolute.
        Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + merged + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");
        System.out.printf("AndroidRes: %d main + %d test AARs, unpack %.1fs, aapt %.1fs%n",
                main.size(), test.size(), (t1 - t0) / 1e9, (t2 - t1) / 1e9);
    }

    // ---- sources --------------------------------------------------------------------------------
    // Copies src/main/java and stubs/ less the paths listed in tools/excluded.txt (one a line, relative to the project) to
    // target/src-main, which Kotlin and javac compile.  Returns the app's packages whose code uses an R class
    // (imported, named in full, or its own package's) and that hold no checked-in R.java.
    static final Pattern R_IMPORT = Pattern.compile("^import ([a-z][\\w.]*)\\.R\\s*;?\\s*$", Pattern.MULTILINE);
    /**
     * Captures the package before ".R." followed by a lowercase type; the lazy *? takes the first
     * ".R." after the prefix, so "a.b.R.string.x" gives "a.b".
     */
    static final Pattern R_FQN = Pattern.compile("\\b(com\\.zalvono[\\w.]*?)\\.R\\.[a-z]");
    /**
     * A bare "R.type." not preceded by a word character or dot, so "x.R.id." and "MyR.id." do not
     * count.
     */
    static final Pattern R_BARE = Pattern.compile("(?<![\\w.])R\\.[a-z]+\\.");
    /**
     * Matches Kotlin and Java package lines alike, since no semicolon is required.
     */
    static final Pattern PACKAGE = Pattern.compile("^package ([\\w.]+)", Pattern.MULTILINE);

    static Set<String> mirrorSources(Path base, Path out) throws IOException {
        Path src = base.resolve("src/main/java");
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("tools/excluded.txt");
        // Lines are trimmed, blank and # lines skipped; they are compared with paths relative to
        // the project using forward slashes, such as "src/main/java/a/B.kt".
        if (Files.exists(list))
            for (String line : Files.readAllLines(list))
                if (!line.isBlank() && !line.startsWith("#")) excluded.add(line.trim());
        // The mirror is wiped first, so excluded or deleted sources do not linger in src-main.
        deleteTree(out);
        Set<String> rPackages = new TreeSet<>();
        List<Path> files = new ArrayList<>();
        Path stubs = base.resolve("stubs"); // stand-ins, in their own package folders
        for (Path root : List.of(src, stubs)) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(f -> Files.isRegularFile(f) && (f.toString().endsWith(".kt") || f.toString().endsWith(".java")))
                        .forEach(files::add);
            }
        }
        for (Path f : files) {
            String rel = base.relativize(f).toString().replace('\\', '/');
            if (excluded.contains(rel)) continue;
            // Stubs and sources both land in one package tree; a stub at the same relative path as
            // a source file makes Files.copy throw, since no REPLACE_EXISTING option is given.
            Path dest = out.resolve((f.startsWith(stubs) ? stubs : src).relativize(f));
            Files.createDirectories(dest.getParent());
            Files.copy(f, dest, StandardCopyOption.COPY_ATTRIBUTES);
            if (!rel.endsWith(".kt") && !rel.endsWith(".java")) continue;
            String text = Files.readString(f);
            Matcher m = R_IMPORT.matcher(text);
            boolean imported = false;
            // A file that imports some R uses that R for its bare references, so its own package
            // is not added below.
            while (m.find()) { rPackages.add(m.group(1)); imported = true; }
            m = R_FQN.matcher(text);
            while (m.find()) rPackages.add(m.group(1));
            Matcher pm = PACKAGE.matcher(text);
            // Without an import, a bare R reference means the file's own package's R.
            if (!imported && pm.find() && R_BARE.matcher(text).find()) rPackages.add(pm.group(1));
        }
        // Only the app's own packages are kept, and a package with a checked-in R.java is dropped,
        // since writeRClasses would skip it anyway.
        rPackages.removeIf(pkg -> !pkg.startsWith("com.zalvono") || Files.exists(src.resolve(pkg.replace('.', '/') + "/R.java")));
        return rPackages;
    }

    // The compilers never delete a class whose source left the build; drop the app's classes (not its R classes,
    // which this step writes) so that such a class cannot hide a broken reference.
    static void dropAppClasses(Path dir) throws IOException {
        // Nothing to drop on a first build.
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                String n = f.getFileName().toString();
                // Keeps R.class and its nested R$type classes in every package under the folder.
                if (!n.equals("R.class") && !n.startsWith("R$")) Files.delete(f);
            }
        }
    }

    // ---- AAR unpacking --------------------------------------------------------------------
    static List<Path> unpackAll(Path files, Path outRoot) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(files)) return out;
        try (Stream<Path> s = Files.list(files)) {
            // Sorted, so the AAR order, and with it the -S order and the manifest merge order,
            // stays the same across runs.
            for (Path aar : s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = outRoot.resolve(name);
                Path stamp = dir.resolve(".unpacked");
                // The stamp is written last: an interrupted unzip leaves none and is redone, and
                // an AAR newer than its stamp is unpacked again from scratch.
                if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                    deleteTree(dir);
                    unzip(aar, dir, n -> true);
                    Files.writeString(stamp, "");
                }
                // Reused and freshly unpacked dirs are listed alike.
                out.add(dir);
            }
        }
        return out;
    }

    static void extractClasses(List<Path> aarDirs, Path classes) throws IOException {
        Path stamp = classes.resolve("META-INF/aar-classes.txt");
        String list = aarDirs.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        // The stamp holds only the AAR dir names, so a changed AAR under the same file name is not
        // extracted again.
        if (Files.exists(stamp) && Files.readString(stamp).equals(list)) return;
        for (Path aar : aarDirs) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
            if (Files.isDirectory(aar.resolve("libs")))
                try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                }
            // Every jar carries a MANIFEST.MF, so it is skipped; other files with the same path
            // are overwritten, the later AAR in sorted order winning.
            for (Path jar : jars) unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF"));
        }
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, list);
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!keep.test(e.getName())) continue;
                // Normalizing and checking the prefix rejects entries such as "../x" that would
                // land outside dest.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // ZipInputStream reads only the current entry's bytes here.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- resource fixes for aapt v1 --------------------------------------------------------
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL);
    /**
     * Rewrites the aapt2-only <id name="x"/> to <item type="id" name="x"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * A percentage dimen such as <dimen name="w">50%p</dimen> becomes an item of format fraction.
     */
    static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>");
    /**
     * Drops a format attribute on either side of an android: attr name, leaving a plain reference
     * to the framework attribute.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr( format=\"[^\"]*\")? name=\"(android:[^\"]+)\"( format=\"[^\"]*\")?");

    static void fixRes(Path res, Path out) throws IOException {
        deleteTree(out);
        Files.createDirectories(out);
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // aapt2 <macro>: collect values, then inline @macro/name references (aapt2 does the same)
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            // Macros are gathered from all values* files in a first pass, so a macro defined in
            // one file can be used in another.
            if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            Path o = out.resolve(res.relativize(f).toString());
            Files.createDirectories(o.getParent());
            // Non-XML files, such as images, are copied unchanged.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, o); continue; }
            String s = Files.readString(f), t = s;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                t = MACRO.matcher(t).replaceAll("");
                // Each values rewrite works on the text left by the step before; macro definitions
                // are removed since aapt v1 does not know the element.
                t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                t = ANDROID_ATTR_FORMAT.matcher(t).replaceAll("<attr name=\"$2\"");
                t = DIMEN_FRACTION.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            } else {
                // aapt2 resolves @id/x declared anywhere; aapt v1 only if declared earlier: declare on use
                t = t.replace("\"@id/", "\"@+id/");
            }
            // Up to five rounds resolve macros that refer to macros: with a → "@macro/b" and b →
            // "@dimen/x", round one gives "@macro/b", round two "@dimen/x"; an unknown name is
            // left as it is, so the loop stops at five.
            if (!macros.isEmpty() && t.contains("@macro/")) {
                for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    t = sb.toString();
                }
            }
            Files.writeString(o, t);
        }
    }

    // ---- R classes ----------------------------------------------------------------------------
    // One R class per package, as the standard Android build does: the app's holds every symbol, a library's holds the
    // symbols its own R.txt lists, all with the ids aapt gave the app.  A package whose R.java is
    // checked in under src/main/java is left alone (pin its ids with res/values/public.xml).
    static void writeRClasses(Path rTxt, Map<String, Set<String>> packages, Path outDir, Path srcDir) throws IOException {
        // Insertion order keeps the symbol order of R.txt inside each generated type class.
        Map<String, String> values = new LinkedHashMap<>(); // "type name" -> "int ... " line
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps an array value such as "{ 0x1, 0x2 }" whole in f[3].
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], line);
        }
        deleteTree(outDir);
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            String pkg = e.getKey();
            Path checkedIn = srcDir.resolve(pkg.replace('.', '/') + "/R.java");
            if (Files.exists(checkedIn)) { System.out.println("AndroidRes: keeping checked-in " + checkedIn); continue; }
            Map<String, StringBuilder> types = new TreeMap<>();
            for (Map.Entry<String, String> v : values.entrySet()) {
                // A null set takes every symbol; otherwise only the "type name" keys listed in the
                // library's own R.txt.
                if (e.getValue() != null && !e.getValue().contains(v.getKey())) continue;
                // f[0] is int or int[], f[1] the type that becomes the nested class name.
                String[] f = v.getValue().split(" ", 4); // int|int[] type name value
                StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
                sb.append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                  .append(f[3]).append(";\n");
            }
            // Private constructors keep R and its nested classes from being instantiated.
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\n@SuppressWarnings(\"all\")\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                java.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
                    .append("() {}\n").append(t.getValue()).append("  }\n");
            java.append("}\n");
            Path out = outDir.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }
    }

    /**
     * Uses the JDK's in-process compiler; on a runtime without one, getSystemJavaCompiler returns
     * null and the call throws.
     */
    static void compile(Path srcRoot, Path classes) throws IOException {
        List<String> files;
        try (Stream<Path> s = Files.walk(srcRoot)) {
            files = s.filter(f -> f.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        // No sources, for example when every test package was dropped, means nothing to compile.
        if (files.isEmpty()) return;
        Files.createDirectories(classes);
        // No warnings and no debug info, targeting Java 17.
        List<String> args = new ArrayList<>(List.of("-nowarn", "-g:none", "--release", "17", "-d", classes.toString()));
        args.addAll(files);
        int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
        if (rc != 0) throw new IllegalStateException("javac failed on R classes");
    }

    // ---- framework resources newer than API 29 ----------------------------------------------
    // framework-res.apk is API 29; AARs also use newer framework resources (android:lStar,
    // @android:color/system_*).  Build a small "android" package holding just those names at their
    // real ids (read from android-all's android.R) and give it to aapt as a second -I.  Values are
    // placeholders: at run time Robolectric uses the real framework of the SDK it runs.
    static final Pattern ANDROID_REF = Pattern.compile(
            "\\bandroid:([A-Za-z_][A-Za-z0-9_]*)\\s*=|<(?:attr|item) name=\"android:([A-Za-z0-9_]+)\"|[@?]android:([a-z]+)/([A-Za-z0-9_.]+)");
    /**
     * Only lStar gets a declared format; other new attributes are declared without one.
     */
    static final Map<String, String> ATTR_FORMATS = Map.of("lStar", "float");

    static Path frameworkDelta(List<Path> resDirs, Path androidAll, Path dir) throws Exception {
        Set<String> known = new HashSet<>();
        // aapt's dump output is read fully before waitFor; each "spec resource" line yields a
        // "type/name" key such as "attr/name".
        Process dump = new ProcessBuilder(AAPT, "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher km = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)").matcher(
                new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (km.find()) known.add(km.group(1));
        dump.waitFor();
        TreeSet<String> missing = new TreeSet<>();
        for (Path res : resDirs)
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = ANDROID_REF.matcher(Files.readString(f));
                    while (m.find()) {
                        // android:foo= and <attr|item name="android:foo"> give attr/foo;
                        // @android:color/x or ?android:attr/y give type and name directly.
                        String r = m.group(1) != null ? "attr/" + m.group(1) : m.group(2) != null ? "attr/" + m.group(2)
                                : m.group(3) + "/" + m.group(4);
                        if (!known.contains(r)) missing.add(r);
                    }
                }
            }
        // Nothing newer than the API 29 framework is used, so no second -I is needed.
        if (missing.isEmpty()) return null;
        StringBuilder pub = new StringBuilder("<resources>\n"), val = new StringBuilder("<resources>\n");
        // A null parent loader means android.R is read from the android-all jar only.
        try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[]{androidAll.toUri().toURL()}, null)) {
            for (String r : missing) {
                String type = r.substring(0, r.indexOf('/')), name = r.substring(r.indexOf('/') + 1);
                int id;
                try {
                    // Dotted resource names map to underscored fields, as style "Theme.A" becomes
                    // field Theme_A.
                    id = cl.loadClass("android.R$" + type).getField(name.replace('.', '_')).getInt(null);
                } catch (ReflectiveOperationException e) {
                    // A name android-all lacks is skipped; aapt then reports it if it stays
                    // unresolved.
                    System.out.println("AndroidRes: android:" + r + " is not in " + androidAll.getFileName() + ", left to aapt");
                    continue;
                }
                // %08x pads the id to eight hex digits, pinning each name to the same id it has in
                // android-all.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                switch (type) {
                    case "attr":
                        String fmt = ATTR_FORMATS.get(name);
                        val.append("  <attr name=\"" + name + "\"" + (fmt == null ? "" : " format=\"" + fmt + "\"") + "/>\n"); break;
                    // Placeholder values only; the names and ids are what aapt needs.
                    case "color": val.append("  <color name=\"" + name + "\">#ff808080</color>\n"); break;
                    case "dimen": val.append("  <dimen name=\"" + name + "\">0dp</dimen>\n"); break;
                    case "style": val.append("  <style name=\"" + name + "\"/>\n"); break;
                    default: val.append("  <item type=\"" + type + "\" name=\"" + name + "\">0</item>\n");
                }
            }
        }
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        // The package is named android, so references to android:... resolve against this APK.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), val + "</resources>\n");
        Path apk = dir.resolve("framework-delta.apk");
        // -x makes aapt assign extending (non-application) resource ids, as framework resources
        // have.
        Process p = new ProcessBuilder(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed for " + dir);
        System.out.println("AndroidRes: " + missing.size() + " framework resources newer than framework-res.apk, in " + apk);
        return apk;
    }

    // ---- manifest merge (components only) ----------------------------------------------------
    // Robolectric resolves activities, providers etc. from android_merged_manifest: add the
    // <application> children of every AAR manifest (ui-test-manifest's ComponentActivity,
    // androidx.startup's provider with the union of its meta-data, ...).  No tools: rules
    // beyond tools:node="remove"; the placeholders ${applicationId} and ${appAuthRedirectScheme} are filled
    // (Gradle's manifestPlaceholders): AppAuth's RedirectUriReceiverActivity takes the app's sign-in scheme,
    // BSAuthConfiguration.AppType.BEE_CAMERA.authScheme (the app type BCLoginManager picks).
    static final String APP_AUTH_REDIRECT_SCHEME = "synobeecam-auth";
    /**
     * Namespace URIs for getAttributeNS and setAttributeNS on the namespace-aware DOM.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    static void mergeManifests(Path appManifest, List<Path> aarDirs, String appPackage, Path out) throws Exception {
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the android: and tools: attribute lookups below.
        f.setNamespaceAware(true);
        org.w3c.dom.Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
        // The first <application> of the app manifest; all library components are added to it.
        org.w3c.dom.Element app = (org.w3c.dom.Element) doc.getElementsByTagName("application").item(0);
        Map<String, org.w3c.dom.Element> byName = new HashMap<>();
        // Keys look like "activity:a.b.Main"; a component the app already declares is not copied
        // again, only completed with missing children.
        for (org.w3c.dom.Element e : children(app)) byName.put(e.getTagName() + ":" + fullName(e, appPackage), e);
        for (Path aar : aarDirs) {
            Path m = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            org.w3c.dom.Document lib = f.newDocumentBuilder().parse(m.toFile());
            String libPackage = lib.getDocumentElement().getAttribute("package");
            // Each library uses-permission is inserted before <application>, once per name; the
            // "perm:" prefix keeps these keys apart from component keys.
            for (org.w3c.dom.Element e : children(lib.getDocumentElement()))
                if (e.getTagName().equals("uses-permission") && byName.putIfAbsent("perm:" + e.getAttributeNS(ANDROID_NS, "name"), e) == null)
                    doc.getDocumentElement().insertBefore(doc.importNode(e, true), app);
            org.w3c.dom.NodeList apps = lib.getElementsByTagName("application");
            if (apps.getLength() == 0) continue;
            for (org.w3c.dom.Element e : children((org.w3c.dom.Element) apps.item(0))) {
                // Elements marked tools:node="remove" are skipped; no other tools rules are
                // applied.
                if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) continue;
                String name = fullName(e, libPackage);
                org.w3c.dom.Element have = byName.get(e.getTagName() + ":" + name);
                if (have == null) {
                    org.w3c.dom.Element copy = (org.w3c.dom.Element) doc.importNode(e, true);
                    // Relative names like ".Foo" are rewritten with the library package, since in
                    // the app manifest they would resolve against the app package.
                    if (e.hasAttributeNS(ANDROID_NS, "name")) copy.setAttributeNS(ANDROID_NS, "android:name", name);
                    app.appendChild(copy);
                    byName.put(e.getTagName() + ":" + name, copy);
                } else { // same component from several AARs: add the children it lacks (meta-data)
                    Set<String> kids = new HashSet<>();
                    // Children are keyed by tag plus android:name; children without a name, such
                    // as intent-filter, share one key per tag, so only the first is kept.
                    for (org.w3c.dom.Element k : children(have)) kids.add(k.getTagName() + k.getAttributeNS(ANDROID_NS, "name"));
                    for (org.w3c.dom.Element k : children(e))
                        if (kids.add(k.getTagName() + k.getAttributeNS(ANDROID_NS, "name")) && !"remove".equals(k.getAttributeNS(TOOLS_NS, "node")))
                            have.appendChild(doc.importNode(k, true));
                }
            }
        }
        // Serialized to text so the ${...} placeholders can be replaced as plain strings.
        java.io.StringWriter w = new java.io.StringWriter();
        javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
                new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(w));
        Files.writeString(out, w.toString().replace("${applicationId}", appPackage)
                .replace("${appAuthRedirectScheme}", APP_AUTH_REDIRECT_SCHEME));
    }

    static List<org.w3c.dom.Element> children(org.w3c.dom.Element e) {
        List<org.w3c.dom.Element> out = new ArrayList<>();
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof org.w3c.dom.Element) out.add((org.w3c.dom.Element) n);
        return out;
    }

    /**
     * With pkg "a.b": ".Main" → "a.b.Main", "Main" → "a.b.Main", "x.Y" stays as is, and an empty
     * name stays empty.
     */
    static String fullName(org.w3c.dom.Element e, String pkg) {
        String n = e.getAttributeNS(ANDROID_NS, "name");
        if (n.startsWith(".")) return pkg + n;
        return n.contains(".") || n.isEmpty() ? n : pkg + "." + n;
    }

    // ---- helpers -----------------------------------------------------------------------------
    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the file by regex rather than parsing XML; a manifest
        // without one throws.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    /**
     * Inputs are walked recursively; a missing input is ignored and an unreadable time counts as
     * newer, forcing a rebuild.
     */
    static boolean upToDate(Path output, List<Path> inputs, Path... more) throws IOException {
        if (!Files.exists(output)) return false;
        long out = Files.getLastModifiedTime(output).toMillis();
        List<Path> all = new ArrayList<>(inputs);
        all.addAll(Arrays.asList(more));
        for (Path in : all) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                // Only strictly newer files count, so an input with the same millisecond as the
                // output is treated as up to date.
                if (s.anyMatch(p -> { try { return Files.getLastModifiedTime(p).toMillis() > out; } catch (IOException e) { return true; } }))
                    return false;
            }
        }
        return true;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their parent folders.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
