/*
 * Three events per request; both outcomes carry a BaseVO.
 */
package com.pellatia.base.callback;

import com.pellatia.base.vo.BaseVO;

/**
 * One ad request's progress: started, then a result or an error.
 */
public interface AdCallback {
    void onStart();

    void onSuccess(BaseVO bean);

    void onError(BaseVO bean);
}
