// Stand-in for Qiniu player's error listener, written from the app's callers: true when the error is handled, else completion follows.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
