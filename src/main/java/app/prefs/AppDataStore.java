/*
 * Static helpers that keep app state in several private SharedPreferences files, each chosen
 * through getPrefs by a PrefsFile constant. The favorites file holds two things: a per-package
 * launch count, stored under the package name itself, and the favorites string set under
 * KEY_FAVORITES. addFavoriteApp ties these together by counting a launch, adding the package to
 * the set and then trimming the set. Other files hold pinned packages, bindings from widget id to
 * package, the rate-us option and counter, and flags for first run, tutorial, version code and
 * licence. Methods that change a stored set first copy it into a new HashSet and then write the
 * copy back with apply().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AppDataStore {

    /**
     * Each constant maps to one file name in getPrefs; every file is opened with MODE_PRIVATE.
     */
    private enum PrefsFile { FAVORITES_SHARED_PREFS, PINNED_CARDS_SHARED_PREFS, RATE_US_PREFS,
                             FIRST_TIME_PREFS, PACKAGE_REMOVED_PREFS, CONFIGURATION_PREFS,
                             WIDGET_PREFS, CONF_PREFS }

    private static final String KEY_RATE_US            = "KEY_RATE_US";
    private static final String KEY_FIRST_TIME         = "KEY_FIRST_TIME";
    private static final String KEY_VERSION_CODE       = "KEY_VERSION_CODE";
    private static final String KEY_TUTORIAL           = "KEY_TUTORIAL";
    private static final String KEY_FAVORITES          = "KEY_FAVORITES";
    private static final String KEY_RATE_US_COUNTER    = "KEY_RATE_US_COUNTER";
    private static final String KEY_IS_LICENSE_UPDATED = "KEY_IS_LICENSE_UPDATED";
    private static final String KEY_PINNED             = "KEY_PINNED";

    private static final String FAVORITES_SHARED_PREFS_FILE     = "FAVORITES_SHARED_PREFS_FILE";
    private static final String PINNED_CARDS_SHARED_PREFS_FILE  = "PINNED_CARDS_SHARED_PREFS_FILE";
    private static final String RATE_US_SHARED_PREFS_FILE       = "RATE_US_SHARED_PREFS_FILE";
    private static final String CONF_FILE                       = "CONF_FILE";
    private static final String FIRST_TIME_SHARED_PREFS_FILE    = "FIRST_TIME_SHARED_PREFS_FILE";
    private static final String WIDGET_PREFS_FILE               = "WIDGET_PREFS_FILE";
    private static final String PACKAGE_REMOVED_SHARED_PREFS_FILE = "PACKAGE_REMOVED_SHARED_PREFS_FILE";
    private static final String CONFIGURATION_PREFS_FILE        = "CONFIGURATION_PREFS_FILE";

    /**
     * The widget id is appended to this prefix, so widget 7 is stored under
     * "KEY_WIDGET_PACKAGE_7"; each widget therefore has its own key.
     */
    private static final String KEY_WIDGET_PACKAGE_ = "KEY_WIDGET_PACKAGE_";

    private static int getRateUsCounter(final Context context) {
        return getPrefs(context, PrefsFile.RATE_US_PREFS).getInt(KEY_RATE_US_COUNTER, 0);
    }

    /**
     * Changes the caller's set in place. An already present package returns before any write, so
     * the set is not saved again.
     */
    private static void addFavorite(SharedPreferences.Editor editor, Set<String> favoritesSet,
                                    String packageName) {
        if (favoritesSet.contains(packageName)) {
            return;
        }
        //store app entry
        favoritesSet.add(packageName);
        editor.putStringSet(KEY_FAVORITES, favoritesSet).apply();
    }

    public static boolean shouldShowRateUs(final Context context) {
        int option = getRateUsOption(context);
        //option 1 never shows the prompt, otherwise every fourth call does
        if (option == 1) {
            return false;
        }
        // The counter is incremented before the check, so calls 1 to 3 return false and call 4
        // returns true, then call 8, and so on. While the option is 1, the counter is not
        // advanced.
        incrementRateUsCounter(context);
        return (getRateUsCounter(context) % 4) == 0;
    }

    /**
     * isFirstTime reads the same key and defaults to true, so it reports true until this method
     * has run once.
     */
    public static void markFirstTimeDone(final Context context) {
        getPrefs(context, PrefsFile.FIRST_TIME_PREFS).edit().putBoolean(KEY_FIRST_TIME,
                                                                         false).apply();
    }

    public static void hideTutorial(final Context context) {
        getPrefs(context, PrefsFile.CONFIGURATION_PREFS).edit().putBoolean(KEY_TUTORIAL,
                                                                            false).apply();
    }

    /**
     * Defaults to true, so the tutorial shows until hideTutorial stores false.
     */
    public static boolean shouldShowTutorial(final Context context) {
        return getPrefs(context, PrefsFile.CONFIGURATION_PREFS).getBoolean(KEY_TUTORIAL, true);
    }

    private static int getRateUsOption(Context context) {
        // When no option has been stored, the value is 2, which is not the value 1 that suppresses
        // the prompt.
        return getPrefs(context, PrefsFile.RATE_US_PREFS).getInt(KEY_RATE_US, 2);
    }

    public static void setVersionCode(final Context context, int versionCode) {
        getPrefs(context, PrefsFile.CONF_PREFS).edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    public static int getVersionCode(final Context context) {
        // Returns 0 when no version code has been stored yet.
        return getPrefs(context, PrefsFile.CONF_PREFS).getInt(KEY_VERSION_CODE, 0);
    }

    public static boolean isLicenseUpdated(final Context context) {
        // Stays false until markLicenseUpdated runs; no method here sets it back to false.
        return getPrefs(context, PrefsFile.CONF_PREFS)
                   .getBoolean(KEY_IS_LICENSE_UPDATED, false);
    }

    public static void markLicenseUpdated(final Context context) {
        getPrefs(context, PrefsFile.CONF_PREFS).edit()
            .putBoolean(KEY_IS_LICENSE_UPDATED, true).apply();
    }

    public static void setRateUsOption(Context context, int option) {
        getPrefs(context, PrefsFile.RATE_US_PREFS).edit().putInt(KEY_RATE_US, option).apply();
    }

    private static void incrementRateUsCounter(final Context context) {
        SharedPreferences prefs = getPrefs(context, PrefsFile.RATE_US_PREFS);
        // The value is read, increased and written as separate steps; apply() updates the
        // in-memory value at once, so the next read sees the new count.
        int counter = prefs.getInt(KEY_RATE_US_COUNTER, 0);
        prefs.edit().putInt(KEY_RATE_US_COUNTER, ++counter).apply();
    }

    private static String removeUnusedFavorite(final Context context) {
        //once there are more than four favorites, drop the first one without launches
        SharedPreferences prefs   = getPrefs(context, PrefsFile.FAVORITES_SHARED_PREFS);
        SharedPreferences.Editor editor = prefs.edit();
        final Set<String>   favorites = getFavorites(context);
        // A set of four or fewer is left alone. For example, with five favorites and one launch
        // count of 0, that package is removed and returned; if no favorite has a count of 0, null
        // is returned.
        if (favorites.size() > 4) {
            // HashSet iteration order is unspecified, so when several favorites have a count of 0,
            // which one is dropped is not fixed.
            for (String packageName : favorites) {
                int count = readCount(prefs, packageName);
                if (count == 0) {
                    //set non favorite
                    favorites.remove(packageName);
                    editor.putStringSet(KEY_FAVORITES, favorites).apply();
                    // Returning right after the removal matters: continuing the for-each over a
                    // set that was just changed would throw ConcurrentModificationException.
                    return packageName;
                }
            }
        }
        return null;
    }

    private static int readCount(SharedPreferences prefs, String packageName) {
        // Counts share the favorites file with KEY_FAVORITES, keyed by package name. A package
        // that has never been counted reads as 0.
        return prefs.getInt(packageName, 0);
    }

    private static void incrementAppCount(SharedPreferences prefs, SharedPreferences.Editor editor,
                                          String packageName) {
        int count = readCount(prefs, packageName);
        count++;
        editor.putInt(packageName, count).apply();
        Log.d("ApplicationData", "incrementAppCountForPackage() new app count = " + count);
    }

    public static int getAppCount(final Context context, final String packageName) {
        return readCount(
            getPrefs(context, PrefsFile.FAVORITES_SHARED_PREFS), packageName);
    }

    public static Set<String> getFavorites(final Context context) {
        SharedPreferences prefs = getPrefs(context, PrefsFile.FAVORITES_SHARED_PREFS);
        //clone set
        return new HashSet<>(prefs.getStringSet(KEY_FAVORITES, new HashSet<>()));
    }

    public static void setFavorites(final Context context, Set<String> savedSet) {
        // The caller's set is copied, so changes the caller makes later do not touch the stored
        // value.
        Set<String> favoritesSet =
            new HashSet<>(savedSet);
        getPrefs(context, PrefsFile.FAVORITES_SHARED_PREFS).edit()
            .putStringSet(KEY_FAVORITES, favoritesSet).apply();
    }

    public static void removeFavorite(final Context context, final String packageName) {
        SharedPreferences prefs   = getPrefs(context, PrefsFile.FAVORITES_SHARED_PREFS);
        SharedPreferences.Editor editor = prefs.edit();
        //set to zero
        //Todo: is this required???
        editor.putInt(packageName, 0).apply();
        // The count is reset to 0 even when the package is not a favorite, which leaves a 0 entry
        // under its name.
        Set<String> favSet = new HashSet<>(prefs.getStringSet(KEY_FAVORITES, new HashSet<>()));

        //remove favorite
        favSet.remove(packageName);
        editor.putStringSet(KEY_FAVORITES, favSet).apply();
    }

    private static SharedPreferences getPrefs(final Context context, PrefsFile file) {
        String prefsFile = null;
        // Every PrefsFile constant has a case, so the null default is reached only if a constant
        // is added without a matching case.
        switch (file) {
            case FAVORITES_SHARED_PREFS:
                prefsFile = FAVORITES_SHARED_PREFS_FILE;
                break;
            case PINNED_CARDS_SHARED_PREFS:
                prefsFile = PINNED_CARDS_SHARED_PREFS_FILE;
                break;
            case RATE_US_PREFS:
                prefsFile = RATE_US_SHARED_PREFS_FILE;
                break;
            case FIRST_TIME_PREFS:
                prefsFile = FIRST_TIME_SHARED_PREFS_FILE;
                break;
            case PACKAGE_REMOVED_PREFS:
                prefsFile = PACKAGE_REMOVED_SHARED_PREFS_FILE;
                break;
            case CONFIGURATION_PREFS:
                prefsFile = CONFIGURATION_PREFS_FILE;
                break;
            case WIDGET_PREFS:
                prefsFile = WIDGET_PREFS_FILE;
                break;
            case CONF_PREFS:
                prefsFile = CONF_FILE;
                break;
            default:
                return null;
        }
        return context
                   .getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }

    public static void setPinned(final Context context, final String packageName,
                                 boolean pinned) {
        SharedPreferences prefs  = getPrefs(context, PrefsFile.PINNED_CARDS_SHARED_PREFS);
        // Copied into a new set, because the stored set must not be modified; adding or removing a
        // package that is already in that state simply writes the same contents back.
        Set<String>       newSet = new HashSet<>(prefs.getStringSet(KEY_PINNED, new HashSet<>()));
        if (pinned) {
            newSet.add(packageName);
        } else {
            newSet.remove(packageName);
        }
        prefs.edit().putStringSet(KEY_PINNED, newSet).apply();
    }

    public static boolean isPinned(final Context context, final String packageName) {
        SharedPreferences prefs  = getPrefs(context, PrefsFile.PINNED_CARDS_SHARED_PREFS);
        // Returns false when nothing has ever been pinned, because no set is stored yet.
        HashSet<String>   newSet = (HashSet<String>) prefs.getStringSet(KEY_PINNED, null);
        return (newSet != null && newSet.contains(packageName));
    }

    public static Set<String> getPinned(final Context context) {
        SharedPreferences prefs = getPrefs(context, PrefsFile.PINNED_CARDS_SHARED_PREFS);
        // Returns null, not an empty set, until setPinned has stored a set at least once.
        return (prefs.getStringSet(KEY_PINNED, null));
    }

    public static void setWidgetPackage(final Context context, int appWidgetId,
                                        final String packageName) {
        SharedPreferences prefs = getPrefs(context, PrefsFile.WIDGET_PREFS);
        //save package
        prefs.edit()
            .putString(KEY_WIDGET_PACKAGE_ + appWidgetId, packageName).apply();
    }

    public static String getWidgetPackage(final Context context, int appWidgetId) {
        SharedPreferences prefs = getPrefs(context, PrefsFile.WIDGET_PREFS);
        //get
        return prefs.getString(KEY_WIDGET_PACKAGE_ + appWidgetId, null);
    }

    public static boolean isFirstTime(final Context context) {
        return getPrefs(context, PrefsFile.FIRST_TIME_PREFS).getBoolean(KEY_FIRST_TIME, true);
    }

    /**
     * counts a launch of the package, adds it to the favorites and drops an unused favorite
     * when there are more than four.
     */
    public static void addFavoriteApp(final Context context, final String packageName) {
        if (packageName == null) {
            return;
        }
        SharedPreferences prefs = getPrefs(context, PrefsFile.FAVORITES_SHARED_PREFS);
        SharedPreferences.Editor editor = prefs.edit();
        //if not favorite then add this to favorites
        Set<String> favSet = getFavorites(context);
        // The launch is counted before the package joins the set, so the new favorite has a count
        // of at least 1 and the trim that follows cannot drop it. For example, after four
        // favorites with no launches are saved through setFavorites, launching a fifth app raises
        // the set to five and removes one of the zero-count four.
        incrementAppCount(prefs, editor, packageName);
        addFavorite(editor, favSet, packageName);
        // Reads the favorites again through getFavorites. Because apply() updates memory at once,
        // it sees the set that addFavorite has just written.
        removeUnusedFavorite(context);
    }
}
