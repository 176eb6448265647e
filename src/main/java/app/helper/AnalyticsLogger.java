/*
 * Records a tap as a Firebase select_content event whose on_click parameter holds the given label.
 */
package app.helper;

import android.os.Bundle;

import com.dorratia.data.application.ClearDataApplication;

public class AnalyticsLogger {
	public void logClick(String str) {
		Bundle bundle = new Bundle();
		bundle.putString("on_click", str);
		ClearDataApplication.getInstance().firebaseAnalytics.logEvent("select_content", bundle);
	}
}
