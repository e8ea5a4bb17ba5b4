/*
 * Stand-in for the app's backend (the HTTP API, the rescue WebSocket, the file host and the web pages),
 * because the real servers named in ApiUrls can't be had. It keeps everything in memory and listens on
 * 127.0.0.1 only; point the app at it with the rescue.* system properties that ApiUrls reads.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String HOST = "127.0.0.1";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new Gson();
    private static final double DEFAULT_DISTANCE = 5000; // metres, when a query gives none
    private static final String[] TYPE_NAMES = {"", "普通用户", "持证救护员"};
    private static final String CODE_WRONG = "验证码错误或已失效";
    /** The health record's text fields, apart from idCard and updateTime. */
    private static final String[] HEALTH_TEXT = {"address", "area", "city", "linkName", "province", "medicalHistory",
            "linkPhone", "familyHistory"};

    private HttpServer http;
    private ExecutorService executor;
    private RescueSocket socket;
    private final SecureRandom random = new SecureRandom();

    // state, guarded by this
    final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, Upload> files = new ConcurrentHashMap<>();
    private final List<JsonObject> aeds = new ArrayList<>();
    private long nextUid = 10001;
    private long nextId = 1;

    static class User {
        long uid;
        String token = "", phone, password, openid;
        int type, mode;
        String name = "", sex = "", idCard = "", icon = "";
        String excludeStart = "", excludeEnd = "";
        int totalStartRescue, totalJoinRescue;
        JsonObject health, apply;
        // rescue socket state
        org.java_websocket.WebSocket conn;
        boolean located;
        double latitude, longitude;
        RescueSocket.Group group;
        String inviteGid;

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("token", token);
            o.addProperty("mode", mode);
            o.addProperty("phone", phone);
            o.addProperty("name", name);
            o.addProperty("icon", icon);
            o.addProperty("type", type);
            o.addProperty("typeName", type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "");
            o.addProperty("idCard", idCard);
            o.addProperty("sex", sex);
            o.addProperty("totalStartRescue", totalStartRescue);
            o.addProperty("totalJoinRescue", totalJoinRescue);
            o.addProperty("healthInfoReady", health != null);
            o.addProperty("excludeRescueStartTime", excludeStart);
            o.addProperty("excludeRescueEndTime", excludeEnd);
            return o;
        }
    }

    private static class SmsCode {
        String code, sign;
        long timestamp;
    }

    private static class Upload {
        String type;
        byte[] bytes;
    }

    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        try {
            server.loadAeds();
            server.http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
            server.http.createContext("/", server::handle);
            server.executor = Executors.newCachedThreadPool();
            server.http.setExecutor(server.executor);
            server.http.start();
            server.socket = new RescueSocket(server, new InetSocketAddress(HOST, port == 0 ? 0 : port + 1));
            server.socket.startAndWait();
        } catch (IOException | RuntimeException e) {
            server.stop();
            throw e instanceof IOException ? new UncheckedIOException((IOException) e) : (RuntimeException) e;
        }
        return server;
    }

    /** The latest SMS code sent to this phone, as the phone's owner would read it; null if none. */
    public synchronized String smsCode(String phone) {
        SmsCode c = codes.get(phone);
        return c == null ? null : c.code;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (socket != null) {
            socket.shutdown();
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
    }

    public String apiBaseUrl() {
        return "http://" + HOST + ":" + port() + "/v1";
    }

    public String wsUrl() {
        return "ws://" + HOST + ":" + socket.getPort() + "/v1";
    }

    public String fileBaseUrl() {
        return "http://" + HOST + ":" + port() + "/file";
    }

    public String schoolPageUrl() {
        return "http://" + HOST + ":" + port() + "/study/#/pages/school";
    }

    public static void main(String[] args) {
        BackendServer server = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in running; point the app at it with:");
        System.out.println("  -Drescue.apiBaseUrl=" + server.apiBaseUrl());
        System.out.println("  -Drescue.wsUrl=" + server.wsUrl());
        System.out.println("  -Drescue.fileBaseUrl=" + server.fileBaseUrl());
        System.out.println("  -Drescue.schoolPageUrl=" + server.schoolPageUrl());
        System.out.println("AED devices: " + server.aeds.size() + "; SMS codes are printed here.");
    }

    private void loadAeds() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/aeds.json");
        byte[] data = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/aeds.json"));
        for (JsonElement e : GSON.fromJson(new String(data, StandardCharsets.UTF_8), JsonArray.class)) {
            aeds.add(e.getAsJsonObject());
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/v1/")) {
                JsonObject res;
                synchronized (this) {
                    res = api(path.substring(3), ex.getRequestHeaders(), body);
                }
                send(ex, 200, "application/json;charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/file/upload/") && files.containsKey(path.substring(13))) {
                Upload f = files.get(path.substring(13));
                send(ex, 200, f.type, f.bytes);
            } else if (path.startsWith("/file/aed/") && aedPhoto(path.substring(10))) {
                send(ex, 200, "image/png", placeholder(path.hashCode()));
            } else if (PAGES.containsKey(path)) {
                send(ex, 200, "text/html;charset=utf-8", PAGES.get(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    result(0, "服务器异常", null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static JsonObject result(int code, String errMsg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errMsg", errMsg);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private static JsonObject ok(JsonObject data) {
        return result(1, "", data);
    }

    private static JsonObject fail(String errMsg) {
        return result(0, errMsg, null);
    }

    private JsonObject api(String path, Headers headers, byte[] body) {
        String type = headers.getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        JsonObject req = multipart || body.length == 0 ? new JsonObject()
                : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        switch (path) {
            case "/user/sendCode": {
                String phone = str(req, "phone");
                JsonObject data = new JsonObject();
                data.addProperty("timestamp", 0);
                data.addProperty("sign", "");
                if (!phone.matches("1\\d{10}")) {
                    return result(0, "手机号格式不正确", data);
                }
                SmsCode c = new SmsCode();
                c.code = String.format("%06d", random.nextInt(1000000));
                c.timestamp = System.currentTimeMillis();
                c.sign = UUID.randomUUID().toString().replace("-", "");
                codes.put(phone, c);
                // No text message is sent: the code only reaches this console and smsCode(),
                // whereas the real sendCode service delivers it to the phone by SMS.
                System.out.println("SMS to " + phone + ": " + c.code);
                data.addProperty("timestamp", c.timestamp);
                data.addProperty("sign", c.sign);
                return ok(data);
            }
            case "/user/logon":
            case "/user/logonThird": {
                boolean third = path.equals("/user/logonThird");
                int userType = num(req, "type") == 2 ? 2 : 1;
                if (!codeOk(req)) {
                    return fail(CODE_WRONG);
                } else if (byPhone(str(req, "phone")) != null) {
                    return fail("该手机号已注册");
                } else if (str(req, "password").isEmpty()) {
                    return fail("请输入密码");
                } else if (userType == 2 && str(req, "idCard").isEmpty()) {
                    return fail("请输入身份证号码");
                } else if (third && (str(req, "openid").isEmpty() || byOpenid(str(req, "openid")) != null)) {
                    return fail("微信账号无效或已绑定");
                }
                codes.remove(str(req, "phone"));
                User u = new User();
                u.uid = nextUid++;
                u.phone = str(req, "phone");
                u.password = str(req, "password");
                u.type = userType;
                u.idCard = str(req, "idCard");
                u.openid = third ? str(req, "openid") : null;
                users.put(u.uid, u);
                return login(u);
            }
            case "/user/login": {
                User u = byPhone(str(req, "phone"));
                if (u == null || !u.password.equals(str(req, "password"))) {
                    return fail("手机号或密码错误");
                }
                return login(u);
            }
            case "/user/loginWx": {
                String openid = str(req, "openid");
                if (openid.isEmpty()) {
                    return fail("微信授权失败");
                }
                User u = byOpenid(openid);
                return u == null ? result(-2, "该微信尚未绑定账号", null) : login(u);
            }
            case "/user/bindPhone": {
                User u = byPhone(str(req, "phone"));
                if (!codeOk(req)) {
                    return fail(CODE_WRONG);
                } else if (u == null) {
                    return fail("该手机号未注册");
                } else if (str(req, "openid").isEmpty() || byOpenid(str(req, "openid")) != null) {
                    return fail("微信账号无效或已绑定");
                }
                codes.remove(u.phone);
                u.openid = str(req, "openid");
                return login(u);
            }
            case "/user/resetPassword": {
                User u = byPhone(str(req, "phone"));
                if (!codeOk(req)) {
                    return fail(CODE_WRONG);
                } else if (u == null) {
                    return fail("该手机号未注册");
                } else if (str(req, "password").isEmpty()) {
                    return fail("请输入新密码");
                }
                codes.remove(u.phone);
                u.password = str(req, "password");
                return ok(null);
            }
            case "/user/UploadRescueCardFile": {
                // used while registering, before there is a session
                JsonObject data = upload(body, 0);
                if (data != null) {
                    String url = data.get("url").getAsString();
                    data.addProperty("fileName", url.substring(url.lastIndexOf('/') + 1));
                }
                return data == null ? fail("未收到文件") : ok(data);
            }
            default:
                break;
        }

        User u = session(headers.getFirst("uid"), headers.getFirst("token"));
        if (u == null) {
            return result(-1, "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "/user/logout":
                u.token = "";
                return ok(null);
            case "/user/info":
                return ok(u.toJson());
            case "/user/updateCid":
                return ok(null);
            case "/user/updatePassword":
                if (str(req, "password").isEmpty()) {
                    return fail("请输入密码");
                }
                u.password = str(req, "password");
                return ok(null);
            case "/user/healthInfoUpdate": {
                if (str(req, "name").isEmpty() || str(req, "idCard").isEmpty() || str(req, "linkName").isEmpty()) {
                    return fail("请填写姓名、身份证号码和紧急联系人");
                }
                JsonObject h = healthJson(u);
                for (String k : HEALTH_TEXT) {
                    h.addProperty(k, str(req, k));
                }
                h.addProperty("idCard", str(req, "idCard"));
                h.addProperty("height", num(req, "height"));
                h.addProperty("weight", num(req, "weight"));
                h.addProperty("bmi", num(req, "bmi"));
                h.addProperty("updateTime", LocalDateTime.now().format(TIME));
                u.health = h;
                u.name = str(req, "name");
                u.idCard = str(req, "idCard");
                return ok(null);
            }
            case "/user/healthInfo":
                return ok(healthJson(u));
            case "/user/updateToRescuer":
                if (u.health == null) {
                    return fail("请先完善健康信息");
                } else if (u.type == 2) {
                    return fail("您已经是救护员");
                }
                u.type = 2;
                return ok(u.toJson());
            case "/user/infoUpdate":
                if (str(req, "name").isEmpty() || str(req, "idCard").isEmpty() || !str(req, "sex").matches("男|女")) {
                    return fail("请填写姓名、身份证号码和性别");
                }
                u.name = str(req, "name");
                u.sex = str(req, "sex");
                u.idCard = str(req, "idCard");
                return ok(u.toJson());
            case "/user/iconUpdate": {
                JsonObject data = upload(body, u.uid);
                if (data == null) {
                    return fail("未收到文件");
                }
                u.icon = data.get("url").getAsString();
                return ok(data);
            }
            case "/user/uploadRescueChatFile": {
                JsonObject data = upload(body, u.uid);
                return data == null ? fail("未收到文件") : ok(data);
            }
            case "/user/updateRescueExcludeTime": {
                String start = str(req, "startTime"), end = str(req, "endTime");
                LocalDateTime s, e;
                try {
                    s = start.isEmpty() ? null : LocalDateTime.parse(start, TIME);
                    e = end.isEmpty() ? null : LocalDateTime.parse(end, TIME);
                } catch (RuntimeException ex) {
                    return fail("时间格式不正确");
                }
                if (s != null && e != null && s.isAfter(e)) {
                    return fail("开始时间不能晚于结束时间");
                }
                u.excludeStart = start;
                u.excludeEnd = end;
                return ok(u.toJson());
            }
            case "/user/updateRescueMode": {
                int mode = (int) num(req, "mode");
                if (mode != 0 && mode != 1) {
                    return fail("无效的救援模式");
                }
                u.mode = mode;
                return ok(u.toJson());
            }
            case "/user/feedback": {
                if (str(req, "content").isEmpty()) {
                    return fail("请输入反馈内容");
                }
                System.out.println("Feedback from " + u.phone + ": " + str(req, "content"));
                return ok(null);
            }
            case "/exam/apply": {
                if (u.type == 2) {
                    return fail("您已经是持证救护员");
                } else if (u.health == null) {
                    return fail("请先完善健康信息");
                } else if (u.apply != null && u.apply.get("state").getAsInt() != 2) {
                    return fail("您已报名，无需重复提交");
                }
                JsonObject data = upload(body, u.uid);
                if (data == null) {
                    return fail("未收到文件");
                }
                JsonObject apply = healthJson(u);
                apply.addProperty("id", nextId++);
                apply.addProperty("createTime", LocalDateTime.now().format(TIME));
                apply.addProperty("applyPhoto", data.get("url").getAsString());
                apply.addProperty("state", 1);
                u.apply = apply;
                return ok(null);
            }
            case "/exam/applyInfo": {
                JsonObject apply = u.apply;
                if (apply == null) {
                    apply = new JsonObject();
                    apply.addProperty("uid", u.uid);
                    apply.addProperty("id", 0);
                    apply.addProperty("state", 0);
                }
                return ok(apply.deepCopy());
            }
            case "/aed/listNearby2": {
                double lat = num(req, "latitude"), lng = num(req, "longitude");
                double max = req.has("distance") ? num(req, "distance") : DEFAULT_DISTANCE;
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject aed : aeds) {
                    if (distance(lat, lng, num(aed, "latitude"), num(aed, "longitude")) <= max) {
                        found.add(aed);
                    }
                }
                found.sort((x, y) -> Double.compare(distance(lat, lng, num(x, "latitude"), num(x, "longitude")),
                        distance(lat, lng, num(y, "latitude"), num(y, "longitude"))));
                return ok(aedList(found));
            }
            case "/aed/listByAddress": {
                String keyword = str(req, "address").trim(), city = str(req, "city");
                if (keyword.isEmpty()) {
                    return fail("请输入地址");
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject aed : aeds) {
                    String c = str(aed, "city");
                    if (str(aed, "address").contains(keyword)
                            && (city.isEmpty() || c.contains(city) || city.contains(c))) {
                        found.add(aed);
                    }
                }
                return ok(aedList(found));
            }
            case "/aed/listDetail":
                for (JsonObject aed : aeds) {
                    if (str(aed, "id").equals(str(req, "id"))) {
                        JsonObject detail = aed.deepCopy();
                        JsonArray photos = (JsonArray) detail.remove("photos");
                        for (int i = 0; i < 3; i++) {
                            detail.addProperty("imgUrl" + (i + 1), photos != null && i < photos.size()
                                    ? fileBaseUrl() + "/aed/" + photos.get(i).getAsString() : "");
                        }
                        return ok(detail);
                    }
                }
                return fail("AED设备不存在");
            case "/rescuer/listNearby": {
                double lat = num(req, "latitude"), lng = num(req, "longitude");
                JsonArray list = new JsonArray();
                for (User r : users.values()) {
                    if (r != u && r.type == 2 && r.located
                            && distance(lat, lng, r.latitude, r.longitude) <= DEFAULT_DISTANCE) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", String.valueOf(r.uid));
                        o.addProperty("latitude", r.latitude);
                        o.addProperty("longitude", r.longitude);
                        list.add(o);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("size", list.size());
                data.add("list", list);
                return ok(data);
            }
            default:
                return fail("接口不存在：" + path);
        }
    }

    private JsonObject login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return ok(u.toJson());
    }

    User session(String uid, String token) {
        try {
            User u = users.get(Long.parseLong(uid));
            return u != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User byOpenid(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** Whether the request carries the phone's latest SMS code with its timestamp and sign. */
    private boolean codeOk(JsonObject b) {
        SmsCode c = codes.get(str(b, "phone"));
        return c != null && c.code.equals(str(b, "code")) && c.timestamp == (long) num(b, "timestamp")
                && c.sign.equals(str(b, "sign"));
    }

    private JsonObject healthJson(User u) {
        if (u.health != null) {
            return u.health.deepCopy();
        }
        JsonObject h = new JsonObject();
        h.addProperty("uid", u.uid);
        for (String k : HEALTH_TEXT) {
            h.addProperty(k, "");
        }
        h.addProperty("updateTime", "");
        h.addProperty("idCard", u.idCard);
        h.addProperty("height", 0);
        h.addProperty("weight", 0);
        h.addProperty("bmi", 0);
        h.addProperty("createTime", LocalDateTime.now().format(TIME));
        return h;
    }

    private static JsonObject aedList(List<JsonObject> found) {
        JsonArray list = new JsonArray();
        for (JsonObject a : found) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "latitude", "longitude", "address"}) {
                o.add(k, a.get(k));
            }
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("size", list.size());
        data.add("list", list);
        return data;
    }

    private boolean aedPhoto(String name) {
        for (JsonObject a : aeds) {
            if (a.has("photos") && a.getAsJsonArray("photos").toString().contains("\"" + name + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** A plain one-colour picture for the AED photos the data file names. */
    private static byte[] placeholder(int seed) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor((seed & 0xff) / 255f, 0.5f, 0.8f).getRGB();
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Keeps the "file" part of a multipart body and answers {url}, or null without such a part. */
    private JsonObject upload(byte[] body, long uid) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int eol = s.indexOf("\r\n");
        if (eol < 0) {
            return null;
        }
        String delimiter = "\r\n" + s.substring(0, eol);
        int pos = 0;
        while (true) {
            int headersStart = s.indexOf("\r\n", pos) + 2;
            int headersEnd = s.indexOf("\r\n\r\n", headersStart);
            int end = headersEnd < 0 ? -1 : s.indexOf(delimiter, headersEnd + 4);
            if (end < 0) {
                return null;
            }
            String partHeaders = s.substring(headersStart, headersEnd);
            if (Pattern.compile("(?i)name=\"file\"").matcher(partHeaders).find()) {
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(partHeaders);
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(partHeaders);
                Upload f = new Upload();
                f.type = type.find() ? type.group(1) : "application/octet-stream";
                f.bytes = Arrays.copyOfRange(body, headersEnd + 4, end);
                String file = name.find() ? name.group(1) : "";
                String ext = file.contains(".") ? file.substring(file.lastIndexOf('.'))
                        : "." + f.type.substring(f.type.indexOf('/') + 1);
                String key = uid + "-" + (nextId++) + ext.replaceAll("[^.\\w]", "");
                files.put(key, f);
                JsonObject data = new JsonObject();
                data.addProperty("url", fileBaseUrl() + "/upload/" + key);
                return data;
            }
            pos = end + 2;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        try {
            return str(o, key).isEmpty() ? 0 : o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Metres between two positions. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static final Map<String, String> PAGES = Map.of(
            "/file/protocol/service_agrm.html", page("用户服务协议",
                    "<p>本应用帮助用户在紧急情况下呼叫附近的救护员、查找附近的AED设备。</p>"
                            + "<p>注册即表示您同意如实填写手机号、身份信息和健康信息，不发起虚假呼救，"
                            + "并在参与救援时遵守救护规范。</p>"),
            "/file/protocol/privacy_policy.html", page("隐私政策",
                    "<p>我们收集您的手机号、身份证号、健康信息和位置，仅用于账号登录、救援邀请、"
                            + "附近救护员与AED查询。</p><p>救援期间您的位置与聊天内容仅对同一救援组成员可见。</p>"),
            "/study/", page("急救学堂",
                    "<h3>心肺复苏（CPR）</h3><p>确认环境安全，判断意识和呼吸，呼叫120并取得AED；"
                            + "胸外按压深度5-6厘米，频率每分钟100-120次，按压30次后人工呼吸2次。</p>"
                            + "<h3>使用AED</h3><p>打开电源，按图示贴好电极片，按语音提示分析心律，"
                            + "提示除颤时确认无人接触患者后按下放电键，随后继续心肺复苏。</p>"));

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2>" + body + "</body></html>";
    }
}
