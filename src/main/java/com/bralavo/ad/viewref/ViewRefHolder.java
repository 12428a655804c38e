/*
 * Keeps weak references to one view and a list of views, so holding them here does not stop
 * collection; any reference may come back cleared.
 */
package com.bralavo.ad.viewref;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 弱引用Holder类
 * 
 */
public final class ViewRefHolder {

	private WeakReference<View> view;
	private List<WeakReference<View>> views;
	private WeakReference<View> getView() {
		return view;
	}
	public final void setView(WeakReference<View> view) {
		this.view = view;
	}
	public final List<WeakReference<View>> getViews() {
		return views;
	}
	public final void setViews(List<WeakReference<View>> views) {
		this.views = views;
	}
	
}
