/*
 * Runs a Runnable on an Android Handler after a delay, once or repeatedly. schedule wraps the
 * runnable in a TimerTask, start marks it live and posts it after the delay, and each run reposts
 * it after the period when one is set; cancel clears the flag and removes pending posts. Delay and
 * period share one TimeUnit, converted to milliseconds for the Handler.
 */
package com.peldevo.www.utils;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

/**
 * 基于Handler的延时任务
 */
public class HandlerTimer {

    public static abstract class TimerTask implements Runnable {
        /**
         * Starts true, so a task posted without start() does nothing; volatile so a cancel from
         * another thread is seen by the Handler thread before the next run.
         */
        private volatile boolean isCancelled = true;
        public void cancel() {
            this.isCancelled = true;
        }

        public void start() {
            this.isCancelled = false;
        }

        public boolean isCancelled() {
            return isCancelled;
        }

        @Override
        public void run() {
            // A cancelled task neither runs nor reposts, which ends its chain.
            if (!isCancelled) {
                doRun();
            }
        }

        public abstract void doRun();
    }

    private Handler handler;
    private long delay;
    /**
     * Zero when built with the three-argument constructor.
     */
    private long period;
    private TimeUnit delayTimeUnit;

     public HandlerTimer(Handler handler, long delay, TimeUnit delayTimeUnit) {
        this.handler = handler;
        this.delay = delay;
        this.delayTimeUnit = delayTimeUnit;
    }

    public HandlerTimer(Handler handler, long delay, long period, TimeUnit delayTimeUnit) {
        this.handler = handler;
        this.delay = delay;
        this.period = period;
        this.delayTimeUnit = delayTimeUnit;
    }

    /**
     * The task reposts itself every period after each run; with the three-argument constructor
     * there is no period and it runs once. It is not posted until start().
     */
    public TimerTask schedule(Runnable runnable) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void doRun() {
                runnable.run();
                if (period > 0) {
                    // The period uses delayTimeUnit as well, e.g. period 5 with TimeUnit.SECONDS
                    // reposts after 5000 ms, measured from the end of runnable.run.
                    handler.postDelayed(this, delayTimeUnit.toMillis(period));
                }
            }
        };
        return timerTask;
    }

    public void cancel(TimerTask timerTask) {
         LogUtil.i("ftd-loop-timer", "终止计时");
        if (null != timerTask) {
            timerTask.cancel();
            // removeCallbacks drops queued posts of this task; a repost made by a run already in
            // progress still lands, but finds the flag set and does nothing.
            handler.removeCallbacks(timerTask);
        }
    }

    public void start(TimerTask timerTask) {
        LogUtil.i("ftd-loop-timer", "开始计时");
        if (null != timerTask) {
            timerTask.start();
            // E.g. delay 2 with TimeUnit.SECONDS posts after 2000 ms. Each call posts another
            // copy, so starting a periodic task that is already running gives it a second chain.
            handler.postDelayed(timerTask, delayTimeUnit.toMillis(delay));
        }
    }
}
