/*
 * No-op versions of every AdEventListener callback, so a subclass overrides only the ones it
 * needs. The dispatch and type checks of AdEventListener still apply, so a success with a bean
 * that is not a ZCNative still throws.
 */
package com.pellatia.base.callback;

import android.support.annotation.Keep;

import com.pellatia.base.core.ZCNative;
import com.pellatia.base.vo.AdsNativeVO;
import com.pellatia.base.vo.BaseVO;

@Keep
public class EmptyAdEventListener extends AdEventListener {
    @Override
    public void onReceiveAdSucceed(ZCNative ptAdvanceNative) {

    }

    /**
     * Not reached through onSuccess or onError, which dispatch only ZCNative and ZCVideo results.
     */
    @Override
    public void onReceiveAdVoSucceed(AdsNativeVO ptAdvanceNative){

    }

    @Override
    public void onReceiveAdFailed(ZCNative ptAdvanceNative) {

    }

    @Override
    public void onInterstitialLoadSucceed(ZCNative ptAdvanceNative) {

    }

    @Override
    public void onLandpageShown(ZCNative ptAdvanceNative) {

    }

    @Override
    public void onAdClicked(ZCNative ptAdvanceNative) {

    }

    @Override
    public void onAdClosed(ZCNative ptAdvanceNative) {

    }

    /**
     * This calls super, so it resumes PauseGate and dispatches onReceiveAdSucceed.
     */
    @Override
    public void onSuccess(BaseVO bean) {
        super.onSuccess(bean);
    }
}
