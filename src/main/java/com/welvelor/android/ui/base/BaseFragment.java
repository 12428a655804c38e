/*
 * Base fragment that inflates the layout id a subclass supplies and calls the subclass's init
 * hooks at fixed lifecycle points. It also offers helpers for finding views and hiding the
 * keyboard.
 */
package com.welvelor.android.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Base for fragments. initData runs once when the fragment is created, initView each time its
 * layout (getLayoutId) has been inflated. getTitle names the fragment: BaseFragmentActivity uses
 * it as the tag and the back stack name.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData(Bundle savedInstanceState) {
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so initData must not touch views.
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public View findView(int id) {
        // getView is null before onCreateView and after onDestroyView, so this call throws
        // NullPointerException at those times.
        return getView().findViewById(id);
    }

    public void hideKeyboard(IBinder windowToken) {
        // getActivity is null once the fragment is detached, so this call then throws.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
