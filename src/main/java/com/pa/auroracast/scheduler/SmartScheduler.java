package com.pa.auroracast.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Runs periodic jobs in the app's process: each added job's callback runs on the main looper
 * every interval, the first time one interval after it was added, until the job is removed.
 */
public class SmartScheduler {

    public interface JobScheduledCallback {
        void onJobScheduled(Context context, Job job);
    }

    private static SmartScheduler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> runs = new SparseArray<>();

    private SmartScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmartScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new SmartScheduler(context);
        }
        return instance;
    }

    public synchronized boolean contains(int jobId) {
        return runs.get(jobId) != null;
    }

    /**
     * Replaces any job with the same id. Returns false for a job without a positive interval.
     */
    public synchronized boolean addJob(final Job job) {
        if (job.getIntervalMillis() <= 0) {
            return false;
        }
        removeJob(job.getJobId());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, job.getIntervalMillis());
                job.getCallback().onJobScheduled(context, job);
            }
        };
        runs.put(job.getJobId(), run);
        handler.postDelayed(run, job.getIntervalMillis());
        return true;
    }

    public synchronized boolean removeJob(int jobId) {
        Runnable run = runs.get(jobId);
        if (run == null) {
            return false;
        }
        handler.removeCallbacks(run);
        runs.remove(jobId);
        return true;
    }
}
