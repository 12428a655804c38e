// Stand-in for Umeng push's UTrack, written from the app's callers: only the alias callback type.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
