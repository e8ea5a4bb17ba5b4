/*
 * Points two request URLs at a closed local port and checks that each call fails with the network
 * message.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import com.drarivik.rescueapp.AppTestBase;

import org.junit.Test;

public class ApiServiceTest extends AppTestBase {

    @Test
    public void aRequestWithNoAnswerFailsWithTheNetworkMessage() {
        // The URLs are static and shared with other tests, so they are saved here and restored in
        // finally even if an assertion fails.
        String sendCode = ApiUrls.sendCodeUrl;
        String applyInfo = ApiUrls.examApplyInfoUrl;
        // nothing listens there
        ApiUrls.sendCodeUrl = "http://127.0.0.1:1/user/sendCode";
        ApiUrls.examApplyInfoUrl = "http://127.0.0.1:1/exam/applyInfo";
        try {
            assertEquals("网络异常，请检查网络连接后重试", call(o -> ApiService.sendVerifyCode("13800000001", o)).errMsg);
            assertEquals("网络异常，请检查网络连接后重试", call(ApiService::getApplyDetail).errMsg);
        } finally {
            ApiUrls.sendCodeUrl = sendCode;
            ApiUrls.examApplyInfoUrl = applyInfo;
        }
    }
}
