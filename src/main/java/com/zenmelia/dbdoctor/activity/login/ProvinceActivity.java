/*
 * First step of a two-step area picker. It requests the area list with level "2" and a null
 * parent, shows the reply, and opens CityActivity with request code 1 for the province the user
 * taps. When CityActivity returns OK, the chosen city and the remembered province are put together
 * in a map and returned under the key area.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.ProvinceListAdapter;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : 省市页面
 */
public class ProvinceActivity extends BaseVolleyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_province;
    private ArrayList<AreaModel> mList_province;
    private ProvinceListAdapter mAdpter_province;
    /**
     * Holds the tapped province until CityActivity returns, because the city result does not carry
     * the province back.
     */
    private AreaModel province;

    public ProvinceActivity() {
        super(R.layout.act_select_province);
    }

    @Override
    public void findIds() {
        lv_province = (ListView) findViewById(R.id.lv_province);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(ProvinceActivity.this, getString(R.string.ui_select_province));
        titleBar.setIv_left(R.drawable.btn_return, this);
        mList_province = new ArrayList<AreaModel>();
        mAdpter_province = new ProvinceListAdapter(ProvinceActivity.this, mList_province);
        lv_province.setAdapter(mAdpter_province);
        lv_province.setOnItemClickListener(this);
        ProtocolBill.getAreaList(this, "2", null);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        province = mList_province.get(position);
        // Request code 1 is matched in onActivityResult; a different code would make that result
        // be ignored.
        startActivityForResult(CityActivity.class, province, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or different result leaves this screen open, so the user can pick another
        // province.
        if (resultCode == RESULT_OK && requestCode==1){
            Map<String, Serializable> area = new HashMap<String, Serializable>();
            // The city comes from the city extra of CityActivity's result; the province comes from
            // the field saved on the tap.
            area.put("city",data.getSerializableExtra("city"));
            area.put("province",province);
            Intent intent = new Intent();
            // The cast selects the Serializable overload of putExtra, which a HashMap supports.
            intent.putExtra("area",(Serializable)area);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);

        if (RequestCodeSet.RQ_GET_AREA_LIST.equals(result.getRequest_code())) {
            ArrayList<AreaModel> temp_list = (ArrayList<AreaModel>) result.getResult();
            // A null or empty reply shows the no-data toast and keeps the current list.
            if (temp_list != null && temp_list.size() != 0) {
                mList_province.clear();
                mList_province.addAll(temp_list);
                mAdpter_province.notifyDataSetChanged();
            } else
                showToast(R.string.err_data_no);
        }
    }
}
