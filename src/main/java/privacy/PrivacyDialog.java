/*
 * Shows a non-cancelable alert asking for consent before use: agreeing saves a flag in SpUtil and
 * then calls the listener given to setup, while disagreeing finishes the host activity; isAgreed
 * reads the same flag so callers can skip the dialog.
 */
package privacy;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.drarivik.rescueapp.R;

import app.util.SpUtil;

/**
 * Asks for consent to the user agreement and privacy policy before the app is used. Agreeing is
 * stored, so the dialog is not shown again; disagreeing closes the screen.
 */
public class PrivacyDialog extends DialogFragment {
    private static final String KEY_AGREED = "sp.privacy.agreed";

    public interface OnAgreeListener {
        void onAgree();
    }

    private OnAgreeListener listener;

    /**
     * Defaults to false, so nothing stored means not agreed.
     */
    public static boolean isAgreed() {
        return (Boolean) SpUtil.get(KEY_AGREED, false);
    }

    public PrivacyDialog setup(Activity activity, OnAgreeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither back nor a tap outside dismisses it, so the user must choose a button.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.privacy_policy_title)
                .setMessage("欢迎使用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读《"
                        + getString(R.string.user_agreement) + "》和《" + getString(R.string.privacy_policy_title)
                        + "》。为提供呼救和救援服务，我们需要获取您的位置、相机、存储、麦克风等权限，"
                        + "并会按照上述协议收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述协议。")
                .setPositiveButton("同意", (dialog, which) -> {
                    // Saved before the listener runs, so isAgreed is already true inside onAgree.
                    SpUtil.put(KEY_AGREED, true);
                    if (listener != null) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    // Disagreeing stores nothing, so isAgreed stays false.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
