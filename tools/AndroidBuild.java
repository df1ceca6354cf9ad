/*
 * A command-line build tool: main picks a step by its first argument, and each step clears its
 * output folders with deleteTree before writing, so files from an earlier run never remain. The
 * aapt step depends on unpack having run first, since it reads the packages.txt that unpack
 * writes, one "aar-name package" line per AAR, and throws if that file is missing. From those
 * lines it adds each AAR's res folder and package to the aapt command. The sources step stands
 * alone and shares only deleteTree.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The steps of the Maven build that no plugin does, run as a JDK-only source program:
 * <ul>
 * <li>{@code unpack <aar dir> <classes out> <res out>}: puts every AAR's classes.jar and libs/*.jar into one class
 * folder, and its resources, made readable for Debian's aapt, into {@code <res out>/<aar>/res}, with
 * {@code <res out>/packages.txt} naming each AAR's package.</li>
 * <li>{@code aapt <aar res> <manifest> <app res> <R out> <resources apk> <test config dir> [app packages]}: writes the R
 * classes of the app, of the given packages and of every AAR, the resources apk (with the assets beside the
 * manifest), and the file through which Robolectric finds both.</li>
 * <li>{@code sources <source dir> <left-out list> <out dir>}: copies the sources that the list does not leave out.</li>
 * </ul>
 */
public class AndroidBuild {
    /**
     * Takes the first package attribute in a manifest's text; it is used for AAR manifests and for
     * the app's own.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    private static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
    /**
     * Finds an API-level qualifier in a folder name, as 31 in values-v31 or drawable-night-v30;
     * the following dash or end of name keeps it from matching inside a longer token.
     */
    private static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");

    public static void main(String[] args) throws Exception {
        // With no arguments, args[0] throws ArrayIndexOutOfBoundsException; the steps also index
        // their own arguments without checking the count.
        switch (args[0]) {
            case "unpack" -> unpack(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            case "aapt" -> aapt(args);
            case "sources" -> sources(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            default -> throw new IllegalArgumentException("unknown step " + args[0]);
        }
    }

    private static void unpack(Path aarDir, Path classesOut, Path resOut) throws IOException {
        deleteTree(classesOut);
        Files.createDirectories(classesOut);
        deleteTree(resOut);
        Files.createDirectories(resOut);
        List<String> packages = new ArrayList<>();
        int files = 0;
        try (Stream<Path> aars = Files.list(aarDir)) {
            // AARs are taken in file-name order, so when two jars hold the same class the first
            // AAR by name wins in copyJar.
            for (Path aar : aars.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // The AAR file name without .aar names both its resource folder and its
                // packages.txt line, e.g. core-1.2.aar gives core-1.2.
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                String pkg = null;
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        String entry = e.getName();
                        if (e.isDirectory()) continue;
                        if (entry.equals("classes.jar") || (entry.startsWith("libs/") && entry.endsWith(".jar"))) {
                            files += copyJar(zip, classesOut);
                        } else if (entry.equals("AndroidManifest.xml")) {
                            // readAllBytes on a ZipInputStream reads only the current entry.
                            Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                            if (m.find()) pkg = m.group(1);
                        } else if (entry.startsWith("res/") && keepResource(entry)) {
                            Path target = resOut.resolve(name).resolve(entry);
                            Files.createDirectories(target.getParent());
                            byte[] data = zip.readAllBytes();
                            if (entry.endsWith(".xml")) data = forOldAapt(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                            Files.write(target, data);
                        }
                    }
                }
                // An AAR whose manifest has no package attribute gets no line, so the aapt step
                // adds neither its res folder nor an R class for it.
                if (pkg != null) packages.add(name + " " + pkg);
            }
        }
        Files.write(resOut.resolve("packages.txt"), packages);
        System.out.println("AAR classes: " + files + " files into " + classesOut + "; " + packages.size() + " packages");
    }

    private static int copyJar(InputStream jar, Path out) throws IOException {
        int n = 0;
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            String name = e.getName();
            // Skips the jar manifest, module-info classes at any depth, and signature files
            // directly under META-INF.
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
                    || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path target = out.resolve(name);
            // The first copy of a path wins: the same entry in a later jar is skipped and not
            // counted.
            if (Files.exists(target)) continue;
            Files.createDirectories(target.getParent());
            Files.copy(zip, target);
            n++;
        }
        return n;
    }

    /**
     * Debian's aapt knows API 29: folders for API 30 and later are left out, but for layouts, which use no
     * newer attributes and which Glance needs on API 31 and later (its layouts there exist only in those folders).
     */
    private static boolean keepResource(String entry) {
        String[] parts = entry.split("/");
        if (parts.length < 3) return false;
        Matcher m = VERSION_QUALIFIER.matcher(parts[1]);
        // E.g. res/values-v31/x.xml gives 31, which is 30 or more, so it is dropped;
        // res/layout-v31/x.xml is kept because it is a layout folder; res/values/x.xml has no
        // qualifier and is kept. A file directly in res/ has only two parts and is dropped.
        return parts[1].startsWith("layout-") || !(m.find() && Integer.parseInt(m.group(1)) >= 30);
    }

