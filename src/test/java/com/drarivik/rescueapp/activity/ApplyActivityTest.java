/*
 * Drives the exam application flow end to end against the test server. account() registers a user
 * and saves the health record the form reads, openForm() waits for that record to fill the form,
 * and pickPhoto() goes through the photo permission and the picker before submission. A successful
 * submission finishes the form and opens the success screen, and from there the status screen,
 * whose values come from UserSession.applyDetail. The other tests cover the checks that keep the
 * form open, and a status screen built from details fetched before it opens.
 */
package com.drarivik.rescueapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.R;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.network.ApiResult;
import app.network.ApiService;
import e.n.a.session.UserSession;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ApplyActivityTest extends AppTestBase {

    /**
     * Order matters: pickPhoto answers the permission request with one grant result per entry, in
     * this order.
     */
    static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A logged-in account with the health record that the exam needs, saved in this session. */
    static void account(String phone) {
        register(phone, "secret1", 1, null);
        // The name, ID_CARD, province, city and district sent here are what the form and status
        // screens must show later; both screens join the three place names with hyphens.
        call(o -> ApiService.submitRescueInfo("王芳", ID_CARD, "165", "55", "", "王强", "13500009999", "", "",
                "长安街1号", "北京市", "北京市", "东城区", o));
    }

    static ApplyActivity openForm() {
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        // The form fills from a server load, so a non-empty ID field marks that load as done.
        waitUntil(() -> apply.etId.getText().length() > 0);
        return apply;
    }

    /** Taps the photo, answers the permission request, and picks the first image in the picker. */
    static void pickPhoto(ApplyActivity apply, int grant) {
        click(apply, R.id.iv_main);
        // Drops the permission request intent so that the next started activity read below is the
        // picker, or nothing when permission is denied.
        shadowOf(apply).clearNextStartedActivities(); // the system's permission request
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf((Application) app()).grantPermissions(PERMS);
        }
        // Hands the result straight to the activity under the request code it used; the shadow
        // grant above is only set up when the grant is positive.
        apply.onRequestPermissionsResult(apply.permissionRequestCode, PERMS, new int[]{grant, grant});
        idle();
        if (grant != PackageManager.PERMISSION_GRANTED) {
            assertNull(shadowOf(apply).getNextStartedActivity()); // no picker
            return;
        }
        ImageGridActivity picker = nextActivity(apply, ImageGridActivity.class);
        pickFirstPicture(picker);
        // Feeds the picker's result back to the form as the answer to a request for
        // ImageGridActivity.
        returnResult(apply, new Intent(apply, ImageGridActivity.class), picker);
    }

    @Test
    public void appliesWithPhotoAndOpensStatus() throws IOException {
        account("13500000001");
        picture("photo.png");
        ApplyActivity apply = openForm();
        assertEquals("王芳", apply.etName.getText().toString());
        assertEquals("13500000001", apply.tvPhone.getText().toString());
        assertEquals("女", apply.tvSex.getText().toString());
        // The expected age is whole years since 31 December 1949. Period.between counts only full
        // years, so the value is one less than the difference of calendar years on every day
        // except 31 December.
        assertEquals("" + Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(),
                apply.tvAge.getText().toString());
        assertEquals("北京市-北京市-东城区", apply.tvLocation.getText().toString());

        pickPhoto(apply, PackageManager.PERMISSION_GRANTED);
        click(apply, R.id.tv_apply);
        // Submission is asynchronous, and the form finishing marks the server's acceptance.
        waitUntil(apply::isFinishing);

        ApplySuccessActivity success = nextActivity(apply, ApplySuccessActivity.class);
        click(success, R.id.tv_check);
        assertTrue(success.isFinishing());
        ApplyDetailActivity detail = nextActivity(success, ApplyDetailActivity.class);
        waitUntil(() -> detail.tvStatus.getText().length() > 0);
        assertEquals("审核中", detail.tvStatus.getText().toString());
        assertEquals("报名编号：" + UserSession.applyDetail.id, detail.tvNo.getText().toString());
        assertEquals(ID_CARD + " 女 " + Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(),
                detail.tvId.getText() + " " + detail.tvSex.getText() + " " + detail.tvAge.getText());
        // The stored photo path keeps the extension of the picked picture, photo.png here.
        assertTrue(UserSession.applyDetail.applyPhoto.endsWith(".png"));
    }

    @Test
    public void rejectsMissingPhotoDeniedPermissionAndServerRefusal() throws IOException {
        account("13500000002");
        String path = picture("photo.png").getPath();
        ApplyActivity apply = openForm();

        // No photo has been picked yet, so the form stops before sending any request.
        click(apply, R.id.tv_apply);
        assertToast(R.string.uplaod_head);

        pickPhoto(apply, PackageManager.PERMISSION_DENIED); // denied for good: the dialog points to settings
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.permission_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        pickPhoto(apply, PackageManager.PERMISSION_GRANTED);
        // Submitting directly through the API means the server already holds an application, so
        // the form's own submission below is refused and the form stays open.
        call(o -> ApiService.submitExamApply(path, o)); // applied meanwhile from elsewhere
        click(apply, R.id.tv_apply);
        waitForToast("您已报名，无需重复提交");
        assertFalse(apply.isFinishing());
    }

    @Test
    public void statusShowsTheApplicationFetchedBeforeOpening() throws IOException {
        account("13500000003");
        String path = picture("id.png").getPath();
        assertEquals(ApiResult.CODE_SUCCESS, call(o -> ApiService.submitExamApply(path, o)).code);
        // ApplyDetailActivity is checked right after setup with no waiting, so its details must
        // already be in UserSession.applyDetail when it opens.
        call(ApiService::getApplyDetail); // as the query entry does before opening the screen

        ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class).setup().get();
        assertEquals("报名编号：" + UserSession.applyDetail.id, detail.tvNo.getText().toString());
        assertEquals(UserSession.applyDetail.createTime, detail.tvTime.getText().toString());
        assertEquals("王芳", detail.tvName.getText().toString());
        assertEquals("13500000003", detail.tvPhone.getText().toString());
        assertEquals(ID_CARD, detail.tvId.getText().toString());
        assertEquals("女", detail.tvSex.getText().toString());
        assertEquals("北京市-北京市-东城区", detail.tvLocation.getText().toString());
        assertEquals("审核中", detail.tvStatus.getText().toString());
    }
}
