/*
 * Binds rows of the call history list from appointment models: patient name, order date with type
 * name, a status label and the avatar. Status "2" shows the completed label in the feb00d colour
 * together with the remind button; "3" shows the evaluated label in grey; any other value, null
 * included, shows the cancelled label. The remind button reports its view and position to the
 * shared listener. The last row swaps the inner divider for a closing one.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.model.AppointmentModel;

import java.util.ArrayList;

/**
 * 通话列表适配器
 */
public class CallListAdapter extends BaseListAdapter<AppointmentModel> {

    public CallListAdapter(Context context, ArrayList list) {
        super(context, list, R.drawable.ic_launcher, 200);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_history_call, null);
            holder.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.tv_appointment_time = (TextView) convertView.findViewById(R.id.tv_appointment_time);
            holder.tv_call_status = (TextView) convertView.findViewById(R.id.tv_call_status);
            holder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
            holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            holder.iv_last_divider = (ImageView) convertView.findViewById(R.id.iv_last_divider);
            holder.iv_patient_photo = (ImageView) convertView.findViewById(R.id.iv_patient_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppointmentModel model = mList.get(position);

        holder.tv_patient_name.setText(model.getPatientrealname());
        holder.tv_appointment_time.setText(model.getOrderdate() + " " + model.getTypename());

        // Each branch sets text, colour and remind visibility together, because a recycled row
        // would otherwise keep values from another status.
        if ("2".equals(model.getStatus())) {
            holder.tv_call_status.setText(R.string.ui_has_complete);
            holder.tv_call_status.setTextColor(mActivity.getResources().getColor(R.color.tfeb00d));
            holder.tv_remind.setVisibility(View.VISIBLE);
        } else if ("3".equals(model.getStatus())){
            holder.tv_call_status.setText(R.string.ui_has_evaluate);
            holder.tv_call_status.setTextColor(mActivity.getResources().getColor(R.color.t999999));
            holder.tv_remind.setVisibility(View.GONE);
        }else {
            holder.tv_call_status.setText(R.string.ui_has_cancel);
            holder.tv_call_status.setTextColor(mActivity.getResources().getColor(R.color.t999999));
            holder.tv_remind.setVisibility(View.GONE);
        }

        // Set on every bind, even while the button is hidden, so a recycled row always reports its
        // current position.
        holder.tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(v, position);
            }
        });

        ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/files/" + model.getPatientheadimg(), holder.iv_patient_photo, options);

        // Both dividers are set every time because views are recycled. With three rows, rows 0 and
        // 1 show iv_divider and row 2 shows only iv_last_divider.
        if (position != mList.size() - 1) {
            holder.iv_divider.setVisibility(View.VISIBLE);
            holder.iv_last_divider.setVisibility(View.GONE);
        } else {
            holder.iv_divider.setVisibility(View.GONE);
            holder.iv_last_divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Keeps the row's child views in the view's tag so they are looked up only when the row is
     * first inflated.
     */
    class ViewHolder {
        private TextView tv_patient_name, tv_appointment_time, tv_call_status;
        private TextView tv_remind;
        private ImageView iv_divider, iv_patient_photo, iv_last_divider;
    }
}
