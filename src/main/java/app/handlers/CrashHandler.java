/*
 * Handles exceptions that no thread caught: it logs the thread's name and id with the throwable,
 * then kills the app's own process. If that logging or the kill itself throws, it logs again and
 * ends the JVM with System.exit(0).
 */
package app.handlers;

import android.os.Process;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CdExceptionHandler";

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Log.e(TAG, String.format("uncaughtException() thread name = %s, thread id = %d",
                    thread.getName(), thread.getId()), throwable);
            // The process ends here, so no code after this handler runs.
            Process.killProcess(Process.myPid());
        } catch (Throwable e) {
            Log.e(TAG, String.format("uncaughtException() failed thread name = %s, thread id = %d",
                    thread.getName(), thread.getId()), throwable);
            System.exit(0);
        }
    }
}
