/*
 * Binds province entries to the shared single-line selection row, showing each area name, with a
 * ViewHolder in the row's tag so that recycled rows skip findViewById.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.model.AreaModel;

import java.util.ArrayList;

public class ProvinceListAdapter extends BaseListAdapter<AreaModel> {

    public ProvinceListAdapter(Context c, ArrayList mlist) {
        super(c, mlist, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_select, null);
            holdView.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        // The arrow view is never looked up or changed here, so it keeps the visibility that the
        // selection layout gives it.
        holdView.tv_select.setText(mList.get(position).getAreaname());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_select;
    }

}
