package com.zendevia.gaming.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner ViewPager (its adapter is an AdPageAdapter): reports the selected page to a BannerSelectListener
 * and turns the pages automatically after startScroll.
 */
public class BannerPager extends ViewPager {
    /** 自动翻页间隔 */
    private static final long SCROLL_DELAY = 3000;

    private BannerSelectListener listener;
    private int count;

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
     * @param ovalLayout where page dots would go; the app passes none, so only the count is kept
     * @param count      number of pages (auto-turning cycles through these)
     */
    public void setOvalLayout(Context context, LinearLayout ovalLayout, int count, int ovalResId) {
        this.count = count;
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
