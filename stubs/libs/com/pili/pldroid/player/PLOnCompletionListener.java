// Stand-in for Qiniu player's completion listener, written from the app's callers.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {

    void onCompletion();
}
