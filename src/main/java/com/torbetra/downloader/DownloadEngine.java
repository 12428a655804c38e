/*
 * Downloads URLs over HTTP into files under the configured directory, keeping at most maxTaskCount
 * transfers running and the rest in a FIFO queue. start, stop, restart and remove change the
 * running and queued lists under the class lock. run gives the task a new run id and hands
 * download to the thread pool, which retries transfer on network errors and resumes the partial
 * file with a Range request. Every callback is posted to the main looper and dropped if the task's
 * run id has moved on, except PAUSE. init must be called first, because config, handler and
 * executor are null until then.
 */
package com.torbetra.downloader;

import android.os.Handler;
import android.os.Looper;

import com.torbetra.downloader.core.error.DownloadException;
import com.torbetra.downloader.core.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download engine: HTTP downloads with Range resume, at most maxTaskCount at once (the
 * rest wait in a queue), retries on network errors, and callbacks on the main thread.
 */
public class DownloadEngine {

    /**
     * Set only by init; isInitialized tests it, and start, promote, download and transfer read the
     * limits from it.
     */
    private static DownloadConfig config;
    /**
     * A single slot that deliver calls before the listeners added with addListener.
     */
    private static DownloadListener listener;
    /**
     * A copy-on-write list, so addListener and removeListener work from any thread without the
     * class lock.
     */
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    /**
     * Keyed by URL and kept until remove, so later start calls reuse the same task object with its
     * progress and run counter.
     */
    private static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    /**
     * Guarded by the class lock; running never grows past maxTaskCount through start or promote,
     * and queued is taken from its head first.
     */
    private static final List<DownloadTask> running = new ArrayList<DownloadTask>();
    private static final List<DownloadTask> queued = new ArrayList<DownloadTask>();
    private static ExecutorService executor;
    private static Handler handler;

    /**
     * Event codes for post and deliver; ERROR reaches listeners through the default branch.
     */
    private static final int QUEUED = 0, START = 1, PROGRESS = 2, PAUSE = 3, COMPLETE = 4, ERROR = 5;

    public static synchronized void init(DownloadConfig downloadConfig) {
        config = downloadConfig;
        handler = new Handler(Looper.getMainLooper());
        executor = Executors.newCachedThreadPool();
        // DownloadTask builds its path as downloadDir plus file name with no separator between
        // them, so getDownloadDir must end in one.
        new File(config.getDownloadDir()).mkdirs();
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static DownloadConfig getConfig() {
        return config;
    }

    public static void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public static void addListener(DownloadListener downloadListener) {
        listeners.add(downloadListener);
    }

    public static void removeListener(DownloadListener downloadListener) {
        listeners.remove(downloadListener);
    }

    /** Starts the URL, or resumes it from its partial file; nothing if it runs or waits already. */
    public static synchronized void start(String url) {
        DownloadTask task = tasks.get(url);
        if (task == null) {
            task = new DownloadTask(url, config.getDownloadDir());
            tasks.put(url, task);
        }
        // A second start for a task that is running or waiting does nothing and posts no event.
        if (running.contains(task) || queued.contains(task)) {
            return;
        }
        // For example, with maxTaskCount 3 and three tasks running, a fourth task is queued and
        // gets onQueued. It starts only when promote frees a slot.
        if (running.size() < config.getMaxTaskCount()) {
            run(task);
        } else {
            queued.add(task);
            post(task, task.run, QUEUED, 0, 0, null);
        }
    }

    /** Stops the URL and keeps its partial file. */
    public static synchronized void stop(String url) {
        DownloadTask task = tasks.get(url);
        // halt returns true only when the task was running or queued, so PAUSE is reported for
        // active tasks alone.
        if (task != null && halt(task)) {
            // On the main thread listeners get PAUSE before stop returns. Otherwise it is posted,
            // and post lets PAUSE through even though halt has already moved the run id on.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(task, PAUSE, 0, 0, null);
            } else {
                post(task, task.run, PAUSE, 0, 0, null);
            }
        }
    }

