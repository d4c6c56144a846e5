/*
 * Stands in for the app's own HTTP API server (Data/Framework/RequestAPI: every path under /platform/),
 * for the Qiniu upload host (the form upload, POST "/", which the app's byte-array put sends) and for
 * the host that serves the uploaded and seeded media (GET /media/<key>). Plain JDK HttpServer +
 * fastjson, bound to 127.0.0.1. State lives in memory, loaded from /replacement/seed.json and the
 * pictures in /replacement/media/, and is changed by the requests. SMS captcha codes are printed on
 * System.out (the SMS stand-in). Pay is billing: it answers with an unpaid WeChat order and never makes
 * a user VIP; only Java code (a test) can, through user(id).setVipEnd(...).
 * seed.json: freeShares (for new users); users [{id, mobile, password, unionId, nickname, gender, email,
 * avatar, headerPhoto (file names under media/), freeTimes}]; follows [[follower, following]]; works
 * [{author, feed pgc|ugc|dgc, title, subtitle, cover (picture), shots [{image|text, rowSpan, colSpan}]}],
 * oldest first; app {name, internalVersion, downloadUrl, upgradePolicies [{from, to, policy, prompt}]};
 * memberPrices [{money, type, ...}]; wechatPay {appid, partnerid, key}.
 */
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every request enters exchange. It sends /platform/ paths to platform, GET /media/ to the byte
 * store and POST / to the multipart upload, and answers anything else with a 404 JSON failure.
 * platform picks the first registered route whose method and regex match, builds a Req from the
 * path groups, query, JSON body and Authorization header, and runs the handler while holding the
 * server's monitor, so the in-memory maps see one request at a time. A thrown Fail becomes its
 * status with {code, id}, and JSON, cast and number errors become 400. publish registers each work
 * as UPLOADING, and each store call attaches a finished file to the section whose Slot names its
 * key.
 */
public class ReplacementServer {

    static final String BUCKET = "bbsq";
    static final String ACCESS_KEY = "replacement-access-key";
    static final int UPLOADING = 0, PUBLISHED = 1, WITHDRAWN = 2;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final byte[] secretKey = new byte[20];
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private long seq;
    private long accessTokenLifetime = 2 * 3600 * 1000L;
    private long refreshTokenLifetime = 30 * 24 * 3600 * 1000L;

    private final Map<String, Account> users = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, Long> verifiedMobiles = new HashMap<>();
    private final Map<String, Stored> files = new HashMap<>();
    private final Map<String, Slot> slots = new HashMap<>();
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final List<FollowEdge> follows = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> upgradePolicies = new ArrayList<>();
    private JSONObject app;
    private JSONArray memberPrices;
    private JSONObject wechatPay;
    private int freeShares;

    /** Starts a server on 127.0.0.1:port (0 = a free port), seeded from /replacement/seed.json. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("replacement server on http://127.0.0.1:" + server.port() + "/platform/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state a test may reach (the billing/VIP switch lies in the tests alone) ----

    public synchronized Account user(String id) {
        return users.get(id);
    }

    /** Closes the account: its id is then unknown to the server (-> 10002). */
    public synchronized void removeUser(String id) {
        users.remove(id);
    }

    public synchronized Account userByMobile(String mobile) {
        return findMobile(normalizeMobile(mobile));
    }

    /** The last SMS code sent to this phone (also printed on the console), or null. */
    public synchronized String captchaCode(String mobile) {
        String m = normalizeMobile(mobile);
        String code = null;
        for (Captcha c : captchas.values()) {
            if (c.mobile.equals(m)) code = c.code;
        }
        return code;
    }

    /** Lifetime of access tokens issued from now on; 0 makes them expire at once (-> 10103). */
    public synchronized void setAccessTokenLifetime(long millis) {
        accessTokenLifetime = millis;
    }

    /** Puts a rule before the data file's ones: installed versions from..to get this policy. */
    public synchronized void setUpgradePolicy(int from, int to, String policy, String prompt) {
        JSONObject rule = new JSONObject();
        rule.put("from", from);
        rule.put("to", to);
        rule.put("policy", policy);
        rule.put("prompt", prompt);
        upgradePolicies.add(0, rule);
    }

    /** A user as the server holds it. */
    public static class Account {
        final String id;
        String mobile, password, unionId, nickname, gender, email, avatarKey, headerKey, iconUrl;
        int freeTimes;
        long vipEnd;

        Account(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /** Free shares left (stats.freeTimes); a share by a non-VIP user takes one. */
        public int getFreeTimes() {
            return freeTimes;
        }

        public void setFreeTimes(int freeTimes) {
            this.freeTimes = freeTimes;
        }

        public boolean isVip() {
            return vipEnd > System.currentTimeMillis();
        }

        /** End of the paid membership, epoch millis (0 = never paid). */
        public void setVipEnd(long epochMillis) {
            vipEnd = epochMillis;
        }
    }

    // ---- model ----

    static class Token {
        String value, userId, pair;
        long expires;
    }

    static class Captcha {
        String mobile, code;
        long expires;
    }

    static class Stored {
        byte[] data;
        String hash;
    }

    /** A file id handed out with an upload token: where the uploaded file belongs. */
    static class Slot {
        String id, key, workId, sectionId, field;
    }

    static class Section {
        String id, clientId, type, text, charStyle, alignment, bodyKey, coverKey;
    }

    static class Shot {
        String sectionId;
        int order, rowSpan, colSpan;
        JSONObject picArea;
    }

