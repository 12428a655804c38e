/*
 * Lists the entries of the tutu_language_list array as LanguageItemView rows and lets the user
 * pick one. The saved language is an index into that array. populateLanguages copies the saved
 * index into both currentLanguage and selectedLanguage, marks that row and shows its name in the
 * header. Tapping a row only moves selectedLanguage and the highlight. The submit button saves the
 * choice and restarts the app, and it does nothing when the choice equals the saved index.
 */
package com.torbetra.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.feng.droid.tutv.R;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.ui.widget.view.LanguageItemView;
import com.torbetra.market.activity.TutuMainActivity;
import com.torbetra.market.notify.NotificationHelper;

public class LanguageSettingFragment extends TutuBaseFragment implements View.OnClickListener, LanguageItemView.OnLanguageClickListener {

    private String[] languages;

    private LinearLayout languageList;

    private TextView currentLanguageView;

    /**
     * Saved language index, read each time the list is built.
     */
    private int currentLanguage;

    /**
     * Index of the last tapped row; it differs from currentLanguage only after a tap on another
     * row.
     */
    private int selectedLanguage;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_language_setting_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findView(R.id.tutu_language_widget_back).setOnClickListener(this);
        findView(R.id.tutu_language_widget_submit).setOnClickListener(this);

        languageList = (LinearLayout) findView(R.id.tutu_language_select_content_layout);
        currentLanguageView = (TextView) findView(R.id.tutu_language_current_select_lan);

        // The array order defines the indices that are saved and compared.
        languages = getResources().getStringArray(R.array.tutu_language_list);

        populateLanguages();
    }

    private void populateLanguages() {
        currentLanguage = AppUtils.getSavedLanguage(getContext());
        selectedLanguage = currentLanguage;

        // Clearing first keeps a repeated call from adding a second set of rows.
        languageList.removeAllViews();
        for (int i = 0; i < languages.length; i++) {
            LanguageItemView languageItemView = LanguageItemView.create(getContext());

            languageItemView.setLanguageName(languages[i]);
            languageItemView.setLanguagePosition(i);
            languageItemView.setOnLanguageClickListener(this);

            if (i == currentLanguage) {
                // If the saved index is outside the array, no row is marked and the header text is
                // left as it was.
                currentLanguageView.setText(languages[i]);
            }

            languageItemView.setLanguageNameSelect(i == currentLanguage ? true : false);

            languageList.addView(languageItemView);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_language_widget_back) {
            getTutuActivity().onBackPressed();
        }
        else if (view.getId() == R.id.tutu_language_widget_submit) {
            // For example, with saved index 0, tapping row 2 and submitting restarts the app, but
            // tapping row 0 again and submitting does nothing.
            if (selectedLanguage != currentLanguage) {
                AppUtils.saveLanguage(getContext(), selectedLanguage);

                // Along with saving the language, show_welcome is set to 1, notifications are
                // cancelled, and the shortcut is removed with its create_shortcut flag set to
                // false.
                SystemShared.saveValue(getContext(), "show_welcome", 1);

                NotificationHelper.getInstance().cancelAll();

                AppUtils.removeShortcut(getContext(), getString(R.string.app_name));

                SystemShared.saveValue(getContext(), "create_shortcut", false);

                // Restart the app from scratch so the new language is applied everywhere
                Intent intent = new Intent(getContext(), TutuMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The launch has to come before killProcess, because nothing after that call runs
                // in this process.
                startActivity(intent);

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    public void onLanguageSelected(int position, String name) {
        // The position is the index given to setLanguagePosition; nothing is saved until submit.
        selectedLanguage = position;

        for (int i = 0; i < languageList.getChildCount(); i++) {
            View childView = languageList.getChildAt(i);
            if (childView instanceof LanguageItemView) {
                LanguageItemView languageItemView = (LanguageItemView) childView;

                // Exactly the row whose stored position equals the tapped one stays highlighted;
                // all others are cleared.
                languageItemView.setLanguageNameSelect(languageItemView.getLanguagePosition() == position ? true : false);
            }
        }
    }

}
