/*
 * Screen-side callbacks for the outcome of one request, each receiving the parsed envelope.
 */
package com.zenmelia.dbdoctor.net;

import com.zenmelia.dbdoctor.model.BaseModel;

/**
 * 网络请求回调
 */
public interface VolleyCallback {
	void onTaskSuccess(BaseModel result);

	void onTaskFail(BaseModel result);

	void onTaskFinished(BaseModel result);
}
