/*
 * Base for every screen. It builds the screen from the layout id given by the subclass
 * constructor, then fills it through three hooks in a fixed order. It keeps the shared screen
 * registry in step with the Android lifecycle: added on create, removed on destroy, and recorded
 * as the foreground screen between resume and pause. It also holds shared helpers for toasts,
 * starting screens with one serialized "data" extra, closing screens through the registry, and
 * loading server images with default display options.
 */
package com.zenmelia.dbdoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.dbdoctor.PuBeiApplication;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.net.BaseRequest;
import com.zenmelia.dbdoctor.utils.widget.MenuBar;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类: onCreate 中设置布局, 然后依次调用 getIntentData、findIds、initViews。
 * 界面在创建时登记到 CustomActivityManager, 销毁时移除; onResume 时记为前台界面, onPause 时不再是。
 */
public abstract class BaseActivity extends Activity {

    /**
     * Read only once, in onCreate, as the content view.
     */
    private int layoutResID;

    public TitleBar titleBar;
    public MenuBar menuBar;
    // 默认图片显示参数
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher)
            .cacheInMemory(true).cacheOnDisk(true)
            .build();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    // 本界面发起的请求, 在 BaseVolleyActivity.onStop 中关闭其进度框
    public List<BaseRequest> baseRequest_list = new ArrayList<BaseRequest>();

    /**
     * Android creates activities through a no-argument constructor, so each concrete subclass
     * needs a public no-argument constructor that passes its layout here.
     */
    public BaseActivity(int layoutResID) {
        this.layoutResID = layoutResID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the hooks run, so a finishAll called from inside them also closes this
        // screen.
        PuBeiApplication.getInstance().getActivityManager().addActivity(this);
        setContentView(layoutResID);
        // The order matters. Intent data is read first so that findIds and initViews can use it,
        // and views are found before initViews configures them.
        getIntentData();
        findIds();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PuBeiApplication.getInstance().getActivityManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开前台 (如切到后台) 后不再是前台界面
        if (PuBeiApplication.getInstance().getActivityManager().currentActivity() == this) {
            PuBeiApplication.getInstance().getActivityManager().setCurrentActivity(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeActivity also empties the foreground slot if this instance still holds it.
        PuBeiApplication.getInstance().getActivityManager().removeActivity(this);
    }

    /**
     * 获取上一个界面传来的数据, 子类按需重写
     */
    public void getIntentData() {
    }

    /**
     * 查找控件
     */
    public abstract void findIds();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts cls with no extras. The overloads below add one "data" extra.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * data 以 "data" 放入 Intent (模型、HashMap、String、ArrayList 或 null)
     */
    public void startActivity(Class<?> cls, Object data) {
        Intent intent = new Intent(this, cls);
        // The cast fails with ClassCastException for objects that are not Serializable. null
        // passes the cast and is stored as a null extra.
        intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭所有界面
     */
    public void finishAll() {
        PuBeiApplication.getInstance().getActivityManager().finishAllActivity();
    }

    /**
     * 关闭除 cls 类型之外的所有界面, 即回到 cls 界面
     */
    public void finishAll(Class<?> cls) {
        // Only the exact class cls is kept. Every other registered screen, including this one if
        // its class differs, is asked to finish.
        PuBeiApplication.getInstance().getActivityManager().finishAllActivityExcept(cls);
    }

    /**
     * 显示服务器上的图片, url 为相对地址
     */
    public void loadWebImage(ImageView imageView, String url) {
        // Plain concatenation: a null url becomes the text "null" appended to the prefix, and the
        // load then goes through the options' empty or failure image handling.
        imageLoader.displayImage(AppConfig.IMAGE_URL + url, imageView, options);
    }
}
