/*
 * Side index bar that draws its adapter's sections as a column of labels and turns a vertical
 * touch into a jump in its list. setView must supply the ListView and popup TextView before
 * updateData or any touch, since both use them without null checks. updateData reads the sections
 * into mIndexList, and onDraw and onTouchEvent both split the same band into equal slots per
 * label: the height minus dim180, starting dim100 from the top.
 */
package com.zendevia.gaming.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendevia.gaming.R;

import java.util.ArrayList;

public class Sliderbar extends View {

	private Paint paint;
	private int selectColor;
	private int selectRes = -1;
	private ArrayList<String> mIndexList;
	private SectionIndexer mSectionIndexer;
	private ListView mListView;
	private TextView mShowCapital;

	private Paint bg_paint;
	private Context mContext;
	
	public Sliderbar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void reDraw() {
		init();
		updateData();
	}
	
	/**
	 * Replaces mIndexList with a new empty list, so no labels draw until updateData runs again.
	 */
	private void init() {
		paint = new Paint();
		paint.setColor(Color.parseColor("#707070"));
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dim29));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		selectColor = Color.LTGRAY;

		mIndexList = new ArrayList<>();
		
		bg_paint = new Paint();
		bg_paint.setColor(Color.parseColor("#ffffff"));
		bg_paint.setStyle(Paint.Style.FILL);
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
	
	public void setSelectColor(int colr) {
		selectColor = colr;
	}

	public void setSelectRes(int res) {
		selectRes = res;
	}

	public void setView(ListView lv, TextView capital) {
		mListView = lv;
		mShowCapital = capital;
	}

	/**
	 * 当listView数据数据集改变之后调用
	 */
	public void updateData() {
		// A null adapter leaves the label list empty; an adapter that is not a SectionIndexer
		// throws ClassCastException. If getSections returns null, the list stays empty and no
		// redraw is requested.
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		if (mSectionIndexer != null) {
			Object[] sectionsArr = mSectionIndexer.getSections();
			if (sectionsArr != null) {
				for (int i = 0; i < sectionsArr.length; i++)
					mIndexList.add(sectionsArr[i].toString());
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//绘制容器宽的中心
		float widthCenter = getMeasuredWidth() / 2;
		//绘制每个字母的所占的Y
		if (mIndexList != null && !mIndexList.isEmpty()) {
			// The operands are ints, so the slot height is truncated before it becomes a float;
			// for example, 530 px available and 26 labels gives 20, not 20.38.
			float height = (getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.dim180)) / mIndexList.size();
			int v_offset = getResources().getDimensionPixelOffset(R.dimen.dim100);
			canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), bg_paint);
			for (int i = 0; i < mIndexList.size(); i++) {
				//计算每次绘制每个字母的Y，每次累加一个height
				float y = height * i + height * 0.9f + v_offset;
				canvas.drawText(String.valueOf(mIndexList.get(i)), widthCenter, y, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true whenever labels exist keeps this view receiving the rest of the gesture's
		// MOVE and UP events; with no labels it returns false.
		super.onTouchEvent(event);
		boolean touch = true;
		if (mIndexList != null && !mIndexList.isEmpty()) {
			//Y轴按下的程度
			float y = event.getY() - getResources().getDimensionPixelOffset(R.dimen.dim100);
			int location = 0;
			//计算出按下的字母的位置（从哪个字母开始）
			location = (int) (mIndexList.size() * y / (getMeasuredHeight() - getResources().getDimensionPixelOffset(R.dimen.dim180)));
			if (location >= mIndexList.size())
				location = mIndexList.size() - 1;
			if (location < 0)
				location = 0;
			//推算出相对应的Item的位置
			switch (event.getAction()) {
				//ActionDown触屏
				case MotionEvent.ACTION_DOWN:
					// No break here, so a press also runs the MOVE branch and jumps right away.
					setBackgroundColor(Color.TRANSPARENT);
					mShowCapital.setVisibility(VISIBLE);
					//ActionMove可以模拟下滑
				case MotionEvent.ACTION_MOVE:
					mShowCapital.setText(String.valueOf(mIndexList.get(location)));
					if (mSectionIndexer == null)
						mSectionIndexer = (SectionIndexer) mListView.getAdapter();
					//通过字母去获取对应的Item第一个位置index
					int position = mSectionIndexer.getPositionForSection(mIndexList.get(location).charAt(0));
					// When no item matches, the event is consumed without scrolling the list.
					if (position == -1)
						return true;
					else 
						mListView.setSelection(position);
					break;
				//ActionUp松开
				case MotionEvent.ACTION_UP:
					setBackgroundColor(Color.TRANSPARENT);
					mShowCapital.setVisibility(GONE);
					break;
			}
		} else {
			touch = false;
		}
		return touch;
	}
}
