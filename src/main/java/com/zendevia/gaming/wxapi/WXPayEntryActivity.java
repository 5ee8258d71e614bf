/*
 * Passes the incoming WeChat SDK intent to BaseApplication.api with this activity as the handler.
 * A pay response is re-sent as a synchronous local broadcast carrying errCode, and the activity
 * then finishes. An intent the SDK does not handle closes the activity at once.
 */
package com.zendevia.gaming.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zendevia.gaming.BaseApplication;

/**
 * 微信支付结果回调页：微信把结果发到这里，再转给等待中的 PayActivity（本地广播），随后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** PayActivity 监听的广播 */
    public static final String ACTION_PAY_RESULT = "com.zendevia.gaming.action.WX_PAY_RESULT";
    /** 微信的 errCode：0 成功，-2 取消，其他失败 */
    public static final String EXTRA_ERR_CODE = "errCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest intent when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    /**
     * 不是微信发来的 Intent 时直接关闭
     */
    private void handle(Intent intent) {
        if (!BaseApplication.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, but any response closes the page.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(ACTION_PAY_RESULT);
            intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
            // 同步分发，PayActivity 立即得到结果
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
        }
        finish();
    }
}
