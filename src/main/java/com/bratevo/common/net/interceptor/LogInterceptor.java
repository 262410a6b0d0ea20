/*
 * Application-level OkHttp interceptor that adds common headers to each request, logs the request,
 * runs it and logs the response with its elapsed time. For POST requests only form-encoded bodies
 * have their fields logged, URL-decoded; a POST with any other body, such as multipart, is not
 * logged at all. The Authorization header is removed from logged request headers, and the response
 * is passed on unchanged.
 */
package com.bratevo.common.net.interceptor;

import com.bratevo.common.utils.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3网络日志拦截器
 */
public class LogInterceptor implements Interceptor {

    public LogInterceptor() {
        super();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is rebuilt below with extra headers; header replaces any earlier
        // Accept-Encoding with identity, while addHeader appends to any existing values.
        Request request = chain.request();
        request.url().toString();

        //添加通用请求头
        request = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .header("Accept-Encoding", "identity")
                .build();
        // Timing starts before request logging and proceed, so the measured time covers the rest
        // of the chain and the network round trip.
        long t1 = System.nanoTime();

        // Only a FormBody is inspected.
        if ("POST".equals(request.method())) {
            StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    // Names and values stay URL-encoded here and are decoded once in the log call.
                    sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                }
                // Removes the trailing comma, so "a=1,b=2," becomes "a=1,b=2".
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                // The Authorization header is removed from a copy of the headers, so the request
                // that is sent keeps it.
                LogUtils.e(String.format("发送post请求 %s on %s %n%s %nRequestParams:\n{%s}",
                        request.url(), chain.connection(), request.headers().newBuilder().removeAll("Authorization").build(), URLDecoder.decode(sb.toString(), "utf-8")));
            }
        } else {
            LogUtils.e(String.format("发送请求 %s on %s%n%s",
                    request.url(), chain.connection(), request.headers().newBuilder().removeAll("Authorization").build()));
        }

        // Hands the rebuilt request, with the added headers, to the next link in the chain.
        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        // peekBody copies up to 1 MiB without consuming the body, so callers can still read the
        // response; anything longer is cut off in the log only.
        String strResponse = response.peekBody(1024 * 1024).string();//这里把大小控制下

        // Nanoseconds are divided by 1e6 and shown with one decimal, so 2,500,000 ns logs as
        // 2.5ms.
        LogUtils.e(String.format("接收响应: %s %n返回json:\n%s\n %.1fms %n%s",
                response.request().url(),
                strResponse,
                (t2 - t1) / 1e6d,
                response.headers()));

        return response;
    }
}
