/*
 * Build step of tools/android-res.sh (run as `java MergeResourcePackage.java APP.ap_ EXTRA.ap_`): adds the
 * resource package of EXTRA.ap_ (linked by aapt2 with its own package id, e.g. 0x04 for the push rings) to
 * APP.ap_ as a second package of the same resource table, and copies EXTRA's res/ files in, stored, so that
 * Resources.openRawResourceFd reaches them. APP.ap_ is rewritten in place.
 * The table's global string pool is shared: EXTRA's strings are appended to APP's and EXTRA's string
 * values are renumbered; APP's own bytes stay as they are.
 */
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class MergeResourcePackage {
    static final int STRING_POOL = 0x0001, TABLE = 0x0002, PACKAGE = 0x0200, TYPE = 0x0201;
    static final int UTF8 = 0x100, SORTED = 0x1, TYPE_STRING = 0x03;

    public static void main(String[] args) throws Exception {
        Path app = Path.of(args[0]);
        Map<String, byte[]> appFiles = unzip(app), extraFiles = unzip(Path.of(args[1]));
        Map<String, Boolean> stored = new LinkedHashMap<>();
        try (ZipFile z = new ZipFile(app.toFile())) {
            // Records whether each entry of APP was stored or deflated, so the rewritten archive
            // keeps each original entry's method and only the merged table and the added res/
            // files are forced to stored.
            Collections.list(z.entries()).forEach(e -> stored.put(e.getName(), e.getMethod() == ZipEntry.STORED));
        }
        appFiles.put("resources.arsc", merge(appFiles.get("resources.arsc"), extraFiles.get("resources.arsc")));
        stored.put("resources.arsc", true);
        extraFiles.forEach((name, data) -> {
            if (name.startsWith("res/")) {
                // A res/ path present in both archives aborts the run instead of letting one file
                // silently replace the other.
                if (appFiles.putIfAbsent(name, data) != null) throw new IllegalStateException("both have " + name);
                stored.put(name, true);
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : appFiles.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                // ZipOutputStream needs the size, compressed size and CRC-32 of a stored entry
                // before putNextEntry, so they are computed from the full bytes here; deflated
                // entries get these values filled in by the stream.
                if (stored.get(f.getKey())) {
                    CRC32 crc = new CRC32();
                    crc.update(f.getValue());
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(f.getValue().length);
                    e.setCompressedSize(f.getValue().length);
                    e.setCrc(crc.getValue());
                }
                zip.putNextEntry(e);
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        // The whole archive is built in memory and written only after both inputs were fully read,
        // which is what allows APP to be both source and destination.
        Files.write(app, out.toByteArray());
    }

    static Map<String, byte[]> unzip(Path path) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipFile z = new ZipFile(path.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Directory entries are dropped, so the rewritten archive contains only file
                // entries.
                if (!e.isDirectory()) files.put(e.getName(), z.getInputStream(e).readAllBytes());
            }
        }
        return files;
    }

    static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The table of app with extra's packages after its own, one global string pool for both. */
    static byte[] merge(byte[] app, byte[] extra) {
        ByteBuffer a = le(app), x = le(extra);
        if (a.getShort(0) != TABLE || x.getShort(0) != TABLE) throw new IllegalArgumentException("not a resource table");
        // The table header size, read as a short, is used as the offset of the first chunk, which
        // must be the global string pool.
        int aPool = a.getShort(2), xPool = x.getShort(2);
        if (a.getShort(aPool) != STRING_POOL || x.getShort(xPool) != STRING_POOL) throw new IllegalArgumentException("no string pool first");
        // Extra's string index i becomes shift + i once its strings follow app's; for example,
        // with 50 app strings, extra's string 3 becomes 53.
        int shift = a.getInt(aPool + 8);
        List<String> added = strings(x, xPool);
        byte[] pool = appendStrings(app, aPool, added);
        ByteArrayOutputStream packages = new ByteArrayOutputStream();
        // Everything after app's pool, which holds app's packages, is copied byte for byte behind
        // the new pool.
        int aAfter = aPool + a.getInt(aPool + 4);
        packages.write(app, aAfter, app.length - aAfter);
        // Chunks after extra's pool are walked by their size field; non-package chunks are
        // skipped, and each package is renumbered on a private copy before being appended.
        for (int at = xPool + x.getInt(xPool + 4); at < extra.length; at += x.getInt(at + 4)) {
            if (x.getShort(at) != PACKAGE) continue;
            byte[] pkg = new byte[x.getInt(at + 4)];
            System.arraycopy(extra, at, pkg, 0, pkg.length);
            renumberStrings(le(pkg), shift);
            packages.write(pkg, 0, pkg.length);
        }
        ByteBuffer table = ByteBuffer.allocate(12 + pool.length + packages.size()).order(ByteOrder.LITTLE_ENDIAN);
        // The new 12-byte table header holds the type, a header size of 12, the total size and the
        // sum of both tables' package counts.
        table.putShort((short) TABLE).putShort((short) 12).putInt(table.capacity())
            .putInt(a.getInt(8) + x.getInt(8)).put(pool).put(packages.toByteArray());
        return table.array();
    }

    static List<String> strings(ByteBuffer b, int pool) {
        int count = b.getInt(pool + 8);
        boolean utf8 = (b.getInt(pool + 16) & UTF8) != 0;
        int start = pool + b.getInt(pool + 20);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The offset array starts at pool plus its header size, and each entry is relative to
            // the strings start.
            int at = start + b.getInt(pool + b.getShort(pool + 2) + 4 * i);
            if (utf8) {
                at += (b.get(at) & 0x80) != 0 ? 2 : 1;                      // length in UTF-16 units
                int len = b.get(at) & 0xff;
                // Lengths of 0x80 and above take two bytes; for example, 0x81 0x05 gives (0x01 <<
                // 8) | 0x05 = 261 bytes.
                if ((len & 0x80) != 0) len = ((len & 0x7f) << 8) | (b.get(++at) & 0xff);
                result.add(new String(b.array(), at + 1, len, StandardCharsets.UTF_8));
            } else {
                int len = b.getShort(at) & 0xffff;
                // A length with the top bit set continues into a second 16-bit word, and the
                // string occupies 2 * len bytes.
                if ((len & 0x8000) != 0) len = ((len & 0x7fff) << 16) | (b.getShort(at += 2) & 0xffff);
                result.add(new String(b.array(), at + 2, 2 * len, StandardCharsets.UTF_16LE));
            }
        }
        return result;
    }

    /** app's global pool with the added strings after its own (styles keep their offsets). */
    static byte[] appendStrings(byte[] app, int pool, List<String> added) {
        ByteBuffer b = le(app);
        int headerSize = b.getShort(pool + 2), size = b.getInt(pool + 4), count = b.getInt(pool + 8);
        int styles = b.getInt(pool + 12), flags = b.getInt(pool + 16);
        int stringsStart = b.getInt(pool + 20), stylesStart = b.getInt(pool + 24);
        boolean utf8 = (flags & UTF8) != 0;
        // Without styles, the string data runs to the end of the pool chunk.
        int stringsEnd = styles > 0 ? stylesStart : size;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // App's string data is copied first and unchanged, so app's existing offsets stay valid,
        // and each added offset counts from this same base.
        data.write(app, pool + stringsStart, stringsEnd - stringsStart);
        List<Integer> offsets = new ArrayList<>();
        for (String s : added) {
            offsets.add(data.size());
            byte[] bytes = s.getBytes(utf8 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16LE);
            if (utf8) {
                writeLength8(data, s.length());
                writeLength8(data, bytes.length);
                data.write(bytes, 0, bytes.length);
                data.write(0);
            } else {
                int len = s.length();
                // Lengths above 0x7fff become two words, the high bits with 0x8000 and then the
                // low 16 bits; for example, 0x12345 is written as 0x8001 then 0x2345.
                if (len > 0x7fff) writeShort(data, 0x8000 | (len >> 16));
                writeShort(data, len);
                data.write(bytes, 0, bytes.length);
                writeShort(data, 0);
            }
        }
        while (data.size() % 4 != 0) data.write(0);
        int newCount = count + added.size();
        // For example, a 28-byte header with 10 strings, no styles and 3 added strings gives a new
        // strings start of 28 + 4 * 13 = 80.
        int newStringsStart = headerSize + 4 * (newCount + styles);
        int styleBytes = styles > 0 ? size - stylesStart : 0;
        ByteBuffer out = ByteBuffer.allocate(newStringsStart + data.size() + styleBytes).order(ByteOrder.LITTLE_ENDIAN);
        out.put(app, pool, headerSize);
        // The sorted flag is cleared because the appended strings are not placed in sorted order.
        out.putInt(4, out.capacity()).putInt(8, newCount).putInt(16, flags & ~SORTED).putInt(20, newStringsStart)
            .putInt(24, styles > 0 ? newStringsStart + data.size() : 0);
        for (int i = 0; i < count; i++) out.putInt(b.getInt(pool + headerSize + 4 * i));
        for (int off : offsets) out.putInt(off);
        // Style offsets are relative to the styles start, so they are copied unchanged, like the
        // style bytes after the string data.
        for (int i = 0; i < styles; i++) out.putInt(b.getInt(pool + headerSize + 4 * (count + i)));
        out.put(data.toByteArray());
        if (styles > 0) out.put(app, pool + stylesStart, styleBytes);
        return out.array();
    }

    static void writeLength8(ByteArrayOutputStream out, int len) {
        // For example, a length of 300 (0x12C) is written as 0x81 then 0x2C.
        if (len > 0x7f) out.write(0x80 | (len >> 8));
        out.write(len & 0xff);
    }

    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** Adds shift to every global-string value in the package's type chunks (dense entry offsets only). */
    static void renumberStrings(ByteBuffer p, int shift) {
        // Chunks start after the package header, found through its header size field, and are
        // stepped by their size; only type chunks are inspected.
        for (int at = p.getShort(2); at < p.capacity(); at += p.getInt(at + 4)) {
            if (p.getShort(at) != TYPE) continue;
            // This is the type chunk's flags byte; only plain 32-bit offset arrays are handled,
            // where 0xFFFFFFFF marks an absent entry.
            if (p.get(at + 9) != 0) throw new IllegalArgumentException("sparse or 16-bit entry offsets are not handled");
            int headerSize = p.getShort(at + 2), entries = p.getInt(at + 12), start = at + p.getInt(at + 16);
            for (int i = 0; i < entries; i++) {
                int off = p.getInt(at + headerSize + 4 * i);
                if (off == -1) continue;
                int entry = start + off, entrySize = p.getShort(entry) & 0xffff;
                // Flag bit 0x1 marks a map entry, whose map count sits at entry + 12. A simple
                // entry is directly followed by one value after its entrySize bytes.
                if ((p.getShort(entry + 2) & 0x1) == 0) {
                    renumberValue(p, entry + entrySize, shift);
                } else {
                    int maps = p.getInt(entry + 12);
                    // Each map item is 12 bytes, a 4-byte name followed by an 8-byte value, hence
                    // the +4.
                    for (int m = 0; m < maps; m++) renumberValue(p, entry + entrySize + 12 * m + 4, shift);
                }
            }
        }
    }

    static void renumberValue(ByteBuffer p, int value, int shift) {
        // Byte 3 of a value is its data type, and for strings the 4-byte data at +4 is the global
        // pool index that gets shifted.
        if (p.get(value + 3) == TYPE_STRING) p.putInt(value + 4, p.getInt(value + 4) + shift);
    }
}
