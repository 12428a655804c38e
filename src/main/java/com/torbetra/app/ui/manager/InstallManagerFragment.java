/*
 * Shows the installed apps held in the core's app cache and lets the user uninstall them one at a
 * time or in batches. The fragment registers with MarketCoreManager in initData and unregisters in
 * onDestroy. Through the data callback, onListLoaded replaces the list, onSuccess puts an item at
 * the top, and onError drops items whose package name equals the given string. An action-bar edit
 * mode shows the batch controls, while selectedCount and allSelected follow the items'
 * uninstall-checked flags. Every uninstall first goes through a prompt on the hosting
 * TutuManagerActivity, whose listener calls AppUtils.uninstallApp.
 */
package com.torbetra.app.ui.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.Callbacks;
import com.welvelor.android.appsupport.AppUtils;
import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.appsupport.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.RecyclerAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.InstalledAppItem;
import com.torbetra.app.core.MarketCoreManager;
import com.torbetra.app.ui.base.BaseListFragment;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.market.activity.TutuManagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InstallManagerFragment extends BaseListFragment implements View.OnClickListener, Callbacks.DataCallback<InstalledAppItem>, RecyclerAdapter.OnItemViewClickListener {
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 删除按钮布局
     */
    private View deleteLayout;
    /**
     * 删除选中按钮
     */
    private TextView deleteSelectButton;
    /**
     * 删除取消按钮
     */
    private View deleteCancelButton;
    /**
     * 管理按钮
     */
    private View editorButton;
    /**
     * 标题,名称
     */
    private View nameView;
    /**
     * 全选区域
     */
    private ImageView selectAllIcon;
    /**
     * 是否编辑状态
     */
    boolean editMode;
    /**
     * 已经选中的个数
     */
    private int selectedCount = 0;
    /**
     * 是否全部选择
     */
    private boolean allSelected;

    @Override
    public int getLayoutId() {
        return R.layout.tutu_manager_install_pager_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // This registration is paired with removeListener in onDestroy, so core callbacks stop
        // reaching this fragment once it is destroyed.
        MarketCoreManager.addListener(this);//添加监听
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MarketCoreManager.removeListener(this);
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        // Records an analytics event each time the view is built.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_68");
        titleView = (TextView) findView(R.id.tutu_downloading_actionbar_name);
        titleView.setText(R.string.manager_install_title);
        deleteLayout = findView(R.id.tutu_downloading_actionbar_delete_layout);
        // nameView looks up the same id as titleView, so hiding nameView in edit mode hides the
        // title set above.
        nameView = findView(R.id.tutu_downloading_actionbar_name);
        selectAllIcon = (ImageView) findView(R.id.tutu_downloading_actionbar_selected_all);
        deleteSelectButton = (TextView) findView(R.id.tutu_downloading_actionbar_delete_select);
        deleteCancelButton = findView(R.id.tutu_downloading_actionbar_delete_cancel);
        // The delete bar starts hidden, which matches editMode starting false; toggleEditMode
        // swaps it with the editor button.
        deleteLayout.setVisibility(View.GONE);
        editorButton = findView(R.id.tutu_downloading_actionbar_delete_editor);
        editorButton.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        deleteSelectButton.setOnClickListener(this);
        deleteCancelButton.setOnClickListener(this);
        // Load-more is switched off because the whole list comes at once, from the cache or from
        // onListLoaded.
        loadMoreAdapter.finishLoadMore();
        listAdapter.setOnItemViewClickListener(this);
        if (core.isInitialized()) {
        }
        // The list is filled only when the cache already has apps; otherwise it stays empty until
        // onListLoaded arrives.
        if (core.getAppCache().systemApps.size() > 0) {//如果安装列表存在
            listAdapter.setItems(core.getAppCache().systemApps);//更新数据
        }
        // Clears the uninstall flag on every item, so a cached list starts with nothing checked.
        // With an empty list the count is 0, which equals the data count of 0, so the icon shows
        // as selected.
        selectAll(false);
    }

    /**
     * Recounts the checked items without changing their flags, then sets allSelected and the icon
     * from that count. For example, 5 items with 2 checked give selectedCount 2 and allSelected
     * false. Every list change and every single-item toggle ends here.
     */
    private void updateSelectedState() {
        //更新已经选中的个数
        selectedCount = 0;
        if (listAdapter.getDataCount() > 0) {
            for (int i = 0; i < listAdapter.getDataCount(); i++) {
                InstalledAppItem item = (InstalledAppItem) listAdapter.getItems().get(i);
                this.selectedCount += (item.isUninstallChecked() ? 1 : 0);
            }
        }
        // An empty list counts as fully selected because 0 equals 0.
        allSelected = (selectedCount == listAdapter.getDataCount());
        selectAllIcon.setImageResource(allSelected ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
    }

    //列表全选
    private void selectAll(boolean isSelected) {
        //更新已经选中的个数
        selectedCount = 0;
        if (listAdapter.getDataCount() > 0) {
            for (int i = 0; i < listAdapter.getDataCount(); i++) {
                InstalledAppItem item = (InstalledAppItem) listAdapter.getItems().get(i);
                item.setUninstallChecked(isSelected);
                selectedCount += (item.isUninstallChecked() ? 1 : 0);
            }
        }
        // This result only sets the icon; the allSelected field keeps its earlier value.
        boolean selected = (selectedCount == listAdapter.getDataCount());
        selectAllIcon.setImageResource(selected ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        // Notifies the wrapping load-more adapter so the rows redraw their check state.
        loadMoreAdapter.notifyDataSetChanged();
    }

    private void toggleSelectAll() {//切换全选和反选
        // The flipped value is applied to every item, so selectedCount ends either at the data
        // count or at 0. For example, with 4 items a flip to true gives 4.
        allSelected = !allSelected;
        selectedCount = 0;
        selectAllIcon.setImageResource(allSelected ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        for (int i = 0; i < listAdapter.getDataCount(); i++) {
            InstalledAppItem item = (InstalledAppItem) listAdapter.getItems().get(i);
            item.setUninstallChecked(allSelected);
            selectedCount += (item.isUninstallChecked() ? 1 : 0);
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View contentView, View header) {
        // Pull-to-refresh is disabled for this list.
        return false;
    }

    @Override
    public void onListLoaded(int key, List<InstalledAppItem> result) {
        //处理数据
        if (listAdapter != null) {//填充数据
            listAdapter.setItems(result);
        }
        // Runs even when listAdapter is null, so the counters always match whatever the adapter
        // holds.
        updateSelectedState();//更新已选中的状态
    }

    @Override
    public void onSuccess(InstalledAppItem value) {
        //添加到列表顶部
        listAdapter.insertItem(0, value);
        listAdapter.notifyDataChanged();
        // A newly added item keeps its own uninstall flag, so the count and the select-all icon
        // are recomputed.
        updateSelectedState();
    }

    @Override
    public void onError(String error) {
        //删除包名匹配的应用
        List<ListItem> items = new ArrayList<>();
        // Matches are collected first and removed in one call afterwards, so the list is not
        // changed while it is being iterated.
        for (ListItem item : this.listAdapter.getItems()) {
            if (StringUtils.isEqual(((InstalledAppItem) item).packageName, error)) {
                items.add(item);
            }
        }
        if (items.size() > 0) {
            // Removes directly from the adapter's backing list, so the change has to be announced
            // separately.
            this.listAdapter.getItems().removeAll(items);
            loadMoreAdapter.notifyDataSetChanged();
        }
        updateSelectedState();
    }

    private void toggleEditMode() {
        // Outside edit mode, the editor button and the title are shown; inside it, the delete bar
        // is shown instead.
        editMode = !editMode;
        deleteLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editorButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        nameView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        //设置条目是否为可编辑
        setItemsEditable(editMode);
        //还原状态
        selectedCount = 0;
        // The counters and the icon are reset on every toggle, whether edit mode is entered or
        // left.
        allSelected = false;
        selectAllIcon.setImageResource(R.mipmap.manager_uninstall_unselected);
    }

    //设置列表条目是否可编辑
    private void setItemsEditable(boolean enable) {
        for (ListItem item : this.listAdapter.getItems()) {
            // Only InstalledAppItem rows get the flag; setSelected holds the edit-mode flag, which
            // is separate from the uninstall-checked flag.
            if (item instanceof InstalledAppItem) {
                ((InstalledAppItem) item).setSelected(enable);
            }
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The editor button is visible only outside edit mode and the cancel button only inside
        // it, so each click moves between the two modes.
        if (v.getId() == R.id.tutu_downloading_actionbar_delete_editor) {
            toggleEditMode();//切换管理模式
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_cancel) {
            toggleEditMode();//管理模式
        } else if (v.getId() == R.id.tutu_downloading_actionbar_selected_all) {//全选或者反选
            toggleSelectAll();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_select) {
            // selectedCount must be current here; updateSelectedState and toggleSelectAll keep it
            // in step with the items.
            if (selectedCount <= 0) {
                ToastUtils.getInstance().show(getContext(), R.string.tutu_uninstall_dialog_select_tips);
            } else {
                String messageFormat = getString(R.string.tutu_uninstall_dialog_message);
                // Replaces every "*" in the message with the count, so 3 checked apps put "3"
                // wherever "*" appears.
                String message = messageFormat.replace("*", String.valueOf(selectedCount));
                ((TutuManagerActivity) getActivity()).showPrompt("uninstall_tag", getString(R.string.tutu_uninstall_dialog_title), message, new UninstallSelectedListener());
            }
        }
    }

    @Override
    public void onItemViewClick(View view) {
        Object object = view.getTag();
        // The row's tag carries its InstalledAppItem; any other tag, or none, makes the click do
        // nothing.
        if (object != null && object instanceof InstalledAppItem) {
            InstalledAppItem model = (InstalledAppItem) object;
            // The uninstall button on a row prompts for that one app, and its package name is
            // captured when the user clicks.
            if (view.getId() == R.id.tutu_manager_install_app_uninstall) {//卸载单个APP
                String messageFormat = getString(R.string.tutu_uninstall_single_dialog_message);
                String message = messageFormat.replace("*", model.appName);
                ((TutuManagerActivity) getActivity()).showPrompt("uninstall_tag", getString(R.string.tutu_uninstall_dialog_title), message, new UninstallPackageListener(model.packageName));
            } else if (view.getId() == R.id.tutu_manager_install_app_selected_icon) {//切换选中状态
                // Flips this item's uninstall flag, redraws the rows, then recounts so the batch
                // button and the select-all icon stay correct.
                model.setUninstallChecked(!model.isUninstallChecked());//取反
                this.loadMoreAdapter.notifyDataSetChanged();
                updateSelectedState();
            }
        }
    }


    //卸载选中的app
    class UninstallSelectedListener implements DeleteDialog.DeleteDialogListener {

        @Override
        public void onCancel3() {
        }

        @Override
        public void onSure() {
            // Starts an uninstall for each checked item in list order; the list itself is not
            // changed here.
            if (listAdapter.getDataCount() > 0) {
                for (int i = 0; i < listAdapter.getDataCount(); i++) {
                    InstalledAppItem item = (InstalledAppItem) listAdapter.getItems().get(i);
                    if (item.isUninstallChecked()) {
                        AppUtils.uninstallApp(getContext(), item.packageName);
                    }
                }
            }
        }
    }

    //卸载单个app
    class UninstallPackageListener implements DeleteDialog.DeleteDialogListener {
        /**
         * The package name is fixed when the prompt is built, so later changes to the list do not
         * affect which app is uninstalled.
         */
        String packageName;

        public UninstallPackageListener(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onCancel3() {
        }

        @Override
        public void onSure() {
            // An empty package name is skipped, so no uninstall is started for it.
            if (!StringUtils.isEmpty(packageName)) {
                AppUtils.uninstallApp(getContext(), packageName);
            }
        }
    }

}
