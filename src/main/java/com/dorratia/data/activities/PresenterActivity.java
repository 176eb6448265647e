/*
 * Main screen host with one fragment container that shows the main app list, or a settings or
 * terms fragment pushed on the back stack over it. It keeps the action bar title, up button,
 * options menu and search view in step with whichever fragment is current. Background work and
 * dialogs reach it through EventBus events, and most handlers forward them to the main list
 * fragment. A launch intent may carry a widget id; while one is pending, a popup asks the user to
 * choose an app, and getPendingWidgetId exposes the id. optionsMenuVisible, searchQuery and
 * pendingWidgetId are the state these paths share.
 */
package com.dorratia.data.activities;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.filters.popup.PopupTip;
import app.handlers.ScanResultHandler;
import app.handlers.UsageAccessHandler;
import app.helper.BackgroundRunner;
import app.main.LicenceFragment;
import app.main.MainFragment;
import app.main.SettingsFragment;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.RateUsDialog;
import app.ui.dialog.SortDialog;
import app.ui.dialog.TutorialDialog;
import app.model.AppEntry;
import app.model.CountHolder;
import app.model.EmptyModel;
import app.model.FlagState;
import app.model.ItemHolder;
import app.model.KeyHolder;
import app.model.LabelPair;
import app.model.PermissionRequiredEvent;
import app.model.Placeholder;
import app.model.PrivacyClickEvent;
import app.model.TextHolder;
import app.model.TutorialStepEvent;
import app.model.ValueHolder;
import app.model.WrapperHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PresenterActivity extends BaseActivity {

    /**
     * Static, so it outlives recreation of this instance within the process. -1 means no widget
     * pick is pending. It is set from the launch intent and cleared in onStop, unless the screen
     * is only being recreated.
     */
    private static int pendingWidgetId = -1;
    /**
     * Set by inflateMenu; setupSearch reads its action view, so the menu must be inflated before
     * search is wired.
     */
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * Both dialogs are kept in fields only so onPause can dismiss them while visible.
     */
    private SortDialog sortDialog;
    private RateUsDialog rateUsDialog;
    /**
     * Never null here: it starts as a fresh PopupTip and is only replaced by other new popups, so
     * dismiss and isShowing can be called on it directly.
     */
    private PopupTip tutorialPopup = new PopupTip();
    /**
     * Query read back from saved state in onCreate and replayed by restoreSearchQuery; null or
     * empty means nothing to restore.
     */
    private String searchQuery;
    /**
     * False while settings or terms is shown; onCreateOptionsMenu then returns false so no menu
     * appears. resetToMain sets it back to true.
     */
    private boolean optionsMenuVisible = true;

    private void inflateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchItem = menu.findItem(R.id.search);
    }

    /**
     * For non-main screens: title with up button, menu hidden. invalidateOptionsMenu makes
     * onCreateOptionsMenu run again and see the false flag.
     */
    private void showScreen(String screen) {
        setScreenTitle(screen);
        optionsMenuVisible = false;
        invalidateOptionsMenu();
    }

    /**
     * The close listener casts the given fragment to MainFragment; onCreateOptionsMenu passes the
     * current container fragment only when its tag is neither Settings nor TOS.
     */
    private void setupSearch(final Fragment fragment) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) searchItem.getActionView();
        SearchableInfo info = searchManager != null ? searchManager.getSearchableInfo(getComponentName()) : null;
        searchView.setSearchableInfo(info);
        // Lets the expanded search view fill the action bar instead of its default width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                ((MainFragment) fragment).clearSearch();
                // invalidateOptionsMenu leads back to setupSearch, whose restoreSearchQuery would
                // reopen the view with the old text, so searchQuery is emptied here as well.
                invalidateOptionsMenu();
                searchQuery = "";
                // Returning false lets the search view run its own close handling too.
                return false;
            }
        });
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // this is called when user clicks enter key
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters the list on every keystroke, not only on submit.
                filterFragment(s);
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        // Runs after both listeners are set, so a restored query submitted here re-filters the
        // fragment.
        restoreSearchQuery();
    }

    /**
     * Only the main list fragment can filter; for Settings, TOS or an empty container the text is
     * ignored.
     */
    private void filterFragment(String s) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
        if (current != null) {
            String tag = current.getTag();
            switch (tag) {
                case "main_fragment":
                    ((MainFragment) current).searchApp(s);
                    break;
            }
        }
    }

    /**
     * Any tag other than Settings or TOS, the main fragment tag included, maps to the main title.
     */
    private int getTitleResId(String tag) {
        switch (tag) {
            case "Settings":
                return R.string.settings;
            case "TOS":
                return R.string.terms_of_service;
            default:
                return R.string.clear_data;
        }
    }

    /**
     * Called with the launch intent on first creation and with each new intent. A search intent
     * filters the list. An intent with the widget extra records the id and starts no scan; any
     * other intent starts a background scan.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                filterFragment(query);
                Log.d("PresenterActivity", "search : " + query);
            }
            if (intent.hasExtra("PICK_APP_FOR_WIDGET_EXTRA")) {
                // Yields -1 when the extra holds no int, which reads as no pending pick.
                pendingWidgetId = intent.getIntExtra("PICK_APP_FOR_WIDGET_EXTRA", -1);
            } else {
                new BackgroundRunner().execute(new BackgroundRunner().createScanTask(true));
            }
        }
    }

    /**
     * Used to set the title corresponding to the current displayed Fragment
     *
     * @param tag The tag of the visible fragment
     */
    private void setScreenTitle(String tag) {
        // Non-main screens always get the up button; resetToMain hides it again.
        showUpButton();
        showTitle(getTitleResId(tag));
    }

    private void hideUpButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    private void showUpButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Expanding the view, setting the query with submit, then clearing focus reapplies the filter
     * while leaving the field unfocused.
     */
    private void restoreSearchQuery() {
        if (!TextUtils.isEmpty(searchQuery)) {
            searchView.setIconified(false);
            searchView.setQuery(searchQuery, true);
            searchView.clearFocus();
        }
    }

    /**
     * Matches the screen to the container fragment after creation. A restored Settings or TOS
     * fragment keeps its title and hidden menu and skips the tips; any other restored fragment
     * gets the main chrome; an empty container gets a new main list tagged main_fragment, the tag
     * several event handlers look up. Does nothing if the layout lacks the container.
     */
    private void updateContent() {
        if (findViewById(R.id.fragmentMainContainer) != null) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
            if (current != null) {
                switch (current.getTag()) {
                    case "Settings":
                    case "TOS":
                        showScreen(current.getTag());
                        return;
                    default:
                        resetToMain();
                        break;
                }
            } else {
                showTitle(R.string.clear_data);
                current = MainFragment.Companion.newInstance();
                if (!current.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.fragmentMainContainer, current, "main_fragment");
                    transaction.commit();
                }
            }
            // Reached only for the main list, restored or newly added.
            showTutorialIfNeeded();
        }
    }

    /**
     * Replaces the container with the licence fragment under tag TOS and records it on the back
     * stack, so back or up returns to the main list.
     */
    private void showTos() {
        showScreen("TOS");
        Fragment fragment = new LicenceFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(R.id.fragmentMainContainer, fragment, "TOS");
        transaction.addToBackStack(fragment.getTag());
        transaction.commit();
        // Dismisses any tip so it does not stay over the terms screen.
        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
        }
    }

    /**
     * Restores main-screen chrome: main title, no up button, menu shown. It does not touch
     * fragments; callers pop the back stack where needed.
     */
    private void resetToMain() {
        showTitle(R.string.clear_data);
        hideUpButton();
        optionsMenuVisible = true;
        invalidateOptionsMenu();
    }

    /**
     * Two tips in priority order. A pending widget pick replaces whatever tip is shown with a
     * choose-an-app tip. Only if no tip is then showing and the stored flag asks for it does the
     * tutorial offer appear, with buttons carrying CountHolder 2 for dismiss and 1 for show, the
     * counts onMessage(CountHolder) handles.
     */
    private void showTutorialIfNeeded() {
        if (pendingWidgetId != -1) {
            PopupTip popupTip = new PopupTip();
            popupTip.attach(this, PopupTip.LENGTH_LONG);
            popupTip.setTitle(R.string.choose_app_for_widget);
            tutorialPopup.dismiss();
            tutorialPopup = popupTip;
            tutorialPopup.show();
        }

        // The isShowing check keeps a visible widget tip from being replaced by the tutorial
        // offer.
        if (!tutorialPopup.isShowing() && AppDataStore.shouldShowTutorial(ClearDataApplication.getInstance())) {
            PopupTip popupTip = new PopupTip();
            popupTip.attach(this, PopupTip.LENGTH_INDEFINITE);
            popupTip.setTitle(R.string.show_tutorial);
            popupTip.setNegativeButton(R.string.dismiss, new CountHolder(2));
            popupTip.setPositiveButton(R.string.show, new CountHolder(1));
            tutorialPopup = popupTip;
            tutorialPopup.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on first creation: the rate-us dialog may show and the launch intent is handled. On
        // recreation the fragment manager has restored the container, and only the saved query is
        // read. updateContent runs either way.
        if (savedInstanceState == null) {
            if (AppDataStore.shouldShowRateUs(this)) {
                rateUsDialog = new RateUsDialog();
                rateUsDialog.show(getSupportFragmentManager(), "RateUsDialogFragment");
            }
            handleIntent(getIntent());
        } else {
            searchQuery = savedInstanceState.getString("SEARCH_KEY");
        }
        updateContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (optionsMenuVisible) {
            inflateMenu(menu);
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
            if (current != null) {
                switch (current.getTag()) {
                    case "Settings":
                    case "TOS":
                        setScreenTitle(current.getTag());
                        return false;
                    default:
                        setupSearch(current);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a confirm dialog explaining why usage access is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PermissionRequiredEvent event) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.configure(2,
                getString(R.string.app_usage_title),
                getString(R.string.app_usage_description),
                getString(R.string.ok),
                getString(R.string.deny));
        confirmDialog.show(getSupportFragmentManager(), "BasicDialogFragment");
    }

    /**
     * This handler and the next two cast the container fragment to MainFragment, so they expect
     * the main list to be on screen when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Placeholder event) {
        ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer)).reportAdClicked();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PrivacyClickEvent event) {
        ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer)).reportPrivacyClicked();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AppEntry event) {
        ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer)).onCardClick(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FlagState event) {
        if (event.enabled) {
            new UsageAccessHandler().handleResult(this, event.requestCode);
        } else {
            new ScanResultHandler().onScanResult(event.requestCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LabelPair labelPair) {
        ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer)).onFavoritesLongClick(labelPair);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ItemHolder event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
        if (fragment.getTag().equals("main_fragment")) {
            MainFragment current = (MainFragment) fragment;
            if (searchView != null && !searchView.isIconified() && !searchView.getQuery().toString().isEmpty()) {
                current.onNewAppFiltered(event, searchView.getQuery().toString());
            } else {
                current.onNewApp(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WrapperHolder event) {
        // Skipped when the container is empty.
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
        if (fragment != null) {
            fragment.sortBy(event.getItem());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TextHolder event) {
        ((MainFragment) getSupportFragmentManager().findFragmentByTag("main_fragment")).onPackageAdded(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ValueHolder event) {
        ((MainFragment) getSupportFragmentManager().findFragmentByTag("main_fragment")).onPackageRemoved(event.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(KeyHolder event) {
        ((MainFragment) getSupportFragmentManager().findFragmentByTag("main_fragment")).onPackageChanged(event.getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CountHolder event) {
        // 2 stores the choice to hide the tutorial; 1 opens the tutorial dialog; other counts do
        // nothing.
        switch (event.getCount()) {
            case 2:
                AppDataStore.hideTutorial(this);
                break;
            case 1:
                TutorialDialog.getInstance().show(getSupportFragmentManager(), "TutorialDialog");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EmptyModel event) {
        // Opens the terms screen on request.
        showTos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TutorialStepEvent event) {
        TutorialDialog dialog = TutorialDialog.getInstance();
        // Kind 1 reports progress from a step index: before the last entry of tutorial_array it
        // scrolls to the next step and returns; at the last one it falls through into kind 2,
        // which closes the dialog and the tip. With 5 entries, index 3 scrolls to 4 and index 4
        // closes.
        switch (event.getKind()) {
            case 1:
                boolean finished = event.getIndex() == getResources().getStringArray(R.array.tutorial_array).length - 1;
                if (!finished) {
                    dialog.scrollToPosition(event.getIndex() + 1);
                    return;
                }
            case 2:
                dialog.hideTutorial();
                tutorialPopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // setIntent keeps getIntent current. A new intent may scan or set a widget id, but
            // updateContent does not run, so a widget tip appears only on the next call to
            // showTutorialIfNeeded.
            setIntent(intent);
            handleIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops the settings or terms screen, restores main chrome and re-offers tips,
        // returning true without the super call; every other item falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                getSupportFragmentManager().popBackStack();
                resetToMain();
                showTutorialIfNeeded();
                return true;
            case R.id.sort:
                sortDialog = new SortDialog();
                sortDialog.show(getSupportFragmentManager(), "SortDialogFragment");
                break;
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
                startActivity(shareIntent);
                break;
            case R.id.rateUs:
                try {
                    // Opens the store listing through a market URI; the rate-us option is stored
                    // as 1 only if an app handled it, else a toast shows.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorratia.data")));
                    AppDataStore.setRateUsOption(getApplicationContext(), 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.play_store_not_found), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tos:
                showTos();
                break;
            case R.id.settings:
                // Same pattern as showTos, with the settings fragment under tag Settings.
                showScreen("Settings");
                SettingsFragment fragment = new SettingsFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                transaction.replace(R.id.fragmentMainContainer, fragment, "Settings");
                transaction.addToBackStack(fragment.getTag());
                transaction.commit();
                if (tutorialPopup != null) {
                    tutorialPopup.dismiss();
                }

                break;
            case R.id.contactUs:
                sendEmail(new String[]{getString(R.string.clear_data_email)}, getString(R.string.contact_email_subject));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so neither dialog stays open when the screen comes back.
        if (sortDialog != null && sortDialog.isVisible()){
            sortDialog.dismiss();
        }
        if (rateUsDialog != null && rateUsDialog.isVisible()){
            rateUsDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the query only while the main menu is shown and the text is non-empty; onCreate
        // reads it back into searchQuery.
        if (optionsMenuVisible && searchView != null) {
            String query = searchView.getQuery().toString();
            if (!TextUtils.isEmpty(query)) {
                outState.putString("SEARCH_KEY", query);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A widget pick applies only while this screen is in use. Coming back later shows no
        // widget prompt; a configuration change (rotation) keeps it for the recreated screen.
        if (!isChangingConfigurations()) {
            pendingWidgetId = -1;
        }
    }

    public void sendEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits targets to email apps; if none resolves, nothing
        // happens.
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * -1 when no pick is pending. The value is static, so every instance in the process reads the
     * same id.
     */
    public int getPendingWidgetId() {
        return pendingWidgetId;
    }

    @Override
    public void onBackPressed() {
        // Main chrome and tips are reset first. Then, with the search view expanded, back
        // collapses it on the main list or pops the back stack on another screen; with no open
        // search the default back runs.
        resetToMain();
        showTutorialIfNeeded();
        if (searchView != null && !searchView.isIconified()) {
            final Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);

            String tag = current.getTag();
            if (tag.equals("main_fragment")) {
                searchView.setIconified(true);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
