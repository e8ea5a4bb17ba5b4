/*
 * Tests that RescueManager sorts raw server messages correctly. Malformed or incomplete messages
 * must be dropped quietly, while valid ones must drive the rescue state, the current invite, the
 * warning sound, the member list and the chat list, and login answers must keep or end the
 * session.
 */
package e.n.a.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.drarivik.rescueapp.AppTestBase;

import app.util.WarningPlayer;
import e.n.a.session.UserSession;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class RescueManagerTest extends AppTestBase {

    /** A finished rescue reloads the user's info: waits until the session holds the answer. */
    private static void finishRescue(String message) {
        // Clearing phone first means the wait can only end once the reload writes it again; a
        // phone left over from registering would otherwise end the wait at once.
        UserSession.phone = null;
        fromServer(message);
        waitUntil(() -> UserSession.phone != null);
    }

    @Test
    public void passesOnOnlyMessagesWithCodeAndAction() {
        List<String> seen = new ArrayList<>();
        // Records the action of each message the observable passes on, so the assertion below
        // shows which of the five inputs got through.
        Disposable d = RescueManager.getMessageObservable().subscribe(o -> seen.add(o.optString("action")));
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // where an error with no consumer goes: on a phone, it ends the app
        // In order: text that is not JSON, one without a code, one without an action, a valid one,
        // and a chat whose createTime is not a date; only "other" is expected to pass.
        for (String m : new String[]{"not json", "{\"action\":\"inviteRescue\"}", "{\"code\":1}", "{\"action\":\"other\",\"code\":1}",
                "{\"action\":\"onRescueChat\",\"code\":1,\"createTime\":\"yesterday\"}"}) {
            RescueManager.getInstance().onMessage(m);
        }
        idle();
        RxJavaPlugins.reset();
        // An empty list means that no input, not even the unparsable chat time, threw an error
        // that escaped to the global handler.
        assertEquals(Arrays.asList(), crashes);
        d.dispose();
        assertEquals(Arrays.asList("other"), seen);
        assertEquals(RescueManager.STATE_IDLE, RescueManager.getRescueState());
    }

    @Test
    public void followsTheServerFromStateToState() {
        register("13700000801", "secret1", 1, null);
        List<String> changes = new ArrayList<>();
        // Each entry is the state read when an updateRescueState message passes, so the final list
        // checks the order of states, not only the last one.
        Disposable d = RescueManager.getMessageObservable()
                .filter(o -> o.optString("action").equals("updateRescueState"))
                .subscribe(o -> changes.add("" + RescueManager.getRescueState()));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String invite = "{action:inviteRescue,code:1,gid:g7,type:user,latitude:32,longitude:118}";
        fromServer(invite);
        assertEquals("g7", RescueManager.getCurrentInvite().gid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the warning plays once through
        // The first player created is expected to have run to its end and been released, not to be
        // left playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        fromServer("{action:joinRescue,code:0,errMsg:expired}");
        fromServer("{action:startRescue,code:0,errMsg:busy}");
        fromServer("{action:startRescue,code:1}");
        fromServer("{action:login,code:1}");
        fromServer(invite);
        finishRescue("{action:finishRescue,code:1,notify:false}");
        assertFalse(WarningPlayer.playing);
        fromServer("{action:rescueUserInfo,code:1,isCreator:false,startTime:'2024-05-01 10:00:00',latitude:1,longitude:2,"
                + "userList:[{uid:1,userName:'1',isCreator:true,latitude:1,longitude:2}]}");
        // The message's own isCreator flag decides, even though its user list holds a creator.
        assertFalse(RescueManager.isRescueCreator());
        fromServer("{action:onRescueChat,code:1,uid:1,type:text,content:a,createTime:'2024-05-01 10:00:00'}");
        fromServer("{action:onRescueChat,code:1,uid:1,type:text,content:b,createTime:'2024-05-01 10:00:01'}");
        // Index 1 holds the second message (10:00:01), so chats are expected in arrival order.
        assertEquals("b", RescueManager.getRescueChats().getList().get(1).content);
        // A failed finish (code 0) must still show its errMsg and drop both the users and the
        // chats.
        finishRescue("{action:finishRescue,code:0,errMsg:gone}");
        assertEquals("gone", toast());
        assertNull(RescueManager.getRescueUsers());
        assertTrue(RescueManager.getRescueChats().getList().isEmpty());
        d.dispose();
        assertEquals(Arrays.asList("2", "1", "3", "1", "2", "1", "3", "1"), changes);

        // A login refusal with code 0 only shows the error; a code of -1 is expected to end the
        // session and empty the token.
        fromServer("{action:login,code:0,errMsg:busy}");
        assertEquals("busy", toast());
        assertFalse(UserSession.getToken().isEmpty());
        fromServer("{action:login,code:-1}");
        waitUntil(() -> UserSession.getToken().isEmpty());
    }
}
