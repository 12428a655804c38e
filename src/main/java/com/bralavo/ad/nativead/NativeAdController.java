package com.bralavo.ad.nativead;

import android.content.Context;
import android.view.View;

import com.bralavo.ad.engine.AdEngine;
import com.bralavo.core.api.AdInfo;
import com.bralavo.core.api.AdListener2;

import java.util.List;

/**
 * Thin public facade: every call is forwarded unchanged to the single AdEngine built in the
 * constructor.
 */
public class NativeAdController {
	private AdEngine delegate;
	
	//广告类型样式，满足普通大图
	public static final int STYLE_SINGLE = 1;
	//广告类型样式，三合一图
	public static final int STYLE_MULTI = 2;
	
	//单图模式
	public static final int MODE_SINGLE = 1;
	//多图模式
	public static final int MODE_MULTI = 2;

	/**
	 * @param context context
	 * @param unitId unitId
	 * @param loadModel 多图/单图化
	 */
	public NativeAdController(Context context,String unitId, int loadModel) {
		// loadModel is passed through as given and takes MODE_SINGLE or MODE_MULTI.
		delegate = new AdEngine(context, unitId, loadModel);
	}

	/**
	 * 
	 * @param unitId - String类型的广告位ID
	 */
	public void setUnitId(String unitId) {
		delegate.setUnitId(unitId);
	}

	/**
	 * @param adStyle 广告样式类型
	 */
	public void setAdPosition(int adStyle) {
		// adStyle takes STYLE_SINGLE or STYLE_MULTI, despite the method name.
		delegate.setAdPosition(adStyle);
	}

	/**
	 * 
	 * @param listener ad listener
	 *            广告事件回调接口
	 */
	public void setEventListener(AdListener2 listener) {
		delegate.setEventListener(listener);
	}

	/**
	 * @param count is a integer
	 *            设置负载个数
	 */
	public void setLoadCount(int count) {
		delegate.setLoadCount(count);
	}

	/**
	 * 加载广告
	 */
	public void load() {
		delegate.load();
	}

	public void destroy() {
		delegate.destroy();
	}

	public void registerView(final AdInfo adInfo, View parentView) {
		delegate.registerView(adInfo, parentView);
	}

	/**
	 * 在自定义广告UI的情况下，注册视图及其点击区域
	 */
	public void registerViews(final AdInfo adInfo, View parentView,
			List<View> viewLists) {
		delegate.registerViews(adInfo, parentView, viewLists);
	}
	
	
	/**
	 * 当Activity流转onPause时调用此方法
	 */
	public void pause(){
		delegate.pause();
	}
	
	/**
	 * 当Activity流转onResume时调用此方法
	 */
	public void resume(){
		delegate.resume();
	}
}
