/*
 * Lets the user pick pictures from MediaStore, grouped by folder, on one screen that switches
 * between a folder list and a grid for one folder. mBuckets and mBucketPaths are filled once in
 * onCreate, before the list adapter is set. Every grid adapter shares mSelected and mAvailable, so
 * choices made in one folder stay when another is opened. The done button returns mSelected with
 * RESULT_OK; pressing back from the folder list closes the screen without a result.
 */
package com.obberel.service.libs.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.lib.R;
import com.obberel.service.libs.photopicker.adapter.ImageGridAdapter;
import com.obberel.service.libs.photopicker.util.ImageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册选择图片：先列出相册，点开一个相册在同一界面勾选图片，
 * 完成后以 "image_list" 返回所选图片的路径
 */
public class ImageBucketChooseActivity extends Activity {
    /**
     * Folder path -> file names in it, newest first, in the order the folders were met.
     */
    private Map<String, List<String>> mBuckets = new LinkedHashMap<String, List<String>>();
    /**
     * Folder paths in the same order as mBuckets' keys; list position i maps to
     * mBucketPaths.get(i).
     */
    private List<String> mBucketPaths = new ArrayList<String>();
    /**
     * The chosen pictures, shared by reference with every grid adapter; this list is what the done
     * button returns.
     */
    private ArrayList<String> mSelected = new ArrayList<String>();
    /**
     * How many pictures may still be chosen.
     */
    private int mAvailable;
    private ListView mBucketList;
    private GridView mGridView;
    private TextView mTitle;
    private TextView mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_act_image_bucket_choose);
        // The callers pass the number of pictures they already hold (PopupWindows' imageCount),
        // so the room left is the global maximum minus that.
        mAvailable = ImageConstants.MAX_IMAGE_SIZE
                - getIntent().getIntExtra(ImageConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 0);

        mBucketList = (ListView) findViewById(R.id.pa_bucket_list);
        mGridView = (GridView) findViewById(R.id.pa_image_grid);
        mTitle = (TextView) findViewById(R.id.tv_Title);
        // The title bar's right-hand text doubles as the done button and shows the chosen count.
        mDone = (TextView) findViewById(R.id.tv_rightText);
        View back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDone.setVisibility(View.VISIBLE);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST, mSelected);
                // The list is sent even when nothing is chosen, as an empty list.
                setResult(RESULT_OK, data);
                close();
            }
        });
        // Sets the initial label, for example 完成(0/5) when five pictures may still be added.
        updateDone();

        // Must run before setAdapter, because BucketAdapter reads mBucketPaths and mBuckets.
        loadBuckets();
        mBucketList.setAdapter(new BucketAdapter());
        mBucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(mBucketPaths.get(position));
            }
        });
        // The screen opens on the folder list.
        showBuckets();
    }

    /**
     * Reads every picture from MediaStore and groups the files by folder.
     */
    private void loadBuckets() {
        // Only the file path column is read, newest modification first. So each folder's names
        // start with its newest picture, and folders appear in the order of their newest picture.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves both collections empty, and the list shows no folders.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String data = cursor.getString(0);
            // Rows without a path are skipped.
            if (data == null) {
                continue;
            }
            File file = new File(data);
            String folder = file.getParent();
            List<String> names = mBuckets.get(folder);
            // A folder is registered on its first picture, so each name list holds at least one
            // name and each path appears once in mBucketPaths.
            if (names == null) {
                names = new ArrayList<String>();
                mBuckets.put(folder, names);
                mBucketPaths.add(folder);
            }
            names.add(file.getName());
        }
        cursor.close();
    }

    private void showBuckets() {
        mTitle.setText("相册");
        mGridView.setVisibility(View.GONE);
        mBucketList.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one folder's pictures; choices made in other folders are kept.
     */
    private void showBucket(String folder) {
        mTitle.setText(new File(folder).getName());
        // A fresh adapter is made on each visit and fed the same mSelected and mAvailable, so the
        // grid shows earlier choices.
        ImageGridAdapter adapter = new ImageGridAdapter(this, mBuckets.get(folder), folder,
                mSelected, mAvailable, ImageLoader.getInstance());
        adapter.setOnItemClickLinster(new ImageGridAdapter.ImgeGridListOnClick() {
            @Override
            public void OnChangeSelectCountListener() {
                // Keeps the done label in step with mSelected whenever the adapter reports a
                // change in the count.
                updateDone();
            }
        });
        mGridView.setAdapter(adapter);
        // Only one of the two views is visible at a time; onBackPressed checks the grid's
        // visibility to know which.
        mBucketList.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
    }

    private void updateDone() {
        // For example, two chosen with mAvailable 5 shows 完成(2/5).
        mDone.setText("完成(" + mSelected.size() + "/" + mAvailable + ")");
    }

    @Override
    public void onBackPressed() {
        // From a folder, back returns to the folder list; from the list it closes unchosen.
        if (mGridView.getVisibility() == View.VISIBLE) {
            // mSelected is kept, so returning to a folder still shows its picks.
            showBuckets();
        } else {
            close();
        }
    }

    private void close() {
        finish();
        // Called after finish so the closing screen slides out with these animations.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBucketPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mBucketPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused once inflated. Every field is set again below, so a reused row
                // shows the right folder.
                convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.pa_item_bucket_list, null);
            }
            String folder = mBucketPaths.get(position);
            List<String> names = mBuckets.get(folder);
            ImageView cover = (ImageView) convertView.findViewById(R.id.pa_bucket_cover);
            ImageLoader.getInstance().displayImage("file://" + folder + "/" + names.get(0), cover);
            ((TextView) convertView.findViewById(R.id.pa_bucket_name)).setText(new File(folder).getName());
            ((TextView) convertView.findViewById(R.id.pa_bucket_count)).setText(names.size() + "张");
            return convertView;
        }
    }
}
