/*
 * Lets a user write a forum thread with a board, a linked app and picked images, and submits it
 * through ForumDetailPresenter. The board comes from the intent or from the classify dialog via
 * onPlateSelected, and the linked app returns through onActivityResult. Each picked image is
 * size-checked, added with its MD5 as url and uploaded, and UploadCallback feeds the result to
 * onUploadResult. updateSubmitState is the single gate: text changes, selections and upload
 * results re-run it to colour the send icon, and a send tap runs it with toasts before submitting.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.android.appsupport.BitmapTransforms;
import com.welvelor.android.appsupport.FileUtils;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.mvp.view.ForumDetailView;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.model.CommentSupport;
import com.torbetra.app.model.HeaderItemList;
import com.torbetra.app.model.ImageItem;
import com.torbetra.app.presenter2.ForumDetailPresenter;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.DialogManager;
import com.torbetra.app.ui.dialog.ForumClassifyDialog;
import com.torbetra.app.ui.video.VideoListAdapter;
import com.torbetra.app.ui.widget.view.DisallowRecyclerView;
import com.torbetra.app.user.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帖子编辑页面
 */

public class TutuForumPostActivity extends TutuAbsFragmentActivity implements View.OnClickListener,
        RecyclerAdapter.OnItemViewClickListener, ForumDetailView, DeleteDialog.DeleteDialogListener,
        ForumClassifyDialog.ForumClassifyListener {

    private TextView classifyView;
    private EditText titleInput;
    private EditText contentInput;
    private ForumDetailPresenter postPresenter;

    //帖子所关联的的游戏相关View
    private View relevanceLayout;
    private ImageView relevanceIcon;
    private TextView relevanceNameView;
    private RatingBar relevanceScoreBar;
    private TextView relevanceScoreView;
    private ImageView submitView;

    /**
     * Id of the linked app, which submitting requires; the delete button resets it to an empty
     * string.
     */
    private String relevanceAppId;

    /**
     * -1 means no board chosen; 0, 1 and 2 are the indexes documented on start and mapped by
     * getPlateName.
     */
    private int plateIndex = -1;
    private DisallowRecyclerView imageRecyclerView;
    private VideoListAdapter imageAdapter;
    /**
     * Handed to imageAdapter as its list; later code reads the images through
     * imageAdapter.getItems().
     */
    private List<ImageItem> imageItems;
    /**
     * Shared by every upload request; it is created on the first picked image and disposed in
     * onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable uploadSubscription;

    private DialogManager dialogHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_forum_post_layout;
    }

    @Override
    protected void initData(Bundle saveInstance) {
        super.initData(saveInstance);

        if (getIntent() != null) {
            // A missing extra leaves -1, so the user must choose a board in the classify dialog
            // before submitting.
            plateIndex = getIntent().getIntExtra("extra_plate_index", -1);
        }

        dialogHelper = new DialogManager(getSupportFragmentManager());

        postPresenter = new ForumDetailPresenter(this);

        imageItems = new ArrayList<>();

        findViewById(R.id.tutu_forum_post_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_relevance_app).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_select_image).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_relevance_app_info_layout).setOnClickListener(this);
        submitView = (ImageView) findViewById(R.id.tutu_forum_post_widget_submit);
        imageRecyclerView = (DisallowRecyclerView) findViewById(R.id.tutu_forum_post_content_image_recyclerView);

        relevanceLayout = findViewById(R.id.tutu_forum_post_relevance_app_info_layout);
        classifyView = (TextView) findViewById(R.id.tutu_forum_post_classify);
        relevanceNameView = (TextView) findViewById(R.id.tutu_forum_post_relevance_app_name);
        relevanceScoreBar = (RatingBar) findViewById(R.id.tutu_forum_post_relevance_app_score_bar);
        relevanceScoreView = (TextView) findViewById(R.id.tutu_forum_post_relevance_app_score);
        relevanceIcon = (ImageView) findViewById(R.id.tutu_forum_post_relevance_app_icon);

        titleInput = (EditText) findViewById(R.id.tutu_forum_post_title_input);
        contentInput = (EditText) findViewById(R.id.tutu_forum_post_content_input);
        findViewById(R.id.tutu_forum_post_relevance_app_delete).setOnClickListener(this);
        classifyView.setOnClickListener(this);

        // Runs before imageAdapter is created. It relies on titleInput being empty here, so
        // updateSubmitState stops at its first check and never reaches allImagesUploaded.
        onPlateSelected(plateIndex);

        // The linked-app card stays hidden until onActivityResult delivers an app.
        relevanceLayout.setVisibility(View.GONE);

        imageAdapter = new VideoListAdapter(getBaseContext());
        imageAdapter.setItems(imageItems);
        imageAdapter.setOnItemViewClickListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(lm);

        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.addItemDecoration(new SpacingDecoration());
        submitView.setOnClickListener(this);
        // Starts with the grey icon; the watchers bound next keep it in step with the inputs.
        setSubmitIcon(false);
        bindTextWatchers();
    }

    /**
     * 启动activity
     * @param activity 启动activity
     * @param index 发帖版块索引，0是游戏，1是应用，2是问题反馈
     */
    public static void start(Activity activity, int index) {
        Intent api = new Intent(activity, TutuForumPostActivity.class);
        api.putExtra("extra_plate_index", index);
        activity.startActivity(api);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 显示需要关联的应用
     * @param app 关联的应用实体
     */
    private void showRelevanceApp(ListAppBean app) {
        // Fills the linked-app card. The icon loads with corner radius 15 only when a URL is
        // present; otherwise the layout's image stays.
        relevanceLayout.setVisibility(View.VISIBLE);
        relevanceNameView.setText(app.getAppName());
        relevanceScoreView.setText(app.getAverageScore());
        relevanceScoreBar.setRating(Float.parseFloat(app.getAverageScore()));
        if (!StringUtils.isEmpty(app.getAppIconUrl()))
            ImageLoader.getInstance().loadRadiusString(relevanceIcon, 15, app.getAppIconUrl(), R.mipmap.list_default_icon);
    }

    //更新发送按钮状态
    private void updateSubmitState(boolean isClick) {
        // The checks run in a fixed order and the first failure wins. For example, with title and
        // content filled, board 1 chosen and no app linked, a tap toasts the linked-app hint,
        // keeps the grey icon and submits nothing. With isClick false the same checks only
        // recolour the icon.
        if (StringUtils.isEmpty(titleInput.getText().toString())) {
            if (isClick)
                ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_write_title_hint);
            setSubmitIcon(false);
        } else if (StringUtils.isEmpty(contentInput.getText().toString())) {
            if (isClick)
                ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_post_not_say_hint);
            setSubmitIcon(false);
        } else if (plateIndex == -1) {
            if (isClick)
                ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_post_not_select_plate_hint);
            setSubmitIcon(false);
        } else if (StringUtils.isEmpty(relevanceAppId)) {
            if (isClick)
                ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_post_not_relevance_app_hint);
            setSubmitIcon(false);
        } else if (!allImagesUploaded()) {
            if (isClick)
                ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_post_image_thread_hint);
            setSubmitIcon(false);
        } else {
            // All five checks have passed; only a tap, not a text change, goes on to submit.
            setSubmitIcon(true);
            if (isClick)
                submitThread();
        }
    }

    private void setSubmitIcon(boolean enable) {
        submitView.setImageResource(enable ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }

    //提交要发的帖子
    private void submitThread() {
        // Login is checked at submit time, not when the screen opens. A logged-out user goes to
        // the login screen and the draft stays as it is.
        if (!AccountManager.getInstance().isLoggedIn()) {
            TutuUserActivity.launch(this);
            return;
        }

        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();
        String plateType = getPlateName();
        // pics holds each image's url in preview order. handlePickedImage set that url to the file
        // MD5, which is also the value the upload response reports back.
        String[] pics = new String[imageAdapter.getItems().size()];

        int index = 0;
        for (ListItem item : imageAdapter.getItems()) {
            String url = ((ImageItem)item).getUrl();
            pics[index] = url;
            index++;
        }
        postPresenter.submitForumPost(relevanceAppId, title, content, plateType, pics);
    }

    private String getPlateName() {
        // Maps the board index to the request type, e.g. 1 gives "apps"; -1 gives an empty string,
        // but updateSubmitState blocks submitting in that case.
        return plateIndex == 0 ? "games" : plateIndex == 1 ? "apps" : plateIndex == 2 ? "issues" : "";
    }

    //给输入控件添加监听器
    private void bindTextWatchers() {
        // One watcher serves both inputs. Each keystroke re-checks with isClick false, so the icon
        // updates without any toast.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState(false);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        };
        titleInput.addTextChangedListener(watcher);
        contentInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_widget_back) {
            handleBack();
        } else if (v.getId() == R.id.tutu_forum_post_classify) {
            // Opens the board dialog on the current index, with this activity as the listener
            // whose onPlateSelected override takes the choice.
            showForumClassifyDialog(plateIndex, this);
        } else if (v.getId() == R.id.tutu_forum_post_widget_relevance_app) { //添加关联应用点击
            TutuForumPostRelevanceActivity.launch(this);
        } else if (v.getId() == R.id.tutu_forum_post_relevance_app_delete) {  //删除关联游戏应用
            // An empty id counts as not linked, so the re-check below greys the send icon.
            relevanceAppId = "";
            relevanceLayout.setVisibility(View.GONE);
            updateSubmitState(false);
        } else if (v.getId() == R.id.tutu_forum_post_widget_select_image) {
            //检查已有帖子图片数量，不宜超过此数
            if (imageAdapter.getItems().size() < 5)
                BitmapTransforms.pickImage(this);
            else ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_post_image_count_hint);
        } else if (v.getId() == R.id.tutu_forum_post_widget_submit) {
            // A tap runs the same checks as typing, but with toasts, and submits if they all pass.
            updateSubmitState(true);
        } else if (v.getId() == R.id.tutu_forum_post_relevance_app_info_layout) {
            // The card opens the linked app's detail page only while an id is set.
            if (!StringUtils.isEmpty(relevanceAppId))
                TutuAppDetailActivity.start(this, relevanceAppId);
        }
    }

    @Override
    public void onPlateSelected(int index) {
        // Stored before the label is updated. Index 2 is tested separately, and any other value,
        // such as -1, leaves the label unchanged.
        this.plateIndex = index;

        if (index == 0) {
            classifyView.setText(R.string.forum_plate_game);
        } else if (index == 1) {
            classifyView.setText(R.string.forum_plate_app);
        }
        if (index == 2) {
            classifyView.setText(R.string.forum_plate_problem);
        }
        updateSubmitState(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 71 carries the linked app under extra_app; request 735 carries a picked image
        // URI, which is turned into a file path.
        if (data != null && requestCode == 71) {
            ListAppBean app = data.getParcelableExtra("extra_app");
            if (app != null) {
                relevanceAppId = app.getAppId();
                showRelevanceApp(app);
                updateSubmitState(false);
            }
        } else if (requestCode == 735 && data != null) {
            String path = BitmapTransforms.getPathFromUri(this, data.getData());
            handlePickedImage(path);
        }
    }

    //处理选定的图片
    private void handlePickedImage(String path) {
        long size = FileUtils.getFileSize(path);
        // Rejects files with a size of 0 or less and anything above 3145728 bytes; for example, a
        // 4000000-byte photo gets the size hint and is not added.
        if (size <= 0 || size > 3145728) {
            ToastUtils.getInstance().show(getApplicationContext(), R.string.forum_post_image_size_hint);
            return;
        }

        ImageItem item = new ImageItem();
        item.setImagePath(path);
        // The url field first holds the file MD5. onUploadResult matches the response's file_md5
        // against it, and submitThread sends it as the picture reference.
        item.setUrl(FileUtils.getFileMd5(path));

        // Added before the upload is sent, so the image is previewed while it uploads and the icon
        // is re-checked at once.
        imageAdapter.addItem(item);
        imageAdapter.notifyDataSetChanged();
        updateSubmitState(false);

        if (uploadSubscription == null)
            uploadSubscription = new io.reactivex.disposables.CompositeDisposable();

        // Passes the shared CompositeDisposable, which onDestroy disposes, together with the path
        // and the MD5 that the callback reports back.
        TutuApi.getInstance().requestUploadPostPic(uploadSubscription, item.getImagePath(), item.getUrl(), new UploadCallback());
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_forum_post_thread_item_image_delete) {
            // The delete button's tag holds its ImageItem; indexOf finds the item's current
            // position for removal.
            ImageItem item = (ImageItem) view.getTag();
            imageAdapter.removeItem(imageAdapter.getItems().indexOf(item));
        }
    }

    /**
     * Returns true for an empty list. Otherwise it returns false at the first image whose status
     * is not 1, the value that onUploadResult sets on success. synchronized shares the activity's
     * lock with onUploadResult.
     */
    private synchronized boolean allImagesUploaded() {
        boolean isEmpty = true;

        for (ListItem item : imageAdapter.getItems()) {
            ImageItem img = (ImageItem) item;
            if (img.getStatus() != 1) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * Matches images by url, that is, by MD5. A failure toasts the path of the first matching
     * image and removes only that one. A success marks every match, so two picks of the same file
     * both count as uploaded from one response.
     */
    private synchronized void onUploadResult(boolean success, String url) {
        if (!success) {
            ImageItem item = null;
            for (ListItem i : imageAdapter.getItems()) {
                if (StringUtils.equals(url, ((ImageItem)i).getUrl())) {
                    item = (ImageItem) i;
                    ToastUtils.getInstance().show(getContext(), item.getImagePath() + " upload failed.");
                    break;
                }
            }
            if (item != null)
                imageAdapter.removeItem(imageAdapter.getItems().indexOf(item));
        } else {
            for (ListItem i : imageAdapter.getItems()) {
                ImageItem img = (ImageItem) i;
                if (StringUtils.equals(url, img.getUrl())) {
                    img.setStatus(1);
                }
            }
        }

        // In both cases the preview and the send icon are refreshed.
        imageAdapter.notifyDataSetChanged();
        updateSubmitState(false);
    }

    private void handleBack() {
        // Leaves at once only when title and content are empty, no images are attached and
        // no app is linked. Otherwise a confirmation dialog is shown before the draft is
        // discarded.
        if (StringUtils.isEmpty(titleInput.getText().toString())
                && StringUtils.isEmpty(contentInput.getText().toString())
                && imageAdapter.getItems().size() <= 0
                && StringUtils.isEmpty(relevanceAppId)) {
            finish();
        } else {
            dialogHelper.showDeleteDialog("logout_tag", getString(R.string.forum_post_leave_hint_title),
                    getString(R.string.forum_post_leave_hint), this);
        }
    }

    @Override
    public Context getContext() {
        // Toasts from presenter callbacks use the application context.
        return getApplicationContext();
    }

    /**
     * The detail and support callbacks of ForumDetailView are left empty; this screen only reacts
     * to the post callbacks.
     */
    @Override
    public void showForumDetailProgress() { }

    @Override
    public void hideForumDetailProgress() { }

    @Override
    public void showForumDetailError(String message) { }

    @Override
    public void showForumDetail(HeaderItemList detailModel) { }

    @Override
    public void showPostProgress() {
        // Shows a loading dialog while the post request runs; onPostSuccess dismisses it.
        dialogHelper.showLoadingDialog(null, false);
    }

    @Override
    public void onPostSuccess() {
        dialogHelper.dismissLoadingDialog();
    }

    @Override
    public void showPostError(String message) {
        // Errors only toast, and the draft stays on screen for another try.
        ToastUtils.getInstance().show(getContext(), message);
    }

    @Override
    public void hidePostProgress() {
        // The success toast and the closing of the editor happen here; onPostSuccess only
        // dismisses the dialog.
        ToastUtils.getInstance().show(getContext(), R.string.forum_post_thread_success_hint);
        finish();
    }

    @Override
    public void showSupportProgress() { }

    @Override
    public void hideSupportProgress() { }

    @Override
    public void showSupportError(String message) { }

    @Override
    public void showForumPostResult(CommentSupport support) { }

    /**
     * Cancelling the discard dialog keeps the draft.
     */
    @Override
    public void onCancel3() { }

    @Override
    public void onSure() {
        // Confirming the discard dialog closes the editor without keeping the draft.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back button always goes through handleBack's discard
        // check.
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // postPresenter is created unconditionally in initData, while uploadSubscription exists
        // only once an image has been picked.
        postPresenter.release();
        if (uploadSubscription != null) {
            uploadSubscription.dispose();
            uploadSubscription.clear();
            uploadSubscription = null;
        }
    }

    //控制图片上传的返回数据
    private class UploadCallback extends ApiResponseHandler {
        @Override
        public void onResult(int statusCode, JSONObject response, String errorMsg) {

            // Status 1 means success and reports file_md5 as the url. Other statuses report a
            // failure only when the response exists and has file_md5. Without file_md5 nothing is
            // called, so that image stays unmarked and submitting stays blocked until it is
            // deleted.
            if (statusCode == 1) {
                String url = response.optString("file_md5");
                if (!StringUtils.isEmpty(url)) {
                    onUploadResult(true, url);
                }
            } else {
                if (response != null) {
                    String url = response.optString("file_md5");
                    if (!StringUtils.isEmpty(url)) {
                        onUploadResult(false, url);
                    }
                }
            }
        }
    }

    //图片上传预览列表的间距设置
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets are in pixels: the first item gets 10 left and 5 right, the last gets 5 and
            // 10, the others get 5 on both sides, and every item gets 10 below. A single image is
            // position 0 and takes the first branch, so it gets 10 and 5.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 10;
                outRect.right = 5;
            } else if (parent.getChildLayoutPosition(view) == imageAdapter.getItemCount() - 1) {
                outRect.left = 5;
                outRect.right = 10;
            } else {
                outRect.left = 5;
                outRect.right = 5;
            }
            outRect.bottom = 10;
        }
    }
}
