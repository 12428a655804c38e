/*
 * Keeps the locally stored login accounts. A process-wide singleton loads every row of the
 * tutu_user table through an xUtils DbManager into an in-memory list when it is built, and each
 * change is applied to both that list and the database. The current account is the first one in
 * the list whose selected flag is set; the getCurrent accessors and buildAuthSign derive their
 * values from it and return an empty string when there is none. saveAccount replaces any stored
 * account with the same user id, stamps it, puts it at the front of the list, and can make it the
 * selected one and post it on the EventBus default bus. Synchronized methods lock the manager,
 * while updateAllUserIds and removeAccountsById lock the list itself.
 */
package com.torbetra.app.user;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.codec.SignUtils;
import com.torbetra.app.core.ServerTimeSync;
import com.torbetra.app.user.bean.TutuAccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.greenrobot.eventbus.EventBus;

public class AccountManager {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static AccountManager instance = null;

    /**
     * Returns the shared manager. The first call also loads every stored account from the
     * database, so it does disk work.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * Settings for the TutuUser.db database at schema version 5; x.getDb opens it for the db field
     * below.
     */
    private static DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("TutuUser.db").setDbVersion(5);
    private DbManager db = x.getDb(dbConfig);
    /**
     * In-memory copy of the stored accounts. saveAccount inserts new entries at index 0, but
     * getAccounts re-sorts the list oldest first.
     */
    private List<TutuAccountInfo> accounts;

    /**
     * If the load throws DbException or returns null, the manager starts with an empty list, so the
     * accounts list is never null afterwards.
     */
    private AccountManager() {
        try {
            accounts = db.findAll(TutuAccountInfo.class);
        } catch (DbException ex) {
        }
        if (accounts == null)
            accounts = new ArrayList<TutuAccountInfo>();
    }

