/*
 * Runs queued Runnables one at a time on the looper thread that created the queue. Plain tasks are
 * dispatched through a Handler message, while tasks added with post are wrapped in IdleTask and
 * run only when that thread's message queue goes idle. A single dispatch is pending at any time:
 * enqueue starts one only when the list was empty, and each dispatch schedules the next after its
 * task finishes. The tasks list is both the shared state and the lock.
 */
package com.welvelor.android.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.Iterator;
import java.util.LinkedList;

public class TaskQueue {
    /**
     * Holds pending tasks in order; the head is the next to run, and every access is synchronized
     * on this list.
     */
    private LinkedList<Runnable> tasks = new LinkedList<>();
    private MessageQueue messageQueue;
    private TaskDispatcher dispatcher;

    public TaskQueue() {
        // Binds the queue and the Handler to the calling thread, so tasks always run on the thread
        // that constructed this object.
        messageQueue = Looper.myQueue();
        dispatcher = new TaskDispatcher();
    }

    public void enqueue(Runnable runnable) {
        synchronized (tasks) {
            tasks.add(runnable);
            // Only the first task added to an empty list starts a dispatch; otherwise one is
            // already pending and will reach the new task.
            if (tasks.size() == 1) {
                scheduleNext();
            }
        }
    }

    public void post(Runnable runnable) {
        enqueue(new IdleTask(runnable));
    }

    /**
     * Drops every direct entry equal to the given Runnable and every IdleTask that wraps an equal
     * one; null matches wrappers holding null.
     */
    public void remove(Runnable runnable) {
        synchronized (tasks) {
            while (tasks.remove(runnable))
                ;
            Iterator<Runnable> it = tasks.iterator();
            while (it.hasNext()) {
                Runnable r = it.next();
                if (r instanceof IdleTask && (runnable == null
                        ? ((IdleTask) r).task == null
                        : runnable.equals(((IdleTask) r).task))) {
                    it.remove();
                }
            }
        }
    }

    public void clear() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    /**
     * Callers hold the tasks lock, since the head of the list decides which kind of dispatch to
     * schedule.
     */
    void scheduleNext() {
        if (tasks.size() > 0) {
            if (tasks.getFirst() instanceof IdleTask) {
                // An idle task waits until the looper has no other messages before it runs.
                messageQueue.addIdleHandler(dispatcher);
            } else {
                dispatcher.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Marks a task that must wait for an idle looper; remove matches it through the wrapped task
     * field.
     */
    private class IdleTask implements Runnable {

        Runnable task;

        IdleTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }
    }

    private class TaskDispatcher extends Handler implements MessageQueue.IdleHandler {

        @Override
        public void handleMessage(Message msg) {
            final Runnable task;
            synchronized (tasks) {
                // The list can be empty if clear or remove ran after this dispatch was scheduled;
                // then nothing runs and nothing else is scheduled.
                if (tasks.size() == 0) {
                    return;
                }
                task = tasks.removeFirst();
            }

            // The task runs outside the lock, so other threads can enqueue or remove tasks while
            // it runs.
            task.run();

            synchronized (tasks) {
                scheduleNext();
            }
        }

        @Override
        public boolean queueIdle() {
            handleMessage(null);
            // Returning false removes this idle handler after one call; scheduleNext adds it again
            // if the next head is also an idle task.
            return false;
        }

    }

}
