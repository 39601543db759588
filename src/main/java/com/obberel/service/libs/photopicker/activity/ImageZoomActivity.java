/*
 * Shows the picked image paths as full-screen pages in a ViewPager, with a counter title, a back
 * button and a delete button. The path list arrives in the launching intent and deletions edit it
 * in place. That same list object backs the adapter, the title and the result. However the screen
 * closes, onBackPressed hands the remaining list back under the key it came in with.
 */
package com.obberel.service.libs.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberel.service.lib.R;
import com.obberel.service.libs.photopicker.util.ImageConstants;

import java.util.ArrayList;

/**
 * 查看已选图片，可删除当前一张；返回时以 "image_list" 带回剩下的图片
 */
public class ImageZoomActivity extends Activity {
    /**
     * The adapter's page count, the title's total and the returned extra all read this list, so it
     * must change only through deleteCurrent followed by notifyDataSetChanged.
     */
    private ArrayList<String> mList;
    private ViewPager mPager;
    private TextView mTitle;
    private ZoomAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pa_act_zoom);
        mList = getIntent().getStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST);
        // A launch without the extra falls back to an empty list, so the adapter and title can
        // call size() without a null check; the title then reads 1/0.
        if (mList == null) {
            mList = new ArrayList<String>();
        }
        mPager = (ViewPager) findViewById(R.id.pa_zoom_pager);
        mTitle = (TextView) findViewById(R.id.tv_Title);
        View back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView delete = (TextView) findViewById(R.id.tv_rightText);
        delete.setText("删除");
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        mAdapter = new ZoomAdapter();
        mPager.setAdapter(mAdapter);
        // Swiping changes the current item, so the counter is rewritten on each selected page; the
        // direct call below covers the first page, which fires no selection event.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        mTitle.setText((mPager.getCurrentItem() + 1) + "/" + mList.size());
    }

    /**
     * Removes the picture on show; when none is left the viewer closes.
     */
    private void deleteCurrent() {
        if (mList.isEmpty()) {
            return;
        }
        // The pager's current index is the list index, since pages map one to one to list entries.
        mList.remove(mPager.getCurrentItem());
        if (mList.isEmpty()) {
            onBackPressed();
            return;
        }
        // The pages are rebuilt before the title update so the title reads the pager's position
        // after the change.
        mAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        // The list always goes back, so deletions take effect whichever way the viewer closes.
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST, mList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ZoomAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImageZoomActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage("file://" + mList.get(position), image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after a deletion, since the pictures behind them have shifted.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
