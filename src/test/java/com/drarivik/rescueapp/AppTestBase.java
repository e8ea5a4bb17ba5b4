package com.drarivik.rescueapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.socket.SocketClient;
import backend.BackendServer;
import e.n.a.rescue.RescueManager;
import e.n.a.session.UserSession;
import io.reactivex.disposables.Disposable;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against the backend stand-in, started once in this JVM; the app's settings point at
 * it before ApiUrls loads. Helpers wait for the network while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @Before
    public void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("rescue.apiBaseUrl", server.apiBaseUrl());
            System.setProperty("rescue.wsUrl", server.wsUrl());
            System.setProperty("rescue.fileBaseUrl", server.fileBaseUrl());
            System.setProperty("rescue.schoolPageUrl", server.schoolPageUrl());
        }
    }

    @After
    public void endSession() {
        SocketClient.getInstance().disconnect();
        RescueManager.setRescueState(RescueManager.STATE_IDLE);
        UserSession.clear();
        idle();
    }

    /** Runs the main looper until the condition holds, while the network threads work. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            sleep(20);
        }
    }

    /** Lets the main looper and the network run for the given time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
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
        waitUntil(() -> text.equals(toast()));
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle();
    }

    protected static <T extends Activity> T nextActivity(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Calls an ApiService method and waits for its answer. */
    protected static ApiResult call(java.util.function.Consumer<ResultObserver> request) {
        ApiResult[] answer = new ApiResult[1];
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
        ApiResult r = call(o -> ApiService.register(phone, password, server.smsCode(phone), type, idCard, null, o));
        if (r.code != ApiResult.CODE_SUCCESS) {
            throw new AssertionError(r.errMsg);
        }
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
