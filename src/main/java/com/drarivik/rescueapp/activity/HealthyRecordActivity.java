/*
 * Lets a user view and edit a health record and submit it to the server. initViews binds the
 * views, builds the three-level address lists from a bundled JSON asset, installs input rules and
 * BMI watchers on height and weight, and then calls loadRecord to fill the form. The province,
 * city and area fields are shared state: loadRecord or the address picker sets them, and the save
 * branch of onViewClicked reads them. The two history fields are filled through multi-choice
 * dialogs whose checked state is kept in SparseBooleanArray fields between openings.
 */
package com.drarivik.rescueapp.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.drarivik.rescueapp.R;
import com.drarivik.rescueapp.base.BaseToolBarActivity;
import com.drarivik.rescueapp.bean.HealthInfoModel;
import com.drarivik.rescueapp.bean.JsonBean;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.IdcardUtil;

import app.network.ApiResult;
import app.network.ApiService;
import app.network.ResultObserver;
import app.util.LogUtil;
import app.util.PhoneUtils;
import app.util.SystemUtils;
import app.util.ToastUtils;
import e.n.a.session.UserSession;
import com.rescue.core.widget.picker.OptionsPickerView;
import app.shared.core.widget.area.data.AssetReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import io.reactivex.disposables.Disposable;

public class HealthyRecordActivity extends BaseToolBarActivity {
    @BindView(R.id.et_username)
    public AppCompatEditText etUserName;

    @BindView(R.id.et_id_num)
    public AppCompatEditText etIdCard;

    @BindView(R.id.et_height)
    public AppCompatEditText etHeight;

    @BindView(R.id.et_weight)
    public AppCompatEditText etWeight;

    @BindView(R.id.tv_bmi)
    public AppCompatTextView tvBmi;

    @BindView(R.id.et_name)
    public AppCompatEditText etName;

    @BindView(R.id.et_phone)
    public AppCompatEditText etPhone;

    @BindView(R.id.tv_previous)
    public AppCompatTextView tvPrevious;

    @BindView(R.id.tv_family)
    public AppCompatTextView tvFamily;

    @BindView(R.id.tv_address)
    public AppCompatTextView tvAddress;

    @BindView(R.id.et_address_detail)
    public AppCompatEditText etAddressDetail;

    @BindView(R.id.tv_save)
    public AppCompatTextView tvSave;


    /**
     * Selected address parts, set by loadRecord or onAddressPicked and sent as-is on save; they
     * stay null if neither has run yet.
     */
    private String province;
    private String city;
    private String area;

    /**
     * Set at the end of initAddressData; onViewClicked opens the address picker only when it is
     * true.
     */
    private boolean addressReady = false;
    /**
     * Parallel lists: cityList.get(i) and areaList.get(i) belong to provinceList.get(i), and
     * areaList.get(i).get(c) holds the areas of that province's c-th city, so one set of picker
     * indices addresses all three.
     */
    private ArrayList<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaList = new ArrayList<>();
    /**
     * Dialog check state keyed by item index, created on the first opening of each dialog from the
     * current text and reused on later openings.
     */
    private SparseBooleanArray previousChecked;
    private SparseBooleanArray familyChecked;

    //规定的特殊字符
    public static final String forbiddenChars = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4"
            + "\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80"
            + "\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202"
            + "\u961d\u51ab\u5369\u7592\u8279\u758b"
            + "\u8c78\u5182\u5338\u624c\u4e2c\u5c6e"
            + "\u8864\u52f9\u5f73\u5f61]";

