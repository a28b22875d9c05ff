/*
 * Lists the doctor's patients as rows with name, area and avatar, and inserts section headers and
 * dividers by comparing each row's bind flag with its neighbours. Each call to getView reads the
 * previous and next items in the list, so the header and divider layout depends on the order of
 * the items. The last row may also show an extra closing block when its flag is "1". Taps on a
 * patient row are passed to the base adapter's listener with the row position.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.model.PatientListModel;

import java.util.ArrayList;

public class MyPatientListAdapter extends BaseListAdapter<PatientListModel> {

    public MyPatientListAdapter(Context c, ArrayList mlist) {
        super(c, mlist, R.drawable.ic_launcher, 200);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder caches the row's headers, dividers, text and photo views. Visibilities are
        // reset on every bind, because a recycled row may carry the header state of another
        // position.
        ViewHolder holdView = null;
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_my_patient, null);
            holdView.ll_binding_me = (LinearLayout) convertView.findViewById(R.id.ll_binding_me);
            holdView.ll_follow_me = (LinearLayout) convertView.findViewById(R.id.ll_follow_me);
            holdView.ll_last_follow_me = (LinearLayout) convertView.findViewById(R.id.ll_last_follow_me);
            holdView.ll_patient_item = (LinearLayout) convertView.findViewById(R.id.ll_patient_item);
            holdView.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holdView.tv_patient_address = (TextView) convertView.findViewById(R.id.tv_patient_address);
            holdView.iv_first_divider = (ImageView) convertView.findViewById(R.id.iv_first_divider);
            holdView.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            holdView.iv_last_divider = (ImageView) convertView.findViewById(R.id.iv_last_divider);
            holdView.iv_patient_photo = (ImageView) convertView.findViewById(R.id.iv_patient_photo);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        PatientListModel model = mList.get(position);

        // The closing block is hidden first, so that a recycled view that used to be the last row
        // does not keep it. Only the last-row check further down turns it back on.
        holdView.iv_last_divider.setVisibility(View.GONE);
        holdView.ll_last_follow_me.setVisibility(View.GONE);
        // section headers are shown where the bind state changes between neighbouring items
        if (position == 0) {
            // The top divider is hidden on the first row, because nothing sits above it.
            holdView.iv_first_divider.setVisibility(View.INVISIBLE);
            // Switching on a String throws a NullPointerException when the flag is null. Values
            // other than "1" and "0" leave both headers in whatever state the recycled view had.
            switch (model.getIsbind()) {
                case "1":
                    holdView.ll_binding_me.setVisibility(View.VISIBLE);
                    holdView.ll_follow_me.setVisibility(View.GONE);
                    break;
                // When the list already starts with a "0" row, both the bind header and the follow
                // header appear above it.
                case "0":
                    holdView.ll_binding_me.setVisibility(View.VISIBLE);
                    holdView.ll_follow_me.setVisibility(View.VISIBLE);
                    break;
            }

            // The next item is read only when one exists. In a one-item list the divider is set
            // later by the last-row check.
            if (mList.size() > 1) {
                PatientListModel model_next = mList.get(position + 1);

                if (model.getIsbind().equals(model_next.getIsbind())) {
                    holdView.iv_divider.setVisibility(View.VISIBLE);
                } else {
                    holdView.iv_divider.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Every row after the first compares itself with the item just above it; the header
            // decision below depends on that comparison.
            PatientListModel model_last = mList.get(position - 1);
            // The last row never shows the in-between divider. Other rows show it only when the
            // next item has the same bind flag, so the divider is dropped where a new section
            // begins.
            if (position == mList.size() - 1) {
                holdView.iv_divider.setVisibility(View.INVISIBLE);
            } else {
                PatientListModel model_next = mList.get(position + 1);
                if (model.getIsbind().equals(model_next.getIsbind())) {
                    holdView.iv_divider.setVisibility(View.VISIBLE);
                } else {
                    holdView.iv_divider.setVisibility(View.INVISIBLE);
                }
            }
            // A change of flag from the row above starts a new section, which shows the top
            // divider and exactly one header. For example, flags "1","1","0" give the bind header
            // at row 0, no header at row 1 and the follow header at row 2.
            if (!model_last.getIsbind().equals(model.getIsbind())) {
                holdView.iv_first_divider.setVisibility(View.VISIBLE);
                switch (model.getIsbind()) {
                    case "1":
                        holdView.ll_binding_me.setVisibility(View.VISIBLE);
                        holdView.ll_follow_me.setVisibility(View.GONE);
                        break;
                    case "0":
                        holdView.ll_binding_me.setVisibility(View.GONE);
                        holdView.ll_follow_me.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // A row in the same section as the row above gets no header and no top divider.
                holdView.iv_first_divider.setVisibility(View.INVISIBLE);
                holdView.ll_binding_me.setVisibility(View.GONE);
                holdView.ll_follow_me.setVisibility(View.GONE);
            }
        }
        // The click listener is set again on every bind, so a recycled row reports its current
        // position.
        holdView.ll_patient_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(v, position);
            }
        });
        holdView.tv_patient_name.setText(model.getUserrealname());
        // Province and city names are joined with no separator between them.
        holdView.tv_patient_address.setText(model.getProvincename() + model.getCityname());
        ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + model.getHeadimg(), holdView.iv_patient_photo, options);

        // The last row hides its divider once more, which covers the case that the first-row
        // branch skips, a single-item list.
        if (position == mList.size() - 1) {
            holdView.iv_divider.setVisibility(View.INVISIBLE);

            // A final row flagged "1" adds the closing divider and block under the list. For
            // example, flags "1","1" show it under row 1, while a final "0" row leaves it hidden.
            if ("1".equals(model.getIsbind())) {
                holdView.iv_last_divider.setVisibility(View.VISIBLE);
                holdView.ll_last_follow_me.setVisibility(View.VISIBLE);
            } else {
                holdView.iv_last_divider.setVisibility(View.GONE);
                holdView.ll_last_follow_me.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_patient_name;
        private TextView tv_patient_address;
        private LinearLayout ll_binding_me;
        private LinearLayout ll_follow_me;
        private LinearLayout ll_last_follow_me;
        private LinearLayout ll_patient_item;
        private ImageView iv_first_divider;
        private ImageView iv_last_divider;
        private ImageView iv_divider;
        private ImageView iv_patient_photo;
    }

}
