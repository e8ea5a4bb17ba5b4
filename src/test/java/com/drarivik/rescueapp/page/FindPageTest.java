/*
 * Tests the find page's apply and query rows against the user's state: role, health record and
 * exam application. openPage puts the page alone in a bare AppCompatActivity, and opened polls
 * that host until the page starts a screen. One type 1 user walks through no record, a complete
 * record and a sent application, with server calls made directly between taps; then a type 2 user
 * is refused outright.
 */
package com.drarivik.rescueapp.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.activity.ApplyActivity;
import com.drarivik.rescueapp.activity.ApplyDetailActivity;
import com.drarivik.rescueapp.activity.HealthyRecordActivity;

import app.network.ApiService;
import e.n.a.session.UserSession;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FindPageTest extends AppTestBase {

    /** The page alone in a plain screen, as a host holds it. */
    private static AppCompatActivity openPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the page at once, so its views can be clicked on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindPage()).commitNow();
        return host;
    }

    /** Waits for the next screen that the page opens. */
    private static String opened(AppCompatActivity host) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees only screens
        // started since the last one.
        waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void applyAndQueryFollowTheRoleTheHealthRecordAndTheApplication() throws IOException {
        register("13700000001", "pass1", 1, null);
        AppCompatActivity host = openPage();
        click(host, R.id.ll_query);
        // No application yet, so query answers with a toast instead of a screen.
        waitForToast("您还未报名");
        click(host, R.id.ll_apply); // no health record yet: the dialog leads to it
        // The apply check answers asynchronously, so the test waits for the dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.health_info_no_ready_tip),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HealthyRecordActivity.class.getName(), opened(host));

        // Sends the health record straight to the server rather than through
        // HealthyRecordActivity.
        call(o -> ApiService.submitRescueInfo("王芳", ID_CARD, "165", "55", "", "王强", "13500009999", "", "",
                "长安街1号", "北京市", "北京市", "东城区", o));
        call(ApiService::getUserInfo); // as the app starts afresh: the record is complete
        click(host, R.id.ll_apply);
        assertEquals(ApplyActivity.class.getName(), opened(host));

        String photo = picture("photo.png").getPath();
        call(o -> ApiService.submitExamApply(photo, o)); // applied
        click(host, R.id.ll_apply);
        // Once applied, apply is refused while query opens the details.
        waitForToast("您已报名，无需重复提交");
        click(host, R.id.ll_query);
        assertEquals(ApplyDetailActivity.class.getName(), opened(host));

        UserSession.clear();
        register("13700000002", "pass2", 2, ID_CARD);
        click(host, R.id.ll_apply);
        // The toast is there at once, with no wait for the server: the role is checked first.
        assertEquals("您已经是持证救护员", toast());
    }
}
