/*
 * Keeps a process-wide stack of open activities and finishes them one at a time, by class or all
 * at once. Callers push each activity and then remove or finish it through this class. The stack
 * lives in a static field created by the first push, and getInstance lazily creates the single
 * instance. Finishing an activity here also drops it from the stack, and the animation pair is
 * applied with overridePendingTransition right after finish.
 */
package com.welvelor.android.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {
    /**
     * Static and shared by all callers; it stays null until the first push, so methods that use it
     * without a null check need a push first.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public Activity getCurrentActivity() {
        // lastElement throws NoSuchElementException when the stack is empty; the top is the most
        // recently pushed activity.
        Activity activity = activityStack.lastElement();
        return activity;
    }

    public void finishCurrent() {
        finishCurrentWithAnim(0, 0);
    }

    /**
     * Finishes the most recent push; exceptions, such as the one from an empty stack, are caught
     * and printed rather than thrown.
     */
    public void finishCurrentWithAnim(int enterAnim, int exitAnim) {
        if (activityStack != null) {
            try {
                if (activityStack.lastElement() != null) {
                    Activity activity = activityStack.lastElement();
                    finishActivityWithAnim(activity, enterAnim, exitAnim);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishTop() {

        finishTopWithAnim(0, 0);
    }


    public void removeActivity(Activity activity) {
        // Stack.remove drops only the first matching entry and does not finish the activity.
        activityStack.remove(activity);
    }

    public void finishTopWithAnim(int enterAnim, int exitAnim) {
        if (activityStack != null) {
            try {
                if (activityStack.lastElement() != null) {
                    Activity activity = activityStack.lastElement();
                    if (activity != null) {
                        activityStack.remove(activity);
                        activity.finish();
                        activity.overridePendingTransition(enterAnim, exitAnim);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
            // Passing 0 for both resources turns off the transition animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    public void finishActivityWithAnim(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void finishActivitiesOfClass(Class<?> cls) {
        // iterate over a copy, finishing removes entries from the stack
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // getClass().equals matches the exact class only, so instances of subclasses of cls
            // are kept.
            if (activity.getClass().equals(cls)) {
                finishActivityWithAnim(activity, 0, 0);
            }
        }
    }

    public void finishActivitiesOfClassWithAnim(Class<?> cls, int enterAnim, int exitAnim) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivityWithAnim(activity, enterAnim, exitAnim);
            }
        }
    }

    public void finishAll() {
        // Entries are finished bottom to top while the stack is unchanged and are cleared only
        // after the loop, so the indexes stay valid.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void exitApp() {
        try {
            // Any exception from finishAll, including the one from a stack that was never pushed
            // to, is dropped without output.
            finishAll();
        } catch (Exception e) {
        }
    }
}
