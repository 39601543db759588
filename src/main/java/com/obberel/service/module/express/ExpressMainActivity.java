/*
 * Hosts the parcel lists as two swipeable pages, not-picked-up at index 0 and picked-up at index
 * 1, and lets the user pick a month filter. A RadioGroup and the ViewPager drive each other:
 * checking a tab moves the pager, and swiping re-checks the matching tab, each time moving the
 * blue underline. The month choices come from DateUtil when the views are ready; the popup lists
 * them, stores the choice in the static BEGINDATE and calls setBackgound(0) on both fragments.
 * Back, search and month taps go through one click handler.
 */
package com.obberel.service.module.express;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.DateUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.Date;
import com.obberel.service.module.express.adapter.DateAdapter;
import com.obberel.service.module.express.fragment.HaveToTackExpressFragment_;
import com.obberel.service.module.express.fragment.NotToTackExpressFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("InlinedApi")
@EActivity(R.layout.activity_express_main)
public class ExpressMainActivity extends BaseActivity {

    @ViewById(R.id.rg_express)
    RadioGroup rgExpress;
    @ViewById(R.id.rb_not_express)
    RadioButton rbNotExpress;
    @ViewById(R.id.rb_have_express)
    RadioButton rbHaveExpress;
    @ViewById(R.id.line_left)
    View lineLeft;
    @ViewById(R.id.line_right)
    View lineRight;
    @ViewById(R.id.pager)
    ViewPager pager;
    @ViewById(R.id.iv_backs)
    ImageView ivBacks;
    @ViewById(R.id.ll_ll)
    LinearLayout llLl;
    @ViewById(R.id.iv_rightImages)
    ImageView ivRightImages;
    @ViewById(R.id.tv_month)
    TextView tvMonth;
    @ViewById(R.id.ll_month)
    LinearLayout llMonth;

    private View popupView;
    /**
     * Order matters: the month popup casts get(0) and get(1) to the not-picked-up and picked-up
     * fragment types, and pager positions 0 and 1 match the two tabs.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private NotToTackExpressFragment_ notToTackExpress;
    private HaveToTackExpressFragment_ haveToTackExpress;

    private PopupWindow mPopupWindow;
    private List<String> dateList = new ArrayList<String>();
    /**
     * Popup rows: a "default" entry first, then one per month string, with exactly one row flagged
     * as checked.
     */
    private List<Date> list = new ArrayList<Date>();
    private View view_show;
    private DateAdapter adapter;
    /**
     * Selected month name, or "default" for no month. Being public and static it is shared by
     * every instance and readable from other classes; initView resets it so a new screen never
     * inherits an earlier choice.
     */
    public static String BEGINDATE = "default";

    @AfterViews
    void initView() {
        // The listeners are installed before the first tab is checked, so setChecked(true) fires
        // onCheckedChanged, which shows page 0 and draws the left underline.
        addFragments();
        rbNotExpress.setChecked(true);
        // Inflated once here and reused by every showPopuwindow call.
        popupView = getLayoutInflater().inflate(R.layout.ecpress_month_popuwindow, null);
        tvMonth.setText("默认");
        dateList = DateUtil.getDateObbeRel();
        BEGINDATE = "default";
        // With no month strings the row list stays empty, and showPopuwindow then sets no adapter.
        if (CommonFunction.isEmpty(dateList) || dateList.size() <= 0)
            return;
        // The loop runs size + 1 times because row 0 is the default entry and row i takes month i
        // - 1; for two months the list becomes default (checked), month 0, month 1.
        for (int i = 0; i <= dateList.size(); i++) {
            if (i == 0) {
                list.add(new Date(BEGINDATE, true));
            } else {
                list.add(new Date(dateList.get(i - 1), false));
            }
        }
    }

