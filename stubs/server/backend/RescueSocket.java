/*
 * Stand-in for the app's rescue WebSocket server (part of the backend stand-in, see BackendServer), because
 * the real one can't be had. One JSON object a frame, {"action": ..., "code": ..., fields at top level}.
 */
package backend;

import static backend.BackendServer.TIME;
import static backend.BackendServer.num;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class RescueSocket extends WebSocketServer {

    static final int LOCATION_INTERVAL = 15; // seconds between location reports
    static final int PING_INTERVAL = 20;
    static final double INVITE_RADIUS = 5000; // metres around the caller

    private final BackendServer server;
    private final Map<String, Group> groups = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor();
    private Exception startError;
    private long nextGid = 1;

    static class Group {
        String gid, address, startTime;
        double latitude, longitude;
        BackendServer.User creator;
        final List<BackendServer.User> members = new ArrayList<>(); // creator first
        final Set<Long> invited = new HashSet<>(); // never invited again: members, refusers, leavers
    }

    RescueSocket(BackendServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setReuseAddr(true);
    }

    void startAndWait() {
        start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (startError != null) {
            throw new IllegalStateException("WebSocket server failed to start", startError);
        }
        pinger.scheduleAtFixedRate(() -> {
            synchronized (server) {
                for (BackendServer.User u : server.users.values()) {
                    send(u, reply("ping", 1, ""));
                }
            }
        }, PING_INTERVAL, PING_INTERVAL, TimeUnit.SECONDS);
    }

    void shutdown() {
        pinger.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            startError = e;
            started.countDown();
        } else {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (server) {
            BackendServer.User u = conn.getAttachment();
            if (u != null && u.conn == conn) {
                u.conn = null;
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (server) {
            try {
                JsonObject m = BackendServer.GSON.fromJson(text, JsonObject.class);
                String action = str(m, "action");
                BackendServer.User u = conn.getAttachment();
                if (action.equals("login")) {
                    login(conn, m);
                } else if (u == null) {
                    conn.send(reply(action, -1, "登录已失效，请重新登录").toString());
                } else {
                    handle(u, action, m);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                conn.send(reply("err", 99, "服务器异常").toString());
            }
        }
    }

    private void login(WebSocket conn, JsonObject m) {
        BackendServer.User u = server.session(str(m, "uid"), str(m, "token"));
        if (u == null) {
            conn.send(reply("login", -1, "登录已失效，请重新登录").toString());
            return;
        }
        conn.setAttachment(u);
        u.conn = conn;
        send(u, reply("login", 1, ""));
        // the client resets to idle on login, so hand it its current rescue state again
        if (u.group != null) {
            send(u, groupInfo(u.group, u));
        } else if (u.inviteGid != null && groups.containsKey(u.inviteGid)) {
            send(u, invitation(groups.get(u.inviteGid)));
        }
    }

    private void handle(BackendServer.User u, String action, JsonObject m) {
        Group g = u.group;
        switch (action) {
            case "ping":
                send(u, reply("pong", 1, ""));
                break;
            case "pong":
                break;
            case "updateLocation": {
                boolean moved = !u.located || u.latitude != num(m, "latitude") || u.longitude != num(m, "longitude");
                u.located = true;
                u.latitude = num(m, "latitude");
                u.longitude = num(m, "longitude");
                JsonObject r = reply(action, 1, "");
                r.addProperty("interval", LOCATION_INTERVAL);
                send(u, r);
                if (g != null && moved) {
                    sendGroupInfo(g);
                }
                break;
            }
            case "startRescue": {
                if (g != null) {
                    send(u, reply(action, 0, "您正在救援中"));
                    break;
                }
                g = new Group();
                g.gid = "g" + (nextGid++);
                g.creator = u;
                g.startTime = LocalDateTime.now().format(TIME);
                g.latitude = m.has("latitude") ? num(m, "latitude") : u.latitude;
                g.longitude = m.has("longitude") ? num(m, "longitude") : u.longitude;
                g.address = str(m, "address");
                g.members.add(u);
                g.invited.add(u.uid);
                groups.put(g.gid, g);
                u.located = true;
                u.latitude = g.latitude;
                u.longitude = g.longitude;
                u.group = g;
                u.inviteGid = null;
                u.totalStartRescue++;
                send(u, reply(action, 1, ""));
                sendGroupInfo(g);
                invite(g);
                break;
            }
            case "receiveRescue":
                send(u, str(m, "gid").equals(u.inviteGid) ? reply(action, 1, "") : reply(action, 0, "邀请已失效"));
                break;
            case "joinRescue": {
                Group target = groups.get(str(m, "gid"));
                if (g != null) {
                    send(u, reply(action, 0, "您正在救援中"));
                } else if (target == null || !target.gid.equals(u.inviteGid)) {
                    u.inviteGid = null;
                    send(u, reply(action, 0, "救援已结束或邀请已失效"));
                } else {
                    if (num(m, "latitude") != 0 || num(m, "longitude") != 0) {
                        u.located = true;
                        u.latitude = num(m, "latitude");
                        u.longitude = num(m, "longitude");
                    }
                    u.inviteGid = null;
                    u.group = target;
                    u.totalJoinRescue++;
                    target.members.add(u);
                    send(u, reply(action, 1, ""));
                    sendGroupInfo(target);
                }
                break;
            }
            case "refuseRescue":
                if (str(m, "gid").equals(u.inviteGid)) {
                    u.inviteGid = null;
                    send(u, reply(action, 1, ""));
                } else {
                    send(u, reply(action, 0, "邀请已失效"));
                }
                break;
            case "rescueChat": {
                String type = str(m, "type");
                if (g == null) {
                    send(u, reply(action, 0, "您不在救援中"));
                } else if (!type.matches("text|image|audio")) {
                    send(u, reply(action, 0, "不支持的消息类型"));
                } else if (str(m, "content").isEmpty()) {
                    send(u, reply(action, 0, "消息内容为空"));
                } else {
                    send(u, reply(action, 1, ""));
                    JsonObject chat = reply("onRescueChat", 1, "");
                    chat.addProperty("type", type);
                    chat.addProperty("content", str(m, "content"));
                    chat.addProperty("extra", str(m, "extra"));
                    chat.addProperty("uid", u.uid);
                    chat.addProperty("userName", u.phone);
                    chat.addProperty("userIcon", u.icon);
                    chat.addProperty("createTime", LocalDateTime.now().format(TIME));
                    for (BackendServer.User member : g.members) {
                        send(member, chat);
                    }
                }
                break;
            }
            case "finishRescue":
                if (g == null) {
                    send(u, reply(action, 0, "您不在救援中"));
                } else if (g.creator == u) {
                    groups.remove(g.gid);
                    for (BackendServer.User member : g.members) {
                        member.group = null;
                        send(member, finished(true));
                    }
                    for (BackendServer.User other : server.users.values()) {
                        if (g.gid.equals(other.inviteGid)) {
                            other.inviteGid = null;
                            send(other, finished(false));
                        }
                    }
                } else {
                    g.members.remove(u);
                    u.group = null;
                    send(u, finished(true));
                    sendGroupInfo(g);
                    if (m.has("needNewRescuer") && m.get("needNewRescuer").getAsBoolean()) {
                        invite(g);
                    }
                }
                break;
            default:
                send(u, reply(action, 0, "不支持的操作：" + action));
        }
    }

    /** Invites the logged-in rescuers near the group who are free and outside their no-invite window. */
    private void invite(Group g) {
        LocalDateTime now = LocalDateTime.now();
        List<String> phones = new ArrayList<>();
        for (BackendServer.User r : server.users.values()) {
            if (r.type == 2 && r.conn != null && r.conn.isOpen() && r.group == null && r.inviteGid == null
                    && r.located && !g.invited.contains(r.uid) && !excluded(r, now)
                    && BackendServer.distance(g.latitude, g.longitude, r.latitude, r.longitude) <= INVITE_RADIUS) {
                r.inviteGid = g.gid;
                g.invited.add(r.uid);
                send(r, invitation(g));
                phones.add(r.phone);
            }
        }
        System.out.println("Rescue " + g.gid + " by " + g.creator.phone + ": invited " + phones);
    }

    private static boolean excluded(BackendServer.User r, LocalDateTime now) {
        if (r.excludeStart.isEmpty() && r.excludeEnd.isEmpty()) {
            return false;
        }
        return (r.excludeStart.isEmpty() || !now.isBefore(LocalDateTime.parse(r.excludeStart, TIME)))
                && (r.excludeEnd.isEmpty() || !now.isAfter(LocalDateTime.parse(r.excludeEnd, TIME)));
    }

    private static JsonObject invitation(Group g) {
        JsonObject o = reply("inviteRescue", 1, "");
        addGroupFields(o, g);
        return o;
    }

    private static void addGroupFields(JsonObject o, Group g) {
        o.addProperty("gid", g.gid);
        o.addProperty("type", "user");
        o.addProperty("latitude", g.latitude);
        o.addProperty("longitude", g.longitude);
        o.addProperty("startTime", g.startTime);
        o.addProperty("address", g.address);
        o.addProperty("callReason", "");
        o.addProperty("doctorPhone", "");
    }

    private static JsonObject groupInfo(Group g, BackendServer.User to) {
        JsonObject o = reply("rescueUserInfo", 1, "");
        addGroupFields(o, g);
        o.addProperty("isCreator", g.creator == to);
        o.addProperty("createUid", g.creator.uid);
        JsonArray list = new JsonArray();
        for (BackendServer.User member : g.members) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", member.uid);
            item.addProperty("userName", member.phone);
            item.addProperty("userIcon", member.icon);
            item.addProperty("isCreator", g.creator == member);
            item.addProperty("latitude", member.latitude);
            item.addProperty("longitude", member.longitude);
            list.add(item);
        }
        o.add("userList", list);
        return o;
    }

    private void sendGroupInfo(Group g) {
        for (BackendServer.User member : g.members) {
            send(member, groupInfo(g, member));
        }
    }

    private static JsonObject finished(boolean notify) {
        JsonObject o = reply("finishRescue", 1, "");
        o.addProperty("notify", notify);
        return o;
    }

    private static JsonObject reply(String action, int code, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("code", code);
        o.addProperty("errMsg", errMsg);
        return o;
    }

    private static void send(BackendServer.User u, JsonObject message) {
        if (u.conn != null && u.conn.isOpen()) {
            u.conn.send(message.toString());
        }
    }
}
