/*
 * Opens the password-recovery web page with a system=Android parameter, then sets up the web view.
 */
package com.torbetra.app.ui.profile;

import com.torbetra.app.ui.BaseWebFragment;

public class ForgotPasswordFragment extends BaseWebFragment {

    @Override
    protected void loadContent() {
        loadUrl("https://passport.appmarket.example/index.php?r=mobile/password/forgetPassword");
        appendParam("system", "Android");
        setupWebView();
    }

}
