package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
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
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.network.ApiService;
import app.socket.SocketClient;
import app.util.WarningPlayer;
import e.n.a.rescue.RescueManager;
import e.n.a.session.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The rescue jobs on this phone (the app), with a second phone (a plain socket) where a job needs one. */
@Config(shadows = RescueActivityTest.Microphone.class)
public class RescueActivityTest extends AppTestBase {

    /**
     * This phone's position. Other phones are placed 0.001 degrees north of it.
     */
    static final double LAT = 32.06, LNG = 118.79;
    /**
     * A group answer making this account the creator of a rescue with no other users. Feeding it
     * lets a RescueActivity open without starting a rescue on the server.
     */
    static final String GROUP = "{action:rescueUserInfo,code:1,isCreator:true,startTime:'2024-05-01 10:00:00',"
            + "latitude:32.06,longitude:118.79,type:user,userList:[]}";

    /** The phone's microphone: the recorder writes its file and hears a steady sound; failStop: too short to keep. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so it outlives a test; resetPhone clears it before each one.
         */
        public static boolean failStop;

        @Implementation
        protected void start() {
            super.start();
            // Writes a few bytes so the recording exists as a file. The voice test counts the .aac
            // files on storage.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{0, 0, 0, 24});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void stop() {
            if (failStop) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }

