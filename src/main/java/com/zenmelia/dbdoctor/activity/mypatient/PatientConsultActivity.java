package com.zenmelia.dbdoctor.activity.mypatient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.PatientConsultListAdapter;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.ConsultModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.PullToRefreshView;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;

/**
 * 消息和咨询
 */
public class PatientConsultActivity extends BaseVolleyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ListView lv_patient_consult;
    private PatientConsultListAdapter mAdapter_message;
    private ArrayList<ConsultModel> mList_message;

    private int page = 1;
    private PullToRefreshView pull_refresh_view;
    private UserModel user;

    public PatientConsultActivity() {
        super(R.layout.act_patient_consult);
    }

    @Override
    public void findIds() {
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        lv_patient_consult = (ListView) findViewById(R.id.lv_patient_consult);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, getString(R.string.ui_patient_consult));
        titleBar.setIv_left(R.drawable.btn_return, this);
        user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        mList_message = new ArrayList<>();
        mAdapter_message = new PatientConsultListAdapter(this, mList_message);
        lv_patient_consult.setOnItemClickListener(this);
        lv_patient_consult.setAdapter(mAdapter_message);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);
        ProtocolBill.getPatientMessageList(this, user.getUserid(), page + "", "20");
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
        ConsultModel model = mList_message.get(position);
        String id;
        if (user.getUserid().equals(model.getFromuser())) {
            id = model.getTouser();
        } else {
            id = model.getFromuser();
        }
        startActivityForResult(TalkActivity.class, id, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            //因为从聊天界面点过来的，会有未读消息减少，所以把所有的刷一遍
            ProtocolBill.getPatientMessageList(this, user.getUserid(), "1", 20 * page + "");
            setResult(RESULT_OK);//通知我的模块刷新未读数
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_PATIENT_MESSAGE_LIST.equals(result.getRequest_code())) {
            ArrayList<ConsultModel> temp_list = (ArrayList<ConsultModel>) result.getResult();
            if (temp_list == null || temp_list.size() == 0) {
                showToast(R.string.err_data_no);
                mList_message.clear();
                mAdapter_message.notifyDataSetChanged();
            } else {
                mList_message.clear();
                mList_message.addAll(temp_list);
                mAdapter_message.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        page = 1;
        mList_message.clear();
        mAdapter_message.notifyDataSetChanged();
        ProtocolBill.getPatientMessageList(this, user.getUserid(), page + "", "20");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
        if (mList_message.size() == 0) {
            mList_message.clear();
            mAdapter_message.notifyDataSetChanged();
            page = 1;
        } else {
            page++;
        }
        // 返回的列表整体替换当前列表, 所以取前 page 页 (同 onActivityResult)
        ProtocolBill.getPatientMessageList(this, user.getUserid(), "1", 20 * page + "");
    }
}
