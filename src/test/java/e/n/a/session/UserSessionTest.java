/*
 * Checks that a registered user's uid and token are mirrored in shared preferences, that
 * updateUserInfo(null) restores fields from the cached user, and that clear removes the cache.
 */
package e.n.a.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.drarivik.rescueapp.AppTestBase;

import app.network.ApiService;
import app.util.SpUtil;

import org.junit.Test;

public class UserSessionTest extends AppTestBase {

    @Test
    public void keepsTheUserInPrefsUntilCleared() {
        register("13600000041", "pass41", 2, ID_CARD);
        assertEquals(UserSession.getUid(), SpUtil.get("sp_uid", 0L));
        assertEquals(UserSession.getToken(), SpUtil.get("sp_token", ""));

        // a server answer that carries the user replaces the cache; a start restores from it
        call(o -> ApiService.updateRescueExcludeTime("2099-01-01 08:00:00", "", o));
        // Each field is set to a value the cache does not hold (register gave type 2), so the
        // assertion proves all three came back from it.
        UserSession.phone = null;
        UserSession.type = 1;
        UserSession.excludeRescueStartTime = null;
        UserSession.updateUserInfo(null);
        assertEquals("13600000041 2 2099-01-01 08:00:00", UserSession.phone + " " + UserSession.type + " "
                + UserSession.excludeRescueStartTime);

        UserSession.clear();
        assertEquals("", UserSession.getToken());
        assertEquals(0L, (long) UserSession.getUid());
        assertFalse(SpUtil.contains("sp_user_info"));
        UserSession.phone = null;
        // With the cache cleared, there is nothing to restore from, so phone stays null.
        UserSession.updateUserInfo(null);
        assertNull(UserSession.phone);
    }
}
