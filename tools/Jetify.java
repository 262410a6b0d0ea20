/*
 * Builds a lookup of old-to-new names from the map file, then streams every entry of the input jar
 * through it. The lookup holds both slash and dot forms and is compiled into a single regex. Class
 * files get their constant pool strings rewritten, and every entry path is renamed with the same
 * pattern. The static pattern and map must be filled by main before rewrite runs. Support names
 * left after rewriting are collected and printed at the end.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Turns support-library names into their androidx names in a jar's class files (java Jetify.java MAP IN OUT).
 * Only CONSTANT_Utf8 entries of each constant pool are rewritten, so no index changes. A map line is
 * "old new" in slash form; a name ending in '/' is a package, any other a class (its inner classes too).
 */
public class Jetify {
    static Pattern pattern;
    static Map<String, String> map = new HashMap<>();
    static Set<String> unmapped = new TreeSet<>();

    public static void main(String[] args) throws IOException {
        List<String> keys = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] p = line.trim().split("\\s+");
            if (p.length != 2) continue;
            // Each pair is stored twice: once in slash form and once in dot form, so names written
            // either way are caught.
            for (String[] f : new String[][]{{p[0], p[1]}, {p[0].replace('/', '.'), p[1].replace('/', '.')}}) {
                map.put(f[0], f[1]);
                keys.add(f[0]);
            }
        }
        // Longest keys come first so the alternation prefers a class key over its shorter package
        // key.
        keys.sort((a, b) -> b.length() - a.length());
        StringBuilder re = new StringBuilder();
        for (String k : keys) {
            if (re.length() > 0) re.append('|');
            // Class keys reject a following identifier character, so "x/Foo" skips "x/FooBar" but
            // still matches "x/Foo$Inner".
            re.append(Pattern.quote(k)).append(k.endsWith("/") || k.endsWith(".") ? "" : "(?![A-Za-z0-9_])");
        }
        pattern = Pattern.compile(re.toString());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[1]));
             ZipOutputStream out = new ZipOutputStream(buf)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                out.putNextEntry(new ZipEntry(pattern.matcher(e.getName()).replaceAll(m -> map.get(m.group()))));
                out.write(data);
            }
        }
        // The whole output jar stays in memory and is written only after the input is fully read.
        Files.write(Paths.get(args[2]), buf.toByteArray());
        for (String u : unmapped) System.out.println("jetify: unmapped " + u);
    }

    static byte[] rewrite(byte[] cls) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(cls));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The pool count is one more than the number of slots used, so the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the same length-prefixed modified UTF-8 as
                    // CONSTANT_Utf8, so a changed string gets its new length written
                    // automatically.
                    String s = pattern.matcher(in.readUTF()).replaceAll(m -> Matcher.quoteReplacement(map.get(m.group())));
                    Matcher left = Pattern.compile("android[/.]support[/.][A-Za-z0-9_/.$]+").matcher(s);
                    while (left.find()) unmapped.add(left.group());
                    out.writeUTF(s);
                    continue;
                // Long and Double entries occupy two pool slots, so the loop skips one.
                case 5: case 6: size = 8; i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
                case 15: size = 3; break;
                // The two-byte entries include Class, String and MethodType.
                default: size = 2;
            }
            out.write(in.readNBytes(size));
        }
        // The rest of the class refers to the pool only by index, so it is copied unchanged.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }
}
