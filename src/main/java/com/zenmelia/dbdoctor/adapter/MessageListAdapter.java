/*
 * Renders a chat conversation in which each message fills either the left half of a two-sided row
 * (sent by someone else) or the right half (sent by the user whose id is passed in). getView picks
 * the side by comparing the sender with that id, shows only that side's container and avatar, and
 * then switches on the message type: "1" shows text, "2" shows a resized remote picture and "4"
 * shows a recording label with its length. Taps on a picture or a recording label are forwarded to
 * the listener held by the base adapter, together with the row position. Avatars load with the
 * base adapter's image options, and message pictures load with this adapter's own options.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.model.MessageModel;

import java.util.ArrayList;

public class MessageListAdapter extends BaseListAdapter<MessageModel> {

    /**
     * Image options for message pictures only; avatars use the options field inherited from the
     * base adapter.
     */
    private DisplayImageOptions options2;
    /**
     * The id that getView compares with each message's sender to decide which side the row is
     * drawn on.
     */
    private String userid;

    public MessageListAdapter(Context c, ArrayList mlist, String userid) {
        super(c, mlist, R.drawable.ic_launcher, 200);
        this.userid = userid;
        // resetViewBeforeLoading clears a recycled ImageView before the new picture arrives, so a
        // reused row does not briefly show the previous message's picture. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4, which halves the memory each decoded picture uses.
        options2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageModel model = mList.get(position);
        // messages from other users are shown on the left, own messages on the right
        boolean isLeft;
        // Calling equals on the sender means a message with a null sender throws a
        // NullPointerException here.
        if (!model.getFromuser().equals(userid)) {
            isLeft = true;
        } else {
            isLeft = false;
        }

        ViewHolder holdView = null;
        // One inflated row holds both the left and right layouts, so a recycled row may come from
        // either side. The branches below therefore set the visibility of both sides on every
        // bind.
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_talk, null);
            holdView.tv_left_time = (TextView) convertView.findViewById(R.id.tv_left_time);
            holdView.tv_right_time = (TextView) convertView.findViewById(R.id.tv_right_time);
            holdView.tv_left_name = (TextView) convertView.findViewById(R.id.tv_left_name);
            holdView.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
            holdView.tv_left_record = (TextView) convertView.findViewById(R.id.tv_left_record);
            holdView.tv_right_record = (TextView) convertView.findViewById(R.id.tv_right_record);
            holdView.tv_left_content = (TextView) convertView.findViewById(R.id.tv_left_content);
            holdView.tv_right_content = (TextView) convertView.findViewById(R.id.tv_right_content);
            holdView.iv_left_photo = (ImageView) convertView.findViewById(R.id.iv_left_photo);
            holdView.iv_right_photo = (ImageView) convertView.findViewById(R.id.iv_right_photo);
            holdView.iv_left_pic = (ImageView) convertView.findViewById(R.id.iv_left_pic);
            holdView.iv_right_pic = (ImageView) convertView.findViewById(R.id.iv_right_pic);
            holdView.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
            holdView.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        if (isLeft) {
            holdView.ll_left.setVisibility(View.VISIBLE);
            holdView.ll_right.setVisibility(View.GONE);
            holdView.iv_left_photo.setVisibility(View.VISIBLE);
            holdView.iv_right_photo.setVisibility(View.GONE);
            // Keeps characters 5 to 18 of the timestamp. For a value laid out as yyyy-MM-dd
            // HH:mm:ss this gives MM-dd HH:mm:ss. A string shorter than 19 characters throws
            // StringIndexOutOfBoundsException.
            holdView.tv_left_time.setText(model.getAdddate().substring(5, 19));
            holdView.tv_left_name.setText(model.getFromuserrealname());
            // Each message type sets the visibility of the record label, the picture and the text
            // content together, because a recycled row may still show the views of another type.
            if ("1".equals(model.getMessagetype())) {
                holdView.tv_left_record.setVisibility(View.GONE);
                holdView.iv_left_pic.setVisibility(View.GONE);
                holdView.tv_left_content.setVisibility(View.VISIBLE);
                holdView.tv_left_content.setText(model.getContent());
            } else if ("2".equals(model.getMessagetype())) {
                holdView.tv_left_record.setVisibility(View.GONE);
                holdView.iv_left_pic.setVisibility(View.VISIBLE);
                holdView.tv_left_content.setVisibility(View.GONE);
                // The listener is set again on every bind so that a recycled ImageView reports
                // this row's position and not the position it was first created for.
                holdView.iv_left_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCustomerListener(v, position);
                    }
                });
                // When either stored size is empty, the picture wraps its content. Otherwise the
                // sizes must be decimal integer strings, because Integer.valueOf throws
                // NumberFormatException for anything else.
                if (TextUtils.isEmpty(model.getSpicheight()) || TextUtils.isEmpty(model.getSpicwidth())) {
                    holdView.iv_left_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    // Tall pictures are scaled to 1000 pixels high with the aspect ratio kept. For
                    // example, width 800 and height 2000 give 800*1000/2000 = 400 wide by 1000
                    // high. Integer division truncates the width.
                    if (Integer.valueOf(model.getSpicheight()) > 1000) {
                        holdView.iv_left_pic.setLayoutParams(new LinearLayout.LayoutParams(Integer.valueOf(model.getSpicwidth()) * 1000 / Integer.valueOf(model.getSpicheight()), 1000));
                    } else if (Integer.valueOf(model.getSpicwidth()) > 600) {
                        holdView.iv_left_pic.setLayoutParams(new LinearLayout.LayoutParams(600, Integer.valueOf(model.getSpicheight()) * 600 / Integer.valueOf(model.getSpicwidth())));
                    } else {
                        holdView.iv_left_pic.setLayoutParams(new LinearLayout.LayoutParams(Integer.valueOf(model.getSpicwidth()), Integer.valueOf(model.getSpicheight())));
                    }
                }
                // Picture URLs are built from the server base URL, "/app/" and the message's
                // relative picture path.
                ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + model.getSpicurl(), holdView.iv_left_pic, options2);
            } else if ("4".equals(model.getMessagetype())) {
                holdView.tv_left_record.setVisibility(View.VISIBLE);
                holdView.iv_left_pic.setVisibility(View.GONE);
                holdView.tv_left_content.setVisibility(View.GONE);
                // An empty length shows a fixed label. Any other value is shown followed by two
                // single quotes, so "12" appears as 12''.
                if ("".equals(model.getYplength())) {
                    holdView.tv_left_record.setText("音频");
                } else {
                    holdView.tv_left_record.setText(model.getYplength() + "''");
                }

            }
            // The sender's avatar is loaded with the base adapter's options, not with options2.
            ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + model.getFromuserheadimg(), holdView.iv_left_photo, options);

            // The recording label gets its click listener on every bind, whatever the message
            // type. Taps on it report the current position to the listener.
            holdView.tv_left_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCustomerListener(v, position);
                }
            });
        } else {
            // This branch mirrors the left one on the right-hand views and hides the whole left
            // container and avatar.
            holdView.ll_left.setVisibility(View.GONE);
            holdView.ll_right.setVisibility(View.VISIBLE);
            holdView.iv_left_photo.setVisibility(View.GONE);
            holdView.iv_right_photo.setVisibility(View.VISIBLE);
            // The same 5-to-19 slice as on the left side; it needs a timestamp at least 19
            // characters long.
            holdView.tv_right_time.setText(model.getAdddate().substring(5, 19));
            holdView.tv_right_name.setText(model.getFromuserrealname());
            if ("1".equals(model.getMessagetype())) {
                holdView.tv_right_record.setVisibility(View.GONE);
                holdView.iv_right_pic.setVisibility(View.GONE);
                holdView.tv_right_content.setVisibility(View.VISIBLE);
                holdView.tv_right_content.setText(model.getContent());
            } else if ("2".equals(model.getMessagetype())) {
                holdView.tv_right_record.setVisibility(View.GONE);
                holdView.iv_right_pic.setVisibility(View.VISIBLE);
                holdView.tv_right_content.setVisibility(View.GONE);
                holdView.iv_right_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCustomerListener(v, position);
                    }
                });
                // The same size rules as on the left side: empty sizes wrap content, a height over
                // 1000 is capped at 1000, a width over 600 is capped at 600, and anything else
                // keeps its stored size.
                if (TextUtils.isEmpty(model.getSpicheight()) || TextUtils.isEmpty(model.getSpicwidth())) {
                    holdView.iv_right_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    if (Integer.valueOf(model.getSpicheight()) > 1000) {
                        holdView.iv_right_pic.setLayoutParams(new LinearLayout.LayoutParams(Integer.valueOf(model.getSpicwidth()) * 1000 / Integer.valueOf(model.getSpicheight()), 1000));
                    } else if (Integer.valueOf(model.getSpicwidth()) > 600) {
                        holdView.iv_right_pic.setLayoutParams(new LinearLayout.LayoutParams(600, Integer.valueOf(model.getSpicheight()) * 600 / Integer.valueOf(model.getSpicwidth())));
                    } else {
                        holdView.iv_right_pic.setLayoutParams(new LinearLayout.LayoutParams(Integer.valueOf(model.getSpicwidth()), Integer.valueOf(model.getSpicheight())));
                    }
                }
                ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + model.getSpicurl(), holdView.iv_right_pic, options2);
            } else if ("4".equals(model.getMessagetype())) {
                holdView.tv_right_record.setVisibility(View.VISIBLE);
                holdView.iv_right_pic.setVisibility(View.GONE);
                holdView.tv_right_content.setVisibility(View.GONE);
                // The same length formatting as on the left side: empty gives the fixed label, and
                // otherwise the value is followed by two single quotes.
                if ("".equals(model.getYplength())) {
                    holdView.tv_right_record.setText("音频");
                } else {
                    holdView.tv_right_record.setText(model.getYplength() + "''");
                }

            }
            ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + model.getFromuserheadimg(), holdView.iv_right_photo, options);

            holdView.tv_right_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCustomerListener(v, position);
                }
            });
        }

        return convertView;
    }


    /**
     * Caches every left and right child view of the talk row, so a recycled row is rebound without
     * any findViewById calls.
     */
    class ViewHolder {
        private TextView tv_left_time;
        private TextView tv_right_time;
        private TextView tv_left_name;
        private TextView tv_right_name;
        private TextView tv_left_record;
        private TextView tv_right_record;
        private TextView tv_left_content;
        private TextView tv_right_content;
        private ImageView iv_left_photo;
        private ImageView iv_right_photo;
        private ImageView iv_left_pic;
        private ImageView iv_right_pic;
        private LinearLayout ll_left;
        private LinearLayout ll_right;
    }

}
