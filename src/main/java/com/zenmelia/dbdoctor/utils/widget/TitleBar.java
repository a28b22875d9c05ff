/*
 * Wraps the title bar views in the host activity's layout. The constructor looks up the bar, the
 * title and two count text views, then shows the title text. The left and right setters look up
 * their views again on each call, fill them in and attach the given click listener. The getters
 * for tv_left, tv_right and iv_right return null until their matching setter has run.
 */
package com.zenmelia.dbdoctor.utils.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;

public class TitleBar {
	Activity act;
	RelativeLayout rl_titlebar;
	String title;
	TextView tv_title;
	TextView tv_talk_num;
	TextView tv_talk_num_two;
	TextView tv_left;
	ImageView iv_left;
	LinearLayout ll_left;
	ImageView iv_right;
	RelativeLayout rl_right;
	TextView tv_right;

	public TitleBar(Activity act, String title) {
		super();
		this.act = act;
		this.title = title;
		rl_titlebar = (RelativeLayout) act.findViewById(R.id.rl_titlebar);
		tv_title = (TextView) act.findViewById(R.id.tv_title);
		tv_talk_num = (TextView) act.findViewById(R.id.tv_talk_num);
		tv_talk_num_two = (TextView) act.findViewById(R.id.tv_talk_num_two);


		// A missing tv_title view in the layout fails here with a NullPointerException.
		tv_title.setText(title);
	}

	public TextView getTv_left() {
		return tv_left;
	}

	public TextView getTv_right() {
		return tv_right;
	}

	public ImageView getIv_right() {
		return iv_right;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public TextView getTv_talk_num() {
		return tv_talk_num;
	}

	/**
	 * Only the stored reference changes. The view shown on screen is not touched.
	 */
	public void setTv_talk_num(TextView tv_talk_num) {
		this.tv_talk_num = tv_talk_num;
	}
	public TextView getTv_talk_num_two() {
		return tv_talk_num_two;
	}

	public void setTv_talk_num_two(TextView tv_talk_num_two) {
		this.tv_talk_num_two = tv_talk_num_two;
	}
	public RelativeLayout getRl_titlebar() {
		return rl_titlebar;
	}

	/**
	 * The listener goes on the enclosing ll_left container rather than the image, so the whole
	 * container is the click target. The image itself gets no listener.
	 */
	public void setIv_left(int resId, View.OnClickListener listener) {
		ll_left = (LinearLayout) act.findViewById(R.id.ll_left);
		iv_left = (ImageView) act.findViewById(R.id.iv_left);
		iv_left.setImageResource(resId);
		ll_left.setOnClickListener(listener);
	}

	/**
	 * Hides the left image so this text takes its place. Calling setIv_left afterwards does not
	 * make the image visible again.
	 */
	public void setTv_left(String str, View.OnClickListener listener) {
		iv_left = (ImageView) act.findViewById(R.id.iv_left);
		iv_left.setVisibility(View.GONE);
		tv_left = (TextView) act.findViewById(R.id.tv_left);
		tv_left.setText(str);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(listener);
	}

	public void setTv_right(String str, View.OnClickListener listener) {
		tv_right = (TextView) act.findViewById(R.id.tv_right);
		tv_right.setText(str);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(listener);
	}

	/**
	 * Like setIv_left, the click target is the rl_right container, not the image. Neither view's
	 * visibility is changed here.
	 */
	public void setIv_right(int resId, View.OnClickListener listener) {
		rl_right = (RelativeLayout) act.findViewById(R.id.rl_right);
		iv_right = (ImageView) act.findViewById(R.id.iv_right);
		iv_right.setImageResource(resId);
		rl_right.setOnClickListener(listener);
	}

}
