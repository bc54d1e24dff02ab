/*
 * Base subscriber for the HttpApi streams. The constructor can build a non-cancelable loading
 * dialog and show it at once. onNext decrypts and logs each HttpBody; on code -401 it clears the
 * stored token and second domain and opens the login page. onError shows a rate-limit or network
 * toast, and both onError and onComplete hide and drop the dialog. Subclasses can turn off the
 * redirect or the error toast by overriding the two should methods. A subclass that overrides
 * onNext must call super first to get decrypted data.
 */
package libp.camera.http;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import com.syberia.iotviewapp.R;

import io.reactivex.observers.DisposableObserver;

import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.ui.DialogLoading;

/**
 * http应答监听器
 */
public class HttpObserver extends DisposableObserver<HttpBody> {


    /**
     * Fixed at construction. When false, loadingDialog stays null, so showing and dismissing do
     * nothing.
     */
    private final boolean showLoading;
    private DialogLoading loadingDialog;

    public HttpObserver(Context context, boolean showLoadingDialog) {
        showLoading = showLoadingDialog;
        if (showLoadingDialog) {
            loadingDialog = new DialogLoading.Builder(context).setMessage(Utils.getApp().getString(R.string.http_loading)).setCancelable(false).build();
            // The dialog is already visible before subscription, so the later onStart call finds
            // it showing and leaves it alone.
            showLoadingDialog();
        }
    }


    /**
     * Both hooks return true here. A subclass returns false to keep the session on -401 or to stay
     * silent on errors.
     */
    public boolean shouldRedirectOnUnauthorized() {
        return true;
    }
    public boolean shouldShowErrorToast() { return true;}

    /**
     * Lets a caller hide the dialog early but keeps the reference, unlike onComplete and onError,
     * which also null it.
     */
    public void dismissLoading() {
        // 如果存在dialog，则移除dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static void toastNetworkError(){
        UtilToast.show(Utils.getApp().getString(R.string.http_code_net));
    }

    private static void toastUnauthorized(){
        UtilToast.show(Utils.getApp().getString(R.string.http_code_401));
    }

    private static void toastRateLimited(){
        UtilToast.show(Utils.getApp().getString(R.string.http_code_429));
    }


    @Override
    public void onNext(HttpBody body) {
        //数据解密
        body.data = TextUtils.isEmpty(body.data) ? "" : UtilAes.decrypt(body.data);
        // 错误信息
        if(body.code != 0){
            UtilLog.error(HttpObserver.class.getName(), " !!!! onNext error : " + UtilGson.toJson(body));
        }else{
            UtilLog.info(HttpObserver.class.getName(), " onNext : " + UtilGson.toJson(body));
        }

        // -401 is the same value as HttpCode.TOKEN_INVALID. The toast is posted to the UI thread
        // after 100 ms because this callback runs on whatever thread the stream is observed on.
        if (shouldRedirectOnUnauthorized() && body.code == -401) {
            // Token 过期显示
            ThreadUtils.runOnUiThreadDelayed(()->{toastUnauthorized();}, 100);

            // The token, the second domain and the saved "SHARE_TOKEN_USER" value are all cleared
            // before navigation, so the login page starts with no session left in any of the
            // three.
            UtilHttp.getInstance().setUserToken("");
            UtilHttp.getInstance().setSecondDomain("");
            UtilSharedPre.putString("SHARE_TOKEN_USER", "");
            // 新任务启动登录页并清空原任务栈
            UtilARouter.build("/register/LoginAc", false, -1, -1).withFlags(268468224).navigation();
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
        // After nulling, later calls to dismissLoading or showLoadingDialog find no dialog and do
        // nothing.
        loadingDialog = null;
    }


    @Override
    public void onError(Throwable e) {
        UtilLog.error(HttpObserver.class.getName(), " onError : " + e.toString());
        if (shouldShowErrorToast()) {
            // A Retrofit HttpException prints as "HTTP 429 ..." for that status, so 429 and 529
            // get the rate-limit toast. Every other failure, such as a timeout or another status,
            // gets the network toast.
            if(e.toString().contains("HTTP 429") || e.toString().contains("HTTP 529")){
                ThreadUtils.runOnUiThreadDelayed(()->{toastRateLimited();}, 100);
            }else{
                ThreadUtils.runOnUiThreadDelayed(()->{toastNetworkError();}, 100);
            }
        }
        dismissLoading();
        loadingDialog = null;
    }

    @Override
    public void onStart() {
        // Called by DisposableObserver when the subscription starts. It only shows a dialog that
        // exists and is not already visible.
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        if (showLoading) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }
}
