/*
 * Maps the ListenerImpl callbacks onto video-ad load results. As in AdEventListener, super runs
 * first, so PauseGate is resumed before the dispatch and before any RuntimeException for an
 * unexpected type.
 */
package com.pellatia.base.callback;

import android.support.annotation.Keep;

import com.pellatia.base.core.ZCError;
import com.pellatia.base.core.ZCVideo;
import com.pellatia.base.vo.BaseVO;

import java.util.List;

@Keep
public abstract class VideoAdLoadListener extends ListenerImpl {

    public abstract void onVideoAdLoadSucceed(ZCVideo ptVideo);

    public abstract void onVideoAdLoadFailed(ZCError error);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(BaseVO bean) {
        super.onSuccess(bean);
        if (bean instanceof ZCVideo) {
            onVideoAdLoadSucceed((ZCVideo) bean);
        } else {
            throw new RuntimeException("BaseVO classType is not ZCVideo");
        }
    }

    @Override
    public void onError(BaseVO error) {
        super.onError(error);
        if (error instanceof ZCError) {
            onVideoAdLoadFailed((ZCError) error);
        } else if (error instanceof ZCVideo) {
            // Reports the first entry of the error list, cast to ZCError, or null when the list is
            // empty; e.g. with two errors, only the first is reported.
            List<?> errorList = ((ZCVideo) error).getErrors();
            ZCError error1 = null;
            if (errorList.size() > 0) {
                error1 = (ZCError) errorList.get(0);
            }
            onVideoAdLoadFailed(error1);
        } else {
            throw new RuntimeException("BaseVO classType is not ZCError");
        }
    }
}
