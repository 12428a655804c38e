/*
 * Callback through which a listener receives a long timestamp on each time update.
 */
package com.torbetra.app.view.video;

public interface VideoTimeListener {
	public void onTimeUpdate(long timestamp);
}
