/*
 * Shows a paged list of appointment records filtered by a date string, 20 per request, loaded
 * through ProtocolBill.getHistoryAdviseList. The filter in tv_time starts as today and is changed
 * through ChooseTimeActivity. Pull-down reloads page 1, pull-up asks for the next page, and
 * onTaskSuccess appends each reply to mList_call. The page counter is shared by all these paths
 * and steps back when a later page comes back empty or fails. Tapping a row opens its detail by
 * advise id, and a row's custom control sends a reminder to that row's patient.
 */
package com.zenmelia.dbdoctor.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.CallListAdapter;
import com.zenmelia.dbdoctor.adapter.OnCustomListener;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AppointmentModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.PullToRefreshView;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HistoryCallActivity extends BaseVolleyActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private TextView tv_time;
	private TextView tv_choose_time;
	private ListView lv_history_call;
	private CallListAdapter mAdapter_call;
	private ArrayList<AppointmentModel> mList_call;
	private UserModel user;
	private PullToRefreshView pull_refresh_view;
	private String ymd;
	/**
	 * 1-based number of the page last requested.
	 */
	private int page = 1;

	public HistoryCallActivity() {
		super(R.layout.act_history_call);
	}

	@Override
	public void findIds() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
		pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		lv_history_call = (ListView) findViewById(R.id.lv_history_call);
	}

	@Override
	public void initViews() {
		titleBar = new TitleBar(this, getString(R.string.ui_history_call_check));
		titleBar.setIv_left(R.drawable.btn_return, this);
		user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
		mList_call = new ArrayList<>();
		mAdapter_call = new CallListAdapter(this, mList_call);
		mAdapter_call.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// position is the adapter row, so it indexes mList_call directly.
				ProtocolBill
						.remind(HistoryCallActivity.this, user.getUserid(), mList_call.get(position).getPatientid());
			}
		});
		lv_history_call.setAdapter(mAdapter_call);
		lv_history_call.setOnItemClickListener(this);
		tv_choose_time.setOnClickListener(this);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		String year = cal.get(Calendar.YEAR) + "";
		String month = (cal.get(Calendar.MONTH) + 1) + "";
		String date = cal.get(Calendar.DATE) + "";
		// Calendar months are 0-based, hence the +1, and neither month nor day is zero-padded: the
		// fifth day of the third month gives year-3-5.
		ymd = year + "-" + month + "-" + date;
		tv_time.setText(ymd);
		// Requests read the shown text, so tv_time and ymd must hold the same value.
		ProtocolBill.getHistoryAdviseList(this, user.getUserid(), tv_time.getText().toString().trim(), page + "", "20");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_time:
			startActivityForResult(ChooseTimeActivity.class, null, 1);
			break;
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		super.onTaskSuccess(result);
		if (RequestCodeSet.RQ_GET_HISTORY_ADVISE_LIST.equals(result.getRequest_code())) {
			ArrayList<AppointmentModel> temp_list = (ArrayList<AppointmentModel>) result.getResult();
			// Results are appended to the list. An empty page shows a toast and is asked for again
			// on the next pull-up.
			if (temp_list != null && temp_list.size() != 0) {
				mList_call.addAll(temp_list);
				mAdapter_call.notifyDataSetChanged();
			} else {
				showToast(R.string.err_data_no);
				// After an empty reply for page 3, page drops back to 2, so the next pull-up asks
				// for page 3 again instead of 4; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
			}
		}else if (RequestCodeSet.RQ_REMIND.equals(result.getRequest_code())) {//催复
			showToast(result.getError_msg());
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// A failed page is asked for again on the next pull-up.
		if (RequestCodeSet.RQ_GET_HISTORY_ADVISE_LIST.equals(result.getRequest_code()) && page > 1) {
			page--;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("data");
				// A "全部" day means the whole month and a "全部" month the whole year, so the filter
				// becomes year, year-month or year-month-day.
				if (map.get("date").equals("全部")) {
					if (map.get("month").equals("全部")) {
						ymd = map.get("year");
						tv_time.setText(ymd);
					} else {
						ymd = map.get("year") + "-" + map.get("month");
						tv_time.setText(ymd);
					}
				} else {
					ymd = map.get("year") + "-" + map.get("month") + "-" + map.get("date");
					tv_time.setText(ymd);
				}
				// A new filter restarts paging from an empty list so that rows from the old filter
				// are not mixed in.
				page = 1;
				mList_call.clear();
				mAdapter_call.notifyDataSetChanged();
				ProtocolBill.getHistoryAdviseList(this, user.getUserid(), tv_time.getText().toString().trim(), page
						+ "", "20");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		startActivity(CallDetailActivity.class, mList_call.get(position).getAdviseid());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh indicator is closed at once, before the request returns.
		view.onHeaderRefreshComplete();
		page = 1;
		mList_call.clear();
		mAdapter_call.notifyDataSetChanged();
		ProtocolBill.getHistoryAdviseList(this, user.getUserid(), tv_time.getText().toString().trim(), page + "", "20");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.onFooterRefreshComplete();
		// With nothing loaded yet, a pull-up acts as a fresh load of page 1 instead of moving on
		// to page 2.
		if (mList_call.size() == 0) {
			mList_call.clear();
			mAdapter_call.notifyDataSetChanged();
			page = 1;
		} else {
			page++;
		}
		ProtocolBill.getHistoryAdviseList(this, user.getUserid(), tv_time.getText().toString().trim(), page + "", "20");
	}
}
