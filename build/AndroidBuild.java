/*
 * Prepares resources and classes for an Android build run from the command line, in a fixed order.
 * unpackAars runs Jetifier on selected AARs, unpacks every AAR, copies their classes into
 * target/classes and rewrites their values XML. declareIds then gathers referenced ids into
 * target/gen-res. aapt packages the app and library res into resources.ap_, com.garlelor.R and
 * R.txt. libraryR uses that R.txt to write one R class per library package, and a Robolectric test
 * config is written last. Each step reads what the step before it produced, so the order in main
 * cannot change.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 构建步骤（由 pom.xml 在 generate-sources 阶段以单文件源码方式运行）：
 * 1. 对需要的 AAR 跑 Jetifier，解包全部 AAR：classes.jar 与 libs/*.jar 放进 target/classes，res/ 修正成 aapt 1 能读的形式；
 * 2. aapt 生成 com.garlelor.R、R.txt 与 target/resources.ap_；
 * 3. 按各 AAR 的 R.txt 用应用 R.txt 的最终 id 生成库的 R 类（以及 build/r-packages.txt 列出的包）；
 * 4. 写 Robolectric 的 test_config.properties。
 * 参数：项目根目录、aapt 命令、framework-res.apk。
 */
public class AndroidBuild {
    /**
     * Prefixes matched with startsWith against an AAR file name; a matching AAR is run through
     * Jetifier before it is unpacked.
     */
    private static final List<String> JETIFY = List.of("refresh-", "bga-banner");
    private static final Pattern REF_ID = Pattern.compile("@id/([A-Za-z0-9_.]+)");

    /**
     * args[0] is the project root, args[1] the aapt command and args[2] the framework-res.apk
     * path; fewer than three arguments throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        String aapt = args[1];
        String frameworkRes = args[2];
        Path target = base.resolve("target");
        // Must run first: declareIds and the -S list below both read the unpacked library res
        // folders.
        List<Path> libs = unpackAars(target);
        Path genRes = target.resolve("gen-res");
        declareIds(base.resolve("src/main/res"), libs, genRes);
        Path genJava = target.resolve("generated-sources/r");
        Path rTxtDir = target.resolve("r-txt");
        Files.createDirectories(genJava);
        Files.createDirectories(rTxtDir);
        // -m writes R.java under the -J folder, and --auto-add-overlay lets later -S folders add
        // resources that earlier ones lack, including the generated ids in gen-res.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-S", base.resolve("src/main/res").toString(), "-S", genRes.toString()));
        // Library res folders are added in the sorted order of their AAR file names; libraries
        // without res are left out.
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        // --output-text-symbols writes R.txt into rTxtDir, and libraryR reads the final ids from
        // it.
        cmd.addAll(List.of("-J", genJava.toString(), "--custom-package", "com.garlelor",
                "--output-text-symbols", rTxtDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before any library R class or test config is
        // written.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        libraryR(base, libs, rTxtDir.resolve("R.txt"), genJava);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.garlelor\n");
    }

    /**
     * Returns the unpacked folder of each AAR, in sorted file-name order. It also fills
     * target/classes with their classes and merged service files.
     */
    private static List<Path> unpackAars(Path target) throws Exception {
        Path aarDir = target.resolve("aar");
        Path jetified = target.resolve("aar-jetified");
        Path unpacked = target.resolve("aar-unpacked");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(aarDir)) {
            try (Stream<Path> s = Files.list(aarDir)) {
                // Sorting keeps the unpack order, and so the order in which later files overwrite
                // earlier ones, the same on every run.
                s.filter(f -> f.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        Set<FileMapping> toJetify = new LinkedHashSet<>();
        List<Path> inputs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            if (JETIFY.stream().anyMatch(name::startsWith)) {
                Path out = jetified.resolve(name);
                // An existing jetified output is reused and never refreshed; deleting it forces a
                // new Jetifier run.
                if (!Files.exists(out)) {
                    Files.createDirectories(jetified);
                    toJetify.add(new FileMapping(aar.toFile(), out.toFile()));
                }
                // The output path is listed even when it is only queued, because the batched
                // transform below creates it before the unpack loop reads it.
                inputs.add(out);
            } else {
                inputs.add(aar);
            }
        }
        if (!toJetify.isEmpty()) {
            // All pending AARs go through a single Processor in one transform call; nothing runs
            // when every jetified output already exists.
            Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null);
            processor.transform(toJetify, true);
        }
        // Service files are merged across all jars by entry path and written only after every jar
        // is read, so one jar cannot overwrite another's entries.
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        List<Path> libs = new ArrayList<>();
        for (Path aar : inputs) {
            // Strips the trailing ".aar" only, so "foo.aar" unpacks to aar-unpacked/foo.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            // The .done marker is written last. An unpack that stopped halfway has no marker, so
            // its folder is deleted and unpacked again.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(aar, dir);
                fixRes(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            libs.add(dir);
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // An AAR with no classes.jar is still kept for its resources.
                if (Files.exists(jar)) {
                    extractClasses(jar, classes, services);
                }
            }
        }
        for (Map.Entry<String, ByteArrayOutputStream> e : services.entrySet()) {
            Path to = classes.resolve(e.getKey());
            Files.createDirectories(to.getParent());
            Files.write(to, e.getValue().toByteArray());
        }
        return libs;
    }