    static class Work {
        String id, draftId, authorId, feed, title, subtitle, url, price, coverSection;
        int status;
        long seq;
        JSONObject coverArea;
        List<Shot> shots = new ArrayList<>();
        Map<String, Section> sections = new LinkedHashMap<>();
        Set<String> likes = new LinkedHashSet<>();
    }

    static class FollowEdge {
        String id, follower, following;
        long seq;
    }

    static class Fail extends RuntimeException {
        final int status, code;
        final String id;

        Fail(int status, int code, String id) {
            super(id);
            this.status = status;
            this.code = code;
            this.id = id;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        String method;
        Pattern pattern;
        Handler handler;
    }

    class Req {
        String[] p;
        Map<String, String> query = new HashMap<>();
        JSONObject body;
        String auth;

        String q(String name) {
            return query.get(name);
        }

        String need(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw invalid(name + "_missing");
            return v;
        }

        /** The caller, or null when anonymous; a bad token fails with 10102, an expired one with 10103. */
        Account user() {
            if (auth == null || auth.trim().isEmpty()) return null;
            Token t = accessTokens.get(auth.trim());
            if (t == null || !users.containsKey(t.userId)) throw new Fail(401, 10102, "illegal_access_token");
            if (System.currentTimeMillis() >= t.expires) throw new Fail(401, 10103, "invalid_access_token");
            return users.get(t.userId);
        }

        Account login() {
            Account a = user();
            if (a == null) throw new Fail(403, 10104, "login_required");
            return a;
        }
    }

    // ---- start ----

