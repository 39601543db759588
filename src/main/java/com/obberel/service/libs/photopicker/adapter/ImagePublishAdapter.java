/*
 * Shows the images chosen for a post, plus a trailing add tile. While fewer than MAX_IMAGE_SIZE
 * paths are held, the count is one more than the list and the extra last position draws the add
 * icon. Once the list holds exactly MAX_IMAGE_SIZE paths, the tile is dropped. Items are absolute
 * paths loaded through the shared ImageLoader, and setData swaps the list and refreshes.
 */
package com.obberel.service.libs.photopicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.lib.R;
import com.obberel.service.libs.photopicker.util.ImageConstants;

import java.util.List;

/**
 * 发布消息时，显示图片
 */
public class ImagePublishAdapter extends BaseAdapter {

    private Context mContext;
    // 数据源
    private List<String> mDataList;
    private ImageLoader loader;

    public ImagePublishAdapter(Context context, List<String> list) {
        mContext = context;
        mDataList = list;
        loader = ImageLoader.getInstance();
    }

    public void setData(List<String> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a limit of 3: a null list gives 1 (only the add tile), 2 paths give 3, and 3 paths
        // give 3.
        return mDataList == null ? 1 : (mDataList.size() == ImageConstants.MAX_IMAGE_SIZE ? ImageConstants.MAX_IMAGE_SIZE : mDataList.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null && mDataList.size() == ImageConstants.MAX_IMAGE_SIZE) {
            return mDataList.get(position);
        } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused.
        View view = View.inflate(mContext, R.layout.pa_item_publish, null);
        ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);

        // 如果是最后一个(即:+号)显示特殊图片
        if (isShowAddItem(position)) {
            imageIv.setImageResource(R.drawable.add_photo);
        } else {
            final String item = mDataList.get(position);
            loader.displayImage("file://" + item, imageIv);
        }
        return view;
    }

    // 最后一个item +号 的显示
    private boolean isShowAddItem(int position) {
        // Only the slot just past the last path matches; when the list is full the count equals
        // the size, so this never holds.
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }
}
