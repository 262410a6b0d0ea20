/*
 * Builds one shared OkHttp and Retrofit stack and wraps a generic API service with helpers that
 * send GET, POST, DELETE and file-upload requests. Each helper reads the current user token from
 * UserDao, adds a Bearer Authorization header when the token is non-empty, builds the query, form,
 * JSON or file body, and hands it to NetApiService. Most helpers bind the returned Observable to
 * the calling activity so it ends on DESTROY; the NoLife variants skip that binding and keep
 * running. Every helper then applies CommonObservable's scheduler transformer.
 */
package com.bratevo.common.net;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.bratevo.common.data.UserDao;
import com.bratevo.common.net.interceptor.LogInterceptor;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 封装的Retrofit网络请求
 */
public class RetrofitClient {

    /**
     * Seconds allowed for both connecting and reading.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Seconds allowed for writing a request body, far longer than connect and read so large bodies
     * such as uploaded files have time to finish.
     */
    private static final int WRITE_TIMEOUT = 120;
    /**
     * Built once in the constructor and shared by every request made through this client.
     */
    private OkHttpClient okHttpClient;

    /**
     * Read once when the class loads, so changing the property later does not affect the already
     * built Retrofit. Retrofit rejects a base URL that does not end with '/', so an override must
     * keep the trailing slash.
     */
    private static String baseUrl = System.getProperty("housing.baseUrl", "https://api.housing-service.example/");

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Retrofit retrofit;
    private NetApiService apiService;

    private RetrofitClient() {
        // Network-level header logger; it runs after LogInterceptor, so it logs the headers
        // actually sent, with the Authorization value redacted.
        HttpLoggingInterceptor headerLog = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS);
        headerLog.redactHeader("Authorization");
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(headerLog)
                .addInterceptor(new LogInterceptor())
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                .build();

