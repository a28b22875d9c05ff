/*
 * Base for screens that send Volley requests: it receives the request callbacks, shows a toast on
 * failure, and builds the common parameter map each request starts from. On stop it cancels tagged
 * requests and closes their progress displays.
 */
package com.zenmelia.dbdoctor.activity;

import com.android.volley.RequestQueue;
import com.zenmelia.dbdoctor.PuBeiApplication;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.net.BaseRequest;
import com.zenmelia.dbdoctor.net.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseVolleyActivity extends BaseActivity implements VolleyCallback {

    /**
     * While this is null, onStop skips both the cancel and the progress cleanup.
     */
    public RequestQueue mRequestQueue;

    public BaseVolleyActivity(int layoutResID) {
        super(layoutResID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRequestQueue != null) {
            // Cancels only requests tagged with this exact string; then each non-null BaseRequest
            // in the inherited baseRequest_list closes its progress display.
            mRequestQueue.cancelAll("com.example.demo.volley");
            for (BaseRequest baseRequest : baseRequest_list) {
                if (baseRequest != null) {
                    baseRequest.dismissProgress();
                }
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Concatenating with "" turns a null message into the text "null" rather than throwing.
        showToast("" + result.getError_msg());
    }

    @Override
    public void onTaskFinished(BaseModel result) {
    }

    /**
     * 封装网络请求参数
     *
     * @param requestCode
     * @param beanName
     * @param methodName
     * @return
     */
    public Map<String, String> getBaseData(String requestCode, String beanName, String methodName) {
        // A new map per call, so callers can add their own fields; imei is read from the
        // application at call time, so it reflects any setImei.
        Map<String, String> map = new HashMap<String, String>();
        map.put("imei", PuBeiApplication.getInstance().getImei());
        map.put("appcode", "HMYL");
        map.put("devicetype", "android");
        map.put("version", "v0.1");
        map.put("request_code", requestCode);
        map.put("beanName", beanName);
        map.put("methodName", methodName);
        return map;
    }
}
