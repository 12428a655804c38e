/*
 * onSuccess skips super and runs a fresh ListenerImpl instead. That still resumes the static
 * PauseGate, but it never calls onReceiveAdSucceed or checks the bean type. Only a MultiNativeVO
 * with non-null extended data reaches onMultiNativeAdsSuccessful.
 */
package com.pellatia.base.callback;

import android.support.annotation.Keep;

import com.pellatia.base.core.ZCAdvanceNative;
import com.pellatia.base.core.MultiNativeVO;
import com.pellatia.base.vo.BaseVO;

import java.util.List;

@Keep
public class MultiAdsEventListener extends EmptyAdEventListener {
    @Override
    public void onSuccess(BaseVO bean) {
        new ListenerImpl().onSuccess(bean);
        if (bean instanceof MultiNativeVO) {
            if(bean.getExtendedData() != null){
                onMultiNativeAdsSuccessful(((MultiNativeVO) bean).advanceNatives);
            }
        }
    }

    public void onMultiNativeAdsSuccessful(List<ZCAdvanceNative> bean) {

    }
}
