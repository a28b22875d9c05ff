/*
 * Shows one row per conversation, with the other party's name and avatar, the time of the latest
 * message, an unread badge and a preview of the latest message. The signed-in user is read once in
 * the constructor and decides which side of each conversation counts as the other party. The last
 * row swaps the usual divider for a closing divider.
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
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.model.ConsultModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.utils.SPUtil;

import java.util.ArrayList;

public class PatientConsultListAdapter extends BaseListAdapter<ConsultModel> {

    private UserModel user;

    public PatientConsultListAdapter(Context c, ArrayList mlist) {
        super(c, mlist, R.drawable.ic_launcher, 200);
        // The user is loaded only once, when the adapter is built, so a change to the stored user
        // info later is not seen by this adapter instance.
        user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_patient_talk, null);
            holdView.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holdView.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holdView.tv_message_num = (TextView) convertView.findViewById(R.id.tv_message_num);
            holdView.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holdView.iv_patient_photo = (ImageView) convertView.findViewById(R.id.iv_patient_photo);
            holdView.iv_divider_last = (ImageView) convertView.findViewById(R.id.iv_divider_last);
            holdView.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        // Both dividers are set on every bind, so a recycled view that used to be the last row
        // gets its normal divider back.
        if (position == mList.size() - 1) {
            holdView.iv_divider.setVisibility(View.INVISIBLE);
            holdView.iv_divider_last.setVisibility(View.VISIBLE);
        } else {
            holdView.iv_divider.setVisibility(View.VISIBLE);
            holdView.iv_divider_last.setVisibility(View.GONE);
        }
        ConsultModel consultModel = mList.get(position);

        // show the other party of the conversation
        if (!user.getUserid().equals(consultModel.getFromuser())) {
            holdView.tv_patient_name.setText(consultModel.getFromuserrealname());
            ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + consultModel.getFromuserheadimg(), holdView.iv_patient_photo, options);
        } else {
            holdView.tv_patient_name.setText(consultModel.getTouserrealname());
            ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + consultModel.getTouserheadimg(), holdView.iv_patient_photo, options);
        }
        if (consultModel.getAdddate() != null) {
            // Keeps characters 11 to 15 of the timestamp. For a value laid out as yyyy-MM-dd
            // HH:mm:ss this gives HH:mm. A non-null string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            holdView.tv_message_time.setText(consultModel.getAdddate().substring(11, 16));
        }
        // An unread count of exactly "0" hides the badge without collapsing its space. Counts of
        // three or more characters show "...". For example, "7" shows 7 and "125" shows ....
        if ("0".equals(consultModel.getUnreadnum())) {
            holdView.tv_message_num.setVisibility(View.INVISIBLE);
        } else {
            holdView.tv_message_num.setVisibility(View.VISIBLE);
            if (consultModel.getUnreadnum().length() > 2) {
                holdView.tv_message_num.setText("...");
            } else {
                holdView.tv_message_num.setText(consultModel.getUnreadnum());
            }
        }

        // Type "1" previews the message text. Types "2" and "4", which the chat view shows as a
        // picture and a recording, are replaced by fixed bracketed labels.
        if ("1".equals(consultModel.getMessagetype())) {
            holdView.tv_message.setText(consultModel.getContent());
        }
        if ("2".equals(consultModel.getMessagetype())) {
            holdView.tv_message.setText("[图片]");
        }
        if ("4".equals(consultModel.getMessagetype())) {
            holdView.tv_message.setText("[语音]");
        }
        return convertView;
    }

    /**
     * Caches the conversation row's views, so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_patient_name;
        private TextView tv_message_time;
        private TextView tv_message_num;
        private TextView tv_message;
        private ImageView iv_patient_photo;
        private ImageView iv_divider;
        private ImageView iv_divider_last;
    }

}
