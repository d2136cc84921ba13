/*
 * Turns the AAR lists from the dependency plugin into class files, one linked resource APK and an
 * R class per library package. main reads both lists, unpacks every AAR (jar classes straight into
 * a class folder; res, R.txt and the manifest into target/aars/<name>), runs aapt once over the
 * app's res plus each main AAR's res, then writes library R classes. Order matters: aapt needs the
 * unpacked res folders, and writeR needs the merged R.txt that aapt writes into target.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin in generate-sources (Maven has no Android packaging):
 * unpacks the AARs that maven-dependency-plugin listed in target/aars.txt and target/test-aars.txt,
 * copies their classes into target/classes (test-only AARs into target/test-classes), compiles
 * src/main/res with each AAR's res through aapt into target/resources.ap_ (the resource APK that
 * Robolectric reads) and writes each library's R class into target/generated-sources/r.
 *
 * Arguments: the project's base folder, the framework-res.apk to link against.
 */
public class AarBuild {
    /**
     * A library whose manifest declares this package gets no R written by writeR.
     */
    private static final String APP_PACKAGE = "com.cynolix.source";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<Path> mainAars = readList(target.resolve("aars.txt"));
        List<Path> testAars = readList(target.resolve("test-aars.txt"));
        // A test AAR that is also on the main list is dropped so it is unpacked once, into classes
        // only; main [a, b] and test [b, c] leave test as [c].
        testAars.removeAll(mainAars);

        List<Path> resDirs = new ArrayList<>();
        // Keyed by manifest package, so AARs sharing a package produce a single R class holding
        // the union of their symbol names.
        Map<String, List<Path>> symbolsByPackage = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            // res and R.txt may be absent, as in code-only AARs, so both are checked before use.
            Path dir = unpack(aar, target.resolve("aars"), target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
            }
            if (Files.exists(dir.resolve("R.txt"))) {
                symbolsByPackage.computeIfAbsent(manifestPackage(dir.resolve("AndroidManifest.xml")), k -> new ArrayList<>())
                        .add(dir.resolve("R.txt"));
            }
        }
        // Test AARs add only classes: their res never reaches aapt and no R is written for them.
        for (Path aar : testAars) {
            unpack(aar, target.resolve("aars"), target.resolve("test-classes"));
        }

        Path scratch = target.resolve("aapt-java");
        Files.createDirectories(scratch);
        // --output-text-symbols makes aapt write target/R.txt with the final linked ids, which
        // readSymbols parses after the process ends.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1],
                "-F", target.resolve("resources.ap_").toString(),
                "-J", scratch.toString(),
                "--output-text-symbols", target.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // any R class is written.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // These are the ids actually used in resources.ap_, so library R fields get them instead
        // of the values in each AAR's own R.txt.
        Map<String, String> merged = readSymbols(target.resolve("R.txt"));
        Path out = target.resolve("generated-sources/r");
        for (Map.Entry<String, List<Path>> entry : symbolsByPackage.entrySet()) {
            if (!entry.getKey().equals(APP_PACKAGE)) {
                writeR(entry.getKey(), entry.getValue(), merged, out);
            }
        }
    }

    private static List<Path> readList(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        // Paths come on one line joined by the platform path separator; trim drops the trailing
        // newline and blank parts are skipped, so an empty file gives an empty list.
        for (String part : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!part.isBlank()) {
                paths.add(Path.of(part.trim()));
            }
        }
        return paths;
    }

    /** Unpacks one AAR into its own folder and its jars' classes into classesDir. */
    private static Path unpack(Path aar, Path aarsDir, Path classesDir) throws IOException {
        // Two AARs with the same file name share one folder, the later overwriting the earlier.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarsDir.resolve(name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        extractJar(in, classesDir);
                    }
                } else if (path.startsWith("res/") || path.equals("R.txt") || path.equals("AndroidManifest.xml")) {
                    Path file = dir.resolve(path);
                    Files.createDirectories(file.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        // XML under res/ is decoded as UTF-8 and rewritten; any values folder,
                        // such as res/values-v21, gets the values-only rewrites.
                        if (path.startsWith("res/") && path.endsWith(".xml")) {
                            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                            Files.writeString(file, fixForAapt(text, path.startsWith("res/values")));
                        } else {
                            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        return dir;
    }

    private static void extractJar(InputStream jar, Path classesDir) throws IOException {
        // Left unclosed because closing it would also close the caller's entry stream, which the
        // caller's try block closes.
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            if (entry.isDirectory() || entry.getName().equals("META-INF/MANIFEST.MF")) {
                continue;
            }
            Path file = classesDir.resolve(entry.getName());
            Files.createDirectories(file.getParent());
            // Files.copy reads only the current entry's bytes from the ZipInputStream, so the loop
            // can move on to the next entry.
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites the three spellings that newer AARs use and aapt v1 rejects. */
    private static String fixForAapt(String xml, boolean values) {
        if (values) {
            // For example <id name="foo"/> becomes <item type="id" name="foo"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Drops the format from attrs that reuse an android: attribute, so <attr
            // format="string" name="android:text"/> becomes <attr name="android:text"/>.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
            return xml;
        }
        // In layouts and other non-values XML, "@id/foo" becomes "@+id/foo", letting aapt create
        // the id even where no values file declares it.
        return xml.replace("\"@id/", "\"@+id/");
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." match anywhere in the text is used.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    /** Maps "type name" to the R.txt line's "javaType|value". */
    private static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> symbols = new LinkedHashMap<>();
        try (Stream<String> lines = Files.lines(rTxt)) {
            lines.forEach(line -> {
                // A line like "int id foo 0x7f0a0001" gives key "id foo" and value
                // "int|0x7f0a0001"; the limit of 4 keeps a styleable's whole "{ 0x..., 0x... }"
                // initializer in parts[3]. Lines with fewer parts are skipped.
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) {
                    symbols.put(parts[1] + " " + parts[2], parts[0] + "|" + parts[3]);
                }
            });
        }
        return symbols;
    }

    /** Writes package.R with the symbols of that package's R.txt files and the merged values. */
    private static void writeR(String pkg, List<Path> rTxts, Map<String, String> merged, Path out) throws IOException {
        Map<String, Set<String>> byType = new LinkedHashMap<>();
        for (Path rTxt : rTxts) {
            // Only the names are taken from the library's R.txt; its values are ignored.
            for (String key : readSymbols(rTxt).keySet()) {
                String[] typeName = key.split(" ");
                // The set drops names repeated across R.txt files of one package and keeps
                // first-seen order.
                byType.computeIfAbsent(typeName[0], k -> new LinkedHashSet<>()).add(typeName[1]);
            }
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> type : byType.entrySet()) {
            java.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (String name : type.getValue()) {
                String symbol = merged.get(type.getKey() + " " + name);
                // A name that is missing from the merged R.txt gets no field.
                if (symbol == null) {
                    continue;
                }
                String[] kindValue = symbol.split("\\|", 2);
                // For int[] styleables the brace initializer from R.txt is used verbatim as the
                // field's array initializer.
                java.append("    public static ").append(kindValue[0]).append(' ').append(name).append(" = ")
                        .append(kindValue[1]).append(";\n");
            }
            java.append("  }\n");
        }
        java.append("}\n");
        // com.example.lib is written to generated-sources/r/com/example/lib/R.java.
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java);
    }
}
