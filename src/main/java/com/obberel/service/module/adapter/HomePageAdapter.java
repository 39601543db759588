package com.obberel.service.module.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 首页广告轮播适配器，每页一个已建好的视图
 */
public class HomePageAdapter extends GuidAdapter {

	public HomePageAdapter(Context context, List<View> views) {
		super(views);
	}
}
