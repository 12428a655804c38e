// Stand-in for Qiniu player's video size listener, written from the app's callers.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
