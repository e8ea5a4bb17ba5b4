/*
 * Tracks the app's rescue state and relays WebSocket messages to the UI. As the socket listener,
 * onMessage parses each frame on the main thread and updates shared static state: the
 * idle/invited/rescuing state, the current invitation, the participant list and the chat list. It
 * sends replies such as receiveRescue and pong, then republishes the JSON through a PublishSubject
 * that screens reach via getMessageObservable. Local events are pushed into that same stream as
 * code-1 messages: state changes, socket state changes and new chats. init(Context) must run
 * before an invitation arrives, because the invite screen and the alarm use the stored context and
 * vibrator.
 */
package e.n.a.rescue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.drarivik.rescueapp.activity.LoginActivity;
import com.drarivik.rescueapp.activity.RescueActivity;
import com.drarivik.rescueapp.bean.rescue.InviteRescueBean;
import com.drarivik.rescueapp.bean.rescue.RescueChatBean;
import com.drarivik.rescueapp.bean.rescue.RescueChatListBean;
import com.drarivik.rescueapp.bean.rescue.RescueUserListBean;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.socket.RescueMessage;
import app.socket.SocketClient;
import app.socket.SocketListener;
import app.util.ActivityTracker;
import app.util.AppPrefs;
import app.util.LogUtil;
import app.util.SystemUtils;
import app.util.ToastUtils;
import app.util.WarningPlayer;

