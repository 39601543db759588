/*
 * Creates and tracks red badge overlays drawn on views. The home badge is one shared instance that
 * is rebuilt when its target's layout changes and is shown with a short wobble animation. The
 * account and message badges are created on demand and returned for the caller to keep and pass
 * back. Every badge created is recorded in badgeViewList so that clearAllBadge can hide them all
 * at once.
 */
package com.obberel.service.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;

import com.obberel.service.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 小红点提示显示工具类
 */
public class BadgeUtil {
	
	/*
	 * 用于提示首页中云柜的显示与隐藏
	 */
	private static List<BadgeView> badgeViewList=null ;
	static{
		if(badgeViewList==null){
			badgeViewList = new ArrayList<BadgeView>();
		}
	}
	public static BadgeView Home_YunGu = null;
	public static void showBadgeHome_ObbeRel(Activity activity, View targetView,
			String text) {
		// Rebuilt when no badge exists or when its parent is no longer the target's parent; the
		// stale badge is removed from the tracking list first so the list does not keep it.
		if (Home_YunGu == null || Home_YunGu.getParent() != targetView.getParent()) {
			badgeViewList.remove(Home_YunGu);
			Home_YunGu = new BadgeView(activity, targetView);
			Home_YunGu.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Home_YunGu.setTextColor(Color.WHITE);
			Home_YunGu.setBadgeBackgroundColor(activity.getResources().getColor(R.color.express_red_more));
			Home_YunGu.setTextSize(8);
			Home_YunGu.setBadgeMargin(Home_YunGu.dipToPixels(46),
					Home_YunGu.dipToPixels(26)); // 水平边距，垂直边距
			badgeViewList.add(Home_YunGu) ;
		}
		Home_YunGu.setText(text);
		Home_YunGu.show();

		// Swings from -15 to 15 degrees around the badge centre; a repeat count of 1 plays it
		// twice, 500 ms each, about one second in all.
		RotateAnimation anim = new RotateAnimation(-15f, 15f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new OvershootInterpolator());
		anim.setRepeatCount(1);
		anim.setDuration(500L);
		Home_YunGu.startAnimation(anim);
	}

	public static void hideBadgeHome_ObbeRel( ) {
		if (Home_YunGu != null) {
			Home_YunGu.hide();
		}
	}
	
	/*
	 * 用于提示首页我的中账户余额的显示与隐藏
	 */
	public static BadgeView getBadgeHome_Account(BadgeView Home_Account,Activity activity,View targetView){
		
		// Only a null argument creates a badge, so callers must keep the returned view and pass it
		// back, or each call adds another badge to the list.
		if(Home_Account == null){
			
			Home_Account = new BadgeView(activity, targetView);
			Home_Account.setText("");
			Home_Account.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Home_Account.setTextColor(Color.WHITE);
			Home_Account.setBadgeBackgroundColor(Color.RED);
			Home_Account.setTextSize(7);
			Home_Account.setBadgeMargin(Home_Account.dipToPixels(46),12); // 水平边距，垂直边距
			badgeViewList.add(Home_Account) ;
		}
		
		return Home_Account ;
	}
	
	/*
	 * 私信和系统消息的提示信息的显示和隐藏
	 */
	
	public static BadgeView getBadgeAccount_Message(BadgeView badgeAccount_Message,Activity activity,View targetView){
		
		if(badgeAccount_Message == null){
			
			badgeAccount_Message = new BadgeView(activity, targetView);
			badgeAccount_Message.setText("");
			badgeAccount_Message.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeAccount_Message.setTextColor(Color.WHITE);
			badgeAccount_Message.setBadgeBackgroundColor(Color.RED);
			badgeAccount_Message.setTextSize(7);
			badgeAccount_Message.setBadgeMargin(badgeAccount_Message.dipToPixels(8),22); // 水平边距，垂直边距
			badgeViewList.add(badgeAccount_Message) ;
		}	
		return  badgeAccount_Message ;
	}
	
	public static void clearAllBadge(){
		if(badgeViewList==null || badgeViewList.size()==0){
			return ;
		}
		for(int i=0;i<badgeViewList.size();i++){
			BadgeView bv = badgeViewList.get(i);
			if(bv!=null){
				bv.hide();
			}
		}
		badgeViewList.clear();
		// Resetting makes the next show build a fresh badge; badges held by callers keep their
		// references but are no longer tracked.
		Home_YunGu = null;
	}
}
