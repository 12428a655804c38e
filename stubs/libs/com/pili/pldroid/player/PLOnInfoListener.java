// Stand-in for Qiniu player's info listener, written from the app's callers: 3 = first frame shown, 701/702 = buffering starts/ends.
package com.pili.pldroid.player;

public interface PLOnInfoListener {

    void onInfo(int what, int extra);
}
