/*
 * Lists the professional titles fetched from the server and returns the one the user taps.
 * initViews binds an adapter to an empty list and sends the request. onTaskSuccess refills that
 * same list when the reply arrives. Tapping an item puts its PositionModel in the result under the
 * key position and closes the screen.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.PositionListAdapter;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.PositionModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;

/**
 * Description : 职称页面
 */
public class PositionActivity extends BaseVolleyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_position;
    private ArrayList<PositionModel> mList_position;
    private PositionListAdapter mAdpter_position;

    public PositionActivity() {
        super(R.layout.act_select_position);
    }

    @Override
    public void findIds() {
        lv_position = (ListView) findViewById(R.id.lv_position);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(PositionActivity.this, getString(R.string.ui_select_position));
        titleBar.setIv_left(R.drawable.btn_return, this);
        mList_position = new ArrayList<PositionModel>();
        // The adapter holds this list instance. The reply handler clears and refills it rather
        // than replacing it.
        mAdpter_position = new PositionListAdapter(PositionActivity.this, mList_position);
        lv_position.setAdapter(mAdpter_position);
        lv_position.setOnItemClickListener(this);
        ProtocolBill.getPositionList(this);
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
        // The position indexes mList_position, which is the list shown by the adapter.
        intent.putExtra("position", mList_position.get(positioin));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);

        if (RequestCodeSet.RQ_GET_POSITION_LIST.equals(result.getRequest_code())) {
            ArrayList<PositionModel> temp_list = (ArrayList<PositionModel>) result.getResult();
            // A null or empty reply shows the no-data toast and keeps whatever the list already
            // shows.
            if (temp_list != null && temp_list.size() != 0) {
                mList_position.clear();
                mList_position.addAll(temp_list);
                mAdpter_position.notifyDataSetChanged();
            } else
                showToast(R.string.err_data_no);
        }
    }
}
