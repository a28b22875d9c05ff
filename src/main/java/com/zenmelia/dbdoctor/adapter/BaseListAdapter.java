/*
 * Common base for list adapters. It holds the caller's item list, an inflater for row layouts, the
 * context, an optional click callback, and image options built once from a placeholder image and a
 * corner radius. Subclasses supply getView, while count, item and id come straight from the list.
 */
package com.zenmelia.dbdoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter基类：持有数据列表、布局填充器、所在界面、点击回调和图片加载参数
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. Changes made by the caller show up after
     * notifyDataSetChanged.
     */
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected Context mActivity;
    protected OnCustomListener listener;
    protected DisplayImageOptions options;

    /**
     * @param defaultImageRes 图片为空或加载失败时显示的图片（0为不显示）
     */
    public BaseListAdapter(Context context, ArrayList<T> list, int defaultImageRes) {
        // Delegates with radius 0, so no rounded displayer is added.
        this(context, list, defaultImageRes, 0);
    }

    /**
     * @param defaultImageRes 图片为空或加载失败时显示的图片
     * @param cornerRadius    图片圆角半径（0为不加圆角）
     */
    public BaseListAdapter(Context context, ArrayList<T> list, int defaultImageRes, int cornerRadius) {
        this.mActivity = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        // RGB_565 uses two bytes per pixel and drops alpha. That halves memory against ARGB_8888
        // but loses transparency. Images are cached in memory only.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // Zero or negative radius leaves the default displayer, so images are shown square.
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        options = builder.build();
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list throws here, so subclasses must be given a non-null list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when rows are inserted or removed.
        return position;
    }
}