    private ReplacementServer(int port) throws IOException {
        random.nextBytes(secretKey);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        routes();
        seed(JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8)));
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = ReplacementServer.class.getResourceAsStream("/replacement/" + name);
        if (in == null) throw new IOException("missing resource /replacement/" + name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private void seed(JSONObject s) throws IOException {
        freeShares = s.getIntValue("freeShares");
        for (Object o : s.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            Account a = new Account(u.getString("id"));
            a.mobile = u.getString("mobile") == null ? null : normalizeMobile(u.getString("mobile"));
            a.password = u.getString("password");
            a.unionId = u.getString("unionId");
            a.nickname = u.getString("nickname");
            a.gender = u.getString("gender");
            a.email = u.getString("email");
            a.avatarKey = u.containsKey("avatar") ? seedFile(u.getString("avatar")) : null;
            a.headerKey = u.containsKey("headerPhoto") ? seedFile(u.getString("headerPhoto")) : null;
            a.freeTimes = u.containsKey("freeTimes") ? u.getIntValue("freeTimes") : freeShares;
            users.put(a.id, a);
        }
        for (Object o : s.getJSONArray("follows")) {
            JSONArray f = (JSONArray) o;
            follow(users.get(f.getString(0)), users.get(f.getString(1)));
        }
        for (Object o : s.getJSONArray("works")) {
            JSONObject w = (JSONObject) o;
            // Written as a PublishContent, then its files attached, as a client would.
            JSONArray sections = new JSONArray();
            JSONArray shots = new JSONArray();
            sections.add(seedSection("c0", "image", w.getString("cover")));
            JSONArray seedShots = w.getJSONArray("shots");
            for (int i = 0; i < seedShots.size(); i++) {
                JSONObject sh = seedShots.getJSONObject(i);
                String id = "c" + (i + 1);
                sections.add(sh.containsKey("text") ? seedSection(id, "text", sh.getString("text"))
                        : seedSection(id, "image", sh.getString("image")));
                JSONObject shot = new JSONObject();
                shot.put("sectionId", id);
                shot.put("order", i + 1);
                JSONObject size = new JSONObject();
                size.put("rowSpan", sh.getIntValue("rowSpan"));
                size.put("colSpan", sh.getIntValue("colSpan"));
                shot.put("size", size);
                shots.add(shot);
            }
            JSONObject content = new JSONObject();
            content.put("title", w.getString("title"));
            content.put("subtitle", w.getString("subtitle"));
            content.put("url", "");
            content.put("price", "");
            JSONObject story = new JSONObject();
            JSONObject cover = new JSONObject();
            cover.put("sectionId", "c0");
            story.put("cover", cover);
            story.put("shots", shots);
            content.put("story", story);
            content.put("contentSections", sections);
            Work work = publish(users.get(w.getString("author")), content, w.getString("feed"));
            for (Object so : sections) {
                JSONObject sec = (JSONObject) so;
                if (sec.containsKey("seedFile")) {
                    work.sections.get(sec.getString("id")).bodyKey = seedFile(sec.getString("seedFile"));
                }
            }
            updateStatus(work);
        }
        app = s.getJSONObject("app");
        for (Object o : app.getJSONArray("upgradePolicies")) upgradePolicies.add((JSONObject) o);
        memberPrices = s.getJSONArray("memberPrices");
        wechatPay = s.getJSONObject("wechatPay");
    }

    private static JSONObject seedSection(String id, String type, String value) {
        JSONObject sec = new JSONObject();
        sec.put("id", id);
        sec.put("type", type);
        if ("text".equals(type)) {
            sec.put("text", value);
            sec.put("charStyle", "quote");
            sec.put("alignment", "left");
        } else {
            sec.put("seedFile", value);
        }
        return sec;
    }

    private String seedFile(String name) throws IOException {
        String key = "seed/" + name;
        if (!files.containsKey(key)) store(key, resource("media/" + name));
        return key;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if (path.startsWith("/platform/")) {
                platform(ex, method, path.substring("/platform/".length()), body);
            } else if (path.startsWith("/media/") && "GET".equals(method)) {
                media(ex, path.substring("/media/".length()));
            } else if ("POST".equals(method) && path.equals("/")) {
                upload(ex, body);
            } else {
                send(ex, 404, "application/json", failure(10001, "not_found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", failure(10005, "internal_server_error"));
        } finally {
            ex.close();
        }
    }

    private void platform(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        int status = 200;
        Object result = null;
        try {
            Route route = null;
            Matcher m = null;
            for (Route r : routes) {
                m = r.pattern.matcher(path);
                if (r.method.equals(method) && m.matches()) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw new Fail(404, 10001, "not_found");
            Req r = new Req();
            r.p = new String[m.groupCount()];
            for (int i = 0; i < r.p.length; i++) r.p[i] = m.group(i + 1);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    // A bare name is a parameter sent with a null value.
                    r.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : decode(pair.substring(eq + 1)));
                }
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            r.body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            if (r.body == null) r.body = new JSONObject();
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                result = route.handler.handle(r);
            }
        } catch (Fail f) {
            status = f.status;
            result = failureObject(f.code, f.id);
        } catch (com.alibaba.fastjson.JSONException | ClassCastException | NumberFormatException e) {
            status = 400;
            result = failureObject(10001, "bad_request");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = failureObject(10005, "internal_server_error");
        }
        // The cover object stands in a work detail twice: written out twice, never as a "$ref".
        send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(result == null ? new JSONObject() : result,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject failureObject(int code, String id) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("id", id);
        return o;
    }

    private static byte[] failure(int code, String id) {
        return JSON.toJSONString(failureObject(code, id)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void on(String method, String regex, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(regex);
        r.handler = handler;
        routes.add(r);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok() {
        return obj("code", "200");
    }

    private static Fail invalid(String id) {
        return new Fail(400, 10002, id);
    }

    private static String required(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        if (v == null || v.trim().isEmpty()) throw invalid(key + "_missing");
        return v.trim();
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    // ---- routes (paths below /platform/) ----

    private void routes() {
        on("POST", "v1\\.0/user_clients/checkin", this::checkin);
        on("GET", "v1\\.0/users/([^/]+)/actions/exist", r -> {
            Account a = "weixin".equals(r.q("origin")) ? findUnionId(r.p[0]) : findMobile(normalizeMobile(r.p[0]));
            return obj("exist", a != null);
        });
        on("POST", "v1\\.0/users/actions/issue_captcha", this::issueCaptcha);
        on("PUT", "v1\\.0/users/actions/verify_captcha", this::verifyCaptcha);
        on("POST", "v1\\.0/users", this::signUp);
        on("PUT", "v1\\.0/users/actions/login", this::logIn);
        on("POST", "v1\\.4/users/thirdPartyLogin", this::thirdPartyLogin);
        on("PUT", "v1\\.0/users/actions/logout", r -> {
            r.login();
            Token t = accessTokens.remove(r.auth.trim());
            refreshTokens.remove(t.pair);
            return null;
        });
        on("PUT", "v1\\.0/oauth/bearer_token", this::refresh);
        on("PUT", "v1\\.0/users/([^/]+)/actions/reset_pwd", this::resetPassword);
        on("GET", "v1\\.0/users/([^/]+)/personal_center", r -> profile(target(r.p[0]), r.user()));
        on("PUT", "v1\\.0/users/([^/]+)/(avatar|header_photo)", this::picture);
        on("PUT", "v1\\.0/users/([^/]+)", this::editProfile);
        on("POST", "v1\\.0/storage/actions/prepare_for_upload", this::prepareForUpload);
        on("POST", "v1\\.4/users/app/feedback", r -> {
            Account a = r.user();
            feedback.add(obj("userId", a == null ? null : a.id, "content", required(r.body, "content")));
            return ok();
        });
        on("GET", "v1\\.4/users/member/config", r -> obj("code", "200", "data", memberPrices));
        on("POST", "v1\\.4/users/member/pay", this::pay);
        on("GET", "v1\\.4/shares/callback", this::shared);
        on("GET", "v1\\.3/works/(pgc|ugc|dgc)", r -> {
            String feed = r.p[0];
            return works(r, w -> w.status == PUBLISHED && feed.equals(w.feed));
        });
        on("GET", "v1\\.3/works/demo", r -> {
            String author = r.need("authorId");
            if (!author.equals(r.login().id)) throw new Fail(403, 10104, "not_the_author");
            return works(r, w -> w.status == WITHDRAWN && author.equals(w.authorId));
        });
        on("GET", "v1\\.3/works", r -> {
            String author = r.need("authorId");
            return works(r, w -> w.status == PUBLISHED && author.equals(w.authorId));
        });
        on("POST", "v1\\.3/works", r -> {
            Work w = publish(r.login(), r.body, "ugc");
            Map<String, String> sectionIds = new LinkedHashMap<>();
            for (Section s : w.sections.values()) {
                if (!"text".equals(s.type)) sectionIds.put(s.clientId, s.id);
            }
            return obj("draftId", w.draftId, "workId", w.id, "sectionIdsMap", sectionIds,
                    "workStatus", w.status == PUBLISHED);
        });
        on("POST", "v1\\.3/works/back/([^/]+)", r -> {
            Work w = ownWork(r);
            if (w.status != PUBLISHED) throw new Fail(400, 10003, "work_not_published");
            w.status = WITHDRAWN;
            return obj("code", "200", "workId", w.id, "draftId", w.draftId, "workStatus", false);
        });
        on("GET", "v1\\.3/works/([^/]+)", r -> {
            Work w = works.get(r.p[0]);
            Account viewer = r.user();
            if (w == null || (w.status != PUBLISHED && (viewer == null || !viewer.id.equals(w.authorId)))) {
                throw new Fail(404, 10002, "work_not_found");
            }
            return detail(w, viewer);
        });
        on("DELETE", "v1\\.0/works/([^/]+)", r -> {
            works.remove(ownWork(r).id);
            return null;
        });
        on("PUT", "v1\\.2/works/([^/]+)/content_section/([^/]+)/(body|cover)/actions/issue_upload_token", this::workUploadToken);
        on("PUT", "v1\\.1/works/([^/]+)/content_sections/([^/]+)/files/([^/]+)", this::workFileUploaded);
        on("POST", "v1\\.0/follows", r -> {
            Account me = r.login();
            Account other = target(required(r.body, "followingId"));
            if (other == me) throw new Fail(400, 10003, "cannot_follow_self");
            if (edge(me.id, other.id) == null) follow(me, other);
            return null;
        });
        on("PUT", "v1\\.0/follows", r -> {
            FollowEdge e = edge(r.login().id, required(r.body, "followingId"));
            if (e != null) follows.remove(e);
            return null;
        });
        on("GET", "v1\\.0/follows/(followers|followings)", this::followList);
        on("POST", "v1\\.0/likes", r -> {
            likedWork(r).likes.add(r.login().id);
            return null;
        });
        on("PUT", "v1\\.0/likes", r -> {
            likedWork(r).likes.remove(r.login().id);
            return null;
        });
    }

    // ---- users ----

    /** Phone numbers are kept as the 11 digits; "86" area-code forms ("86...", "+86 ...", "86-...") map to them. */
    static String normalizeMobile(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
        if (digits.length() == 13 && digits.startsWith("86")) digits = digits.substring(2);
        return digits;
    }

    private static String validMobile(String mobile) {
        String m = normalizeMobile(mobile);
        if (m.length() != 11) throw invalid("mobile_invalid");
        return m;
    }

    private Account findMobile(String mobile) {
        for (Account a : users.values()) {
            if (mobile.equals(a.mobile)) return a;
        }
        return null;
    }

    private Account findUnionId(String unionId) {
        for (Account a : users.values()) {
            if (unionId.equals(a.unionId)) return a;
        }
        return null;
    }

    private Account target(String id) {
        Account a = users.get(id);
        if (a == null) throw new Fail(404, 10002, "user_not_found");
        return a;
    }

    private Object issueCaptcha(Req r) {
        Captcha c = new Captcha();
        c.mobile = validMobile(r.body.getString("mobile"));
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        String id = nextId("cap");
        captchas.put(id, c);
        System.out.println("[SMS to " + c.mobile + "] verification code " + c.code);
        return obj("captchaId", id);
    }

    private Object verifyCaptcha(Req r) {
        Captcha c = captchas.get(r.body.getString("captchaId"));
        if (c == null || System.currentTimeMillis() > c.expires || !c.mobile.equals(normalizeMobile(r.body.getString("mobile")))
                || !c.code.equals(r.body.getString("code"))) {
            throw invalid("captcha_incorrect");
        }
        captchas.remove(r.body.getString("captchaId"));
        verifiedMobiles.put(c.mobile, System.currentTimeMillis() + 30 * 60 * 1000L);
        return null;
    }

    /** A phone proven by a verified captcha may sign up or reset its password once. */
    private void useVerifiedMobile(String mobile) {
        Long until = verifiedMobiles.remove(mobile);
        if (until == null || until < System.currentTimeMillis()) throw new Fail(400, 10003, "captcha_not_verified");
    }

    private Object signUp(Req r) {
        JSONObject u = r.body.getJSONObject("user");
        if (u == null) throw invalid("user_missing");
        Account a = new Account(nextId("u"));
        JSONObject avatar = u.getJSONObject("avatar");
        if (avatar != null) a.avatarKey = uploadedFile(avatar);
        if ("weixin".equals(u.getString("origin"))) {
            a.unionId = required(u, "unionId");
            if (findUnionId(a.unionId) != null) throw new Fail(400, 21001, "user_already_exist");
        } else {
            a.mobile = validMobile(u.getString("mobile"));
            if (findMobile(a.mobile) != null) throw new Fail(400, 21001, "user_already_exist");
            a.password = required(u, "password");
            if (!a.password.equals(u.getString("confirmPassword"))) throw new Fail(400, 21002, "password_confirm_not_equal");
            useVerifiedMobile(a.mobile);
        }
        a.nickname = u.getString("nickname");
        a.gender = u.getString("gender");
        a.email = u.getString("email");
        a.iconUrl = iconUrl(u);
        a.freeTimes = freeShares;
        users.put(a.id, a);
        return loggedIn(a);
    }

    private static String iconUrl(JSONObject u) {
        return u.getString("iconUrl") != null ? u.getString("iconUrl") : u.getString("iconurl");
    }

    private Object logIn(Req r) {
        JSONObject u = r.body.getJSONObject("user");
        if (u == null) throw invalid("user_missing");
        if ("weixin".equals(u.getString("origin"))) {
            Account a = findUnionId(required(u, "unionId"));
            if (a == null) throw new Fail(400, 21004, "user_not_exist");
            return loggedIn(a);
        }
        Account a = findMobile(normalizeMobile(u.getString("mobile")));
        if (a == null || a.password == null || !a.password.equals(u.getString("password"))) {
            throw new Fail(400, 21003, "user_not_exist_or_password_incorrect");
        }
        return loggedIn(a);
    }

    private Object thirdPartyLogin(Req r) {
        JSONObject u = r.body.getJSONObject("user");
        if (u == null) throw invalid("user_missing");
        Account a = findUnionId(required(u, "unionId"));
        if (a == null) {
            a = new Account(nextId("u"));
            a.unionId = u.getString("unionId").trim();
            a.nickname = u.getString("nickname");
            a.iconUrl = iconUrl(u);
            a.freeTimes = freeShares;
            users.put(a.id, a);
        }
        return loggedIn(a);
    }

    private JSONObject loggedIn(Account a) {
        return obj("accessToken", issueTokens(a), "userProfile", profile(a, a));
    }

    private JSONObject issueTokens(Account a) {
        long now = System.currentTimeMillis();
        Token access = new Token();
        access.value = "at-" + token();
        access.userId = a.id;
        access.expires = now + accessTokenLifetime;
        Token refresh = new Token();
        refresh.value = "rt-" + token();
        refresh.userId = a.id;
        refresh.expires = now + refreshTokenLifetime;
        access.pair = refresh.value;
        refresh.pair = access.value;
        accessTokens.put(access.value, access);
        refreshTokens.put(refresh.value, refresh);
        return obj("accessToken", access.value, "refreshToken", refresh.value);
    }

    private String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** The old access token comes in Authorization (maybe expired); the refresh token decides. */
    private Object refresh(Req r) {
        Token t = refreshTokens.remove(String.valueOf(r.body.getString("refreshToken")));
        if (t == null || t.expires < System.currentTimeMillis() || !users.containsKey(t.userId)) {
            throw new Fail(401, 10102, "illegal_refresh_token");
        }
        accessTokens.remove(t.pair);
        return issueTokens(users.get(t.userId));
    }

    private Object resetPassword(Req r) {
        String mobile = validMobile(r.p[0]);
        Account a = findMobile(mobile);
        if (a == null) throw new Fail(400, 21004, "user_not_exist");
        String password = required(r.body, "password");
        useVerifiedMobile(mobile);
        a.password = password;
        return null;
    }

    private JSONObject profile(Account a, Account viewer) {
        int worksNum = 0, backNum = 0, followersNum = 0, followingsNum = 0;
        for (Work w : works.values()) {
            if (w.authorId.equals(a.id) && w.status == PUBLISHED) worksNum++;
            if (w.authorId.equals(a.id) && w.status == WITHDRAWN) backNum++;
        }
        for (FollowEdge e : follows) {
            if (e.following.equals(a.id)) followersNum++;
            if (e.follower.equals(a.id)) followingsNum++;
        }
        JSONObject stats = obj("backNum", backNum, "freeTimes", a.freeTimes, "followersNum", followersNum,
                "followingsNum", followingsNum, "worksNum", worksNum, "favoritesNum", 0);
        JSONObject vip = obj("vip", a.isVip(), "endTime", a.vipEnd == 0 ? null : time(a.vipEnd));
        boolean followed = viewer != null && edge(viewer.id, a.id) != null;
        String avatar = a.avatarKey != null ? url(a.avatarKey) : a.iconUrl;
        return obj("id", a.id, "nickname", a.nickname, "email", a.email, "gender", a.gender,
                "headerPhotoUrl", url(a.headerKey), "maxAvatarUrl", avatar, "commonAvatarUrl", avatar,
                "stats", stats, "vipInfo", vip, "followed", followed);
    }

    private static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private Account self(Req r) {
        Account me = r.login();
        if (!me.id.equals(target(r.p[0]).id)) throw new Fail(403, 10104, "not_this_user");
        return me;
    }

    private Object editProfile(Req r) {
        Account me = self(r);
        if (r.body.getString("nickname") != null) me.nickname = r.body.getString("nickname");
        if (r.body.getString("gender") != null) me.gender = r.body.getString("gender");
        if (r.body.getString("email") != null) me.email = r.body.getString("email");
        return profile(me, me);
    }

    private Object picture(Req r) {
        Account me = self(r);
        String key = uploadedFile(r.body);
        if ("avatar".equals(r.p[1])) me.avatarKey = key;
        else me.headerKey = key;
        return obj("downloadUrl", url(key));
    }

    // ---- storage ----

    private Object prepareForUpload(Req r) {
        String category = r.body.getString("bizCategory");
        if (!"avatar".equals(category) && !"headerPhoto".equals(category)) throw invalid("bizCategory_invalid");
        int count = r.body.containsKey("filesCount") ? r.body.getIntValue("filesCount") : 1;
        if (count < 1 || count > 9) throw invalid("filesCount_invalid");
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            Slot s = slot(category + "/", ".jpg");
            list.add(obj("id", s.id, "key", s.key, "uploadToken", uploadToken(s.key)));
        }
        return obj("files", list);
    }

    private Slot slot(String keyPrefix, String extension) {
        Slot s = new Slot();
        s.id = nextId("f");
        s.key = keyPrefix + s.id + extension;
        slots.put(s.id, s);
        return s;
    }

    /** {id, hash} of a finished upload -> its key. */
    private String uploadedFile(JSONObject picture) {
        Slot s = slots.get(picture.getString("id"));
        Stored f = s == null ? null : files.get(s.key);
        if (f == null || !f.hash.equals(picture.getString("hash"))) throw invalid("file_not_uploaded");
        return s.key;
    }

    /** Qiniu's token form: accessKey:urlsafe_base64(hmac_sha1(encodedPolicy)):encodedPolicy. */
    private String uploadToken(String key) {
        JSONObject policy = obj("scope", BUCKET + ":" + key, "deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(JSON.toJSONString(policy).getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key this token allows, or null when the token is not one this server issued (or is past its deadline). */
    private String tokenKey(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) return null;
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) return null;
        return policy.getString("scope").substring(BUCKET.length() + 1);
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, byte[]> form = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        JSONObject reply;
        int status = 200;
        synchronized (this) {
            String key = tokenKey(token);
            if (key == null) {
                status = 401;
                reply = obj("error", "bad token");
            } else {
                String formKey = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : key;
                if (!form.containsKey("file")) {
                    status = 400;
                    reply = obj("error", "file is empty");
                } else if (!formKey.equals(key)) {
                    status = 403;
                    reply = obj("error", "key doesn't match with scope");
                } else {
                    reply = obj("hash", store(key, form.get("file")).hash, "key", key);
                }
            }
        }
        send(ex, status, "application/json", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** multipart/form-data fields by name, in any order; file names and part headers besides the name are ignored. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) return parts;
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) break;
            Matcher nm = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
            if (nm.find()) {
                int end = Math.max(headerEnd + 4, next - 2);
                byte[] value = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                parts.put(nm.group(1), value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Stores a file under its key; a key that a work section waits for is attached to it. */
    private Stored store(String key, byte[] data) {
        Stored f = new Stored();
        f.data = data;
        f.hash = etag(data);
        files.put(key, f);
        for (Slot s : slots.values()) {
            Work w = s.key.equals(key) && s.workId != null ? works.get(s.workId) : null;
            if (w == null) continue;
            for (Section sec : w.sections.values()) {
                if (!sec.id.equals(s.sectionId)) continue;
                if ("cover".equals(s.field)) sec.coverKey = key;
                else sec.bodyKey = key;
            }
            updateStatus(w);
        }
        return f;
    }

    /** Qiniu's etag: urlsafe base64 of 0x16 + sha1 (up to 4 MB), else 0x96 + sha1 of the 4 MB blocks' sha1s. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            byte[] out;
            if (data.length <= block) {
                out = prefixed((byte) 0x16, MessageDigest.getInstance("SHA-1").digest(data));
            } else {
                ByteArrayOutputStream sums = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += block) {
                    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                    sha1.update(data, i, Math.min(block, data.length - i));
                    sums.write(sha1.digest());
                }
                out = prefixed((byte) 0x96, MessageDigest.getInstance("SHA-1").digest(sums.toByteArray()));
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefixed(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private void media(HttpExchange ex, String key) throws IOException {
        Stored f;
        synchronized (this) {
            f = files.get(key);
        }
        if (f == null) {
            send(ex, 404, "application/json", failure(10001, "not_found"));
            return;
        }
        byte[] d = f.data;
        String type = "application/octet-stream";
        if (d.length > 4 && d[0] == (byte) 0x89 && d[1] == 'P') type = "image/png";
        else if (d.length > 3 && d[0] == (byte) 0xFF && d[1] == (byte) 0xD8) type = "image/jpeg";
        else if (d.length > 3 && d[0] == 'G' && d[1] == 'I') type = "image/gif";
        else if (d.length > 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') type = "video/mp4";
        send(ex, 200, type, d);
    }

    private String url(String key) {
        return key == null ? null : base + "/media/" + key;
    }

    // ---- works ----

    private Work publish(Account author, JSONObject content, String feed) {
        JSONObject story = content.getJSONObject("story");
        JSONArray sections = content.getJSONArray("contentSections");
        if (story == null || story.getJSONObject("cover") == null || sections == null || sections.isEmpty()) {
            throw invalid("story_missing");
        }
        Work w = new Work();
        w.id = nextId("w");
        w.seq = seq;
        w.draftId = "d" + seq;
        w.authorId = author.id;
        w.feed = feed;
        w.title = content.getString("title");
        w.subtitle = content.getString("subtitle");
        w.url = content.getString("url");
        w.price = content.getString("price");
        for (int i = 0; i < sections.size(); i++) {
            JSONObject cs = sections.getJSONObject(i);
            Section s = new Section();
            s.clientId = required(cs, "id");
            s.type = cs.getString("type");
            if (!"text".equals(s.type) && !"image".equals(s.type) && !"video".equals(s.type)) throw invalid("section_type_invalid");
            s.id = nextId("s");
            s.text = cs.getString("text");
            s.charStyle = cs.getString("charStyle");
            s.alignment = cs.getString("alignment");
            w.sections.put(s.clientId, s);
        }
        w.coverSection = section(w, story.getJSONObject("cover").getString("sectionId"));
        w.coverArea = picArea(story.getJSONObject("cover").getJSONObject("picArea"));
        JSONArray shots = story.getJSONArray("shots");
        for (int i = 0; shots != null && i < shots.size(); i++) {
            JSONObject js = shots.getJSONObject(i);
            Shot shot = new Shot();
            shot.sectionId = section(w, js.getString("sectionId"));
            shot.order = js.getIntValue("order");
            JSONObject size = js.getJSONObject("size");
            shot.rowSpan = size == null ? 0 : size.getIntValue("rowSpan");
            shot.colSpan = size == null ? 0 : size.getIntValue("colSpan");
            if (shot.rowSpan < 1 || shot.colSpan < 1) throw invalid("shot_size_invalid");
            shot.picArea = picArea(js.getJSONObject("picAreaInShot"));
            w.shots.add(shot);
        }
        works.put(w.id, w);
        updateStatus(w);
        return w;
    }

    private static String section(Work w, String clientId) {
        if (clientId == null || !w.sections.containsKey(clientId)) throw invalid("section_not_found");
        return clientId;
    }

    /** A pic area is kept only with both corners, which the client then reads. */
    private static JSONObject picArea(JSONObject area) {
        if (area == null || area.getJSONObject("startLoc") == null || area.getJSONObject("endLoc") == null) return null;
        return obj("startLoc", loc(area.getJSONObject("startLoc")), "endLoc", loc(area.getJSONObject("endLoc")),
                "scalingPct", area.getIntValue("scalingPct"));
    }

    private static JSONObject loc(JSONObject l) {
        return obj("xPct", l.getIntValue("xPct"), "yPct", l.getIntValue("yPct"));
    }

    /** A work is published once every picture and video section (videos also their cover) has its file. */
    private void updateStatus(Work w) {
        if (w.status != UPLOADING) return;
        for (Section s : w.sections.values()) {
            if (!"text".equals(s.type) && s.bodyKey == null) return;
            if ("video".equals(s.type) && s.coverKey == null) return;
        }
        w.status = PUBLISHED;
    }

    private Work ownWork(Req r) {
        Account me = r.login();
        Work w = works.get(r.p[0]);
        if (w == null) throw new Fail(404, 10002, "work_not_found");
        if (!w.authorId.equals(me.id)) throw new Fail(403, 10104, "not_the_author");
        return w;
    }

    private Work likedWork(Req r) {
        Work w = works.get(required(r.body, "workId"));
        if (w == null || w.status != PUBLISHED) throw new Fail(404, 10002, "work_not_found");
        return w;
    }

    private Work draft(Req r) {
        Account me = r.login();
        for (Work w : works.values()) {
            if (w.draftId.equals(r.p[0]) && w.authorId.equals(me.id)) return w;
        }
        throw new Fail(404, 10002, "draft_not_found");
    }

    private Section serverSection(Work w, String id) {
        for (Section s : w.sections.values()) {
            if (s.id.equals(id) && !"text".equals(s.type)) return s;
        }
        throw new Fail(404, 10002, "section_not_found");
    }

    private Object workUploadToken(Req r) {
        Work w = draft(r);
        Section s = serverSection(w, r.p[1]);
        String field = r.p[2];
        if ("cover".equals(field) && !"video".equals(s.type)) throw invalid("section_has_no_cover");
        Slot slot = slot("works/" + w.id + "/" + s.id + "-" + field + "-",
                "body".equals(field) && "video".equals(s.type) ? ".mp4" : ".jpg");
        slot.workId = w.id;
        slot.sectionId = s.id;
        slot.field = field;
        return obj("id", slot.id, "key", slot.key, "uploadToken", uploadToken(slot.key));
    }

    /** The client's report of a finished upload: the file must be there with this hash. */
    private Object workFileUploaded(Req r) {
        Work w = draft(r);
        Section s = serverSection(w, r.p[1]);
        Slot slot = slots.get(r.p[2]);
        if (slot == null || !w.id.equals(slot.workId) || !s.id.equals(slot.sectionId)) throw new Fail(404, 10002, "file_not_found");
        uploadedFile(obj("id", slot.id, "hash", r.body.getString("hash")));
        return null;
    }

    private JSONObject gridContent(Section s) {
        return obj("id", s.id, "type", s.type,
                "bodyFile", s.bodyKey == null ? null : obj("url", url(s.bodyKey)),
                "coverFile", s.coverKey == null ? null : obj("url", url(s.coverKey)),
                "text", s.text, "charStyle", s.charStyle, "alignment", s.alignment);
    }

    private JSONObject workProfile(Work w, Account viewer) {
        Account author = users.get(w.authorId);
        String avatar = author.avatarKey != null ? url(author.avatarKey) : author.iconUrl;
        boolean liked = viewer != null && w.likes.contains(viewer.id);
        return obj("id", w.id, "title", w.title, "subtitle", w.subtitle, "url", w.url, "price", w.price,
                "author", obj("id", author.id, "nickname", author.nickname, "maxAvatarUrl", avatar, "commonAvatarUrl", avatar),
                "cover", obj("content", gridContent(w.sections.get(w.coverSection)), "picArea", w.coverArea),
                "stats", obj("likeTimes", w.likes.size()),
                "isLiked", liked, "isFavored", false);
    }

    private JSONObject detail(Work w, Account viewer) {
        JSONObject o = workProfile(w, viewer);
        List<Shot> shots = new ArrayList<>(w.shots);
        Collections.sort(shots, (a, b) -> Integer.compare(a.order, b.order));
        JSONArray list = new JSONArray();
        for (Shot s : shots) {
            list.add(obj("order", s.order, "size", obj("rowSpan", s.rowSpan, "colSpan", s.colSpan),
                    "content", gridContent(w.sections.get(s.sectionId)), "picAreaInShot", s.picArea));
        }
        o.put("story", obj("layout", obj("cols", 6), "cover", o.get("cover"), "shots", list));
        return o;
    }

    /**
     * Newest first. referencePoint = id of the last work the client shows; next/before (or none)
     * return the works after it, the reference itself left out. offset = page size.
     */
    private Object works(Req r, Predicate<Work> filter) {
        Account viewer = r.user();
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) {
            if (filter.test(w)) list.add(w);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.seq, a.seq));
        long ref = reference(r.q("referencePoint"));
        JSONArray page = new JSONArray();
        for (Work w : list) {
            if (page.size() < pageSize(r) && w.seq < ref) page.add(workProfile(w, viewer));
        }
        return obj("workProfiles", page);
    }

    private static long reference(String id) {
        if (id == null || id.isEmpty()) return Long.MAX_VALUE;
        String digits = id.replaceAll("\\D", "");
        if (digits.isEmpty()) throw invalid("referencePoint_invalid");
        return Long.parseLong(digits);
    }

    private static int pageSize(Req r) {
        int n = r.q("offset") == null ? 10 : Integer.parseInt(r.q("offset"));
        return Math.max(1, Math.min(n, 100));
    }

    // ---- follows ----

    private void follow(Account follower, Account following) {
        FollowEdge e = new FollowEdge();
        e.id = nextId("fo");
        e.seq = seq;
        e.follower = follower.id;
        e.following = following.id;
        follows.add(e);
    }

    private FollowEdge edge(String follower, String following) {
        for (FollowEdge e : follows) {
            if (e.follower.equals(follower) && e.following.equals(following)) return e;
        }
        return null;
    }

    /**
     * Newest first; referencePoint = followId of the last row shown, and the page starts with that
     * row itself (FollowListPresenter drops it). isFollowed is from the caller's point of view.
     */
    private Object followList(Req r) {
        Account viewer = r.user();
        Account of = target(r.need("userId"));
        boolean followers = "followers".equals(r.p[0]);
        long ref = reference(r.q("referencePoint"));
        List<FollowEdge> list = new ArrayList<>(follows);
        Collections.reverse(list);
        JSONArray page = new JSONArray();
        for (FollowEdge e : list) {
            if (!(followers ? e.following : e.follower).equals(of.id) || e.seq > ref || page.size() >= pageSize(r)) continue;
            Account other = users.get(followers ? e.follower : e.following);
            JSONObject p = profile(other, viewer);
            page.add(obj("id", other.id, "nickname", other.nickname, "maxAvatarUrl", p.get("maxAvatarUrl"),
                    "followersNum", p.getJSONObject("stats").get("followersNum"),
                    "isFollowed", p.get("followed"), "followId", e.id));
        }
        return obj(r.p[0], page);
    }

    // ---- app, shares, pay ----

    private Object checkin(Req r) {
        JSONObject installed = r.body.getJSONObject("installedApp");
        int version = installed == null ? 0 : installed.getIntValue("internalVersion");
        int latest = app.getIntValue("internalVersion");
        String policy = "not_recommend";
        String prompt = null;
        if (version < latest) {
            policy = "recommend";
            for (JSONObject rule : upgradePolicies) {
                if (rule.getIntValue("from") <= version && version <= rule.getIntValue("to")) {
                    policy = rule.getString("policy");
                    prompt = rule.getString("prompt");
                    break;
                }
            }
        }
        String download = app.getString("downloadUrl");
        return obj("installedApp", obj("name", installed == null ? null : installed.getString("name"),
                        "internalVersion", version, "upgradePolicy", policy, "upgradePrompt", prompt),
                "latestApp", obj("name", app.getString("name"), "internalVersion", latest,
                        "downloadUrl", download.startsWith("/") ? base + download : download));
    }

    /** A share by a non-VIP user uses one of the free shares (stats.freeTimes). */
    private Object shared(Req r) {
        Account me = r.login();
        if (!me.isVip()) {
            if (me.freeTimes <= 0) throw new Fail(403, 10104, "no_free_shares");
            me.freeTimes--;
        }
        return obj("code", "200", "freeTimes", me.freeTimes);
    }

    /** Billing stand-in: records an unpaid order and hands back the WeChat credential; VIP is not granted. */
    private Object pay(Req r) {
        Account me = r.login();
        JSONObject price = null;
        for (Object o : memberPrices) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("money") == r.body.getIntValue("amount") && p.getString("type").equals(r.body.getString("unint"))) {
                price = p;
            }
        }
        if (price == null || !"vip".equals(r.body.getString("payType")) || !"wx".equals(r.body.getString("payChanel"))) {
            throw invalid("price_not_found");
        }
        String order = nextId("order");
        orders.add(obj("id", order, "userId", me.id, "price", price, "paid", false));
        Map<String, String> wx = new java.util.TreeMap<>();
        wx.put("appid", wechatPay.getString("appid"));
        wx.put("partnerid", wechatPay.getString("partnerid"));
        wx.put("prepayid", "wx" + order + token());
        wx.put("noncestr", token());
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : wx.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        signed.append("key=").append(wechatPay.getString("key"));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            wx.put("sign", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return obj("code", "200", "data", obj("orderId", order, "credential", obj("wx", new JSONObject(new LinkedHashMap<String, Object>(wx)))));
    }
}
