// Stand-in for the app's web API, which can't be had here: one parsed HTTP request for
// StubApiServer (query parameters decoded leniently, looked up case-insensitively). Not part of the app.
package apistub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Query values come raw (Retrofit encoded=true) or percent-encoded; both are accepted. */
final class StubRequest {

    final String method;
    final String path;
    /** Last non-empty path segment, e.g. "MobLogin". */
    final String endpoint;
    /** lower-cased name -> decoded value; the first occurrence of a name wins. */
    final Map<String, String> params = new LinkedHashMap<>();
    final String bearer;

    StubRequest(String method, String path, String rawQuery, String authorizationHeader) {
        this.method = method;
        this.path = path == null ? "/" : path;
        String ep = "";
        for (String seg : this.path.split("/"))
            if (!seg.isEmpty()) ep = seg;
        this.endpoint = ep;
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)).trim().toLowerCase(Locale.ROOT);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(k, v);
            }
        }
        String b = "";
        if (authorizationHeader != null) {
            String h = authorizationHeader.trim();
            if (h.regionMatches(true, 0, "Bearer ", 0, 7)) b = h.substring(7).trim();
        }
        this.bearer = b;
    }

    /** Value of a query parameter (any case), or null when absent. */
    String get(String name) {
        return params.get(name.toLowerCase(Locale.ROOT));
    }

    /** Trimmed value, "" when absent. */
    String str(String name) {
        String v = get(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return !str(name).isEmpty();
    }

    /** The "token" query parameter, else the Bearer header, else "". */
    String token() {
        String t = str("token");
        return t.isEmpty() ? bearer : t;
    }

    /**
     * Percent-decodes valid %XX sequences as UTF-8 and leaves everything else as sent. '+' stays '+',
     * because the app sends raw values (encoded=true) where '+' means itself.
     */
    static String decode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            if (b == '%' && i + 2 < raw.length) {
                int hi = Character.digit(raw[i + 1], 16);
                int lo = Character.digit(raw[i + 2], 16);
                if (hi >= 0 && lo >= 0) {
                    out.write((hi << 4) | lo);
                    i += 2;
                    continue;
                }
            }
            out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
