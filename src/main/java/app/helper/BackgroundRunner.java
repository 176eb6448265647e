package app.helper;

import app.tasks.ScanCacheTask;
import com.dorratia.data.application.ClearDataApplication;

public class BackgroundRunner {
	/**
	 * Only includeSystemApps is set; all other ScanCacheTask fields keep their defaults.
	 */
	public ScanCacheTask createOptions(boolean isSystemApps) {
		ScanCacheTask options = new ScanCacheTask();
		options.includeSystemApps = isSystemApps;
		return options;
	}

	public void execute(Runnable runnable) {
		ClearDataApplication.getInstance().execute(runnable);
	}
}
