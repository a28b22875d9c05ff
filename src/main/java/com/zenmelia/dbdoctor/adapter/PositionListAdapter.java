/*
 * Binds position entries to the shared single-line selection row, showing each entry's name with
 * the trailing arrow image hidden. Recycled rows reuse the child views cached in a ViewHolder
 * stored in the row's tag.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.model.PositionModel;

import java.util.ArrayList;

public class PositionListAdapter extends BaseListAdapter<PositionModel> {

    public PositionListAdapter(Context c, ArrayList mlist) {
        super(c, mlist, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        // A row is inflated only when there is nothing to recycle; otherwise the tag's holder
        // provides the text and arrow views directly.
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
        // INVISIBLE hides the arrow but keeps its width in the row.
        holdView.iv_more.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_select;
        private ImageView iv_more;
    }

}