import e.n.a.session.UserSession;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RescueManager implements SocketListener {

    /**
     * The three rescue states. Only setRescueState writes the current state, and it notifies
     * subscribers only on a real change.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_INVITED = 2;
    public static final int STATE_RESCUING = 3;

    // 当前状态
    private static int rescueState = STATE_IDLE;
    /**
     * Latest invitation parsed from an inviteRescue message. finishRescue does not reset it.
     */
    private static InviteRescueBean inviteRescue;

    /**
     * Participant list from the latest rescueUserInfo message. It is set back to null when
     * finishRescue arrives.
     */
    private static RescueUserListBean rescueUsers;
    /**
     * Chat list for the current rescue. It is created on the first onRescueChat and emptied in
     * place, not nulled, on finishRescue.
     */
    private static RescueChatListBean rescueChats;

    public static InviteRescueBean getInviteRescue() {
        return inviteRescue;
    }

    /**
     * The setters return their argument so a call can be used inline.
     */
    public static InviteRescueBean setInviteRescue(InviteRescueBean inviteRescue) {
        RescueManager.inviteRescue = inviteRescue;
        return inviteRescue;
    }

    public static RescueUserListBean getRescueUsers() {
        return rescueUsers;
    }

    public static RescueUserListBean setRescueUsers(RescueUserListBean rescueUsers) {
        RescueManager.rescueUsers = rescueUsers;
        return rescueUsers;
    }

    public static RescueChatListBean getRescueChats() {
        return rescueChats;
    }

    public static RescueChatListBean setRescueChats(RescueChatListBean rescueChats) {
        RescueManager.rescueChats = rescueChats;
        return rescueChats;
    }

    /**
     * Hot stream shared by all subscribers. A message emitted while no one is subscribed is lost,
     * and a late subscriber sees only later messages.
     */
    private static PublishSubject<JSONObject> messageSubject = PublishSubject.create();
    
    /**
     * The zero-delay timer moves the work onto the main thread, so this can be called from any
     * thread. The clearing and navigation below then run there.
     */
    public static void handleLoginInvalid() {
        Observable.timer(0, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                LogUtil.logError("login invalid, try to login");

                // 清除数据
                UserSession.clear();
                SocketClient.getInstance().disconnect();
                AppPrefs.getEditor().clear().apply();

                // 如果当前处于前台，则跳转登录界面
                if (ActivityTracker.getInstance().isForeground()) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();

                    // Navigation is skipped when the login screen is already current, so repeated
                    // invalid-login replies do not stack login screens.
                    if (activity != null && !(activity instanceof LoginActivity)) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    }
                }
            }
        });
    }

    private Context context;
    private WarningPlayer alarm;
    private Vibrator vibrator;
    private boolean active = false;

    public static Observable<JSONObject> getMessageObservable() {
        return messageSubject;
    }

    private static RescueManager instance;

    public static RescueManager getInstance() {
        if (instance == null) {
            instance = new RescueManager();
        }
        return instance;
    }

    /**
     * Must be called before any invitation is shown, because showRescueInvite and startAlarm use
     * this context and vibrator without null checks.
     */
    public void init(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static InviteRescueBean getCurrentInvite() {
        return inviteRescue;
    }

    public static RescueChatListBean getRescueChatList() {
        return rescueChats;
    }

    public static RescueUserListBean getRescueUserList() {
        return rescueUsers;
    }

    public static int getRescueState() {
        return rescueState;
    }

    /**
     * Returns false while no participant list is known.
     */
    public static boolean isRescueCreator() {
        return rescueUsers != null ? rescueUsers.isCreator : false;
    }

    public RescueManager() {
        
    }

    /**
     * Fetches nothing itself. It publishes a local chatHistory event telling subscribers that the
     * chat list just gained an entry.
     */
    private void requestChatHistory() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("code", 1);
            json.putOpt("action", "chatHistory");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSubject.onNext(json);
    }

    /**
     * Repeated calls with the same state are ignored, so subscribers get one updateRescueState
     * event per real transition. For example, two rescueUserInfo messages in a row move IDLE to
     * RESCUING once, and the second call returns early. The event carries no state value, so
     * listeners read getRescueState().
     */
    public static void setRescueState(int state) {
        if (rescueState == state) {
            return;
        }
        rescueState = state;

        JSONObject json = new JSONObject();
        try {
            json.putOpt("code", 1);
            json.putOpt("action", "updateRescueState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSubject.onNext(json);
    }

    /**
     * Called on socket connection changes and republished as a wsState event for the UI.
     */
    @Override
    public void onStateChanged() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("code", 1);
            json.putOpt("action", "wsState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageSubject.onNext(json);
    }

    @Override
    public void onMessage(String msg) {
        // Parsing and handling run on the main thread because several actions start activities,
        // show toasts or start the alarm.
        messageDisposable = Observable.just(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        LogUtil.logDebug("onmsg: " + msg);

                        JSONObject json;

                        try {
                            json = new JSONObject(msg);
                        } catch (Exception e) {
                            LogUtil.logError("无效的消息：" + msg);
                            return;
                        }

                        // A frame missing either key is dropped before any state change or
                        // republishing.
                        if (!json.has("code") || !json.has("action")) {
                            LogUtil.logError("无效的消息2：" + msg);
                            return;
                        }
                        
                        int code = json.optInt("code");
                        String action = json.optString("action");

                        // Each known action updates state first. Any resulting updateRescueState
                        // event is emitted before the raw JSON, which is then republished for
                        // every action, including unknown ones.
                        switch (action) {
                            case "rescueUserInfo": {
                                // Gson maps the whole frame onto the bean, so the bean's field
                                // names must match the message keys.
                                RescueManager.setRescueUsers(SystemUtils.createGson().fromJson(msg, RescueUserListBean.class));
                                setRescueState(STATE_RESCUING);
                                break;
                            }
                            case "refuseRescue":
                                setRescueState(STATE_IDLE);
                                break;
                            case "inviteRescue":
                                setRescueState(STATE_INVITED);
                                setInviteRescue(SystemUtils.createGson().fromJson(msg, InviteRescueBean.class));
                                // Confirms receipt to the server using the invitation's gid before
                                // the invite screen and the alarm start.
                                RescueMessage.create("receiveRescue").put("gid", getInviteRescue().gid).send();
                                showRescueInvite(msg);
                                break;
                            case "joinRescue":
                                // Any code other than 1 means the join failed and the state
                                // returns to idle.
                                if (code == 1) {
                                    setRescueState(STATE_RESCUING);
                                } else {
                                    setRescueState(STATE_IDLE);
                                }
                                break;
                            case "finishRescue":
                                // A non-1 code still ends the rescue locally. The only extra step
                                // is a toast with the server's errMsg.
                                if (code != 1) {
                                    ToastUtils.show(json.optString("errMsg"));
                                }

                                if (getRescueUsers() != null) {
                                    RescueManager.setRescueUsers(null);
                                }
                                setRescueState(STATE_IDLE);

                                if (getRescueChats() != null) {
                                    getRescueChats().clear();
                                }

                                stopAlarm();

                                // 获取个人信息
                                ApiService.getUserInfo(new ResultObserver() {
                                    @Override
                                    public void onFailure(ApiResult result, Disposable disposable) {

                                    }

                                    @Override
                                    public void onSuccess(ApiResult data, Disposable disposable) {

                                    }
                                });
                                break;
                            case "updateLocation":
                                // 更新位置的间隔
                                int interval = json.optInt("interval", 30);
                                SocketClient.getInstance().setLocationInterval(interval);
                                break;
                            case "startRescue":
                                // A failed start leaves the state unchanged.
                                if (code == 1) {
                                    setRescueState(STATE_RESCUING);
                                }
                                break;
                            case "onRescueChat":
                                RescueChatBean chat = SystemUtils.createGson().fromJson(msg, RescueChatBean.class);
                                // The list is created on first use so that the first chat of a
                                // rescue is kept.
                                if (getRescueChats() == null) {
                                    RescueManager.setRescueChats(RescueChatListBean.create());
                                }
                                getRescueChats().add(chat);

                                requestChatHistory();
                                break;
                            case "login": {
                                // Any login reply resets the state to idle. Code -1 means the
                                // session is invalid and triggers a full logout. Any other code
                                // except 1 only logs and shows the server's errMsg.
                                setRescueState(STATE_IDLE);
                                if (code == -1) {
                                    handleLoginInvalid();
                                } else if (code != 1) {
                                    String errMsg = json.optString("errMsg");
                                    LogUtil.logError(errMsg);
                                    ToastUtils.show(errMsg);
                                }
                                break;
                            }
                            case "ping":
                                // Keep-alive reply to the server's ping.
                                RescueMessage.create("pong").send();
                                break;
                        }
                        
                        messageSubject.onNext(json);
                    }
                }, e -> LogUtil.logError("无效的消息：" + msg + ", " + e));
    }

    /**
     * Holds only the subscription for the most recent message, because each onMessage call
     * overwrites it.
     */
    public Disposable messageDisposable;

    public void showRescueInvite(String msg) {
        Intent intent = new Intent(context, RescueActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        startAlarm();
    }

    public void startAlarm() {
        // Vibrates for 10000 ms, i.e. ten seconds. Requires init to have set the vibrator.
        vibrator.vibrate(10000);

        // Reuses an existing player. stopAlarm discards it, so the next alarm creates a fresh one.
        if (alarm == null) {
            alarm = new WarningPlayer();
        }
        alarm.start(context);
    }

    public void stopAlarm() {
        // The null checks let this run before init or when no alarm was ever started.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (alarm != null) {
            alarm.stop();
            alarm = null;
        }
    }

    /**
     * The activity is used only to build the intent; the stored context starts it. A failure is
     * logged, not thrown.
     */
    public void startRescueActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, RescueActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError("start lock fail2: " + e.toString());
        }
    }
}
