/*
 * Pager adapter over a fixed list of already built page views. Each page's key object is the view
 * itself. It is attached to the pager when instantiated and detached when destroyed, so a view is
 * never added to the container twice.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 我的患者页面的两页（我的患者、新预约）adapter
 */
public class PatientAppointAdapter extends PagerAdapter {

    private List<View> mList;

    /**
     * @param list 各页的View
     * @param type 调用方传0，此处不用
     */
    public PatientAppointAdapter(List<View> list, Context context, int type) {
        super();
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Must detach here, because the same View is added again the next time this page is
        // instantiated and a view may have only one parent.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mList.get(position);
        container.addView(v);
        return v;
    }
}
