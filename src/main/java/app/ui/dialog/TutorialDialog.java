/*
 * Shows the tutorial pages in a retained dialog with a horizontal list that the user cannot
 * scroll. onCreate parses each entry of R.array.tutorial_array into a DialogItem with Gson.
 * onCreateDialog gives that list to a DialogAdapter and keeps the layout manager that
 * scrollToPosition moves. getInstance hands out one shared instance, and hideTutorial records the
 * choice in AppDataStore and dismisses.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.DialogItem;

import app.cards.DialogAdapter;
import app.prefs.AppDataStore;

import java.util.ArrayList;

public class TutorialDialog extends androidx.fragment.app.DialogFragment {

    private ArrayList<DialogItem> items;

    private LinearLayoutManager layoutManager;

    // Each entry of the array is a JSON-encoded DialogItem
    private void loadItems(String[] stringArray) {
        items = new ArrayList<>();
        for (String string : stringArray) {
            DialogItem item = new com.google.gson.Gson()
                    .fromJson(string, DialogItem.class);
            items.add(item);
        }
    }

    private static TutorialDialog instance = null;

    /**
     * Creates the dialog on the first call and returns that same object afterwards; nothing here
     * sets instance back to null.
     */
    public static TutorialDialog getInstance() {
        if (instance == null) {
            instance = new TutorialDialog();
        }
        return instance;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog whose view is
        // being destroyed from sending a dismissal back to this fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog()
                    .setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Items are parsed once per fragment instance, and a retained instance keeps them across
        // recreation.
        loadItems(getResources().getStringArray(R.array.tutorial_array));
        setRetainInstance(true);
    }

    public void scrollToPosition(int position) {
        // layoutManager is set only in onCreateDialog, so this must run after the dialog is
        // created; it moves pages in code even though the user cannot scroll.
        layoutManager.scrollToPosition(position);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate
                (R.layout.dialog_layout_tutorial, null);

        DialogAdapter adapter = new DialogAdapter(items);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewTutorial);

        // A horizontal layout manager, not reversed. It overrides canScrollHorizontally() to always return false.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.setReverseLayout(false);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    public void hideTutorial() {
        AppDataStore.hideTutorial
                (ClearDataApplication.getInstance());
        dismiss();
    }
}
