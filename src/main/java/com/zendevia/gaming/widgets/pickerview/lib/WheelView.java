/*
 * Draws a vertical wheel of adapter items as rows itemHeight px tall, with offset as its only
 * scroll state. A drag moves offset directly through the GestureDetector. A fling, a tap or a
 * released drag instead gives the Scroller a target, and scrollTask steps offset along it on the
 * main looper every 16 ms. When the Scroller ends, settle() rounds offset to a row, wraps or
 * clamps it into the adapter, rebases offset onto that row and fires the listener. In loop mode
 * offset may run past either end, and onDraw and settle wrap row numbers with a non-negative
 * modulo.
 */
package com.zendevia.gaming.widgets.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.zendevia.gaming.widgets.pickerview.adapter.WheelAdapter;
import com.zendevia.gaming.widgets.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮选择器: shows the adapter's items (String.valueOf(item)) in rows, the selected one in the
 * middle. Drag, fling or tap a row to move; when the wheel comes to rest on a row, that row becomes
 * the current item, the stop flag is set and OnItemSelectedListener.onItemSelected(index) is called.
 * While a finger or an animation moves the wheel, isStop() is false.
 */
public class WheelView extends View {
    /** 可见行数（奇数，中间一行为选中项） */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = true;
    private boolean isStop = true;
    private int selectedItem;

    /** Scroll position in px: row i is in the middle when offset == i * itemHeight. */
    private float offset;
    private float itemHeight;

    private Paint paintCenter, paintOuter, paintLine;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Runs scrollTask on the main looper, the thread that also delivers touches and draws.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One animation frame: copies the scroller's current Y into offset and reposts itself after 16
     * ms. Once the scroller is done it takes the exact final Y and settles, so every fling or
     * scrollTo not cut short by stopScrolling ends in one onItemSelected call.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                handler.postDelayed(this, 16);
            } else {
                offset = scroller.getFinalY();
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        // A row is 2.2 text heights. At 18 sp with a scale of 2 the text is 36 px and a row is
        // 79.2 px, so the 7 visible rows need about 554 px.
        itemHeight = textSize * 2.2f;

        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(Color.parseColor("#333333"));
        paintOuter = new Paint(paintCenter);
        paintOuter.setColor(Color.parseColor("#AAAAAA"));
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine.setColor(Color.parseColor("#DDDDDD"));
        paintLine.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch cancels any running animation without settling, and the wheel counts
                // as moving until the next settle().
                stopScrolling();
                isStop = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old finger Y minus the new one, so dragging up raises offset
                // and brings later rows to the middle. Outside loop mode the drag stops at the
                // first and last rows.
                offset = clamp(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In loop mode the fling gets half the int range each way; otherwise it must end
                // between row 0 and the last row.
                int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = isLoop ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                // velocityY is negated because offset grows as the content moves up. The end point
                // is then rounded to a row: with 79.2 px rows, an end at 500 px is round(6.31) =
                // 6, so 475 px.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                // End the fling exactly on a row.
                scroller.setFinalY((int) clamp(Math.round(scroller.getFinalY() / itemHeight) * itemHeight));
                handler.post(scrollTask);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on a row above or below the middle brings that row to the middle.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                // On a 554 px view a tap at y = 100 gives round(-177 / 79.2) = -2, so the row two
                // above the middle comes in. A tap on the middle row gives 0, which re-settles on
                // the current row and calls the listener again.
                scrollTo(Math.round(offset / itemHeight) + rows);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopScrolling();
        // Re-applies the stored index against the new item count, clamping it into range and
        // resetting offset.
        setCurrentItem(selectedItem);
        requestLayout();
    }

    /**
     * Whether the wheel goes round (after the last row comes the first).
     */
    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        // Leaving loop mode pulls an offset that had run past either end back to the first or last
        // row; selectedItem is left as it was.
        offset = clamp(offset);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Puts the row in the middle at once; the listener is not called.
     */
    public void setCurrentItem(int index) {
        stopScrolling();
        int count = getCount();
        if (count == 0) {
            // With no items the index is only stored, with negatives made 0, so that setAdapter
            // can apply it later.
            selectedItem = Math.max(0, index);
            offset = 0;
        } else {
            selectedItem = Math.max(0, Math.min(count - 1, index));
            offset = selectedItem * itemHeight;
        }
        invalidate();
    }

    /**
     * The row last come to rest in the middle.
     */
    public int getCurrentItem() {
        return selectedItem;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public boolean isStop() {
        return isStop;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float maxOffset() {
        // The offset of the last row, which is 0 for an empty or one-item adapter.
        return Math.max(0, getCount() - 1) * itemHeight;
    }

    private float clamp(float value) {
        if (isLoop) {
            return value;
        }
        return Math.max(0, Math.min(maxOffset(), value));
    }

    /**
     * Drops both the queued frame and the scroller, so no settle() follows unless the caller
     * starts a new animation.
     */
    private void stopScrolling() {
        handler.removeCallbacks(scrollTask);
        scroller.forceFinished(true);
    }

    /**
     * Animates to row (unbounded when cyclic) and then settles there.
     */
    private void scrollTo(int row) {
        stopScrolling();
        // The target is the row's offset, clamped outside loop mode, reached in 250 ms from the
        // current offset.
        int target = (int) clamp(row * itemHeight);
        scroller.startScroll(0, (int) offset, 0, target - (int) offset, 250);
        handler.post(scrollTask);
    }

    /**
     * Snaps to the nearest row, makes it the current item and reports it.
     */
    private void settle() {
        int count = getCount();
        if (count == 0) {
            isStop = true;
            return;
        }
        int row = Math.round(offset / itemHeight);
        // With 5 items in loop mode, offset -79.2 rounds to row -1, and ((-1 % 5) + 5) % 5 = 4,
        // the last item. Outside loop mode the row is clamped instead.
        selectedItem = ((row % count) + count) % count;
        if (!isLoop) {
            selectedItem = Math.max(0, Math.min(count - 1, row));
        }
        // Rebasing offset onto the chosen row keeps it within one lap in loop mode and makes it
        // match selectedItem exactly.
        offset = selectedItem * itemHeight;
        isStop = true;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches get the default View handling and the wheel does not move.
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Asks a parent such as a ScrollView not to take over the gesture once the finger is down
        // here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On release the detector reports handled only if onSingleTapUp or onFling ran, and each
        // of those has already started its own animation. Any other release or cancel still needs
        // one.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // A drag without a fling: ease to the nearest row.
            scrollTo(Math.round(offset / itemHeight));
        }
        // Always consumes the event so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits VISIBLE_ITEMS rows plus padding and the width asks for the full screen
        // width; resolveSize lets the parent's spec cap either.
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int width = getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        if (count == 0) {
            return;
        }
        int middle = Math.round(offset / itemHeight);
        // half is 4, so 9 rows are drawn: the 7 visible ones and one more at each edge that shows
        // while the wheel is between rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int row = middle - half; row <= middle + half; row++) {
            int index = row;
            if (isLoop) {
                index = ((row % count) + count) % count;
            } else if (row < 0 || row >= count) {
                continue;
            }
            // With offset 79.2 and 79.2 px rows, row 1 lands on centerY and row 0 one row above
            // it.
            float y = centerY + row * itemHeight - offset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            // ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, baseline, paint);
        }
    }
}
