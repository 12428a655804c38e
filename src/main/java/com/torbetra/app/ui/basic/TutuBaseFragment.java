/*
 * Fragment base that forwards loading-dialog requests to its host activity; while detached from
 * any activity, the calls do nothing.
 */
package com.torbetra.app.ui.basic;

import com.welvelor.android.ui.base.BaseFragment;

public abstract class TutuBaseFragment extends BaseFragment{
    
    /**
     * Throws ClassCastException if the host is any other activity type.
     */
    public TutuAbsFragmentActivity getTutuActivity(){
        return (TutuAbsFragmentActivity)getActivity();
    }


    
    protected synchronized void showLoading(int tipsResId, boolean cancelable) {
        if(getTutuActivity() != null)
        getTutuActivity().showLoading(tipsResId, cancelable);
    }

    protected synchronized void hideLoading() {

        if(getTutuActivity() != null)
        getTutuActivity().dismissLoadingDialog();
    }
    
 
}