    public void addFragments() {
        notToTackExpress = new NotToTackExpressFragment_();
        haveToTackExpress = new HaveToTackExpressFragment_();
        fragments.add(notToTackExpress);
        fragments.add(haveToTackExpress);

        FragAdapter fragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(fragAdapter);
        rgExpress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_not_express) {
                    pager.setCurrentItem(0);
                    lineLeft.setBackgroundResource(R.color.express_blue);
                    // Clearing the other line's background leaves only one tab underlined.
                    lineRight.setBackgroundDrawable(null);
                } else if (checkedId == R.id.rb_have_express) {
                    pager.setCurrentItem(1);
                    lineRight.setBackgroundResource(R.color.express_blue);
                    lineLeft.setBackgroundDrawable(null);
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping lands here; checking the radio button also fires onCheckedChanged, which
                // asks the pager for the page it already shows, so the two listeners do not loop.
                if (position == 0) {
                    rbNotExpress.setChecked(true);
                    rbHaveExpress.setChecked(false);
                    lineLeft.setBackgroundResource(R.color.express_blue);
                    lineRight.setBackgroundDrawable(null);
                } else if (position == 1) {
                    rbNotExpress.setChecked(false);
                    rbHaveExpress.setChecked(true);
                    lineRight.setBackgroundResource(R.color.express_blue);
                    lineLeft.setBackgroundDrawable(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the fragment instances from the shared list as they are, so each page position always
     * maps to the same fragment object.
     */
    class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Click({R.id.iv_backs, R.id.iv_rightImages, R.id.ll_month})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backs:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;
            case R.id.iv_rightImages:
                UmengUtil.onEvent(context, "express_search_id");
                ExpressSearchActivity_.intent(context).start();
                ExpressMainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.ll_month:
                UmengUtil.onEvent(context, "express_month_choose");
                showPopuwindow();
                break;
        }
    }

    @SuppressLint("InlinedApi")
    public void showPopuwindow() {

        ListView lv = (ListView) popupView.findViewById(R.id.lv);
        view_show = popupView.findViewById(R.id.view_show);

        // Each opening builds a fresh adapter over the same rows, so the check flags carry over
        // between openings.
        if (!CommonFunction.isEmpty(list) && list.size() > 0) {
            adapter = new DateAdapter(this, list);
            lv.setAdapter(adapter);
            // Sums the measured height of every row and adds one divider between each pair, then
            // fixes the list to that height; three 40px rows with 1px dividers give 120 + 1 * 2 =
            // 122.
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, lv);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = totalHeight + lv.getDividerHeight() * (lv.getCount() - 1);
            lv.setLayoutParams(params);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every row is unchecked before the tapped one is checked.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                list.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
                BEGINDATE = list.get(position).getDateName();
                // The label shows the part after the first dash followed by 月 (month): a name
                // "ab-07" gives "07月 ", and a name with no dash gives the whole name, since
                // indexOf returns -1 and the substring starts at 0.
                if ("default".equals(BEGINDATE))
                    tvMonth.setText("默认");
                else {
                    Date e = list.get(position);
                    String month = e.getDateName().substring(e.getDateName().indexOf("-") + 1, e.getDateName().length());
                    tvMonth.setText(month + "月 ");
                }

                mPopupWindow.dismiss();
                // The casts rely on the order set in addFragments; both pages get setBackgound(0)
                // after the new month is already stored in BEGINDATE.
                NotToTackExpressFragment_ not_fragment = (NotToTackExpressFragment_) fragments.get(0);
                not_fragment.setBackgound(0);
                HaveToTackExpressFragment_ have_fragment = (HaveToTackExpressFragment_) fragments.get(1);
                have_fragment.setBackgound(0);
            }
        });

        // A new full-screen, focusable window is built on every opening.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set, which PopupWindow needs on older platform versions for
        // outside touches to dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Tapping view_show also closes the window.
        view_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim4);
        // Anchored below bottomLine.
        mPopupWindow.showAsDropDown(bottomLine);

    }
}
