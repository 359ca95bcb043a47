/*
 * Packs the app's and its libraries' Android resources into target/app.ap_ so that the ids in the
 * checked-in R.java stay valid. The whole job is a fixed series of file-based steps run from main.
 * First the AARs are unpacked through desempacotar, extrair and corrigirValores. Then every res
 * tree is scanned for new ids and the app's res for defined names, producing ids.xml and
 * public.xml in res-gerado. After aapt runs, trocarTipos swaps type 0x01 with a spare type id in
 * the binary table, the binary XML files and R.txt, so R.txt is read for final ids only after that
 * call. The steps share nothing but the files under the target directory.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (run by exec-maven-plugin as a single-file program):
 * unpacks the AARs that dependency:build-classpath listed, puts their classes into target/classes
 * (test-only AARs into target/test-classes), compiles res/ with Debian's aapt into target/app.ap_
 * with R.java's ids pinned, and writes the libraries' R classes into target/generated-sources/r.
 *
 * Args: basedir targetDir framework-res.apk
 */
public class PrepararAndroid {
    /**
     * Matches only non-final int fields written on one line, such as "public static int app_name =
     * 0x7f0b0001;"; int[] fields never match.
     */
    static final Pattern R_FIELD = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+);");
    static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Captures the name after @+id/, dots included, so "@+id/btn.ok" yields "btn.ok".
     */
    static final Pattern NEW_ID = Pattern.compile("@\\+id/([\\w.]+)");
    /**
     * Group 1 is the tag, group 2 the name attribute, and group 3 the type attribute, which is
     * captured only when it appears after name within the same tag.
     */
    static final Pattern VALUE_NAME = Pattern.compile("<(\\w+)[^>]*?\\bname=\"([^\"]+)\"[^>]*?(?:type=\"(\\w+)\")?");
    /**
     * Library R classes are not written for this package, because its R.java already sits under
     * src/main/java and is read by main.
     */
    static final String APP_PACKAGE = "com.belrinor.bluetvplus";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        // A missing or blank list file gives an empty list.
        List<Path> mainAars = lerLista(target.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(lerLista(target.resolve("aars-test.txt")));
        // An AAR listed in both lists is unpacked only into target/classes.
        testAars.removeAll(mainAars);

        Path aarsDir = target.resolve("aars");
        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libRtxt = new TreeMap<>();
        for (Path aar : mainAars) {
            Path dir = desempacotar(aar, aarsDir, target.resolve("classes"));
            // Only non-empty res directories are later passed to aapt with -S.
            if (Files.isDirectory(dir.resolve("res")) && Files.list(dir.resolve("res")).findAny().isPresent()) {
                libRes.add(dir.resolve("res"));
            }
            String pkg = pacote(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) {
                // With putIfAbsent, the first AAR in list order wins for a given manifest package.
                // The TreeMap makes R classes come out in package order. AARs with no package, or
                // with a missing or empty R.txt, get no R class.
                libRtxt.putIfAbsent(pkg, dir.resolve("R.txt"));
            }
        }
        // Test AARs contribute classes only; their res and R.txt are not used.
        for (Path aar : testAars) desempacotar(aar, aarsDir, target.resolve("test-classes"));

        Path appRes = base.resolve("src/main/res");
        Path gerado = target.resolve("res-gerado");
        // Clearing first keeps files from a previous run out of aapt's input.
        apagar(gerado);
        Files.createDirectories(gerado.resolve("values"));

        // ids.xml: every @+id of every layout, so that no @id reference comes before its definition.
        Set<String> ids = new TreeSet<>();
        List<Path> todasRes = new ArrayList<>();
        // The app's res comes first, then the libraries'; ids are merged into one sorted,
        // de-duplicated set.
        todasRes.add(appRes);
        todasRes.addAll(libRes);
        for (Path res : todasRes) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    // Every XML file in the tree is searched as plain text, values files included.
                    Matcher m = NEW_ID.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet order makes ids.xml identical across runs with the same inputs.
        for (String id : ids) idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(gerado.resolve("values/ids.xml"), idsXml.append("</resources>\n"));

        // public.xml: R.java's ids for what the app's res defines; anim goes to a spare type first.
        Map<String, Map<String, Integer>> rJava = lerRJava(base.resolve("src/main/java/com/belrinor/bluetvplus/R.java"));
        // Ids found anywhere, including in library layouts, count as app-defined, so their R.java
        // values get pinned too.
        Map<String, Set<String>> definidos = definidosNoApp(appRes);
        definidos.computeIfAbsent("id", k -> new TreeSet<>()).addAll(ids);
        int maiorTipo = 0;
        for (String tipo : rJava.keySet()) {
            // Only types other than anim that have at least one name defined in the app's res
            // affect the highest type byte.
            if (tipo.equals("anim") || !rJava.get(tipo).keySet().stream().anyMatch(n -> contem(definidos, tipo, n))) continue;
            // The type byte is the third byte of the id; for example, 0x7f0c0012 gives 0x0c.
            for (int id : rJava.get(tipo).values()) maiorTipo = Math.max(maiorTipo, (id >> 16) & 0xff);
        }
        // With a highest type of 0x0c, anim is pinned at 0x0d, which no other pinned type uses.
        int tipoTemp = maiorTipo + 1;
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (var tipo : rJava.entrySet()) {
            for (var campo : tipo.getValue().entrySet()) {
                String nome = campo.getKey();
                // Only names the app's res defines get a public entry; the rest of R.java is
                // ignored.
                if (!contem(definidos, tipo.getKey(), nome)) continue;
                // R.java style fields use underscores where the resource name has dots, so the
                // dotted name is looked up: "Theme_App" gives "Theme.App". contem has already
                // found a match, so findFirst has a value.
                if (tipo.getKey().equals("style")) nome = definidos.get("style").stream()
                        .filter(n -> n.replace('.', '_').equals(campo.getKey())).findFirst().get();
                int id = campo.getValue();
                // The package byte and the entry bits are kept and only the type byte is replaced:
                // 0x7f010003 with tipoTemp 0x0d becomes 0x7f0d0003.
                if (tipo.getKey().equals("anim")) id = (id & 0xff00ffff) | (tipoTemp << 16);
                pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tipo.getKey(), nome, id));
            }
        }
        Files.writeString(gerado.resolve("values/public.xml"), pub.append("</resources>\n"));

        // aapt
        Path rDir = target.resolve("aapt-r");
        apagar(rDir);
        Files.createDirectories(rDir);
        Path apk = target.resolve("app.ap_");
        // -J and --output-text-symbols both write into rDir, producing R.java and R.txt. aapt
        // gives the first -S directory precedence, so the app's res beats the libraries'.
        // --auto-add-overlay lets the later directories add names the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-F", apk.toString(), "-J", rDir.toString(), "--output-text-symbols", rDir.toString(),
                "-S", appRes.toString(), "-S", gerado.toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt falhou");

        // After this, entries aapt placed under tipoTemp (the anim entries pinned above) carry
        // type 0x01, and whatever it placed under 0x01 carries tipoTemp.
        trocarTipos(apk, rDir.resolve("R.txt"), 0x01, tipoTemp);

        // R classes of the library packages, with the final ids.
        Map<String, String> finais = new HashMap<>();
        for (String linha : Files.readAllLines(rDir.resolve("R.txt"))) {
            // R.txt lines read "int type name value" or "int[] styleable name { ... }". The limit
            // of 4 keeps a braced array intact as one value, so "int id btn_ok 0x7f0d0001" maps
            // "id btn_ok" to "0x7f0d0001".
            String[] c = linha.split(" ", 4);
            if (c.length == 4) finais.put(c[1] + " " + c[2], c[3]);
        }
        Path rOut = target.resolve("generated-sources/r");
        // Clearing first means a removed library leaves no R.java behind.
        apagar(rOut);
        for (var lib : libRtxt.entrySet()) {
            if (lib.getKey().equals(APP_PACKAGE)) continue;
            escreverR(lib.getKey(), lib.getValue(), finais, rOut);
        }
    }

    /**
     * Missing types give an empty set and therefore false. Style names match after dots become
     * underscores, and every other type needs an exact name.
     */
    static boolean contem(Map<String, Set<String>> definidos, String tipo, String campo) {
        Set<String> nomes = definidos.getOrDefault(tipo, Set.of());
        if (tipo.equals("style")) return nomes.stream().anyMatch(n -> n.replace('.', '_').equals(campo));
        return nomes.contains(campo);
    }

    static List<Path> lerLista(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        // The list is split on the platform's path separator, as the classpath lists are written;
        // the trim drops the trailing newline.
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /** Unzips an AAR (once), copies its classes.jar and libs/*.jar contents into classesDir. */
    static Path desempacotar(Path aar, Path aarsDir, Path classesDir) throws IOException {
        // The unpack directory is named after the AAR file name without ".aar".
        String nome = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarsDir.resolve(nome);
        // The marker is written only after extraction and value fixes finish, so an interrupted
        // unpack has no marker and is wiped and redone next run.
        Path feito = dir.resolve(".feito");
        if (!Files.exists(feito)) {
            apagar(dir);
            extrair(Files.newInputStream(aar), dir, n -> true);
            corrigirValores(dir.resolve("res"));
            Files.writeString(feito, "");
        }
        // Jar contents are copied on every run, even when the AAR itself was already unpacked.
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Manifests and multi-release version folders are skipped; a class present in several
            // jars ends up with the copy from the last jar listed.
            extrair(Files.newInputStream(jar), classesDir, n -> !n.equals("META-INF/MANIFEST.MF") && !n.startsWith("META-INF/versions/"));
        }
        return dir;
    }

    interface Filtro { boolean aceita(String nome); }

    static void extrair(InputStream in, Path destino, Filtro filtro) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filtro.aceita(e.getName())) continue;
                // Entries whose normalised path leaves destino, such as "../x", are skipped.
                Path f = destino.resolve(e.getName()).normalize();
                if (!f.startsWith(destino)) continue;
                Files.createDirectories(f.getParent());
                // Files.copy reads only the current entry's bytes from the zip stream.
                Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the values syntax that aapt v1 rejects. */
    static void corrigirValores(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside values* folders are touched, for example values/ and
            // values-v21/.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f), y = x;
                // For example, <id name="foo"/> becomes <item type="id" name="foo"/>; the next
                // pattern handles the open-and-close form.
                y = y.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                y = y.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // The format attribute is dropped from android: attrs, in either attribute order.
                y = y.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                y = y.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                // Dimens whose text ends in %, such as <dimen name="w">50%</dimen>, become <item
                // name="w" type="dimen">50%</item>.
                y = y.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                // Files are rewritten only when a pattern actually changed them.
                if (!y.equals(x)) Files.writeString(f, y);
            }
        }
    }

    static String pacote(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." found in the manifest text; null means the AAR's R.txt is
        // ignored.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static Map<String, Map<String, Integer>> lerRJava(Path rJava) throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        String tipo = null;
        for (String linha : Files.readAllLines(rJava)) {
            Matcher c = R_CLASS.matcher(linha), f = R_FIELD.matcher(linha);
            // A field belongs to the most recent class header; closing braces are not tracked, and
            // fields before any header are dropped.
            if (c.find()) tipo = c.group(1);
            else if (f.find() && tipo != null) {
                // parseUnsignedInt reads the 8 hex digits as an unsigned value, so ids at or above
                // 0x80000000 do not overflow.
                r.computeIfAbsent(tipo, k -> new TreeMap<>()).put(f.group(1), Integer.parseUnsignedInt(f.group(2).substring(2), 16));
            }
        }
        return r;
    }

    /** Names of the resources that the app's own res/ defines, by type. */
    static Map<String, Set<String>> definidosNoApp(Path res) throws IOException {
        Map<String, Set<String>> d = new HashMap<>();
        if (!Files.isDirectory(res)) return d;
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                // The type is the folder name before the first dash: "drawable-hdpi" gives
                // "drawable".
                String tipo = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> s = Files.list(dir)) {
                    for (Path f : s.collect(Collectors.toList())) {
                        // Everything from the first dot is cut, so "ic_logo.9.png" gives
                        // "ic_logo".
                        String nome = f.getFileName().toString().replaceAll("\\..*$", "");
                        if (!tipo.equals("values")) {
                            d.computeIfAbsent(tipo, k -> new TreeSet<>()).add(nome);
                            continue;
                        }
                        Matcher m = VALUE_NAME.matcher(Files.readString(f));
                        while (m.find()) {
                            // <item> takes its type from the type attribute; any other tag is its
                            // own type, so <string name="x"> gives string/x.
                            String tag = m.group(1), t = tag.equals("item") ? m.group(3) : tag;
                            // <item> tags without a type, <attr> tags and the root <resources> tag
                            // are skipped.
                            if (t == null || tag.equals("attr") || tag.equals("resources")) continue;
                            if (t.equals("declare-styleable")) t = "styleable";
                            // For example, <string-array name="x"> is recorded as array/x.
                            if (t.equals("string-array") || t.equals("integer-array")) t = "array";
                            d.computeIfAbsent(t, k -> new TreeSet<>()).add(m.group(2));
                        }
                    }
                }
            }
        }
        return d;
    }

    static void escreverR(String pkg, Path rTxt, Map<String, String> finais, Path out) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String linha : Files.readAllLines(rTxt)) {
            String[] c = linha.split(" ", 4);
            if (c.length < 4) continue;
            // Each library entry takes its value from the app's final R.txt; entries missing there
            // are left out of the library's R class.
            String valor = finais.get(c[1] + " " + c[2]);
            if (valor == null) continue;
            StringBuilder sb = classes.computeIfAbsent(c[1], k -> new StringBuilder());
            // Arrays are written final and plain ints non-final. The TreeMap sorts the inner
            // classes by type name.
            if (c[0].equals("int[]")) sb.append("    public static final int[] ").append(c[2]).append(" = ").append(valor).append(";\n");
            else sb.append("    public static int ").append(c[2]).append(" = ").append(valor).append(";\n");
        }
        StringBuilder j = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (var c : classes.entrySet()) {
            j.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        }
        // For example, package a.b gives out/a/b/R.java.
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, j.append("}\n"));
    }

    // ---- exchange of two type ids (aapt v1 insists that type 0x01 is attr) ----

    static int trocar(int ref, int a, int b) {
        // Only references into package 0x7f change: with a=0x01 and b=0x0d, 0x7f010005 becomes
        // 0x7f0d0005, 0x7f0d0002 becomes 0x7f010002, and 0x01010000 stays as it is.
        if ((ref >>> 24) != 0x7f) return ref;
        int t = (ref >> 16) & 0xff;
        if (t == a) return (ref & 0xff00ffff) | (b << 16);
        if (t == b) return (ref & 0xff00ffff) | (a << 16);
        return ref;
    }

    static void trocarValor(ByteBuffer bb, int pos, int a, int b) {
        // pos points at an 8-byte value record with the data type at +3 and the 32-bit data at +4.
        // Only data types 1, 2, 7 and 8 have their data run through trocar.
        int tipo = bb.get(pos + 3) & 0xff;
        if (tipo == 1 || tipo == 2 || tipo == 7 || tipo == 8) bb.putInt(pos + 4, trocar(bb.getInt(pos + 4), a, b));
    }

    static void trocarTipos(Path apk, Path rTxt, int a, int b) throws IOException {
        Map<String, byte[]> entradas = new LinkedHashMap<>();
        Map<String, Integer> metodos = new HashMap<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Every entry is held in memory in zip order with its compression method, and the
                // byte arrays are patched in place through ByteBuffer.wrap.
                try (InputStream in = zip.getInputStream(e)) { entradas.put(e.getName(), in.readAllBytes()); }
                metodos.put(e.getName(), e.getMethod());
            }
        }
        for (var e : entradas.entrySet()) {
            ByteBuffer bb = ByteBuffer.wrap(e.getValue()).order(ByteOrder.LITTLE_ENDIAN);
            if (e.getKey().equals("resources.arsc")) trocarArsc(bb, a, b);
            else if (e.getKey().endsWith(".xml") && bb.limit() > 8 && bb.getShort(0) == 0x0003) trocarXml(bb, a, b);
        }
        // The apk is rewritten in place with the same entry order.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (var e : entradas.entrySet()) {
                ZipEntry z = new ZipEntry(e.getKey());
                // STORED entries need their size and CRC set before putNextEntry; other entries
                // use the stream's default compression.
                if (metodos.get(e.getKey()) == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    z.setMethod(ZipEntry.STORED);
                    z.setSize(e.getValue().length);
                    z.setCrc(crc.getValue());
                }
                out.putNextEntry(z);
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        // Every 8-digit hex value in R.txt, including those inside int[] braces, goes through
        // trocar, so R.txt agrees with the patched table.
        Pattern hex = Pattern.compile("0x[0-9a-fA-F]{8}");
        List<String> linhas = new ArrayList<>();
        for (String linha : Files.readAllLines(rTxt)) {
            Matcher m = hex.matcher(linha);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                int v = Integer.parseUnsignedInt(m.group().substring(2), 16);
                m.appendReplacement(sb, String.format("0x%08x", trocar(v, a, b)));
            }
            m.appendTail(sb);
            linhas.add(sb.toString());
        }
        Files.write(rTxt, linhas);
    }

    static void trocarArsc(ByteBuffer bb, int a, int b) {
        // Each chunk starts with a 16-bit type, a 16-bit header size and a 32-bit total size; the
        // walk starts after the table header and jumps by chunk size.
        int headerSize = bb.getShort(2) & 0xffff;
        int pos = headerSize;
        while (pos < bb.limit()) {
            int tipo = bb.getShort(pos) & 0xffff, size = bb.getInt(pos + 4);
            if (tipo == 0x0200) trocarPacote(bb, pos, a, b);
            pos += size;
        }
    }

    static void trocarPacote(ByteBuffer bb, int pkg, int a, int b) {
        // Packages whose id at +8 is not 0x7f are left untouched.
        if (bb.getInt(pkg + 8) != 0x7f) return;
        int header = bb.getShort(pkg + 2) & 0xffff, size = bb.getInt(pkg + 4);
        // The type-strings offset follows the id and a 256-byte name field.
        int typeStrings = pkg + bb.getInt(pkg + 8 + 4 + 256);
        // The type string pool is in type id order: exchange the offsets of entries a-1 and b-1.
        int poolHeader = bb.getShort(typeStrings + 2) & 0xffff;
        // Type ids start at 1, so type a's name is pool index a-1; swapping the two offsets swaps
        // the names shown for the two types.
        int oa = typeStrings + poolHeader + 4 * (a - 1), ob = typeStrings + poolHeader + 4 * (b - 1);
        int va = bb.getInt(oa);
        bb.putInt(oa, bb.getInt(ob));
        bb.putInt(ob, va);
        int pos = pkg + header;
        while (pos < pkg + size) {
            int tipo = bb.getShort(pos) & 0xffff, chunk = bb.getInt(pos + 4);
            // Chunks of both kinds carry their type id byte at +8, and that byte is swapped.
            if (tipo == 0x0202 || tipo == 0x0201) {
                int id = bb.get(pos + 8) & 0xff;
                if (id == a) bb.put(pos + 8, (byte) b);
                else if (id == b) bb.put(pos + 8, (byte) a);
            }
            if (tipo == 0x0201) trocarEntradas(bb, pos, a, b);
            pos += chunk;
        }
    }

    static void trocarEntradas(ByteBuffer bb, int chunk, int a, int b) {
        int header = bb.getShort(chunk + 2) & 0xffff;
        // count and entriesStart sit at +12 and +16, and a table of count 4-byte entry offsets
        // follows the header.
        int count = bb.getInt(chunk + 12), entriesStart = bb.getInt(chunk + 16);
        for (int i = 0; i < count; i++) {
            int off = bb.getInt(chunk + header + 4 * i);
            // An offset of -1 means the slot has no entry.
            if (off == -1) continue;
            int e = chunk + entriesStart + off;
            int eSize = bb.getShort(e) & 0xffff, flags = bb.getShort(e + 2) & 0xffff;
            // Without flag bit 0x0001, a single value follows the entry header.
            if ((flags & 0x0001) == 0) {
                trocarValor(bb, e + eSize, a, b);
                continue;
            }
            // With the flag set, the parent reference at +8 and the count at +12 are followed by
            // count 12-byte items: a 4-byte name reference, then an 8-byte value. For example, a
            // style with parent 0x7f0d0004 and two items has its parent and both item names and
            // values passed through the swap.
            bb.putInt(e + 8, trocar(bb.getInt(e + 8), a, b));
            int n = bb.getInt(e + 12);
            int m = e + eSize;
            for (int k = 0; k < n; k++, m += 12) {
                bb.putInt(m, trocar(bb.getInt(m), a, b));
                trocarValor(bb, m + 4, a, b);
            }
        }
    }

    static void trocarXml(ByteBuffer bb, int a, int b) {
        int pos = bb.getShort(2) & 0xffff;
        while (pos < bb.limit()) {
            int tipo = bb.getShort(pos) & 0xffff, header = bb.getShort(pos + 2) & 0xffff, size = bb.getInt(pos + 4);
            if (tipo == 0x0180) {
                // Chunks of type 0x0180 hold a plain array of 4-byte ids, and every one is
                // swapped.
                for (int i = pos + header; i < pos + size; i += 4) bb.putInt(i, trocar(bb.getInt(i), a, b));
            } else if (tipo == 0x0102) {
                int ext = pos + header;
                // For 0x0102 chunks, the attribute start, attribute size and count sit at +8, +10
                // and +12 past the header. Each attribute's value record is 12 bytes into it.
                int attrStart = bb.getShort(ext + 8) & 0xffff, attrSize = bb.getShort(ext + 10) & 0xffff;
                int count = bb.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) trocarValor(bb, ext + attrStart + i * attrSize + 12, a, b);
            } else if (tipo == 0x0104) {
                // For 0x0104 chunks, the value record sits 4 bytes after the header.
                trocarValor(bb, pos + header + 4, a, b);
            }
            pos += size;
        }
    }

    static void apagar(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directory, so each directory is
            // empty when deleted; a missing path does nothing.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
