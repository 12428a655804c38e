/*
 * Tracks one phone's verification code and its resend countdown. fillFromJson loads the server
 * fields, taking phonekeyTime as the number of seconds to count. startCountdown runs a background
 * thread that subtracts one each second, reports each tick through VerificationCodeCache, and
 * removes this phone's entry from the cache when it ends. The running flag is shared between that
 * thread and callers: setRunning(false) ends the loop after the current sleep.
 */
package com.torbetra.app.user.verify;

import org.json.JSONObject;

public class VerificationCode {

    private int countdownSeconds;
    private String phone;
    private String type;
    private String bindPhoneNumber;
    private String phoneCode;
    private String tutuUid;
    private String email;
    /**
     * True from construction; VerificationCodeCache.getRemainingSeconds reports -1 once it is
     * false.
     */
    private boolean running = true;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void fillFromJson(JSONObject json) {
        setPhoneCode(json.optString("bphonecode"));
        // A missing key gives 0, which makes the countdown thread exit at once and invalidate the
        // code.
        setCountdownSeconds(json.optInt("phonekeyTime", 0));
        setBindPhoneNumber(json.optString("bindphonenumber"));
        setType(json.optString("type"));
        setTutuUid(json.optString("tutu_uid"));
        setEmail(json.optString("email"));
    }

    /**
     * Each call starts a new thread. With 3 seconds, ticks of 2, 1 and 0 are sent, then the loop
     * ends and invalidateCode sends -1. An interrupt skips that second's decrement and the loop
     * sleeps again.
     */
    public void startCountdown() {
        new Thread() {
            @Override
            public void run() {
                // Reset to true so that a code stopped earlier can count again.
                running = true;
                while (running && countdownSeconds > 0) {
                    try {
                        Thread.sleep(1000);
                        --countdownSeconds;
                        VerificationCodeCache.getInstance().notifyListeners(getPhone(), getCountdownSeconds());
                    } catch (InterruptedException e) {
                    }
                }
                running = false;
                VerificationCodeCache.getInstance().invalidateCode(getPhone());
            }
        }.start();
    }
}
