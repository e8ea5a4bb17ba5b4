/*
 * Holds the logged-in user's identity and profile in static fields. The uid and token are cached
 * in memory and mirrored in SpUtil storage. The getters load them from storage on first use, and
 * the setters write through only when the value changes. updateUserInfo fills every profile field
 * from a server JSON object and saves that JSON; when passed null, it restores the fields from the
 * saved copy instead.
 */
package e.n.a.session;

import com.drarivik.rescueapp.bean.ApplyDetailBean;

import app.util.LogUtil;
import app.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    /**
     * null means the value has not been loaded from storage yet. clear() sets them to 0 and an
     * empty string instead, so later getters return those values without reading storage again.
     */
    private static Long cachedUid;
    private static String cachedToken;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_HELPER = 2;

    public static final int TYPE_DEFAULT = TYPE_USER;

    public static int mode;
    public static String phone;
    public static String name;
    public static String icon;
    public static int type = TYPE_DEFAULT;
    public static String typeName = "";
    public static String idCard;
    public static String sex;
    public static int totalStartRescue;
    public static int totalJoinRescue;
    public static boolean healthInfoReady;
    public static String excludeRescueStartTime;
    public static String excludeRescueEndTime;

    public static ApplyDetailBean applyDetail;

    public static void clear() {
        cachedUid = 0L;
        cachedToken = "";
        SpUtil.remove("sp_uid");
        SpUtil.remove("sp_token");
        SpUtil.remove("sp_user_info");
    }

    public static String getToken() {
        if (cachedToken == null)
            cachedToken = (String) SpUtil.get("sp_token", "");
        return cachedToken;
    }

    public static Long getUid() {
        if (cachedUid == null)
            cachedUid = (Long) SpUtil.get("sp_uid", 0L);
        return cachedUid;
    }

    public static void setToken(String token) {
        // token must not be null. updateUserInfo always passes a string, because optString returns
        // an empty string rather than null.
        if (token.equals(cachedToken))
            return;

        cachedToken = token;
        SpUtil.put("sp_token", token);
    }

    /**
     * Compared with equals because == on boxed Long values compares references outside the small
     * cached range.
     */
    public static void setUid(Long uid) {
        if (uid.equals(cachedUid))
            return;

        cachedUid = uid;
        SpUtil.put("sp_uid", uid);
    }

    public static void updateUserInfo(JSONObject json) {
        // null means restore from the copy saved by the last non-null call. If nothing was saved,
        // or the saved text fails to parse, the method logs and returns with every field
        // unchanged.
        if (json == null) {
            if (SpUtil.contains("sp_user_info")) {
                try {
                    json = new JSONObject((String) SpUtil.get("sp_user_info", "{}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (json == null) {
                LogUtil.logDebug("no user info....");
                return;
            }
        } else {
            SpUtil.put("sp_user_info", json.toString());
        }

        // Missing keys fall back to the optX defaults: 0 for numbers, empty strings, false, and
        // TYPE_USER for type. For example, a JSON without uid sets the uid to 0 and stores it.
        setUid(json.optLong("uid"));
        setToken(json.optString("token"));
        mode = json.optInt("mode");
        phone = json.optString("phone");
        name = json.optString("name");
        icon = json.optString("icon");
        type = json.optInt("type", TYPE_DEFAULT);
        typeName = json.optString("typeName");
        idCard = json.optString("idCard");
        sex = json.optString("sex");
        totalStartRescue = json.optInt("totalStartRescue");
        totalJoinRescue = json.optInt("totalJoinRescue");
        healthInfoReady = json.optBoolean("healthInfoReady");
        excludeRescueStartTime = json.optString("excludeRescueStartTime");
        excludeRescueEndTime = json.optString("excludeRescueEndTime");
    }

}
