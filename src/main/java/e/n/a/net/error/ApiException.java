/*
 * IOException carrying a server error text in its own field. getMessage() is never set and returns
 * null.
 */
package e.n.a.net.error;

import java.io.IOException;

/**
 * 描述:服务器接口携带了错误信息.
 */
public class ApiException extends IOException {

    private String errMsg;

    public ApiException(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
