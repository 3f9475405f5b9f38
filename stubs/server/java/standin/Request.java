// Stand-in backend: one HTTP request as the stand-in's routes see it.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

/** Method, host, path, headers and the query and form parameters of one request. */
public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** Query parameters, then url-encoded form fields (a form field wins over a query one). */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The url-encoded form fields of the body alone (where a password or SMS code is read). */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** File parts of a multipart body, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public byte[] body = new byte[0];
    final Store store;

    Request(String method, String host, String path, Store store) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.store = store;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(params.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public Store store() {
        return store;
    }

    /** The signed-in user named by the request's token, or null. */
    public JsonObject user() {
        return store.userByToken(param("token"));
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Reads the head and body of the next request; null at the end of the stream. */
    static Request read(InputStream in, String defaultHost, Store store) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        int sp = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        if (sp < 0) {
            throw new IOException("bad request line: " + line);
        }
        // the target is everything between the method and the version (a client may send it unencoded)
        String method = line.substring(0, sp);
        String target = last > sp && line.startsWith("HTTP/", last + 1) ? line.substring(sp + 1, last) : line.substring(sp + 1);
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int c = h.indexOf(':');
            if (c > 0) {
                headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        String host = defaultHost;
        String pathAndQuery = target;
        if ("CONNECT".equals(method)) {
            host = target;
        } else if (target.startsWith("http://") || target.startsWith("https://")) {
            int start = target.indexOf("://") + 3;
            int slash = target.indexOf('/', start);
            host = target.substring(start, slash < 0 ? target.length() : slash);
            pathAndQuery = slash < 0 ? "/" : target.substring(slash);
        } else if (host == null) {
            host = headers.get("host");
        }
        if (host != null && host.indexOf(':') > 0 && !"CONNECT".equals(method)) {
            host = host.substring(0, host.indexOf(':'));
        }
        int q = pathAndQuery.indexOf('?');
        Request r = new Request(method, host, q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), store);
        r.headers.putAll(headers);
        parseQuery(q < 0 ? null : pathAndQuery.substring(q + 1), r.params);
        r.body = readBody(in, headers);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.form);
            r.params.putAll(r.form);
        } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            r.parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return r;
    }

    private void parseMultipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                continue;
            }
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            if (part.substring(0, headEnd).contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                out.write(in.readNBytes(size));
                readLine(in);
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailers are ignored
            }
        } else if (headers.containsKey("content-length")) {
            out.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return out.toByteArray();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }
}
