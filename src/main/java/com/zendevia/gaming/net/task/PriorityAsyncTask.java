/*
 * Runs doInBackground on a shared thread pool and delivers the outcome on the main thread. execute
 * first calls onPreExecute on the calling thread, then queues the work. When the work ends, a
 * Handler on the main looper calls onCancelled if cancel was called, or onPostExecute with the
 * result otherwise.
 */
package com.zendevia.gaming.net.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行 doInBackground，在主线程回调 onPreExecute/onPostExecute
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {
    /**
     * Static and cached, so all tasks share threads that are created on demand and reused when
     * idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a cancel made from any thread is visible when the main-thread callback reads the
     * flag.
     */
    private volatile boolean cancelled;

    public PriorityAsyncTask() {
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    /**
     * Only sets the flag. The background work still runs to completion; the flag only decides
     * whether onCancelled runs instead of onPostExecute.
     */
    public boolean cancel() {
        cancelled = true;
        return true;
    }

    @SafeVarargs
    public final PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
