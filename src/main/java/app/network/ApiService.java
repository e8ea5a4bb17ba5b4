/*
 * Static client for the app's endpoints. Each public method packs its arguments into a JSONObject,
 * or passes a file path for uploads, then hands the endpoint URL to a fresh ApiRequest and
 * subscribes the caller's ResultObserver. ApiRequest posts through HttpUtils, turns the reply into
 * an ApiResult, and for certain URLs also writes into UserSession, stores the sign and timestamp,
 * or re-sends the push cid. The static sign and timestamp are the only state shared between calls.
 * A reply code of -1 from any URL triggers RescueManager.handleLoginInvalid.
 */
package app.network;

import android.text.TextUtils;

import e.n.a.session.UserSession;
import e.n.a.rescue.RescueManager;
import app.util.LogUtil;
import app.util.SpUtil;
import app.util.SystemUtils;
import com.drarivik.rescueapp.bean.ApplyDetailBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.crypto.digest.DigestUtil;

/**
 * Each call maps its URL through ApiRequest on Schedulers.io() and delivers the result on
 * AndroidSchedulers.mainThread().
 */
public class ApiService {

    /**
     * Type strings for the multipart ApiRequest constructor; only AUDIO_TYPE changes the part's
     * media type (to audio/aac), and any other value is sent as image/png.
     */
    public static final String IMAGE_TYPE = "image";
    public static final String AUDIO_TYPE = "audio";

    /**
     * Set from the sendCode response in ApiRequest.apply, so register, resetPassword,
     * registerByOpenId and bindPhone send the sign and timestamp from the most recent
     * sendVerifyCode call; before that call both are null.
     */
    private static String sign;
    private static Long timestamp;

