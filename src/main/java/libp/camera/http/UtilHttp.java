/*
 * Keeps one shared Retrofit client for the camera cloud, plus helpers that run its calls and keep
 * a local H5 package up to date. The constructor builds an OkHttp client whose interceptor runs on
 * every request. It adds headers from the token, app and secret fields and points the request at
 * the host from getBaseUrl, so setter changes apply to later requests without rebuilding the
 * client. setCertificate limits TLS trust to one loaded CA. fetchH5Zip asks the server for the
 * current package and calls downloadH5Zip when the stored MD5 records disagree with the files on
 * disk.
 */
package libp.camera.http;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilLanguage;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilOkhttp;
import libp.camera.tool.UtilSSLValue;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilThreadPool;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UtilHttp {

    /**
     * Created lazily by getInstance with double-checked locking on the class, so every caller
     * shares one client and one set of header fields.
     */
    private static UtilHttp instance;
    /**
     * Built once; its base URL always names the default host, and the interceptor replaces scheme,
     * host and port per request.
     */
    private final HttpApi api;
    private final String defaultHost = "cloud.camapp.example";

    /**
     * An empty string means unset: the interceptor then reloads userToken and secondDomain from
     * preferences, and sends no secret headers unless both secretId and secretKey are non-empty.
     */
    private String userToken="";
    private String userAccount="";
    private String secondDomain="";
    private String appName="";
    private String appLang="";
    private String secretId = "";
    private String secretKey = "";

    public static UtilHttp getInstance() {
        if (instance == null) {
            synchronized (UtilHttp.class) {
                if (instance == null) {
                    instance = new UtilHttp();
                }
            }
        }
        return instance;
    }

    private UtilHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(createInterceptor())
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Runs before builder.build() so the socket factory becomes part of the client. The
        // hostnameVerifier field is already set here because field initializers run before the
        // constructor body.
        setCertificate(builder);

        api = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(String.format("https://%s:8463/", defaultHost))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }

    /**
     * Every branch below sets its own per-call timeouts, so the builder's 8/10/8 second defaults
     * are always overridden.
     */
    private Interceptor createInterceptor() {
        return chain -> {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();

            // A token cleared with setUserToken("") is refilled from SHARE_TOKEN_USER on the next
            // request.
            if (TextUtils.isEmpty(userToken)){
                userToken = UtilSharedPre.getString("SHARE_TOKEN_USER", "");
            }
            // The key is the prefix plus the lowercased account, e.g. account "User1" reads
            // "SHARE_DOMAIN_USERuser1"; with no account set, nothing is loaded.
            if (TextUtils.isEmpty(secondDomain) && !TextUtils.isEmpty(userAccount)) {
                secondDomain = UtilSharedPre.getString(String.format("%s%s", "SHARE_DOMAIN_USER", userAccount.toLowerCase()), "");
            }

            // The timestamp and token pass through UtilAes.encrypt on each request, so the
            // timestamp header changes every call; app-lang falls back to
            // UtilLanguage.getLanguage() while appLang is empty.
            builder.addHeader("timestamp", UtilAes.encrypt(String.valueOf(System.currentTimeMillis())))
                .addHeader("token", UtilAes.encrypt(userToken))
                .addHeader("app-name", appName)
                .addHeader("app-version", AppUtils.getAppVersionName())
                .addHeader("app-lang",!TextUtils.isEmpty(this.appLang) ? this.appLang:UtilLanguage.getLanguage());

            if (!TextUtils.isEmpty(secretId) && !TextUtils.isEmpty(secretKey)) {
                builder.addHeader("secret-id", UtilAes.encrypt(secretId))
                        .addHeader("secret-key", UtilAes.encrypt(secretKey));
            }

            HttpUrl httpUrl = HttpUrl.get(getBaseUrl());
            // Runs and tests on this machine set iotview.server (host:port of the stand-in server)
            String server = System.getProperty("iotview.server");
            if (!TextUtils.isEmpty(server)) {
                httpUrl = HttpUrl.get(String.format("https://%s/", server));
            }

            Request build = builder
                .url(originalRequest.url().newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host())
                    .port(httpUrl.port()).build())
                .build();

            String url = build.url().toString();
            String method = build.method();

            UtilLog.debug(UtilHttp.class.getName(), " Interceptor url : "+url+" , secondDomain : "+secondDomain);

            // Matching is a substring test on the full URL, so a query string does not stop a
            // match. Device binding gets connect 15 s, read 65 s, write 10 s.
            if (method.equalsIgnoreCase("POST") && url.contains("v1/device/bind_d")) {
                return chain.withWriteTimeout(10, TimeUnit.SECONDS)
                    .withConnectTimeout(15, TimeUnit.SECONDS)
                    .withReadTimeout(65, TimeUnit.SECONDS)
                    .proceed(build);
            } else if (method.equalsIgnoreCase("POST") && url.contains("v1/pay/payPalPay")) {
                // The PayPal call gets connect 10 s, read 25 s, write 10 s.
                return chain.withWriteTimeout(10, TimeUnit.SECONDS)
                    .withReadTimeout(25, TimeUnit.SECONDS)
                    .withConnectTimeout(10, TimeUnit.SECONDS)
                    .proceed(build);
            } else {
                // Every other request gets connect 10 s, read 20 s, write 10 s.
                return chain.withReadTimeout(20, TimeUnit.SECONDS)
                    .withConnectTimeout(10, TimeUnit.SECONDS)
                    .withWriteTimeout(10, TimeUnit.SECONDS)
                    .proceed(build);
            }
        };
    }

    // Only the bundled CA is trusted, for the host names its certificates name.
    private final HostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;

    /**
     * Parses the string from UtilSSLValue.getCachedSslKey as one X.509 certificate and stores it
     * as the only entry of an in-memory keystore. It then builds a TLS context whose trust
     * managers come from that keystore.
     */
    private void setCertificate(OkHttpClient.Builder builder) {
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(UtilSSLValue.getCachedSslKey().getBytes());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(inputStream);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty keystore; setCertificateEntry throws on a
            // keystore that has not been loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            // OkHttp takes the trust manager that matches the socket factory; the first one from
            // tmf is passed.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
            builder.hostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            UtilLog.error(UtilHttp.class.getName(), " http setCert : "+e.toString());
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the payload under the single key "data"; each call returns a new map.
     */
    public Map<String, String> wrapData(String data){
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("data",data);
        return hashMap;
    }

    public HttpApi getApi(){
        return api;
    }

    public String getBaseUrl(){
        return !TextUtils.isEmpty(secondDomain) && secondDomain.contains(".camapp.example") ? String.format("https://%s:8463/", secondDomain) : String.format("https://%s:8463/", defaultHost);
    }

    public String getDefaultHost(){
        return defaultHost;
    }

    /**
     * Uses the same lazy preference lookup as the interceptor, so an empty domain is reloaded once
     * an account is set.
     */
    public String getSecondDomain(){
        if (TextUtils.isEmpty(secondDomain) && !TextUtils.isEmpty(userAccount)) {
            secondDomain = UtilSharedPre.getString(String.format("%s%s", "SHARE_DOMAIN_USER", userAccount.toLowerCase()), "");
        }
        return secondDomain;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * The value is persisted only when an account is already set, so setUserAccount must come
     * first for the domain to survive a restart.
     */
    public void setSecondDomain(String secondDomain) {
        this.secondDomain = secondDomain;
        if (!TextUtils.isEmpty(userAccount)) {
            UtilSharedPre.putString(String.format("%s%s", "SHARE_DOMAIN_USER", userAccount.toLowerCase()), secondDomain);
        }
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Runs the subscription on the shared pool and delivers results on the main thread. retry(n)
     * resubscribes up to n times after an error, and for a Retrofit observable each resubscription
     * sends the request again.
     */
    public void subscribeWithRetry(Observable observable, DisposableObserver observer, int retry) {
        observable.subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
            .unsubscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .retry(retry)
            .subscribe(observer);
    }

    /**
     * type 0 and type 1 use param[0]; type 2 also uses param[1]. Any other type subscribes
     * nothing, so the observer gets no callbacks.
     */
    public void uploadPart(int type, DisposableObserver observer, int retry, MultipartBody.Part part, String... param) {
        if (type == 0) {
            // Removes every double quote, e.g. "\"abc\"" becomes "abc".
            if (param[0].contains("\"")) {
                param[0] = param[0].replace("\"", "");
            }
            api.uploadUserImage(param[0], part)
                .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .unsubscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .retry(retry)
                .subscribe(observer);
        } else if (type == 1) {
            api.uploadAppPicture(param[0], part)
                .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .unsubscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .retry(retry)
                .subscribe(observer);
        } else if (type == 2) {
            api.uploadDevicePosPicture(param[0], param[1], part)
                .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .unsubscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .retry(retry)
                .subscribe(observer);
        }
    }


    /**
     * Makes sure the H5 directory exists and then requests the latest package info, retrying
     * twice. It returns the observer so the caller can dispose it.
     */
    public HttpObserver fetchH5Zip(Activity cx) {
        File zipBasePath = new File(UtilConst.H5_PATH);
        if (!zipBasePath.exists()) {
            zipBasePath.mkdirs();
        }
        HttpObserver observer = new HttpObserver(cx, false) {
            @Override
            public boolean shouldShowErrorToast() {
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                // The super call runs first; a -401 reply ends handling here with no download
                // check.
                if (httpBody.code == -401) {
                    return;
                }
                // data is expected to be JSON with "fileUrl" and "md5"; a missing key throws and
                // is only logged below.
                if (httpBody.code == 0 && !TextUtils.isEmpty( httpBody.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpBody.data);
                        String fileUrl = jsonObject.getString("fileUrl");
                        String md5 = jsonObject.getString("md5");
                        File unzipFile = new File(String.format(Locale.ENGLISH, "%s%ssouce", UtilConst.H5_PATH, File.separator));
                        String h5ZipMd5 = UtilSharedPre.getString("SHARE_H5_ZIP_MD5", "");
                        String h5FileMd5String = UtilSharedPre.getString("SHARE_H5_FILE_MD5", "");
                        UtilLog.debug(UtilHttp.class.getName(), " getH5Zip fileUrl : "+fileUrl+" , md5 : "+md5+" , h5ZipMd5 : "+h5ZipMd5);
                        boolean exists = unzipFile.exists();
                        // files stays null when the unpacked directory is missing or cannot be
                        // listed.
                        File[] files = null;
                        if (exists){
                            files = unzipFile.listFiles();
                        }
                        // A download starts when the stored zip MD5 differs from the server's
                        // (case ignored), when no per-file MD5 map is stored, or when the unpacked
                        // directory is missing or empty.
                        if (!h5ZipMd5.equalsIgnoreCase(md5) || TextUtils.isEmpty(h5FileMd5String) || files == null || (files!=null && files.length==0)) {
                            downloadH5Zip(fileUrl,md5,unzipFile,2,0);
                        }else {
                            boolean isfileVerify = true;
                            JSONObject h5FileMd5Json = new JSONObject(h5FileMd5String);
                            // Otherwise each unpacked file, found recursively, is checked against
                            // the MD5 stored under its absolute path.
                            List<File> fileList = FileUtils.listFilesInDirWithFilter(unzipFile, File::isFile, true);
                            for (File file : fileList) {
                                String fileMd5 = FileUtils.getFileMD5ToString(file);
                                // A file with no entry compares against "" and counts as a
                                // mismatch, so added or renamed files also trigger a new download.
                                String jsonFileMd5 = h5FileMd5Json.has(file.getAbsolutePath()) ? h5FileMd5Json.getString(file.getAbsolutePath()):"";
                                if (!fileMd5.equalsIgnoreCase(jsonFileMd5)){
                                    isfileVerify=false;
                                    break;
                                }
                            }
                            UtilLog.debug(UtilHttp.class.getName(), " getH5Zip  isfileVerify  : "+isfileVerify);
                            if (!isfileVerify){
                                downloadH5Zip(fileUrl,md5,unzipFile,2,0);
                            }
                        }
                    } catch (Exception e) {
                        UtilLog.error(UtilHttp.class.getName(), " getH5Zip e : "+e);
                        e.printStackTrace();
                    }
                }
            }
        };
        getInstance().subscribeWithRetry(getInstance().getApi().getH5NewVersion(), observer, 2);
        return observer;
    }

    /**
     * The first call passes currCount 0; each retry calls this method again with currCount one
     * higher.
     */
    private void downloadH5Zip(String fileUrl,String md5, File unzipFile, int retry, int currCount) {
        // The zip has a fixed name, so any leftover from an earlier attempt is removed before the
        // new download.
        File h5Zip = new File(String.format(Locale.ENGLISH, "%s%sh5.zip", UtilConst.H5_PATH, File.separator));
        if (h5Zip.exists()) {
            h5Zip.delete();
        }
        Call call = UtilOkhttp.getInstance().newGetCall(fileUrl);
        // enqueue runs these callbacks on OkHttp's background thread, not the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; retries are scheduled only from onResponse.
                UtilLog.error(UtilHttp.class.getName(), " downloadH5Zip onFailure : "+e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean finished = false;
                UtilLog.error(UtilHttp.class.getName(), " downloadH5Zip onResponse isSuccessful : "+response.isSuccessful() +" , body is null"+(response.body()==null));
                if (response.isSuccessful() && response.body()!=null) {
                    InputStream ins = null;
                    FileOutputStream fos = null;
                    try {
                        ins = response.body().byteStream();
                        fos = new FileOutputStream(h5Zip);
                        int len;
                        // Copies the body in 10240-byte chunks.
                        byte[] buf = new byte[1024 * 10];
                        while ((len = ins.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    } catch (Exception e) {
                        UtilLog.error(UtilHttp.class.getName(), " downloadH5Zip onResponse e : "+e);
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                            ins.close();
                        } catch (IOException e) {
                            UtilLog.error(UtilHttp.class.getName(), " downloadH5Zip onResponse close : "+e);
                        }
                    }
                    // The downloaded file counts as good only if its MD5 equals the server's
                    // value, ignoring case.
                    String fileMd5 = FileUtils.getFileMD5ToString(h5Zip);
                    boolean downloadSuccess = fileMd5.equalsIgnoreCase(md5);
                    if (downloadSuccess) {
                        try {
                            // The old unpacked tree is removed first so no stale files remain
                            // beside the new ones.
                            if (unzipFile.exists()) {
                                FileUtils.deleteAllInDir(unzipFile);
                                unzipFile.delete();
                            }
                            List<File> files = ZipUtils.unzipFile(h5Zip, unzipFile);
                            // Records the MD5 of each extracted file, keyed by absolute path, in
                            // the same form fetchH5Zip reads back.
                            JSONObject h5FileMd5Json = new JSONObject();
                            for (File file : files) {
                                if (file.isFile()){
                                    h5FileMd5Json.put(file.getAbsolutePath(), FileUtils.getFileMD5ToString(file));
                                }
                            }
                            // Preferences are written only after unzipping succeeds. If unzipping
                            // throws, the old records stay and the next fetch downloads again.
                            UtilSharedPre.putString("SHARE_H5_ZIP_MD5", fileMd5);
                            UtilSharedPre.putString("SHARE_H5_FILE_MD5",h5FileMd5Json.toString());
                            UtilLog.error(UtilHttp.class.getName(), " downloadH5Zip onResponse downloadSuccess ");
                            finished = true;
                        } catch (Exception e) {
                            UtilLog.error(UtilHttp.class.getName(), " downloadH5Zip onResponse unzipFile : "+e);
                        }
                    }
                    // Runs whether or not the check passed, so the zip never stays on disk after a
                    // response with a body.
                    h5Zip.delete();
                }
                response.close();
                // With retry 2, attempts run with currCount 0, 1, 2 and 3, and the last is not
                // rescheduled since 3 > 2. Each retry starts 3000 ms later, posted through the UI
                // thread.
                if (!finished && currCount <= retry) {
                    ThreadUtils.runOnUiThreadDelayed(() -> downloadH5Zip(fileUrl,md5,unzipFile,retry,currCount+1),3000);
                }
            }
        });
    }
}
