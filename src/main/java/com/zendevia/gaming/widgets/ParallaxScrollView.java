package com.zendevia.gaming.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose top image stretches while the list is pulled down past its top, up to
 * "bounds" times its own height, and springs back when the finger lifts.
 */
public class ParallaxScrollView extends ScrollView {
    private ImageView mImageView;
    private double mBounds = 1;
    private int mImageHeight = -1;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        mImageHeight = -1;
    }

    /**
     * @param bounds the largest stretched height as a multiple of the image's own height (1.5 =
     *               half as tall again); values below 1 mean no stretch
     */
    public void setViewsBounds(double bounds) {
        mBounds = bounds < 1 ? 1 : bounds;
        // Picks up the laid-out height if it is known by now; otherwise on the first pull.
        if (mImageView != null && mImageView.getHeight() > 0 && mImageHeight <= 0) {
            mImageHeight = mImageView.getHeight();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        if (mImageView != null && isTouchEvent) {
            if (mImageHeight <= 0) {
                mImageHeight = mImageView.getHeight();
            }
            int height = mImageView.getHeight();
            if (mImageHeight > 0) {
                if (deltaY < 0 && scrollY == 0) {
                    // Pulled down at the top: stretch, at most bounds times the image height.
                    int stretched = Math.min((int) (mImageHeight * mBounds), height - deltaY / 2);
                    if (stretched != height) {
                        setImageHeight(stretched);
                        return true;
                    }
                } else if (deltaY > 0 && height > mImageHeight) {
                    // Pushed back up: shrink the image first, then scroll.
                    setImageHeight(Math.max(mImageHeight, height - deltaY));
                    return true;
                }
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mImageView != null && mImageHeight > 0 && mImageView.getHeight() > mImageHeight) {
            springBack();
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.height = height;
        mImageView.setLayoutParams(lp);
    }
}
