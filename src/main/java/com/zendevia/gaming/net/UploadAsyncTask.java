/*
 * Uploads the files named in a RequestConfig on a background task and reports the outcome to a
 * ProcotolCallBack. doInBackground starts from a failed BaseModel that carries the network-error
 * text. It then puts each existing file to the config's web address through a new BaseHttpUtil.
 * onPostExecute tags the result with the fixed code rq_upload before calling onTaskSuccess or
 * onTaskFail.
 */
package com.zendevia.gaming.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.R;
import com.zendevia.gaming.net.task.PriorityAsyncTask;

import java.io.File;

import org.apache.http.conn.ConnectTimeoutException;

public class UploadAsyncTask extends PriorityAsyncTask<RequestConfig, Integer, BaseModel> {

    private ProcotolCallBack procotolcallback;
    protected static Gson mGson;
    private RequestConfig config;

    public UploadAsyncTask(ProcotolCallBack callBack) {
        super();
        this.procotolcallback = callBack;
        if (mGson == null) {
            mGson = new Gson();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected BaseModel doInBackground(RequestConfig... params) {
        // Starts as a failure, so an empty files map, or an error before any upload, reports the
        // network-error message.
        BaseModel result = new BaseModel();
        result.setMsg(BaseApplication.getInstance().getApplicationContext()
                .getResources()
                .getString(R.string.err_net));
        result.setTaskFail();
        try {
            BaseHttpUtil httpUtil = new BaseHttpUtil();
            // Only the first config passed to execute is used, and it replaces any value given to
            // setConfig.
            config = params[0];
            // Each file overwrites the success flag and error text, so the result reflects the
            // last file reached in the map's iteration order.
            for (String key : config.getFiles().keySet()) {
                File file = new File(config.getFiles().get(key));
                if (file.exists()) {
                    String s = httpUtil.put(config.getWebAddress(), config.getFiles().get(key));
                    // An empty reply from put counts as success, and any returned text marks the
                    // upload as failed.
                    if (TextUtils.isEmpty(s)) {
                        result.setTaskSuccess();
                        result.setError("上传成功");
                    } else {
                        result.setTaskFail();
                        result.setError("上传失败");
                    }
                } else {
                    result.setTaskFail();
                    result.setError("文件不存在");
                }
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // A failed file fails the upload, even after an earlier file went up.
            result.setTaskFail();
            result.setMsg(BaseApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_timeout));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result.setTaskFail();
            result.setError("上传失败");
        } catch (Exception e) {
            e.printStackTrace();
            result.setTaskFail();
            result.setError("上传失败");
        }
        return result;
    }


    @Override
    protected void onPostExecute(BaseModel result) {
        super.onPostExecute(result);
        // Every upload result carries this fixed request code, and only onTaskSuccess or
        // onTaskFail is invoked here.
        result.setRequest_code("rq_upload");
        if (result.isSuccess()) {
            if (procotolcallback != null) {
                procotolcallback.onTaskSuccess(result);
            }
        } else {
            if (procotolcallback != null) {
                procotolcallback.onTaskFail(result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
    }
}
