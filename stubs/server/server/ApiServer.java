// Stand-in for the maker's API server (BasisConfigConstant.SERVER_URL + /core, /b, /fw), and for the Aliyun OSS endpoint its uploads use: a small working replacement that answers from stubs/server/data.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Listens on 127.0.0.1. Every API answer is HTTP 200 with {result:"ok"|"fail", msg, rescode, data}; pages are
 * data:{dataList,totalCount}. Data is loaded once from data.json; what the app posts is kept in memory ({@link #data()}),
 * and every request is logged ({@link #requests()}).
 */
public final class ApiServer {

    public static void main(String[] args) throws IOException {
        ApiServer s = start(Integer.parseInt(args.length > 0 ? args[0] : "8089"));
        System.out.println(s.url());
    }

    /** Starts on the port (0 = a free one) with the data file from -Dserver.data or stubs/server/data.json. */
    public static ApiServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
    }

    public static ApiServer start(int port, Path dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    /** One received request, as the tests see it. */
    public static final class Request {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;
        /** The JSON body, query string and plain multipart fields merged. */
        public final JSONObject params;
        public final List<String> files = new ArrayList<>();

        Request(String method, String path, String query, String body, Map<String, List<String>> headers, JSONObject params) {
            this.method = method; this.path = path; this.query = query; this.body = body; this.headers = headers; this.params = params;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }

        @Override public String toString() { return method + " " + path + " " + params; }
    }

    /** An uploaded file, served back at /files/{name}. */
    public static final class Stored {
        public final String name, fileName, contentType;
        public final byte[] bytes;
        Stored(String name, String fileName, String contentType, byte[] bytes) { this.name = name; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes; }
    }

    private final HttpServer http;
    /** The OSS endpoint /core/oss/tempAK names: its own listener, as the SDK looks its headers up by their exact names, which the JDK server capitalises. */
    private final ServerSocket oss;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
    private final JSONObject db;
    private final Path dataFile;
    private final String url;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Stored> files = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private long seq = 1000;

    private ApiServer(int port, Path dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        this.dataFile = dataFile;
        try {
            db = load(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw new IOException("cannot load " + dataFile.toAbsolutePath() + ": " + e, e);
        }
        routes();
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        oss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::ossAccept);
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return url; }
    public void stop() { http.stop(0); try { oss.close(); } catch (IOException ignore) { } pool.shutdownNow(); }
    /** Back to the data file's contents (what the app posted is forgotten). */
    public synchronized void reset() throws IOException { JSONObject fresh = load(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)); db.clear(); db.putAll(fresh); }
    /** The live in-memory data; posts change it. */
    public JSONObject data() { return db; }
    public synchronized List<Request> requests() { return new ArrayList<>(requests); }
    public synchronized List<Request> requests(String path) { List<Request> l = new ArrayList<>(); for (Request r : requests) if (r.path.equals(path)) l.add(r); return l; }
    public synchronized Request lastRequest(String path) { List<Request> l = requests(path); return l.isEmpty() ? null : l.get(l.size() - 1); }
    public synchronized Stored file(String name) { return files.get(name); }

    // ------------------------------------------------------------------ loading

    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?");
    private static final ZoneId ZONE = ZoneId.systemDefault();

    /** Times in the file move by (today - baseDate) days and become epoch ms; "{server}" becomes the url. */
    private JSONObject load(String text) {
        JSONObject d = JSON.parseObject(text, Feature.OrderedField);
        long shift = ChronoUnit.DAYS.between(LocalDate.parse(d.getString("baseDate")), LocalDate.now());
        fix(d, shift);
        for (JSONObject a : rows(d, "aunts")) {   // age, zodiac and star sign are computed from the birthday
            JSONObject id = a.getJSONObject("identity");
            LocalDate b = LocalDate.parse(a.getString("birthday"));
            int md = b.getMonthValue() * 100 + b.getDayOfMonth(), i = 0;
            int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
            while (i < 12 && md >= starts[i]) i++;
            String star = "摩羯座,水瓶座,双鱼座,白羊座,金牛座,双子座,巨蟹座,狮子座,处女座,天秤座,天蝎座,射手座,摩羯座".split(",")[i];
            String zodiac = String.valueOf("鼠牛虎兔龙蛇马羊猴鸡狗猪".charAt(Math.floorMod(b.getYear() - 4, 12)));
            id.put("name", a.getString("name"));
            id.put("age", Period.between(b, LocalDate.now()).getYears());
            id.put("chineseZodiac", zodiac); id.put("constellation", star);
            a.put("chineseZodiac", zodiac); a.put("constellation", star);
            a.put("jobIntensions", a.getJSONArray("jobIntensionsList"));
        }
        return d;
    }

    private void fix(Object o, long shift) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Map.Entry<String, Object> e : j.entrySet()) {
                if (e.getValue() instanceof String) e.setValue(value((String) e.getValue(), shift)); else fix(e.getValue(), shift);
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.size(); i++) if (a.get(i) instanceof String) a.set(i, value(a.getString(i), shift)); else fix(a.get(i), shift);
        }
    }

    private Object value(String s, long shift) {
        if (TIME.matcher(s).matches())
            return LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).plusDays(shift).atZone(ZONE).toInstant().toEpochMilli();
        return s.replace("{server}", url);
    }

    // ------------------------------------------------------------------ http

    private interface Handler { Object run(Call c) throws Exception; }

    private static final class Route {
        final boolean open; final Handler h;
        Route(boolean open, Handler h) { this.open = open; this.h = h; }
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(String msg, int code) { super(msg); this.code = code; }
    }

    private static Fail fail(String msg) { return new Fail(msg, 500); }

    /** One API call: its parameters, the signed-in staff member (may be null on open routes) and uploaded parts. */
    private final class Call {
        final JSONObject p; final JSONObject user; final Request req; final List<Part> parts;
        Call(JSONObject p, JSONObject user, Request req, List<Part> parts) { this.p = p; this.user = user; this.req = req; this.parts = parts; }
        String str(String k) { return ApiServer.str(p.get(k)); }
        String need(String k, String msg) { String v = str(k); if (v.isEmpty()) throw fail(msg); return v; }
        Long lng(String k) { return ApiServer.lng(p.get(k)); }
        int integer(String k, int def) { Long v = lng(k); return v == null ? def : v.intValue(); }
        String uid() { return user == null ? "" : user.getString("id"); }
    }

    private static final class Part {
        final String name, fileName, contentType; final byte[] bytes;
        Part(String name, String fileName, String contentType, byte[] bytes) { this.name = name; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes; }
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] out; String type = "application/json;charset=utf-8"; int status = 200;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = str(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject p = new JSONObject(true);
            List<Part> parts = ct.startsWith("multipart/") ? multipart(body, ct) : new ArrayList<>();
            String text = parts.isEmpty() ? new String(body, StandardCharsets.UTF_8).trim() : "";
            if (text.startsWith("{")) p.putAll(JSON.parseObject(text, Feature.OrderedField));
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            for (Part part : parts) if (part.fileName == null) p.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            Request req = new Request(ex.getRequestMethod(), path, query, parts.isEmpty() ? text : "(multipart)", new LinkedHashMap<>(ex.getRequestHeaders()), p);
            synchronized (this) {
                requests.add(req);
                Object[] r = staticPage(path, p);
                if (r != null) { out = (byte[]) r[0]; type = (String) r[1]; status = (Integer) r[2]; }
                else out = JSON.toJSONString(api(path, p, req, parts), SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = JSON.toJSONString(answer("fail", "服务器错误：" + e, 500, null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject api(String path, JSONObject p, Request req, List<Part> parts) {
        Route r = routes.get(path);
        if (r == null) return answer("fail", "接口不存在：" + path, 404, null);
        String token = str(req.header("Authorization")).replaceFirst("^Bearer ", "");
        JSONObject user = token.isEmpty() ? null : first(rows(db, "staff"), s -> token.equals(s.getString("token")));
        if (!r.open && user == null) return answer("fail", "登录信息已过期", 202, null);
        try {
            return answer("ok", "成功", 200, r.h.run(new Call(p, user, req, parts)));
        } catch (Fail f) {
            return answer("fail", f.getMessage(), f.code, null);
        } catch (Exception e) {
            return answer("fail", "处理失败：" + e, 500, null);
        }
    }

    private static JSONObject answer(String result, String msg, int code, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("result", result); o.put("msg", msg); o.put("rescode", code); o.put("data", data);
        return o;
    }

    /** Non-API GETs: uploaded files, generated pictures and QR images, content-mapping and article pages. */
    private Object[] staticPage(String path, JSONObject p) throws IOException {
        if (path.startsWith("/files/")) {
            Stored f = files.get(path.substring(7));
            return f == null ? new Object[]{"文件不存在".getBytes(StandardCharsets.UTF_8), "text/plain;charset=utf-8", 404} : new Object[]{f.bytes, f.contentType, 200};
        }
        if (path.startsWith("/img/")) return new Object[]{png(path.substring(5), false, 200), "image/png", 200};
        if (path.startsWith("/doc/")) return new Object[]{pdf(Math.max(1, num(p.get("pages"), 1))), "application/pdf", 200};
        if (path.equals("/qr") || path.equals("/qr.png")) return new Object[]{png(str(p.get("text")), true, Math.min(1000, Math.max(100, num(p.get("size"), 400)))), "image/png", 200};
        // the nation list host (SelectNationActivity): its own data file beside data.json
        if (path.equals("/appimage/contryList.json")) return new Object[]{Files.readAllBytes(dataFile.resolveSibling("contryList.json")), "application/json;charset=utf-8", 200};
        String html = null;
        if (path.startsWith("/m/")) {
            JSONObject m = byId("contentMappings", path.substring(3));
            html = m == null ? null : "<p>" + esc(m.getString("content")) + "</p>";
        } else if (path.startsWith("/article/")) {
            JSONObject a = byId("articles", path.substring(9));
            html = a == null ? null : "<h1>" + esc(a.getString("title")) + "</h1>" + a.getString("content");
        } else if (path.startsWith("/api/ttf/")) {   // the online download host (NetworkApplication.getOnlineUrl): icon-font config
            JSONObject o = new JSONObject(true);
            Object ttf = db.get("ttf");
            o.put("status", ttf == null ? 0 : 1); o.put("data", ttf); o.put("msg", ttf == null ? "没有可下载的字体" : "ok");
            return new Object[]{o.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8", 200};
        } else if (path.equals("/api/map")) {   // the RN bundle update host (DownloadRNBundleTask): the newest bundle of each route
            JSONObject o = obj("status", 1, "data", obj("routes", db.getJSONArray("rnRoutes")));
            return new Object[]{o.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8", 200};
        } else if (path.startsWith("/rn/")) {   // a bundle file named in rnRoutes (no JS engine here: its text names it)
            return new Object[]{("// React Native bundle " + path.substring(4) + "\n").getBytes(StandardCharsets.UTF_8), "application/javascript", 200};
        } else return null;
        if (html == null) return new Object[]{"页面不存在".getBytes(StandardCharsets.UTF_8), "text/plain;charset=utf-8", 404};
        return new Object[]{("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8", 200};
    }

    // ------------------------------------------------------------------ OSS

    private void ossAccept() {
        try {
            while (true) { Socket s = oss.accept(); pool.execute(() -> ossConnection(s)); }
        } catch (IOException closed) { }
    }

    /** One kept-alive connection of the app's OSS SDK: each request (its body sized by Content-Length) is logged and answered in turn. */
    private void ossConnection(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            for (String line; (line = headerLine(in)) != null && !line.isEmpty(); ) {
                Map<String, List<String>> headers = new LinkedHashMap<>();
                for (String h; !(h = headerLine(in)).isEmpty(); ) headers.computeIfAbsent(h.substring(0, h.indexOf(':')), k -> new ArrayList<>()).add(h.substring(h.indexOf(':') + 1).trim());
                URI u = URI.create(line.split(" ")[1]);
                Request req = new Request(line.split(" ")[0], u.getPath(), u.getRawQuery(), "", headers, new JSONObject());
                byte[] body = in.readNBytes(num(req.header("Content-Length"), 0));
                String answer;
                synchronized (this) { requests.add(req); answer = oss(req, body); }
                out.write(answer.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception closed) { }
    }

    private static String headerLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n'; ) { if (ch < 0) return null; if (ch != '\r') b.append((char) ch); }
        return b.toString();
    }

    /**
     * The two OSS calls the app makes, path style (/{bucket}/{key}, the endpoint being an IP). PutObject stores the body
     * and answers its ETag, request id and CRC64 (ECMA-182; the SDK checks it against the bytes it sent). Image persist
     * (POST ?x-oss-process, body "...|sys/saveas,o_{base64 key},b_{base64 bucket}") stores the object's copy under the
     * new key (no watermark is drawn here).
     */
    private String oss(Request req, byte[] body) throws Exception {
        // The path is split into bucket and key only by this slash, so any bucket name is
        // accepted, and the Authorization header is never checked. Real OSS rejects a bucket that
        // does not exist and a request whose signature does not match.
        String name = req.path.substring(1), head = "";
        if (req.method.equals("PUT")) {
            files.put(name, new Stored(name, name.substring(name.lastIndexOf('/') + 1), str(req.header("Content-Type")), body));
            long crc = -1;
            for (byte b : body) { crc ^= b & 0xff; for (int k = 0; k < 8; k++) crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1)); }
            head = "ETag: \"" + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body)) + "\"\r\nx-oss-hash-crc64ecma: " + Long.toUnsignedString(~crc) + "\r\n";
        } else {
            // Every method other than PUT takes this branch. A GET of a stored object carries no
            // saveas body, so it gets 404 here rather than the object, unlike OSS GetObject.
            // Stored objects are read instead through /files/{bucket}/{key} on the main HTTP
            // server.
            Matcher m = Pattern.compile("saveas,o_([^,]+),b_(\\S+)").matcher(new String(body, StandardCharsets.UTF_8));
            Stored from = files.get(name);
            // Failures here have an empty body, while real OSS sends an XML error document with a
            // code and message.
            if (from == null || !m.find()) return "HTTP/1.1 404 Not Found\r\nx-oss-request-id: " + (++seq) + "\r\nContent-Length: 0\r\n\r\n";
            String to = new String(Base64.getDecoder().decode(m.group(2)), StandardCharsets.UTF_8) + "/" + new String(Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8);
            files.put(to, new Stored(to, to.substring(to.lastIndexOf('/') + 1), from.contentType, from.bytes));
        }
        return "HTTP/1.1 200 OK\r\nx-oss-request-id: " + (++seq) + "\r\n" + head + "Content-Length: 0\r\n\r\n";
    }

    // ------------------------------------------------------------------ endpoints

    private void open(String path, Handler h) { routes.put(path, new Route(true, h)); }
    private void auth(String path, Handler h) { routes.put(path, new Route(false, h)); }

    private void routes() {
        // --- sign-in (open)
        open("/core/oauth/nameLogin", c -> login(staffBy("loginName", c.need("loginName", "请输入账号"), "phone"), "账号不存在，请检查登录名"));
        open("/core/oauth/phoneLogin", c -> {
            JSONObject s = staffBy("phone", c.need("phone", "请输入手机号"), null);
            if (s == null) throw fail("该手机号未注册");
            if (!db.getJSONObject("config").getString("verifyCode").equals(c.str("verifychkcode"))) throw fail("验证码错误");
            if (!c.str("openId").isEmpty()) s.put("wxOpenId", c.str("openId"));   // WeChat bind
            return login(s, null);
        });
        open("/core/verify/appSend", c -> {
            c.need("secret", "参数错误");
            Matcher m = Pattern.compile("phone&(\\d+)@").matcher(c.str("secret"));   // the secret is RSA text; a plain one is checked
            if (m.find() && staffBy("phone", m.group(1), null) == null) throw fail("该手机号未注册");
            return null;
        });
        open("/core/grant/appExplicit", c -> {
            String openid = "o" + sha(c.need("code", "缺少授权code")).substring(0, 27);
            JSONObject s = first(rows(db, "staff"), x -> openid.equals(x.getString("wxOpenId")));
            if (s != null) return login(s, null).fluentPut("openid", openid);
            return obj("actType", 2, "token", "", "openid", openid, "access_token", "at" + sha(openid).substring(0, 30));
        });
        open("/b/company/queryById", c -> {
            JSONObject co = db.getJSONObject("company");
            String id = c.str("id").isEmpty() && c.user != null ? c.user.getString("companyId") : c.str("id");
            if (!co.getString("id").equals(id)) throw fail("公司不存在");
            return co;
        });
        open("/js/queryContry", c -> db.getJSONArray("regions"));

        // --- session, shop, staff, config
        auth("/b/shop/query", c -> shopView(c.user));
        auth("/b/shop/queryPicInfo", c -> { JSONObject s = shopOf(c.user); return obj("shareWriting", s.getString("shareWriting"), "logoUrl", s.getString("logoUrl")); });
        auth("/b/employee/query", c -> {
            JSONObject e = copy(c.user); e.remove("token"); e.remove("wxOpenId");
            e.put("shopName", shopOf(c.user).getString("name"));
            return e;
        });
        auth("/core/systemconfig/auntCallName", c -> obj("value", db.getJSONObject("config").getString("auntCallName")));
        auth("/core/systemconfig/appLaunchPicture", c -> {
            long now = System.currentTimeMillis();
            JSONObject pic = first(rows(db.getJSONObject("config"), "launchPictures"), x -> x.getLongValue("startTime") <= now && now <= x.getLongValue("endTime"));
            return obj("value", pic == null ? "" : pic.getString("url"));
        });
        open("/core/appversion/queryLatest", c -> rows(db, "appVersions").stream().max(Comparator.comparingInt(v -> v.getIntValue("versionCode")))
                .map(v -> obj("needforceUpdate", v.get("needforceUpdate"), "lastestVersion", v)).orElse(null));   // the app's newest release
        Handler service = c -> db.getJSONObject("customerService");
        auth("/b/crmsystemservice/query", service);
        auth("/b/mine/customerService", service);
        auth("/fw/mine/customerService", service);
        auth("/core/oss/tempAK", c -> obj("accessid", "local-" + c.uid(), "screctKey", sha(c.uid() + url).substring(0, 24), "endpoint", "http://127.0.0.1:" + oss.getLocalPort(), "dir", "oss/" + c.uid() + "/",
                "bucketName", db.getJSONObject("oss").getString("bucketName")));
        auth("/b/powergroup/queryTree", c -> obj("treeContainer", tree(c.integer("pid", 0), c.lng("appType"), c.user, c.p)));
        auth("/b/acct/queryPlatformBalance", c -> {
            long sum = 0;
            for (JSONObject e : rows(db.getJSONObject("account"), "entries")) sum += e.getLongValue("amount");
            return obj("balance", sum);
        });

        // --- aunts
        auth("/b/aunt/list", c -> page(auntQuery(c), c.p, 10));
        auth("/b/aunt/queryCount", c -> {
            List<JSONObject> l = auntQuery(c);
            return obj("totalCount", l.size(), "followCount", count(l, a -> a.getIntValue("followFlag") == 1),
                    "mineCount", count(l, a -> c.uid().equals(a.getString("addUserCode"))));
        });
        auth("/b/aunt/queryAuntDetail", c -> {
            JSONObject a = auntView(need("aunts", c.need("id", "缺少阿姨id"), "阿姨不存在"), c.p);
            JSONObject pv = a.getJSONObject("photoVideo");
            JSONArray water = new JSONArray();
            for (Object ph : pv.getJSONArray("photos")) water.add(c.integer("waterState", 0) == 1 ? ph + "?watermark=" + c.uid() : ph);
            pv.put("waterPhotos", water);
            return a;
        });

        // --- job types / products
        Handler products = c -> {
            List<JSONObject> l = where(rows(db, "products"), c.p).eq("cateId", "cateId").eq("state", "state").like("keyword", "name").list;
            sort(l, c.p, "sortNum", false);
            return page(l, c.p, 500);
        };
        auth("/b/product/queryPageList", products);
        auth("/b/product/queryDictionary", products);
        auth("/auntmanage/item/list", products);

        // --- client clues
        auth("/b/clue/queryPageList", c -> page(sort(clueQuery(c.p, true), c.p, "optTime", true), c.p, 10));
        auth("/b/clue/countStatistics", c -> {
            List<JSONObject> l = clueQuery(c.p, false);
            return obj("unContactNum", count(l, x -> x.getIntValue("state") == 1), "followingNum", count(l, x -> x.getIntValue("state") == 3),
                    "interviewedNum", count(l, x -> x.getIntValue("state") == 4), "signedNum", count(l, x -> x.getIntValue("state") == 5),
                    "cancelNum", count(l, x -> x.getIntValue("state") == 9), "totalNum", l.size());
        });
        auth("/b/clue/followStatistics", c -> followStatistics(clueQuery(c.p, true), c.integer("state", 0)));
        auth("/b/clue/createFollow", c -> {
            JSONObject clue = need("clues", c.need("clueId", "缺少线索id"), "线索不存在");
            JSONObject f = follow(clue, c.need("content", "请输入跟进内容"), c.uid());
            if (c.lng("nextFollowTime") != null) f.put("nextFollowTime", c.lng("nextFollowTime"));
            if (c.p.get("picUrlList") != null) f.put("picUrlList", c.p.get("picUrlList"));
            if (clue.getIntValue("state") == 1) clue.put("state", 3);   // a followed-up new clue is being followed
            return obj("id", f.get("id"));
        });
        auth("/b/clue/assign", c -> {
            JSONObject clue = need("clues", c.need("id", "缺少线索id"), "线索不存在");
            String to = c.str("belongUserId").isEmpty() ? c.uid() : c.str("belongUserId");
            JSONObject staff = byId("staff", to);
            if (staff == null) throw fail("员工不存在");
            if (to.equals(clue.getString("dealUserId"))) throw fail("不能分配给当前归属员工");
            clue.put("dealUserId", to);
            clue.put("assignTime", System.currentTimeMillis());
            if (clue.getIntValue("state") == 9) clue.put("state", 1);   // taken from the public pool
            follow(clue, c.str("content").isEmpty() ? "线索归属变更为" + staff.getString("name") : c.str("content"), c.uid());
            return null;
        });

        // --- cleaning: orders, work orders, schedule, customers
        auth("/b/order/queryPageList", c -> page(sort(orderQuery(c.p, true), c.p, "addTime", true), c.p, 10));
        auth("/b/order/countStatistics", c -> {
            List<JSONObject> l = orderQuery(c.p, false);
            return obj("totalNum", l.size(), "unpaidNum", count(l, o -> o.getIntValue("combineState") == 0), "paidNum", count(l, o -> o.getIntValue("combineState") == 1),
                    "completedNum", count(l, o -> o.getIntValue("combineState") == 2), "cancelledNum", count(l, o -> o.getIntValue("combineState") == 3),
                    "newNum", count(l, o -> o.getIntValue("newFlag") == 1));
        });
        auth("/b/order/cancel", c -> {
            JSONObject o = need("orders", c.need("id", "缺少订单id"), "订单不存在");
            if (o.getIntValue("combineState") != 0) throw fail("只有待支付的订单可以关闭");
            o.put("combineState", 3);
            for (JSONObject w : rows(db, "workOrders")) if (o.getString("id").equals(w.getString("orderId")) && w.getIntValue("state") == 0) w.put("state", 3);
            return null;
        });
        auth("/b/cleanserviceorder/queryPageList", c -> page(sort(workOrderQuery(c.p, true), c.p, "serviceTime", true), c.p, 10));
        auth("/b/cleanserviceorder/countStatistics", c -> {
            List<JSONObject> l = workOrderQuery(c.p, false);
            JSONObject p = copy(c.p); p.remove("commissionFlag"); p.remove("state");
            return obj("totalNum", l.size(), "unAssignNum", count(l, w -> w.getIntValue("state") == 0), "assignNum", count(l, w -> w.getIntValue("state") == 1),
                    "finishNum", count(l, w -> w.getIntValue("state") == 2), "cancelNum", count(l, w -> w.getIntValue("state") == 3),
                    "unSetComissionNum", count(workOrderQuery(p, false), ApiServer::commissionUnset));
        });
        auth("/b/cleanserviceorder/auntCleanServiceScheduleStatistics", c -> page(schedule(c.p), c.p, 20));
        auth("/b/customer/queryPageInfoList", c -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject k : rows(db, "customers")) l.add(customerView(k));
            return page(sort(where(l, c.p).like("customerSearchKey", "name", "phone").like("keyword", "name", "phone").list, c.p, "addTime", true), c.p, 10);
        });

        // --- workspace: ads, to-dos, messages, statistics, activity
        auth("/b/toolad/queryPageList", c -> page(sort(where(rows(db, "ads"), c.p).eq("position", "position").list, c.p, "sortNum", false), c.p, 10));
        auth("/b/toolad/click", c -> {
            JSONObject ad = need("ads", c.need("id", "缺少广告id"), "广告不存在");
            ad.put("clickCount", ad.getIntValue("clickCount") + 1);
            return obj("clickCount", ad.get("clickCount"));
        });
        auth("/b/taskremind/queryPageList", c -> page(sort(remindQuery(c), c.p, "appointTime", false), c.p, 10));
        auth("/b/taskremind/queryCount", c -> remindQuery(c).size());
        auth("/core/sitemessage/queryPageList", c -> page(sort(where(mine(rows(db, "siteMessages"), c), c.p).eq("readFlag", "readFlag")
                .range("minAddTime", "maxAddTime", o -> lng(o.get("addTime"))).list, c.p, "addTime", true), c.p, 10));
        auth("/b/statistics/queryStatisticsCount", c -> statistics(c.integer("timeType", 1)));
        auth("/b/microwebsitevisit/queryCount", c -> {
            List<JSONObject> v = rows(db, "visits");
            return obj("currentDayNum", count(v, x -> since(x.get("time"), dayStart(0))), "currentWeekNum", count(v, x -> since(x.get("time"), weekStart(0))),
                    "currentMonthNum", count(v, x -> since(x.get("time"), monthStart(0))), "totalNum", v.size());
        });
        auth("/b/activity/queryAction", c -> { JSONObject a = copy(db.getJSONObject("activity")); a.remove("prizeList"); return a; });
        auth("/b/activity/prizedInfo", c -> obj("prizeList", db.getJSONObject("activity").get("prizeList"), "prizeState", db.getJSONObject("activity").get("prizeState")));
        auth("/b/prizetask/share", c -> {
            db.getJSONArray("shareTasks").add(obj("type", c.integer("type", 0), "userId", c.uid(), "time", System.currentTimeMillis()));
            return obj("count", count(rows(db, "shareTasks"), x -> c.uid().equals(x.getString("userId"))));
        });

        // --- articles
        auth("/b/article/queryCateList", c -> db.getJSONArray("articleCates"));
        auth("/b/article/queryDetail", c -> articleView(need("articles", c.str("articleId").isEmpty() ? c.str("id") : c.str("articleId"), "文章不存在")));
        auth("/b/article/queryPageList", c -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : rows(db, "articles")) l.add(articleView(a));
            return page(sort(where(l, c.p).eq("cate", "cate").like("keyword", "title", "description").list, c.p, "updateTime", true), c.p, 10);
        });
        auth("/b/article/addArticle", c -> {
            JSONObject a = obj("id", "AR" + (++seq), "state", 1, "userId", c.uid(), "shopCode", c.user.getString("shopId"), "companyCode", c.user.getString("companyId"),
                    "addTime", System.currentTimeMillis());
            db.getJSONArray("articles").add(a);
            return articleView(saveArticle(a, c));
        });
        auth("/b/article/updateArticle", c -> articleView(saveArticle(need("articles", c.need("id", "缺少文章id"), "文章不存在"), c)));

        // --- uploads, QR codes, short links
        auth("/core/upload/batchUploadGuard", c -> {
            JSONArray urls = new JSONArray();
            for (Part part : c.parts) if (part.fileName != null) urls.add(store(part, c).getString("url"));
            if (urls.isEmpty()) throw fail("上传文件失败：没有收到文件");
            return urls;
        });
        auth("/core/upload/getUploadInfo4uploadPic", c -> {
            JSONObject last = null;
            for (Part part : c.parts) if (part.fileName != null) last = store(part, c);
            if (last == null) throw fail("上传文件失败：没有收到文件");
            JSONObject rec = obj("id", String.valueOf(++seq), "url", last.getString("url"));
            db.getJSONArray("uploadRecords").add(rec);
            return rec;
        });
        auth("/core/upload/createId", c -> {
            String id = String.valueOf(++seq);
            db.getJSONArray("uploadRecords").add(obj("id", id, "url", null));
            return id;
        });
        auth("/core/upload/updateUploadRecord", c -> {
            JSONObject rec = need("uploadRecords", c.need("id", "缺少id"), "记录不存在");
            rec.put("url", c.need("url", "缺少url"));
            return null;
        });
        auth("/core/qrcode/getQrCodeUrl", c -> qr(c.need("text", "缺少二维码内容"), c.integer("size", 430)));
        auth("/core/contentmapping/add", c -> {
            JSONObject m = obj("id", String.valueOf(++seq), "content", c.need("content", "缺少内容"), "type", c.integer("type", 1), "userId", c.uid());
            db.getJSONArray("contentMappings").add(m);
            return obj("id", m.get("id"));
        });
        auth("/b/wechatminiwxa/getWxaCodeUnlimit", c -> obj("miniUrl", qr(c.str("page") + "?" + c.need("scene", "缺少scene"), 430)));
        auth("/core/wechatminiwxa/generateUrlLink", c -> {
            String id = c.need("query", "缺少query").replaceFirst("^.*id=", "");
            if (byId("contentMappings", id) == null) throw fail("链接内容不存在");
            return obj("urlLink", url + "/m/" + id);
        });
    }

    // ------------------------------------------------------------------ domain helpers

    private JSONObject login(JSONObject s, String unknownMsg) {
        if (s == null) throw fail(unknownMsg);
        if (s.getIntValue("state") != 1) throw fail("账号已停用");
        JSONObject user = obj("id", s.get("id"), "name", s.get("name"), "phone", s.get("phone"), "headImgUrl", s.get("headImgUrl"),
                "companyId", s.get("companyId"), "shopId", s.get("shopId"), "firstRegister", false);
        return obj("actType", 3, "token", s.get("token"), "userId", s.get("id"), "userType", 3, "user", user);
    }

    private JSONObject staffBy(String key, String value, String alsoKey) {
        return first(rows(db, "staff"), s -> value.equals(s.getString(key)) || (alsoKey != null && value.equals(s.getString(alsoKey))));
    }

    private JSONObject shopOf(JSONObject user) {
        JSONObject s = byId("shops", user.getString("shopId"));
        if (s == null) throw fail("门店不存在");
        return s;
    }

    private JSONObject shopView(JSONObject user) {
        JSONObject s = shopOf(user);
        return obj("id", s.get("id"), "name", s.get("name"), "shopCode", s.get("id"), "shopName", s.get("name"), "shopRole", user.getIntValue("managerFlag") == 1 ? 1 : 2,
                "logoUrl", s.get("logoUrl"), "address", s.get("address"), "tel", s.get("tel"), "introduction", s.get("introduction"));
    }

    private JSONArray tree(int pid, Long appType, JSONObject user, JSONObject p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : rows(db, "apps"))
            if (a.getIntValue("pid") == pid && (appType == null || appType == a.getLongValue("appType")) && (!a.getBooleanValue("managerOnly") || user.getIntValue("managerFlag") == 1)) l.add(a);
        sort(l, p, "sortNum", false);
        JSONArray out = new JSONArray();
        for (JSONObject a : l) {
            JSONObject item = copy(a);
            String badge = str(a.get("badge"));
            if (badge.equals("siteMessages")) item.put("messageSize", count(mine(rows(db, "siteMessages"), user), m -> m.getIntValue("readFlag") == 0));
            if (badge.equals("reminds")) item.put("messageSize", count(mine(rows(db, "reminds"), user), m -> m.getIntValue("state") == 0));
            item.put("newFlag", a.containsKey("label"));
            out.add(obj("tree", item, "children", tree(a.getIntValue("id"), appType, user, p)));
        }
        return out;
    }

    private List<JSONObject> mine(List<JSONObject> l, Object who) {
        String uid = who instanceof Call ? ((Call) who).uid() : ((JSONObject) who).getString("id");
        l.removeIf(x -> !str(x.get("userId")).isEmpty() && !uid.equals(x.getString("userId")));
        return l;
    }

    private JSONObject auntView(JSONObject a, JSONObject p) {
        JSONObject v = copy(a);
        JSONObject ad = a.getJSONObject("address");
        if (p.get("latitude") != null && p.get("longitude") != null && ad != null && ad.get("latitude") != null)
            v.put("distance", String.valueOf(Math.round(meters(p.getDoubleValue("latitude"), p.getDoubleValue("longitude"), ad.getDoubleValue("latitude"), ad.getDoubleValue("longitude")))));
        return v;
    }

    private List<JSONObject> auntQuery(Call c) {
        JSONObject p = c.p;
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : rows(db, "aunts")) l.add(auntView(a, p));
        Set<String> jobs = jobNames(p.getJSONArray("jobIntensionsList"));
        Filter q = where(l, p).like("keyword", "name", "phone").like("nameOrPhone", "name", "phone")
                .keep(jobs.isEmpty() ? null : a -> a.getJSONArray("jobIntensionsList").stream().anyMatch(jobs::contains))
                .fuzzy("jobStatus", "jobStatus").fuzzy("education", "detail.education").fuzzy("chineseZodiac", "identity.chineseZodiac")
                .fuzzy("constellation", "identity.constellation").fuzzy("nation", "identity.nation").fuzzy("workTime", "workTime")
                .fuzzy("nativePlaceProvince", "identity.nativePlaceProvince").eq("sex", "identity.sex")
                .range("minAge", "maxAge", a -> lng(get(a, "identity.age")))
                .keep(given(p, "composite") ? a -> a.getJSONObject("skills").getJSONArray("composite").containsAll(p.getJSONArray("composite")) : null)
                .keep(given(p, "nativePlaceList") ? a -> p.getJSONArray("nativePlaceList").stream().anyMatch(n -> place(a, n)) : null)
                .keep(p.getIntValue("followFlag") == 1 ? a -> a.getIntValue("followFlag") == 1 : null)
                .keep(p.getIntValue("mineFlag") == 1 ? a -> c.uid().equals(a.getString("addUserCode")) : null);
        return sort(q.list, p, "updateTime", true);
    }

    /** Job-type filters arrive as names, JobType.id or JobType.itemId; all become names. */
    private Set<String> jobNames(JSONArray in) {
        Set<String> out = new HashSet<>();
        if (in != null) for (Object o : in) {
            String v = str(o);
            if (v.isEmpty() || v.equals("全部")) continue;
            JSONObject pr = first(rows(db, "products"), x -> v.equals(x.getString("id")) || v.equals(x.getString("itemId")));
            out.add(pr == null ? v : pr.getString("name"));
        }
        return out;
    }

    private static boolean place(JSONObject a, Object n) {
        String want = n instanceof JSONObject ? str(((JSONObject) n).getOrDefault("text", ((JSONObject) n).getOrDefault("name", ((JSONObject) n).get("value")))) : str(n);
        String have = str(get(a, "identity.nativePlaceProvince")) + "|" + str(get(a, "identity.nativePlaceCity")) + "|" + str(get(a, "detail.nativePlace"));
        return !want.isEmpty() && (have.contains(want) || have.contains(want.substring(0, Math.min(2, want.length()))));
    }

    private JSONObject clueView(JSONObject clue) {
        JSONObject v = copy(clue);
        List<JSONObject> fs = rows(v, "follows");
        fs.sort(Comparator.comparingLong(f -> f.getLongValue("addTime")));
        for (JSONObject f : fs) {
            JSONObject s = byId("staff", f.getString("addUserId"));
            f.put("addUserName", s == null ? "" : s.getString("name"));
        }
        JSONObject last = fs.isEmpty() ? null : fs.get(fs.size() - 1);
        v.put("follows", fs);
        v.put("lastFollow", last);
        v.put("followTime", last == null ? null : last.get("addTime"));
        v.put("nextFollowTime", last == null ? null : last.get("nextFollowTime"));
        long opt = v.getLongValue("addTime");
        for (String k : new String[]{"assignTime", "followTime", "updateTime"}) opt = Math.max(opt, v.getLongValue(k));
        v.put("optTime", opt);
        JSONObject deal = byId("staff", v.getString("dealUserId"));
        v.put("dealName", deal == null ? "" : deal.getString("name"));
        v.put("dealCode", v.getString("dealUserId"));
        v.put("createTime", fmt(v.getLongValue("addTime")));
        v.put("newFlag", v.getLongValue("addTime") >= dayStart(0));
        JSONObject ct = v.getJSONObject("contractVo");
        long now = System.currentTimeMillis();
        v.put("serviceState", ct == null ? 5 : ct.getLongValue("effectTime") > now ? 2 : ct.getLongValue("expireTime") < now ? 4
                : ct.getLongValue("expireTime") - now < 30L * 86400000 ? 3 : 1);
        return v;
    }

    private List<JSONObject> clueQuery(JSONObject p, boolean byState) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : rows(db, "clues")) l.add(clueView(c));
        Filter q = where(l, p);
        if (byState) q.eq("state", "state");
        return q.like("keyword", "customerName", "customerPhone").like("searchKey", "customerName", "customerPhone")
                .eq("dealUserId", "dealUserId").eq("source", "source").eq("serviceState", "serviceState")
                .keep(given(p, "followUserId") ? x -> rows(x, "follows").stream().anyMatch(f -> p.getString("followUserId").equals(f.getString("addUserId"))) : null)
                .keep(given(p, "lab") ? x -> x.getJSONArray("labList").contains(p.getString("lab")) : null)
                .keep(given(p, "productId") ? x -> rows(x, "productList").stream().anyMatch(pr -> p.getString("productId").equals(pr.getString("id"))) : null)
                .range("minFollowTime", null, x -> lng(x.get("followTime")))
                .range(null, "maxFollowTime", x -> lng(x.get("followTime") != null ? x.get("followTime") : x.get("addTime")))
                .range("minAssignTime", "maxAssignTime", x -> lng(x.get("assignTime")))
                .range("minNextFollowTime", "maxNextFollowTime", x -> lng(x.get("nextFollowTime")))
                .range("minAddTime", "maxAddTime", x -> lng(x.get("addTime"))).list;
    }

    private JSONObject followStatistics(List<JSONObject> l, int state) {
        long d0 = dayStart(0), d1 = dayStart(1) - 1, d3 = dayStart(-3), d5 = dayStart(-5);
        long w0 = weekStart(0), w1 = weekStart(-1), m0 = monthStart(0), m1 = monthStart(-1);
        JSONObject r = obj("totalNum", l.size(), "followNum", count(l, x -> since(x.get("followTime"), d5)),
                "unFollowNum", count(l, x -> atMost(x.get("followTime") != null ? x.get("followTime") : x.get("addTime"), d3)),
                "assignNum", count(l, x -> since(x.get("assignTime"), d3)),
                "todayContractNum", count(l, x -> atLeast(x.get("nextFollowTime"), d0) && (state == 5 || atMost(x.get("nextFollowTime"), d1))),
                "currentWeekNum", count(l, x -> since(x.get("addTime"), w0)), "preWeekNum", count(l, x -> since(x.get("addTime"), w1) && !since(x.get("addTime"), w0)),
                "currentMonthNum", count(l, x -> since(x.get("addTime"), m0)), "preMonthNum", count(l, x -> since(x.get("addTime"), m1) && !since(x.get("addTime"), m0)),
                "nServiceNum", count(l, x -> x.getIntValue("serviceState") != 5));
        String[] keys = {"inServiceNum", "willServiceNum", "expireServiceNum", "endServiceNum", "unregisteredServiceNum"};
        for (int i = 0; i < keys.length; i++) { int st = i + 1; r.put(keys[i], count(l, x -> x.getIntValue("serviceState") == st)); }
        return r;
    }

    private JSONObject follow(JSONObject clue, String content, String uid) {
        JSONObject f = obj("id", "F" + (++seq), "addTime", System.currentTimeMillis(), "content", content, "addUserId", uid, "picUrlList", new JSONArray());
        if (clue.getJSONArray("follows") == null) clue.put("follows", new JSONArray());
        clue.getJSONArray("follows").add(f);
        clue.put("updateTime", f.get("addTime"));
        return f;
    }

    private List<JSONObject> orderQuery(JSONObject p, boolean all) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows(db, "orders")) {
            JSONObject v = copy(o);
            v.put("serviceOrderNum", count(rows(db, "workOrders"), w -> o.getString("id").equals(w.getString("orderId"))));
            l.add(v);
        }
        Filter q = where(l, p).like("buyerUserNamePhone", "buyerUserName", "buyerUserPhone").eq("orderType", "orderType");
        if (all) q.eq("combineState", "combineState").eq("newFlag", "newFlag");
        return q.list;
    }

    private JSONObject workOrderView(JSONObject w) {
        JSONObject v = copy(w);
        JSONObject o = byId("orders", w.getString("orderId"));
        v.put("bizNo", o == null ? w.getString("id") : o.getString("id"));
        if (o != null) {
            JSONObject ad = o.getJSONObject("orderAddressVo");
            for (String k : new String[]{"province", "city", "district", "address", "houseNumber"}) v.put(k, ad.get(k));
            v.put("customerName", o.get("buyerUserName")); v.put("customerPhone", o.get("buyerUserPhone")); v.put("orderType", o.get("orderType"));
        }
        JSONObject aunt = byId("aunts", w.getString("auntId"));
        v.put("auntName", aunt == null ? "" : aunt.getString("name"));
        v.put("auntPhone", aunt == null ? "" : aunt.getString("phone"));
        v.put("endTime", v.getLongValue("serviceTime") + v.getLongValue("minutes") * 60000);
        return v;
    }

    private static boolean commissionUnset(JSONObject w) { return !str(w.get("auntId")).isEmpty() && w.get("commission") == null && w.getIntValue("state") != 3; }

    private List<JSONObject> workOrderQuery(JSONObject p, boolean byState) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : rows(db, "workOrders")) l.add(workOrderView(w));
        Filter q = where(l, p).like("auntCustomerNamePhone", "customerName", "customerPhone", "auntName", "auntPhone")
                .range("minServiceTime", "maxServiceTime", w -> lng(w.get("serviceTime")))
                .keep(p.getIntValue("commissionFlag") == 1 ? ApiServer::commissionUnset : null);
        if (byState) q.eq("state", "state");
        return q.list;
    }

    private List<JSONObject> schedule(JSONObject p) {
        long from = p.getLongValue("startTime"), to = p.containsKey("endTime") ? p.getLongValue("endTime") : from + 86399999;
        Set<String> jobs = jobNames(p.getJSONArray("jobIntensionsList"));
        JSONArray cleaning = db.getJSONObject("config").getJSONArray("scheduleJobs");   // without a job filter: aunts of these jobs, or with work that day
        List<JSONObject> work = new ArrayList<>();
        for (JSONObject w : rows(db, "workOrders")) if (w.getIntValue("state") != 3 && !str(w.get("auntId")).isEmpty()) work.add(workOrderView(w));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : where(rows(db, "aunts"), p).like("phoneAndName", "name", "phone").list) {
            if (!jobs.isEmpty() && a.getJSONArray("jobIntensionsList").stream().noneMatch(jobs::contains)) continue;
            JSONArray items = new JSONArray();
            for (JSONObject w : work)
                if (a.getString("id").equals(w.getString("auntId")) && w.getLongValue("serviceTime") <= to && w.getLongValue("endTime") >= from)
                    items.add(obj("id", w.get("id"), "startTime", fmt(w.getLongValue("serviceTime")), "endTime", fmt(w.getLongValue("endTime")),
                            "productName", w.get("productName"), "customerName", w.get("customerName"), "province", w.get("province"), "city", w.get("city"),
                            "district", w.get("district"), "address", str(w.get("address")) + str(w.get("houseNumber"))));
            if (jobs.isEmpty() && items.isEmpty() && a.getJSONArray("jobIntensionsList").stream().noneMatch(cleaning::contains)) continue;
            out.add(obj("auntId", a.get("id"), "auntName", a.get("name"), "itemList", items));
        }
        out.sort(Comparator.comparingInt((JSONObject x) -> -x.getJSONArray("itemList").size()).thenComparing(x -> x.getString("auntId")));
        return out;
    }

    private JSONObject customerView(JSONObject k) {
        JSONObject v = copy(k);
        long buy = 0; int packages = 0;
        for (JSONObject o : rows(db, "orders")) {
            if (!k.getString("phone").equals(o.getString("buyerUserPhone"))) continue;
            buy = Math.max(buy, o.getLongValue("payTime"));
            if (o.getIntValue("orderType") == 2 && o.getIntValue("combineState") == 1 && o.getIntValue("usedGoodsNum") < o.getIntValue("totalGoodsNum")) packages++;
        }
        v.put("buyTime", buy == 0 ? null : buy);
        v.put("packageNum", packages);
        return v;
    }

    private List<JSONObject> remindQuery(Call c) {
        return where(mine(rows(db, "reminds"), c), c.p).eq("state", "state").range("minAppointTime", "maxAppointTime", r -> lng(r.get("appointTime"))).list;
    }

    private JSONObject statistics(int timeType) {
        long from = timeType == 2 ? weekStart(0) : timeType == 3 ? monthStart(0) : timeType == 4 ? 0 : dayStart(0);
        Predicate<Object> in = t -> since(t, from);
        int calls = count(rows(db, "events"), e -> e.getString("type").equals("callPhone") && in.test(e.get("time")));
        for (JSONObject c : rows(db, "clues")) calls += count(rows(c, "follows"), f -> "拨打了电话".equals(f.getString("content")) && in.test(f.get("addTime")));
        return obj("auntCount", count(rows(db, "aunts"), a -> in.test(a.get("addTime"))), "clueCount", count(rows(db, "clues"), a -> in.test(a.get("addTime"))),
                "orderCount", count(rows(db, "orders"), a -> in.test(a.get("addTime"))), "callPhoneCount", calls,
                "feedbackCount", count(rows(db, "events"), e -> e.getString("type").equals("feedback") && in.test(e.get("time"))),
                "browseCount", count(rows(db, "visits"), v -> in.test(v.get("time"))));
    }

    private JSONObject articleView(JSONObject a) {
        JSONObject v = copy(a);
        JSONObject cate = first(rows(db, "articleCates"), x -> x.getIntValue("id") == a.getIntValue("cate"));
        v.put("cateName", cate == null ? "" : cate.getString("name"));
        v.put("url", url + "/article/" + a.getString("id"));
        v.put("addTime", fmt(a.getLongValue("addTime")));
        v.put("updateTime", fmt(a.getLongValue("updateTime")));
        return v;
    }

    private JSONObject saveArticle(JSONObject a, Call c) {
        int cate = c.integer("cate", a.getIntValue("cate"));
        if (first(rows(db, "articleCates"), x -> x.getIntValue("id") == cate) == null) throw fail("请选择文章标签");
        for (String k : new String[]{"title", "content", "coverImg", "description"}) if (c.p.containsKey(k)) a.put(k, c.p.get(k));
        if (str(a.get("title")).trim().isEmpty()) throw fail("请输入文章标题");
        a.put("cate", cate);
        a.put("updateTime", System.currentTimeMillis());
        return a;
    }

    private JSONObject store(Part part, Call c) {
        String fn = part.fileName.replace('\\', '/');
        fn = fn.substring(fn.lastIndexOf('/') + 1);
        String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String name = "f" + (++seq) + ext;
        files.put(name, new Stored(name, fn, part.contentType == null ? "application/octet-stream" : part.contentType, part.bytes));
        JSONObject rec = obj("name", name, "url", url + "/files/" + name, "field", part.name, "fileName", fn, "contentType", files.get(name).contentType,
                "size", part.bytes.length, "watermark", c.str("watermark").equals("1"), "userId", c.uid(), "time", System.currentTimeMillis());
        db.getJSONArray("uploads").add(rec);
        c.req.files.add(name);
        return rec;
    }

    private String qr(String text, int size) {
        try { return url + "/qr.png?size=" + size + "&text=" + URLEncoder.encode(text, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    // ------------------------------------------------------------------ generic helpers

    /** A list being filtered by the request's parameters; a filter whose parameter is absent or empty keeps everything. */
    private static final class Filter {
        final List<JSONObject> list; final JSONObject p;
        Filter(List<JSONObject> list, JSONObject p) { this.list = list; this.p = p; }
        Filter keep(Predicate<JSONObject> keep) { if (keep != null) list.removeIf(keep.negate()); return this; }
        Filter eq(String key, String path) { return keep(given(p, key) ? o -> str(p.get(key)).equals(str(get(o, path))) : null); }
        /** The field's value, or one of its comma-joined values, equals the chosen value. */
        Filter fuzzy(String key, String path) {
            return keep(given(p, key) ? o -> Arrays.asList(str(get(o, path)).split(",")).contains(str(p.get(key))) : null);
        }
        Filter like(String key, String... paths) {
            return keep(given(p, key) ? o -> Arrays.stream(paths).anyMatch(pa -> str(get(o, pa)).contains(str(p.get(key)))) : null);
        }
        Filter range(String min, String max, Function<JSONObject, Long> v) {
            Long lo = min == null ? null : lng(p.get(min)), hi = max == null ? null : lng(p.get(max));
            return keep(lo == null && hi == null ? null : o -> { Long x = v.apply(o); return x != null && (lo == null || x >= lo) && (hi == null || x <= hi); });
        }
    }

    private static Filter where(List<JSONObject> l, JSONObject p) { return new Filter(new ArrayList<>(l), p); }

    /** Sorts by the request's sortInfos [{field, sort:"asc"|"desc"}], else by the default; missing values go last. */
    private static List<JSONObject> sort(List<JSONObject> l, JSONObject p, String defField, boolean defDesc) {
        JSONArray infos = p.getJSONArray("sortInfos");
        List<Object[]> keys = new ArrayList<>();
        if (infos != null) for (Object o : infos)
            if (o instanceof JSONObject && given((JSONObject) o, "field")) keys.add(new Object[]{((JSONObject) o).getString("field"), "desc".equalsIgnoreCase(((JSONObject) o).getString("sort"))});
        keys.add(new Object[]{defField, defDesc});
        l.sort((a, b) -> {
            for (Object[] k : keys) {
                Object x = get(a, (String) k[0]), y = get(b, (String) k[0]);
                if (x == null || y == null) { if (x != y) return x == null ? 1 : -1; continue; }
                int r = x instanceof Number && y instanceof Number ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                        : numeric(x) && numeric(y) ? Double.compare(Double.parseDouble(str(x)), Double.parseDouble(str(y))) : str(x).compareTo(str(y));
                if (r != 0) return (Boolean) k[1] ? -r : r;
            }
            return 0;
        });
        return l;
    }

    /** Cuts one page: pageNum is 0-based (a negative one counts as 0), pageSize falls back to defSize. */
    private static JSONObject page(List<JSONObject> l, JSONObject p, int defSize) {
        int size = num(p.get("pageSize"), defSize), num = Math.max(0, num(p.get("pageNum"), 0));
        if (size <= 0) size = defSize;
        int from = (int) Math.min((long) num * size, l.size()), to = Math.min(from + size, l.size());
        return obj("dataList", new ArrayList<>(l.subList(from, to)), "totalCount", l.size());
    }

    private static int count(Collection<JSONObject> l, Predicate<JSONObject> t) { int n = 0; for (JSONObject o : l) if (t.test(o)) n++; return n; }

    private static <T> T first(Collection<T> l, Predicate<T> t) { for (T o : l) if (t.test(o)) return o; return null; }

    private static List<JSONObject> rows(JSONObject d, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = d.getJSONArray(key);
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    private JSONObject byId(String table, String id) { return id == null ? null : first(rows(db, table), o -> id.equals(o.getString("id"))); }

    private JSONObject need(String table, String id, String msg) { JSONObject o = byId(table, id); if (o == null) throw fail(msg); return o; }

    private static Object get(JSONObject o, String path) {
        Object cur = o;
        for (String k : path.split("\\.")) { if (!(cur instanceof JSONObject)) return null; cur = ((JSONObject) cur).get(k); }
        return cur;
    }

    private static JSONObject obj(Object... kv) { JSONObject o = new JSONObject(true); for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]); return o; }

    private static JSONObject copy(JSONObject o) { return JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect), Feature.OrderedField); }

    private static boolean given(JSONObject p, String k) {
        Object v = p.get(k);
        return v != null && !str(v).isEmpty() && !(v instanceof Collection && ((Collection<?>) v).isEmpty());
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    private static boolean numeric(Object o) { return str(o).matches("-?\\d+(\\.\\d+)?"); }

    private static Long lng(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        return numeric(o) ? (long) Double.parseDouble(str(o)) : null;
    }

    private static int num(Object o, int def) { Long v = lng(o); return v == null ? def : v.intValue(); }

    private static boolean atLeast(Object t, long v) { Long x = lng(t); return x != null && x >= v; }
    private static boolean atMost(Object t, long v) { Long x = lng(t); return x != null && x <= v; }
    /** From the given time up to the end of today. */
    private static boolean since(Object t, long from) { Long v = lng(t); return v != null && v >= from && v <= dayStart(1) - 1; }

    private static long dayStart(int plus) { return LocalDate.now().plusDays(plus).atStartOfDay(ZONE).toInstant().toEpochMilli(); }
    private static long weekStart(int plus) { return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(plus).atStartOfDay(ZONE).toInstant().toEpochMilli(); }
    private static long monthStart(int plus) { return LocalDate.now().withDayOfMonth(1).plusMonths(plus).atStartOfDay(ZONE).toInstant().toEpochMilli(); }

    private static String fmt(long ms) { return ms == 0 ? "" : DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(ms).atZone(ZONE)); }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String dec(String s) { try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } }

    private static String esc(String s) { return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A blank A4 document of n pages (documents the app previews: contracts, reports). */
    private static byte[] pdf(int n) {
        StringBuilder kids = new StringBuilder(), pages = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(3 + i).append(" 0 R ");
            pages.append(3 + i).append(" 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\n");
        }
        return ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [" + kids + "] /Count " + n
                + ">> endobj\n" + pages + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A picture drawn from the seed: a 5x5 mirrored pattern for /img; for /qr a 25x25 grid with a QR code's three corner
     *  marks and cells from a hash of the text: it looks like a QR code but is not one (no scanner reads it). */
    private static byte[] png(String seed, boolean qr, int size) throws IOException {
        byte[] h = new byte[0];
        for (int i = 0; h.length < 80; i++) h = concat(h, sha(i + ":" + seed).getBytes(StandardCharsets.US_ASCII));
        int n = qr ? 25 : 5, cell = Math.max(1, size / (n + 2));
        BufferedImage img = new BufferedImage(cell * (n + 2), cell * (n + 2), BufferedImage.TYPE_INT_RGB);
        Color fg = qr ? Color.BLACK : Color.getHSBColor((h[0] & 0xff) / 255f, 0.55f, 0.85f);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE); g.fillRect(0, 0, img.getWidth(), img.getHeight()); g.setColor(fg);
        for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) {
            int sx = qr ? x : Math.min(x, n - 1 - x), bit = y * n + sx;
            boolean corner = qr && ((x < 7 || x >= n - 7) && y < 7 || x < 7 && y >= n - 7);
            boolean on = corner ? (x % (n - 7) == 0 || x % (n - 7) == 6 || y % (n - 7) == 0 || y % (n - 7) == 6 || (x % (n - 7) >= 2 && x % (n - 7) <= 4 && y % (n - 7) >= 2 && y % (n - 7) <= 4))
                    : ((h[bit % h.length] >> (bit / h.length)) & 1) == 1;
            if (on) g.fillRect((x + 1) * cell, (y + 1) * cell, cell, cell);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) { byte[] r = Arrays.copyOf(a, a.length + b.length); System.arraycopy(b, 0, r, a.length, b.length); return r; }

    /** Splits a multipart/form-data body into its parts (file parts keep their filename and bytes). */
    private static List<Part> multipart(byte[] b, String ct) {
        List<Part> out = new ArrayList<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!m.find()) return out;
        byte[] d = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int s = i + d.length;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break;
            int he = indexOf(b, crlf2, s), next = he < 0 ? -1 : indexOf(b, d, he + 4);
            if (next < 0) break;
            String head = new String(b, s, he - s, StandardCharsets.UTF_8);
            out.add(new Part(attr(head, "name"), attr(head, "filename"), header(head, "content-type"), Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2))));
            i = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith(name + ":")) return line.substring(name.length() + 1).trim();
        return null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }
}
