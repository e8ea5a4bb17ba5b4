package com.drarivik.rescueapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.drarivik.rescueapp.activity.LoginActivity;
import com.drarivik.rescueapp.activity.MainActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.socket.SocketClient;
import backend.BackendServer;
import e.n.a.rescue.RescueManager;
import e.n.a.session.UserSession;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app against the backend stand-in, started once in this JVM; the app's settings point at
 * it before ApiUrls loads. Helpers wait for the network while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String ID_CARD = "11010519491231002X"; // a woman born 1949-12-31

    /**
     * Static, so one server serves every test class run in this JVM.
     */
    protected static BackendServer server;

    @Before
    public void startBackend() {
        // Only the first test starts it; later tests reuse it along with the state it holds.
        if (server == null) {
            // Port 0 asks for any free port.
            server = BackendServer.start(0);
            // An ApiUrls access before this point, such as from a static field of a test, would
            // fix other URLs.
            System.setProperty("rescue.apiBaseUrl", server.apiBaseUrl());
            System.setProperty("rescue.wsUrl", server.wsUrl());
            System.setProperty("rescue.fileBaseUrl", server.fileBaseUrl());
            System.setProperty("rescue.schoolPageUrl", server.schoolPageUrl());
        }
    }

    /** The media player plays every sound, as the phone's does (here for two seconds); by default it refuses them. */
    @Before
    public void loadSounds() {
        // Duration 2000 ms, preparation delay 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void endSession() {
        // Screens close first, so their timers and sockets stop before the session and rescue
        // state are reset under them.
        closeScreens();
        SocketClient.getInstance().disconnect();
        RescueManager.setRescueState(RescueManager.STATE_IDLE);
        UserSession.clear();
        // Runs what the resets posted to the main looper before the fields below are cleared.
        idle();
        UserSession.applyDetail = null; // the session's clear() keeps it: start as the app starts
        RescueManager.setRescueUsers(null);
        RescueManager.setRescueChats(null);
    }

    /**
     * Ends each screen the test left open as leaving it ends it on a phone (pause, stop, destroy), so that
     * its timers stop with it instead of reaching the main looper while the next test starts. Each screen's
     * shadow keeps the controller that built it.
     */
    private static void closeScreens() {
        // CREATED to RESTARTED covers every stage of a live screen; screens not yet created or
        // already destroyed are skipped.
        for (Stage stage : EnumSet.range(Stage.CREATED, Stage.RESTARTED)) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(screen), "controller")).close();
            }
        }
    }

    /** Runs the main looper until the condition holds, while the network threads work. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 10-second limit. The condition is checked before each pass, so one that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            // The 20 ms sleeps give the network threads time to post their results to the looper.
            sleep(20);
        }
    }

    /** Lets the main looper and the network run for the given time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs for the whole time even when nothing is pending.
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(String text) {
        // Only the latest toast counts, so a toast with this text from an earlier step already
        // satisfies the wait.
        waitUntil(() -> text.equals(toast()));
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle();
    }

    protected static void assertToast(int resId) {
        assertEquals(app().getString(resId), toast());
    }

    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on a missing intent or one for another class; the intent is consumed either way.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        // The intent is passed on so the new screen sees its extras.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected static <T extends Activity> T nextActivity(Activity from, Class<T> cls) {
        return nextController(from, cls).get();
    }

    /** The next started activity whose intent (action, data, class) holds the key; skips the others. */
    protected static Intent nextStarted(Activity from, String key) {
        // Intents that do not match are consumed too, so later calls no longer see them.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.toUri(0).contains(key)) {
                return i;
            }
        }
        return null;
    }

    /** Hands the finished child's result back to the parent that started it with this intent. */
    protected static void returnResult(Activity parent, Intent started, Activity child) {
        // The child must have finished, or its result is not final.
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Starts the app as its launcher does, on the login screen. */
    protected static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Starts the app logged in: the login screen goes on to the main screen. */
    protected static MainActivity startLoggedIn() {
        return nextActivity(startLogin(), MainActivity.class);
    }

    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what creating the screen posted to the main looper.
        idle();
        return main;
    }

    /** The main screen's tab page of this class. */
    protected static <T> T tab(MainActivity main, Class<T> page) {
        // Throws NoSuchElementException when no tab is of that class.
        return page.cast(((MainActivity.MainPagerAdapter) main.vpMain.getAdapter()).fragments.stream()
                .filter(page::isInstance).findFirst().get());
    }

    /** Writes a small picture of this name into the phone's pictures folder, where the image picker lists it. */
    protected static File picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored, since the folder may already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 PNG is enough for the picker to list it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the first picture in the image picker (its rows follow the title). */
    protected static void pickFirstPicture(ImageGridActivity picker) {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(1).performClick();
        idle();
    }

    protected static LocationManager gps() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Grants location, turns GPS on and gives a fix there. */
    protected static void locate(double lat, double lng) {
        // Permission, the location setting and the GPS provider must all be on for the fix to
        // reach the app.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(gps()).setLocationEnabled(true);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps()).simulateLocation(fix);
    }

    /**
     * org.json accepts unquoted keys and single quotes, so tests can write {action:login} instead
     * of strict JSON.
     */
    protected static JSONObject json(String relaxed) {
        try {
            return new JSONObject(relaxed);
        } catch (JSONException e) {
            // Unchecked, so lambdas can call it.
            throw new IllegalArgumentException(e);
        }
    }

    /** A message from the server, as the socket hands it on. */
    protected static void fromServer(String relaxed) {
        // Goes through JSONObject, so the app receives strict JSON, as the socket delivers it.
        RescueManager.getInstance().onMessage(json(relaxed).toString());
        idle();
    }

    /** A second phone: a socket logged in with its own account, located at lat/lng. Sends relaxed JSON. */
    protected static class Phone extends WebSocketClient {
        /**
         * A thread-safe list, since messages arrive on the socket thread while await reads on the
         * test thread.
         */
        public final List<JSONObject> got = new CopyOnWriteArrayList<>();

        public Phone(String number, int type, double lat, double lng) throws Exception {
            super(new URI(server.wsUrl()));
            // Type 2 accounts register with the ID card; other types register without one.
            register(number, "secret1", type, type == 2 ? ID_CARD : null);
            // register leaves the app session logged in as this phone. Its uid and token are taken
            // for the socket, then the session is cleared so the app under test is not logged in
            // as this phone.
            String login = "{action:login,uid:" + UserSession.getUid() + ",token:'" + UserSession.getToken() + "'}";
            UserSession.clear();
            // Blocks until the socket is open, so the login message is not sent too early.
            connectBlocking();
            send(login);
            await("login");
            send("{action:updateLocation,latitude:" + lat + ",longitude:" + lng + ",address:x}");
            await("updateLocation");
        }

        @Override
        public void send(String relaxed) {
            super.send(json(relaxed).toString());
        }

        /**
         * Returns the first message with this action and removes it, so one message is never
         * matched twice; times out after 10 s.
         */
        public JSONObject await(String action) {
            JSONObject[] found = new JSONObject[1];
            waitUntil(() -> got.stream().filter(o -> o.optString("action").equals(action)).findFirst()
                    .map(o -> got.remove(found[0] = o)).orElse(false));
            return found[0];
        }

        @Override public void onMessage(String m) {
            got.add(json(m));
        }
        @Override public void onOpen(ServerHandshake h) { }
        @Override public void onClose(int c, String r, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    /** Calls an ApiService method and waits for its answer. */
    protected static ApiResult call(java.util.function.Consumer<ResultObserver> request) {
        ApiResult[] answer = new ApiResult[1];
        // Success and failure both end the wait; callers check code and errMsg.
        request.accept(new ResultObserver() {
            @Override
            public void onSuccess(ApiResult result, Disposable d) {
                answer[0] = result;
            }

            @Override
            public void onFailure(ApiResult result, Disposable d) {
                answer[0] = result;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Registers an account through the app's own API calls, which also logs it in. */
    protected static void register(String phone, String password, int type, String idCard) {
        call(o -> ApiService.sendVerifyCode(phone, o));
        // The code comes from the server's record of the SMS just sent, so sendVerifyCode must run
        // first.
        ApiResult r = call(o -> ApiService.register(phone, password, server.smsCode(phone), type, idCard, null, o));
        // Only a failed registration throws; the result of the verify-code call is not checked.
        if (r.code != ApiResult.CODE_SUCCESS) {
            throw new AssertionError(r.errMsg);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
