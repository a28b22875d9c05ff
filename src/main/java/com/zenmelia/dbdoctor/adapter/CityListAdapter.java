/*
 * Binds area entries to the shared single-line selection row, showing each area name and hiding
 * the row's trailing arrow image. Each row's child views are cached in a ViewHolder stored in the
 * row's tag.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.model.AreaModel;

import java.util.ArrayList;

public class CityListAdapter extends BaseListAdapter<AreaModel> {

    public CityListAdapter(Context c, ArrayList mlist) {
        super(c, mlist, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        // A new row is inflated only when the list has no recycled view to hand back; otherwise
        // the holder saved in the tag supplies the child views without repeating the lookups.
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_select, null);
            holdView.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            holdView.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        holdView.tv_select.setText(mList.get(position).getAreaname());
        // INVISIBLE hides the arrow but keeps its space in the row layout.
        holdView.iv_more.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_select;
        private ImageView iv_more;
    }

}
