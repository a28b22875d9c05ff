/*
 * Binds time slots for a grid, each cell showing the slot's typename. A slot whose isbuy is "1" is
 * drawn grey with dark text and no delete icon; any other value, null included, gets the feb00d
 * background, white text and a visible delete icon. Deleting is left to the caller: the icon
 * forwards its view and position to the shared listener.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.model.TimeModel;

import java.util.ArrayList;

/**
 * 排班适配器
 */
public class ArrangeListAdapter extends BaseListAdapter<TimeModel> {

    public ArrangeListAdapter(Context context, ArrayList list) {
        super(context, list, 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_arrange, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_time_detele = (ImageView) convertView.findViewById(R.id.iv_time_detele);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimeModel time = mList.get(position);
        // Set again on every bind so a recycled cell reports its current position; for bought
        // slots the icon is invisible and so receives no taps.
        holder.iv_time_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(v, position);
            }
        });
        holder.tv_time.setText(mList.get(position).getTypename());

        if("1".equals(time.getIsbuy())){
            holder.iv_time_detele.setVisibility(View.INVISIBLE);
            holder.tv_time.setBackgroundResource(R.drawable.shape_round_dddddd);
            holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.t2f2f2f));
        }else{
            holder.iv_time_detele.setVisibility(View.VISIBLE);
            holder.tv_time.setBackgroundResource(R.drawable.shape_round_feb00d);
            holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_time;
        private ImageView iv_time_detele;
    }
}
