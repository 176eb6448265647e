/*
 * Runs both tests once for each parameter row, and each row pairs a rate-us button with a way out
 * of the tutorial. The rate test starts and closes the presenter twelve times and checks on which
 * starts the rate dialog appears and what the chosen button launches. The tutorial test goes
 * through the tip and the tutorial pages, then restarts the presenter to check that the tip stays
 * gone. Both use LaunchFlowTest's helpers, and AppListHarness.closeAll between starts makes each
 * start a fresh presenter.
 */
package com.dorratia.data.activities;

import static com.dorratia.data.activities.LaunchFlowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;

/** The rate-us prompt and the tutorial, once for each way out of the prompt. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PromptsTest {

    /**
     * "{0}/{1}" names each run by its first two strings, for example "later/got it"; the
     * constructor keeps only the two resource ids.
     */
    @Parameters(name = "{0}/{1}")
    public static Collection<Object[]> buttons() {
        return Arrays.asList(new Object[][]{
                {"rate now", "dismiss", R.string.rate_now, R.string.dismiss},
                {"no thanks", "cancel", R.string.no_thanks, R.string.cancel},
                {"later", "got it", R.string.later, R.string.got_it}});
    }

    private final int rateButton;
    private final int tutorialExit;

    public PromptsTest(String rate, String tutorial, int rateButton, int tutorialExit) {
        this.rateButton = rateButton;
        this.tutorialExit = tutorialExit;
    }

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    @Test
    public void rateUsEveryFourthStartUntilRateNowOrNoThanks() throws Exception {
        for (int i = 1; i <= 12; i++) {
            PresenterActivity presenter = start(PresenterActivity.class, null);
            View dialog = dialogView(presenter, "RateUsDialogFragment");
            boolean later = rateButton == R.string.later;
            // Because && binds before ||, the dialog is expected only on start 4 for rate now and
            // no thanks, and on starts 4, 8 and 12 for later.
            assertEquals("start " + i, i == 4 || later && i % 4 == 0, dialog != null);
            if (i == 4) {
                click(dialog, rateButton);
                assertNull(dialogView(presenter, "RateUsDialogFragment"));
                Intent market = shadowOf(presenter).getNextStartedActivity();
                // Only rate now starts an activity: a VIEW intent on the store details page for
                // this package.
                assertEquals(rateButton == R.string.rate_now, market != null);
                if (market != null) {
                    assertEquals(Intent.ACTION_VIEW, market.getAction());
                    assertEquals("market://details?id=com.dorratia.data", market.getDataString());
                }
            }
            AppListHarness.closeAll();
        }
    }

    @Test
    public void tutorialTipOffersPagesAndHidesForGood() throws Exception {
        PresenterActivity presenter = start(PresenterActivity.class, null);
        View content = presenter.findViewById(android.R.id.content);
        assertNotNull(find(content, presenter.getString(R.string.show_tutorial)));
        // The dismiss row closes the tip itself and never opens the tutorial; the other rows open
        // it with Show.
        if (tutorialExit == R.string.dismiss) {
            click(content, R.string.dismiss);
        } else {
            click(content, R.string.show);
            String[] pages = presenter.getResources().getStringArray(R.array.tutorial_array);
            RecyclerView list = dialogView(presenter, "TutorialDialog").findViewById(R.id.recyclerViewTutorial);
            // Each page must be the first fully visible item and show the title parsed from its
            // JSON entry. The cancel row leaves on page 0, while the got-it row presses Next
            // through to the last page.
            for (int page = 0; ; page++) {
                assertEquals(page, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                View shown = list.findViewHolderForAdapterPosition(page).itemView;
                assertNotNull(find(shown, new JSONObject(pages[page]).getString("title")));
                if (page == pages.length - 1 || tutorialExit == R.string.cancel) {
                    click(shown, tutorialExit);
                    break;
                }
                // Every page before the last offers Cancel as well as Next.
                assertNotNull(find(shown, presenter.getString(R.string.cancel)));
                click(shown, R.string.next);
            }
            assertNull(dialogView(presenter, "TutorialDialog"));
        }
        // Whichever way out was taken, the tip is gone now and is still gone after a fresh start.
        assertNull(find(content, presenter.getString(R.string.show_tutorial)));
        AppListHarness.closeAll();
        presenter = start(PresenterActivity.class, null);
        assertNull(find(presenter.findViewById(android.R.id.content), presenter.getString(R.string.show_tutorial)));
    }
}
