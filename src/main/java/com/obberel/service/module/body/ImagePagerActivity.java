/*
 * Full-screen image viewer that pages through a list of URLs passed in the "imageUrls" extra,
 * starting at the "position" extra. Each page inflates a zoomable image with a progress bar, and
 * loadingImg fetches the image through Universal Image Loader. A tap closes the viewer with a zoom
 * animation. A single-finger long press offers to save the image through DownloadimgUtil. A
 * receiver for the "DOWNLOAD_IMG" action is registered once the views are ready and toasts the
 * saved path. It is unregistered in onDestroy.
 */
package com.obberel.service.module.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantConfig;
import com.obberel.service.constant.DownloadimgUtil;
import com.obberel.service.constant.ImageLoaderInitUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.widget.BaseViewPager;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.imagezoom.GestureImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 图片详情
 */
@EActivity(R.layout.activity_image_pager)
public class ImagePagerActivity extends BaseActivity {
    /**
     * Filled once from the intent in afterview. The adapter holds this same list rather than a
     * copy.
     */
    private List<String> mUrls = new ArrayList<>();

    @ViewById(R.id.vp_image_pager)
    BaseViewPager vpImagePager;

    DisplayImageOptions options = ImageLoaderInitUtil
            .getDisplayImageOptions(-1, -1, -1, false);

    @AfterViews
    void afterview() {
        // The intent must carry extras with the "imageUrls" list. The start position defaults to
        // 0.
        mUrls.addAll(getIntent().getExtras().getStringArrayList("imageUrls"));
        int position = getIntent().getExtras().getInt("position", 0);
        loadData(position);
        creartBroadcast();
    }

    private void loadData(int pagerPosition) {
        if (pagerPosition == -1) {
            finish();
        }

        // The adapter is set before setCurrentItem so that the requested index falls inside the
        // page count.
        ImagePagerAdapter adapter = new ImagePagerAdapter(mUrls);
        vpImagePager.setAdapter(adapter);

        vpImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vpImagePager.setCurrentItem(pagerPosition);
    }

    /**
     * 加载图片
     *
     * @param img 显示的视图
     * @param url 图片URL
     * @param pb  进度条
     */
    public void loadingImg(final ImageView img, String url, final ProgressBar pb) {
        // The progress bar is shown when loading starts and hidden on failure, completion and
        // cancellation, so it never stays on screen after any outcome.
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                pb.setVisibility(View.GONE);
            }
        };

        ImageLoader.getInstance().displayImage(url, img, options,
                imageLoadingListener);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;
        private LayoutInflater inflater;
        /**
         * Pointer count of the most recent touch on any page. It is shared by all pages of this
         * adapter and read by the long-press handler.
         */
        private int mPoint = 0;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the inflated page layout returned by instantiateItem, so it can be
            // removed directly. isViewFromObject relies on the same identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(
                    R.layout.layout_vp_image_pager, view, false);
            GestureImageView imageView = (GestureImageView) imageLayout
                    .findViewById(R.id.iv_item);
            final ProgressBar pb = (ProgressBar) imageLayout
                    .findViewById(R.id.iv_processing);

            // 加载图片
            loadingImg(imageView, images.get(position), pb);

            // The page is added to the container at index 0 and then returned as the page's key
            // object.
            view.addView(imageLayout, 0);

            imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event unconsumed, so GestureImageView's own zoom
                    // handling and the click and long-click listeners still receive it.
                    mPoint = event.getPointerCount();
                    return false;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.zoommin_back, R.anim.zoomout_back);
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press only opens the save dialog when the last touch had exactly one
                    // pointer. With two fingers down, mPoint is 2 and nothing happens.
                    if (mPoint == 1) {
                        getDoadload(images.get(position));
                    }
                    return false;
                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved or restored, so after recreation the page comes from the
         * intent's position again.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * 长按保存图片
     */
    public void getDoadload(final String urlPath) {
        // The dialog has one entry, so the clicked position is not checked.
        List<String> mlist = new ArrayList<String>();
        mlist.add("保存到手机");

        DialogBottomChoose.ItemClickListener listener = new DialogBottomChoose.ItemClickListener() {

            @Override
            public void onItemClick(int postion) {

                // The image goes to SD_CARD + "/mtcs/image", named with the current time in
                // milliseconds as a string, for example "1234567890123". Each save therefore gets
                // a new name.
                DownloadimgUtil.getInstance(context).loadImg(urlPath, ConstantConfig.SD_CARD + "/mtcs/image", System.currentTimeMillis() + "");

            }
        };
        DialogBottomChoose dialog = new DialogBottomChoose(context, listener,
                mlist);
        dialog.showDialog();
    }

    /**
     * 创建广播，接收本地下载图片的广播
     */
    DownLoadBroast receiver;

    /**
     * Called from afterview. It stores the receiver in the field so that onDestroy can unregister
     * the same instance.
     */
    void creartBroadcast() {
        receiver = new DownLoadBroast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOWNLOAD_IMG");
        registerReceiver(receiver, filter);
    }

    class DownLoadBroast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the "path" extra that comes with the broadcast as the save location.
            if (TextUtils.equals("DOWNLOAD_IMG", intent.getAction())) {
                ToastUtil.show(ImagePagerActivity.this, "图片保存至" + intent.getStringExtra("path"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only set by creartBroadcast, so the check skips unregistering when
        // registration never happened.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
