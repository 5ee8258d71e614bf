/*
 * Sends one HTTP request through BaseHttpUtil and turns the outcome into a BaseModel that a
 * ProcotolCallBack receives on the activity's UI thread. request() must run first. It stores the
 * config, shows the optional progress dialog and pre-fills the shared result field with the
 * network-error text. The OkHttp callbacks onFailure and onResponse then overwrite that text or
 * keep it. onResponse passes the body to parseData when the config asks for parsing, and each
 * callback dismisses the dialog, tags the result with the request's String tag and ends with
 * onTaskFinished.
 */
package com.zendevia.gaming.net;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.R;
import com.zendevia.gaming.utils.DialogUtil;
import com.zendevia.gaming.utils.MyLogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Serves as the OkHttp Callback for its own request, so one instance holds the config and result
 * of one request at a time.
 */
public class HttpUtil implements Callback{
	
	/**
	 * Shared by every instance and created by the first constructor call that finds it null.
	 */
	protected static Gson mGson;
    protected Dialog dialog = null;
    private Activity activity;
    private ProcotolCallBack procotolCallBack;
    protected RequestConfig config;
    /**
     * request() fills this, whichever callback runs updates it, and the Runnables posted to the UI
     * thread read it afterwards.
     */
    private BaseModel result;


    public HttpUtil(Activity activity, ProcotolCallBack procotolCallBack) {
        super();
        this.activity = activity;
        this.procotolCallBack = procotolCallBack;
        if (mGson == null) {
            mGson = new Gson();
        }
    }

    /**
     * Passes false as isCancelable to the full constructor.
     */
    public HttpUtil(Activity activity, ProcotolCallBack procotolCallBack,
                                String msg) {
        this(activity, procotolCallBack, msg, false);
    }

    public HttpUtil(Activity activity, ProcotolCallBack procotolCallBack,
                                String msg, boolean isCancelable) {
        this(activity, procotolCallBack);
        dialog = DialogUtil.getProgressDialog(activity, msg, isCancelable);
    }

    /**
     * Parses the body twice. The first pass reads it as a plain BaseModel to check isSuccess(),
     * and only on success a second pass uses a parameterized type built from the config. For
     * example, cls ArrayList with element Foo gives BaseModel<ArrayList<Foo>>, cls Foo gives
     * BaseModel<Foo>, and a null cls with element Foo also gives BaseModel<ArrayList<Foo>>. When
     * both are null, or the first result failed, the first parse is returned. Gson errors
     * propagate to the caller.
     */
    public BaseModel parseData(RequestConfig config,
                              String data) throws JsonSyntaxException {
        Type t;
        BaseModel result = mGson.fromJson(data, BaseModel.class);
        if (result.isSuccess()) {
            if (config.getCls() != null) {
                // 如果方法中带有*.class
                if (config.getCls().getName()
                        .equals(ArrayList.class.getName())) {
                    t = $Gson$Types.newParameterizedTypeWithOwner(null,
                            BaseModel.class, $Gson$Types
                                    .newParameterizedTypeWithOwner(null,
                                            config.getCls(),
                                            config.getElement()));
                } else {
                    t = $Gson$Types.newParameterizedTypeWithOwner(null,
                            BaseModel.class, config.getCls());
                }
                result = mGson.fromJson(data, t);
            } else if (config.getElement() != null) {
                t = $Gson$Types.newParameterizedTypeWithOwner(null,
                        BaseModel.class,
                        $Gson$Types.newParameterizedTypeWithOwner(null,
                                ArrayList.class, config.getElement()));
                result = mGson.fromJson(data, t);

            }
        }
        return result;
    }

    public void request(RequestConfig config) {
        if (dialog != null) {
            dialog.show();
        }
        this.config = config;
        // Each request gets a fresh result, pre-set to the network-error text, so a callback that
        // leaves the message alone still reports a failure reason.
        result = new BaseModel();
        result.setMsg(
                BaseApplication.getInstance().getApplicationContext()
                        .getResources()
                        .getString(R.string.err_net));
        result.setError(
                BaseApplication.getInstance().getApplicationContext()
                        .getResources()
                        .getString(R.string.err_net));
        // Passes this object as the callback, so the outcome arrives in onFailure or onResponse.
        BaseHttpUtil.getInstance().httpRequest(config.getWebAddress(), config.getRequestCode(), config.getHeader(), config.getData(), config.getFiles(), config.getRequestdata(),config.getMethod(), this);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        dismissDialog();
        // A null exception only dismisses the dialog, and the callback is never told.
        if (e == null){
            return;
        }

        e.printStackTrace();
        // The check compares exact classes, so a subclass of SocketTimeoutException or
        // ConnectException falls through to the generic network-error text.
        if (SocketTimeoutException.class.equals(e.getClass())) {// 超时处理
            e.printStackTrace();
            result.setMsg(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_timeout));
            result.setError(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_timeout));
        } else if (ConnectException.class.equals(e.getClass())) {
            // 无法连接网络
            result.setMsg(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_unknow));
            result.setError(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_unknow));
        } else {
            result.setMsg(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_net));
            result.setError(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_net));
        }
        // The request tag must be the String request code, because any other tag type throws
        // ClassCastException here.
        result.setRequest_code((String)call.request().tag());
        if (activity != null && procotolCallBack != null) {
            // OkHttp calls back on a worker thread, so the UI callbacks are posted to the
            // activity, with onTaskFail running before onTaskFinished.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    procotolCallBack.onTaskFail(result);
                    procotolCallBack.onTaskFinished((String)call.request().tag());
                }
            });
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        dismissDialog();
        // The body can be read only once, so this one string is both parsed and later stored with
        // setResponse.
        String httpresult = response.body().string();
        MyLogUtil.i(httpresult);
        try {
            // Success depends on the parsed or pre-set result, not on the HTTP status code.
            if (config.isNeedParse()) {
                result = parseData(
                        config,httpresult);
            } else {
                // Without parsing, the pre-filled result is marked successful but keeps its
                // network-error message text.
                result.setTaskSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setMsg(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_data));
            result.setError(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_data));
        }
        result.setResponse(httpresult);
        result.setRequest_code((String)call.request().tag());
        if (activity != null && procotolCallBack != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result.isSuccess()) {
                        procotolCallBack.onTaskSuccess(result);
                    } else {
                        procotolCallBack.onTaskFail(result);
                    }
                    procotolCallBack.onTaskFinished((String)call.request().tag());
                }
            });
        }
    }

    /**
     * Nulls the field after dismissing, so repeated calls do nothing and a later request() on this
     * instance shows no dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
