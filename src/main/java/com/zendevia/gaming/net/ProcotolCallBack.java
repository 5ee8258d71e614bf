package com.zendevia.gaming.net;

/**
 * <p><b>网络请求回调接口</b></p>
 * 在网络请求结束时回调
 */
public interface ProcotolCallBack {

    /**
     * 网络请求成功时回调，在此完成成功时的UI更新
     *
     * @param result 网络请求
     */
    void onTaskSuccess(BaseModel result);

    /**
     * 网络请求失败时回调，在此完成失败时的UI更新
     *
     * @param result 网络请求
     */
    void onTaskFail(BaseModel result);

    /**
     * 网络请求完成时回调，在此完成关闭弹框等操作
     *
     * @param requestCode 网络请求 rq_code
     */
    void onTaskFinished(String requestCode);


}