    /**
     * Height is read in centimetres and weight in kilograms, and BMI = kg / m². For example, 170
     * and 65 give h = 1.7, 2.89 m², and 65 / 2.89 = 22.49, which is shown as "22".
     */
    private void updateBmi() {
        String wei = etWeight.getText().toString();
        String hei = etHeight.getText().toString();
        if (!TextUtils.isEmpty(wei) && !TextUtils.isEmpty(hei)) {
            // A height of 0 divides by zero and rounds the infinite result to Long.MAX_VALUE.
            try {
                double h = Double.parseDouble(hei);
                h = h / 100;
                double w = Double.parseDouble(wei);
                double bmi = w / (h * h);
                // Math.round turns the double into a whole number, and concatenating it with ""
                // makes the display string.
                tvBmi.setText(Math.round(bmi) + "");
            } catch (NumberFormatException e) {
                // Input such as "." or "-" is not yet a number: shown as "0", like an empty field.
                tvBmi.setText("0");
            }
        } else {
            tvBmi.setText("0");

        }

    }

    /**
     * Shows the loading indicator and hides it in both callbacks; on success it copies each record
     * field into the form.
     */
    private void loadRecord() {
        showLoading(this);
        ApiService.getHealthInfo(new ResultObserver() {
            @Override
            public void onFailure(ApiResult result, Disposable disposable) {
                hideLoading();
                LogUtil.logDebug(result.errMsg);
            }

            @Override
            public void onSuccess(ApiResult result, Disposable disposable) {
                hideLoading();
                // result.data is turned back into a JSON string so Gson can map it onto
                // HealthInfoModel.
                HealthInfoModel bean = SystemUtils.createGson().fromJson(result.data.toString(), HealthInfoModel.class);
                // The user name shown comes from the session, not from the fetched record.
                etUserName.setText(UserSession.name);
                etIdCard.setText(bean.idCard);
                // A zero height or weight leaves the field empty. Height is rounded to a whole
                // number, so 170.6 shows as "171", while weight is shown unrounded.
                etHeight.setText(bean.height == 0 ? "" : Math.round(bean.height) + "");
                etWeight.setText(bean.weight == 0 ? "" : bean.weight + "");
                // Setting height and weight above fires the text watchers, which recompute tvBmi.
                // This line then replaces that result with the stored value, or "0".
                tvBmi.setText(bean.bmi == 0 ? "0" : Math.round(bean.bmi) + "");
                etName.setText(bean.linkName);
                etPhone.setText(bean.linkPhone);
                tvPrevious.setText(bean.medicalHistory);
                tvFamily.setText(bean.familyHistory);
                // Keeping the address parts in fields means a save without opening the picker
                // sends the loaded address again.
                province = bean.province;
                city = bean.city;
                area = bean.area;
                tvAddress.setText(province + city + area);
                etAddressDetail.setText(bean.address);
            }
        });
    }

