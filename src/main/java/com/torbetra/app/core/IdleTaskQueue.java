/*
 * Runs queued Runnables one at a time, in order, on the Looper thread that built the queue. Plain
 * tasks start through a Handler message; tasks added with postIdle wait until that thread's
 * message queue goes idle. Only the head task is scheduled, and after each run the handler
 * schedules the new head.
 */
package com.torbetra.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.Iterator;
import java.util.LinkedList;

public class IdleTaskQueue {

    private LinkedList<Runnable> tasks = new LinkedList<>();
    /**
     * Both this and the Handler bind to the constructing thread, so the queue must be created on a
     * thread that has a Looper.
     */
    private MessageQueue messageQueue = Looper.myQueue();
    private QueueHandler idleHandler = new QueueHandler();

    public IdleTaskQueue() {
    }


    public void enqueue(Runnable runnable) {
        synchronized (tasks) {
            tasks.add(runnable);
            // Size 1 means the list was empty; otherwise a task is already scheduled and will
            // chain to this one.
            if (tasks.size() == 1) {
                scheduleNext();
            }
        }
    }

    public void postIdle(Runnable runnable) {
        // The wrapper is a new object, so removeTask looks inside wrappers for the original
        // runnable.
        enqueue(new WrappedTask(runnable));
    }

    public void removeTask(Runnable runnable) {
        synchronized (tasks) {
            while (tasks.remove(runnable)) { }
            Iterator<Runnable> it = tasks.iterator();
            while (it.hasNext()) {
                Runnable r = it.next();
                if (r instanceof WrappedTask && (runnable == null
                        ? ((WrappedTask) r).task == null
                        : runnable.equals(((WrappedTask) r).task))) {
                    it.remove();
                }
            }
        }
    }

    public void clearTasks() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    void scheduleNext() {
        if (tasks.size() > 0) {
            if (tasks.getFirst() instanceof WrappedTask) { //如果是idle执行的任务才添加到idlequeue去
                messageQueue.addIdleHandler(idleHandler);
            }
            else {
                idleHandler.sendEmptyMessage(1); //直接执行task任务
            }
        }
    }

    private class QueueHandler extends Handler implements MessageQueue.IdleHandler {
        @Override
        public void handleMessage(Message msg) {
            Runnable firstTask;
            synchronized (tasks) {
                if (tasks.size() == 0) return;
                // The task is taken under the lock but run outside it, so other threads can
                // enqueue during a long task.
                firstTask = tasks.removeFirst();
            }
            firstTask.run();
            synchronized (tasks) {
                scheduleNext();
            }
        }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            // Returning false drops this idle handler after one call; scheduleNext adds it again
            // when the next task is an idle one.
            return false;
        }
    }

    private class WrappedTask implements Runnable {
        Runnable task;

        WrappedTask(Runnable wrapped) {
            task = wrapped;
        }

        public void run() {
            task.run();
        }
    }
}
