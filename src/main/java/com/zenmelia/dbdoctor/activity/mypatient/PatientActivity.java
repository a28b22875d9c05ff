package com.zenmelia.dbdoctor.activity.mypatient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.adapter.AppointmentListAdapter;
import com.zenmelia.dbdoctor.adapter.MyPatientListAdapter;
import com.zenmelia.dbdoctor.adapter.OnCustomListener;
import com.zenmelia.dbdoctor.adapter.PatientAppointAdapter;
import com.zenmelia.dbdoctor.finals.AppConstant;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AppointmentModel;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.PatientListModel;
import com.zenmelia.dbdoctor.model.PatientModel;
import com.zenmelia.dbdoctor.model.UserModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.SPUtil;
import com.zenmelia.dbdoctor.utils.widget.CustomViewPager;
import com.zenmelia.dbdoctor.utils.widget.MenuBar;
import com.zenmelia.dbdoctor.utils.widget.PullToRefreshView;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.util.ArrayList;

/**
 * 我的患者
 */
public class PatientActivity extends BaseVolleyActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private CustomViewPager vp_home;
    private MyPatientListAdapter mAdapter_patient;
    private ArrayList<PatientListModel> mList_patient;
    private ArrayList<AppointmentModel> mList_appointment;
    private UserModel user;

    private ArrayList<View> mList_home;
    private PatientAppointAdapter mAdapter_home;
    private ListView lv_my_patient, lv_new_appointment;
    private PullToRefreshView pull_refresh_view;
    private int page = 1;
    private AppointmentListAdapter mAdapter_appointment;
    private Toast toast;
    private TextView tv_my_patient, tv_new_appointment;
    private View view_patient, view_appointment;
    private LinearLayout ll_patient, ll_patient_group, ll_appointment_group;
    //1:代表从聊天消息列表回来的
    private int type = 0;

    public PatientActivity() {
        super(R.layout.act_my_patient);
    }

    @Override
    public void findIds() {
        vp_home = (CustomViewPager) findViewById(R.id.vp_home);
        view_patient = LayoutInflater.from(this).inflate(R.layout.vp_patient, null);
        view_appointment = LayoutInflater.from(this).inflate(R.layout.vp_appointment, null);
        tv_my_patient = (TextView) findViewById(R.id.tv_my_patient);
        tv_new_appointment = (TextView) findViewById(R.id.tv_new_appointment);
        lv_my_patient = (ListView) view_patient.findViewById(R.id.lv_my_patient);
        ll_patient = (LinearLayout) view_patient.findViewById(R.id.ll_patient);
        ll_patient_group = (LinearLayout) view_patient.findViewById(R.id.ll_patient_group);
        ll_appointment_group = (LinearLayout) view_appointment.findViewById(R.id.ll_appointment_group);
        pull_refresh_view = (PullToRefreshView) view_appointment.findViewById(R.id.pull_refresh_view);
        lv_new_appointment = (ListView) view_appointment.findViewById(R.id.lv_new_appointment);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(this, "");
        titleBar.getTv_title().setBackgroundResource(R.drawable.ic_title);
        titleBar.setTv_right(getResources().getString(R.string.chat_record), this);
        user = (UserModel) SPUtil.getObjectFromShare(AppConstant.KEY_USERINFO);
        menuBar = new MenuBar(this, 1);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher)// 设置图片加载或解码过程中发生错误时显示的图片
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565).build();

        tv_my_patient.setOnClickListener(this);
        tv_new_appointment.setOnClickListener(this);
        toast = new Toast(this);
        View toast_view = LayoutInflater.from(this).inflate(R.layout.toast_appointment, null);
        toast.setView(toast_view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        mList_patient = new ArrayList<>();
        mList_appointment = new ArrayList<>();
        mList_home = new ArrayList<>();
        mAdapter_patient = new MyPatientListAdapter(this, mList_patient);
        mAdapter_patient.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                startActivityForResult(PatientDetailActivity.class, mList_patient.get(position), 1);
            }
        });
        mAdapter_appointment = new AppointmentListAdapter(this, mList_appointment);
        mAdapter_appointment.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.ll_appointment_item:
                        startActivity(AppointmentDetailActivity.class, mList_appointment.get(position));
                        break;
                    case R.id.tv_order_change:
                        ProtocolBill.changOrder(PatientActivity.this, user.getUserid(), mList_appointment.get(position).getAdviseid());
                        break;
                }
            }
        });
        lv_new_appointment.setAdapter(mAdapter_appointment);
        lv_my_patient.setAdapter(mAdapter_patient);
        tv_my_patient.setSelected(true);
        pull_refresh_view.setOnFooterRefreshListener(this);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        mList_home.add(view_patient);
        mList_home.add(view_appointment);
        mAdapter_home = new PatientAppointAdapter(mList_home, this, 0);
        vp_home.setAdapter(mAdapter_home);

        ProtocolBill.getMyPatientList(this, user.getUserid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_patient:
                if (!tv_my_patient.isSelected()) {
                    ProtocolBill.getMyPatientList(this, user.getUserid());
                }
                break;
            case R.id.tv_new_appointment:
                if (!tv_new_appointment.isSelected()) {
                    page = 1;
                    mList_appointment.clear();
                    mAdapter_appointment.notifyDataSetChanged();
                    ProtocolBill.getAdviseList(this, user.getUserid(), page + "", "20");
                }
                break;
            case R.id.tv_right:
                if (!"1".equals(user.getStatus())) {
                    showToast(getString(R.string.tip_to_rz));
                    return;
                }
                startActivityForResult(PatientConsultActivity.class, null, 2);
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_MY_PATIENT_LIST.equals(result.getRequest_code())) {
            PatientModel model = (PatientModel) result.getResult();
            ArrayList<PatientListModel> temp_list = model.getResultList();
            if (type != 1) {
                if (temp_list == null || temp_list.size() == 0) {
                    showToast(R.string.err_data_no);
                    mList_patient.clear();
                    mAdapter_patient.notifyDataSetChanged();
                    ll_patient_group.setVisibility(View.VISIBLE);
                    ll_appointment_group.setVisibility(View.GONE);
                } else {
                    mList_patient.clear();
                    mList_patient.addAll(temp_list);
                    mAdapter_patient.notifyDataSetChanged();
                    mAdapter_home.notifyDataSetChanged();
                    ll_appointment_group.setVisibility(View.GONE);
                    ll_patient_group.setVisibility(View.GONE);
                }
                tv_new_appointment.setSelected(false);
                tv_my_patient.setSelected(true);
                pull_refresh_view.setVisibility(View.GONE);
                ll_patient.setVisibility(View.VISIBLE);
                vp_home.setCurrentItem(0);
            } else {
                type = 0;
            }
            if (model.getUnReadCount() == 0) {
                titleBar.getTv_talk_num().setVisibility(View.GONE);
                titleBar.getTv_talk_num_two().setVisibility(View.GONE);
            } else {
                int num = model.getUnReadCount();
                if (num > 99) {
                    titleBar.getTv_talk_num_two().setText("...");
                    titleBar.getTv_talk_num().setVisibility(View.GONE);
                    titleBar.getTv_talk_num_two().setVisibility(View.VISIBLE);
                } else if (num >= 10) {
                    titleBar.getTv_talk_num_two().setText(num + "");
                    titleBar.getTv_talk_num().setVisibility(View.GONE);
                    titleBar.getTv_talk_num_two().setVisibility(View.VISIBLE);
                } else {
                    titleBar.getTv_talk_num().setText(num + "");
                    titleBar.getTv_talk_num().setVisibility(View.VISIBLE);
                    titleBar.getTv_talk_num_two().setVisibility(View.GONE);
                }
            }
        } else if (RequestCodeSet.RQ_GET_ADVISE_LIST.equals(result.getRequest_code())) {
            ArrayList<AppointmentModel> temp_list = (ArrayList<AppointmentModel>) result.getResult();
            if (temp_list == null || temp_list.size() == 0) {
                showToast(R.string.err_data_no);
                ll_patient_group.setVisibility(View.GONE);
                if (mList_appointment.size() == 0) {
                    ll_appointment_group.setVisibility(View.VISIBLE);
                }
                mAdapter_home.notifyDataSetChanged();
            } else {
                mList_appointment.addAll(temp_list);
                mAdapter_appointment.notifyDataSetChanged();
                page = (mList_appointment.size() + 19) / 20;
                ll_patient_group.setVisibility(View.GONE);
                ll_appointment_group.setVisibility(View.GONE);
            }
            tv_new_appointment.setSelected(true);
            tv_my_patient.setSelected(false);
            ll_patient.setVisibility(View.GONE);
            pull_refresh_view.setVisibility(View.VISIBLE);
            vp_home.setCurrentItem(1);
        } else if (RequestCodeSet.RQ_CHANG_ORDER.equals(result.getRequest_code())) {
            toast.show();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
        if (mList_appointment.size() == 0) {
            mList_appointment.clear();
            mAdapter_appointment.notifyDataSetChanged();
            page = 0;
        }
        // 页码在取到该页数据后才前进 (onTaskSuccess), 空页或失败时下次仍取同一页
        ProtocolBill.getAdviseList(this, user.getUserid(), (page + 1) + "", "20");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        page = 1;
        mList_appointment.clear();
        mAdapter_appointment.notifyDataSetChanged();
        ProtocolBill.getAdviseList(this, user.getUserid(), page + "", "20");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                ProtocolBill.getMyPatientList(this, user.getUserid());
                type = 0;
            }
            if (requestCode == 2) {
                ProtocolBill.getMyPatientList(this, user.getUserid());
                type = 1;
            }
        }
    }
}
