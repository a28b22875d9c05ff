/*
 * Shows a web page in a WebView, starting from the URL passed as the "data" extra, under the mood
 * log title. Tapped links load in the same view and switch the title to the detail label. While
 * any other page is shown, both the title-bar back button and the system back button reload the
 * start URL instead of leaving. A progress dialog shows during loading and is dismissed when
 * progress reaches 100.
 */
package com.zenmelia.dbdoctor.activity.mypatient;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.utils.DialogUtil;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

public class MoodActivity extends BaseVolleyActivity implements View.OnClickListener {

    private WebView wv_protocol;
    /**
     * The start page. Both back handlers compare it by exact string equality with getUrl().
     */
    private String url;

    private Dialog dialog = null;

    public MoodActivity() {
        super(R.layout.act_doctor_protocol);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        url = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        wv_protocol = (WebView) findViewById(R.id.wv_protocol);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(MoodActivity.this, getString(R.string.ui_mood_log));
        titleBar.setIv_left(R.drawable.btn_return, this);
        WebSettings webSettings = wv_protocol.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passing true also removes disk-cached files, so pages are fetched fresh.
        wv_protocol.clearCache(true);
        wv_protocol.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps every link inside this view rather than
                // handing it to another app.
                wv_protocol.loadUrl(url);
                titleBar.getTv_title().setText(R.string.ui_mood_detail);
                return true;
            }
        });
        // Created once. dismissProgress nulls it, so after the first full load showProgress does
        // nothing for later pages.
        dialog = DialogUtil.getProgressDialog(MoodActivity.this, getString(R.string.ui_loading));
        wv_protocol.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    dismissProgress();
                } else {
                    showProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        wv_protocol.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // From any other page, the button returns to the start page and title instead of
                // closing the screen. Before any page has committed (no current URL) it closes.
                if (wv_protocol.getUrl() != null && !wv_protocol.getUrl().equals(url)) {
                    titleBar.getTv_title().setText(R.string.ui_mood_log);
                    wv_protocol.loadUrl(url);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the title-bar back button: a null URL or the start URL leaves the
        // screen.
        if (wv_protocol.getUrl() != null && !wv_protocol.getUrl().equals(url)) {
            titleBar.getTv_title().setText(R.string.ui_mood_log);
            wv_protocol.loadUrl(url);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any exception from show is caught and printed, so a failed show does not crash the screen.
     */
    protected void showProgress() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgress() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Dropping the reference stops showProgress from reopening the dialog.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
