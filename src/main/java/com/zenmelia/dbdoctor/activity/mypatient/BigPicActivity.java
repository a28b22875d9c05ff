/*
 * Shows a picture from a received message full screen with zoom. The MessageModel comes in the
 * "data" extra, and its spicurl path, after the server base and "/app/", is loaded into a
 * PhotoView. A PhotoViewAttacher with CENTER_INSIDE then makes the view zoomable. The back button
 * closes the screen.
 */
package com.zenmelia.dbdoctor.activity.mypatient;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.model.MessageModel;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 接收的图片显示大图
 */
public class BigPicActivity extends BaseVolleyActivity implements View.OnClickListener {

    private MessageModel message;
    private PhotoView pv_big_pic;
    private PhotoViewAttacher mAttacher;

    public BigPicActivity() {
        super(R.layout.act_big_pic);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        message = (MessageModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        pv_big_pic = (PhotoView) findViewById(R.id.pv_big_pic);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(BigPicActivity.this, "查看大图");
        titleBar.setIv_left(R.drawable.btn_return, this);
        // resetViewBeforeLoading clears any earlier image from the view. Memory and disk caching
        // avoid a second download, and RGB_565 halves memory per pixel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(AppConfig.SERVER_URL + "/app/" + message.getSpicurl(), pv_big_pic, options);
        // Adds the zoom gestures. CENTER_INSIDE scales the image down so all of it fits, and never
        // scales it up.
        mAttacher = new PhotoViewAttacher(pv_big_pic);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
