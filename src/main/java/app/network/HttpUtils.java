package app.network;

import b.b.i0;

import i.c0;
import i.e0;
import i.f0;
import i.g0;
import i.y;

import e.n.a.session.UserSession;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    public static String postJson(String url, String jsonStr) {
        c0 client = new c0.a_2()
                .k(10000, TimeUnit.MILLISECONDS)
                .f();

        y mediaType = y.e.d("application/json;charset=utf-8");
        f0 requestBody = f0.a.b(jsonStr, mediaType);

        e0 request = new e0.a_2()
                .a("Content-Type", "application/json")
                .a("uid", UserSession.getUid() + "")
                .a("token", UserSession.getToken())
                .r(requestBody)
                .B(url)
                .b();
        try {
            g0 response = client.a(request).execute();  // 执行请求，并获取响应数据
            if (response.Q() != null) {
                return response.Q().V();       // 响应数据的解析
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String postMultipart(String url, @i0 f0 requestBody) {
        c0 client = new c0.a_2()
                .k(10000, TimeUnit.MILLISECONDS)
                .f();

        e0 request = new e0.a_2()
                .a("Content-Type", "multipart/form-data")
                .a("uid", UserSession.getUid() + "")
                .a("token", UserSession.getToken())
                .r(requestBody)
                .B(url)
                .b();
        try {
            g0 response = client.a(request).execute();  // 执行请求，并获取响应数据
            if (response.Q() != null) {
                return response.Q().V();       // 响应数据的解析
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
