/*
 * Sends HTTP calls through one OkHttpClient and routes each result back to a caller by its request
 * code. httpRequest builds a GET or a POST tagged with that code and cancels any live call with
 * the same tag. It then stores the caller's Callback in callbackMap and enqueues the call with
 * this object as OkHttp's Callback. onResponse and onFailure look the caller up by tag, drop the
 * entry and forward. Separate synchronous helpers build an SSLSocketFactory from certificate
 * streams, cache raw certificate bytes, and upload a file with a blocking PUT.
 */
package com.zendevia.gaming.net;

import android.text.TextUtils;
import android.util.Log;

import com.zendevia.gaming.utils.MyLogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseHttpUtil implements Callback {
    /**
     * Static, so it is shared by every instance. addCertificate appends one byte array per stream
     * under the class lock.
     */
    private static List<byte[]> CERTIFICATES_DATA = new ArrayList<>();
    /**
     * volatile lets the double-checked getInstance hand a fully built object to other threads.
     */
    private static volatile BaseHttpUtil instance;
    private OkHttpClient mOkHttpClient;
    /**
     * Maps a request code to the caller waiting on it. A null value marks a code whose call was
     * cancelled by cancelTag.
     */
    private Map<String, Callback> callbackMap;
    private final boolean hasCeri = false;

    /**
     * Seconds used for the connect, read and write timeouts. At 20 the constructor takes the else
     * branch; zero or less would fall back to 10.
     */
    private int HTTP_REQUEST_TIMEOUT = 20;

    public BaseHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (HTTP_REQUEST_TIMEOUT <= 0) {
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
        } else {
            builder.connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS);
        }
        mOkHttpClient = builder.build();
        // OkHttp's worker threads read and clear entries while the UI thread adds them.
        callbackMap = Collections.synchronizedMap(new HashMap<String, Callback>());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance. The constructor is public, so new BaseHttpUtil() gives a separate
     * client and callback map.
     */
    public static BaseHttpUtil getInstance() {
        if (instance == null) {
            synchronized (BaseHttpUtil.class) {
                if (instance == null) {
                    instance = new BaseHttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a GET whose query carries dataMap, tagged with requestCode. A null map counts as
     * empty, and entries with null values are dropped.
     */
    private Request getRequest(String webAdress, String requestCode, Map<String, String> headerMap, Map<String, String> dataMap) {
        MyLogUtil.d("RequestURL:" + webAdress);
        Headers.Builder headers = new Headers.Builder();
        if (headerMap != null) {
            MyLogUtil.d("RequestHeaderData:" + headerMap.toString());
            for (String headerKey : headerMap.keySet()) {
                // Null header values are skipped because OkHttp's Headers.Builder rejects null.
                if (headerMap.get(headerKey) != null) {
                    headers.add(headerKey, headerMap.get(headerKey));
                }
            }
        }
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, so a bad address fails
        // here before anything is queued.
        HttpUrl.Builder builders = HttpUrl.get(webAdress).newBuilder();
        if (dataMap != null) {
            MyLogUtil.i("RequestBodyData:" + dataMap.toString());
            for (String dataKey : dataMap.keySet()) {
                if (dataMap.get(dataKey) != null) {
                    // addQueryParameter percent-encodes key and value, so callers pass raw text:
                    // q=a b is sent as q=a%20b.
                    builders.addQueryParameter(dataKey, dataMap.get(dataKey));
                }
            }
        }
        Headers header = headers.build();
        return new Request.Builder()
                .url(builders.build())
                .get()
                .headers(header)
                .tag(requestCode)
                .build();
    }

    /**
     * Picks the body by its inputs. With filedata, the request is multipart, with dataMap added as
     * extra text parts. Without files, dataMap (empty when null) becomes a form when requestString
     * is null; otherwise requestString is sent as the raw body. requestString wins over dataMap.
     */
    private Request postRequest(String webAdress, String requestCode, Map<String, String> headerMap, Map<String, String> dataMap, Map<String, String> filedata, String requestString) {
        Request request;
        MyLogUtil.d("RequestURL:" + webAdress);
        Headers.Builder headers = new Headers.Builder();
        if (headerMap != null) {
            MyLogUtil.d("RequestHeaderData:" + headerMap.toString());
            for (String headerKey : headerMap.keySet()) {
                if (headerMap.get(headerKey) != null) {
                    headers.add(headerKey, headerMap.get(headerKey));
                }
            }
        }
        Headers header = headers.build();
        // A non-null filedata selects multipart even when requestString is set, so in that case
        // the raw string is ignored.
        if (filedata != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (String fileKey : filedata.keySet()) {
                String filePath = filedata.get(fileKey);
                // Entries with an empty path, or a path with no file on disk, are skipped without
                // notice. Each kept file becomes a part named by its map key, with the file's own
                // name and no media type.
                if (!TextUtils.isEmpty(filePath)) {
                    MyLogUtil.i("RequestBodyFile:" + filePath);
                    File sendFile = new File(filePath);
                    if (sendFile.exists()) {
                        builder.addFormDataPart(fileKey, sendFile.getName(), RequestBody.create(null, sendFile));
                    }
                }
            }
            if (dataMap != null) {
                MyLogUtil.i("RequestBodyData:" + dataMap.toString());
                for (String dataKey : dataMap.keySet()) {
                    if (dataMap.get(dataKey) != null) {
                        builder.addFormDataPart(dataKey, dataMap.get(dataKey));
                    }
                }
            }
            // OkHttp's build throws IllegalStateException when no part was added, for example when
            // every file was skipped and dataMap adds nothing.
            RequestBody requestBody = builder.build();
            request = new Request.Builder()
                    .url(webAdress)
                    .post(requestBody)
                    .headers(header)
                    .tag(requestCode)
                    .build();
        } else if (requestString == null) {
            // A form is built even when dataMap is null, giving a POST with an empty form.
            FormBody.Builder builders = new FormBody.Builder();
            if (dataMap != null) {
                MyLogUtil.i("RequestBodyData:" + dataMap.toString());
                for (String dataKey : dataMap.keySet()) {
                    if (dataMap.get(dataKey) != null) {
                        builders.add(dataKey, dataMap.get(dataKey));
                    }
                }
            }
            RequestBody requestBody = builders.build();
            request = new Request.Builder()
                    .url(webAdress)
                    .post(requestBody)
                    .headers(header)
                    .tag(requestCode)
                    .build();
        } else {
            // With a null media type, OkHttp encodes the string as UTF-8 and sends no Content-Type
            // unless headerMap supplies one.
            RequestBody requestBody = RequestBody.create(null, requestString);
            request = new Request.Builder().
                    url(webAdress).
                    post(requestBody).
                    headers(header).
                    tag(requestCode)
                    .build();
        }
        return request;
    }

    /**
     * Only the exact lowercase text get selects GET; any other requestType, null included, sends a
     * POST. Results arrive on OkHttp's dispatcher threads.
     */
    public void httpRequest(String webAdress, String requestCode, Map<String, String> headerMap, Map<String, String> dataMap, Map<String, String> fileMap, String requestString, String requestType, Callback callback) {
        Request request;
        if ("get".equals(requestType)) {
            request = getRequest(webAdress, requestCode, headerMap, dataMap);
        } else {
            request = postRequest(webAdress, requestCode, headerMap, dataMap, fileMap, requestString);
        }
        // Runs before the new callback is stored. Example: two calls with code login back to back.
        // The first, if still queued or running, gets onFailure with a null exception and is
        // cancelled, and then the second's callback takes the map entry.
        cancelTag(request.tag().toString());
        Call call = mOkHttpClient.newCall(request);
        MyLogUtil.d("开始网络请求");
        // With a null callback nothing is stored, and onResponse closes the unread response.
        if (callback != null) {
            callbackMap.put(request.tag().toString(), callback);
        }
        call.enqueue(this);
    }


    /**
     * Trusts only server chains that lead to the given X.509 certificates, stored under aliases 0,
     * 1, 2 in list order. Any exception is printed and null is returned, so callers must check the
     * result.
     */
    public SSLSocketFactory getSSLSocketFactory(ArrayList<InputStream> certificates) {

        SSLSocketFactory sslSocketFactory = null;

        try {
            //生产工厂类
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            //创建一个默认类型的KeyStore，存储我们的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) sets up an empty store, which must happen before any entry is added.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                //读取证书
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                if (certificate != null)
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
            }

            //ssl安全套阶层，主要是用来校验我们的服务器
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            //创建一个默认类型的trustManagerFactory用来存储我们到信任证书
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManagerFactory.init(keyStore);

            //使用我们的证书初始化ssl
            sslcontext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            //sslContext->factory
            sslSocketFactory = sslcontext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    //读取证书数据并缓存
    public synchronized static void addCertificate(InputStream inputStream) {
        // The stream is read but not closed, so the caller still owns it.
        try {
            if (inputStream == null) {
                return;
            }
            // Reads in chunks sized by available() until it reports zero, then joins the chunks.
            // Chunks of 600 and 200 bytes give len 800, and a single 800-byte array is added.
            ArrayList<byte[]> data = new ArrayList<>();
            int len = 0;
            for (int length; (length = inputStream.available()) > 0; len += length) {
                byte[] buff = new byte[length];
                inputStream.read(buff);
                data.add(buff);
            }
            byte[] buff = new byte[len];
            int index = 0;
            for (byte[] d : data) {
                System.arraycopy(d, 0, buff, index, d.length);
                index += d.length;
            }
            CERTIFICATES_DATA.add(buff);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //取消某个请求
    public void cancelTag(String requestCode) {
        //判断队列中的请求是否是当前请求
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            // A matching call's callback is told through onFailure with a null exception, so
            // callers must allow a null IOException. The entry is then set to null so the callback
            // is not reached again.
            if (requestCode.equals(call.request().tag().toString())) {
                if (callbackMap.containsKey(requestCode) && callbackMap.get(requestCode) != null) {
                    callbackMap.get(requestCode).onFailure(call, null);
                    callbackMap.put(requestCode, null);
                }
                call.cancel();
            }
        }
        //判断当前运行中的请求是否是当前请求
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (requestCode.equals(call.request().tag().toString())) {
                if (callbackMap.containsKey(requestCode) && callbackMap.get(requestCode) != null) {
                    callbackMap.get(requestCode).onFailure(call, null);
                    callbackMap.put(requestCode, null);
                }
                call.cancel();
            }
        }
        MyLogUtil.d("清理指定的网络请求:");
    }


    //取消所有请求
    public void cancelAllRequest() {
        MyLogUtil.d("清理所有的网络请求:");
        // The map is cleared before the dispatcher cancels, so the failures OkHttp then reports
        // find no callback and callers are not told.
        callbackMap.clear();
        mOkHttpClient.dispatcher().cancelAll();
    }


    @Override
    public void onFailure(Call call, IOException e) {
        MyLogUtil.d("网络请求失败");
        if (callbackMap.containsKey(call.request().tag().toString())
                && callbackMap.get(call.request().tag().toString()) != null) {
            Callback callback = callbackMap.get(call.request().tag().toString());
            // Cancelled calls are skipped because cancelTag already notified their callback.
            // Skipping also keeps the entry, which may now belong to a newer call with the same
            // code.
            if (!call.isCanceled()) {
                callbackMap.remove(call.request().tag().toString());
                callback.onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (callbackMap.containsKey(call.request().tag().toString())
                && callbackMap.get(call.request().tag().toString()) != null) {
            Callback callback = callbackMap.get(call.request().tag().toString());
            // The entry is removed before forwarding, so a later event for the same tag finds no
            // callback. The callback receives the open Response and must close it.
            callbackMap.remove(call.request().tag().toString());
            callback.onResponse(call, response);
        } else {
            // No one reads this reply, so its connection goes back to the pool here.
            response.close();
        }
    }

    /**
     * Blocking PUT through HttpURLConnection that returns the reply text, so it cannot run on
     * Android's main thread, where network calls throw NetworkOnMainThreadException.
     */
    public String put(String httpurl, String filepath) throws Exception {
        String result = "";
        Log.e("url", httpurl);
        Log.e("filepath", filepath);
        File file = new File(filepath);
        URL url = new URL(httpurl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Content-Type", "");

        conn.setConnectTimeout(30 * 1000);
        OutputStream out = new DataOutputStream(conn.getOutputStream());
        StringBuilder sb = new StringBuilder();
        byte[] data = sb.toString().getBytes();
        out.write(data);

        DataInputStream in = new DataInputStream(new FileInputStream(file));
        int bytes = 0;
        byte[] bufferOut = new byte[1024];
        // Copies the file in 1024-byte blocks until read returns -1, so a 2500-byte file goes out
        // as 1024, 1024 and 452 bytes.
        while ((bytes = in.read(bufferOut)) != -1) {
            out.write(bufferOut, 0, bytes);
        }

        in.close();
        out.flush();
        out.close();

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, so a two-line reply reads as one
                // string.
                result += line;
            }
            reader.close();
        } catch (FileNotFoundException e) {
            result = "";
        }
        return result;

    }
}
