/*
 * Watches the host app move between foreground and background and turns each change into a
 * lifecycle message for PELDEVOLogical.mDataProcessHandler. init registers an activity-lifecycle
 * callback and a memory-trim callback. The first resume while isBackground is true calls
 * notifyForeground. A screen-off broadcast or a UI_HIDDEN trim sets the flag and calls
 * notifyBackground. Going to the foreground first reports an out event left over from a session
 * that never sent one, then registers the screen-off receiver, sends the resume message and starts
 * a heartbeat that saves the current time in shared preferences. Going to the background cancels
 * the heartbeat, unregisters the receiver and sends the pause message; the flag, timer, task and
 * receiver are static state shared by both paths.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.utils.HandlerTimer;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.concurrent.TimeUnit;

public class FTDApplication {

    private static FTDApplication mFTDApplication;
    /**
     * Starts true so the first onActivityResumed after init counts as entering the foreground; it
     * is set false on resume and true again on screen-off or on a UI_HIDDEN trim.
     */
    private static boolean isBackground = true;
    private static HandlerTimer handlerTimer;// 轮询计时器
    private static HandlerTimer.TimerTask timerTask;// 轮询任务对象
    private static int HEARTBEAT_DELAY = 10;
    /**
     * onResume replays the AppsFlyer callbacks only while this is false and then sets it true, so
     * unless other code resets it the replay happens on the first foreground only.
     */
    public static boolean isLaunching = false;
    private static String TAG = "FTDApplication";

    public static FTDApplication getInstance() {
        if (mFTDApplication == null) {
            mFTDApplication = new FTDApplication();
        }
        return mFTDApplication;
    }

    private FTDApplication() {
        mFTDApplication = this;
    }

    private void listenForForeground(final Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG,"onActivityResumed");

                // Moving between activities inside the app resumes each new one, but isBackground
                // is already false then, so only the first resume after a background change
                // notifies.
                if (isBackground) {
                    isBackground = false;
                    LogUtil.i(TAG,"应用进入前台");
                    notifyForeground(application);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * A single static instance is reused, so notifyBackground unregisters the same object that
     * notifyForeground registered.
     */
    static BroadcastReceiver mScreenTurningOffReceiver;

    private void listenForScreenTurningOff(final Application application) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        if (mScreenTurningOffReceiver == null) {
            mScreenTurningOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //这是锁屏后执行的代码
                    isBackground = true;
                    LogUtil.i(TAG,"屏幕关闭");
                    //登出
                    notifyBackground(application);
                }
            };
        }
        LogUtil.i(TAG, "listenForScreenTurningOff >> 注册息屏监听");
        // Registered on every foreground change and unregistered on every background change, so at
        // most one registration is expected to be live at a time.
        application.registerReceiver(mScreenTurningOffReceiver, intentFilter);
    }

    private void listenTrimMemory(final Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Every other trim level is ignored; UI_HIDDEN is the platform signal that all of
                // the app's UI has been hidden.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    isBackground = true;
                    LogUtil.i(TAG,"onTrimMemory >> 应用进入后台");
                    notifyBackground(application);

                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    /**
     * Does nothing until PELDEVOLogical.isInit is set, so transitions before SDK init are neither
     * reported nor tracked.
     */
    public void notifyForeground(Application application) {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        //检测并上报丢失的退出事件
        checkAndSendMissOut();
        // checkAndSendMissOut runs first so the previous session's out is reported before this
        // session's resume message is queued.
        listenForScreenTurningOff(application);
        onResume();
        startTimeTask();
    }

    private void startTimeTask() {
        // The timer and its HandlerThread are created once and reused by every later foreground
        // period; nothing in this class quits the thread.
        if (handlerTimer == null) {
            HandlerThread timerThread = new HandlerThread("ftd-loop-timer");
            timerThread.start();
            handlerTimer = new HandlerTimer(new Handler(timerThread.getLooper()), HEARTBEAT_DELAY, HEARTBEAT_DELAY, TimeUnit.SECONDS);
        }

        if (timerTask == null) {
            // Each tick stores epoch seconds, for example 12345678 ms gives 12345;
            // checkAndSendMissOut later uses this value as the end time of a session that never
            // reported out.
            timerTask = handlerTimer.schedule(new Runnable() {
                public void run() {
                    long heartbeat = System.currentTimeMillis() / 1000;
                    PELDEVOLogical.mSharedPreferencesHelper.put("app_heartbeat_end_time", heartbeat);

                    LogUtil.i("ftd-loop-timer", "app_heartbeat_end_time >>> >>> " + heartbeat);
                }
            });
        }

        // After notifyBackground cancels the task, it is started again here, so the same task
        // object runs across many foreground periods.
        if (timerTask.isCancelled()) {
            handlerTimer.start(timerTask);
        }
    }

    public void notifyBackground(Application application) {

        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // 轮询取消
        if (handlerTimer != null) {
            // handlerTimer is null only when no foreground change has happened yet, so there is no
            // heartbeat to cancel.
            handlerTimer.cancel(timerTask);
        }

        // 取消息屏广播注册
        if (application != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, for example when screen-off and a UI_HIDDEN trim both fire with no
                // foreground in between; the catch keeps that from stopping onPause.
                application.unregisterReceiver(mScreenTurningOffReceiver);
            } catch (Exception fe) {
                fe.printStackTrace();
            }
        }

        onPause();
    }

    /**
     * Only registers the callbacks; nothing is reported until they fire, and each extra call would
     * register a further pair of callbacks.
     */
    protected void init(Application application) {
        //监听前后台
        listenForForeground(application);

        //监听trimMemory
        listenTrimMemory(application);

    }

    private synchronized void onResume() {
        LogUtil.print("onResume");
        LogUtil.print("onResume ---- isLaunching" + isLaunching);
        // When unitySDKVer is set, on the first run only, it fetches the callback array through a
        // reflected method on appContext and replays started then resumed on the current activity
        // for every callback whose class name contains "appsflyer"; a null array skips this step.
        if (!TextUtils.isEmpty(PELDEVOLogical.unitySDKVer) && !isLaunching) {
            if (PELDEVOLogical.mActivity != null) {
                Object object = ReflectionUtils.invokeMethod(PELDEVOLogical.appContext,
                        "collectActivityLifecycleCallbacks", null, null);
                if (object != null) {
                    final Object[] mActivityLifecycleCallbacks = (Object[]) object;

                    for (int i = 0; i < mActivityLifecycleCallbacks.length; i++) {
                        final Object mActivityLifecycleCallback = mActivityLifecycleCallbacks[i];
                        if (mActivityLifecycleCallback != null && mActivityLifecycleCallback.getClass().getName().contains("appsflyer")) {
                            PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((Application.ActivityLifecycleCallbacks) mActivityLifecycleCallback).onActivityStarted(PELDEVOLogical.mActivity);
                                    ((Application.ActivityLifecycleCallbacks) mActivityLifecycleCallback).onActivityResumed(PELDEVOLogical.mActivity);
                                }
                            });
                        }
                    }
                }
            }
        }
        isLaunching = true;

        // The message carries only its what code and no payload.
        Message message = Message.obtain();
        // The handler interprets LIFECYCLE_ONRESUME and LIFECYCLE_ONPAUSE as foreground and background.
        message.what = DataProceeTag.LIFECYCLE_ONRESUME;
        PELDEVOLogical.mDataProcessHandler.sendMessage(message);
    }

    private synchronized void onPause() {
        Message message = Message.obtain();
        message.what = DataProceeTag.LIFECYCLE_ONPAUSE;
        PELDEVOLogical.mDataProcessHandler.sendMessage(message);
    }

    /**
     * 检测并补报上次丢失的out事件
     */
    private void checkAndSendMissOut() {

        try {
            long currentInTime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0L);
            long endTime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("app_heartbeat_end_time", 0L);

            // A zero value means the key is missing, because 0L is the default; both an in time
            // and a heartbeat time are needed to rebuild the lost session.
            if (currentInTime != 0 && endTime != 0) {
                LogUtil.i("DataProcessHandler", "补报上次丢失的out事件");
                FTDHttpAgency.getInstance().lifecycle("out", currentInTime, endTime, "1");
                // Both keys are removed right after the call, whether or not the request succeeds,
                // so the same session is never backfilled twice; any exception skips the removal
                // and the keys remain.
                PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");
                PELDEVOLogical.mSharedPreferencesHelper.remove("app_heartbeat_end_time");
            } else {

                LogUtil.i("DataProcessHandler", "没有丢失的out事件");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
