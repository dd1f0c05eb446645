/*
 * Stand-in for the app's servers, not their code: one HTTP server on this machine (loopback, a free port) that
 * answers the endpoints the app calls, from the request it gets, and keeps every request it received so a run
 * can show them. The app is pointed at it through the system property app.server (BConstants.REMOTE_KEY).
 *   /ali_t, /ali_t_report   the config service: checks the request signature, decrypts the data, hands out SLS
 *                           credentials (encrypted) or takes the SLS error report.
 *   /logstores/{store}/...  the SLS log intake: takes a batch when its security token is one handed out.
 *   /box_report             the statistics tracker's upload.
 *   /app_config             the remote switches (ConfigHelper): each flag as SWITCHES says, off when unset.
 *   /oaid_conf              the OAID config (OAIDUtils): a certificate made for the asking package.
 *   /check_update           the update check (APKUpdateUtils): offers newestVersionCode when it is above the
 *                           asking version_code, with the URL and MD5 of its APK at /apk/...
 *   /apk/...                the APK's bytes (made from the version).
 *   /adx/config             the ad exchange's main config: the "as" a run sets (adConfig), its data encrypted when
 *                           encryptConfig; code 0 when none is set.
 *   /adx/unit_config        the per-unit slot config a run sets (unitConfig), encrypted.
 *   /adx/app_control        whether the asked package (active_pkg_name) is one of ACTIVE_PACKAGES, encrypted; code 0
 *                           and no data when refuseAppControl.
 *   /adx/ad, /adx/ad_test, /adx/ctest, /adx/ctest_dev
 *                           ad requests of each kind (feed, splash, reward and draw video): the bids a run sets for the
 *                           slot (BIDS), each with a fresh uuid and its creatives served here; a video only to a video
 *                           request; none set, an empty bid list.
 *   /creative/{name}.png|.mp4|.apk  the creatives: a small picture, video bytes, app bytes.
 * Encryption and the signature use the key the native stand-in (stubs/native/ReportEncrypt.c) uses: the system
 * property report.key.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

public final class ServerStandIn {

    /** One request as it came in: path, query (a name without '=' maps to null) and body (gunzipped). */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Received(String path, Map<String, String> query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The decrypted "data" of a config-service body. */
        public String data() {
            return decrypt(JSON.parseObject(body).getString("data"));
        }
    }

    public static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();
    /** Settings a run or a test gives: refuse credentials (HTTP 503), fail the tracker's uploads (HTTP 500). */
    public static volatile boolean refuseCredentials;
    public static volatile boolean failUploads;
    /** The remote switches by name (ck_flag, sm_flag, ...); unset ones are off. */
    public static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();
    /** The newest version offered by the update check (0: none), its name and whether it is forced. */
    public static volatile int newestVersionCode;
    public static volatile String newestVersionName = "1.0.1";
    public static volatile boolean forceUpdate;
    /** The ad exchange's settings a run gives: the config's "as" (null: no config), its data encrypted or not, the
     *  unit config's data, the packages counted active (or an app control answer without data), and per slot id the
     *  bids and backup networks it answers. */
    public static volatile JSONObject adConfig;
    public static volatile boolean encryptConfig;
    public static volatile JSONObject unitConfig;
    public static final Set<String> ACTIVE_PACKAGES = ConcurrentHashMap.newKeySet();
    public static volatile boolean refuseAppControl;
    public static final Map<Long, List<Bid>> BIDS = new ConcurrentHashMap<>();
    public static final Map<Long, List<String>> BACKUPS = new ConcurrentHashMap<>();

    /** One bid as a run wants it: an own ad (video or pictures; landing page, deeplink or app) or, with adSystem
     *  "__sdk__<net>", a placeholder sending the request on to that network. */
    public static final class Bid {
        public String adSystem;
        public String extraInfo;
        public String cpm = "10";
        public boolean video = true;
        public int images = 1;
        public int mode = 1;
        public int duration = 15;
        public String pkg;
        public boolean deeplink;
        public boolean app;
        public boolean silence;
        public String title = "Ad";

        public static Bid own(String cpm) {
            Bid b = new Bid();
            b.cpm = cpm;
            return b;
        }

        public static Bid placeholder(String adSystem, String extraInfo) {
            Bid b = new Bid();
            b.adSystem = adSystem;
            b.extraInfo = extraInfo;
            return b;
        }
    }

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static HttpServer server;
    private static String url;

    private ServerStandIn() {
    }

    /** Starts the server once and points the app at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ServerStandIn::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("app.server", url);
        }
        return url;
    }

    public static List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : RECEIVED) {
            if (r.path.equals(path) || path.endsWith("/") && r.path.startsWith(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public static void reset() {
        RECEIVED.clear();
        refuseCredentials = false;
        failUploads = false;
        SWITCHES.clear();
        newestVersionCode = 0;
        forceUpdate = false;
        adConfig = null;
        encryptConfig = false;
        unitConfig = null;
        ACTIVE_PACKAGES.clear();
        refuseAppControl = false;
        BIDS.clear();
        BACKUPS.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(readAll(in), StandardCharsets.UTF_8);
        RECEIVED.add(new Received(path, query, body));
        int status = 200;
        String answer;
        byte[] bytes = null;
        if (path.equals("/ali_t") || path.equals("/ali_t_report")) {
            if (!signed(path, query)) {
                status = 403;
                answer = "{\"code\":0,\"msg\":\"bad sign\"}";
            } else if (path.equals("/ali_t_report")) {
                answer = "{\"code\":1}";
            } else if (refuseCredentials) {
                status = 503;
                answer = "";
            } else {
                answer = credentials();
            }
        } else if (path.startsWith("/logstores/")) {
            boolean known = TOKENS.contains(ex.getRequestHeaders().getFirst("x-acs-security-token"));
            status = known ? 200 : 401;
            answer = known ? "" : "{\"errorCode\":\"Unauthorized\"}";
        } else if (path.equals("/box_report")) {
            status = failUploads ? 500 : 200;
            answer = failUploads ? "" : "{\"code\":1}";
        } else if (path.equals("/app_config")) {
            JSONObject data = new JSONObject(true);
            for (String flag : new String[]{"ck_flag", "location_flag", "sm_flag", "td_flag", "ysdk_flag", "hs_flag",
                    "tly_flag", "dir_flag"}) {
                data.put(flag, SWITCHES.getOrDefault(flag, false));
            }
            answer = "{\"code\":1,\"data\":" + data.toJSONString() + "}";
        } else if (path.equals("/oaid_conf")) {
            String cert = Base64.getEncoder().encodeToString(String.valueOf(query.get("package_name"))
                    .getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            data.put("pem", "-----BEGIN CERTIFICATE-----\n" + cert + "\n-----END CERTIFICATE-----");
            answer = "{\"code\":1,\"data\":" + data.toJSONString() + "}";
        } else if (path.equals("/check_update")) {
            answer = "{\"code\":1,\"data\":" + update(query) + "}";
        } else if (path.startsWith("/apk/")) {
            bytes = apk();
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            answer = "";
        } else if (path.equals("/adx/config")) {
            JSONObject data = new JSONObject();
            data.put("as", adConfig);
            answer = adConfig == null ? "{\"code\":0,\"msg\":\"no config\"}" : "{\"code\":1,\"ecp\":" + (encryptConfig ? 1 : 0)
                    + ",\"data\":" + (encryptConfig ? JSON.toJSONString(encrypt(data.toJSONString())) : data.toJSONString()) + "}";
        } else if (path.equals("/adx/unit_config")) {
            answer = unitConfig == null ? "{\"code\":1,\"data\":\"\"}"
                    : "{\"code\":0,\"data\":\"" + encrypt(unitConfig.toJSONString()) + "\"}";
        } else if (path.equals("/adx/app_control")) {
            boolean active = ACTIVE_PACKAGES.contains(query.get("active_pkg_name"));
            answer = refuseAppControl ? "{\"code\":0,\"msg\":\"refused\"}"
                    : "{\"code\":1,\"ecp\":1,\"data\":\"" + encrypt("{\"isActive\":" + active + "}") + "\"}";
        } else if (path.startsWith("/adx/")) {
            answer = ads(JSON.parseObject(body));
        } else if (path.startsWith("/creative/")) {
            bytes = creative(path);
            answer = null;
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive");
        } else {
            status = 404;
            answer = "";
        }
        byte[] out = bytes != null ? bytes : answer.getBytes(StandardCharsets.UTF_8);
        if (bytes == null) {
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The bids set for the asked slot, in the shape AdItem reads, their creatives on this server. */
    private static String ads(JSONObject request) {
        long slot = request.getLongValue("slot_id");
        boolean videoAsked = request.getIntValue("is_video") == 1;
        com.alibaba.fastjson.JSONArray bids = new com.alibaba.fastjson.JSONArray();
        List<Bid> wanted = BIDS.get(slot);
        for (int i = 0; wanted != null && i < wanted.size(); i++) {
            Bid b = wanted.get(i);
            JSONObject bid = new JSONObject(true);
            bid.put("uuid", UUID.randomUUID().toString());
            bid.put("cpm", b.cpm);
            if (b.adSystem != null) {
                bid.put("ad_system", b.adSystem);
                bid.put("extra_info", b.extraInfo);
                bids.add(bid);
                continue;
            }
            String name = slot + "_" + i;
            bid.put("action", b.app ? 5 : 1);
            bid.put("silence", b.silence);
            JSONObject ad = new JSONObject(true);
            ad.put("ad_id", name);
            ad.put("title", b.title + " " + i);
            ad.put("desc", "Ad " + name + " at " + b.cpm);
            ad.put("mode", b.mode);
            ad.put("landing", url + "/landing/" + name);
            ad.put("icon", url + "/creative/" + name + "_icon.png");
            if (b.pkg != null) {
                ad.put("pkg", b.pkg);
            }
            if (b.deeplink) {
                ad.put("deeplink", "adx" + slot + "://open/" + name);
            }
            if (b.app) {
                ad.put("download", url + "/creative/" + b.pkg + ".apk");
            }
            com.alibaba.fastjson.JSONArray assets = new com.alibaba.fastjson.JSONArray();
            for (int n = 0; n < b.images; n++) {
                JSONObject asset = new JSONObject(true);
                if (n == 0 && videoAsked && b.video) {
                    asset.put("video_url", url + "/creative/" + name + ".mp4");
                    asset.put("duration", b.duration);
                }
                asset.put("img", Collections.singletonMap("url", url + "/creative/" + name + "_" + n + ".png"));
                assets.add(asset);
            }
            ad.put("assets", assets);
            bid.put("admnative", ad);
            bids.add(bid);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", 0);
        answer.put("bid", bids);
        if (BACKUPS.containsKey(slot)) {
            answer.put("backup", BACKUPS.get(slot));
        }
        return answer.toJSONString();
    }

    /** A 64x64 picture in one colour taken from the name, some bytes standing for a video or an app. */
    private static byte[] creative(String path) throws IOException {
        if (!path.endsWith(".png")) {
            return ("standin " + path + " ").getBytes(StandardCharsets.UTF_8);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String update(Map<String, String> q) {
        int asking;
        try {
            asking = Integer.parseInt(q.get("version_code"));
        } catch (NumberFormatException e) {
            asking = 0;
        }
        if (newestVersionCode <= asking) {
            return null;
        }
        JSONObject data = new JSONObject(true);
        data.put("version_code", newestVersionCode);
        data.put("version_name", newestVersionName);
        data.put("desc", "Version " + newestVersionName + " for channel " + q.get("channel_name"));
        data.put("force", forceUpdate);
        data.put("url", url + "/apk/wscnw-" + newestVersionCode + ".apk");
        data.put("md5", md5Hex(apk()));
        return data.toJSONString();
    }

    /** The offered APK's bytes. */
    public static byte[] apk() {
        return ("stand-in APK of version " + newestVersionCode).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String credentials() {
        String token = "tok-" + (TOKENS.size() + 1);
        TOKENS.add(token);
        JSONObject data = new JSONObject(true);
        data.put("access_key_id", "ak-standin");
        data.put("access_key_secret", "sk-standin");
        data.put("token", token);
        data.put("current_time", System.currentTimeMillis() / 1000);
        data.put("token_expire_time", 3600);
        return "{\"code\":1,\"data\":\"" + encrypt(data.toJSONString()) + "\"}";
    }

    /** The signature AesUtils.getSignature makes from the common query parameters. */
    private static boolean signed(String path, Map<String, String> q) {
        String[] parts = {path, q.get("et"), q.get("device_id"), q.get("imei"), "", q.get("android_id"),
                q.containsKey("channel_name") ? q.get("channel_name") : "", q.get("version_name"),
                q.get("nonce_str"), key()};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(i > 0 ? "&" : "").append(parts[i] == null ? "null" : parts[i]);
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(md5);
            return expected.equals(q.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String key() {
        return System.getProperty("report.key", "standin-key-0001");
    }

    public static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key().getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key().getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
