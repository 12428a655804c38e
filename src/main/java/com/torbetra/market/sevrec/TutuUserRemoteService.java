/*
 * Bound service that lets other processes read the current account through the AIDL interface
 * ITutuUserInterface. Every bind returns the same stub, and getUserInfo reads AccountManager's
 * current account at the moment of each call rather than caching it.
 */
package com.torbetra.market.sevrec;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.torbetra.app.user.AccountManager;
import com.torbetra.app.user.bean.ITutuUserInterface;
import com.torbetra.app.user.bean.TutuAccountInfo;

public class TutuUserRemoteService extends Service {

    private ITutuUserInterface.Stub binder = new ITutuUserInterface.Stub() {
        @Override
        public TutuAccountInfo getUserInfo() throws RemoteException {
            // Calls from another process run on a binder thread, not the main thread.
            return AccountManager.getInstance().getCurrentAccount();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
