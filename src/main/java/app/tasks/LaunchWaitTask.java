/*
 * Waits up to 7 seconds for the usage stats permission to become granted. As soon as it is, the
 * task opens PresenterActivity. It checks the permission in a tight loop with no sleep between
 * checks. It always posts a TASK_FINISH ItemHolder at the end, whether or not the permission
 * arrived.
 */
package app.tasks;

import android.content.Intent;
import android.util.Log;

import app.handlers.item.StorageStatsProvider;
import app.model.ItemHolder;

import com.dorratia.data.activities.PresenterActivity;
import com.dorratia.data.application.ClearDataApplication;

import org.greenrobot.eventbus.EventBus;

public class LaunchWaitTask extends Task {

    private static final String TAG = LaunchWaitTask.class.getName();
    /**
     * Set in onPreExecute. Task.run calls that before execute, so the loop measures from the
     * task's start.
     */
    private long startTime;

    @Override
    protected void execute() {
        long elapsed = System.currentTimeMillis();
        // poll for up to 7 seconds until the usage stats permission is granted
        while ( ( elapsed - startTime ) < 7000 ) {
            // A new provider is created for each check.
            StorageStatsProvider statProvider = new StorageStatsProvider();
            if ( statProvider.hasUsageStatsPermission( ClearDataApplication.getInstance() ) ) {
                Intent i = new Intent( ClearDataApplication.getInstance(), PresenterActivity.class );
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                ClearDataApplication.getInstance().startActivity( i );
                break;
            }
            elapsed = System.currentTimeMillis();
            Log.d( TAG, "execute()" );
        }
    }

    @Override
    protected void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPostExecute() {
        // This is posted even when the 7 seconds ran out without the permission being granted.
        EventBus.getDefault().post( new ItemHolder( "TASK_FINISH" ) );
    }
}
