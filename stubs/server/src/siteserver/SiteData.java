// Stand-in replacement for the kiosk's site server, written from the app's callers: the in-memory store.
// Loads the sectioned data file, generates the placeholder images, and offers small table helpers.
package siteserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Data file format: "[section]" line, then a header line of column names, then rows; cells are separated by "|"
 * and trimmed; "#" starts a comment line. A "day" column is an offset from today (0 today, -1 yesterday) and is
 * turned into a "date" column (yyyy-MM-dd); "in"/"out" (HH:mm:ss) become "in_time"/"out_time" on that date.
 */
final class SiteData {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String NO_TIME = "0000-00-00 00:00:00";

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** Image name -> bytes, served under /images/. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int uploads;

    static SiteData load(Path file) throws IOException {
        SiteData data = new SiteData();
        String section = null;
        String[] header = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                section = t.substring(1, t.length() - 1).trim();
                header = null;
                continue;
            }
            String[] cells = t.split("\\|", -1);
            if (header == null) {
                header = cells;
                for (int i = 0; i < header.length; i++) header[i] = header[i].trim();
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i], i < cells.length ? cells[i].trim() : "");
            data.table(section).add(row);
        }
        LocalDate today = LocalDate.now();
        for (List<Map<String, String>> rows : data.tables.values()) {
            for (Map<String, String> r : rows) {
                if (!r.containsKey("day")) continue;
                String date = today.plusDays(Long.parseLong(r.remove("day"))).toString();
                r.put("date", date);
                if (r.containsKey("in")) r.put("in_time", at(date, r.remove("in")));
                if (r.containsKey("out")) r.put("out_time", at(date, r.remove("out")));
                if (r.containsKey("time")) r.put("created_time", at(date, r.remove("time")));
            }
        }
        for (Map<String, String> img : data.table("images")) {
            data.images.put(img.get("name"), placeholder(img.get("name"), Color.decode(img.get("colour"))));
        }
        return data;
    }

    private static String at(String date, String hms) {
        return hms.isEmpty() ? "" : date + " " + (hms.length() == 5 ? hms + ":00" : hms);
    }

    /** A small solid-colour picture; the format follows the name's extension (png, jpg, gif). */
    static byte[] placeholder(String name, Color colour) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String format = ext.equals("jpg") ? "jpeg" : ext;
        BufferedImage img = new BufferedImage(96, 96,
                format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, out)) throw new IOException("no image writer for " + name);
        return out.toByteArray();
    }

    /** Stores uploaded picture bytes under a new name (extension from the bytes' magic) and returns the name. */
    synchronized String storeUpload(String prefix, byte[] bytes) {
        String head = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1);
        String ext = head.startsWith("\u0089PNG") ? ".png" : head.startsWith("GIF") ? ".gif" : ".jpg";
        String name = prefix + "_" + (++uploads) + ext;
        images.put(name, bytes);
        return name;
    }

    List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of a table whose columns equal the given key/value pairs. */
    List<Map<String, String>> where(String table, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        outer:
        for (Map<String, String> r : table(table)) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(value(r, kv[i]))) continue outer;
            out.add(r);
        }
        return out;
    }

    Map<String, String> find(String table, String... kv) {
        List<Map<String, String>> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    Map<String, String> add(String table, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        table(table).add(r);
        return r;
    }

    /** One more than the highest numeric id in the column, and at least {@code first}. */
    String nextId(String table, String column, int first) {
        int max = first - 1;
        for (Map<String, String> r : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(value(r, column)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    static String value(Map<String, String> r, String column) {
        String v = r == null ? null : r.get(column);
        return v == null ? "" : v;
    }

    static String now() {
        return LocalDateTime.now().format(TS);
    }

    static String today() {
        return LocalDate.now().toString();
    }
}
