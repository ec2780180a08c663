// Stand-ins (for local runs and tests) for the XML and text servers the app reads: the Google Sheets
// list feed (spreadsheets.google.com), the YouVersion Live script (sermon-feed.example), the NET Bible
// API (labs.bible.org) and the MailChimp campaign archive (campaign-archive.example). Each answer is
// built from the data folder: sheets/<key>.csv, live/<group>/<event id>.txt, bible.txt,
// newsletter/<user>/<list id>.txt.
package standin;

import static standin.StandIns.*;

import com.sun.net.httpserver.HttpExchange;
import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

/**
 * Answers four read-only feeds from files under the data folder: each handler checks the path and
 * query, builds the whole XML, HTML or RSS body in a StringBuilder, and sends it in one send call,
 * or answers 404 or 400 when the file or parameters are missing.
 */
final class Feeds {
    /** /feeds/list/<key>/default/public/full: the sheet's rows as Atom entries, one gsx: element per column. */
    static void sheet(HttpExchange x, String p, Map<String, String> q) throws Exception {
        Matcher m = Pattern.compile("/feeds/list/([^/]+)/(default|od6)/public/full/?").matcher(p);
        File f = m.matches() ? file("sheets", m.group(1) + ".csv") : null;
        if (f == null) { send(x, 404, "text/plain", "Not found"); return; }
        List<List<String>> rows = csv(read(f));
        List<String> cols = new ArrayList<>();
        for (String c : rows.get(0)) cols.add(c.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.-]", ""));
        int end = 1; // like Google, the list stops at the first blank row
        while (end < rows.size() && !String.join("", rows.get(end)).isBlank()) end++;
        int start = num(q.get("start-index"), 1), max = num(q.get("max-results"), Integer.MAX_VALUE);
        String self = "https://spreadsheets.google.com/feeds/list/" + m.group(1) + "/od6/public/full";
        String updated = Instant.ofEpochMilli(f.lastModified()).toString();
        StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:openSearch='http://a9.com/-/spec/opensearchrss/1.0/' xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>"
            + "<id>" + self + "</id><updated>" + updated + "</updated><title type='text'>Sheet1</title>"
            + "<openSearch:totalResults>" + (end - 1) + "</openSearch:totalResults><openSearch:startIndex>" + start + "</openSearch:startIndex>\n");
        for (int r = start; r < end && r - start < max; r++) {
            List<String> row = rows.get(r);
            StringBuilder content = new StringBuilder(), cells = new StringBuilder();
            for (int c = 0; c < cols.size(); c++) {
                String v = c < row.size() ? row.get(c) : "";
                cells.append("<gsx:").append(cols.get(c)).append('>').append(esc(v)).append("</gsx:").append(cols.get(c)).append('>');
                if (c > 0 && !v.isEmpty()) content.append(content.length() > 0 ? ", " : "").append(cols.get(c)).append(": ").append(v);
            }
            b.append("<entry><id>").append(self).append("/r").append(r).append("</id><updated>").append(updated)
                .append("</updated><title type='text'>").append(esc(row.get(0))).append("</title><content type='text'>")
                .append(esc(content)).append("</content>").append(cells).append("</entry>\n");
        }
        send(x, 200, "application/atom+xml", b.append("</feed>").toString());
    }

    static List<List<String>> csv(String s) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder c = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (quoted && ch == '"' && i + 1 < s.length() && s.charAt(i + 1) == '"') c.append(s.charAt(i++));
            else if (ch == '"') quoted = !quoted;
            else if (quoted || (ch != ',' && ch != '\n' && ch != '\r')) c.append(ch);
            else if (ch != '\r') {
                row.add(c.toString());
                c.setLength(0);
                if (ch == '\n') { rows.add(row); row = new ArrayList<>(); }
            }
        }
        if (c.length() > 0 || !row.isEmpty()) { row.add(c.toString()); rows.add(row); }
        return rows;
    }

    /** youversion_live.php: mode=listEvents&yv_group=G lists live/G/*.txt; mode=getEvent&yv_event=ID renders one. */
    static void live(HttpExchange x, String p, Map<String, String> q) throws Exception {
        String mode = q.getOrDefault("mode", ""), group = q.getOrDefault("yv_group", ""), id = q.getOrDefault("yv_event", "");
        File root = file("live");
        if (!p.equals("/yvl/youversion_live.php") || root == null) { send(x, 404, "text/plain", "Not found"); return; }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (mode.equals("listEvents") && !group.isEmpty()) {
            File dir = file("live", group);
            File[] events = dir == null ? new File[0] : dir.listFiles((d, n) -> n.endsWith(".txt"));
            Arrays.sort(events);
            b.append("<events>\n");
            for (File f : events)
                b.append("<event id=\"").append(esc(f.getName().replace(".txt", ""))).append("\" name=\"").append(esc(event(f).get(0)[1])).append("\"/>\n");
            b.append("</events>");
        } else if (mode.equals("getEvent") && !id.isEmpty()) {
            File f = null;
            for (File dir : root.listFiles(File::isDirectory)) f = f != null ? f : file("live", dir.getName(), id + ".txt");
            if (f == null) { send(x, 404, "text/xml", b + "<error>No such event</error>"); return; }
            b.append("<event id=\"").append(esc(id)).append("\">\n");
            for (String[] l : event(f))
                b.append(l.length < 3 ? "<" + l[0] + ">" + esc(l[1]) + "</" + l[0] + ">\n"
                    : "<note type=\"" + l[0] + "\"><header>" + esc(l[1]) + "</header><content>" + esc(l[2]) + "</content></note>\n");
            b.append("</event>");
        } else { send(x, 400, "text/xml", b + "<error>Unknown mode</error>"); return; }
        send(x, 200, "text/xml", b.toString());
    }

    /** An event file's lines: "title|...", "date|...", then "notes|header|content" or "bible|header|reference". */
    private static List<String[]> event(File f) throws Exception {
        List<String[]> l = new ArrayList<>();
        for (String s : Files.readAllLines(f.toPath())) if (s.contains("|")) l.add(s.trim().split("\\s*\\|\\s*", 3));
        return l;
    }

    /** /api/?passage=Book C:V[-V] (or a whole chapter): the verses from bible.txt, as the API's html. */
    static void bible(HttpExchange x, String p, Map<String, String> q) throws Exception {
        // The passage is matched as one book, one chapter and an optional verse range. The type
        // parameter, which makes the real API answer JSON, is ignored here, so the answer is
        // always the html form.
        Matcher ref = Pattern.compile("(.+?)\\s+(\\d+)(?::(\\d+)(?:-(\\d+))?)?").matcher(q.getOrDefault("passage", "").trim());
        if (!p.startsWith("/api") || !ref.matches()) { send(x, 400, "text/plain", "Give a passage, e.g. John 3:16-17"); return; }
        int from = ref.group(3) == null ? 1 : Integer.parseInt(ref.group(3));
        int to = ref.group(4) != null ? Integer.parseInt(ref.group(4)) : ref.group(3) != null ? from : Integer.MAX_VALUE;
        StringBuilder b = new StringBuilder();
        for (String line : Files.readAllLines(file("bible.txt").toPath())) {
            Matcher v = Pattern.compile("(.+?)\\s+(\\d+):(\\d+)\\s*\\|\\s*(.*)").matcher(line);
            if (!v.matches() || !v.group(1).equalsIgnoreCase(ref.group(1)) || !v.group(2).equals(ref.group(2))) continue;
            int n = Integer.parseInt(v.group(3));
            if (n < from || n > to) continue;
            b.append(b.length() > 0 ? " " : "").append("<b>").append(v.group(2)).append(':').append(n).append("</b> ").append(v.group(4));
        }
        if (b.length() == 0) send(x, 404, "text/plain", "");
        else send(x, 200, "text/html", b.toString());
    }

    private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    /** /feed?u=U&id=LIST: RSS of the list's campaigns, newest first; /?u=U&id=CAMPAIGN: that campaign's page.
     *  A list file: first line the list name, then "campaign id|yyyy-MM-dd HH:mm|title|summary" lines. */
    static void newsletter(HttpExchange x, String p, Map<String, String> q) throws Exception {
        String u = q.getOrDefault("u", ""), id = q.getOrDefault("id", "");
        File dir = u.isEmpty() ? null : file("newsletter", u);
        String site = "http://campaign-archive.example/?u=" + u + "&id=";
        if (dir != null && p.equals("/feed") && file("newsletter", u, id + ".txt") != null) {
            List<String> lines = Files.readAllLines(file("newsletter", u, id + ".txt").toPath());
            List<String[]> items = new ArrayList<>();
            for (String l : lines.subList(1, lines.size())) if (!l.isBlank()) items.add(l.split("\\|", 4));
            items.sort(Comparator.comparing((String[] c) -> c[1]).reversed());
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(esc(lines.get(0))).append(" Archive Feed</title><link>").append(esc(site + id)).append("</link><description>")
                .append(esc(lines.get(0))).append(" Archive Feed</description>\n");
            for (String[] c : items)
                b.append("<item><title>").append(esc(c[2])).append("</title><link>").append(esc(site + c[0])).append("</link><pubDate>")
                    .append(RFC822.format(LocalDateTime.parse(c[1].replace(' ', 'T')).atOffset(ZoneOffset.UTC))).append("</pubDate><guid>")
                    .append(esc(site + c[0])).append("</guid><description>").append(esc(c.length > 3 ? c[3] : "")).append("</description></item>\n");
            send(x, 200, "application/rss+xml", b.append("</channel></rss>").toString());
            return;
        }
        if (dir != null && p.equals("/")) for (File list : dir.listFiles())
            for (String l : Files.readAllLines(list.toPath())) if (l.startsWith(id + "|") && !id.isEmpty()) {
                String[] c = l.split("\\|", 4);
                send(x, 200, "text/html", "<html><head><title>" + esc(c[2]) + "</title></head><body><h1>" + esc(c[2]) + "</h1><p>"
                    + esc(c.length > 3 ? c[3] : "") + "</p></body></html>");
                return;
            }
        send(x, 404, "text/plain", "Not found");
    }
}
