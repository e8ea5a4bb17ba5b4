/*
 * Profile editor. initViews fills name, ID number and sex from UserSession and restricts what can
 * be typed into the name and number fields. A tap on save checks each field in order, then sends
 * all three through ApiService.updateProfile. The sex choice is held both as text in tvSex, which
 * is what gets submitted, and as sexIndex, which only preselects the dialog.
 */
package com.drarivik.rescueapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;

import lib.core.text.util.ValidationHelper;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.PhoneUtils;
import app.util.ToastUtils;
import e.n.a.session.UserSession;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoActivity extends BaseToolBarActivity {

    /**
     * The name filter tests each typed character for membership in this whole literal.
     */
    public static final String NAME_BLOCKED_CHARS = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";
    @BindView(R.id.et_name)
    public AppCompatEditText etName;
    @BindView(R.id.et_number)
    public AppCompatEditText etNumber;
    @BindView(R.id.tv_sex)
    public AppCompatTextView tvSex;

    /**
     * Holds 0 or 1, the item checked when the sex dialog opens; loadUserInfo and the dialog
     * callback keep it in step with tvSex.
     */
    private int sexIndex = 0;

    private boolean isRestricted = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private void showSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_sex));
        String[] sexTxt = {"男", "女"};
        builder.setSingleChoiceItems(sexTxt, sexIndex, (dialog, which) -> {
            tvSex.setText(which == 0 ? R.string.man : R.string.woman);
            sexIndex = which;
            dialog.dismiss();
        }).show();
    }


    private void validateNumber() {
        ValidationHelper.check(etNumber.getText().toString());
    }

    private void loadUserInfo() {
        etName.setText(UserSession.name);
        etNumber.setText(UserSession.idCard);
        // Any stored sex other than "女" maps to index 0, including values that match neither
        // label.
        tvSex.setText(UserSession.sex);

        if (!TextUtils.isEmpty(UserSession.sex)) {
            sexIndex = UserSession.sex.equals("女") ? 1 : 0;
        }

        // Types 2 and 3 set the flag, type 1 clears it, and any other type leaves the default
        // false.
        switch (UserSession.type) {
            case 1:
                isRestricted = false;
                break;
            case 2:
            case 3:
                isRestricted = true;
                break;
        }
    }

    private void submitUserInfo() {
        showLoading(this);

        // The label text of tvSex is sent, not sexIndex.
        ApiService.updateProfile(etName.getText().toString(), tvSex.getText().toString(), etNumber.getText().toString(),
                new ResultObserver() {
                    @Override
                    public void onSuccess(ApiResult result, Disposable d) {
                        hideLoading();
                        ToastUtils.show("操作成功");
                        finish();
                    }

                    @Override
                    public void onFailure(ApiResult result, Disposable d) {
                        hideLoading();
                        ToastUtils.show(result.getErrMsg());
                    }
                });
    }

    public void setNameFilters(EditText editText) {
        InputFilter inputFilter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion; returning "" inserts nothing, so the deletion
                // still goes through.
                if (TextUtils.isEmpty(source)) {
                    return "";
                }

                // One rejected character drops the whole inserted chunk, so a pasted chunk
                // containing a single Latin letter inserts nothing at all.
                for (int i = start; i < end; i++) {
                    // 含有字母或其他字符
                    CharSequence c = source.subSequence(i, i + 1);
                    if(containsNonChinese(c)){
                        // 含有句号或逗号时跳过
                        if(c.toString().equals("。") || c.toString().equals("，"))continue;

                            // Every other character outside the range, including digits and
                            // spaces, rejects the insertion.
                            return "";
                    }

                    // 屏蔽生僻字
                    if (NAME_BLOCKED_CHARS.contains(c)) {
                        return "";
                    }
                }

                // null accepts the source unchanged; the length filter then applies.
                return null;
            }
        };

        // Filters run in array order, so the character check sees the insertion before the
        // 15-character cap trims it.
        editText.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(15)});
    }

    /**
     * 判断字符串中是否包含非汉字字符
     */
    public boolean containsNonChinese(CharSequence chinese){
        Pattern pattern = Pattern.compile("[^\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(chinese);
        if(matcher.find()){
            return true;
        }
        return false;
    }

    @Override
    public void initViews(Bundle viewBundle) {
        super.initViews(viewBundle);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.user_info));

        initToolBar(this);

        loadUserInfo();

        // 设置字符串过滤器
        setNameFilters(etName);


        // Only digits and x or X can be keyed into the number field.
        etNumber.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            public char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
            }
        });
        // The watcher is added after loadUserInfo, so filling the field from the session does not
        // trigger validateNumber; only later edits do.
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateNumber();
            }
        });
    }

    @OnClick({R.id.ll_sex, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.tv_save:
                // Checks stop at the first failure: a blank or whitespace-only name, then an ID
                // number that PhoneUtils.isValidIdCard rejects, then an empty sex label.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    ToastUtils.show(getString(R.string.name_null));
                } else if (!PhoneUtils.isValidIdCard(etNumber.getText().toString())) {
                    ToastUtils.show(getString(R.string.input_number));
                } else if (TextUtils.isEmpty(tvSex.getText().toString())) {
                    ToastUtils.show(getString(R.string.select_sex));
                } else {
                    submitUserInfo();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info_layout;
    }
}
