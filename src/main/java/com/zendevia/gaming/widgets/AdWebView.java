package com.zendevia.gaming.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the HTML bodies the server sends (news, VIP notes, agreements), loaded with
 * loadDataWithBaseURL.
 */
public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
        init();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Plain articles: no scroll bars.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
