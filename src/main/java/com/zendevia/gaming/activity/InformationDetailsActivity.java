/*
 * Shows one news article: getIntentData reads type and id from the "data" map extra, initViews
 * asks for race news or general news by that id, and onTaskSuccess passes the returned NewsObj to
 * loadData. loadData sets the share icon and renders the article's HTML in the web view, so
 * findIds must have run before a response arrives.
 */
package com.zendevia.gaming.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendevia.gaming.R;
import com.zendevia.gaming.bill.ProtocolBill;
import com.zendevia.gaming.model.NewsObj;
import com.zendevia.gaming.net.BaseModel;
import com.zendevia.gaming.widgets.AdWebView;

import java.util.HashMap;

/**
 * 
 * @category 资讯详情
 * 
 */
public class InformationDetailsActivity extends BaseProtocolActivity {
	private AdWebView wv_web;
	private NewsObj obj;
	/**
	 * Defaults stay "" when the extra or a key is missing; an empty type then selects general
	 * news.
	 */
	private String id = "";
	private String type = "";

	public InformationDetailsActivity() {
		super(R.layout.act_information_details);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		if (null != map) {
			if (null != map.get("type")) {
				type = map.get("type");
			}
			if (null != map.get("id")) {
				id = map.get("id");
			}
		}
	}

	@Override
	public void findIds() {
		wv_web = (AdWebView) findViewById(R.id.wv_web);

	}

	@Override
	public void initViews() {
		initTitle("资讯详情");
		// Only "race" picks gamesNewsInfo; any other value, including "", uses newsInfo.
		if ("race".equals(type)) {
			ProtocolBill.getInstance().gamesNewsInfo(this, this, id, true);
		} else {
			ProtocolBill.getInstance().newsInfo(this, this, id, true);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (null != obj) {
			// The share icon appears only when both the share URL and share text are non-empty;
			// otherwise it is hidden.
			if (!TextUtils.isEmpty(obj.getShareurl())
					&& !TextUtils.isEmpty(obj.getSharecontent())) {
				mTitle.setRightIcon(R.drawable.ic_share,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (null != obj) {
									showShare(obj.getTitle(), obj.getShareurl(), obj.getSharecontent());
								}
							}
						});
			} else {
				mTitle.hideRightIcon();
			}

			String htmlData = obj.getContent();
			// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends up as the text "&lt;"
			// rather than "<".
			htmlData = htmlData.replaceAll("&quot;", "\"");
			htmlData = htmlData.replaceAll("&lt;", "<");
			htmlData = htmlData.replaceAll("&gt;", ">");
			htmlData = htmlData.replaceAll("&amp;", "&");
			htmlData = htmlData.replaceAll("&apos;", "'");
			htmlData = htmlData.replaceAll("&nbsp;", " ");
			// Literal replace of every occurrence, e.g. "<img src=a>" becomes "<img width="100%"
			// src=a>", so images scale to the view's width.
			htmlData = htmlData.replace("<img", "<img width=\"100%\"");
			WebSettings settings = wv_web.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			// The page comes from the string with an empty base URL and no history URL, decoded as
			// UTF-8.
			wv_web.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
			wv_web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {

				}
			});
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Both detail responses render the same way; other request codes are ignored.
		if ("rq_news_info".equals(result.getRequest_code())
				|| "rq_race_news_info".equals(result.getRequest_code())) {
			obj = (NewsObj) result.getResult();
			loadData();
		}
	}

}
