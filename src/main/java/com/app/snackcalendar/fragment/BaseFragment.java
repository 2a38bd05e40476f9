package com.app.snackcalendar.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: rootView is built once and kept across tab switches.
 */
public class BaseFragment extends Fragment {

    protected View rootView;

    /**
     * Detaches the kept rootView from its old parent so that onCreateView can return it again.
     */
    protected void freedomRootView() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** 初始化控件 */
    protected void initViews() {
    }

    /** 初始化监听 */
    protected void initListeners() {
    }
}
