/*
 * Shows the cities of one province and returns the chosen one to the caller. The province
 * AreaModel arrives in the "data" extra, initViews requests the area list for it, and
 * onTaskSuccess fills the list the adapter shows. Tapping a row finishes with RESULT_OK and the
 * selected AreaModel under "city".
 */
package com.zenmelia.dbdoctor.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.CityListAdapter;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;

public class CityActivity extends BaseVolleyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_city;
    private CityListAdapter mAdpter_city;
    private ArrayList<AreaModel> mList_city;
    private AreaModel province;

    public CityActivity() {
        super(R.layout.act_select_city);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Must be present, because initViews reads its area id to build the request.
        province = (AreaModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        lv_city = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, getString(R.string.ui_select_province));
        titleBar.setIv_left(R.drawable.btn_return, this);
        mList_city = new ArrayList<AreaModel>();
        mAdpter_city = new CityListAdapter(this, mList_city);
        lv_city.setAdapter(mAdpter_city);
        lv_city.setOnItemClickListener(this);
        // Sent once per creation of the screen; the reply arrives in onTaskSuccess under
        // RQ_GET_AREA_LIST.
        ProtocolBill.getAreaList(this, "3", province.getAreaid());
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
        intent.putExtra("city", mList_city.get(positioin));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_AREA_LIST.equals(result.getRequest_code())) {
            ArrayList<AreaModel> temp_list = (ArrayList<AreaModel>) result.getResult();
            // A null or empty reply only shows a toast and keeps whatever the list already held.
            if (temp_list == null || temp_list.size() == 0) {
                showToast(R.string.err_data_no);
            } else {
                // The list is refilled in place rather than replaced, because the adapter was
                // created with this same object; notifyDataSetChanged then redraws the rows.
                mList_city.clear();
                mList_city.addAll(temp_list);
                mAdpter_city.notifyDataSetChanged();
            }
        }
    }
}
