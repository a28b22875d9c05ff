/*
 * Requests the doctor agreement when the screen opens and shows its HTML content in a WebView once
 * the reply arrives. The title bar's back button closes the screen.
 */
package com.zenmelia.dbdoctor.activity.login;

import android.view.View;
import android.webkit.WebView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.ProtocolModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

/**
 * Description : 医生协议页面
 */
public class ProtocolActivity extends BaseVolleyActivity implements View.OnClickListener{

    private WebView wv_protocol;

    public ProtocolActivity() {
        super(R.layout.act_doctor_protocol);
    }

    @Override
    public void findIds() {
        wv_protocol = (WebView) findViewById(R.id.wv_protocol);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(ProtocolActivity.this, getString(R.string.ui_protocol));
        titleBar.setIv_left(R.drawable.btn_return,this);
        ProtocolBill.getAgreement(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        if (RequestCodeSet.RQ_GET_AGREEMENT.equals(result.getRequest_code())) {
            ProtocolModel protocol = (ProtocolModel)result.getResult();
            // The content is loaded as an HTML string in utf-8 with a null base URL, so any
            // relative links in it have no base to resolve against.
            wv_protocol.loadDataWithBaseURL(null,protocol.getContent(),"text/html","utf-8",null);
        }
    }
}
