/*
 * Edits profile fields: avatar, name, country, gender and birthday. initView builds the rows and,
 * 200 ms later, asks UserPresenter for the current user's detail. showUser then fills the rows,
 * stores userInfo and copies a changed name or icon into AccountManager. Every edit goes through
 * AccountPresenter, whose showProfile closes the dialogs and repaints through showUser. Avatar and
 * country edits come back through onActivityResult, and camera use waits on a permission request.
 */
package com.torbetra.app.ui.profile;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.presenter2.AccountPresenter;
import com.torbetra.app.presenter2.UserPresenter;
import com.torbetra.app.mvp.view.ProfileView;
import com.torbetra.app.mvp.view.UserView;
import com.torbetra.app.ui.basic.TutuBaseFragment;
import com.torbetra.app.ui.dialog.GenderDialog;
import com.torbetra.app.ui.dialog.IconPickerDialog;
import com.torbetra.app.ui.dialog.NameEditDialog;
import com.torbetra.app.ui.widget.view.PersonalInformationClickView;
import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.app.view.picker.DatePicker;
import com.torbetra.common.permission.PermissionCallback;
import com.torbetra.common.permission.PermissionHelper;
import com.torbetra.common.permission.PermissionUtils;
import com.torbetra.market.activity.TutuCountryListActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人资料
 */
