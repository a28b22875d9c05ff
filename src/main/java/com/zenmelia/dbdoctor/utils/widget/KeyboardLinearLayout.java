/*
 * A LinearLayout that only passes its context and attributes to the superclass constructors and
 * adds no behaviour.
 */
package com.zenmelia.dbdoctor.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 聊天界面的根布局
 */
public class KeyboardLinearLayout extends LinearLayout {

	public KeyboardLinearLayout(Context context) {
		super(context);
	}

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
