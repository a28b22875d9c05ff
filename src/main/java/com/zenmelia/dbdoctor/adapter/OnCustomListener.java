/*
 * A callback that an adapter uses to report a tapped view and the position of its row.
 */
package com.zenmelia.dbdoctor.adapter;

import android.view.View;

public interface OnCustomListener {

    public void onCustomerListener(View view, int position);
}
