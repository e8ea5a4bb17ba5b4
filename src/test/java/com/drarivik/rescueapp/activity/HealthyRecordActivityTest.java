/*
 * Tests the health record form, which loads the saved record from the server, checks its fields in
 * a fixed order, computes BMI from height and weight as they are typed, and saves to the server.
 * choose() and the address picker drive the dialogs. After saving, the mine tab's status and the
 * session name reflect the record, and a fresh form reloads the saved values.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.page.MinePage;

import app.network.ApiService;
import e.n.a.session.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HealthyRecordActivityTest extends AppTestBase {

    /** Ticks the given items of the open multi-choice dialog and confirms. */
    private static void choose(int... items) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i : items) {
            // Position and id both select item i, which toggles that entry in the multi-choice
            // list; a null view is passed.
            dialog.getListView().performItemClick(null, i, i);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the confirm button run before the caller asserts.
        idle();
    }

    /** Waits until the form shows the record loaded from the server. */
    private static HealthyRecordActivity loaded(HealthyRecordActivity form) {
        waitUntil(() -> ID_CARD.equals(form.etIdCard.getText().toString()));
        return form;
    }

    /** A form opened the way the mine tab opens it, once the record has loaded. */
    private HealthyRecordActivity openForm() {
        return loaded(Robolectric.buildActivity(HealthyRecordActivity.class).setup().get());
    }

    @Test
    public void savesTheRecordAndTheMineTabShowsItComplete() throws Exception {
        register("13600000011", "pass11", 2, ID_CARD);
        ActivityController<MainActivity> main = nextController(startLogin(), MainActivity.class);
        click(main.get(), R.id.ll_mine);
        click(main.get(), R.id.ll_healthy_record);
        HealthyRecordActivity form = nextActivity(main.get(), HealthyRecordActivity.class);
        // The main screen is paused while the form is on top, so main.resume() after saving runs
        // its resume handling, where the mine tab is expected to show the new status.
        main.pause();
        loaded(form);

        form.etUserName.setText("张三");
        form.etHeight.setText("170");
        form.etWeight.setText("65");
        form.etName.setText("李四");
        form.etPhone.setText("13600000099");
        click(form, R.id.tv_previous);
        // Items 0 and 2 are saved joined by a comma, as the medicalHistory assertion below shows.
        choose(0, 2);
        click(form, R.id.tv_family);
        choose(5);
        click(form, R.id.ll_address);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Clicks the view at a fixed spot in the picker's layout, the third child of the first
        // child of its root. The saved record must then hold 北京市 北京市 东城区, so this path has to
        // change if that layout does.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        form.etAddressDetail.setText("长安街1号");
        click(form, R.id.tv_save);

        waitForToast("操作成功");
        assertTrue(form.isFinishing());
        main.resume();
        MinePage mine = tab(main.get(), MinePage.class);
        assertEquals("已完善", mine.tvHealStatus.getText().toString());
        assertEquals("张三", UserSession.name);
        JSONObject saved = call(ApiService::getHealthInfo).data;
        // BMI 22 traces from 170 cm and 65 kg: 65 / 1.7² ≈ 22.49, shown rounded to 22.
        assertEquals("高血压,冠心病 严重精神障碍 22 北京市北京市东城区 长安街1号",
                saved.getString("medicalHistory") + " " + saved.getString("familyHistory") + " "
                        + saved.getInt("bmi") + " " + saved.getString("province") + saved.getString("city")
                        + saved.getString("area") + " " + saved.getString("address"));

        HealthyRecordActivity again = openForm();
        // The weight comes back as 65.0 while the height stays 170, so the two values are shown
        // differently after the reload.
        assertEquals("170 65.0 22 李四 高血压,冠心病 北京市北京市东城区", again.etHeight.getText() + " "
                + again.etWeight.getText() + " " + again.tvBmi.getText() + " " + again.etName.getText() + " "
                + again.tvPrevious.getText() + " " + again.tvAddress.getText());
    }

    @Test
    public void checksTheFieldsInOrder() {
        register("13600000012", "pass12", 2, ID_CARD);
        HealthyRecordActivity form = openForm();
        // An invalid ID and a short contact phone are set first, so each save below fails on the
        // next field in order.
        form.etIdCard.setText("110105194912310021");
        form.etPhone.setText("12345");
        click(form, R.id.tv_save);
        assertEquals("请输入姓名", toast());
        form.etUserName.setText("张三");
        click(form, R.id.tv_save);
        assertEquals("请输入有效的身份证号码", toast());
        form.etIdCard.setText(ID_CARD);
        click(form, R.id.tv_save);
        assertEquals("请输入紧急联系人", toast());
        form.etName.setText("李四");
        click(form, R.id.tv_save);
        assertEquals("请输入正确的紧急联系人电话", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void computesTheBmiAndFiltersTheContactName() {
        register("13600000013", "pass13", 2, ID_CARD);
        HealthyRecordActivity form = openForm();
        form.etHeight.setText("180");
        form.etWeight.setText("90");
        // 90 / 1.8² ≈ 27.78, which rounds to 28; an empty weight or a lone "." gives 0 instead of
        // an error.
        assertEquals("28", form.tvBmi.getText().toString());
        form.etWeight.setText("");
        assertEquals("0", form.tvBmi.getText().toString());
        form.etWeight.setText(".");
        assertEquals("0", form.tvBmi.getText().toString());

        // Pairs of input and what the field keeps. Inputs with Latin letters, and 氵, are cleared
        // whole; the full-width period is kept; a 16-character name is cut to 15.
        String[][] names = {{"李四", "李四"}, {"Li", ""}, {"李a", ""}, {"氵", ""}, {"李四。", "李四。"},
            {"一二三四五六七八九十一二三四五六", "一二三四五六七八九十一二三四五"}};
        for (String[] name : names) {
            form.etName.setText(name[0]);
            assertEquals(name[1], form.etName.getText().toString());
        }
    }
}
