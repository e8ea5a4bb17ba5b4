/*
 * Tests the personal info screen: one test saves name, ID number and sex and reads them back from
 * the server, the other checks the name filter and the order of the local checks. chooseSex opens
 * the sex dialog and taps a list item by index, so index 1 gives 女. With no session the save still
 * reaches the server, which refuses it.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;

import app.network.ApiService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserInfoActivityTest extends AppTestBase {

    static void chooseSex(UserInfoActivity info, int which) {
        click(info, R.id.ll_sex);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is enough here; the list acts on the position and id.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    @Test
    public void savesNameIdAndSexToTheServer() {
        register("13500000201", "secret1", 1, null);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.etName.setText("王芳");
        info.etNumber.setText(ID_CARD);
        chooseSex(info, 1);
        assertEquals("女", info.tvSex.getText().toString());

        click(info, R.id.tv_save);
        waitForToast("操作成功");
        assertTrue(info.isFinishing());
        JSONObject user = call(ApiService::getUserInfo).data;
        assertEquals("王芳", user.optString("name"));
        assertEquals("女", user.optString("sex"));
        assertEquals(ID_CARD, user.optString("idCard"));
    }

    @Test
    public void filtersNameAndChecksFieldsInOrder() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get(); // no session
        info.etName.setText("Wang");
        // Latin letters are dropped, so the field stays empty.
        assertEquals("", info.etName.getText().toString());
        info.etName.setText("一二三四五六七八九十一二三四五六");
        // Sixteen characters go in and fifteen stay, the field's upper bound.
        assertEquals(15, info.etName.getText().length());

        info.etName.setText("");
        click(info, R.id.tv_save);
        // Checks run name, then ID number, then sex; each step fixes one field so the next check
        // answers.
        assertToast(R.string.name_null);
        info.etName.setText("王芳");
        info.etNumber.setText("110105194912310021"); // wrong check digit
        click(info, R.id.tv_save);
        assertToast(R.string.input_number);
        info.etNumber.setText(ID_CARD);
        click(info, R.id.tv_save);
        assertToast(R.string.select_sex);

        // Index 0 chooses the other sex, which is enough to pass the local checks.
        chooseSex(info, 0);
        click(info, R.id.tv_save);
        waitForToast("登录已失效，请重新登录"); // the server's refusal is shown
    }
}
