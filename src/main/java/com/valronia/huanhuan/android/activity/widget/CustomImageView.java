package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A member photo in a conference comment row. It carries the member it shows, which the click
 * handler opens.
 */
public class CustomImageView extends HuanHuanBaseImageView {
	public String userId;
	public String userName;
	public int userType;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
