/*
 * Maps the generic ListenerImpl callbacks onto native-ad callbacks. onSuccess and onError first
 * call super, which resumes PauseGate, and then dispatch by the runtime type of the BaseVO. An
 * unexpected type throws RuntimeException after the gate has already been resumed. The click,
 * close, landing-page and interstitial methods are not called from this class.
 */
package com.pellatia.base.callback;

import android.support.annotation.Keep;

import com.pellatia.base.core.ZCNative;
import com.pellatia.base.core.ZCVideo;
import com.pellatia.base.vo.AdsNativeVO;
import com.pellatia.base.vo.BaseVO;

@Keep
public abstract class AdEventListener extends ListenerImpl {

    public abstract void onReceiveAdSucceed(ZCNative ptAdvanceNative);
    public abstract void onReceiveAdVoSucceed(AdsNativeVO ptAdvanceNative);
    public abstract void onReceiveAdFailed(ZCNative ptAdvanceNative);

    public abstract void onAdClicked(ZCNative ptAdvanceNative);

    public abstract void onAdClosed(ZCNative ptAdvanceNative);
    public abstract void onLandpageShown(ZCNative ptAdvanceNative);

    public abstract void onInterstitialLoadSucceed(ZCNative ptAdvanceNative);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(BaseVO bean) {
        super.onSuccess(bean);
        if (bean instanceof ZCNative) {
            onReceiveAdSucceed((ZCNative) bean);
        } else {
            throw new RuntimeException("BaseVO classType is not CTNative");
        }
    }

    @Override
    public void onError(BaseVO error) {
        super.onError(error);
        if (error instanceof ZCNative) {
            onReceiveAdFailed((ZCNative) error);
        } else if (error instanceof ZCVideo) {
            // A ZCVideo failure is reported with a null native ad, so onReceiveAdFailed
            // implementations must accept null.
            onReceiveAdFailed(null);
        }
        else {
            throw new RuntimeException("BaseVO classType is not CTNative");
        }
    }
}
