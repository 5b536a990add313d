package com.pa.auroracast.scheduler;

/**
 * A periodic piece of work for SmartScheduler: its id, the callback to run, a tag, and the
 * interval between runs.
 */
public class Job {

    private final int jobId;
    private final SmartScheduler.JobScheduledCallback callback;
    private final String periodicTaskTag;
    private final long intervalMillis;

    private Job(Builder builder) {
        jobId = builder.jobId;
        callback = builder.callback;
        periodicTaskTag = builder.periodicTaskTag;
        intervalMillis = builder.intervalMillis;
    }

    public int getJobId() {
        return jobId;
    }

    public SmartScheduler.JobScheduledCallback getCallback() {
        return callback;
    }

    public String getPeriodicTaskTag() {
        return periodicTaskTag;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static class Builder {
        private final int jobId;
        private final SmartScheduler.JobScheduledCallback callback;
        private final String periodicTaskTag;
        private long intervalMillis;

        /**
         * Every job runs in the app's process (type 1), so the type is not kept.
         */
        public Builder(int jobId, SmartScheduler.JobScheduledCallback callback, int jobType, String periodicTaskTag) {
            this.jobId = jobId;
            this.callback = callback;
            this.periodicTaskTag = periodicTaskTag;
        }

        /**
         * The job runs in the app's process, whatever the network, so the type is not kept.
         */
        public Builder setRequiredNetworkType(int networkType) {
            return this;
        }

        /**
         * The job runs whether or not the device charges.
         */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        /**
         * Runs the job every intervalMillis; the flex window is not used.
         */
        public Builder setPeriodic(long intervalMillis, long flexMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
