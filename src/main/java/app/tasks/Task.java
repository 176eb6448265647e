/*
 * Template Runnable that calls onPreExecute, execute and onPostExecute in order on the running
 * thread. Any Throwable is logged, and the remaining steps are skipped.
 */
package app.tasks;

import android.util.Log;

abstract class Task implements Runnable {

    protected void onPreExecute() {
    }

    protected abstract void execute();

    protected void onPostExecute() {
    }

    public void run() {
        try {
            onPreExecute();
            execute();
            onPostExecute();
        } catch ( Throwable e ) {
            Log.e( "Task", "run() has failed", e );
        }
    }

}
