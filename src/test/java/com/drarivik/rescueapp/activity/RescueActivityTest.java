package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.socket.SocketClient;
import app.util.WarningPlayer;
import e.n.a.rescue.RescueManager;
import e.n.a.session.UserSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@Config(shadows = RescueActivityTest.Microphone.class)
public class RescueActivityTest extends AppTestBase {

    static final double LAT = 32.0600, LNG = 118.7900;
    static final String ID_CARD = "11010519491231002X";

    /** The second phone: a plain socket logged in with another account's session. */
    static class Phone extends WebSocketClient {
        final List<JSONObject> got = new CopyOnWriteArrayList<>();

        Phone(String uid, String token) throws Exception {
            super(new URI(server.wsUrl()));
            connectBlocking();
            send("{action:login,uid:" + uid + ",token:'" + token + "'}");
            await("login");
            send("{action:updateLocation,latitude:" + (LAT + 0.001) + ",longitude:" + LNG + ",address:x}");
            await("updateLocation");
        }

        @Override
        public void send(String text) {
            super.send(text.replace('\'', '"').replaceAll("([{,])(\\w+):", "$1\"$2\":").replaceAll(":([a-z]\\w*)([,}])", ":\"$1\"$2"));
        }

        JSONObject await(String action) {
            JSONObject[] found = new JSONObject[1];
            waitUntil(() -> {
                for (JSONObject o : got) {
                    if (o.optString("action").equals(action)) {
                        got.remove(o);
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        @Override public void onOpen(ServerHandshake h) { }
        @Override public void onMessage(String m) {
            try { got.add(new JSONObject(m)); } catch (Exception e) { throw new RuntimeException(e); }
        }
        @Override public void onClose(int c, String r, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** The phone's microphone: MediaRecorder writes its file and hears a steady sound. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{0, 0, 0, 24});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Implementation
        protected int getMaxAmplitude() {
            return 3000;
        }
    }

    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    static Phone phone(String number, int type) throws Exception {
        register(number, "secret1", type, type == 2 ? ID_CARD : null);
        String uid = String.valueOf(UserSession.getUid()), token = UserSession.getToken();
        UserSession.clear();
        return new Phone(uid, token);
    }

    static void locate(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Registers this phone's account, then starts the app as after a login; waits for the socket. */
    static MainActivity start(String number, int type) {
        register(number, "secret1", type, type == 2 ? ID_CARD : null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = nextActivity(login, MainActivity.class);
        waitUntil(() -> SocketClient.getInstance().isLoggedIn());
        idle();
        return main;
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tapMenu(String text) {
        ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        list = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
    }

    static int chats(RescueActivity rescue) {
        return rescue.rvMain.getRecyclerView().getAdapter().getItemCount();
    }

    static View chat(RescueActivity rescue, int position) {
        RecyclerView rv = rescue.rvMain.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void callsForHelpChatsAndDissolves() throws Exception {
        Phone rescuer = phone("13700000101", 2);
        locate(LAT, LNG);
        MainActivity main = start("13700000102", 1);
        assertEquals(View.GONE, main.findViewById(R.id.p_connecting).getVisibility());

        click(main, R.id.tv_call);
        RescueActivity rescue = nextActivity(main, RescueActivity.class);
        JSONObject invite = rescuer.await("inviteRescue");
        assertEquals(LAT, invite.getDouble("latitude"), 1e-9);
        waitUntil(() -> RescueManager.getRescueState() == RescueManager.STATE_RESCUING);
        assertEquals(main.getString(R.string.rescuing), text(main, R.id.tv_call));

        rescuer.send("{action:joinRescue,gid:" + invite.getString("gid") + ",latitude:" + LAT + ",longitude:" + LNG + ",address:x}");
        waitUntil(() -> rescue.rvGroup.getRecyclerView().getAdapter().getItemCount() == 2);
        settle(1100);
        assertTrue(text(rescue, R.id.tv_time).matches("00:00:0[1-9]"));
        assertEquals("联系呼救人", text(rescue, R.id.call_text));

        click(rescue, R.id.iv_send);
        rescue.etContent.setText("hello");
        click(rescue, R.id.iv_send);
        rescuer.await("onRescueChat");
        rescuer.send("{action:rescueChat,type:text,content:hi,extra:''}");
        waitUntil(() -> chats(rescue) == 2);
        assertEquals("hello", text(chat(rescue, 0), R.id.tv_content));
        assertEquals(0, rescue.rvMain.getRecyclerView().getAdapter().getItemViewType(0));
        assertEquals("hi", text(chat(rescue, 1), R.id.tv_content));
        assertEquals(1, rescue.rvMain.getRecyclerView().getAdapter().getItemViewType(1));

        click(rescue, R.id.iv_more);
        tapMenu("解散救援组");
        waitForToast("救援结束，感谢您的参与");
        assertTrue(rescue.isFinishing());
        assertEquals(RescueManager.STATE_IDLE, RescueManager.getRescueState());
        assertTrue(RescueManager.getRescueChats().getList().isEmpty());
        rescuer.await("finishRescue");
        waitUntil(() -> UserSession.totalStartRescue == 1);
        assertEquals(main.getString(R.string.call_help), text(main, R.id.tv_call));
        rescuer.close();
    }

    @Test
    public void refusesOrJoinsAnInvitationAndLeaves() throws Exception {
        Phone caller = phone("13700000201", 1);
        locate(LAT, LNG);
        MainActivity main = start("13700000202", 2);
        started();
        caller.send("{action:startRescue,latitude:" + LAT + ",longitude:" + LNG + ",address:x}");
        waitUntil(() -> RescueManager.getRescueState() == RescueManager.STATE_INVITED);
        Intent intent = started();
        assertEquals(RescueActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(vibrating());
        assertTrue(WarningPlayer.playing);
        RescueActivity alert = Robolectric.buildActivity(RescueActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, alert.findViewById(R.id.layout_alert).getVisibility());
        click(alert, R.id.cancel);
        assertTrue(alert.isFinishing());
        assertFalse(WarningPlayer.playing);
        waitUntil(() -> RescueManager.getRescueState() == RescueManager.STATE_IDLE);

        caller.send("{action:finishRescue}");
        caller.await("finishRescue");
        caller.send("{action:startRescue,latitude:" + LAT + ",longitude:" + LNG + ",address:x}");
        waitUntil(() -> RescueManager.getRescueState() == RescueManager.STATE_INVITED);
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class, started()).setup().get();
        click(rescue, R.id.join);
        assertEquals(View.GONE, rescue.findViewById(R.id.layout_alert).getVisibility());
        assertFalse(WarningPlayer.playing);
        assertFalse(vibrating());
        waitUntil(() -> rescue.rvGroup.getRecyclerView().getAdapter().getItemCount() == 2);
        assertEquals(RescueManager.STATE_RESCUING, RescueManager.getRescueState());
        assertEquals("联系呼救人", text(rescue, R.id.call_text));
        click(rescue, R.id.ll_reason);
        assertEquals("tel:13700000201", shadowOf(rescue).getNextStartedActivity().getDataString());

        // my new position reaches the caller at the interval the server gave
        locate(LAT + 0.002, LNG);
        caller.got.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        JSONObject group = caller.await("rescueUserInfo");
        assertEquals(LAT + 0.002, group.getJSONArray("userList").getJSONObject(1).getDouble("latitude"), 1e-9);

        View marker = null;
        for (int i = 0; i < rescue.map.getChildCount(); i++) {
            if (rescue.map.getChildAt(i).getZ() == -9) {
                marker = rescue.map.getChildAt(i);
            }
        }
        marker.performClick();
        assertEquals("13700000202", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.user_name));

        click(rescue, R.id.iv_more);
        tapMenu("因个人原因离开，需补充救护员");
        waitForToast("救援结束，感谢您的参与");
        assertTrue(rescue.isFinishing());
        assertEquals(RescueManager.STATE_IDLE, RescueManager.getRescueState());
        assertEquals(1, caller.await("rescueUserInfo").getJSONArray("userList").length());
        caller.close();
    }

    @Test
    public void sendsPhotoAndVoice() throws Exception {
        locate(LAT + 1, LNG);
        MainActivity main = start("13700000301", 1);
        click(main, R.id.tv_call);
        RescueActivity rescue = nextActivity(main, RescueActivity.class);
        waitUntil(() -> RescueManager.getRescueState() == RescueManager.STATE_RESCUING);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "me.png"));
        click(rescue, R.id.iv_add);
        Intent pick = shadowOf(rescue).getNextStartedActivity();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(rescue).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Intent preview = shadowOf(rescue).getNextStartedActivity();
        SnedPictureActivity send = Robolectric.buildActivity(SnedPictureActivity.class, preview).setup().get();
        click(send, R.id.tv_cancel);
        shadowOf(rescue).receiveResult(preview, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        assertEquals(ImageGridActivity.class.getName(), shadowOf(rescue).getNextStartedActivity().getComponent().getClassName());
        send = Robolectric.buildActivity(SnedPictureActivity.class, preview).setup().get();
        click(send, R.id.tv_send);
        shadowOf(rescue).receiveResult(preview, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitUntil(() -> chats(rescue) == 1);
        String url = RescueManager.getRescueChats().getList().get(0).content;
        assertTrue(url, url.startsWith(server.fileBaseUrl()));
        chat(rescue, 0).findViewById(R.id.iv_main).performClick();
        Intent full = shadowOf(rescue).getNextStartedActivity();
        assertEquals(url, full.getStringExtra("url"));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, full).setup().get();
        click(detail, R.id.iv_main);
        assertTrue(detail.isFinishing());

        rescue.ivVoice.performClick();
        assertEquals(View.VISIBLE, rescue.llVoice.getVisibility());
        click(rescue, R.id.iv_start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", text(rescue, R.id.tv_second));
        click(rescue, R.id.iv_start);
        assertEquals(View.VISIBLE, rescue.llBottom.getVisibility());
        click(rescue, R.id.iv_start);
        click(rescue, R.id.tv_commit);
        waitUntil(() -> chats(rescue) == 2);
        assertEquals("00:01", text(chat(rescue, 1), R.id.tv_time));
        chat(rescue, 1).findViewById(R.id.ll_voice).performClick();
        assertNotNull(chat(rescue, 1).findViewById(R.id.iv_voice).getAnimation());

        rescue.ivVoice.performClick();
        click(rescue, R.id.iv_start);
        click(rescue, R.id.iv_start);
        click(rescue, R.id.tv_cancel);
        assertEquals(View.GONE, rescue.llVoice.getVisibility());
        settle(300);
        assertEquals(2, chats(rescue));
    }
}
