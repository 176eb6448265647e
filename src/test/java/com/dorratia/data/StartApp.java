/*
 * Launches MainActivity the way a launcher does and follows the first activity it starts. It then
 * builds that activity up to a visible window and prints its class name, its title and every
 * non-empty visible text. start drives the whole sequence, classOf turns the routed intent back
 * into a class that can be built, and collectTexts walks the view tree depth-first, appending to
 * one shared StringBuilder.
 */
package com.dorratia.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratia.data.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: launches the app in its host as a launcher does (MAIN/LAUNCHER
 * intent to MainActivity), follows the activity it routes to and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup() runs create, start and resume, so MainActivity has already routed by the time
        // the started intent is read below.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Robolectric records started intents instead of launching them; if MainActivity started
        // nothing, next is null and classOf fails on it.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // visible() attaches the window so visibility checks reflect a shown screen, and idling
        // the main looper afterwards runs posted work, such as fragment transactions, before any
        // text is read.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName()
                + "\nTitle: " + screen.getTitle() + "\n");
        collectTexts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The routed intent names its target only by class name, so reflection recovers the
            // class; the cast assumes that target is an Activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE prunes its whole subtree, because children of a hidden parent
        // are not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line, and TextView subclasses such as buttons are caught too; a label
        // reading Hello becomes the line "  TextView: Hello".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
