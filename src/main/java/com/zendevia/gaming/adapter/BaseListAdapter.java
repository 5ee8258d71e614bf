/*
 * Base for ListView/GridView adapters backed by an ArrayList, with a path for refreshing one row.
 * updateItemData asks the subclass hook getUpdateItem for the item's index, replaces the item in
 * the list and posts the index through a Handler. The handler checks the attached view's first
 * visible position and then calls the subclass hook upDateList. A subclass that overrides neither
 * hook gets only count and item lookup.
 */
package com.zendevia.gaming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Adapter基类
 */
public abstract class BaseListAdapter<T extends Object> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected OnCustomListener listener;
	protected ListView mListView;
	protected GridView mGridView;

	public BaseListAdapter(Context mContext, ArrayList<T> list){
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList=list;
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to a view before any data
		// exists.
		return mList==null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<T> getData() {
		return mList;
	}

   public void setOnCustomListener(OnCustomListener listener){
	   this.listener=listener;
   }

	/**
	 * Needed for single-row refresh: with no ListView or GridView attached, updateItem drops the
	 * posted index.
	 */
	public void setmListView(ListView listView){
		mListView=listView;
	}

	/**
	 * 需要重写此方法获取到要更新的是哪一项
	 * @return 返回此项的索引,没有就返回-1
	 */
	protected int getUpdateItem(T t){
		return -1;
	}

	/**
	 * Replaces the item at the index from getUpdateItem and posts the refresh through handler, so
	 * upDateList runs on the thread that created the adapter. Does nothing when the index is -1.
	 */
	public void updateItemData(T t){
		Message message=Message.obtain();
		int index=getUpdateItem(t);
		if(index==-1)
			return;
		message.arg1=index;
		mList.set(index,t);
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			int index=msg.arg1;
			updateItem(index);
		};
	};

	/**
	 * Rows above the first visible position are off screen and are skipped. upDateList gets both
	 * numbers, and index minus first is the row's offset among the visible children: index 7 with
	 * first 5 gives 2.
	 */
	private void updateItem(int index){
		if(mListView==null&&mGridView==null)
			return;
		int first=-1;
		if(mListView!=null)
			first=mListView.getFirstVisiblePosition();
		else if(mGridView!=null)
			first=mGridView.getFirstVisiblePosition();
		Log.i("first",""+first);
		if(first==-1)
			return;
		if(index<first)
			return;
		upDateList(index,first);
	}

	/**
	 * Empty by default, so updateItemData has no visible effect unless a subclass overrides this.
	 */
	protected void upDateList(int index,int first){

	}
}
