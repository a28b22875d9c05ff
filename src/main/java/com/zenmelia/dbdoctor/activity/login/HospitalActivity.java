/*
 * Shows the hospitals for a city and province chosen earlier, and returns the one the user taps.
 * The area map arrives in the data extra. initViews uses its city and province ids to request the
 * list, and onTaskSuccess fills the list the adapter is bound to. Tapping an item returns that
 * HospitalModel under the key hospital and closes the screen.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.HospitalListAdapter;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.HospitalModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description : 选择医院页面
 */
public class HospitalActivity extends BaseVolleyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_hospital;
    private Map<String, AreaModel> area;
    private ArrayList<HospitalModel> mList_hospital;
    private HospitalListAdapter mAdpter_hospital;

    public HospitalActivity() {
        super(R.layout.act_select_hospital);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Unchecked cast. The map must hold non-null entries under city and province, because
        // initViews reads both of them without a check.
        area = (Map<String, AreaModel>) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(HospitalActivity.this, getString(R.string.ui_select_hospital));
        titleBar.setIv_left(R.drawable.btn_return, this);
        mList_hospital = new ArrayList<HospitalModel>();
        // The adapter keeps this same list instance, so later changes only need
        // notifyDataSetChanged and not a new adapter.
        mAdpter_hospital = new HospitalListAdapter(HospitalActivity.this, mList_hospital);
        lv_hospital.setAdapter(mAdpter_hospital);
        lv_hospital.setOnItemClickListener(this);
        // The city id is passed before the province id.
        ProtocolBill.getHospitalList(this, area.get("city").getAreaid(), area.get("province").getAreaid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int positioin, long l) {
        Intent intent = new Intent();
        // The tapped position indexes mList_hospital directly; this works because the adapter
        // shows that same list.
        intent.putExtra("hospital", mList_hospital.get(positioin));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);

        if (RequestCodeSet.RQ_GET_HOSPITAL_LIST.equals(result.getRequest_code())) {
            ArrayList<HospitalModel> temp_list = (ArrayList<HospitalModel>) result.getResult();
            // A null or empty reply shows the no-data toast and leaves the current list unchanged.
            if (temp_list != null && temp_list.size() != 0) {
                // The list is cleared and refilled in place, not replaced, so the adapter's
                // reference stays valid.
                mList_hospital.clear();
                mList_hospital.addAll(temp_list);
                mAdpter_hospital.notifyDataSetChanged();
            } else
                showToast(R.string.err_data_no);
        }
    }
}