    /**
     * Posts an empty JSON object, because the no-argument ApiRequest starts with new JSONObject().
     */
    public static void logout(ResultObserver observer) {

        Observable
                .just(ApiUrls.logoutUrl)
                .flatMap(new ApiRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void register(String phoneNumber, String psd, String captcha, int roleId, String idCardNo, String rescueCardFileName, ResultObserver observer) {

        JSONObject params = new JSONObject();

        // Any JSONException is only printed, and the request is still sent with the keys put
        // before the failure; every method below follows this same pattern.
        try {
            params.put("phone", phoneNumber);
            // The password is passed through DigestUtil.md5Hex before it is sent, never in the raw
            // form.
            params.put("password", DigestUtil.md5Hex(psd));
            params.put("code", captcha);
            params.put("type", roleId);
            // While timestamp and sign are still null, org.json's put removes the key instead of
            // storing a null, so the request then carries neither field.
            params.put("timestamp", timestamp);
            params.put("sign", sign);

            // Role 2 adds idCard, and also rescueCardFileName when that name passes the isBlank check.
            if (roleId == UserSession.TYPE_HELPER) {
                params.put("idCard", idCardNo);
                if (!CharSequenceUtil.isBlank(rescueCardFileName)) {
                    params.put("rescueCardFileName", rescueCardFileName);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // logonUrl is one of the cache URLs, so a successful reply also refreshes UserSession and
        // re-sends the stored cid.
        Observable
                .just(ApiUrls.logonUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Sends no type, and the reply updates no cached state, because resetPasswordUrl is not in
     * ApiRequest's cache list.
     */
    public static void resetPassword(String phoneNumber, String psd, String captcha, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("phone", phoneNumber);
            params.put("password", DigestUtil.md5Hex(psd));
            params.put("timestamp", timestamp);
            params.put("code", captcha);
            params.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.resetPasswordUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Unlike register, this path never sends rescueCardFileName; for role TYPE_HELPER it adds only
     * idCard.
     */
    public static void registerByOpenId(String openId, String phoneNumber, String psd, String captcha, int roleId, String idCardNo, ResultObserver observer) {


        JSONObject params = new JSONObject();

        try {
            params.put("phone", phoneNumber);
            params.put("code", captcha);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            params.put("openid", openId);
            params.put("password", DigestUtil.md5Hex(psd));
            params.put("type", roleId);

            if (UserSession.TYPE_HELPER == roleId) {
                params.put("idCard", idCardNo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Observable
                .just(ApiUrls.logonThirdUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * Sends the third-party openid and token; a successful loginWxUrl reply refreshes the user
     * info and re-sends the cid.
     */
    public static void loginByWechat(String openid, String accessToken, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("openid", openid);
            params.put("token", accessToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.loginWxUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * The username goes out under the "phone" key, and the password is MD5-hashed as in register.
     */
    public static void loginByPassword(String username, String psd, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("phone", username);
            params.put("password", DigestUtil.md5Hex(psd));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.loginUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends no "distance" key, unlike getNearbyByDistance, which uses the same URL.
     */
    public static void getNearby(double longitude, double latitude, ResultObserver resultObserver) {

        JSONObject params = new JSONObject();

        try {
            params.put("longitude", longitude);
            params.put("latitude", latitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.aedListNearbyUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultObserver);


    }

    /**
     * Same coordinate body as getNearby, but posted to the rescuer list URL.
     */
    public static void getNearbyRescuers(double longitude, double latitude, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("longitude", longitude);
            params.put("latitude", latitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.rescuerListNearbyUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * meters is sent as "distance" to the same endpoint getNearby uses.
     */
    public static void getNearbyByDistance(double longitude, double latitude, int meters, ResultObserver observer) {


        JSONObject params = new JSONObject();

        try {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("distance", meters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.aedListNearbyUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * The id is sent as a string, even if it looks numeric.
     */
    public static void getDetailById(String id, ResultObserver resultObserver) {

        JSONObject params = new JSONObject();

        try {
            params.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.aedListDetailUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultObserver);


    }

    /**
     * The keyword is sent under the "address" key, together with the city.
     */
    public static void searchAddress(String keyword, String city, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("address", keyword);
            params.put("city", city);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.aedListByAddressUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * A successful reply passes its data to UserSession.updateUserInfo, because userInfoUrl is
     * first in the cache list.
     */
    public static void getUserInfo(ResultObserver observer) {

        Observable
                .just(ApiUrls.userInfoUrl)
                .flatMap(new ApiRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    public static void getHealthInfo(ResultObserver observer) {

        Observable
                .just(ApiUrls.healthInfoUrl)
                .flatMap(new ApiRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * Whenever the reply has data, ApiRequest parses it with Gson into UserSession.applyDetail,
     * even if the code is not a success.
     */
    public static void getApplyDetail(ResultObserver observer) {

        Observable
                .just(ApiUrls.examApplyInfoUrl)
                .flatMap(new ApiRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }


    public static void submitFeedback(String content, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("content", content);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.feedbackUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);


    }

    /**
     * Multipart upload of one image file to the exam apply URL; no other form fields are sent.
     */
    public static void submitExamApply(String photoFile, ResultObserver observer) {

        Observable
                .just(ApiUrls.examApplyUrl)
                .flatMap(new ApiRequest(photoFile, IMAGE_TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }


    /**
     * Called from ApiRequest.apply on the io thread when a sendCode reply arrives; it replaces
     * both values together.
     */
    public static void setSignInfo(Long timestamp, String sign) {

        ApiService.timestamp = timestamp;
        ApiService.sign = sign;
    }

    public static void bindPhone(String phone, String openid, String code, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            params.put("code", code);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            params.put("openid", openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.bindPhoneUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * A null observer is swapped for one that only logs. A blank cid then returns before any
     * request, so neither that observer nor the caller's is ever called.
     */
    public static void updateCid(String cid, ResultObserver observer) {

        if (observer == null) {
            observer = new ResultObserver() {
                @Override
                public void onSuccess(ApiResult result, Disposable disposable) {
                    LogUtil.logDebug("updateCid finish");
                }

                @Override
                public void onFailure(ApiResult result, Disposable disposable) {

                    LogUtil.logDebug("updateCid fail");
                }
            };
        }

        if (CharSequenceUtil.isBlank(cid)) {
            LogUtil.logError("invalid cid: " + cid);
            return;
        }

        JSONObject params = new JSONObject();

        try {
            params.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.updateCidUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The reply's data.timestamp and data.sign become the values that the register, reset,
     * openid-register and bind calls send.
     */
    public static void sendVerifyCode(String phoneNumber, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.sendCodeUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A fileType of AUDIO_TYPE sends the file as audio/aac; anything else, including null, is sent
     * as image/png.
     */
    public static void uploadFile(String filePath, String fileType, ResultObserver observer) {

        Observable
                .just(ApiUrls.uploadRescueChatFileUrl)
                .flatMap(new ApiRequest(filePath, fileType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * infoUpdateUrl is in the cache list, so a successful reply also refreshes UserSession from
     * the response data.
     */
    public static void updateProfile(String name, String sex, String identificationNo, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("name", name);
            params.put("sex", sex);
            params.put("idCard", identificationNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.infoUpdateUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void uploadRescueCard(String photoFile, ResultObserver observer) {

        Observable
                .just(ApiUrls.uploadRescueCardFileUrl)
                .flatMap(new ApiRequest(photoFile, IMAGE_TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Only the new password is sent, MD5-hashed; no old password is sent.
     */
    public static void changePassword(String newPsd, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("password", DigestUtil.md5Hex(newPsd));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.updatePasswordUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * updateRescueExcludeTimeUrl is also one of the URLs that refresh the cached user info.
     */
    public static void updateRescueExcludeTime(String start, String end, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("startTime", start);
            params.put("endTime", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.updateRescueExcludeTimeUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * On success, UserSession.mode is taken from the mode sent here, not from the reply, and the
     * user info is also refreshed from the reply's data.
     */
    public static void switchMode(int mode, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable
                .just(ApiUrls.updateRescueModeUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Empty body; a successful reply refreshes the cached user info.
     */
    public static void upgradeToRescuer(ResultObserver observer) {

        Observable
                .just(ApiUrls.updateToRescuerUrl)
                .flatMap(new ApiRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * height and weight go through Double.parseDouble, which throws NumberFormatException or
     * NullPointerException for bad input. The JSONException catch does not stop either one, so the
     * exception reaches the caller and no request is made; for example, "172.5" is sent as the
     * number 172.5. On success, UserSession.name and idCard are copied from these parameters.
     */
    public static void submitRescueInfo(String name, String identificationNo, String height, String weight, String bmi, String emergencyContact, String emergencyPhone, String majorDisease, String genetic, String address, String province, String city, String district, ResultObserver observer) {

        JSONObject params = new JSONObject();

        try {
            params.put("name", name);
            params.put("idCard", identificationNo);
            params.put("height", Double.parseDouble(height));
            params.put("weight", Double.parseDouble(weight));
            // TextUtils.isEmpty is true for both null and "", so a missing BMI is always sent as
            // an empty string.
            params.put("bmi", TextUtils.isEmpty(bmi) ? "" : bmi);
            params.put("linkName", emergencyContact);
            params.put("linkPhone", emergencyPhone);
            params.put("medicalHistory", majorDisease);
            params.put("familyHistory", genetic);
            params.put("address", address);
            params.put("province", province);
            params.put("city", city);
            params.put("area", district);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Observable
                .just(ApiUrls.healthInfoUpdateUrl)
                .flatMap(new ApiRequest(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void uploadAvatar(String photoFile, ResultObserver observer) {

        Observable
                .just(ApiUrls.iconUpdateUrl)
                .flatMap(new ApiRequest(photoFile, IMAGE_TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * One instance serves one request: it holds either JSON params or a file path and type, and
     * apply picks the transport by the multipart flag. params is read again after the reply for
     * the health-info and mode updates.
     */
    public static class ApiRequest implements Function<String, ObservableSource<ApiResult>> {

        private JSONObject params;
        private String filePath;
        private boolean multipart = false;
        private String type;

        public ApiRequest() {
            this.params = new JSONObject();
        }

        public ApiRequest(JSONObject params) {
            this.params = params;
        }

        /**
         * params stays null here, so this constructor is only valid for URLs whose post-reply
         * handling does not read params.
         */
        public ApiRequest(String filePath, String fileType) {

            this.filePath = filePath;
            this.type = fileType;
            this.multipart = true;
        }

        /**
         * 返回string
         */
        private String requestPlain(String urlPath) throws Exception {


            // HttpUtils.postJson returns the body text; apply treats a null return as a network
            // failure.
            return HttpUtils.postJson(urlPath, params.toString());
        }

        private String requestMultipart(String urlPath) {

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // The part's file name comes from the last path segment, and the form has exactly one
            // field, "file".
            File file = new File(filePath);

            String mediaType = "image/png";

            if (AUDIO_TYPE.equals(type)) {

                mediaType = "audio/aac";
            }

            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file));

            return HttpUtils.postMultipart(urlPath, builder.build());
        }

        @Override
        public ObservableSource<ApiResult> apply(@NonNull String urlPath) throws Exception {

            String result;
            if (multipart) {
                result = requestMultipart(urlPath);
            } else {
                result = requestPlain(urlPath);
            }
            LogUtil.logDebug("req url: " + urlPath + ", res: " + result);

            ApiResult response;

            // A null body becomes a CODE_ERROR result carrying a network error message, so the
            // observer sees onFailure instead of onError.
            if (result == null) {

                response = ApiResult.fromThrowable(new Throwable("网络异常，请检查网络连接后重试"));


            } else {
                // A body that is not valid JSON makes this constructor throw. The exception leaves
                // apply and reaches ResultObserver.onError, which turns it into an ApiResult
                // through fromThrowable.
                JSONObject jsonObject = new JSONObject(result);
                response = ApiResult.fromJson(jsonObject);

            }

            //更新缓存
            int responseCode = response.code;
            // Only successful replies from these ten URLs are cached; response.data is passed
            // through as-is, even when the reply had no data object.
            if ((urlPath.equals(ApiUrls.userInfoUrl)
                    || urlPath.equals(ApiUrls.loginUrl)
                    || urlPath.equals(ApiUrls.logonThirdUrl)
                    || urlPath.equals(ApiUrls.logonUrl)
                    || urlPath.equals(ApiUrls.bindPhoneUrl)
                    || urlPath.equals(ApiUrls.loginWxUrl)
                    || urlPath.equals(ApiUrls.updateRescueModeUrl)
                    || urlPath.equals(ApiUrls.updateToRescuerUrl)
                    || urlPath.equals(ApiUrls.infoUpdateUrl)
                    || urlPath.equals(ApiUrls.updateRescueExcludeTimeUrl)) && responseCode == ApiResult.CODE_SUCCESS) {


                UserSession.updateUserInfo(response.data);

                // After the five login or registration URLs, the cid stored under "cid" is re-sent
                // through updateCid, which quietly skips when it is the "" default.
                if (urlPath.equals(ApiUrls.loginUrl) || urlPath.equals(ApiUrls.logonThirdUrl) || urlPath.equals(ApiUrls.logonUrl) || urlPath.equals(ApiUrls.bindPhoneUrl) || urlPath.equals(ApiUrls.loginWxUrl)) {

                    String cid = (String) SpUtil.get("cid", "");
                    updateCid(cid, null);
                }


            }

            // Copies name and idCard from the request parameters, because the reply is not read
            // for them.
            if (urlPath.equals(ApiUrls.healthInfoUpdateUrl) && responseCode == ApiResult.CODE_SUCCESS) {

                UserSession.name = params.optString("name");
                UserSession.idCard = params.optString("idCard");
            }

            // optInt gives 0 if "mode" is missing from params.
            if (urlPath.equals(ApiUrls.updateRescueModeUrl) && responseCode == ApiResult.CODE_SUCCESS) {

                UserSession.mode = params.optInt("mode");
            }

            if (urlPath.equals(ApiUrls.sendCodeUrl) && response.data != null) {

                // Runs whatever the code is, when the answer has data.
                ApiService.setSignInfo(response.data.optLong("timestamp"), response.data.optString("sign"));
            }
            if (urlPath.equals(ApiUrls.examApplyInfoUrl) && response.data != null) {

                // Also runs with no success check, when the answer has data.
                UserSession.applyDetail = SystemUtils.createGson().fromJson(response.data.toString(), ApplyDetailBean.class);
            }

            // Runs for every URL and every transport, but the result is still emitted below, so
            // the observer also gets onFailure.
            if (responseCode == -1) {

                RescueManager.handleLoginInvalid();
            }

            // Each call emits exactly one ApiResult, whatever branches ran above.
            return Observable.just(response);
        }
    }
}
