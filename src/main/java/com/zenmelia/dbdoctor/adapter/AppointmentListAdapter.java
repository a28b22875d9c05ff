/*
 * Lays out appointment rows grouped into three sections by timeflag "1", "2" and "3", each section
 * marked by its own header block. getView expects the list to be ordered by timeflag: a row shows
 * headers only when its flag differs from the previous row's. The first and last rows also draw
 * the headers of sections that have no rows, each with a placeholder that is visible when that
 * flag never occurs in the list. Dividers between rows appear only inside a section. Taps on the
 * change button and on the row body both go to the shared listener with the row position.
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
import com.zenmelia.dbdoctor.model.AppointmentModel;

import java.util.ArrayList;

/**
 * 预约列表适配器
 */
public class AppointmentListAdapter extends BaseListAdapter<AppointmentModel> {

    public AppointmentListAdapter(Context context, ArrayList list) {
        super(context, list, R.drawable.ic_launcher, 200);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_new_appointment, null);
            holder.ll_today = (LinearLayout) convertView.findViewById(R.id.ll_today);
            holder.ll_week = (LinearLayout) convertView.findViewById(R.id.ll_week);
            holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.ll_week_last = (LinearLayout) convertView.findViewById(R.id.ll_week_last);
            holder.ll_other_last = (LinearLayout) convertView.findViewById(R.id.ll_other_last);
            holder.ll_appointment_item = (LinearLayout) convertView.findViewById(R.id.ll_appointment_item);
            holder.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.tv_appointment_time = (TextView) convertView.findViewById(R.id.tv_appointment_time);
            holder.tv_order_change = (TextView) convertView.findViewById(R.id.tv_order_change);
            holder.iv_first_divider = (ImageView) convertView.findViewById(R.id.iv_first_divider);
            holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            holder.iv_last_divider = (ImageView) convertView.findViewById(R.id.iv_last_divider);
            holder.iv_patient_photo = (ImageView) convertView.findViewById(R.id.iv_patient_photo);
            holder.tv_no_new_today = (TextView) convertView.findViewById(R.id.no_new_today);
            holder.tv_no_new_week = (TextView) convertView.findViewById(R.id.no_new_week);
            holder.tv_no_new_other = (TextView) convertView.findViewById(R.id.no_new_other);
            holder.tv_no_new_week_last = (TextView) convertView.findViewById(R.id.no_new_week_last);
            holder.tv_no_new_other_last = (TextView) convertView.findViewById(R.id.no_new_other_last);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Counts each flag over the whole list on every bind, one pass of the full list per row.
        // The counts only decide which placeholders inside the header blocks are visible, so they
        // hold for every row, including rows whose headers are hidden.
        int flag_1 = 0;
        int flag_2 = 0;
        int flag_3 = 0;
        for (int k = 0; k < mList.size(); k++) {
            if (mList.get(k).getTimeflag().equalsIgnoreCase("1")) {
                flag_1++;
            }
            if (mList.get(k).getTimeflag().equalsIgnoreCase("2")) {
                flag_2++;
            }

            if (mList.get(k).getTimeflag().equalsIgnoreCase("3")) {
                flag_3++;
            }
        }
        if (flag_1 == 0) {
            holder.tv_no_new_today.setVisibility(View.VISIBLE);
        } else {
            holder.tv_no_new_today.setVisibility(View.GONE);
        }
        if (flag_2 == 0) {
            holder.tv_no_new_week.setVisibility(View.VISIBLE);
            holder.tv_no_new_week_last.setVisibility(View.VISIBLE);
        } else {
            holder.tv_no_new_week.setVisibility(View.GONE);
            holder.tv_no_new_week_last.setVisibility(View.GONE);
        }
        if (flag_3 == 0) {
            holder.tv_no_new_other.setVisibility(View.VISIBLE);
            holder.tv_no_new_other_last.setVisibility(View.VISIBLE);
        } else {
            holder.tv_no_new_other.setVisibility(View.GONE);
            holder.tv_no_new_other_last.setVisibility(View.GONE);
        }

        AppointmentModel model = mList.get(position);

        // A recycled view may come from a former last row, so the trailing blocks are hidden first
        // and shown again below only for the real last row.
        holder.iv_last_divider.setVisibility(View.GONE);
        holder.ll_week_last.setVisibility(View.GONE);
        holder.ll_other_last.setVisibility(View.GONE);

