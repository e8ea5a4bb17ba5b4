/*
 * Blocking HTTP POST helpers that add the session's uid and token as headers and return the
 * response body as text. Each call builds its own OkHttp client with a 10-second connect timeout
 * and waits for the whole exchange on the calling thread. Because it blocks, it must not run on
 * Android's main thread.
 */
package app.network;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

import e.n.a.session.UserSession;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    /**
     * Returns the body of any response that has one, including HTTP error statuses, because the
     * status code is never checked. Returns null only when the call or the body read throws an
     * IOException, which is logged.
     */
    public static String postJson(String url, String jsonStr) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

        MediaType mediaType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(jsonStr, mediaType);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("uid", UserSession.getUid() + "")
                .addHeader("token", UserSession.getToken())
                .post(requestBody)
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();  // 执行请求，并获取响应数据
            if (response.body() != null) {
                return response.body().string();       // 响应数据的解析
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same headers and error handling as postJson. The caller builds the multipart body.
     */
    public static String postMultipart(String url, @Nullable RequestBody requestBody) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("uid", UserSession.getUid() + "")
                .addHeader("token", UserSession.getToken())
                .post(requestBody)
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();  // 执行请求，并获取响应数据
            if (response.body() != null) {
                return response.body().string();       // 响应数据的解析
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
