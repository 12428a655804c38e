/*
 * Loads a passport page, route mobile/saft/index, into the inherited web fragment, then calls
 * setupWebView.
 */
package com.torbetra.app.ui.settings;

import com.torbetra.app.ui.BaseWebFragment;

public class PassportSafetyFragment extends BaseWebFragment {

    @Override
    protected void loadContent() {
        loadUrl("https://passport.market.example/index.php?r=mobile/saft/index");
        setupWebView();
    }

}
