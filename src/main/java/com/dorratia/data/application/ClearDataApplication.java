package com.dorratia.data.application;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.handlers.CrashHandler;
import app.managers.ReceiverRegistrar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one Application of the process. Background tasks all go through its single executor.
 */
public class ClearDataApplication extends Application {

    private static ClearDataApplication instance;

    /**
     * Threads are made as needed, so a long poll (LaunchWaitTask) does not hold up loading.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final ProcessVariables processVariables = new ProcessVariables();

    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Null until onCreate has run.
     */
    public static ClearDataApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The package receivers live as long as the process; they are not in the manifest.
        ReceiverRegistrar.registerReceivers(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public ProcessVariables getProcessVariables() {
        return processVariables;
    }

    /**
     * Values kept for the life of the process, outside any activity.
     */
    public static class ProcessVariables {
        /**
         * The widget an app is being picked for; -1 when none.
         */
        public int widgetId = -1;
    }
}
