/*
 * Stand-in backend server for the app (com.tordetra.cc): JSON helpers (Jackson 1, the library the
 * app parses with) and the standard response envelope the app reads.
 */
package stubs.backend;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class Json {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    /** An ordered map from alternating keys and values. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok() {
        return m("ERRORCODE", 0, "ERROR", "", "RESULT", "OK", "STATUS", "OK", "STATUSCODE", 0);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = ok();
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> err(int code, String text) {
        return m("ERRORCODE", code, "ERROR", text, "RESULT", "NOK", "STATUS", "NOK", "STATUSCODE", code);
    }

    static byte[] write(Object value) throws IOException {
        return MAPPER.writeValueAsBytes(value);
    }

    /** Parses JSON text the app sent; null when unreadable. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, Object.class);
        } catch (IOException e) {
            return null;
        }
    }
}
