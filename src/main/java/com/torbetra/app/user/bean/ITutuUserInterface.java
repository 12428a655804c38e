/*
 * Binder interface exposing one cross-process call, getUserInfo, which returns a TutuAccountInfo.
 * A service subclasses Stub and implements getUserInfo. Clients pass the IBinder they receive to
 * Stub.asInterface: they get the Stub itself when it lives in the same process, and a Proxy2 that
 * parcels the call otherwise. Both sides must agree on the descriptor string, on transaction code
 * 1 and on the reply layout. That layout is an exception header, then an int flag of 1 or 0, then
 * the parcelled account when the flag is 1.
 */
package com.torbetra.app.user.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITutuUserInterface extends IInterface {
    TutuAccountInfo getUserInfo() throws RemoteException;


    public static abstract class Stub extends Binder implements ITutuUserInterface {
        /**
         * Interface token that the proxy writes and enforceInterface checks; it must be identical
         * on both sides.
         */
        private static final String DESCRIPTOR = "com.torbetra.app.user.bean.ITutuUserInterface";

        /**
         * First user transaction code; Proxy2 and onTransact must use the same value.
         */
        static final int TRANSACTION_getUserInfo = 1;

        public Stub() {
            // Registers this object so that queryLocalInterface with the descriptor returns it
            // inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITutuUserInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means caller and stub share a process, so calls go straight to the
            // object with no parcelling.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ITutuUserInterface)) {
                return (ITutuUserInterface) iInterface;
            } else {
                return new Proxy2(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's standard descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getUserInfo:
                    // Throws SecurityException when the caller's interface token differs from the
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    TutuAccountInfo _result = this.getUserInfo();

                    reply.writeNoException();
                    // The 1/0 flag lets the proxy tell a null result apart from an account.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ITutuUserInterface {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public TutuAccountInfo getUserInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                    TutuAccountInfo _result;
                    if (0 != _reply.readInt()) {
                        _result = TutuAccountInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Parcels taken from obtain go back to the pool on every path, including
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
