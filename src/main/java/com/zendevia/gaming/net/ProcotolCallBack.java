package com.zendevia.gaming.net;

/**
 * <p><b>网络请求回调接口</b></p>
 * 在网络请求结束时回调
 */
public interface ProcotolCallBack {

    /**
     * 网络请求成功时回调，在此完成成功时的UI更新
     *
     * @param action 网络请求
     */
    void onTaskSuccess(BaseModel action);

    /**
     * 网络请求失败时回调，在此完成失败时的UI更新
     *
     * @param action 网络请求
     */
    void onTaskFail(BaseModel action);

    /**
     * 网络请求完成时回调，在此完成关闭弹框等操作
     *
     * @param action 网络请求 rq_code
     */
    void onTaskFinished(String action);


}
