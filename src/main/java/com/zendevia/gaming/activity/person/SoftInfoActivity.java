/*
 * Shows one piece of soft info as HTML in a web view, with a title chosen by the type passed in.
 * The type and content arrive in a "data" map from the intent. When content is empty, the screen
 * requests it with getSoftInfo for that type. The reply's content then goes through the same
 * loadData path as content passed in.
 */
package com.zendevia.gaming.activity.person;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendevia.gaming.R;
import com.zendevia.gaming.activity.BaseProtocolActivity;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.SoftInfoObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.AdWebView;
import com.zendevia.gaming.widgets.qr.utils.TextUtil;

import java.util.HashMap;

//软件信息
public class SoftInfoActivity extends BaseProtocolActivity {
    private AdWebView wv_web;
    private String content="";
    private String type="";

    public SoftInfoActivity() {
        super(R.layout.act_information_details);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // A missing map or missing keys leave type and content as empty strings, so absent content
        // starts a fetch and an unknown type leaves the title blank.
        HashMap<String,String> map= (HashMap<String, String>) getIntent().getSerializableExtra("data");
        if (map!=null){
            if (map.get("type")!=null){
                type=map.get("type");
            }
            if (map.get("content")!=null){
                content=map.get("content");
            }
        }
    }

    @Override
    public void findIds() {
        wv_web = (AdWebView) findViewById(R.id.wv_web);
    }

    @Override
    public void initViews() {
        initTitle("");
        
        // Types outside "1" to "5" keep the empty title set just above.
        switch (type){
            case "1":
                mTitle.setTitle("关于我们");
                break;
            case "2":
                mTitle.setTitle("用户协议");
                break;
            case "3":
                mTitle.setTitle("会员充值");
                break;
            case "4":
            case "5":
                mTitle.setTitle("说明");
                break;
        }
        
        // Content passed in is shown straight away, with no request.
        if (TextUtil.isEmpty(content)){
            ProtocolBill.getInstance().getSoftInfo(this,this,type,true);
        }else {
            loadData();
        }
    }

    private void loadData() {
        // This check also covers a reply whose content is empty, which leaves the web view as it
        // was.
        if (!TextUtil.isEmpty(content)) {
            String htmlData = content;

            // "&amp;" is decoded after the others, so "&amp;lt;" ends as the text "&lt;", which
            // renders as a literal "<" rather than starting a tag.
            htmlData = htmlData.replaceAll("&quot;", "\"");
            htmlData = htmlData.replaceAll("&lt;", "<");
            htmlData = htmlData.replaceAll("&gt;", ">");
            htmlData = htmlData.replaceAll("&amp;", "&");
            htmlData = htmlData.replaceAll("&apos;", "\'");
            htmlData = htmlData.replaceAll("&nbsp;", " ");
            // Every image tag gains width="100%", including tags produced by decoding "&lt;img"
            // just above.
            htmlData = htmlData.replace("<img", "<img width=\"100%\"");

            wv_web.getSettings().setDefaultTextEncodingName("UTF-8");
            // The base URL and history URL are empty, so the page is built only from htmlData.
            wv_web.loadDataWithBaseURL("", htmlData, "text/html",
                    "UTF-8", "");
            wv_web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                }
            });
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // contains matches any rq_get_soft_info code, whatever type suffix it ends with.
        if (result.getRequest_code().contains("rq_get_soft_info")){
            SoftInfoObj obj= (SoftInfoObj) result.getResult();
            content=obj.getContent();
            loadData();
        }
    }
}