    /**
     * If the database holds a row with this user id, every list entry with that id is first
     * deleted from both the list and the database. Saving user "42" twice therefore leaves one
     * entry, carrying the later add time. With the flag true, the selected flags are rewritten so
     * that only this user id is selected, and the account is posted as an event. A DbException
     * skips the remaining steps and is only printed.
     */
    public synchronized void saveAccount(TutuAccountInfo account, boolean needUpdateCurrentUserIdForOtherLoginInfo) {
        try {
            if (hasAccountWithUserId(account.getUserId()))
                removeAccountsById(account.getUserId());
            // Epoch milliseconds; this is the key sortAccountsByAddTime orders by.
            account.setAddTime(System.currentTimeMillis());
            // saveBindingId inserts the row and writes the generated id back into the account's id
            // field.
            db.saveBindingId(account);
            // Index 0 puts the newest account first until the next getAccounts call sorts the
            // list.
            accounts.add(0, account);
            if (needUpdateCurrentUserIdForOtherLoginInfo) {
                // Must run after the add, so that the new account is in the list when the selected
                // flags are rewritten.
                updateAllUserIds(account.getUserId());
                EventBus.getDefault().post(account);
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the same value to both userName and tutuName of the current account, then persists
     * it. Does nothing when no account is selected. A database error is ignored, so the change
     * then exists only in memory.
     */
    public synchronized void updateUserName(String userName) {
        TutuAccountInfo info = getCurrentAccount();
        if (info != null) {
            info.setUserName(userName);
            info.setTutuName(userName);
            try {
                db.saveOrUpdate(info);
            } catch (DbException ex) {
            }

        }
    }

    /**
     * Same steps as updateUserName, for the icon field, but without the manager lock.
     */
    public void updateUserIcon(String userIcon) {
        TutuAccountInfo info = getCurrentAccount();
        if (info != null) {
            info.setUserIcon(userIcon);
            try {
                db.saveOrUpdate(info);
            } catch (DbException ex) {
            }

        }
    }

    private boolean hasAccountWithUserId(String userId) throws DbException {
        // Checks the database rather than the in-memory list.
        List<TutuAccountInfo> temps = db.selector(TutuAccountInfo.class).where("user_id", "=", userId).findAll();
        return (temps != null && temps.size() > 0);
    }

    /**
     * Sorts the shared list in place, oldest add time first, and returns that same list object, so
     * callers see later changes to it.
     */
    public List<TutuAccountInfo> getAccounts() {
        sortAccountsByAddTime();
        return accounts;
    }

    /**
     * Scans in list order and returns the first selected account, or null when none is selected.
     */
    public synchronized TutuAccountInfo getCurrentAccount() {
        for (TutuAccountInfo temp : accounts) {
            if (temp.isSelected())
                return temp;
        }
        return null;
    }

    public String getCurrentUserId() {
        TutuAccountInfo current = getCurrentAccount();
        return current != null ? current.getUserId() : "";
    }

    public String getCurrentTutuUid() {
        TutuAccountInfo current = getCurrentAccount();
        return current != null ? current.getTutuUid() : "";
    }

    public String getCurrentFengUid() {
        TutuAccountInfo current = getCurrentAccount();
        return current != null ? current.getFengUid() : "";
    }

    public String getCurrentAccessToken() {
        TutuAccountInfo current = getCurrentAccount();
        return current != null ? current.getAccessToken() : "";
    }

    /**
     * Signs the server time, the current access token and the current tutu uid. Returns an empty
     * string when no account is selected.
     */
    public String buildAuthSign() {
        return null != getCurrentAccount() ? SignUtils.sign(ServerTimeSync.getInstance().getCurrentTime(), AccountManager.getInstance().getCurrentAccessToken(), AccountManager.getInstance().getCurrentTutuUid()) : "";
    }

    /**
     * Returns the empty string whatever the state; the two getters below do the same.
     */
    public String getEmptyValue1() {
        return "";
    }

    public String getEmptyValue2() {
        return "";
    }

    public String getEmptyValue3() {
        return "";
    }

    public boolean isLoggedIn() {
        return getCurrentAccount() != null;
    }

    public String getCurrentUserName() {
        TutuAccountInfo info = getCurrentAccount();
        return info != null ? info.getUserName() : "";
    }

    // Marks the account with the given user id as selected and all others as not selected
    public void updateAllUserIds(String currentUserId) {
        synchronized (accounts) {
            for (TutuAccountInfo temp : accounts) {
                temp.setSelected(StringUtils.isEqual(currentUserId, temp.getUserId()));
                try {
                    // Saves the whole list on each pass, including flags that later passes have
                    // not yet set. Only the last pass persists every new flag: with three
                    // accounts, the list is written three times and the third write is complete. A
                    // failure is printed and the loop goes on.
                    db.saveOrUpdate(accounts);
                } catch (DbException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Size of the in-memory list only, with no database query.
     */
    public int getAccountCount() {
        return accounts.size();
    }

    public boolean isCurrentUser(String userId) {
        return StringUtils.isEqual(userId, getCurrentUserId());
    }

    /**
     * Matches are collected first and removed after the loop, because removing from an ArrayList
     * during a for-each loop throws ConcurrentModificationException. A failed database delete is
     * ignored, and the item still leaves the list.
     */
    public void removeAccountsById(String userId) {
        synchronized (accounts) {
            List<TutuAccountInfo> removeItems = new ArrayList<TutuAccountInfo>();
            for (TutuAccountInfo temp : accounts) {
                if (StringUtils.isEqual(temp.getUserId(), userId)) {
                    removeItems.add(temp);
                    try {
                        db.delete(temp);
                    } catch (DbException ex) {
                    }
                }
            }
            accounts.removeAll(removeItems);
        }
    }

    private void sortAccountsByAddTime() {
        // Orders by explicit comparison instead of subtraction. For example, add times 1000 and
        // 2000 give -1, so the older account comes first.
        Collections.sort(accounts, new Comparator<TutuAccountInfo>() {
            @Override
            public int compare(TutuAccountInfo lhs, TutuAccountInfo rhs) {
                return compareAddTime(lhs, rhs);
            }

            public int compareAddTime(TutuAccountInfo info1, TutuAccountInfo info2) {
                if (info1.getAddTime() > info2.getAddTime())
                    return 1;
                if (info1.getAddTime() < info2.getAddTime())
                    return -1;
                return 0;
            }
        });
    }

}
