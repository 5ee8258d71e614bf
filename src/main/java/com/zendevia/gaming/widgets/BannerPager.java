package com.zendevia.gaming.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner ViewPager (its adapter is an AdPageAdapter): reports the selected page to a BannerSelectListener, can show one dot per page
 * in an oval layout, and turns the pages automatically after startScroll.
 */
public class BannerPager extends ViewPager {
    /** 自动翻页间隔 */
    private static final long SCROLL_DELAY = 3000;

    private BannerSelectListener listener;
    private LinearLayout ovalLayout;
    private int count;
    private int ovalResId = -1;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private boolean scrolling;
    private boolean touching;

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            if (mActivity != null && mActivity.isFinishing()) {
                stopScroll();
                return;
            }
            int size = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 0 && count < size) {
                size = count;
            }
            if (size > 1 && !touching) {
                setCurrentItem((getCurrentItem() + 1) % size, true);
            }
            handler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showOval(position);
                if (listener != null) {
                    listener.onBannerSelectListener(position);
                }
            }
        });
    }

    public void setListener(BannerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param ovalLayout where the page dots go; null keeps only the page count
     * @param count      number of pages (auto-turning cycles through these)
     * @param ovalResId  dot drawable (a selector, selected = current page); -1 draws plain dots
     */
    public void setOvalLayout(Context context, LinearLayout ovalLayout, int count, int ovalResId) {
        this.ovalLayout = ovalLayout;
        this.count = count;
        this.ovalResId = ovalResId;
        if (ovalLayout == null) {
            return;
        }
        ovalLayout.removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            if (ovalResId > 0) {
                dot.setBackgroundResource(ovalResId);
            }
            ovalLayout.addView(dot, lp);
        }
        showOval(getCurrentItem());
    }

    private void showOval(int position) {
        if (ovalLayout == null) {
            return;
        }
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            View dot = ovalLayout.getChildAt(i);
            dot.setSelected(i == position);
            if (ovalResId <= 0) {
                GradientDrawable oval = new GradientDrawable();
                oval.setShape(GradientDrawable.OVAL);
                oval.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
                dot.setBackground(oval);
            }
        }
    }

    /**
     * Turns to the next page every few seconds (after the last comes the first) until stopScroll.
     */
    public void startScroll(Activity activity) {
        mActivity = activity;
        handler.removeCallbacks(scrollTask);
        scrolling = true;
        handler.postDelayed(scrollTask, SCROLL_DELAY);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic turn while a finger is on the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A banner scrolled back into view (list header) resumes turning.
        if (scrolling) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, SCROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps "scrolling" so onAttachedToWindow can resume; only the pending turn is dropped.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
