/*
 * Posts notifications for pinned cards through NotificationHelper into Robolectric's notification
 * manager, then checks how many are shown, their titles and their actions by package and by app
 * kind.
 */
package app.helper.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.dorratia.data.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));

    /** One notification per package (shown again it is replaced, cancelled only its own goes);
     *  a system app without launcher (TYPE_SYSTEM_APP_NO_LAUNCHER) gets the info action alone. */
    @Test
    public void notificationIdIsPerPackageAndActionsFollowTheKind() {
        // Showing the user app twice still leaves two notifications, so the second one replaces
        // the first under that package's own id.
        show("com.example.user", AppInfo.TYPE_USER_APP);
        show("com.example.hidden", AppInfo.TYPE_SYSTEM_APP_NO_LAUNCHER);
        show("com.example.user", AppInfo.TYPE_USER_APP);
        assertEquals(2, manager.size());
        // Keyed by title, which is "Clear " plus the card's appName; show sets appName to the
        // package name.
        Map<String, Notification.Action[]> actions = new HashMap<>();
        for (Notification n : manager.getAllNotifications()) {
            actions.put(n.extras.getString(Notification.EXTRA_TITLE), n.actions);
        }
        // A user app gets three actions; a system app without a launcher gets a single action
        // titled Info.
        assertEquals(3, actions.get("Clear com.example.user").length);
        assertEquals(1, actions.get("Clear com.example.hidden").length);
        assertEquals("Info", actions.get("Clear com.example.hidden")[0].title.toString());

        // Cancelling one package leaves the other package's notification, and isNotificationShown
        // answers for each package separately.
        NotificationHelper.cancelNotification(app, "com.example.user");
        assertEquals(1, manager.size());
        assertTrue(NotificationHelper.isNotificationShown(app, "com.example.hidden"));
        assertFalse(NotificationHelper.isNotificationShown(app, "com.example.user"));
    }

    private void show(String pkg, int kind) {
        // A pinned card whose name and package are both pkg, with the kind stored in appType.
        AppInfo info = new AppInfo(2, pkg, pkg, null, 0, true);
        info.appType = kind;
        NotificationHelper.showNotification(app, info);
    }
}