    /**
     * Extracts every entry of zip into dir, keeping its relative path and replacing existing
     * files. Entries whose normalized path falls outside dir, for example names containing "../",
     * are skipped.
     */
    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(to);
                } else {
                    Files.createDirectories(to.getParent());
                    try (InputStream in = zf.getInputStream(e)) {
                        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Copies class files and other non-META-INF entries of jar into classes. It keeps
     * .kotlin_module files and appends each META-INF/services file to the shared buffer for that
     * path; any other META-INF entry is dropped.
     */
    private static void extractClasses(Path jar, Path classes, Map<String, ByteArrayOutputStream> services) throws IOException {
        try (ZipFile zf = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                try (InputStream in = zf.getInputStream(e)) {
                    if (n.startsWith("META-INF/services/")) {
                        ByteArrayOutputStream buf = services.computeIfAbsent(n, k -> new ByteArrayOutputStream());
                        in.transferTo(buf);
                        // The newline keeps the last line from one jar apart from the first line
                        // of the next jar with the same service file.
                        buf.write('\n');
                    } else if (!n.startsWith("META-INF/") || n.endsWith(".kotlin_module")) {
                        Path to = classes.resolve(n);
                        Files.createDirectories(to.getParent());
                        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** aapt 1 不认 &lt;id name=…/&gt; 与 android: 属性上的 format=。 */
    private static void fixRes(Path res) throws IOException {
        // AARs without a res folder have nothing to fix.
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside values* folders (values, values-v21 and the like) are
            // rewritten.
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values"))::iterator) {
                String xml = Files.readString(f);
                // Turns both forms of id declaration, <id name="x"/> and <id name="x"></id>, into
                // <item type="id" name="x"/>. It also drops format="…" from <attr> entries whose
                // name starts with android:, whichever of the two attributes comes first.
                String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                // Files with no match are left untouched.
                if (!fixed.equals(xml)) {
                    Files.writeString(f, fixed);
                }
            }
        }
    }

    /** 被引用的 @id/x 统一声明在 target/gen-res：aapt 1 不接受只引用或先引用后声明的 id。 */
    private static void declareIds(Path appRes, List<Path> libs, Path genRes) throws IOException {
        // A TreeSet removes duplicates and sorts the names, so ids.xml lists each id once, in the
        // same order every run.
        Set<String> referenced = new TreeSet<>();
        List<Path> dirs = new ArrayList<>();
        // App res first, then each library's res; library folders without res are skipped in the
        // loop.
        dirs.add(appRes);
        for (Path lib : libs) {
            dirs.add(lib.resolve("res"));
        }
        for (Path dir : dirs) {
            if (!Files.isDirectory(dir)) {
                continue;
            }
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                    // Every XML file is scanned, not only values files, because layouts hold most
                    // @id references.
                    Matcher m = REF_ID.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    while (m.find()) {
                        referenced.add(m.group(1));
                    }
                }
            }
        }
        // The file is written even when no id is referenced, and then holds an empty <resources>
        // element.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : referenced) {
            sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        sb.append("</resources>\n");
        Files.createDirectories(genRes.resolve("values"));
        Files.writeString(genRes.resolve("values/ids.xml"), sb.toString());
    }

    /** 每个库包一个 R 类，字段取自库的 R.txt，值取应用 R.txt 的最终 id。 */
    private static void libraryR(Path base, List<Path> libs, Path appRTxt, Path genJava) throws IOException {
        // Maps "class name" to the split line of the app R.txt. Each line has the form type class
        // name value, for example "int id tvAgree 0x7f…". The split limit of 4 keeps an array
        // value whole: "int[] styleable Foo { 0x1, 0x2 }" becomes ["int[]", "styleable", "Foo", "{
        // 0x1, 0x2 }"].
        Map<String, String[]> app = new LinkedHashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] parts = line.split(" ", 4);
            // Lines with fewer than four space-separated parts are ignored.
            if (parts.length == 4) {
                app.put(parts[1] + " " + parts[2], parts);
            }
        }
        Map<String, Set<String>> packages = new TreeMap<>();
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            Path manifest = lib.resolve("AndroidManifest.xml");
            // A library needs both its own R.txt, which lists the fields, and its manifest, which
            // gives the package.
            if (!Files.exists(rTxt) || !Files.exists(manifest)) {
                continue;
            }
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // The first package= value is used. The app's own package is skipped because aapt
            // already wrote com.garlelor.R.
            if (!m.find() || m.group(1).equals("com.garlelor")) {
                continue;
            }
            // Libraries that declare the same package share one key set and so one R class.
            Set<String> keys = packages.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) {
                    keys.add(parts[1] + " " + parts[2]);
                }
            }
        }
        // Each line of the extra file reads "package class name", three whitespace-separated
        // fields; lines starting with # are skipped.
        Path extra = base.resolve("build/r-packages.txt");
        if (Files.exists(extra)) {
            for (String line : Files.readAllLines(extra)) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 3 && !line.startsWith("#")) {
                    packages.computeIfAbsent(parts[0], k -> new TreeSet<>()).add(parts[1] + " " + parts[2]);
                }
            }
        }
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String key : e.getValue()) {
                String[] parts = app.get(key);
                // Fields that the app R.txt lacks are left out of the library R class.
                if (parts == null) {
                    continue;
                }
                String javaType = parts[0].equals("int[]") ? "int[]" : "int";
                // Array values need an initializer, so "{ 0x1, 0x2 }" is written as "new int[] {
                // 0x1, 0x2 }"; scalar values are copied as they are.
                String value = parts[3].startsWith("{") ? "new int[] " + parts[3] : parts[3];
                // Fields are grouped by resource class (id, string, styleable…), and the TreeMap
                // writes the nested classes in sorted order.
                byType.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("        public static final ").append(javaType).append(' ').append(parts[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder sb = new StringBuilder("/* 构建生成：库资源的 R，取应用 R.txt 的最终 id。 */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
            }
            sb.append("}\n");
            // Package "a.b" is written to a/b/R.java under the generated source root.
            Path to = genJava.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(to.getParent());
            Files.writeString(to, sb.toString());
        }
    }

    /**
     * Deletes dir and everything under it. Paths are sorted in reverse so that each child comes
     * before its parent folder, which must be empty when it is deleted.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) s.sorted(Collections.reverseOrder())::iterator) {
                Files.delete(f);
            }
        }
    }
}
