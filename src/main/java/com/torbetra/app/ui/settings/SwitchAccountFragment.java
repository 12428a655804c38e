/*
 * Manages the stored accounts. It shows one SwitchAccountView per AccountManager account,
 * switches, removes and logs out accounts, and opens the screen for adding one. The list is
 * rebuilt from AccountManager in initView, in onResume and when showFragment delivers an account.
 * Edit mode is not kept in a field but read back from the edit button's label. Tapping a row other
 * than the current account asks LoginPresenter to log in with a signed value. Removing the current
 * account needs a confirmation dialog whose onSure asks the presenter to log out, while other
 * accounts are removed directly.
 */
package com.torbetra.app.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.codec.SignUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.feng.droid.tutv.R;
import com.torbetra.app.core.ServerTimeSync;
import com.torbetra.app.presenter2.LoginPresenter;
import com.torbetra.app.mvp.view.UserInfoView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.view.account.SwitchAccountView;
import com.torbetra.market.activity.TutuUserActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SwitchAccountFragment extends TutuBaseFragment implements View.OnClickListener, UserInfoView, DeleteDialog.DeleteDialogListener, SwitchAccountView.AccountActionListener {

    private TextView editButton;

    private LoginPresenter presenter;

    private LinearLayout accountList;

    @Override
    public String getTitle() {
        return "SwitchAccountFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_switch_account_ui_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new LoginPresenter(this);

        accountList = (LinearLayout) findView(R.id.tutu_switch_account_user_layout);
        editButton = (TextView) findView(R.id.tutu_switch_account_editor);
        editButton.setOnClickListener(this);

        findView(R.id.tutu_switch_add_account).setOnClickListener(this);
        findView(R.id.tutu_switch_exit_account).setOnClickListener(this);

        refreshAccounts();
    }

    void refreshAccounts() {
        accountList.removeAllViews();
        // Each row is inserted at index 0, so the order is reversed; accounts A, B, C from
        // getAccounts appear top to bottom as C, B, A.
        for (TutuAccountInfo onlineUser : AccountManager.getInstance().getAccounts()) {
            SwitchAccountView switchAccountView = SwitchAccountView.create(getContext(), this);
            switchAccountView.setUser(onlineUser);

            accountList.addView(switchAccountView, 0);
            // New rows take the current edit state, so a refresh during editing keeps their
            // actions slid out.
            switchAccountView.slideActions(isEditing());
        }
    }

    void toggleEditMode() {
        // With no stored accounts, the button always falls back to the editor label and every row
        // leaves edit mode.
        if (AccountManager.getInstance().getAccountCount() > 0) {
            if (!isEditing()) {
                setEditMode(true);

                editButton.setText(R.string.nav_finish);
            }
            else {
                setEditMode(false);

                editButton.setText(R.string.nav_editor);
            }
        }
        else {
            setEditMode(false);

            editButton.setText(R.string.nav_editor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshAccounts();
    }

    // The edit button shows "finish" while in edit mode
    boolean isEditing() {
        // Any label other than the nav_editor text counts as editing, so the state flips only when
        // the label changes; setEditMode alone does not change what this returns.
        if (!StringUtils.isEqual(editButton.getText().toString(), getString(R.string.nav_editor))) {
            return true;
        }
        return false;
    }

    /**
     * Only slides the row actions; callers must update the button label to keep isEditing in step.
     */
    void setEditMode(boolean edit) {
        for (int i = 0; i < accountList.getChildCount(); i++) {
            if (accountList.getChildAt(i) instanceof SwitchAccountView) {
                SwitchAccountView switchAccountView = (SwitchAccountView) accountList.getChildAt(i);
                switchAccountView.slideActions(edit);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_switch_add_account) {
            // The analytics event is sent before the add-account screen is launched.
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_57");

            TutuUserActivity.launch(getActivity());
        }
        else if (view.getId() == R.id.tutu_switch_account_editor) {
            toggleEditMode();
        }
        else if (view.getId() == R.id.tutu_switch_exit_account) {
            // Logging out is offered only when there is a current account; otherwise only a toast
            // is shown.
            if (AccountManager.getInstance().getCurrentAccount() != null) {
                getTutuActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            }
            else {
                ToastUtils.getInstance().show(getContext(), R.string.exit_account_not_exists);
            }
        }
    }

    @Override
    public void onDelete(SwitchAccountView switchAccountView) {
        // The row's tag must hold its TutuAccountInfo; a row with any other tag is ignored.
        Object userData = switchAccountView.getTag();

        if (userData != null && userData instanceof TutuAccountInfo) {
            TutuAccountInfo onlineUser = (TutuAccountInfo) userData;

            // The current account is never removed directly here; it goes through the same logout
            // confirmation as the exit button.
            if (AccountManager.getInstance().isCurrentUser(onlineUser.getUserId())) {

                getTutuActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            }
            else {
                AccountManager.getInstance().removeAccountsById(onlineUser.getUserId());

                accountList.removeView(switchAccountView);

                // After the last row is gone, toggleEditMode resets the button to the editor label
                // when AccountManager reports no accounts.
                if (accountList.getChildCount() == 0) {
                    toggleEditMode();
                }
            }
        }
    }

    @Override
    public void onSelect(SwitchAccountView switchAccountView) {
        Object userData = switchAccountView.getTag();
        if (userData != null && userData instanceof TutuAccountInfo) {
            TutuAccountInfo onlineUser = (TutuAccountInfo) userData;

            TutuAccountInfo currentUser = AccountManager.getInstance().getCurrentAccount();

            // Tapping the current account does nothing; any other account, or any account when
            // none is current, starts a login.
            if (currentUser == null || !StringUtils.isEqual(currentUser.getUserId(), onlineUser.getUserId())) {
                // The signature is computed from the server-synced time, the account's access
                // token and its uid.
                presenter.loginMultiple(onlineUser.getTutuUid(), SignUtils.sign(ServerTimeSync.getInstance().getCurrentTime(), onlineUser.getAccessToken(), onlineUser.getTutuUid()));
            }
        }
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showProgress() {
        showLoading(0, false);
    }

    @Override
    public void showUserInfoError(String message) {
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void showFragment(UserAccountHolder accountHolder) {
        // The delivered account is stored before the list is rebuilt, so the new row appears in
        // the refresh.
        AccountManager.getInstance().saveAccount(accountHolder.account, true);

        refreshAccounts();
    }

    @Override
    public void onUserEmpty() {
        // Removes the current account from AccountManager, posts that account object on the
        // default EventBus, and then removes its row.
        TutuAccountInfo currentAccount = AccountManager.getInstance().getCurrentAccount();

        if (currentAccount != null) {
            AccountManager.getInstance().removeAccountsById(currentAccount.getUserId());

            EventBus.getDefault().post(currentAccount);

            for (int i = 0; i < accountList.getChildCount(); i++) {
                View view = accountList.getChildAt(i);
                if (view instanceof SwitchAccountView) {
                    Object userTag = view.getTag();

                    if (userTag != null && userTag instanceof TutuAccountInfo) {
                        TutuAccountInfo onlineUser = (TutuAccountInfo) userTag;
                        // Rows are matched by user id, and the loop stops at the first match.
                        if (StringUtils.isEqual(onlineUser.getUserId(), currentAccount.getUserId())) {
                            accountList.removeView(view);

                            if (accountList.getChildCount() == 0) {
                                toggleEditMode();
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling the dialog leaves all accounts unchanged.
     */
    @Override
    public void onCancel3() {

    }

    @Override
    public void onSure() {
        // The current account is read again on confirmation; if there is none by then, no logout
        // request is sent.
        TutuAccountInfo currentAccount = AccountManager.getInstance().getCurrentAccount();

        if (currentAccount != null) {
            presenter.logout(currentAccount.getTutuUid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detached after the superclass teardown so the presenter no longer refers to this
        // fragment.
        presenter.detachView();
    }

}
