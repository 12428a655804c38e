/*
 * Singleton registry of verification countdowns, keyed by phone number. startCountdown and putCode
 * add an entry only when the phone has none, and they start its thread. Countdown threads call
 * notifyListeners, which posts a Message to the Handler. Listeners therefore run on the Handler's
 * thread and get the remaining seconds, or -1 when a code ends and its entry is removed.
 */
package com.torbetra.app.user.verify;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerificationCodeCache {

	/**
	 * Used when startCountdown receives 0 or less; for example, -5 becomes 90.
	 */
	private static final int DEFAULT_COUNTDOWN_SECONDS = 90;
	private static VerificationCodeCache instance;
	public static synchronized VerificationCodeCache getInstance() {
		if (instance == null)
			instance = new VerificationCodeCache();
		return instance;
	}

	public interface CountdownListener {
		void onTick(String phone, int seconds);
	}

	private HashMap<String, VerificationCode> codes;

	private VerificationCodeCache() {
		codes = new HashMap<String, VerificationCode>();
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates the cache.
	 * The first getInstance call must therefore run on a thread with a looper, or construction
	 * throws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String phone = (String)msg.obj;
			int seconds = msg.arg1;
			for (CountdownListener listener : listeners) {
				listener.onTick(phone, seconds);
			}
		}
	};

	private List<CountdownListener> listeners = new ArrayList<CountdownListener>();

	public void addListener(CountdownListener listener) {
		// Duplicates, compared with equals, are ignored.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(CountdownListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	public void notifyListeners(String phone, int seconds) {
		// The phone travels in obj and the seconds in arg1; handleMessage unpacks them in the same
		// way.
		Message message = new Message();
		message.obj = phone;
		message.arg1 = seconds;
		handler.sendMessage(message);
	}

	public void invalidateCode(String phone) {
		codes.remove(phone);
		// Listeners get -1 as the end signal, the same value getRemainingSeconds returns when
		// there is no countdown.
		notifyListeners(phone, -1);
	}

	public int getRemainingSeconds(String phone) {
		synchronized (codes) {
			VerificationCode temp = getCode(phone);
			// Returns -1 when the phone has no entry or its countdown has stopped.
			return (temp != null && temp.isRunning()) ? temp.getCountdownSeconds() : -1;
		}
	}

	public VerificationCode getCode(String phone) {
		synchronized (codes) {
			return codes.get(phone);
		}
	}

	public void startCountdown(String phone, int countdownSeconds) {
		VerificationCode temp = getCode(phone);
		// If an entry exists, the call is ignored and the running countdown is not restarted.
		if (temp == null) {
			countdownSeconds = countdownSeconds <= 0 ? DEFAULT_COUNTDOWN_SECONDS : countdownSeconds;
			temp = new VerificationCode();
			temp.setPhone(phone);
			temp.setCountdownSeconds(countdownSeconds);
			// The thread's first tick comes after a one-second sleep, so the notify below
			// announces the full count first.
			temp.startCountdown();
			codes.put(phone, temp);
			notifyListeners(phone, temp.getCountdownSeconds());
		}
	}

	public void putCode(String phone, VerificationCode code) {
		VerificationCode temp = getCode(phone);
		// Same rule as startCountdown, but the code's own seconds are used with no default. A
		// count of 0 starts a thread that ends at once and invalidates the phone.
		if (temp == null) {
			code.startCountdown();
			codes.put(phone, code);
			notifyListeners(phone, code.getCountdownSeconds());
		}
	}

}
