package app.helper;

import app.tasks.ScanCacheTask;
import com.dorratia.data.application.ClearDataApplication;

public class BackgroundRunner {
	/**
	 * Only showAllPinned is set; all other ScanCacheTask fields keep their defaults.
	 */
	public ScanCacheTask createScanTask(boolean showAllPinned) {
		ScanCacheTask task = new ScanCacheTask();
		task.showAllPinned = showAllPinned;
		return task;
	}

	public void execute(Runnable runnable) {
		ClearDataApplication.getInstance().execute(runnable);
	}
}
