/*
 * Holds one parsed API reply. fromJson copies code, errMsg and data, and fromThrowable builds a
 * local failure with CODE_ERROR and the exception's message. isSuccess is true only when code is
 * 1.
 */
package app.network;

import org.json.JSONObject;

public class ApiResult {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = -10;

    public int code;
    public String msg;
    public JSONObject data;
    public String errMsg;

    private ApiResult() {
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;

    }

    public String getErrMsg() {
        return errMsg;
    }

    public static ApiResult fromThrowable(Throwable e) {

        ApiResult result = new ApiResult();
        result.code = CODE_ERROR;
        result.errMsg = e.getMessage();

        return result;
    }

    public static ApiResult fromJson(JSONObject jsonObject) {

        ApiResult result = new ApiResult();
        // optInt yields 0 when "code" is absent, which counts as neither success nor CODE_ERROR.
        result.code = jsonObject.optInt("code");
        result.errMsg = jsonObject.optString("errMsg");
        result.data = jsonObject.optJSONObject("data");

        return result;

    }
}
