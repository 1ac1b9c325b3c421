/*
 * Stand-in for the app's backend, used for local runs and tests. One local HTTP server plays:
 *  - the Airtable-style REST store: tables of records under v0/app/<Table> (GET with filterByFormula/view, POST, PATCH),
 *  - the payment API (billing stand-in): POST payment/pay answers "1" (unpaid) unless a test sets another answer,
 *  - Amplitude HTTP V2 event ingestion: POST amplitude/2/httpapi,
 *  - Cloudinary uploads: POST v1_1/<cloud>/<resource_type>/upload, files served back under files/<public_id>.
 * All data lives in memory. Tables start from the class path resources /seed/<Table>.json, or, when those are not on the
 * class path, from the directory in the system property "stubs.seed.dir" (default stubs/server/seed).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalServer {
    static final List<String> TABLES = List.of("Users", "Doctors", "Departments", "Appointments",
            "DoctorUnavailableTimes", "GlobalConfig", "HomeCare", "Hospitals");
    static final List<String> ATTACHMENT_FIELDS = List.of("photo", "logo", "hospital_logo", "attachments");
    static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    // An 8x8 light blue PNG, served as files/placeholder for the seeded photos and logos.
    static final String PLACEHOLDER_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmPYcOQeVsSAKTSYJQD6n5SB/xo4XQAAAABJRU5ErkJggg==";

    private record Upload(byte[] bytes, String type, String filename) {}

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private volatile String paymentAnswer = "1";
    private final Set<String> unavailable = ConcurrentHashMap.newKeySet();

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        reset();
    }

    /** Starts a server on the port (0 = any free port). */
    public static LocalServer start(int port) throws IOException {
        LocalServer server = new LocalServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The table's current records as served: {id, createdTime, fields} with computed fields filled. */
    public synchronized List<Map<String, Object>> records(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> record : table(table)) out.add(render(table, record));
        return out;
    }

    /** Adds a record with a generated id and returns it as served. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> fields) {
        Map<String, Object> record = record("rec" + randomId(), TIME.format(Instant.now()), copy(fields));
        table(table).add(record);
        return render(table, record);
    }

    /** Changes the given fields of a stored record, as a PATCH does. */
    public synchronized void update(String table, String id, Map<String, Object> changes) {
        map(find(table, id).get("fields")).putAll(copy(changes));
    }

    /** The body of every later payment answer: "0" paid, "1" customer did not authorize (default), "2".."5" other codes. */
    public void setPaymentAnswer(String code) {
        paymentAnswer = code;
    }

    /** Every later request to the table answers 503, as a store that is down does, until reset. */
    public void makeUnavailable(String table) {
        unavailable.add(table);
    }

    public synchronized List<Map<String, Object>> analyticsEvents() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> event : events) out.add(copy(event));
        return out;
    }

    /** Back to the seed data: uploads, analytics events, the payment answer and unavailable tables are cleared too. */
    public synchronized void reset() {
        tables.clear();
        unavailable.clear();
        files.clear();
        events.clear();
        paymentAnswer = "1";
        files.put("placeholder", new Upload(Base64.getDecoder().decode(PLACEHOLDER_PNG), "image/png", "placeholder.png"));
        for (String table : TABLES) {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Object item : list(GSON.<Map<String, Object>>fromJson(readSeed(table), MAP).get("records"))) {
                Map<String, Object> seed = map(item);
                Object created = seed.get("createdTime");
                records.add(record((String) seed.get("id"),
                        created != null ? (String) created : TIME.format(Instant.now()), map(seed.get("fields"))));
            }
            tables.put(table, records);
        }
    }

    private static String readSeed(String table) {
        String name = table + ".json";
        try (InputStream in = LocalServer.class.getResourceAsStream("/seed/" + name)) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
            return Files.readString(Path.of(System.getProperty("stubs.seed.dir", "stubs/server/seed"), name));
        } catch (IOException e) {
            throw new UncheckedIOException("seed data for " + table + " not found", e);
        }
    }

    // ---- records ----

    private List<Map<String, Object>> table(String table) {
        List<Map<String, Object>> records = tables.get(table);
        if (records == null) throw new IllegalArgumentException("unknown table " + table);
        return records;
    }

    private Map<String, Object> record(String id, String createdTime, Map<String, Object> fields) {
        normalizeAttachments(fields);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", id);
        record.put("createdTime", createdTime);
        record.put("fields", fields);
        return record;
    }

    private Map<String, Object> find(String table, Object id) {
        for (Map<String, Object> record : table(table)) if (record.get("id").equals(id)) return record;
        return null;
    }

    /** Attachments given as [{"url":..}] get an id, filename, size and type, like the real store adds. */
    private void normalizeAttachments(Map<String, Object> fields) {
        // The given url is stored as it is, and images get no thumbnails. Airtable copies each
        // attachment to its own storage, returns its own url for it and adds thumbnails to images.
        for (String key : ATTACHMENT_FIELDS) {
            for (Object item : list(fields.get(key))) {
                Map<String, Object> attachment = map(item);
                String url = String.valueOf(attachment.getOrDefault("url", ""));
                String name = url.substring(url.lastIndexOf('/') + 1);
                Upload upload = url.endsWith("files/" + name) ? files.get(name) : null;
                attachment.putIfAbsent("id", "att" + randomId());
                attachment.putIfAbsent("filename", upload != null ? upload.filename() : name);
                attachment.putIfAbsent("size", upload != null ? upload.bytes().length : 0);
                attachment.putIfAbsent("type", upload != null ? upload.type() : contentType(name));
            }
        }
    }

    /** A copy of the record with the computed fields and with relative attachment urls made absolute. */
    private Map<String, Object> render(String table, Map<String, Object> stored) {
        Map<String, Object> record = copy(stored);
        Map<String, Object> fields = map(record.get("fields"));
        fields.put("id", record.get("id"));
        switch (table) {
            case "Users" -> {
                if (fields.get("phone_number") instanceof String phone)
                    fields.put("phone_number_short", phone.startsWith("+") ? phone.substring(1) : phone);
            }
            case "Appointments" -> {
                putFirst(fields, "doctor_id", fields.get("doctor"));
                putFirst(fields, "patient_id", fields.get("applicant"));
            }
            case "Doctors" -> {
                List<Object> titles = new ArrayList<>();
                for (Object departmentId : list(fields.get("department"))) {
                    Map<String, Object> department = find("Departments", departmentId);
                    if (department != null) titles.add(map(department.get("fields")).get("title_en"));
                }
                if (titles.isEmpty()) fields.remove("_department_title"); else fields.put("_department_title", titles);
            }
            default -> { }
        }
        for (String key : ATTACHMENT_FIELDS) {
            for (Object item : list(fields.get(key))) {
                Map<String, Object> attachment = map(item);
                if (attachment.get("url") instanceof String url && !url.isEmpty() && !url.contains("://"))
                    attachment.put("url", baseUrl() + url);
            }
        }
        return record;
    }

    private static void putFirst(Map<String, Object> fields, String key, Object links) {
        List<Object> ids = list(links);
        if (ids.isEmpty()) fields.remove(key); else fields.put(key, ids.get(0));
    }

    private static Predicate<Map<String, Object>> view(String table, String view) {
        // On every table but Doctors the view parameter is ignored, so even an unknown view name
        // returns all records there. Airtable answers 422 VIEW_NAME_NOT_FOUND for an unknown view
        // on any table.
        if (view == null || view.isEmpty() || !table.equals("Doctors")) return fields -> true;
        return switch (view) {
            case "Published" -> fields -> Boolean.TRUE.equals(fields.get("published"));
            case "Published-Hospital" -> fields -> Boolean.TRUE.equals(fields.get("published"))
                    && !list(fields.get("hospital")).isEmpty();
            default -> null;
        };
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            String[] parts = path.split("/");
            if (parts.length == 3 && path.startsWith("v0/app/")) tableRequest(exchange, method, parts[2]);
            else if (path.equals("payment/pay") && method.equals("POST")) payment(exchange);
            else if (path.equals("amplitude/2/httpapi") && method.equals("POST")) analytics(exchange);
            else if (parts.length == 4 && parts[0].equals("v1_1") && parts[3].equals("upload") && method.equals("POST"))
                upload(exchange, parts[2]);
            else if (parts.length == 2 && parts[0].equals("files") && method.equals("GET")) file(exchange, parts[1]);
            else error(exchange, 404, "NOT_FOUND", "no route for " + method + " /" + path);
        } catch (Exception e) {
            // A malformed request (bad JSON, body shape or formula) is the client's fault: 422; anything else: 500.
            boolean invalid = e instanceof JsonParseException || e instanceof IllegalArgumentException
                    || e instanceof ClassCastException || e instanceof NullPointerException;
            if (!invalid) e.printStackTrace();
            try {
                error(exchange, invalid ? 422 : 500, invalid ? "INVALID_REQUEST" : "SERVER_ERROR", String.valueOf(e));
            } catch (IOException | RuntimeException ignored) {
                // the response was already started
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Requests are never limited in rate here, while Airtable answers 429 once a base gets more
     * than five requests a second.
     */
    private void tableRequest(HttpExchange exchange, String method, String table) throws IOException {
        if (!tables.containsKey(table)) {
            error(exchange, 404, "TABLE_NOT_FOUND", "unknown table " + table);
            return;
        }
        if (unavailable.contains(table)) {
            error(exchange, 503, "SERVICE_UNAVAILABLE", table + " is unavailable");
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        switch (method) {
            case "GET" -> {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                Predicate<Map<String, Object>> filter = new Formula(query.get("filterByFormula")).parse();
                Predicate<Map<String, Object>> view = view(table, query.get("view"));
                if (view == null) {
                    error(exchange, 422, "VIEW_NAME_NOT_FOUND", "unknown view " + query.get("view"));
                    return;
                }
                synchronized (this) {
                    // All matching records go back in one answer with no offset. Airtable returns
                    // at most 100 records a page plus an offset for the next page, so client
                    // paging is never exercised against this server.
                    for (Map<String, Object> record : records(table)) {
                        Map<String, Object> fields = map(record.get("fields"));
                        if (view.test(fields) && filter.test(fields)) out.add(record);
                    }
                }
            }
            case "POST" -> {
                List<Object> created = list(GSON.<Map<String, Object>>fromJson(body(exchange), MAP).get("records"));
                synchronized (this) {
                    // Any number of records is accepted in one request, while Airtable takes at
                    // most ten records in one create or update request.
                    for (Object item : created) out.add(insert(table, fieldsOf(item)));
                }
            }
            case "PATCH" -> {
                List<Object> updates = list(GSON.<Map<String, Object>>fromJson(body(exchange), MAP).get("records"));
                synchronized (this) {
                    for (Object item : updates) {
                        if (find(table, map(item).get("id")) == null) {
                            error(exchange, 404, "NOT_FOUND", "no record " + map(item).get("id") + " in " + table);
                            return;
                        }
                    }
                    for (Object item : updates) {
                        Map<String, Object> record = find(table, map(item).get("id"));
                        Map<String, Object> fields = map(record.get("fields"));
                        Map<String, Object> changes = fieldsOf(item);
                        normalizeAttachments(changes);
                        changes.forEach((key, value) -> {
                            if (value == null) fields.remove(key); else fields.put(key, value);
                        });
                        out.add(render(table, record));
                    }
                }
            }
            default -> {
                error(exchange, 405, "METHOD_NOT_ALLOWED", method);
                return;
            }
        }
        json(exchange, 200, Map.of("records", out));
    }

    private void payment(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(body(exchange));
        if (!form.containsKey("userNumber") || !form.containsKey("doctorFee")) {
            error(exchange, 400, "INVALID_REQUEST", "userNumber and doctorFee are required");
            return;
        }
        send(exchange, 200, "text/plain; charset=utf-8", paymentAnswer.getBytes(UTF_8));
    }

    private void analytics(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        Map<String, Object> request = GSON.fromJson(body, MAP);
        // Only the presence of api_key and of an events list is checked. Any key is accepted, and
        // events without event_type or without both user_id and device_id are stored, while
        // Amplitude rejects such a request with 400.
        if (request == null || request.get("api_key") == null || !(request.get("events") instanceof List<?> batch)) {
            json(exchange, 400, Map.of("code", 400, "error", "api_key and events are required"));
            return;
        }
        synchronized (this) {
            for (Object event : batch) events.add(copy(map(event)));
        }
        json(exchange, 200, Map.of("code", 200, "events_ingested", batch.size(),
                "payload_size_bytes", body.getBytes(UTF_8).length, "server_upload_time", System.currentTimeMillis()));
    }

    private void upload(HttpExchange exchange, String resourceType) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            error(exchange, 400, "INVALID_REQUEST", "multipart/form-data body expected");
            return;
        }
        // No api_key, signature or upload_preset is looked at. Cloudinary refuses an upload that
        // is neither signed nor made with an unsigned upload preset.
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] raw = readBody(exchange);
        // A leading CRLF gives the first boundary the same "\r\n--boundary" form as the others.
        byte[] data = new byte[raw.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(raw, 0, data, 2, raw.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        byte[] content = null;
        String filename = "", type = null;
        for (int pos = indexOf(data, delimiter, 0); pos >= 0; ) {
            int start = pos + delimiter.length;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(data, start, headersEnd - start, UTF_8);
            if (Pattern.compile("(?i)[;\\s]name=\"file\"").matcher(headers).find()) {
                content = Arrays.copyOfRange(data, headersEnd + 4, next);
                filename = group(headers, "filename=\"([^\"]*)\"", "");
                type = group(headers, "(?i)content-type:\\s*([^\\r\\n;]+)", null);
            }
            pos = next;
        }
        // Only a multipart part named file is accepted. Cloudinary also takes file as a form field
        // that holds a remote URL or a base64 data URI.
        if (content == null) {
            error(exchange, 400, "INVALID_REQUEST", "no \"file\" part");
            return;
        }
        if (type == null || type.equals("application/octet-stream")) type = contentType(filename);
        String id = randomId().toLowerCase();
        synchronized (this) {
            files.put(id, new Upload(content, type, filename.isEmpty() ? id : filename));
        }
        String kind = !resourceType.equals("auto") ? resourceType
                : type.startsWith("image/") ? "image" : type.startsWith("video/") ? "video" : "raw";
        // url and secure_url are one plain http address, while Cloudinary gives secure_url over
        // https. Its answer also holds fields such as version, width and height, which are left
        // out here.
        String url = baseUrl() + "files/" + id;
        json(exchange, 200, Map.of("public_id", id, "url", url, "secure_url", url, "bytes", content.length,
                "resource_type", kind, "format", filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : ""));
    }

    private void file(HttpExchange exchange, String id) throws IOException {
        Upload upload;
        synchronized (this) {
            upload = files.get(id);
        }
        if (upload == null) error(exchange, 404, "NOT_FOUND", "no file " + id);
        else send(exchange, 200, upload.type(), upload.bytes());
    }

    // ---- helpers ----

    private static void json(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String type, String message) throws IOException {
        json(exchange, code, Map.of("error", Map.of("type", type, "message", message)));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(readBody(exchange), UTF_8);
    }

    /** Parses a query string or an x-www-form-urlencoded body. */
    private static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
        }
        return values;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String group(String text, String regex, String fallback) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1).trim() : fallback;
    }

    private static String contentType(String filename) {
        String type = URLConnection.guessContentTypeFromName(filename);
        return type != null ? type : "application/octet-stream";
    }

    private String randomId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 14; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    private static Map<String, Object> fieldsOf(Object record) {
        Object fields = map(record).get("fields");
        return fields == null ? new LinkedHashMap<>() : copy(map(fields));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : List.of();
    }

    private static Map<String, Object> copy(Map<String, Object> value) {
        return GSON.fromJson(GSON.toJson(value), MAP);
    }

    /** The filterByFormula subset the app sends: field='value' and AND(a='x',b='y',...). Values compare as text. */
    static final class Formula {
        private final String text;
        private int pos;

        Formula(String text) {
            this.text = text == null ? "" : text;
        }

        Predicate<Map<String, Object>> parse() {
            if (text.isBlank()) return fields -> true;
            Predicate<Map<String, Object>> predicate = expression();
            skipSpaces();
            if (pos != text.length()) throw fail();
            return predicate;
        }

        private Predicate<Map<String, Object>> expression() {
            String name = name();
            skipSpaces();
            if (name.equalsIgnoreCase("AND") && take('(')) {
                List<Predicate<Map<String, Object>>> parts = new ArrayList<>();
                do parts.add(expression()); while (take(','));
                if (!take(')')) throw fail();
                return fields -> parts.stream().allMatch(part -> part.test(fields));
            }
            if (!take('=')) throw fail();
            String value = string();
            return fields -> text(fields.get(name)).equals(value);
        }

        private String name() {
            skipSpaces();
            // Only bare names of letters, digits and _ are read. Airtable's {Field name} form,
            // which Airtable accepts for any field and needs for names with spaces, fails here as
            // an invalid formula with 422.
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
            if (start == pos) throw fail();
            return text.substring(start, pos);
        }

        private String string() {
            skipSpaces();
            char quote = pos < text.length() ? text.charAt(pos++) : 0;
            if (quote != '\'' && quote != '"') throw fail();
            StringBuilder value = new StringBuilder();
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c == quote) return value.toString();
                if (c == '\\' && pos < text.length()) c = text.charAt(pos++);
                value.append(c);
            }
            throw fail();
        }

        private boolean take(char c) {
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("invalid filterByFormula at " + pos + ": " + text);
        }

        private static String text(Object value) {
            if (value == null) return "";
            if (value instanceof Double d && d == Math.rint(d) && !d.isInfinite()) return String.valueOf(d.longValue());
            if (value instanceof List<?> items) {
                List<String> parts = new ArrayList<>();
                for (Object item : items) parts.add(text(item));
                return String.join(", ", parts);
            }
            return String.valueOf(value);
        }
    }
}
