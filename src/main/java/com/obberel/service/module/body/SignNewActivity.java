/*
 * Runs the daily sign-in screen. On start it asks the server for the sign state through the shared
 * handler, then fills the totals, a week label and a seven-day strip centred on the server's date,
 * marking days found in the recent-sign list. Tapping the sign button sends the sign request and
 * plays a shrink-and-slide animation, but only while the state says "0". The success reply updates
 * the totals, floats the added-points label away and restarts the progress sweep. That sweep is a
 * runnable that reposts itself on the same handler every 5 ms, counting up to timeEnd, which
 * getDate or the success branch sets before calling getTimeAnim.
 */
package com.obberel.service.module.body;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.DateUtil;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.view.SectorProgressView;
import com.obberel.service.model.DateInfo;
import com.obberel.service.model.SignMessInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign_test)
public class SignNewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The seven labels show the days at offsets -3 to +3 from the server date, as filled by
	 * getDate.
	 */
	@ViewById(R.id.sign_day1_text)
	TextView dateText1;
	@ViewById(R.id.sign_day2_text)
	TextView dateText2;
	@ViewById(R.id.sign_day3_text)
	TextView dateText3;
	@ViewById(R.id.sign_day4_text)
	TextView dateText4;
	@ViewById(R.id.sign_day5_text)
	TextView dateText5;
	@ViewById(R.id.sign_day6_text)
	TextView dateText6;
	@ViewById(R.id.sign_day7_text)
	TextView dateText7;
	
	/**
	 * Only the three earlier days and the current day have images; the later days get text only.
	 */
	@ViewById(R.id.sign_day1)
	ImageView dateImg1;
	@ViewById(R.id.sign_day2)
	ImageView dateImg2;
	@ViewById(R.id.sign_day3)
	ImageView dateImg3;
	@ViewById(R.id.sign_day4)
	ImageView dateImg4;

	@ViewById(R.id.spv)
	SectorProgressView spv;
	@ViewById(R.id.tv_sign_number)
	TextView tvSignNumber;
	@ViewById(R.id.tv_integral_number)
	TextView tvIntegralNumber;
	@ViewById(R.id.tv_sign_add_integral)
	TextView tvSignAddIntegral;
	@ViewById(R.id.tv_week)
	TextView tvWeek;
	@ViewById(R.id.tv_sign_status)
	TextView tvSignStatus;
	@ViewById(R.id.ll_sign_bt)
	LinearLayout llSignBt;
	@ViewById(R.id.iv_sign_status)
	ImageView ivSignStaytus;
	@ViewById(R.id.iv_pan)
	ImageView ivPan;
	/**
	 * The last parsed server reply. It stays null until the first message arrives, and onClick
	 * checks it before allowing a sign request.
	 */
	private SignMessInfo signMessInfo;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Replies from HttpForServer carry JSON text in msg.obj, which is parsed into
		// SignMessInfo. Any other what value returns early, so the user's integrals are left
		// untouched.
		public void handleMessage(Message msg) {
			if (msg.what == ConstantFlag.FLAG_SEND_SIGN_STATE) {
				if (!CommonFunction.isEmpty(msg.obj)) {
					signMessInfo = JSON.parseObject(msg.obj.toString(),SignMessInfo.class);
					// setSignState changes the UI only when isSign is not "0", so an unsigned
					// state keeps the button as it is.
					setSignState("已签到");
					tvIntegralNumber.setText(CommonFunction.isEmpty(signMessInfo.getTotal())? "": signMessInfo.getTotal());
					tvSignNumber.setText(CommonFunction.isEmpty(signMessInfo.getTotalSign())? "": signMessInfo.getTotalSign());
					tvWeek.setText(CommonFunction.isEmpty(signMessInfo.getDate()) ? "" : signMessInfo.getDate() + " "+DateUtil.getDateTimeAnWeek(signMessInfo.getDate(), 2));
					// An empty recent list becomes "", which splits into one empty token that
					// contains no date, so no day is marked.
					String recentSignInfo = CommonFunction.isEmpty(signMessInfo.getRecentSignInfo()) ? "" : signMessInfo.getRecentSignInfo();
					getDate(signMessInfo.getDate(),recentSignInfo);
				}
			} else if (msg.what == ConstantFlag.FLAG_SIGN_SUCCESS) {
				if (!CommonFunction.isEmpty(msg.obj)) {
					signMessInfo = JSON.parseObject(msg.obj.toString(),SignMessInfo.class);
					tvIntegralNumber.setText(CommonFunction.isEmpty(signMessInfo.getTotal())? "": signMessInfo.getTotal());
					tvSignNumber.setText(CommonFunction.isEmpty(signMessInfo.getTotalSign())? "": signMessInfo.getTotalSign());
					// startAnim reads signMessInfo when its animation ends, so the field must be
					// assigned before this call.
					startAnim();
					tvSignStatus.setText(getResources().getString(R.string.sign_status_succeed));
					ivSignStaytus.setImageResource(R.drawable.ic_sign_yes);
					// Because time is never reset, a sweep that stopped at 70 resumes from there
					// up to 105, and then the end branch switches the current day's image.
					timeEnd=105;
					getTimeAnim();
					// Setting isSign locally to "1" makes onClick's "0" check refuse a second
					// request.
					signMessInfo.setIsSign("1");


				}
			} else {
				return;
			}
			// Both handled branches reach here and copy the new total into the global user info.
			if (!CommonFunction.isEmpty(signMessInfo)) {
				BaseApplication.getUserInfo().setIntegrals(signMessInfo.getTotal());
			}

		}
	};
	
	@AfterViews
	void afterViews() {
		// The state request goes out first; its reply fills the screen later, through the handler.
		sendSignState();
		setTitle("每日签到");
		setBackListener(imgBack, 0);
		llSignBt.setOnClickListener(this);
		// The disc height scales with screen width: 1080 px gives 1080*0.23466666 = 253, and 720
		// px gives 720*0.24 = 172.
		int width=DeviceInfoUtil.getWidth(context);
		float i=0.23466666f;
		if (width>=1080){
			i=width*i;
		}else {
			i=width*0.24f;
		}
		// A width of 0 leaves the existing layout width unchanged.
		setView(ivPan, (int)i, 0);
	}

	       
	@Override
	public void onClick(View v) {
	
		// The reply must have arrived with a date and isSign "0"; otherwise taps do nothing.
		if (!CommonFunction.isEmpty(signMessInfo)&&!CommonFunction.isEmpty(signMessInfo.getDate())&&"0".equals(signMessInfo.getIsSign())) {
			tvSignAddIntegral.setVisibility(View.VISIBLE);
			// The request and the button animation start together. The label made visible here is
			// floated away by startAnim once the success reply arrives.
			setAddInteger();
			setAnimation(v);
		}
	}

	@Click(R.id.iv_pan)
	void ivPan(){
		UmengUtil.onEvent(context, "login_bottom_banner");
		// This title is the exact string WebActivity compares in order to enable its JavaScript
		// bridge.
		WebActivity_.intent(context).url(BaseApplication.getUserInfo().getAppad().getLuckdraw()).type("3").title("幸运大转盘").start();
		overridePendingTransition();
	}


	void startAnim() {
			TranslateAnimation translateAnimation=new TranslateAnimation(0f,0f,0,-DisplayUtil.dip2px(context, 100f));
			translateAnimation.setDuration(1000);
			// With true, the three child animations share the set's interpolator. All three run
			// for 1000 ms at once: the label moves up 100 dp, fades to 0.1 and grows to 1.5 times
			// its size.
			AnimationSet animationSet = new AnimationSet(true);  
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// After the float-away, the label is hidden and the total is reapplied to the
					// view and to the user info.
					tvSignAddIntegral.setVisibility(View.GONE);
					tvIntegralNumber.setText(CommonFunction.isEmpty(signMessInfo
							.getTotal()) ? "" : signMessInfo.getTotal());
					BaseApplication.getUserInfo().setIntegrals(signMessInfo.getTotal());
				}
			});
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);  
		  
		    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f);  
			alphaAnimation.setDuration(1000);
			scaleAnimation.setDuration(1000);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(scaleAnimation);
			tvSignAddIntegral.startAnimation(animationSet);
	}

	public void sendSignState() {
		HttpForServer.getInstance().sendSignState(context, handler);
	}

	public void setAddInteger() {
		HttpForServer.getInstance().signInteger(context, handler);
	}

	private void setSignState(String state) {
		// This reads signMessInfo, so it is only reached after a reply has been parsed.
		if (!"0".equals(signMessInfo.getIsSign())) {
			tvSignStatus.setText(state);
			tvSignStatus.setTextColor(Color.RED);
			tvSignStatus.setTextSize(18);
			ivSignStaytus.setImageResource(R.drawable.qd_chengg);
			// A BitmapDrawable with a null bitmap draws nothing, which clears the button's
			// background.
			llSignBt.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		}
	}
	private void setAnimation(View view) {
		// With false, each child keeps its own interpolator; only the translation sets a linear
		// one.
		AnimationSet animationSet = new AnimationSet(false);
		final TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(500);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		
		// The button's width shrinks from 1 to 0.1 around an absolute pivot of (1, 1) px while it
		// slides half its own width to the right, both over 500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 1, 1f, 1);
		scaleAnimation.setDuration(500);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(animation);

		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This shows the success state only if isSign is no longer "0" by the time the
				// animation ends, which depends on the success reply having set it.
				setSignState("签到成功");
			}
		});

		view.startAnimation(animationSet);
	}
	@SuppressLint("SimpleDateFormat")
	public void getDate(String date,String data){
		String[] spleatDay=data.trim().split(",");
		List<DateInfo> list=new ArrayList<DateInfo>();
		DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();  
		try { 
			c.setTime(f.parse(date));  
	        DateInfo dateInfo1 = new DateInfo();
	        dateInfo1.setDate(f.format( addDays(c, -3).getTime()));//获取当前日期的前3天
	        dateInfo1.setSign(false);
	        list.add(dateInfo1);
	        DateInfo dateInfo2 = new DateInfo();
	        dateInfo2.setDate(f.format( addDays(c, -2).getTime()));//获取当前日期的前2天
	        dateInfo2.setSign(false);
	        list.add(dateInfo2);
	        DateInfo dateInfo3 = new DateInfo();
	        dateInfo3.setDate(f.format(addDays(c, -1).getTime()));//获取当前日期的前1天
	        dateInfo3.setSign(false);
	        list.add(dateInfo3);
	        DateInfo dateInfo4 = new DateInfo();
	        dateInfo4.setDate(date);//当前日期
	        dateInfo4.setSign(false);
	        list.add(dateInfo4);
        	DateInfo dateInfo5 = new DateInfo();
	        dateInfo5.setDate(f.format(addDays(c, 1).getTime()));//获取当前日期的后1天
	        dateInfo5.setSign(false);
	        list.add(dateInfo5);
	        DateInfo dateInfo6 = new DateInfo();
	        dateInfo6.setDate(f.format(addDays(c, 2).getTime()));//获取当前日期的后2天
	        dateInfo6.setSign(false);
	        list.add(dateInfo6);
	        DateInfo dateInfo7 = new DateInfo();
	        dateInfo7.setDate(f.format(addDays(c, 3).getTime()));//获取当前日期的后3天
	        dateInfo7.setSign(false);
	        list.add(dateInfo7);
		} catch (ParseException e1) {  
			e1.printStackTrace();  
			// If the date cannot be parsed, the method returns and leaves every day view
			// unchanged.
			return;
		}  
        for (int i = 0; i < list.size(); i++) {
        	for (int j = 0; j < spleatDay.length; j++) {
        		// The match is a substring test, so a token counts as signed if it contains the
        		// full yyyy-MM-dd text, even when it carries extra characters.
        		if (spleatDay[j].contains(list.get(i).getDate())) {
        			list.get(i).setSign(true);
        			
        		}
        	}
        }
        if (list.get(0).isSign()) {
        	dateImg1.setImageResource(R.drawable.ic_sign_have_sign);
        }else {
        	dateImg1.setImageResource(R.drawable.ic_sign_day_left_up);
        }
        if (list.get(1).isSign()) {
        	dateImg2.setImageResource(R.drawable.ic_sign_have_sign);
        }else {
        	dateImg2.setImageResource(R.drawable.ic_sign_day_left_up);
        }
        
        if (list.get(2).isSign()) {
        	dateImg3.setImageResource(R.drawable.ic_sign_have_sign);
        }else {
        	dateImg3.setImageResource(R.drawable.ic_sign_day_left_up);
        }
        
        // The current day decides how far the sweep runs: 105 steps when signed, 70 when not.
        if (list.get(3).isSign()) {
        	dateImg4.setImageResource(R.drawable.ic_sign_day_down);
        	timeEnd=105;
        }else {
        	timeEnd=70;
        	dateImg4.setImageResource(R.drawable.ic_sign_day_up);
        }
        dateText1.setText(getDate(list.get(0).getDate()));
        dateText2.setText(getDate(list.get(1).getDate()));
        dateText3.setText(getDate(list.get(2).getDate()));
        dateText4.setText(getDate(list.get(3).getDate()));
        dateText5.setText(getDate(list.get(4).getDate()));
        dateText6.setText(getDate(list.get(5).getDate()));
        dateText7.setText(getDate(list.get(6).getDate()));
        getTimeAnim();
}
	/**
	 * Keeps the last five characters and turns dashes into dots, so "yyyy-MM-dd" becomes "MM.dd";
	 * null or empty input gives "".
	 */
	private String getDate(String dateStr){
		if (!TextUtils.isEmpty(dateStr)) {
			
			dateStr=dateStr.length()>5?dateStr.substring(dateStr.length()-5, dateStr.length()):dateStr;
			dateStr=dateStr.replace("-", ".");
		} else {
			dateStr="";
		}
		return dateStr;
	}
	/**
     * 日期变化，获得与当前输入日期相差i天的日期
     */
    public static Calendar addDays(Calendar c, int i) {
    	// Cloning leaves the caller's calendar unchanged, and add rolls over month and year
    	// boundaries.
    	Calendar calendar = (Calendar) c.clone();
    	calendar.add(Calendar.DAY_OF_MONTH, i);
        return calendar;
    }
    /**
     * The step counter shared by the runnable. It only grows, so every later sweep continues from
     * where the previous one stopped.
     */
    int time=0;
    int timeEnd=105;
    Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Each tick adds 1 to time and sets the percent to -time/5 using integer division, so
			// time 7 gives -1 and the value changes every five ticks. At 5 ms per tick, 105 steps
			// take about 525 ms at least.
			if (time<timeEnd) {
				time++;
				float per= -time/5;
				spv.setPercent(per);
				handler.postDelayed(this, 5);
			}else {
				if (timeEnd==105) {
					dateImg4.setImageResource(R.drawable.ic_sign_day_down);
				}
				handler.removeCallbacks(this);
			}
			
		}
	};
	//计时器
	void getTimeAnim(){
		handler.postDelayed(runnable, 5);
		
	}
	/**
	 * A zero height or width means that dimension is kept as it is.
	 */
	public void setView(View view,int height,int width){
		ViewGroup.LayoutParams params=view.getLayoutParams();
		if (height!=0) {
			params.height=height;	
		}
		if (width!=0) {
			params.width=width;
		}
		view.setLayoutParams(params);
	}
}
