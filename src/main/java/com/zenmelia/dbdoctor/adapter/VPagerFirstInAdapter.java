/*
 * Supplies a two-page image pager. Page 0 shows loading_1. Page 1 shows loading_2, and when tapped
 * it calls the listener set by setOnEnterListener with a null first argument and position 1. Each
 * page is a full-size ImageView built when the page is instantiated, added to the container then
 * and removed on destroy. The view itself is returned as the page key, which is why
 * isViewFromObject compares by identity.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.dbdoctor.R;

/**
 * 开机启动页面adapter
 * 
 */
public class VPagerFirstInAdapter extends PagerAdapter {
	private Context mContext;
	private OnCustomListener listener;

	public VPagerFirstInAdapter(Context mContext) {
		super();
		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v;

		if (position == 0) {
			v = CreateImageView(R.drawable.loading_1);
		} else {
			v = CreateImageView(R.drawable.loading_2);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						// The listener is read at tap time, so one set after this page was built
						// still receives the call.
						listener.onCustomerListener(null, position);
					}
				}
			});
		}
		container.addView(v);
		return v;
	}

	public void setOnEnterListener(OnCustomListener l) {
		listener = l;
	}

	private ImageView CreateImageView(int resId) {
		ImageView imageView = new ImageView(this.mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(resId);
		return imageView;
	}

}