    /** Rewrites what Debian's aapt does not accept in a library's resource XML. */
    static String forOldAapt(String xml) {
        // Turns <id name="x"/> into the item form and removes lStar and clipToOutline as style
        // items, attr declarations and XML attributes; e.g. ' android:lStar="0.5"' goes with its
        // leading whitespace.
        xml = xml
                .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<item\\s+name=\"android:(lStar|clipToOutline)\"[^>]*>[^<]*</item>", "")
                .replaceAll("<attr\\s+name=\"android:(lStar|clipToOutline)\"[^>]*/>", "")
                .replaceAll("\\s+android:(lStar|clipToOutline)=\"[^\"]*\"", "");
        // In each attr tag naming an android: attribute, drops the format attribute, so <attr
        // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>;
        // quoteReplacement keeps any $ or backslash in the tag literal.
        return ANDROID_ATTR.matcher(xml).replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
    }

    private static void aapt(String[] args) throws Exception {
        Path aarRes = Path.of(args[1]);
        Path manifest = Path.of(args[2]);
        Path appRes = Path.of(args[3]);
        Path rOut = Path.of(args[4]);
        Path apk = Path.of(args[5]);
        Path testConfig = Path.of(args[6]);
        Set<String> packages = new HashSet<>();
        // Package arguments split on colons, commas and whitespace, so "a.b:c.d e.f" gives three;
        // an empty piece from a leading separator is removed below.
        for (int i = 7; i < args.length; i++) packages.addAll(List.of(args[i].split("[:,\\s]+")));
        // -m with -J writes R.java sources and -F the packaged resources; --auto-add-overlay lets
        // later -S folders add resources absent from earlier ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-J", rOut.toString(), "-F", apk.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        // Assets are looked for only beside the manifest, e.g. src/main/assets for
        // src/main/AndroidManifest.xml.
        Path assets = manifest.resolveSibling("assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // A TreeMap puts the AAR -S folders in name order.
        TreeMap<String, String> aars = new TreeMap<>();
        for (String line : Files.readAllLines(aarRes.resolve("packages.txt"))) {
            String[] p = line.split(" ");
            aars.put(p[0], p[1]);
            packages.add(p[1]);
        }
        for (String aar : aars.keySet()) {
            Path res = aarRes.resolve(aar).resolve("res");
            if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        }
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        // With no package attribute the app package is empty, and the test config then gets an
        // empty android_custom_package.
        String appPackage = m.find() ? m.group(1) : "";
        // The app's package is removed from the extra packages, since aapt writes the R class for
        // the manifest's package anyway.
        packages.remove(appPackage);
        packages.remove("");
        // A sorted set keeps the argument the same from run to run; with no packages it is an
        // empty string.
        cmd.addAll(List.of("--extra-packages", String.join(":", new java.util.TreeSet<>(packages))));
        // rOut is cleared so R files of packages no longer listed do not remain.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Files.createDirectories(apk.getParent());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Throws before the test config is written, so a failed run leaves that file as it was.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        Path props = testConfig.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_resource_apk=" + apk.toAbsolutePath() + "\nandroid_merged_manifest="
                + manifest.toAbsolutePath() + "\nandroid_custom_package=" + appPackage + "\n");
    }

    private static void sources(Path src, Path list, Path out) throws IOException {
        Set<String> leftOut = new HashSet<>();
        // Blank lines and lines starting with # are skipped; the rest are matched exactly against
        // paths relative to src with forward slashes, e.g. com/x/A.kt.
        for (String line : Files.readAllLines(list)) {
            line = line.strip();
            if (!line.isEmpty() && !line.startsWith("#")) leftOut.add(line);
        }
        deleteTree(out);
        int copied = 0;
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).toList()) {
                // Backslashes become slashes so list entries also match paths on Windows.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (leftOut.contains(rel)) continue;
                Path target = out.resolve(rel);
                Files.createDirectories(target.getParent());
                Files.copy(f, target, StandardCopyOption.COPY_ATTRIBUTES);
                copied++;
            }
        }
        // Creates out even when src has no files or all are left out.
        Files.createDirectories(out);
        System.out.println("Sources in the build: " + copied + "; left out: " + leftOut.size());
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Deepest paths go first, so each folder is already empty when Files.delete reaches
            // it; e.g. a/b/c.txt, three names, goes before a/b, two.
            for (Path f : files.sorted((a, b) -> b.getNameCount() - a.getNameCount()).toList()) Files.delete(f);
        }
    }
}