        @Implementation
        protected int getMaxAmplitude() {
            // A constant level, so the recorder always reports sound.
            return 3000;
        }
    }

    @Before
    public void resetPhone() {
        // Microphone state is static and would leak from one test into the next.
        Microphone.failStop = false;
    }

    /** Registers this phone's account, then starts the app as after a login and waits for the socket. */
    static MainActivity start(String number, int type) {
        // Only rescuers (type 2) register with an ID card.
        register(number, "secret1", type, type == 2 ? ID_CARD : null);
        MainActivity main = startLoggedIn();
        // The socket logs in asynchronously. idle then runs what its login posted to the main
        // thread.
        waitUntil(() -> SocketClient.getInstance().isLoggedIn());
        idle();
        return main;
    }

    static RescueActivity callForHelp(MainActivity main) {
        click(main, R.id.tv_call);
        RescueActivity rescue = nextActivity(main, RescueActivity.class);
        // The screen opens before the rescue is confirmed. Tests wait for the state, not just the
        // activity.
        waitForState(RescueManager.STATE_RESCUING);
        return rescue;
    }

    static void waitForState(int state) {
        waitUntil(() -> RescueManager.getRescueState() == state);
    }

    /** What the app started from outside an activity (the invitation). */
    static Intent appStarted() {
        // getNextStartedActivity consumes the intent. Calling this once drains any earlier start,
        // so the next call sees only the invitation.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void tapMenu(String text) {
        // The menu dialog's content holds a list of text rows. Every row with matching text is
        // tapped.
        ViewGroup list = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                tap(list.getChildAt(i));
            }
        }
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static int count(EasyRecyclerView list) {
        return list.getRecyclerView().getAdapter().getItemCount();
    }

    static RecyclerView.ViewHolder chat(RescueActivity rescue, int position) {
        RecyclerView rv = rescue.rvMain.getRecyclerView();
        // Without a measure and layout the RecyclerView has no view holders. The 20000 px height
        // lays out every chat row, so no position comes back null for being off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static String text(Object in, int id) {
        // Accepts either a view or an activity to search in.
        View root = in instanceof View ? (View) in : ((android.app.Activity) in).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Markers are told apart only by their z value. Returns null while none has that z.
     */
    static View markerAt(RescueActivity rescue, float z) {
        for (int i = 0; i < rescue.map.getChildCount(); i++) {
            if (rescue.map.getChildAt(i).getZ() == z) {
                return rescue.map.getChildAt(i);
            }
        }
        return null;
    }

    static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void staysConnectedAndLogsOutWhenTheServerRejectsTheLogin() {
        MainActivity main = start("13700000101", 1);
        // Once connected, the connecting indicator is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.p_connecting).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_connecting).getVisibility());

        // the server ends the session (as a logout elsewhere does); the socket's next login is refused
        call(ApiService::logout);
        SocketClient.getInstance().disconnect();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.p_connecting).getVisibility());
        // This starts the socket's next login. The refusal must finish the main screen, clear the
        // token and leave the socket logged out.
        SocketClient.getInstance().refreshLocation();
        waitUntil(main::isFinishing);
        assertTrue(nextStarted(main, "LoginActivity") != null);
        assertEquals("", UserSession.getToken());
        assertFalse(SocketClient.getInstance().isLoggedIn());
    }

    @Test
    public void callForHelpChecksLocationFixAndSocket() {
        locate(LAT, LNG);
        MainActivity main = start("13700000201", 1);
        // With GPS off, calling for help shows the call_message dialog instead of starting a
        // rescue.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(main, R.id.tv_call);
        assertEquals(main.getString(R.string.call_message), text(dialog(), android.R.id.message));

        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SocketClient.getInstance().updateLocation();
        // Reset so the next dialog() can only find a dialog shown by the following click.
        ShadowDialog.reset();
        click(main, R.id.tv_call);
        assertEquals(main.getString(R.string.call_message), text(dialog(), android.R.id.message));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is on and permitted but has no fix, so the call is refused with a toast.
        shadowOf(gps()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SocketClient.getInstance().updateLocation();
        click(main, R.id.tv_call);
        assertEquals("未能获取到您的定位信息，请检查定位功能以及定位权限是否开启", toast());

        locate(LAT, LNG);
        SocketClient.getInstance().updateLocation();
        // Location is fine but the socket is down, so the call is refused for the network.
        SocketClient.getInstance().disconnect();
        idle();
        click(main, R.id.tv_call);
        assertEquals("网络连接中，请检查您的网络设置后重试", toast());
        // Every intent started was implicit (no component), so none of the refused calls opened
        // the rescue screen.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    @Test
    public void callsForHelpChatsAndDissolves() throws Exception {
        Phone rescuer = new Phone("13700000301", 2, LAT + 0.001, LNG);
        locate(LAT, LNG);
        MainActivity main = start("13700000302", 1);
        RescueActivity rescue = callForHelp(main);
        JSONObject invite = rescuer.await("inviteRescue");
        assertEquals(LAT, invite.getDouble("latitude"), 1e-9);
        assertEquals(main.getString(R.string.rescuing), text(main, R.id.tv_call));
        // Waits for a marker at z -99 to appear on the map.
        waitUntil(() -> markerAt(rescue, -99) != null);

        rescuer.send("{action:joinRescue,gid:" + invite.getString("gid") + ",latitude:" + LAT + ",longitude:" + LNG + ",address:x}");
        waitUntil(() -> count(rescue.rvGroup) == 2);
        // 1.1 s lets the group timer tick at least once, so it reads from 00:00:01 to 00:00:09.
        settle(1100);
        assertTrue(text(rescue, R.id.tv_time).matches("00:00:0[1-9]"));
        assertEquals("联系呼救人", text(rescue, R.id.call_text));

        // Sending with an empty field sends nothing. The first chat the rescuer receives is
        // therefore "hello".
        click(rescue, R.id.iv_send);
        rescue.etContent.setText("hello");
        click(rescue, R.id.iv_send);
        assertEquals("hello", rescuer.await("onRescueChat").getString("content"));
        rescuer.send("{action:rescueChat,type:text,content:hi,extra:''}");
        waitUntil(() -> count(rescue.rvMain) == 2);
        assertEquals("hello", text(chat(rescue, 0).itemView, R.id.tv_content));
        // View type 0 is this phone's own message; type 1 is a message from someone else.
        assertEquals(0, chat(rescue, 0).getItemViewType());
        assertEquals("hi", text(chat(rescue, 1).itemView, R.id.tv_content));
        assertEquals(1, chat(rescue, 1).getItemViewType());

        click(rescue, R.id.iv_more);
        tapMenu("解散救援组");
        waitForToast("救援结束，感谢您的参与");
        assertTrue(rescue.isFinishing());
        assertEquals(RescueManager.STATE_IDLE, RescueManager.getRescueState());
        assertTrue(RescueManager.getRescueChats().getList().isEmpty());
        // When the creator dissolves the group, the other members get finishRescue with notify
        // set.
        assertTrue(rescuer.await("finishRescue").getBoolean("notify"));
        // The rescue count is updated asynchronously after the group ends.
        waitUntil(() -> UserSession.totalStartRescue == 1);
        assertEquals(main.getString(R.string.call_help), text(main, R.id.tv_call));
        rescuer.close();
    }

    @Test
    public void refusesOrJoinsAnInvitationFollowsAndLeaves() throws Exception {
        Phone caller = new Phone("13700000401", 1, LAT + 0.001, LNG);
        locate(LAT, LNG);
        start("13700000402", 2);
        // Drains earlier starts so the next appStarted is the invitation.
        appStarted();
        caller.send("{action:startRescue,latitude:" + LAT + ",longitude:" + LNG + ",address:x}");
        waitForState(RescueManager.STATE_INVITED);
        Intent invited = appStarted();
        assertEquals(RescueActivity.class.getName(), invited.getComponent().getClassName());
        assertTrue(vibrating());
        assertTrue(WarningPlayer.playing);
        // Opens the screen from the invitation intent, as the system would.
        RescueActivity alert = Robolectric.buildActivity(RescueActivity.class, invited).setup().get();
        assertEquals(View.VISIBLE, alert.findViewById(R.id.layout_alert).getVisibility());
        click(alert, R.id.cancel);
        assertTrue(alert.isFinishing());
        assertFalse(WarningPlayer.playing);
        waitForState(RescueManager.STATE_IDLE);

        // The caller ends its first group before starting a second one. The await confirms the
        // server handled it.
        caller.send("{action:finishRescue}");
        caller.await("finishRescue");
        caller.send("{action:startRescue,latitude:" + LAT + ",longitude:" + LNG + ",address:x}");
        waitForState(RescueManager.STATE_INVITED);
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class, appStarted()).setup().get();
        click(rescue, R.id.join);
        assertEquals(View.GONE, rescue.findViewById(R.id.layout_alert).getVisibility());
        assertFalse(WarningPlayer.playing);
        assertFalse(vibrating());
        waitUntil(() -> count(rescue.rvGroup) == 2);
        assertEquals(RescueManager.STATE_RESCUING, RescueManager.getRescueState());
        // Skips the group updates sent before this phone joined, until one lists both users.
        while (caller.await("rescueUserInfo").getJSONArray("userList").length() != 2) {
            // the group as it was before I joined
        }
        assertEquals("联系呼救人", text(rescue, R.id.call_text));
        click(rescue, R.id.ll_reason);
        assertEquals("tel:13700000401", shadowOf(rescue).getNextStartedActivity().getDataString());

        // my new position reaches the caller at the interval the server gave (15 s)
        locate(LAT + 0.002, LNG);
        // Cleared so the next rescueUserInfo is one sent after the move.
        caller.got.clear();
        // Advancing the main looper's clock by 15 s triggers the position update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        JSONObject group = caller.await("rescueUserInfo");
        // This phone is second in userList; the caller is first.
        assertEquals(LAT + 0.002, group.getJSONArray("userList").getJSONObject(1).getDouble("latitude"), 1e-9);

        // The marker at z -9 opens a card for this phone's own account.
        tap(markerAt(rescue, -9));
        assertEquals("13700000402", text(dialog(), R.id.user_name));
        tap(dialog().findViewById(R.id.btn_tel));
        assertEquals("tel:13700000402", shadowOf(rescue).getNextStartedActivity().getDataString());
        tap(markerAt(rescue, -9));
        tap(dialog().findViewById(R.id.btn_nav));
        // The nav button opens a further dialog, which has cancel_pup.
        assertNotNull(dialog().findViewById(R.id.cancel_pup));

        click(rescue, R.id.iv_more);
        tapMenu("因个人原因离开，需补充救护员");
        waitForToast("救援结束，感谢您的参与");
        assertTrue(rescue.isFinishing());
        assertEquals(RescueManager.STATE_IDLE, RescueManager.getRescueState());
        // After this phone leaves, the caller's group is down to the caller alone.
        assertEquals(1, caller.await("rescueUserInfo").getJSONArray("userList").length());
        caller.close();
    }

    @Test
    public void sendsPhotoAndVoice() throws Exception {
        locate(LAT + 1, LNG);
        RescueActivity rescue = callForHelp(start("13700000501", 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        picture("me.png");
        click(rescue, R.id.iv_add);
        Intent pick = shadowOf(rescue).getNextStartedActivity();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        pickFirstPicture(grid);
        returnResult(rescue, pick, grid);
        Intent preview = shadowOf(rescue).getNextStartedActivity();
        // The same preview intent is used twice. Cancel reopens the picture grid; send posts the
        // photo. Only the sent one reaches the chat.
        for (int button : new int[]{R.id.tv_cancel, R.id.tv_send}) {
            SnedPictureActivity send = Robolectric.buildActivity(SnedPictureActivity.class, preview).setup().get();
            click(send, button);
            returnResult(rescue, preview, send);
            if (button == R.id.tv_cancel) {
                assertEquals(ImageGridActivity.class.getName(), shadowOf(rescue).getNextStartedActivity().getComponent().getClassName());
            }
        }
        waitUntil(() -> count(rescue.rvMain) == 1);
        String url = RescueManager.getRescueChats().getList().get(0).content;
        // The photo is sent as a URL on the test server's file host, not as a local path.
        assertTrue(url, url.startsWith(server.fileBaseUrl()));
        tap(chat(rescue, 0).itemView.findViewById(R.id.iv_main));
        Intent full = shadowOf(rescue).getNextStartedActivity();
        assertEquals(url, full.getStringExtra("url"));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, full).setup().get();
        click(detail, R.id.iv_main);
        assertTrue(detail.isFinishing());

        tap(rescue.ivVoice);
        assertEquals(View.VISIBLE, rescue.llVoice.getVisibility());
        click(rescue, R.id.iv_start);
        // Both real time and the looper clock advance, so the shown length may read 1 or 2
        // seconds.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String length = text(rescue, R.id.tv_second);
        assertTrue(length, length.matches("00:0[12]"));
        // The second tap stops recording and shows the bottom bar. The third plays the recording
        // back, tagging the button "play".
        click(rescue, R.id.iv_start);
        assertEquals(View.VISIBLE, rescue.llBottom.getVisibility());
        click(rescue, R.id.iv_start);
        assertEquals("play", rescue.ivStart.getTag());
        click(rescue, R.id.tv_commit);
        waitUntil(() -> count(rescue.rvMain) == 2);
        View voice = chat(rescue, 1).itemView;
        assertEquals(length, text(voice, R.id.tv_time));
        tap(voice.findViewById(R.id.ll_voice));
        assertNotNull(voice.findViewById(R.id.iv_voice).getAnimation());

        tap(rescue.ivVoice);
        click(rescue, R.id.iv_start);
        click(rescue, R.id.iv_start);
        File root = Environment.getExternalStorageDirectory();
        // Counted just before cancelling. Cancel must delete exactly this recording's file.
        int recorded = root.list((d, n) -> n.endsWith(".aac")).length;
        click(rescue, R.id.tv_cancel);
        assertEquals(View.GONE, rescue.llVoice.getVisibility());
        assertEquals(recorded - 1, root.list((d, n) -> n.endsWith(".aac")).length);
        // Waits, then confirms the cancelled recording was never sent.
        settle(300);
        assertEquals(2, count(rescue.rvMain));
    }

    @Test
    public void chatListKeepsOrderSidesAndTimeHeaders() {
        register("13700000601", "secret1", 1, null);
        fromServer(GROUP);
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class).setup().get();
        String me = "" + UserSession.getUid();
        // Time headers expect a header on the first message and on any message more than 60 s
        // after the previous one. 10:01:00 is exactly 60 s later, so no header; 10:02:01 is 61 s
        // later, so it gets one. 10:02:30 is only 29 s later.
        String[][] chats = {{me, "10:00:00"}, {"2", "10:01:00"}, {"2", "10:02:01"}, {me, "10:02:30"}};
        for (String[] c : chats) {
            fromServer("{action:onRescueChat,code:1,uid:" + c[0] + ",userName:'13700000699',type:text,content:'at "
                    + c[1] + "',extra:'',createTime:'2024-05-01 " + c[1] + "'}");
        }
        int[] sides = {0, 1, 1, 0};
        String[] headers = {"10:00:00", null, "10:02:01", null};
        for (int i = 0; i < 4; i++) {
            View item = chat(rescue, i).itemView;
            assertEquals("at " + chats[i][1], text(item, R.id.tv_content));
            assertEquals(sides[i], chat(rescue, i).getItemViewType());
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, item.findViewById(R.id.tv_chat_time).getVisibility());
            assertTrue(headers[i] == null || headers[i].equals(text(item, R.id.tv_chat_time)));
        }
        // Tapping another member's name dials the phone number given as their userName.
        tap(chat(rescue, 1).itemView.findViewById(R.id.tv_name));
        assertEquals("tel:13700000699", shadowOf(rescue).getNextStartedActivity().getDataString());
    }

    @Test
    public void clipAndRecordingShareThePlayerUntilTheScreenCloses() {
        register("13700000901", "secret1", 1, null);
        fromServer(GROUP);
        ActivityController<RescueActivity> screen = Robolectric.buildActivity(RescueActivity.class).setup();
        RescueActivity rescue = screen.get();
        fromServer("{action:onRescueChat,code:1,uid:2,userName:'13700000899',type:audio,content:'"
                + server.fileBaseUrl() + "/clip.aac',extra:'00:02',createTime:'2024-05-01 10:00:00'}");
        // Every source gets a 2000 ms duration and a 5000 ms preparation delay. 7200 ms below
        // covers both.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 5000));
        tap(chat(rescue, 0).itemView.findViewById(R.id.ll_voice));
        MediaPlayer player = ReflectionHelpers.getField(rescue, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState()); // fetched off the main thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7200));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        tap(rescue.ivVoice);
        // Start, stop, then play the recording.
        click(rescue, R.id.iv_start);
        click(rescue, R.id.iv_start);
        click(rescue, R.id.iv_start);
        assertEquals("play", rescue.ivStart.getTag());
        // 2200 ms covers the 2000 ms the provider gives every source.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals("stop", rescue.ivStart.getTag()); // the recording's end, not the clip's

        click(rescue, R.id.iv_start);
        tap(rescue.ivVoice);
        // Closing the screen must release the player and the recorder even while recording. It
        // must also cancel the timer.
        click(rescue, R.id.iv_start); // records again as the screen closes
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(rescue, "audioRecorder"), "recorder");
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled.
        assertThrows(IllegalStateException.class, () -> rescue.circleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void closesOnTheServersErrorAnswers() {
        register("13700000701", "secret1", 1, null);
        // Logs the socket in without opening the main screen.
        SocketClient.getInstance().refreshLocation();
        waitUntil(() -> SocketClient.getInstance().isLoggedIn());
        fromServer(GROUP);
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class).setup().get();
        rescue.etContent.setText("hello");
        // GROUP was fed locally only, so the server has no group for this account. It refuses the
        // chat and the screen closes with the server's message.
        click(rescue, R.id.iv_send);
        waitUntil(rescue::isFinishing);
        assertEquals("您不在救援中", toast());

        String[][] answers = {{"{action:startRescue,code:0,errMsg:busy}", "busy"},
                {"{action:err,code:99}", "服务器异常，请稍候再试"}, {"{action:joinRescue,code:0,errMsg:expired}", "expired"}};
        for (String[] answer : answers) {
            RescueActivity screen = Robolectric.buildActivity(RescueActivity.class).setup().get();
            // An err answer with code 98 leaves the screen open. Code 99, or a code 0 answer to
            // startRescue or joinRescue, closes it with the errMsg or a generic message.
            fromServer("{action:err,code:98}");
            assertFalse(screen.isFinishing());
            fromServer(answer[0]);
            assertEquals(answer[1], toast());
            assertTrue(screen.isFinishing());
        }
        assertEquals(RescueManager.STATE_IDLE, RescueManager.getRescueState());
    }
}
