/*
 * Binds hospital entries to the shared single-line selection row, showing each hospital name and
 * hiding the trailing arrow image. Rows are recycled, with their child views cached in a
 * ViewHolder kept in the row's tag.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.model.HospitalModel;

import java.util.ArrayList;

public class HospitalListAdapter extends BaseListAdapter<HospitalModel> {

    public HospitalListAdapter(Context c, ArrayList mlist) {
        super(c, mlist, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        // A row is inflated only when no recycled view is offered; recycled rows reuse the holder
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_select, null);
            holdView.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            holdView.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        holdView.tv_select.setText(mList.get(position).getName());
        // INVISIBLE hides the arrow but leaves its space in place.
        holdView.iv_more.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_select;
        private ImageView iv_more;
    }

}
