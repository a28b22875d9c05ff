/*
 * Binds one day cell of a calendar grid: the day number, grey text for days from the previous or
 * next month and dark text otherwise, and an arrangement mark when the day has one. Today
 * overrides that styling with the bg_today background and white text, and hides the mark even when
 * the day has an arrangement.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.model.CalendarModel;

import java.util.ArrayList;

/**
 * 日历适配器
 */
public class CalendarListAdapter extends BaseListAdapter<CalendarModel> {

    public CalendarListAdapter(Context context, ArrayList list) {
        super(context, list, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_calendar, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iv_arrange = (ImageView) convertView.findViewById(R.id.iv_arrange);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CalendarModel model = mList.get(position);

        // The concatenation turns the date into a String, so the String overload of setText is
        // used rather than the resource-id overload.
        holder.tv_date.setText(model.getDate() + "");

        if (model.isLast_month() == true || model.isNext_month()) {
            holder.tv_date.setTextColor(mActivity.getResources().getColor(R.color.t999999));
        } else {
            holder.tv_date.setTextColor(mActivity.getResources().getColor(R.color.t2f2f2f));
        }

        if (model.isHas_arrange()) {
            holder.iv_arrange.setVisibility(View.VISIBLE);
        } else {
            holder.iv_arrange.setVisibility(View.INVISIBLE);
        }

        // This block decides the final look and repeats the colour and mark checks for every day
        // other than today. The transparent background must be set again because a recycled cell
        // may have shown today.
        if(model.isToday()){
            holder.tv_date.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.tv_date.setBackgroundResource(R.drawable.bg_today);
            holder.iv_arrange.setVisibility(View.INVISIBLE);
        }else {
            holder.tv_date.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

            if (model.isHas_arrange()) {
                holder.iv_arrange.setVisibility(View.VISIBLE);
            } else {
                holder.iv_arrange.setVisibility(View.INVISIBLE);
            }
            if (model.isLast_month() == true || model.isNext_month()) {
                holder.tv_date.setTextColor(mActivity.getResources().getColor(R.color.t999999));
            } else {
                holder.tv_date.setTextColor(mActivity.getResources().getColor(R.color.t2f2f2f));
            }
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_date;
        private ImageView iv_arrange;
    }
}
