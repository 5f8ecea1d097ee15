/*
 * Stand-in for the subscription server "PRS" that SubscriptionServiceImpl calls through RequestToPRS.
 * It is not a billing service: every service it knows is unpaid (no trial, no subscription period)
 * until a test's own call to the admin path below marks it paid. State is kept in memory only.
 *
 * Start: java stubs/SubscriptionServer.java <port>      (binds 127.0.0.1:<port>)
 * Reached through the classpath resource surscrpitionurl.json, whose whole content is the plain
 * base URL (no JSON, no quotes), e.g.  http://127.0.0.1:<port>   -- the caller appends "/PRS".
 *
 * Protocol (as SubscriptionServiceImpl sends and reads it). Every /PRS call must carry a non-empty
 * PRS-WCT-AUTH header (401 otherwise). Replies are {"status":int,"message":String,"data":...}, with
 * the same HTTP status:
 *   POST /PRS/api/sub/service_id    body SubscriptionInfoVo. A body whose serviceId is a serial that a
 *        test marked paid gets that serial's paid period: added to the service oldServiceId when it is
 *        known (redeem), else to a new service. A serviceId that is not a paid serial -> 403.
 *        Without a serviceId (trial, demo, web, transfer, illegal duplicate) -> a new, unpaid service.
 *        data = the service id.
 *   GET  /PRS/api/sub/{serviceId}   data = Base64 of the SubscriptionInfoVo JSON: the registration
 *        fields, subscriptionInfos (periods not yet ended) and lastExpiredSubscriptionInfos (ended),
 *        each {timeRangeStart,timeRangeEnd,subscriptionType,accountNum}; both lists are empty while
 *        unpaid. Unknown service -> 404.
 *   POST /PRS/api/sub/token         body SignPRS{serviceId,wctAccountGuid}: data = a new shop token;
 *        unknown service -> 404.
 *   POST /PRS/api/sub/sign_in       body SignPRS{serviceId,macaddress,dbsign,..}: data = a new sign id;
 *        unknown service -> 404.
 *   POST /PRS/api/sub/check         body SignPRS{signInDailyGuid,serviceId,macaddress,..}:
 *        data = {"issueStatus":"OK"}, or "WARNING" once the service has signed in from more than one
 *        MAC address; a sign id this server did not give to that service -> 404, data null.
 *   POST /PRS/api/sub/checkXD?SerialCode=<code>   data = "true" if a test marked that code paid
 *        (by serial or by its encoded form, see below), else "false".
 *   GET  /PRS/country/can_subscribe data = true (subscriptions are sold here; none is paid).
 *   POST /PRS/api/sub/trans_to_dm, /PRS/api/sub/trans_to_dm_from_freetrial   body {apiName,jsonBody}:
 *        there is no dispatch server and no other server behind this stand-in, so "account_exist"
 *        (and any other api) -> 404 "not found".
 *   POST /PRS/api/sub/free_trial_server_startup, /PRS/api/sub/cloud_server_startup  body {ip,port}:
 *        recorded, 200.
 *
 * Admin paths, for tests only (no PRS-WCT-AUTH needed):
 *   POST /stub/paid?service=<serviceId>[&accounts=N][&days=D][&startDaysAgo=K][&type=SUBSCRIPTION|TRIAL]
 *        adds a paid period to a known service: from K days ago (default 0) for D days (default 30),
 *        for N accounts (default 5), of the type (default SUBSCRIPTION). A period that has already
 *        ended is listed as expired. Unknown service -> 404.
 *   POST /stub/paid?serial=<code>[&encoded=<checkXD form>][&accounts=N][&days=D][&startDaysAgo=K][&type=..]
 *        marks a serial (licence / redeem code) as a paid subscription code; its period starts when it
 *        is used in /api/sub/service_id. checkXD receives the code in the app's encoded form: give that
 *        form as "encoded" for checkXD to answer "true".
 *   POST /stub/reset     forgets all services, serials and sign-ins.
 *   GET  /stub/services  the known services and their periods, as JSON.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SubscriptionServer {

    /** A paid period; for a serial, start and end are set when the serial is used. */
    static class Period {
        String type;
        int accounts;
        long days;
        long startDaysAgo;
        Instant start;
        Instant end;

        Period startingNow() {
            Period p = new Period();
            p.type = type;
            p.accounts = accounts;
            p.start = Instant.now().minus(startDaysAgo, ChronoUnit.DAYS);
            p.end = p.start.plus(days, ChronoUnit.DAYS);
            return p;
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("timeRangeStart", start.truncatedTo(ChronoUnit.MILLIS).toString());
            m.put("timeRangeEnd", end.truncatedTo(ChronoUnit.MILLIS).toString());
            m.put("subscriptionType", type);
            m.put("accountNum", accounts);
            return m;
        }
    }

    static class Service {
        String id;
        Map<String, Object> registration;
        List<Period> periods = new ArrayList<>();
        Set<String> macs = new LinkedHashSet<>();
    }

    private static final Map<String, Service> SERVICES = new LinkedHashMap<>();
    /** Paid serials, by the serial and by its encoded form. */
    private static final Map<String, Period> PAID_SERIALS = new LinkedHashMap<>();
    /** Sign id -> service id. */
    private static final Map<String, String> SIGN_INS = new LinkedHashMap<>();
    private static final Map<String, String> SHOP_TOKENS = new LinkedHashMap<>();
    private static final List<Object> STARTUPS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stubs/SubscriptionServer.java <port>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SubscriptionServer::handle);
        server.start();
        System.out.println("SUBSCRIPTION STUB READY http://127.0.0.1:" + port + " (API at /PRS)");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + ex.getRequestURI() + " " + body.replaceAll("\\s+", " "));
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        synchronized (SubscriptionServer.class) {
            if (path.startsWith("/stub/")) {
                admin(ex, method, path, query);
                return;
            }
            if (!path.startsWith("/PRS/")) {
                reply(ex, 404, "not found", null);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("PRS-WCT-AUTH");
            if (auth == null || auth.isEmpty()) {
                reply(ex, 401, "PRS-WCT-AUTH missing", null);
                return;
            }
            String api = path.substring("/PRS".length());
            Object json;
            try {
                json = body.trim().isEmpty() ? null : new Json(body).value();
            } catch (RuntimeException e) {
                reply(ex, 400, "bad JSON: " + e.getMessage(), null);
                return;
            }
            Map<String, Object> in = json instanceof Map ? cast(json) : new LinkedHashMap<>();
            if ("GET".equals(method) && api.equals("/country/can_subscribe")) {
                reply(ex, 200, "ok", Boolean.TRUE);
            } else if ("GET".equals(method) && api.startsWith("/api/sub/") && api.length() > "/api/sub/".length()) {
                subscriptionInfo(ex, api.substring("/api/sub/".length()));
            } else if (!"POST".equals(method)) {
                reply(ex, 404, "not found", null);
            } else if (api.equals("/api/sub/service_id")) {
                serviceId(ex, in);
            } else if (api.equals("/api/sub/token")) {
                Service service = SERVICES.get(str(in.get("serviceId")));
                if (service == null) {
                    reply(ex, 404, "service not found", null);
                } else {
                    String token = UUID.randomUUID().toString();
                    SHOP_TOKENS.put(token, service.id);
                    reply(ex, 200, "ok", token);
                }
            } else if (api.equals("/api/sub/sign_in")) {
                Service service = SERVICES.get(str(in.get("serviceId")));
                if (service == null) {
                    reply(ex, 404, "service not found", null);
                } else {
                    String signId = UUID.randomUUID().toString();
                    SIGN_INS.put(signId, service.id);
                    service.macs.add(str(in.get("macaddress")));
                    reply(ex, 200, "ok", signId);
                }
            } else if (api.equals("/api/sub/check")) {
                Service service = SERVICES.get(str(in.get("serviceId")));
                String signedService = SIGN_INS.get(str(in.get("signInDailyGuid")));
                if (service == null || !service.id.equals(signedService)) {
                    reply(ex, 404, "sign in not found", null);
                } else {
                    service.macs.add(str(in.get("macaddress")));
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("issueStatus", service.macs.size() > 1 ? "WARNING" : "OK");
                    reply(ex, 200, "ok", result);
                }
            } else if (api.equals("/api/sub/checkXD")) {
                reply(ex, 200, "ok", Boolean.toString(PAID_SERIALS.containsKey(query.get("SerialCode"))));
            } else if (api.equals("/api/sub/trans_to_dm") || api.equals("/api/sub/trans_to_dm_from_freetrial")) {
                reply(ex, 404, "not found", null);
            } else if (api.equals("/api/sub/free_trial_server_startup") || api.equals("/api/sub/cloud_server_startup")) {
                STARTUPS.add(in);
                reply(ex, 200, "ok", null);
            } else {
                reply(ex, 404, "not found", null);
            }
        }
    }

    private static void serviceId(HttpExchange ex, Map<String, Object> in) throws IOException {
        String serial = str(in.get("serviceId"));
        Period paid = null;
        if (!serial.isEmpty()) {
            paid = PAID_SERIALS.get(serial);
            if (paid == null) {
                reply(ex, 403, "serial code is not a paid subscription", null);
                return;
            }
        }
        Service service = paid == null ? null : SERVICES.get(str(in.get("oldServiceId")));
        if (service == null) {
            service = new Service();
            service.id = UUID.randomUUID().toString();
            service.registration = in;
            SERVICES.put(service.id, service);
        }
        if (paid != null) {
            service.periods.add(paid.startingNow());
        }
        reply(ex, 200, "ok", service.id);
    }

    private static void subscriptionInfo(HttpExchange ex, String serviceId) throws IOException {
        Service service = SERVICES.get(serviceId);
        if (service == null) {
            reply(ex, 404, "service not found", null);
            return;
        }
        reply(ex, 200, "ok", Base64.getEncoder().encodeToString(
                Json.write(describe(service)).getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> describe(Service service) {
        Map<String, Object> info = new LinkedHashMap<>(service.registration);
        info.remove("oldServiceId");
        info.put("serviceId", service.id);
        List<Object> current = new ArrayList<>();
        List<Object> expired = new ArrayList<>();
        Instant now = Instant.now();
        for (Period p : service.periods) {
            (p.end.isAfter(now) ? current : expired).add(p.toJson());
        }
        info.put("subscriptionInfos", current);
        info.put("lastExpiredSubscriptionInfos", expired);
        return info;
    }

    private static void admin(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        if ("POST".equals(method) && path.equals("/stub/reset")) {
            SERVICES.clear();
            PAID_SERIALS.clear();
            SIGN_INS.clear();
            SHOP_TOKENS.clear();
            STARTUPS.clear();
            reply(ex, 200, "reset", null);
        } else if ("GET".equals(method) && path.equals("/stub/services")) {
            Map<String, Object> all = new LinkedHashMap<>();
            for (Service s : SERVICES.values()) {
                all.put(s.id, describe(s));
            }
            reply(ex, 200, "ok", all);
        } else if ("POST".equals(method) && path.equals("/stub/paid")) {
            Period period = new Period();
            try {
                period.accounts = Integer.parseInt(q.getOrDefault("accounts", "5"));
                period.days = Long.parseLong(q.getOrDefault("days", "30"));
                period.startDaysAgo = Long.parseLong(q.getOrDefault("startDaysAgo", "0"));
            } catch (NumberFormatException e) {
                reply(ex, 400, "accounts, days and startDaysAgo must be numbers", null);
                return;
            }
            period.type = q.getOrDefault("type", "SUBSCRIPTION");
            if (!period.type.equals("SUBSCRIPTION") && !period.type.equals("TRIAL")) {
                reply(ex, 400, "type must be SUBSCRIPTION or TRIAL", null);
                return;
            }
            if (q.containsKey("service")) {
                Service service = SERVICES.get(q.get("service"));
                if (service == null) {
                    reply(ex, 404, "service not found", null);
                    return;
                }
                service.periods.add(period.startingNow());
                reply(ex, 200, "paid", describe(service));
            } else if (q.containsKey("serial")) {
                PAID_SERIALS.put(q.get("serial"), period);
                if (q.containsKey("encoded")) {
                    PAID_SERIALS.put(q.get("encoded"), period);
                }
                reply(ex, 200, "paid", q.get("serial"));
            } else {
                reply(ex, 400, "give service or serial", null);
            }
        } else {
            reply(ex, 404, "not found", null);
        }
    }

    /** Query parameters, %-decoded; '+' is kept as it is (the app puts codes in the query unencoded). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(key), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static void reply(HttpExchange ex, int status, String message, Object data) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        out.put("data", data);
        byte[] bytes = Json.write(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    m.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            } else if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("bad JSON at " + i);
            }
            return Double.parseDouble(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(e.getKey().toString(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(o, sb);
                }
                sb.append(']');
            } else if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
                sb.append(((Double) v).longValue());
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            }
        }
    }
}
