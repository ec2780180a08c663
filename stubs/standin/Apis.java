// Stand-ins (for local runs and tests) for the JSON APIs the app reads: Google Calendar v3
// (www.googleapis.com), Vimeo's simple API v2 (vimeo.com) and Twitter's app-only OAuth2 and
// user timeline (api.twitter.com). Answers are computed from data/calendar/<calendar id>.json,
// data/vimeo/<channel id>.json, data/twitter/apps.properties and data/twitter/<screen name>.json.
package standin;

import static standin.StandIns.*;

import com.sun.net.httpserver.HttpExchange;
import java.io.*;
import java.math.*;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
final class Apis {
    private static void json(HttpExchange x, int code, Object body) throws IOException { send(x, code, "application/json", Json.write(body)); }

    private static Map<String, Object> error(int code, String message) {
        return Map.of("error", Map.of("code", code, "message", message));
    }

    /** /calendar/v3/calendars/<id>/events with timeMin, timeMax, singleEvents, orderBy, maxResults, pageToken. */
    static void calendar(HttpExchange x, String p, Map<String, String> q) throws Exception {
        Matcher m = Pattern.compile("/calendar/v3/calendars/([^/]+)/events").matcher(p);
        File f = m.matches() ? file("calendar", m.group(1) + ".json") : null;
        if (f == null) { json(x, 404, error(404, "Not Found")); return; }
        Map<String, Object> cal = (Map<String, Object>) Json.parse(read(f));
        ZoneId zone = ZoneId.of((String) cal.getOrDefault("timeZone", "UTC"));
        boolean single = "true".equals(q.get("singleEvents"));
        String order = q.getOrDefault("orderBy", "");
        // The real API documents "startTime"; the app sends "starttime", so the case is not checked.
        if (order.equalsIgnoreCase("startTime") && !single) {
            json(x, 400, error(400, "The requested ordering is not available for the particular query.")); return;
        }
        Instant min = q.containsKey("timeMin") ? instant(q.get("timeMin")) : null, max = q.containsKey("timeMax") ? instant(q.get("timeMax")) : null;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object e : (List<Object>) cal.get("items")) items.addAll(single ? expand((Map<String, Object>) e) : List.of((Map<String, Object>) e));
        items.removeIf(e -> min != null && !time(e, "end", zone).isAfter(min) || max != null && !time(e, "start", zone).isBefore(max));
        if (order.equalsIgnoreCase("startTime")) items.sort(Comparator.comparing(e -> time(e, "start", zone)));
        if (order.equals("updated")) items.sort(Comparator.comparing(e -> String.valueOf(e.get("updated"))));
        // The page token here is a plain item index, so "nextPageToken" is the index where the
        // next page starts. In the real API the token is an opaque string.
        int from = num(q.get("pageToken"), 0), to = Math.min(items.size(), from + Math.min(num(q.get("maxResults"), 250), 2500));
        Map<String, Object> out = new LinkedHashMap<>(Map.of("kind", "calendar#events"));
        out.put("summary", cal.get("summary"));
        out.put("timeZone", zone.getId());
        if (to < items.size()) out.put("nextPageToken", String.valueOf(to));
        out.put("items", items.subList(Math.min(from, to), to));
        json(x, 200, out);
    }

    /** An RFC 3339 time; also takes "+hhmm"/"-hhmm" offsets and a '+' that URL decoding made a space. */
    private static OffsetDateTime odt(String s) {
        return OffsetDateTime.parse(s.trim().replace(' ', '+').replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"));
    }

    private static Instant instant(String s) { return odt(s).toInstant(); }

    private static Instant time(Map<String, Object> e, String key, ZoneId zone) {
        Map<String, Object> t = (Map<String, Object>) e.get(key);
        return t.containsKey("dateTime") ? instant((String) t.get("dateTime")) : LocalDate.parse((String) t.get("date")).atStartOfDay(zone).toInstant();
    }

    /** singleEvents=true: a recurring event (RRULE with FREQ and COUNT, optional INTERVAL) becomes its instances. */
    private static List<Map<String, Object>> expand(Map<String, Object> e) {
        String rule = e.get("recurrence") instanceof List ? String.valueOf(((List<Object>) e.get("recurrence")).get(0)) : "";
        if (!rule.startsWith("RRULE:")) return List.of(e);
        Map<String, String> r = new HashMap<>();
        for (String kv : rule.substring(6).split(";")) r.put(kv.replaceFirst("=.*", ""), kv.replaceFirst(".*?=", ""));
        ChronoUnit unit = Map.of("DAILY", ChronoUnit.DAYS, "WEEKLY", ChronoUnit.WEEKS, "MONTHLY", ChronoUnit.MONTHS, "YEARLY", ChronoUnit.YEARS).get(r.get("FREQ"));
        List<Map<String, Object>> out = new ArrayList<>();
        // Only FREQ, COUNT and INTERVAL are read, so a rule without COUNT gives a single instance,
        // and UNTIL, BYDAY and other parts are ignored. The real API treats a rule without COUNT
        // or UNTIL as repeating without end and returns its instances between timeMin and timeMax.
        for (int n = 0; unit != null && n < num(r.get("COUNT"), 1); n++) {
            long step = (long) n * num(r.get("INTERVAL"), 1);
            Map<String, Object> i = new LinkedHashMap<>(e);
            i.remove("recurrence");
            i.put("recurringEventId", e.get("id"));
            String first = null;
            for (String k : new String[] {"start", "end"}) {
                Map<String, Object> t = new LinkedHashMap<>((Map<String, Object>) e.get(k));
                String d = (String) t.get("dateTime"); // shifted in its own offset, written in the same style
                if (d == null) t.put("date", LocalDate.parse((String) t.get("date")).plus(step, unit).toString());
                else t.put("dateTime", odt(d).plus(step, unit).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss" + (d.matches(".*[+-]\\d{4}") ? "xx" : "xxx"))));
                i.put(k, t);
                first = first != null ? first : ((String) t.getOrDefault("dateTime", t.get("date"))).replaceAll("[-:]", "");
            }
            i.put("id", e.get("id") + "_" + first.substring(0, Math.min(15, first.length())));
            out.add(i);
        }
        return out.isEmpty() ? List.of(e) : out;
    }

    /** /api/v2/channel/<id>/videos.json: the channel's videos, newest first, 20 a page (page=1..3). */
    static void vimeo(HttpExchange x, String p, Map<String, String> q) throws Exception {
        Matcher m = Pattern.compile("/api/v2/channel/([^/]+)/videos\\.json").matcher(p);
        File f = m.matches() ? file("vimeo", m.group(1) + ".json") : null;
        int page = num(q.get("page"), 1);
        if (f == null || page < 1 || page > 3) { send(x, 404, "text/plain", (m.matches() ? m.group(1) : p) + " not found."); return; }
        List<Map<String, Object>> v = (List<Map<String, Object>>) Json.parse(read(f));
        v.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("upload_date"))).reversed());
        json(x, 200, v.subList(Math.min(v.size(), 20 * page - 20), Math.min(v.size(), 20 * page)));
    }

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // consumer key -> bearer token
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Object errors(int code, String message) { return Map.of("errors", List.of(Map.of("code", code, "message", message))); }

    /** POST /oauth2/token (Basic key:secret, grant_type=client_credentials) and GET /1.1/statuses/user_timeline.json. */
    static void twitter(HttpExchange x, String p, Map<String, String> q) throws Exception {
        String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
        if (p.equals("/oauth2/token") && x.getRequestMethod().equals("POST")) {
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            String[] pair = auth.startsWith("Basic ") ? new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8).split(":", 2) : new String[0];
            Properties apps = new Properties();
            try (Reader r = new FileReader(file("twitter", "apps.properties"), UTF_8)) { apps.load(r); }
            if (pair.length < 2 || !URLDecoder.decode(pair[1], UTF_8).equals(apps.getProperty(URLDecoder.decode(pair[0], UTF_8))))
                json(x, 403, errors(99, "Unable to verify your credentials"));
            else if (!"client_credentials".equals(form(body).get("grant_type")))
                json(x, 403, errors(170, "Missing required parameter: grant_type"));
            else
                json(x, 200, Map.of("token_type", "bearer", "access_token", TOKENS.computeIfAbsent(pair[0], k -> "AAAA" + new BigInteger(256, RANDOM).toString(36))));
        } else if (p.equals("/1.1/statuses/user_timeline.json")) {
            File f = file("twitter", q.getOrDefault("screen_name", "") + ".json");
            if (!auth.startsWith("Bearer ") || !TOKENS.containsValue(auth.substring(7).trim()))
                json(x, 401, errors(89, "Invalid or expired token."));
            else if (f == null)
                json(x, 404, errors(34, "Sorry, that page does not exist."));
            else {
                List<Map<String, Object>> all = (List<Map<String, Object>>) Json.parse(read(f)), out = new ArrayList<>();
                all.sort(Comparator.comparing((Map<String, Object> s) -> (BigDecimal) s.get("id")).reversed());
                BigDecimal since = new BigDecimal(q.getOrDefault("since_id", "-1")), maxId = q.containsKey("max_id") ? new BigDecimal(q.get("max_id")) : null;
                for (Map<String, Object> s : all) {
                    BigDecimal id = (BigDecimal) s.get("id");
                    if (id.compareTo(since) > 0 && (maxId == null || id.compareTo(maxId) <= 0) && out.size() < Math.min(num(q.get("count"), 20), 200)) out.add(s);
                }
                json(x, 200, out);
            }
        } else json(x, 404, errors(34, "Sorry, that page does not exist."));
    }
}
