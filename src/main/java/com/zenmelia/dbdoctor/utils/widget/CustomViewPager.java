/*
 * Swiping never changes the page: both touch handlers return false, so the pager neither takes nor
 * consumes a gesture and touches stay with the page contents.
 */
package com.zenmelia.dbdoctor.utils.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager，只由代码setCurrentItem切换页面（我的患者/新预约由标签切换并加载数据）
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，触摸交给页面内的列表
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 禁止左右滑动
		return false;
	}
}