public class PersonalInformationFragment extends TutuBaseFragment implements View.OnClickListener, UserView,
        ProfileView, GenderDialog.GenderListener, IconPickerDialog.IconPickerListener, NameEditDialog.NameEditListener,PermissionCallback {

    /**
     * Loads user detail and answers through the UserView methods.
     */
    private UserPresenter presenter;
    /**
     * Sends each profile edit and answers through ProfileView, notably showProfile.
     */
    private AccountPresenter infoPresenter;

    private LinearLayout itemGroup;
    private ImageView userIcon;
    private View userIconView;

    private DatePicker datePicker;

    /**
     * Null until the first showUser call; the gender edit reads from it.
     */
    private UserDetail userInfo;

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        infoPresenter.detach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_personal_information_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_39");
        presenter = new UserPresenter(this);
        infoPresenter = new AccountPresenter(this);

        findView(R.id.tutu_personal_information_widget_back).setOnClickListener(this);
        userIcon = (ImageView) findView(R.id.tutu_personal_information_user_icon);
        userIconView = findView(R.id.tutu_personal_information_user_icon_view);
        userIconView.setOnClickListener(this);
        itemGroup = (LinearLayout) findView(R.id.tutu_personal_information_item_group_view);

        initItems();

        // The delayed load runs on the UI thread's looper 200 ms after setup, and its result
        // arrives in showUser.
        new Handler().postDelayed(() -> presenter.loadUserDetail(AccountManager.getInstance().getCurrentUserId()), 200);
    }

    void initItems() {
        // Rows are rebuilt from scratch, so calling this again does not duplicate them. The ids
        // set below are how onClick and showUser find each row.
        itemGroup.removeAllViews();
        //用户名
        PersonalInformationClickView nameView = PersonalInformationClickView.create(getContext());
        nameView.setId(R.id.personal_information_user_name);
        nameView.setTitle(R.string.user_name);
        nameView.setOnClickListener(this);
        // The name row starts non-editable, and showUser enables it only when getCanModifyUsername
        // returns 1.
        nameView.setCanEntry(false);
        itemGroup.addView(nameView);
        //所在国家
        PersonalInformationClickView countryView = PersonalInformationClickView.create(getContext());
        countryView.setId(R.id.personal_information_country);
        countryView.setTitle(R.string.country);
        countryView.setOnClickListener(this);
        itemGroup.addView(countryView);
        //性别
        PersonalInformationClickView genderView = PersonalInformationClickView.create(getContext());
        genderView.setId(R.id.personal_information_gender);
        genderView.setTitle(R.string.gender);
        genderView.setOnClickListener(this);
        itemGroup.addView(genderView);
        //生日
        PersonalInformationClickView birthdayView = PersonalInformationClickView.create(getContext());
        birthdayView.setId(R.id.personal_information_birthday);
        birthdayView.setTitle(R.string.birthday);
        birthdayView.setOnClickListener(this);
        itemGroup.addView(birthdayView);
    }

    void refreshUserInfo(UserDetail userDetail){

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_personal_information_widget_back)
            getTutuActivity().onBackPressed();
        else if (v.getId() == R.id.tutu_personal_information_user_icon_view) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_40");
            getTutuActivity().showAvatarDialog(this);
        } else if (v.getId() == R.id.personal_information_user_name) {
            getTutuActivity().showNicknameDialog(this);
        } else if (v.getId() == R.id.personal_information_gender) {
            // Gender editing needs the loaded detail for the current value, so before showUser has
            // run a failure toast is shown instead.
            if (userInfo != null) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_42");
                getTutuActivity().showGenderDialog(userInfo.getGender(), this);
            } else {
                ToastUtils.getInstance().show(getContext(), R.string.get_personal_information_failed);
            }
        } else if (v.getId() == R.id.personal_information_birthday) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_43");
            showDatePicker();
        } else if (v.getId() == R.id.personal_information_country) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_41");
            // The chosen country comes back in onActivityResult as a CountryFlagBean under the
            // extra country.
            TutuCountryListActivity.launchForResult(this);
        }
    }

    private void showDatePicker() {
        // The picker gets 1800-01-01 00:00 as its start and the current time in this pattern as
        // its end, and the date part of now is preselected.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String currentTime = format.format(new Date());
        datePicker = new DatePicker(getActivity(), (String data) -> {
            // The picked string is cut at the first space and its date part split on hyphens. For
            // example, 1990-05-12 00:00 sends year 1990, month 05 and day 12 to modifyContactInfo.
            String[] split = data.split(" ")[0].split("-");
            infoPresenter.modifyContactInfo(AccountManager.getInstance().getCurrentTutuUid(), split[0], split[1], split[2]);
        }, "1800-01-01 00:00", currentTime);

        datePicker.setCyclic(false);
        datePicker.setSelectedDate(currentTime.split(" ")[0]);
    }

    @Override
    public void showProgress() {
        showLoading(0, false);
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showUser(UserDetail user) {
        this.userInfo = user;

        // An empty icon URL leaves the current image as it is.
        if (!StringUtils.isEmpty(user.getUserIcon()))
            ImageLoader.getInstance().loadCircleString(userIcon, user.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon);
        TutuAccountInfo account = AccountManager.getInstance().getCurrentAccount();
        // The cached account is updated only when the loaded detail has the same Tutu uid, and
        // only the name or icon that differs is written.
        if (account != null && StringUtils.equals(user.getTutuUid(), account.getTutuUid())) {
            if (!StringUtils.equals(user.getTutuName(), account.getTutuName()))
                AccountManager.getInstance().updateUserName(user.getTutuName());

            if (!StringUtils.equals(user.getUserIcon(), account.getUserIcon()))
                AccountManager.getInstance().updateUserIcon(user.getUserIcon());
        }
        // Each row is found by the id assigned in initItems, so a row absent from itemGroup is
        // simply not filled.
        for (int i = 0; i < itemGroup.getChildCount(); i++) {
            View child = itemGroup.getChildAt(i);
            // Gender code 0 shows gender_unknown, 1 shows gender_man and any other value shows
            // gender_woman. The name row becomes editable only when getCanModifyUsername is 1.
            if (child.getId() == R.id.personal_information_user_name) {
                ((PersonalInformationClickView) child).setContent(user.getTutuName());
                ((PersonalInformationClickView) child).setCanEntry(user.getCanModifyUsername() == 1);
            } else if (child.getId() == R.id.personal_information_country) {
                ((PersonalInformationClickView) child).setContent(user.getCountry());
            } else if (child.getId() == R.id.personal_information_gender) {
                ((PersonalInformationClickView) child).setContent((user.getGender() == 0) ? getString(R.string.gender_unknown) :
                        (user.getGender() == 1) ? getString(R.string.gender_man) : getString(R.string.gender_woman));
            } else if (child.getId() == R.id.personal_information_birthday) {
                // The birthday is shown only when the year is non-empty and not 0; otherwise the
                // row keeps its previous text. For example, year 1990, month 5 and day 12 show as
                // 1990-5-12.
                if (!StringUtils.isEmpty(user.getBirthYear()) && !StringUtils.equals(user.getBirthYear(), "0"))
                    ((PersonalInformationClickView) child).setContent(user.getBirthYear() + "-" + user.getBirthMonth() + "-" + user.getBirthDay());
            }
        }

        // The account read above is posted on EventBus after the name and icon sync and the row
        // updates.
        EventBus.getDefault().post(account);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void showProfile(UserDetail user) {
        // Closes the gender and nickname dialogs before repainting through showUser, so an edit
        // started from either ends with its dialog gone.
        getTutuActivity().dismissGenderDialog();
        getTutuActivity().dismissNicknameDialog();
        showUser(user);
    }


    @Override
    public void onCancel2() {

    }

    @Override
    public void onTakePicture() {
        // The camera opens only from onPermissionGranted, and a denial shows a toast from
        // onPermissionDenied.
        PermissionHelper.request(getContext(), this, new String[]{Manifest.permission.CAMERA}, true, PermissionUtils.getCameraOptions(getContext()));
    }

    @Override
    public void onSelectPicture() {
        BitmapTransforms.pickImage(this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNameSubmitted(String name) {
        // The keyboard is hidden before the new name is sent to modifyInfo for the current Tutu
        // uid.
        hideKeyboard(userIconView.getWindowToken());
        infoPresenter.modifyInfo(AccountManager.getInstance().getCurrentTutuUid(), name);
    }

    @Override
    public void onGenderSelected(int gender) {
        infoPresenter.modifyInfoValue(AccountManager.getInstance().getCurrentTutuUid(), gender);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes route the results. 735 crops the returned Uri at 300; 736 reads a bitmap
        // from the intent and uploads it; 734 starts takePhoto at 300; 73 reads the chosen
        // country. A null intent skips the 735, 736 and 73 branches.
        if (requestCode == 735) {
            if (data != null)
                BitmapTransforms.cropImage(this, data.getData(), 300);
        } else if (requestCode == 736) {
            if (data != null) {
                final Bitmap bitmap = BitmapTransforms.getBitmapFromIntent(data);
                if (bitmap != null) {
                    // The bitmap is written to a temporary file first because modifyIcon takes a
                    // file path, not a bitmap.
                    final String tempImage = BitmapTransforms.createTempImagePath();
                    FileUtils.save(tempImage, bitmap);
                    infoPresenter.modifyIcon(tempImage);
                }
            }
        } else if (requestCode == 734) {
            BitmapTransforms.takePhoto(this, 300);
        } else if (requestCode == 73) {
            if (data != null) {
                final CountryFlagBean bean = data.getParcelableExtra("country");
                infoPresenter.modifyExtraInfo(AccountManager.getInstance().getCurrentTutuUid(), bean.getCountryName());
            }
        }
        // Every result, whether handled above or not, is also passed on to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        BitmapTransforms.openCamera(this);
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        ToastUtils.getInstance().show(getContext(), com.welvelor.app.frame.R.string.tutu_camera_header_permission_denied);
    }
}
