/*
 * Shows and edits the consultation time slots of one day, whose year, month and date come in the
 * "data" intent map. On start it asks the server for that day's slots, and onTaskSuccess fills the
 * list when RQ_GET_ADVISE_TIME answers. The add button opens AddArrangeActivity for a result, and
 * onActivityResult inserts the returned slot and re-sorts the list by numeric timetype. The
 * adapter's custom listener deletes the tapped slot. Save sends the joined timetypes for the date,
 * and the RQ_SET_ADVISE_TIME answer returns RESULT_OK and closes the screen.
 */
package com.zenmelia.dbdoctor.activity.myarrange;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.ArrangeListAdapter;
import com.zenmelia.dbdoctor.adapter.OnCustomListener;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.TimeModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.MyGridView;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 医生排班
 */
public class ArrangeDetailActivity extends BaseVolleyActivity implements View.OnClickListener {

    private UserModel user;
    private ImageView iv_add_arrange;
    private TextView tv_date;
    private MyGridView gv_arrange;

    private ArrayList<TimeModel> mList_time;
    private ArrangeListAdapter mAdapter_time;
    /**
     * Holds the "year", "month" and "date" keys. They are concatenated as they stand into the
     * shown text and into the "year-month-date" request date, with no padding added.
     */
    private Map<String, String> map;

    public ArrangeDetailActivity() {
        super(R.layout.act_arrange_detail);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // initViews reads this map with no null check, so the extra must be present.
        map = (Map<String, String>) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        gv_arrange = (MyGridView) findViewById(R.id.gv_arrange);
        iv_add_arrange = (ImageView) findViewById(R.id.iv_add_arrange);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(ArrangeDetailActivity.this, getString(R.string.ui_arrange_detail));
        titleBar.setIv_left(R.drawable.btn_return, this);
        titleBar.setTv_right(getString(R.string.ui_save), this);
        // Supplies the userid for both requests. getUserid is called with no null check, so a
        // stored user is required.
        user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        iv_add_arrange.setOnClickListener(this);
        tv_date.setText(map.get("year") + "年" + map.get("month") + "月" + map.get("date") + "日");

        mList_time = new ArrayList<>();
        mAdapter_time = new ArrangeListAdapter(this, mList_time);
        mAdapter_time.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // position indexes mList_time directly, so the adapter must report positions in
                // this list's order.
                mList_time.remove(position);
                mAdapter_time.notifyDataSetChanged();
            }
        });
        gv_arrange.setAdapter(mAdapter_time);
        // The answer arrives in onTaskSuccess under RQ_GET_ADVISE_TIME.
        ProtocolBill.getAdviseTime(ArrangeDetailActivity.this, user.getUserid(), map.get("year") + "-" + map.get("month") + "-" + map.get("date"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_arrange:
                // Request code 1 is the one onActivityResult checks. The current list is passed
                // along with the request.
                startActivityForResult(AddArrangeActivity.class, mList_time, 1);
                break;
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_right:
                String times = "";
                // The slots' timetypes are joined by commas. For example, types 1 and 3 build
                // "1,3".
                if (mList_time.size() != 0) {
                    for (TimeModel model : mList_time) {
                        times += model.getTimetype() + ",";
                    }
                    // Drops the trailing comma. This is only valid because the list is non-empty
                    // here.
                    times = times.substring(0, times.length() - 1);
                    ProtocolBill.setAdviseTime(ArrangeDetailActivity.this, user.getUserid(), map.get("year") + "-" + map.get("month") + "-" + map.get("date"), times);

                } else {
                    // With no slots left, null is sent in place of the times string.
                    ProtocolBill.setAdviseTime(ArrangeDetailActivity.this, user.getUserid(), map.get("year") + "-" + map.get("month") + "-" + map.get("date"), null);
                }

                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_ADVISE_TIME.equals(result.getRequest_code())) {
            ArrayList<TimeModel> temp_list = (ArrayList<TimeModel>) result.getResult();
            // The list is replaced only when the answer has items. A null or empty answer keeps
            // the current list and only shows a toast.
            if (temp_list != null && temp_list.size() != 0) {
                mList_time.clear();
                mList_time.addAll(temp_list);
                mAdapter_time.notifyDataSetChanged();
            } else {
                showToast(R.string.err_data_no);
            }
        } else if (RequestCodeSet.RQ_SET_ADVISE_TIME.equals(result.getRequest_code())) {
            // Shows the server's message. RESULT_OK tells the calling screen the day was saved.
            showToast(result.getError_msg());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply must carry a "time" extra, because data is read without a null check.
        if (resultCode == RESULT_OK && requestCode == 1) {
            TimeModel model = (TimeModel) data.getSerializableExtra("time");
            mList_time.add(model);
            // Sorting after each add keeps the list ascending by timetype. No duplicate check is
            // made, so the same slot can be added twice.
            Collections.sort(mList_time, new SortByTime());
            for (TimeModel time : mList_time) {
                System.out.println(time.getTimetype() + " ");
            }
            mAdapter_time.notifyDataSetChanged();
        }
    }

    /**
     * Compares timetypes as integers, not strings. For example, "10" against "9" gives 10 > 9, so
     * it returns 1 and "9" sorts first, whereas a string compare would put "10" first. A timetype
     * that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    class SortByTime implements Comparator {
        public int compare(Object o1, Object o2) {
            TimeModel s1 = (TimeModel) o1;
            TimeModel s2 = (TimeModel) o2;
            int time1 = Integer.valueOf(s1.getTimetype());
            int time2 = Integer.valueOf(s2.getTimetype());
            // 升序排列
            if (time1 > time2) {
                return 1;
            } else if (time1 < time2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
