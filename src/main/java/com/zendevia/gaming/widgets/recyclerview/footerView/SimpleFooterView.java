/*
 * Shows one centred line of footer text and replaces it for each paging state reported through the
 * FooterViewListener callbacks. It starts in the loading state. When a callback is given a null
 * message, it shows a built-in default text instead.
 */
package com.zendevia.gaming.widgets.recyclerview.footerView;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Load-more footer built in code: one centred line of text telling the paging state.
 */
public class SimpleFooterView extends FrameLayout implements FooterViewListener {
    private TextView tv_msg;

    public SimpleFooterView(Activity activity) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp of vertical padding around 13 sp text, converted to pixels for this screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tv_msg = new TextView(activity);
        tv_msg.setGravity(Gravity.CENTER);
        tv_msg.setPadding(0, padding, 0, padding);
        tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv_msg.setTextColor(Color.parseColor("#999999"));
        addView(tv_msg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A new footer reads as loading until it is told otherwise.
        onLoadingMore();
    }

    @Override
    public void onLoadingMore() {
        tv_msg.setText("加载中...");
    }

    @Override
    public void onNoMore(CharSequence msg) {
        tv_msg.setText(msg == null ? "没有更多了" : msg);
    }

    @Override
    public void onError(CharSequence msg) {
        tv_msg.setText(msg == null ? "加载失败" : msg);
    }

    @Override
    public void onNetChange(boolean netAvailable) {
        // Coming back online returns to the loading text; going offline replaces whatever was
        // shown.
        if (netAvailable) {
            onLoadingMore();
        } else {
            tv_msg.setText("网络不可用");
        }
    }

}