    /**
     * Reads province.json from assets, parses it into provinceList, and for each province appends
     * one city-name list and one list of per-city area lists.
     */
    private void initAddressData() {
        AssetReader reader = new AssetReader();
        String province = reader.read(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseJsonBeans(province);
        provinceList = jsonBean;
        /**
         * 添加城市数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            List<JsonBean.CityBean> cityBeanList = jsonBean.get(i).getCityList();
            // A province without cities still gets empty lists appended below, so the indices stay
            // aligned with provinceList.
            if (cityBeanList != null && cityBeanList.size() > 0) {
                for (int c = 0; c < cityBeanList.size(); c++) {//遍历该省份的所有城市
                    String cityName = cityBeanList.get(c).getName();
                    if (!TextUtils.isEmpty(cityName)) {
                        CityList.add(cityName);//添加城市
                    }
                    ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                    // A city with a null or empty area list still gets an empty list added,
                    // keeping per-city positions in Province_AreaList.
                    if (cityBeanList.get(c).getArea() == null || cityBeanList.get(c).getArea().size() == 0) {
                    } else {
                        for (int d = 0; d < cityBeanList.get(c).getArea().size(); d++) {//该城市对应地区所有数据
                            String areaName = cityBeanList.get(c).getArea().get(d);
                            // Blank area names are dropped from the list.
                            if (TextUtils.isEmpty(areaName)) {
                                continue;
                            }
                            City_AreaList.add(areaName);//添加该城市所有地区数据
                        }
                    }
                    Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                }
            }
            cityList.add(CityList);
            areaList.add(Province_AreaList);

        }
        // Marks the lists as usable by the picker only after every province has been processed.
        addressReady = true;
    }

    /**
     * The three indices point into the parallel lists built by initAddressData. A negative
     * options3 means the chosen city has no areas, so area becomes "".
     */
    private void onAddressPicked(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        //选中的省份
        province = provinceList.get(options1).getPickerViewText();
        //选中的市区
        city = cityList.get(options1).get(options2);
        //选中的县,无则为空
        if (options3 >= 0) {
            // For example, options (0, 2, 1) reads the second area of the third city of the first
            // province.
            area = areaList.get(options1).get(options2).get(options3);
        } else {
            area = "";
        }

        tvAddress.setText(province + city + area);
    }

    /**
     * Preselects the seven family-history items whose exact text appears in the comma-separated
     * tvFamily text. When the dialog is confirmed, the checked items are written back as a new
     * comma-separated string.
     */
    private void showFamilyHistoryDialog() {
        String a = tvFamily.getText().toString();
        String[] his;
        his = new String[0];
        if (!TextUtils.isEmpty(a)) {
            // Text without a comma is treated as one item, and empty text gives no preselection.
            if (a.contains(",")) {
                his = a.split(",");
            } else {
                his = new String[1];
                his[0] = a;
            }
        }
        String[] items = {"\u9ad8\u8840\u538b", "\u7cd6\u5c3f\u75c5", "\u51a0\u5fc3\u75c5", "\u6162\u963b\u80ba", "\u6076\u6027\u80bf\u7624", "\u4e25\u91cd\u7cbe\u795e\u969c\u788d", "\u80ba\u7ed3\u6838"};
        // The map is built from the text only once. Later openings keep the earlier check state
        // even if tvFamily changed in the meantime.
        if (familyChecked == null) {
            familyChecked = new SparseBooleanArray(7);
            for (int i = 0; i < 7; i++) {
                familyChecked.put(i, false);
                if (his.length > 0) {
                    for (String s : his) {
                        if (s.equals(items[i])) {
                            familyChecked.put(i, true);
                        }
                    }
                }
            }
        }

        // Keys 0 to 6 were put in order, so valueAt(i) is the state of item i.
        boolean[] recordS = new boolean[7];
        for (int i = 0; i < 7; i++) {
            recordS[i] = familyChecked.valueAt(i);
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.select_fa);
        // Each toggle is stored in the map at once, while tvFamily changes only when the positive
        // button is pressed.
        ad.setMultiChoiceItems(items, recordS, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                familyChecked.put(which, isChecked);
            }
        });
        ad.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the checked items in key order, each followed by a comma, and the trailing
                // comma is then removed. For example, checking items 0 and 2 gives "item0,item2,",
                // which becomes "item0,item2".
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < familyChecked.size(); i++) {
                    if (familyChecked.valueAt(i)) {
                        b.append(items[familyChecked.keyAt(i)]);
                        b.append(",");
                    }
                }
                String m = b.toString();
                if (!TextUtils.isEmpty(m)) {
                    // When nothing is checked the builder is empty and the field is cleared
                    // instead.
                    tvFamily.setText(m.substring(0, m.length() - 1));
                } else {
                    tvFamily.setText("");
                }
            }
        });
        ad.setNegativeButton(R.string.pickerview_cancel, null).show();
    }

    /**
     * Same flow as showFamilyHistoryDialog, applied to tvPrevious with its own six-item list and
     * its own dialog title.
     */
    private void showPreviousHistoryDialog() {
        String a = tvPrevious.getText().toString();
        String[] his;
        his = new String[0];
        if (!TextUtils.isEmpty(a)) {
            if (a.contains(",")) {
                his = a.split(",");
            } else {
                his = new String[1];
                his[0] = a;
            }
        }
        String[] items = {"\u9ad8\u8840\u538b", "\u7cd6\u5c3f\u75c5", "\u51a0\u5fc3\u75c5", "\u6162\u963b\u80ba", "\u6076\u6027\u80bf\u7624", "\u8111\u5352\u4e2d"};
        if (previousChecked == null) {
            previousChecked = new SparseBooleanArray(6);
            for (int i = 0; i < 6; i++) {
                previousChecked.put(i, false);
                if (his.length > 0) {
                    for (String s : his) {
                        if (s.equals(items[i])) {
                            previousChecked.put(i, true);
                        }
                    }
                }
            }
        }

        boolean[] recordS = new boolean[6];
        for (int i = 0; i < 6; i++) {
            // Places each stored state at the array slot named by its key.
            recordS[previousChecked.keyAt(i)] = previousChecked.valueAt(i);
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.select);
        ad.setMultiChoiceItems(items, recordS, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                previousChecked.put(which, isChecked);
            }
        });
        ad.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < previousChecked.size(); i++) {
                    if (previousChecked.valueAt(i)) {
                        b.append(items[previousChecked.keyAt(i)]);
                        b.append(",");
                    }
                }
                String m = b.toString();
                if (!TextUtils.isEmpty(m)) {
                    tvPrevious.setText(m.substring(0, m.length() - 1));
                } else {
                    tvPrevious.setText("");
                }
            }
        });
        ad.setNegativeButton(R.string.pickerview_cancel, null).show();
    }

    /**
     * Builds the three-level picker. Its callback passes the selected indices to onAddressPicked,
     * which writes the address fields and tvAddress.
     */
    private void showCityPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, (options1, options2, options3, v) -> onAddressPicked(options1, options2, options3, v))
                .setTitleText("\u57ce\u5e02\u9009\u62e9")
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.black))
                .setCancelColor(getResources().getColor(R.color.black))
                .build();
        // The lists must already be built by initAddressData, which is why onViewClicked checks
        // addressReady first.
        pvOptions.setPicker(provinceList, cityList, areaList);
        pvOptions.show();
    }

    /**
     * Parses a JSON array and converts each element into a JsonBean with Gson. On any exception it
     * logs the trace, clears addressReady and returns whatever beans were parsed before the
     * failure, possibly none.
     */
    public ArrayList<JsonBean> parseJsonBeans(String result) {
        ArrayList<JsonBean> beansInfo = new ArrayList<>();
        JSONArray beansData;
        try {
            beansData = new JSONArray(result);
            Gson gson = new Gson();
            JsonBean beanInfo;
            for (int i = 0; i < beansData.length(); i++) {
                beanInfo = gson.fromJson(beansData.optJSONObject(i).toString(), JsonBean.class);
                beansInfo.add(beanInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            addressReady = false;
        }
        return beansInfo;
    }

    /**
     * 姓名输入过滤：只允许中文，最多15个字符
     */
    public void setupNameFilter(EditText editText) {
        // The custom filter runs before the 15-character length limit. Returning "" rejects the
        // inserted text and returning null accepts it unchanged.
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {

                        // An empty source, as when text is deleted, returns "" and so adds
                        // nothing.
                        if (TextUtils.isEmpty(source)) {
                            return "";
                        }
                        for (int i = start; i < end; i++) {

                            // Rejects the whole insertion if it has any character outside the
                            // range tested by hasNonChinese, unless it contains one of the two
                            // characters listed here.
                            if (hasNonChinese(source) && !source.toString().contains("\u3002") && !source.toString().contains("\uff0c")) {
                                return "";
                            }
                            // String.contains checks whether the inserted text appears as a
                            // substring of the forbiddenChars pattern text.
                            if (forbiddenChars.contains(source)) {
                                return "";
                            }
                        }

                        return null;
                    }
                }, new InputFilter.LengthFilter(15)});
    }

    /**
     * Returns true if any character lies outside U+4E00 to U+9FA5. An empty sequence returns
     * false, and the pattern is compiled again on every call.
     */
    public boolean hasNonChinese(CharSequence string) {
        Pattern p = Pattern.compile("[^\u4e00-\u9fa5]");
        Matcher m = p.matcher(string);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Views must be bound before any field is used. The address lists are built before the picker
     * can be opened, and loadRecord runs last so that its setText calls pass through the watchers
     * added here.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.healthy_record));
        initStatusBar(this);
        initAddressData();
        setupNameFilter(etName);
        // The ID number field accepts only digits and x or X, and TYPE_CLASS_PHONE asks for a
        // phone-style keypad.
        etIdCard.setKeyListener(new NumberKeyListener() {

            @Override
            public char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        // Any edit to height or weight recomputes the BMI straight away.
        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBmi();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBmi();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadRecord();
    }

    @Override
    public int getLayoutId() {
        return R.layout.healthy_layout;
    }


    /**
     * Handles clicks on the four views wired by the binding class, telling them apart by view id.
     */
    @OnClick({R.id.ll_address, R.id.tv_previous, R.id.tv_family, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                // If the address data is not ready, the click does nothing.
                if (addressReady) {
                    showCityPicker();
                    SystemUtils.hideKeyboard(HealthyRecordActivity.this, view);
                }
                break;
            case R.id.tv_previous:
                showPreviousHistoryDialog();
                break;
            case R.id.tv_family:
                showFamilyHistoryDialog();
                break;
            case R.id.tv_save:
                // Checks run in a fixed order: user name, ID number, contact name and contact
                // phone. The first failure shows a toast and returns before the loading indicator
                // appears.
                String name = etUserName.getText().toString();
                String idCard = etIdCard.getText().toString();
                if (CharSequenceUtil.isBlank(name)) {
                    ToastUtils.showToast(getString(R.string.name_null));
                    return;
                }
                // IdcardUtil.isValidCard from Hutool checks the ID number format.
                if (!IdcardUtil.isValidCard(idCard)) {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u6709\u6548\u7684\u8eab\u4efd\u8bc1\u53f7\u7801");
                    return;
                }
                String linkName = etName.getText().toString().trim();
                if (TextUtils.isEmpty(linkName)) {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u7d27\u6025\u8054\u7cfb\u4eba");
                    return;
                }
                String linkPhone = etPhone.getText().toString();
                if (!PhoneUtils.isValidPhone(linkPhone)) {
                    ToastUtils.showToast(getString(R.string.phone_error));
                    return;
                }
                // The loading indicator is shown only once all checks pass, and both callbacks
                // below hide it.
                showLoading(HealthyRecordActivity.this);
                String heightStr = etHeight.getText().toString();
                // Blank height, weight or BMI is sent as "0", matching how loadRecord treats zero.
                if (CharSequenceUtil.isBlank(heightStr)) {
                    heightStr = "0";
                }
                String weightStr = etWeight.getText().toString();
                if (CharSequenceUtil.isBlank(weightStr)) {
                    weightStr = "0";
                }
                String bmi = tvBmi.getText().toString();
                if (CharSequenceUtil.isBlank(bmi)) {
                    bmi = "0";
                }
                String previous = tvPrevious.getText().toString();
                String familyHis = tvFamily.getText().toString();
                String addressDetail = etAddressDetail.getText().toString();
                ApiService.submitRescueInfo(name, idCard, heightStr, weightStr, bmi, linkName, linkPhone, previous, familyHis, addressDetail, province, city, area, new ResultObserver() {
                    @Override
                    public void onFailure(ApiResult result, Disposable disposable) {
                        hideLoading();
                        ToastUtils.showToast(result.errMsg);
                    }

                    @Override
                    public void onSuccess(ApiResult result, Disposable disposable) {
                        hideLoading();
                        ToastUtils.showToast("\u64cd\u4f5c\u6210\u529f");
                        // Marks the record as filled in the session before closing the screen.
                        UserSession.healthInfoReady = true;
                        HealthyRecordActivity.this.finish();
                    }
                });
                break;
        }
    }
}
