/*
 * Shows download tasks from DownloadController in a list, with active tasks first and pending
 * tasks after them, plus a storage bar and an edit mode for picking tasks to delete. A
 * DownloadEventSubscriber built in initData calls back into the DownloadView methods. These add
 * rows, recount the selection, rebuild the list or drop rows by URL, and most of them end by
 * refreshing the storage bar. The editing, selectedAll and selectedCount fields are shared by the
 * toggles, onClick and these callbacks. Each toggle flips its flag first, so callers set the
 * opposite value before calling to reach a known state.
 */
package com.torbetra.app.ui.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.feng.droid.tutv.R;
import com.torbetra.app.presenter2.DownloadEventSubscriber;
import com.torbetra.app.mvp.view.DownloadView;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.market.activity.TutuManagerActivity;
import com.torbetra.market.download.DownloadController;
import com.torbetra.market.download.DownloadTaskInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerFragment extends BaseListFragment implements View.OnClickListener, DownloadView {

    private TextView storageText;
    private ProgressBar storageProgress;
    private View editorView;
    private View deleteLayout, nameLayout;
    private ImageView selectAllIcon;
    private TextView deleteSelectText;
    private View cancelView;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_manager_download_pager_layout;
    }

    /**
     * Passed to the host activity's delete prompt, which uses it once the user confirms deleting
     * the selected tasks.
     */
    private UninstallAllListener deleteCallback;

    /**
     * Created with this fragment as its view in initData and released through unregister2 in
     * onDestroy.
     */
    private DownloadEventSubscriber eventSubscriber;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.eventSubscriber = new DownloadEventSubscriber(this);
        this.deleteCallback = new UninstallAllListener(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on return so task rows show the current task state; skipped while the
        // adapter does not exist.
        if (loadMoreAdapter != null) {
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSubscriber.unregister2();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_66");

        deleteLayout = findView(R.id.tutu_downloading_actionbar_delete_layout);
        selectAllIcon = (ImageView) findView(R.id.tutu_downloading_actionbar_selected_all);
        deleteSelectText = (TextView) findView(R.id.tutu_downloading_actionbar_delete_select);
        cancelView = findView(R.id.tutu_downloading_actionbar_delete_cancel);
        // The delete action bar starts hidden; toggleEditMode below sets it again together with
        // the other bars.
        this.deleteLayout.setVisibility(View.GONE);
        nameLayout = findView(R.id.tutu_downloading_actionbar_name);
        editorView = findView(R.id.tutu_downloading_actionbar_delete_editor);

        editorView.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        deleteSelectText.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        storageText = (TextView) findView(R.id.tutu_manager_storage_space_text);
        storageProgress = (ProgressBar) findView(R.id.tutu_manager_storage_space_progressbar);

        // Load more is turned off because the whole task list is built locally from
        // DownloadController.
        loadMoreAdapter.finishLoadMore();
        updateStorageInfo();
        listAdapter.clear();

        // Active tasks go first, and pending tasks are inserted at the index equal to the active
        // count so they follow them. For example, 2 active and 3 pending tasks give active rows
        // 0-1 and pending rows 2-4.
        listAdapter.addItems(DownloadController.getInstance().getActiveTasks());
        listAdapter.insertItems(DownloadController.getInstance().getActiveTaskCount(), DownloadController.getInstance().getPendingTasks());
        // selectedAll is set to true so that toggleSelectAll flips it to false, leaving every task
        // unselected with selectedCount at 0.
        this.selectedAll = true;
        toggleSelectAll();

        // editing is set to true so that toggleEditMode flips it to false, starting outside edit
        // mode with select mode off on every task.
        this.editing = true;
        toggleEditMode();
    }

    /**
     * Shows free and total storage as text and the used share as a whole percent. For example, a
     * total of 64 GB with 16 GB available gives (64-16)/64 = 0.75, shown as 75. The host activity
     * must be a TutuManagerActivity, since it is cast to call notifyRefresh.
     */
    private void updateStorageInfo() {
        long total = AppUtils.getTotalStorage(getContext());
        long available = AppUtils.getAvailableStorage(getContext());

        storageText.setText(getString(R.string.free_space)+" "+ StringUtils.formatSize(available)+"  "+getString(R.string.total_space)+" "+StringUtils.formatSize(total));
        storageProgress.setProgress((int) ((((float) (total-available))/((float)total))*100));
        ((TutuManagerActivity) getActivity()).notifyRefresh();
    }


    /**
     * True while the delete action bar is shown and rows are in select mode; changed through
     * toggleEditMode.
     */
    boolean editing;

    /**
     * True when every task is selected; it picks the select-all icon.
     */
    boolean selectedAll;

    /**
     * Number of selected tasks. It blocks an empty delete and fills in the count in the delete
     * prompt.
     */
    private int selectedCount = 0;

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is never allowed on this list.
        return false;
    }


    /**
     * Applies select mode to every task known to DownloadController, not only to the listed rows,
     * then redraws.
     */
    private void setItemsChecked(boolean checked) {
        for (DownloadTaskInfo task : DownloadController.getInstance().getAllTasks()) {
            task.setSelectMode(checked);
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Each call enters or leaves edit mode, swapping the delete bar with the editor button and the
     * title. It also resets the selection count, the select-all flag and its icon.
     */
    private void toggleEditMode() {
        editing = !editing;
        this.deleteLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        this.editorView.setVisibility(editing ? View.GONE:View.VISIBLE);
        this.nameLayout.setVisibility(editing ? View.INVISIBLE:View.VISIBLE);
        setItemsChecked(editing);
        selectedCount = 0;
        selectedAll = false;
        selectAllIcon.setImageResource(R.mipmap.manager_uninstall_unselected);
    }

    /**
     * Selects or clears every task in DownloadController. selectedCount ends at the task total
     * when selecting and at 0 when clearing; with 3 tasks, a select gives 3.
     */
    private void toggleSelectAll() {
        selectedAll = !selectedAll;
        selectedCount = 0;
        selectAllIcon.setImageResource(selectedAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        for (DownloadTaskInfo task : DownloadController.getInstance().getAllTasks()) {
            selectedCount += (selectedAll ? 1:0);
            task.setSelected(selectedAll);
        }
        loadMoreAdapter.notifyDataSetChanged();
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The editor button and the cancel button both toggle, so the same handler enters and
        // leaves edit mode.
        if (v.getId() == R.id.tutu_downloading_actionbar_delete_editor) {
            toggleEditMode();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_cancel) {
            toggleEditMode();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_selected_all) {
            toggleSelectAll();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_select) {
            // With nothing selected, a hint toast is shown instead of the prompt.
            if (selectedCount <= 0) {
                ToastUtils.getInstance().show(getContext(), R.string.tutu_delete_dialog_select_tips);
            } else {
                // Each "*" in the message text is replaced by the count, so with 3 selected tasks
                // "*" becomes "3".
                String message = getString(R.string.tutu_delete_dialog_message).replace("*", String.valueOf(selectedCount));
                ((TutuManagerActivity) getActivity()).showPrompt("delete_tag",getString(R.string.tutu_delete_dialog_title),
                        message, deleteCallback);
            }
        }
    }

    /**
     * Adds a task at the top unless a row with the same task id is already listed. A new row takes
     * the current edit mode, then the selection state and the storage bar are refreshed.
     */
    @Override
    public void showDownloadTask(DownloadTaskInfo task) {
        for (ListItem item : listAdapter.getItems()) {
            DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) item;
            if (task.getTaskId() == downloadTaskInfo.getTaskId()) {
                return;
            }
        }
        task.setSelectMode(editing);
        listAdapter.insertItem(0, task);
        loadMoreAdapter.notifyDataSetChanged();
        this.showDownloadProgress();
        updateStorageInfo();
    }

    @Override
    public void showDownloadProgress() {
        // Recounts selected tasks from scratch over all DownloadController tasks.
        selectedCount = 0;
        for(DownloadTaskInfo task : DownloadController.getInstance().getAllTasks()) {
            this.selectedCount += (task.isSelected() ? 1:0);
            this.selectedCount = Math.max(0, selectedCount);
        }
        // selectedAll is true once the count reaches the task total; with no tasks, 0 is not below
        // 0, so it is true.
        this.selectedAll = selectedCount < DownloadController.getInstance().getAllTasks().size() ? false : true;
        this.selectAllIcon.setImageResource(selectedAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    /**
     * message is the removed task's download URL: matching rows are dropped, then edit mode is
     * switched off.
     */
    @Override
    public void showDownloadError(String message) {
        // Matches are gathered first and removed afterwards so that the list is not changed while
        // it is being iterated.
        List<DownloadTaskInfo> removes = new ArrayList<>();
        for (ListItem item : listAdapter.getItems()) {
            DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) item;
            if (StringUtils.isEqual(downloadTaskInfo.getDownloadUrl(), message)) {
                removes.add(downloadTaskInfo);
            }
        }
        listAdapter.getItems().removeAll(removes);
        // Setting editing to true makes toggleEditMode leave edit mode, and its setItemsChecked
        // call also redraws the list after the removal.
        editing = true;
        toggleEditMode();
        updateStorageInfo();
    }

    @Override
    public void hideDownloadProgress() {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.notifyDataSetChanged();
        }
        updateStorageInfo();
    }

    @Override
    public void updateDownloadTask(DownloadTaskInfo allTasks) {
        if (loadMoreAdapter != null) {
            listAdapter.setItems(DownloadController.getInstance().getActiveTasks());
            listAdapter.insertItems(DownloadController.getInstance().getActiveTaskCount(), DownloadController.getInstance().getPendingTasks());

            loadMoreAdapter.notifyDataSetChanged();
        }
        updateStorageInfo();
    }
}
