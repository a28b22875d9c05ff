/*
 * A pull moves the header's top margin, which shifts the header, the content and the footer
 * together; the resting margin is minus the header height. The interceptor decides on the first
 * move past touch slop whether a pull starts and records its direction in mPullState. onTouchEvent
 * then moves the margin by half the finger distance and, on release, either slides back or holds
 * the header or footer in view and calls the listener until a complete method restores the resting
 * margin.
 */
package com.zenmelia.dbdoctor.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局，内部包一个列表（AdapterView）或ScrollView。
 * 列表在顶部时下拉、松手超过头部高度调用OnHeaderRefreshListener；
 * 列表在底部时上拉、松手超过尾部高度调用OnFooterRefreshListener。
 * 通过改变头部的topMargin移动头部、内容和尾部。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_UP_STATE = 2;
	// 头部、尾部高度（dp）
	private static final int REFRESH_VIEW_HEIGHT = 50;

	private View mHeaderView;
	private View mFooterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mLastMotionY;
	/**
	 * Set only by isRefreshViewScroll and reset on each down and on release; it fixes the clamp
	 * direction for the whole gesture.
	 */
	private int mPullState = PULL_NONE;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Converts dp to pixels with rounding: at density 1.5, 50 * 1.5 + 0.5 = 75.5 gives 75.
		int height = (int) (REFRESH_VIEW_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);
		mHeaderViewHeight = height;
		mFooterViewHeight = height;
		mHeaderView = createRefreshView("下拉刷新");
		mFooterView = createRefreshView("上拉加载更多");
	}

	private TextView createRefreshView(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 头部放在最前，隐藏在上方
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		headerParams.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, headerParams);
		// 找到内容View
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			} else if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
		// 尾部放在最后，在内容下方显示区域之外
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				mPullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// mLastMotionY is not moved here, so both the slop check and the first
				// onTouchEvent delta are measured from the down point.
				if (isRefreshViewScroll(y - mLastMotionY)) {
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 没有子View接收按下事件时由这里接收
				mLastMotionY = y;
				mPullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastMotionY;
				// A gesture whose direction is not yet known must still pass the slop and edge
				// check before the header moves.
				if (mPullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
					break;
				}
				changingHeaderViewTopMargin(deltaY);
				// Saving y makes each later delta incremental, since changingHeaderViewTopMargin
				// adds to the current margin.
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int topMargin = getHeaderTopMargin();
				if (mPullState == PULL_DOWN_STATE) {
					// A release with the header fully shown, margin 0 or more, starts the refresh;
					// anything less slides it back out of sight.
					if (topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				} else if (mPullState == PULL_UP_STATE) {
					// The margin must sit a further footer height below the resting one: with both
					// heights 75, it needs -150, that is 150 px of upward finger travel at the
					// halved rate.
					if (-topMargin >= mHeaderViewHeight + mFooterViewHeight) {
						footerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				}
				mPullState = PULL_NONE;
				break;
		}
		return true;
	}

	/**
	 * 判断是否开始下拉或上拉，并记下方向
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				View child = mAdapterView.getChildAt(0);
				// An empty list counts as being at the top, as does a first visible row 0 whose
				// top is not above the top padding.
				if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				// Likewise at the bottom when the last adapter row is visible and its bottom sits
				// within the padded height; an empty list qualifies too.
				if (lastChild == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom())) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && (child == null
					|| child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY())) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	/**
	 * 按手指移动距离改变头部topMargin（阻力为一半）
	 */
	private void changingHeaderViewTopMargin(int deltaY) {
		// Integer halving, so a 61 px drag moves the margin 30; the clamps stop a down pull from
		// hiding past the resting margin and an up pull from revealing the header.
		int newTopMargin = getHeaderTopMargin() + deltaY / 2;
		if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		} else if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		setHeaderTopMargin(newTopMargin);
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	private void headerRefreshing() {
		// Margin 0 shows the whole header; it stays there until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		// Pushing the header a footer height further up scrolls the footer into view.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Both complete methods restore the same resting margin, so either one ends either kind of
		// refresh.
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	/**
	 * 上拉加载完成，收起尾部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