    /** Deletes the partial file and starts the URL from the beginning. */
    public static synchronized void restart(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null) {
            // halt moves the run id on, so the worker fails its next isCurrent check. Deleting
            // under the task lock keeps the deletion from falling between a worker's check and its
            // write.
            halt(task);
            synchronized (task) {
                new File(task.getFilePath()).delete();
                task.progress = 0;
            }
        }
        // The deleted file has length 0, so transfer sends no Range header and downloads from the
        // first byte.
        start(url);
    }

    public static synchronized void remove(String url, boolean deleteFile, Runnable onRemoved) {
        // Dropped from the map, so a later start for this URL builds a fresh task.
        DownloadTask task = tasks.remove(url);
        if (task != null) {
            halt(task);
            if (deleteFile) {
                synchronized (task) {
                    new File(task.getFilePath()).delete();
                }
            }
        }
        if (onRemoved != null) {
            // Posted to the main looper, so it runs after any events already posted for this task.
            handler.post(onRemoved);
        }
    }

    private static boolean halt(DownloadTask task) {
        synchronized (task) {
            // The worker keeps the id it got in run. Incrementing here makes that id stale, so the
            // worker stops at its next check and its pending events are dropped.
            task.run++;
        }
        // A non-short-circuit OR, so the task is removed from both lists even when it is found in
        // the first.
        boolean active = running.remove(task) | queued.remove(task);
        // The freed slot goes straight to the oldest queued task.
        promote();
        return active;
    }

    private static void promote() {
        // For example, with maxTaskCount 2, one task running and three queued, only the oldest
        // queued task is started.
        while (running.size() < config.getMaxTaskCount() && !queued.isEmpty()) {
            run(queued.remove(0));
        }
    }

    private static void run(final DownloadTask task) {
        running.add(task);
        final int id;
        synchronized (task) {
            // For example, a task at run 3 gets worker id 4. A later halt sets run to 5, so worker
            // 4 quits quietly.
            id = ++task.run;
        }
        // START is posted before the worker exists, so it reaches the handler ahead of any
        // PROGRESS from this run.
        post(task, id, START, 0, 0, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, id);
            }
        });
    }

    /**
     * Locks the class because it edits running. It returns false for a stale id, so a stopped
     * worker neither removes the task again nor reports completion or an error.
     */
    private static synchronized boolean finish(DownloadTask task, int id) {
        if (!task.isCurrent(id)) {
            return false;
        }
        running.remove(task);
        promote();
        return true;
    }

    private static void download(DownloadTask task, int id) {
        // attempt counts retries, so with retryCount 2 there are at most 3 transfers. Each retry
        // starts at once and resumes from the current file length.
        for (int attempt = 0; ; attempt++) {
            DownloadException error;
            try {
                // A false result from transfer means the task was stopped, and the method returns
                // with no callback.
                if (transfer(task, id) && finish(task, id)) {
                    post(task, id, COMPLETE, 0, 0, null);
                }
                return;
            } catch (DownloadException e) {
                error = e;
            } catch (RuntimeException e) {
                // Unexpected runtime errors become ERROR_UNKNOWN and are never retried.
                error = new DownloadException(DownloadException.ERROR_UNKNOWN, e.getMessage(), e);
            }
            // Only ERROR_NETWORK is retried, while retries remain and the run is still current;
            // anything else ends the task with ERROR.
            if (!DownloadException.ERROR_NETWORK.equals(error.getErrorType()) || attempt >= config.getRetryCount()
                    || !task.isCurrent(id)) {
                if (finish(task, id)) {
                    post(task, id, ERROR, 0, 0, error);
                }
                return;
            }
        }
    }

    /** Returns false when the task was stopped meanwhile. */
    private static boolean transfer(DownloadTask task, int id) throws DownloadException {
        File file = new File(task.getFilePath());
        long done;
        synchronized (task) {
            // The length is read under the task lock, so a restart or remove deleting the file
            // cannot interleave with it.
            done = file.length();
        }
        HttpURLConnection conn = null;
        FileOutputStream out = null;
        try {
            int code;
            InputStream in;
            try {
                conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                conn.setConnectTimeout(config.getTimeout());
                conn.setReadTimeout(config.getTimeout());
                if (done > 0) {
                    // For example, with 1000 bytes on disk the header is "bytes=1000-", asking for
                    // the rest.
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                code = conn.getResponseCode();
                // An HTTP 416 for a partial file is taken to mean the file is already complete,
                // and its length becomes both total and progress.
                if (code == 416 && done > 0) {
                    task.fileLength = task.progress = done;
                    return true;
                }
                // Other status codes are ERROR_UNKNOWN, so they are not retried.
                if (code != 200 && code != 206) {
                    throw new DownloadException(DownloadException.ERROR_UNKNOWN, "HTTP " + code, null);
                }
                in = conn.getInputStream();
            } catch (IOException e) {
                throw new DownloadException(DownloadException.ERROR_NETWORK, e.getMessage(), e);
            }
            if (code == 200) {
                // A 200 means the server sent the whole body, so the download restarts at 0 and
                // the output stream below truncates the file instead of appending.
                done = 0;
            }
            long length = conn.getContentLength();
            // For a 206 the content length counts only the remaining bytes, e.g. 1000 on disk plus
            // 4000 sent gives 5000. A missing length gives -1.
            task.fileLength = length < 0 ? -1 : done + length;
            task.progress = done;
            // The current-run check and the file opening share the task lock, so a stop or restart
            // cannot delete the file between them.
            synchronized (task) {
                if (!task.isCurrent(id)) {
                    return false;
                }
                try {
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file, done > 0);
                } catch (IOException e) {
                    throw new DownloadException(DownloadException.ERROR_FILE_MISSING, e.getMessage(), e);
                }
            }
            byte[] buffer = new byte[8192];
            // lastTime 0 makes the first chunk report progress at once. After that, reports come
            // about once a second.
            long lastTime = 0, lastBytes = done, startTime = System.currentTimeMillis();
            while (true) {
                int n;
                try {
                    n = in.read(buffer);
                } catch (IOException e) {
                    throw new DownloadException(DownloadException.ERROR_NETWORK, e.getMessage(), e);
                }
                if (n < 0) {
                    break;
                }
                // Each write happens only while the run is current and under the lock, so a halted
                // worker never writes after a restart has deleted the file.
                synchronized (task) {
                    if (!task.isCurrent(id)) {
                        return false;
                    }
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        throw new DownloadException(DownloadException.ERROR_FILE_MISSING, e.getMessage(), e);
                    }
                    task.progress += n;
                }
                long now = System.currentTimeMillis();
                if (lastTime == 0 || now - lastTime >= 1000) {
                    long elapsed = Math.max(1, now - (lastTime == 0 ? startTime : lastTime));
                    // For example, 512000 bytes in 1000 ms gives 512000 bytes per second. With
                    // 5000000 total and 1000000 done, remain is 4000000 / 512000, truncated to 7
                    // seconds.
                    float speed = (task.progress - lastBytes) * 1000f / elapsed;
                    // Remaining time is 0 while the speed is 0 or the total length is unknown.
                    long remain = speed > 0 && task.fileLength > 0 ? (long) ((task.fileLength - task.progress) / speed) : 0;
                    post(task, id, PROGRESS, speed, remain, null);
                    lastTime = now;
                    lastBytes = task.progress;
                }
            }
            if (task.fileLength < 0) {
                // With no content length, the bytes received become the final length.
                task.fileLength = task.progress;
            } else if (task.progress < task.fileLength) {
                // A short body counts as a network error, so download retries and resumes from
                // what was written.
                throw new DownloadException(DownloadException.ERROR_NETWORK, "unexpected end of stream", null);
            }
            if (!file.exists()) {
                throw new DownloadException(DownloadException.ERROR_FILE_MISSING, "file vanished: " + file, null);
            }
            // A stop that arrives after the last chunk still makes the result false, so no
            // COMPLETE is posted.
            return task.isCurrent(id);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                // The stream is closed and the connection released on every path; close errors are
                // ignored.
                conn.disconnect();
            }
        }
    }

    private static void post(final DownloadTask task, final int id, final int what, final float speed,
            final long remain, final DownloadException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Run ids are checked when the event is handled, not when it is posted. A PROGRESS
                // queued just before a stop is dropped, so nothing follows onPause.
                if (what == PAUSE || task.isCurrent(id)) {
                    deliver(task, what, speed, remain, error);
                }
            }
        });
    }

    private static void deliver(DownloadTask task, int what, float speed, long remain, DownloadException error) {
        // Listeners are copied first, so a callback that adds or removes listeners does not change
        // this round.
        List<DownloadListener> targets = new ArrayList<DownloadListener>();
        if (listener != null) {
            targets.add(listener);
        }
        targets.addAll(listeners);
        for (DownloadListener l : targets) {
            switch (what) {
                case QUEUED: l.onQueued(task); break;
                case START: l.onStart(task); break;
                case PROGRESS: l.onProgress(task, speed, remain); break;
                case PAUSE: l.onPause(task); break;
                case COMPLETE: l.onComplete(task); break;
                default: l.onError(task.getUrl(), task, error); break;
            }
        }
    }
}
