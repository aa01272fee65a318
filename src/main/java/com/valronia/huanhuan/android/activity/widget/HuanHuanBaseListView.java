package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import unnamed.AppUtils;
import unnamed.ListRecycleListener;

/**
 * ListView that gives up the cache references of the rows it moves to its scrap heap, and frees
 * its rows when the screen is recycled (AppUtils.recycleView calls release).
 */
public class HuanHuanBaseListView extends ListView {

	public HuanHuanBaseListView(Context context) {
		super(context);
		setRecyclerListener(new ListRecycleListener(this));
	}

	public HuanHuanBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRecyclerListener(new ListRecycleListener(this));
	}

	public HuanHuanBaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRecyclerListener(new ListRecycleListener(this));
	}

	/**
	 * A scrapped row is not shown until it is bound again, which sets its images anew.
	 */
	public static void recycleView(HuanHuanBaseListView list, View view) {
		list.releaseImages(view);
	}

	private void releaseImages(View view) {
		if (view instanceof HuanHuanBaseImageView) {
			((HuanHuanBaseImageView) view).releaseImageKey();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseImages(group.getChildAt(i));
			}
		}
	}

	public void release() {
		setRecyclerListener(null);
		for (int i = 0; i < getChildCount(); i++) {
			releaseImages(getChildAt(i));
			AppUtils.recycleView(getChildAt(i));
		}
	}
}