        // The first row shows its own section's header plus the headers of all earlier sections.
        // For example, a list that starts with flag "3" shows all three headers, with the today
        // and week placeholders visible because no "1" or "2" rows exist.
        if (position == 0) {
            holder.iv_first_divider.setVisibility(View.INVISIBLE);

            switch (model.getTimeflag()) {
                case "1":
                    holder.ll_today.setVisibility(View.VISIBLE);
                    holder.ll_week.setVisibility(View.GONE);
                    holder.ll_other.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.ll_today.setVisibility(View.VISIBLE);
                    holder.ll_week.setVisibility(View.VISIBLE);
                    holder.ll_other.setVisibility(View.GONE);
                    break;
                case "3":
                    holder.ll_today.setVisibility(View.VISIBLE);
                    holder.ll_week.setVisibility(View.VISIBLE);
                    holder.ll_other.setVisibility(View.VISIBLE);
                    break;
            }

            // The size check guards position + 1; in a one-row list the inner divider is hidden by
            // the last-row block below.
            if (mList.size() > 1) {
                AppointmentModel model_next = mList.get(position + 1);
                if (model.getTimeflag().equals(model_next.getTimeflag())) {
                    holder.iv_divider.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_divider.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            AppointmentModel model_last = mList.get(position - 1);

            if (position == mList.size() - 1) {
                holder.iv_divider.setVisibility(View.INVISIBLE);
            } else {
                AppointmentModel model_next = mList.get(position + 1);
                if (model.getTimeflag().equals(model_next.getTimeflag())) {
                    holder.iv_divider.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_divider.setVisibility(View.INVISIBLE);
                }
            }

            // A flag change starts a new section. For "3" after "2" only the other header is
            // needed, but after "1" the empty week header is shown too. Worked example with flags
            // [1,1,3]: row 0 shows the today header and a divider; row 1 hides the headers and,
            // since row 2 differs, its divider; row 2 shows the week header with its placeholder
            // (no "2" rows) and the other header.
            if (!model_last.getTimeflag().equals(model.getTimeflag())) {
                holder.iv_first_divider.setVisibility(View.VISIBLE);

                switch (model.getTimeflag()) {
                    case "2":
                        holder.ll_today.setVisibility(View.GONE);
                        holder.ll_week.setVisibility(View.VISIBLE);
                        holder.ll_other.setVisibility(View.GONE);
                        break;
                    case "3":
                        holder.ll_today.setVisibility(View.GONE);
                        if(model_last.getTimeflag().equals("2")){
                            holder.ll_week.setVisibility(View.GONE);
                        }else {
                            holder.ll_week.setVisibility(View.VISIBLE);
                        }
                        holder.ll_other.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Same flag as the previous row: all headers of the recycled view are hidden and
                // no top divider is drawn.
                holder.iv_first_divider.setVisibility(View.INVISIBLE);
                holder.ll_today.setVisibility(View.GONE);
                holder.ll_week.setVisibility(View.GONE);
                holder.ll_other.setVisibility(View.GONE);
            }
        }

        holder.tv_patient_name.setText(model.getPatientrealname());
        holder.tv_appointment_time.setText(model.getOrderdate() + " " + model.getTypename());
        // Both listeners are set again on every bind because the view may be recycled from another
        // position. The callback gets the clicked view, so the caller can tell the change button
        // from the row body.
        holder.tv_order_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(v, position);
            }
        });
        holder.ll_appointment_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(v, position);
            }
        });

        ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/files/" + model.getPatientheadimg(), holder.iv_patient_photo, options);

        // The last row draws the headers of the sections that would follow it: after a "1" row
        // both the week and other blocks, after "2" only the other block, after "3" neither. Their
        // placeholders follow the counts above, so they show when those sections are empty.
        if (position == mList.size() - 1) {
            holder.iv_divider.setVisibility(View.INVISIBLE);

            if ("1".equals(model.getTimeflag())) {
                holder.iv_last_divider.setVisibility(View.VISIBLE);
                holder.ll_week_last.setVisibility(View.VISIBLE);
                holder.ll_other_last.setVisibility(View.VISIBLE);
            } else if ("2".equals(model.getTimeflag())) {
                holder.iv_last_divider.setVisibility(View.VISIBLE);
                holder.ll_week_last.setVisibility(View.GONE);
                holder.ll_other_last.setVisibility(View.VISIBLE);
            } else {
                holder.iv_last_divider.setVisibility(View.GONE);
                holder.ll_week_last.setVisibility(View.GONE);
                holder.ll_other_last.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Keeps a row's child views in the view's tag, so findViewById runs only when a view is first
     * inflated.
     */
    class ViewHolder {
        private LinearLayout ll_today, ll_week, ll_other;
        private LinearLayout ll_appointment_item, ll_week_last, ll_other_last;
        private TextView tv_patient_name, tv_appointment_time;
        private ImageView iv_divider, iv_patient_photo, iv_first_divider, iv_last_divider;
        private TextView tv_order_change;
        private TextView tv_no_new_today, tv_no_new_week, tv_no_new_other, tv_no_new_week_last, tv_no_new_other_last;
    }
}
