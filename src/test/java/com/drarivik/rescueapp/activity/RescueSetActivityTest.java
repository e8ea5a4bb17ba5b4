/*
 * Tests the rescue-setting screen, where a rescuer sets the start and end of a window without
 * invitations and saves it to the server. pick opens the date-time picker dialog for a row, turns
 * its wheels and confirms, then idles so the screen's checks and label updates run before the test
 * asserts. The test tries a start later than the end and an end earlier than the start, both
 * refused with toasts, then saves a valid window and checks it on the server and in a freshly
 * built screen.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import app.network.ApiService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RescueSetActivityTest extends AppTestBase {

    /** Taps the row, sets the picker's wheels (year, month, day, hour, minute) and taps sure. */
    private static void pick(RescueSetActivity screen, int row, int... time) {
        click(screen, row);
        // The picker is found by the tag it is shown under; findFragmentByTag gives null if the
        // row did not open it.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MONTH_DAY_HOUR_MIN");
        // The dialog's own layout is the first child of its content frame; in it, child 0 is the
        // bar holding the sure button and child 1 the row of wheels.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.requireDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        // Wheels are set in the order given, so passing fewer values leaves the later wheels as
        // they are.
        for (int i = 0; i < time.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(time[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    @Test
    public void savesTheNoInviteWindowInOrder() throws Exception {
        register("13600000031", "pass31", 2, ID_CARD);
        MainActivity main = startLoggedIn();
        click(main, R.id.ll_mine);
        click(main, R.id.ll_rescue_set);
        RescueSetActivity screen = nextActivity(main, RescueSetActivity.class);
        // Against the end the screen starts with, this start is too late and is refused.
        pick(screen, R.id.ll_start, 2099, 1, 1, 8, 0);
        assertEquals("开始时间不能晚于结束时间", toast());
        pick(screen, R.id.ll_end, 2099, 1, 2, 20, 30);
        // Earlier than the start the screen holds, so this end is refused.
        pick(screen, R.id.ll_end, 2020, 1, 1, 0, 0);
        assertEquals("结束时间不能早于开始时间", toast());
        pick(screen, R.id.ll_start, 2099, 1, 1, 8, 0);
        // The labels carry seconds as 00 although the wheels stop at minutes.
        assertEquals("2099-01-01 08:00:00 2099-01-02 20:30:00", screen.tvStart.getText() + " " + screen.tvEnd.getText());
        click(screen, R.id.tv_update);

        waitForToast("操作成功");
        assertTrue(screen.isFinishing());
        JSONObject user = call(ApiService::getUserInfo).data;
        assertEquals("2099-01-01 08:00:00", user.getString("excludeRescueStartTime"));
        assertEquals("2099-01-02 20:30:00", user.getString("excludeRescueEndTime"));
        // A new screen shows the saved end, read back rather than kept from the old screen.
        RescueSetActivity again = Robolectric.buildActivity(RescueSetActivity.class).setup().get();
        assertEquals("2099-01-02 20:30:00", again.tvEnd.getText().toString());
    }
}
