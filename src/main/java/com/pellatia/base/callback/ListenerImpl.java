/*
 * Brackets each ad request with PauseGate: onStart pauses it, and both onSuccess and onError end
 * in onOver, which resumes it and logs. A subclass that overrides these must call super, or the
 * gate stays paused.
 */
package com.pellatia.base.callback;

import android.support.annotation.Keep;

import com.pellatia.base.c.PauseGate;
import com.pellatia.base.utils.ZCLog;
import com.pellatia.base.vo.BaseVO;

/*
* description 广告回调类， 负责现场控制和结果反馈
*/
@Keep
public class ListenerImpl implements AdCallback {

    @Override
    public void onStart() {
        pause();
    }


    public void onSuccess(BaseVO bean) {
        onOver(bean);
    }

    @Override
    public void onError(BaseVO bean) {
        onOver(bean);
    }

    public void onOver(BaseVO bean) {
        resume();
        ZCLog.i("ListenerImpl", "over execute over.");
    }

    private void pause(){
        PauseGate.pause();
    }

    private void resume(){
        PauseGate.resume();
    }
}
