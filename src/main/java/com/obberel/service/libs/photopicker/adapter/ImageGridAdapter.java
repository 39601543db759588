/*
 * Backs a grid of thumbnails for one folder and lets the user toggle images into a shared
 * selection list capped at mCount. Each item is a file name. The selection stores the full
 * "folder/name" path, so every membership check rebuilds that same string. Tapping a thumbnail
 * adds or removes it, updates the check mark and tint, and calls the registered listener; binding
 * a row that is already selected also calls the listener. The listener must be set through
 * setOnItemClickLinster before the grid is drawn or tapped, because both paths call it without a
 * null check.
 */
package com.obberel.service.libs.photopicker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.lib.R;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.photopicker.util.ImageConstants;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context mContext;
    //数据源
    private List<String> mDataList;
    private int width;
    private int height;
    private String mFilePath;
    private ImgeGridListOnClick onClick;
    private ImageLoader loader;

    /**
     * The constructor replaces this list with the caller's, so selections made here are visible to
     * whoever passed it in.
     */
    public List<String> mSelectedImage = new LinkedList<String>();
    private int mCount;

    public ImageGridAdapter(Context context, List<String> list, String filePath, List<String> selectedImage, int count, ImageLoader load) {
        this.mContext = context;
        this.mDataList = list;
        mFilePath = filePath;
        mSelectedImage = selectedImage;
        this.mCount = count;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        width = mDisplayMetrics.widthPixels;
        // Four cells share the width left after 25dp of spacing; for example, 1080px at 3x density
        // gives (1080 - 75) / 4 = 251px per cell.
        this.height = (width - DisplayUtil.dip2px(mContext, 25.0F)) / 4;
        loader = load;

    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pa_item_image_list, null);
            mHolder = new ViewHolder();
            mHolder.imageIv = (ImageView) convertView.findViewById(R.id.image);
            mHolder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Applies the precomputed height on every bind, so recycled rows also get it.
        android.view.ViewGroup.LayoutParams params = mHolder.imageIv.getLayoutParams();
        params.height = height;
        mHolder.imageIv.setLayoutParams(params);

        final ViewHolder holder = mHolder;
        final String item = mDataList.get(position);
        // The image is loaded from a file URI built from the folder path and the item name.
        loader.displayImage("file://" + mFilePath + "/" + item, mHolder.imageIv);

        mHolder.imageIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(mFilePath + "/" + item)) {
                    mSelectedImage.remove(mFilePath + "/" + item);
                    holder.selectedIv.setImageResource(R.drawable.choose_picture_no);
                    holder.imageIv.setColorFilter(null);
                    onClick.OnChangeSelectCountListener();
                } else if (mSelectedImage.size() < mCount) {
                    mSelectedImage.add(mFilePath + "/" + item);
                    holder.selectedIv.setImageResource(R.drawable.choose_picture_yes);
                    holder.imageIv.setColorFilter(Color.parseColor("#77000000"));
                    onClick.OnChangeSelectCountListener();
                } else {
                    // When the limit is already reached and is 1, the tap swaps the single
                    // selection and redraws the whole grid so the old check mark clears; with a
                    // larger limit a toast quoting ImageConstants.MAX_IMAGE_SIZE is shown instead.
                    if (mCount == 1) {
                        mSelectedImage.clear();
                        mSelectedImage.add(mFilePath + "/" + item);
                        notifyDataSetChanged();
                    } else
                        ToastUtil.show(mContext, "最多选择" + ImageConstants.MAX_IMAGE_SIZE + "张图片");
                }
            }
        });


        // State is restored from the selection on every bind, because a recycled view still
        // carries the previous item's check mark and tint.
        if (mSelectedImage != null && mSelectedImage.contains(mFilePath + "/" + item)) {
            mHolder.selectedIv.setImageResource(R.drawable.choose_picture_yes);
            mHolder.imageIv.setColorFilter(Color.parseColor("#77000000"));
            onClick.OnChangeSelectCountListener();
        } else {
            mHolder.imageIv.setColorFilter(Color.parseColor("#00000000"));
            mHolder.selectedIv.setImageResource(R.drawable.choose_picture_no);
        }

        return convertView;
    }

    public class ViewHolder {
        private ImageView imageIv;
        private ImageView selectedIv;

    }


    public void setOnItemClickLinster(ImgeGridListOnClick onclick) {
        this.onClick = onclick;
    }

    public interface ImgeGridListOnClick {
        public void OnChangeSelectCountListener();
    }


}
