// Minimal JSON reader/writer (maps, lists, strings, BigDecimal numbers, booleans, null) used by the
// stand-in servers of Apis.java, for local runs and tests; JDK only.
package standin;

import java.math.BigDecimal;
import java.util.*;

/**
 * Reads and writes JSON as nested LinkedHashMap, ArrayList, String, BigDecimal, Boolean and null
 * values. Parsing walks the string once with a shared cursor, and parse rejects any text left
 * after the first value.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    static Object parse(String s) {
        Json j = new Json(s);
        Object v = j.value();
        j.ws();
        if (j.i < s.length()) throw new IllegalStateException("JSON: trailing text at " + j.i);
        return v;
    }

    private Object value() {
        ws();
        char c = s.charAt(i);
        if (c == '{' || c == '[') {
            i++;
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            ws();
            if (s.charAt(i) != (c == '{' ? '}' : ']')) do {
                if (c == '[') l.add(value());
                else { ws(); String k = str(); eat(':'); m.put(k, value()); }
                ws();
            } while (s.charAt(i) == ',' && i++ >= 0);
            eat(c == '{' ? '}' : ']');
            return c == '{' ? m : l;
        }
        if (c == '"') return str();
        for (String w : new String[] {"true", "false", "null"})
            if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int start = i;
        while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
        if (start == i) throw new IllegalStateException("JSON: unexpected '" + c + "' at " + i);
        return new BigDecimal(s.substring(start, i));
    }

    private String str() {
        eat('"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c == '\\') {
                c = s.charAt(i++);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c));
            }
            b.append(c);
        }
        return b.toString();
    }

    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private void eat(char c) {
        ws();
        if (s.charAt(i++) != c) throw new IllegalStateException("JSON: expected '" + c + "' at " + (i - 1));
    }

    static String write(Object v) { StringBuilder b = new StringBuilder(); write(v, b); return b.toString(); }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            int n = 0;
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                if (n++ > 0) b.append(',');
                if (map) { write(((Map.Entry<?, ?>) o).getKey(), b); b.append(':'); o = ((Map.Entry<?, ?>) o).getValue(); }
                write(o, b);
            }
            b.append(map ? '}' : ']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            b.append('"');
        } else b.append(v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v));
    }
}
