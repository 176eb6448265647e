/*
 * Registers receivers at runtime on the given context for package install, removal and update
 * broadcasts. Each call to registerReceivers creates new receiver instances, so a second call
 * registers a second set.
 */
package app.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dorratia.data.receivers.PackageAddedReceiver;
import com.dorratia.data.receivers.PackageRemovedReceiver;
import com.dorratia.data.receivers.PackageReplacedReceiver;

public class ReceiverRegistrar{
	
    public static void registerReceivers(Context context){
        // One receiver instance handles both actions through a single filter.
        registerReceiver(context, new PackageAddedReceiver(), "android.intent.action.PACKAGE_ADDED", "android.intent.action.INSTALL_PACKAGE");
        registerReceiver(context, new PackageRemovedReceiver(), "android.intent.action.PACKAGE_REMOVED");
        registerReceiver(context, new PackageReplacedReceiver(), "android.intent.action.PACKAGE_REPLACED");
        // Sent with no data (the package is this app), so its filter takes no package: scheme.
        context.registerReceiver(new PackageReplacedReceiver(), new IntentFilter("android.intent.action.MY_PACKAGE_REPLACED"));
    }
    
    /**
     * All given actions share one filter with the package data scheme. These broadcasts carry the
     * package name as package:<name>, and a filter without the scheme would not match them.
     */
    private static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions){
        IntentFilter filter = new IntentFilter();
        for(String action : actions){
            filter.addAction(action);
        }
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }
    
}
