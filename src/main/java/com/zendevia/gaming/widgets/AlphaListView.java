/*
 * Lays out a full-size ListView, a 200×200 gray letter popup centered and hidden, and a Sliderbar
 * pinned to the right edge, all built in code by init. setAdapter gives the list and popup to the
 * slider, but the slider's labels are only loaded when notifyDataSetChanged or reDraw runs
 * afterwards. The slider casts the list's adapter to SectionIndexer, so the adapter passed in must
 * implement it. While the slider is touched, it shows the chosen label in the popup and scrolls
 * the list.
 */
package com.zendevia.gaming.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevia.gaming.R;

public class AlphaListView extends RelativeLayout{
    private Context context;
    private ListView mListView;
    private Sliderbar mSliderbar;
    private BaseAdapter adapter;
    private TextView mShowText;

    public AlphaListView(Context context) {
        super(context);
        init(context);
    }

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Children are added as list, popup, then slider; later children draw on top, so the popup and
     * slider overlay the list.
     */
    private void init(Context ctx) {
        this.context = ctx;
        RelativeLayout.LayoutParams lp_match = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView = new ListView(ctx);
        mListView.setLayoutParams(lp_match);
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        mListView.setVerticalScrollBarEnabled(false);
        addView(mListView);

        mShowText = new TextView(ctx);
        mShowText.setTextColor(Color.WHITE);
        mShowText.setTextSize(30);
        mShowText.setBackgroundColor(Color.GRAY);
        // Size is a fixed 200 by 200 pixels, not a dimension resource, so it does not scale with
        // screen density.
        RelativeLayout.LayoutParams lp_wrap = new RelativeLayout.LayoutParams(
                200, 200);
        lp_wrap.addRule(RelativeLayout.CENTER_IN_PARENT);
        mShowText.setLayoutParams(lp_wrap);
        mShowText.setGravity(Gravity.CENTER);
        // Stays hidden until the slider gets ACTION_DOWN, and hides again on ACTION_UP.
        mShowText.setVisibility(View.GONE);
        
        addView(mShowText);
        
    	mSliderbar = new Sliderbar(ctx);
        RelativeLayout.LayoutParams lp_bar = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.dim68), ViewGroup.LayoutParams.MATCH_PARENT);
       	lp_bar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSliderbar.setLayoutParams(lp_bar);
        addView(mSliderbar);
    }
    
    /**
     * Resets the slider's paints, label list and select color to their defaults, then reloads the
     * labels, so a color set through setSliderSelectBackColor is lost.
     */
    public void reDraw() {
    	mSliderbar.reDraw();
    }

    @ColorInt
    private static int getThemeAttrColor(Context context, @AttrRes int colorAttr) {
        TypedArray array = context.obtainStyledAttributes(null, new int[]{colorAttr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public void setSliderSelectBackColor(int color) {
    	mSliderbar.setSelectColor(color);
    }
    
    public void setSliderSelectBackRes(int resId) {
    	mSliderbar.setSelectRes(resId);
    }

    /**
     * Labels are not loaded here; call notifyDataSetChanged or reDraw after this so the slider
     * reads the adapter's sections.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        mListView.setAdapter(adapter);
        mSliderbar.setView(mListView, mShowText);
    }
    
    /**
     * The adapter field is set only by setAdapter, so calling this first throws a
     * NullPointerException. The adapter is refreshed before the slider reloads its section labels
     * from it.
     */
    public void notifyDataSetChanged() {
    	adapter.notifyDataSetChanged();
    	mSliderbar.updateData();
    }

    public ListView getListView() {
        return mListView;
    }
}
