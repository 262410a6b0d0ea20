/*
 * An RxJava observer that turns a raw response body into the envelope type named by the subclass.
 * Subscribing shows a loading dialog when asked to. onNext parses the body and checks the code.
 * Every failure path goes through fail, which hides the dialog, may show a toast, and then calls
 * onError(msg, code). A successful stream hides the dialog in onComplete.
 */
package com.welvatia.house.net;

import android.app.Activity;
import android.content.Context;

import com.bratevo.common.net.BaseResponse;
import com.bratevo.common.net.ResultCode;
import com.bratevo.common.ui.LoadingDialog;
import com.bratevo.common.utils.ToastUtilKt;
import com.google.gson.Gson;
import com.welvatia.house.data.UserProfileData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Reads a response body as T (a BaseResponse) taken from the subclass's type argument. Code "200"
 * goes to onSuccess, any other code to onError(msg, code); a failed or unreadable request is code
 * "1002". The re-login codes also clear the user and open login. Neither callback gets null.
 */
public abstract class CommonSubscriber<T> implements Observer<ResponseBody> {
    /**
     * The code given to onError for both a transport failure and a body that cannot be parsed, so
     * callers cannot tell those two cases apart by code alone.
     */
    private static final String CODE_NET_ERROR = "1002";
    private final Context context;
    private final boolean isShowLoading;
    private final boolean isShowToast;
    /**
     * Created only in onSubscribe. It is nulled by hideLoading, so a second hide does nothing.
     */
    private LoadingDialog loading;

    public CommonSubscriber(Context context, boolean isShowLoading, boolean isShowToast) {
        this.context = context;
        this.isShowLoading = isShowLoading;
        this.isShowToast = isShowToast;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(String msg, String code);

    @Override
    public void onSubscribe(Disposable d) {
        // The dialog needs an Activity that is still alive. With an application context, or with
        // an Activity that is finishing, the request runs without a dialog.
        if (isShowLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loading = new LoadingDialog(context);
            loading.show();
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        T t;
        try {
            // Reads T from the generic superclass, so this works only from a subclass that names a
            // concrete type, such as an anonymous CommonSubscriber<BaseResponse<UserBean>>. A raw
            // subclass makes this cast throw, and that ends up in the parse-failure path.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // body.string() reads the body and closes it, so it can be consumed only once.
            t = new Gson().fromJson(body.string(), type);
        } catch (Exception e) {
            fail("数据解析失败", CODE_NET_ERROR);
            return;
        }
        // Gson returns null for an empty body, which is reported the same way as malformed JSON.
        if (t == null) {
            fail("数据解析失败", CODE_NET_ERROR);
            return;
        }
        if (t instanceof BaseResponse) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            // A missing code becomes an empty string. It never equals the success code, so a
            // response without a code fails with an empty message.
            String code = response.getCode() == null ? "" : response.getCode();
            String msg = response.getMsg() == null ? "" : response.getMsg();
            // String.valueOf lets the success constant be compared as text whatever its declared
            // type. For example, "200" passes and "500" goes to fail.
            if (!String.valueOf(ResultCode.CODE_SUCCESS).equals(code)) {
                // The two re-login codes log the user out first, and the caller still receives
                // onError with the same code afterwards.
                if (ResultCode.CODE_RELOGIN.equals(code) || ResultCode.CODE_LOGIN_LOST.equals(code)) {
                    UserProfileData.INSTANCE.clearUser();
                    UserProfileData.INSTANCE.logoutByException(msg);
                }
                fail(msg, code);
                return;
            }
        }
        // A T that is not a BaseResponse skips the code check and always counts as success.
        onSuccess(t);
    }

    /**
     * This RxJava error overload is separate from the abstract onError(String, String). Every
     * transport error is turned into the 1002 code with a fixed message.
     */
    @Override
    public void onError(Throwable e) {
        hideLoading();
        fail("网络连接失败", CODE_NET_ERROR);
    }

    @Override
    public void onComplete() {
        // On success, the dialog closes here rather than in onNext.
        hideLoading();
    }

    /**
     * The dialog is hidden before the toast and the callback, so a callback that opens a new
     * screen does not leave the dialog behind.
     */
    private void fail(String msg, String code) {
        hideLoading();
        if (isShowToast) {
            ToastUtilKt.showCenterToast(msg);
        }
        onError(msg, code);
    }

    private void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
