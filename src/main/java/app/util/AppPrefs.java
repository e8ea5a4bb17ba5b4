/*
 * Keeps member profile fields, counters, login flags, tokens, a per-user chat list and the search
 * history in one private SharedPreferences file named "app_config", fetched from the App instance
 * on every call. Each setter opens its own editor and commits with apply(), so later getters see
 * the value at once while the disk write finishes in the background. When a key is absent, getters
 * return a default: mostly an empty string for text and "0" for counts. The chat list is stored as
 * Gson JSON under the current user id, and the search history as a JSON array string.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.drarivik.rescueapp.app.App;
import com.drarivik.rescueapp.bean.MainChatBean;

import e.n.a.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPrefs {

    public static void setProvince(String province) {
        getEditor().putString("province", province).apply();
    }

    public static String getProvince() {
        return getPrefs().getString("province", "");
    }

    public static void setCity(String city) {
        getEditor().putString("city", city).apply();
    }

    public static String getCity() {
        return getPrefs().getString("city", "");
    }

    public static void setFollowNum(String followNum) {
        getEditor().putString("follow_num", followNum).apply();
    }

    /**
     * Counts are stored as strings, so a caller that parses this result gets 0 before any count
     * has been saved.
     */
    public static String getFollowNum() {
        return getPrefs().getString("follow_num", "0");
    }

    public static void setFansNum(String fansnum) {
        getEditor().putString("fans_num", fansnum).apply();
    }

    public static String getFansNum() {
        return getPrefs().getString("fans_num", "0");
    }

    public static void setFabulousNum(String fabulous) {
        getEditor().putString("fabulous_num", fabulous).apply();
    }

    public static String getFabulousNum() {
        return getPrefs().getString("fabulous_num", "0");
    }

    public static void setDescription(String description) {
        getEditor().putString("description", description).apply();
    }

    public static String getDescription() {
        return getPrefs().getString("description", "");
    }

    public static void setActivityNum(String video_num) {
        getEditor().putString("activity_num", video_num).apply();
    }

    public static String getActivityNum() {
        return getPrefs().getString("activity_num", "0");
    }

    public static void setVideoNum(String video_num) {
        getEditor().putString("video_num", video_num).apply();
    }

    public static String getVideoNum() {
        return getPrefs().getString("video_num", "0");
    }

    public static void setVideoLikeNum(String video_like_num) {
        getEditor().putString("video_like_num", video_like_num).apply();
    }

    public static String getVideoLikeNum() {
        return getPrefs().getString("video_like_num", "0");
    }

    public static void setStoreAuth(String store_auth) {
        getEditor().putString("store_auth", store_auth).apply();
    }

    public static String getStoreAuth() {
        return getPrefs().getString("store_auth", "0");
    }

    public static void setRealAuth(String real_auth) {
        getEditor().putString("real_auth", real_auth).apply();
    }

    public static void setMemberId(String member_id) {
        getEditor().putString("member_id", member_id).apply();
    }

    public static String getMemberId() {
        return getPrefs().getString("member_id", "");
    }

    public static void setMemberName(String member_name) {
        getEditor().putString("member_name", member_name).apply();
    }

    public static String getMemberName() {
        return getPrefs().getString("member_name", "");
    }

    public static void setNumber(String number) {
        getEditor().putString("number", number).apply();
    }

    public static String getNumber() {
        // The fallback is the six-character string "000000", not an empty string.
        return getPrefs().getString("number", "000000");
    }

    public static void setAge(int age) {
        getEditor().putInt("age", age).apply();
    }

    public static int getAge() {
        // Age is the only value stored as an int; it reads 0 until setAge has run.
        return getPrefs().getInt("age", 0);
    }

    public static void setBirthday(String birthday) {
        getEditor().putString("birthday", birthday).apply();
    }

    public static String getBirthday() {
        return getPrefs().getString("birthday", "");
    }

    public static void setAvatar(String avatar) {
        getEditor().putString("avatar", avatar).apply();
    }

    public static String getAvatar() {
        // When no avatar was stored this returns "23", not an empty string, so emptiness cannot
        // signal a missing avatar.
        return getPrefs().getString("avatar", "23");
    }

    public static void setLocked(boolean locked) {
        getEditor().putBoolean("locked", locked).apply();
    }

    public static boolean isLocked() {
        return getPrefs().getBoolean("locked", false);
    }

    public static void setVip(boolean isVip) {
        getEditor().putBoolean("isVip", isVip).apply();
    }

    public static boolean isVip() {
        return getPrefs().getBoolean("isVip", false);
    }

    public static void setMobile(String phone) {
        getEditor().putString("mobile", phone).apply();
    }

    public static String getMobile() {
        return getPrefs().getString("mobile", "");
    }

    public static void setBizId(String bizId) {
        getEditor().putString("bizId", bizId).apply();
    }

    public static String getBizId() {
        return getPrefs().getString("bizId", "0");
    }

    public static void setVideoTypeId(String videoType) {
        getEditor().putString("video_type_id", videoType).apply();
    }

    public static String getVideoTypeId() {
        // The default id "1" pairs with the default label returned by getVideoTypeName.
        return getPrefs().getString("video_type_id", "1");
    }

    public static void setVideoTypeName(String videoType) {
        getEditor().putString("video_type_name", videoType).apply();
    }

    public static String getVideoTypeName() {
        return getPrefs().getString("video_type_name", "分类");
    }

    public static void setPsd(String psd) {
        getEditor().putString("psd", psd).apply();
    }

    public static String getPsd() {
        return getPrefs().getString("psd", "");
    }

    public static void setPsdLogin(boolean psdlogin) {
        getEditor().putBoolean("psdlogin", psdlogin).apply();
    }

    /**
     * Like every boolean flag here, this reads false until a setter stores true.
     */
    public static boolean isPsdLogin() {
        return getPrefs().getBoolean("psdlogin", false);
    }

    public static void setDeviceToken(String token) {
        getEditor().putString("deviceToken", token).apply();
    }

    public static String getDeviceToken() {
        return getPrefs().getString("deviceToken", "");
    }


    /**
     * Reads the entry keyed by the current user id, so each user id has its own chat list in the
     * same file. A missing entry parses as the JSON "{}".
     */
    public static MainChatBean getChatList() {
        Gson gson = SystemUtils.createGson();
        String chatString = getPrefs().getString(UserSession.getUid() + "", "{}");
        return gson.fromJson(chatString, MainChatBean.class);
    }

    /**
     * Builds a fresh MainChatBean from the given list and overwrites that user's entry, so the
     * stored list is replaced, not merged. The key is taken from UserSession at call time, so it
     * must already hold the intended user id.
     */
    public static void saveChatList(final List<MainChatBean.ChatListBean> chatListBeanList) {
        MainChatBean bean = new MainChatBean();
        bean.chatBeanList.addAll(chatListBeanList);
        Gson gson = new Gson();
        String chatString = gson.toJson(bean);
        getEditor().putString(UserSession.getUid() + "", chatString).apply();
    }

    public static void setRegIds(String token) {
        getEditor().putString("regIds", token).apply();
    }

    public static String getRegIds() {
        return getPrefs().getString("regIds", "");
    }

    public static void setHasStoreLocation(boolean hasStoreLocation) {
        getEditor().putBoolean("hasStoreLocation", hasStoreLocation).apply();
    }

    public static boolean isHasStoreLocation() {
        return getPrefs().getBoolean("hasStoreLocation", false);
    }

    public static void setDomain(String domain) {
        getEditor().putString("domain", domain).apply();
    }

    /**
     * The default "[]" parses as an empty JSONArray, so saveSearchHistory can run before any
     * history exists.
     */
    public static String getSearchHistory() {
        return getPrefs().getString("search_his", "[]");
    }

    /**
     * Appends a term so the newest search is last, moving a repeated term to the end instead of
     * duplicating it. For example, the stored ["a","b"] plus "a" becomes ["b","a"], and ["a","b"]
     * plus "c" becomes ["a","b","c"].
     */
    public static void saveSearchHistory(String history) {
        JSONArray array;
        try {
            String searchHistoryStr = getSearchHistory();
            final SharedPreferences.Editor editor = getEditor();
            array = new JSONArray(searchHistoryStr);
            List<String> history_list = new ArrayList<>();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    history_list.add(array.optString(i));
                }
                // Each save removes an earlier copy of the term, so the list holds at most one
                // copy and remove() takes out the only one.
                if (history_list.contains(history)) {
                    history_list.remove(history);
                }
            }
            history_list.add(history);
            JSONArray objects = new JSONArray();
            for (String item : history_list) {
                objects.put(item);
            }
            editor.putString("search_his", objects.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after markGuideShown has stored true; it is false on a fresh install.
     */
    public static boolean isShowGuide() {
        return getPrefs().getBoolean("show_guide", false);
    }

    public static void markGuideShown() {
        getEditor().putBoolean("show_guide", true).apply();
    }

    /**
     * Each call returns a new editor, so edits made through separate calls must each be applied on
     * their own.
     */
    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

}