        // Gson turns bodies into objects and the RxJava2 adapter lets service methods return
        // Observable.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        // One service proxy, created here and reused by every helper below.
        apiService = retrofit.create(NetApiService.class);
    }

    public NetApiService getApiService() {
        return apiService;
    }

    /**
     * Creates another service interface on the same client and base URL; a null class fails fast
     * with a RuntimeException instead of reaching Retrofit.
     */
    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("RecClient service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * 使用post方法请求网络，带表单
     *
     * @param mContext 上下文
     * @param path     路径
     * @param map      参数
     * @return 返回 ResponseBody 类型数据
     */
    public Observable<ResponseBody> invokePost(Context mContext, String path, Map<String, String> map) {
        Map<String, String> headers = new HashMap<>();
        // The same check opens every helper: a null or empty token adds no Authorization header,
        // so the request goes out without credentials; a token "abc" yields "Bearer abc".
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        // A multipart body of type form-data; each map entry becomes one text part.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Every field becomes a text form part. The map must be non-null, unlike in invokeGet, and
        // only each key is written to the log, since values can hold passwords.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtils.e("Key = " + entry.getKey());

            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        MultipartBody multipartBody = builder.build();
        // mContext must be an RxAppCompatActivity or this cast throws ClassCastException. The
        // lifecycle binding is applied before the scheduler transformer, so the stream ends when
        // the activity is destroyed.
        return apiService.invokePost(path, headers, multipartBody)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * Builds the same multipart form request as invokePost but without the lifecycle binding, so
     * mContext is unused and the request outlives the activity.
     */
    public Observable<ResponseBody> invokePostNoLife(Context mContext, String path, Map<String, String> map) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtils.e("Key = " + entry.getKey());

            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        MultipartBody multipartBody = builder.build();
        return apiService.invokePost(path, headers, multipartBody)
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * Sends a DELETE with only the auth header and no body; the result is bound to the activity
     * like invokePost.
     */
    public Observable<ResponseBody> invokeDelete(Context mContext, String path) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // mContext must be an RxAppCompatActivity for the lifecycle binding.
        return apiService.invokeDelete(path, headers)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * 使用post方法请求网络，json格式的请求方法
     *
     * @param mContext 上下文
     * @param path     路径
     * @param map      参数
     * @return 返回 ResponseBody 类型数据
     */
    public Observable<ResponseBody> invokePostJson(Context mContext, String path, Map<String, String> map) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        // The whole map becomes one flat JSON object with string values, so {page=1} is sent as
        // {"page":"1"}; numbers and nesting cannot be expressed.
        JSONObject jsonObject = new JSONObject(map);
        // Declares the body as UTF-8 JSON, unlike the form helpers above.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        return apiService.invokePost(path, headers, requestBody)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * Same multipart form POST as invokePostNoLife, with no lifecycle binding; mContext is unused.
     */
    public Observable<ResponseBody> invokePostNoLifecycle(Context mContext, String path, Map<String, String> map) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtils.e("Key = " + entry.getKey());

            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        MultipartBody multipartBody = builder.build();
        return apiService.invokePost(path, headers, multipartBody).compose(CommonObservable.schedulersTransformer());
    }

    /**
     * POST with only the auth header and no body, unbound from any lifecycle.
     */
    public Observable<ResponseBody> invokePostNoLifecycle(Context mContext, String path) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        return apiService.invokePost(path, headers).compose(CommonObservable.schedulersTransformer());
    }

    /**
     * 使用get方法请求网络
     *
     * @param mContext 上下文
     * @param path     路径
     * @param param    参数
     * @return 返回 ResponseBody 类型数据
     */
    public Observable<ResponseBody> invokeGet(Context mContext, String path, Map<String, String> param) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }
        // A null map is replaced with an empty one, so callers may pass null and the service
        // always gets a map.
        if (param == null) {
            param = new HashMap<>();
        }
        return apiService.invokeGet(path, headers, param)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * 使用get方法请求网络
     *
     * @param mContext 上下文
     * @param path     路径
     * @param param    参数
     * @return 返回 ResponseBody 类型数据
     */
    public Observable<ResponseBody> invokeGetOneValue(Context mContext, String path, String param) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        // The service method takes the single value before the headers, unlike invokeGet which
        // takes headers first.
        return apiService.invokeGetOneValue(path, param, headers)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * 使用get方法请求网络
     *
     * @param mContext 上下文
     * @param path     路径
     * @return 返回 ResponseBody 类型数据
     */
    public Observable<ResponseBody> invokeGet(Context mContext, String path) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        // GET with no query map; bound to the activity, which must be an RxAppCompatActivity.
        return apiService.invokeGet(path, headers)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }

    public Observable<ResponseBody> invokeGetNoLifeCycle(Context mContext, String path) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }

        // Same GET as the two-argument invokeGet but not bound to any lifecycle, so mContext is
        // unused.
        return apiService.invokeGet(path, headers).compose(CommonObservable.schedulersTransformer());
    }

    /**
     * 无生命周期的get请求
     *
     * @param mContext 上下文
     * @param path     路径
     * @param param    参数
     * @return 返回 ResponseBody 类型数据
     */
    public Observable<ResponseBody> invokeGetNoLifecycle(Context mContext, String path, Map<String, String> param) {
        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }
        // Null is replaced with an empty map, as in invokeGet.
        if (param == null) {
            param = new HashMap<>();
        }

        return apiService.invokeGet(path, headers, param)
                .compose(CommonObservable.schedulersTransformer());
    }

    /**
     * 上传图片的请求
     *
     * @param mContext 上下文
     * @param url      路径
     * @param filePath 文件路径
     * @return 返回 Observable 类型数据
     */
    public Observable<ResponseBody> uploadPic(Context mContext, String url, String filePath) {
        // The file is not read here; OkHttp reads it when it writes the request, so a missing file
        // surfaces as an error on the returned Observable.
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and its file name is prefixed with the current millisecond
        // time, so a file photo.jpg sent at time 1234 is named "1234photo.jpg".
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + file.getName(), requestFile);

        Map<String, String> headers = new HashMap<>();
        if (UserDao.INSTANCE.getUserToken() != null && !UserDao.INSTANCE.getUserToken().isEmpty()) {
            headers.put("Authorization", "Bearer " + UserDao.INSTANCE.getUserToken());
        }
        // Sent with the longer write timeout and bound to the activity, which must be an
        // RxAppCompatActivity.
        return apiService.uploadPic(url, headers, body)
                .compose(((RxAppCompatActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(CommonObservable.schedulersTransformer());
    }
}
