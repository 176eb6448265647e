package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.DialogItem;

import app.cards.DialogAdapter;
import app.prefs.AppDataStore;

import java.util.ArrayList;

/**
 * Swipeable tutorial pages built from the tutorial_array resource.
 */
public class TutorialDialog extends androidx.fragment.app.c_2 {

    private ArrayList<DialogItem> items;

    private LinearLayoutManager layoutManager;

    // Each entry of the array is a JSON-encoded DialogItem
    private void loadItems(String[] stringArray) {
        // A new list replaces the old one on every call. Entries are added in array order.
        items = new ArrayList<>();
        for (String string : stringArray) {
            DialogItem item = new c.b.c.e_2()
                    .a(string, DialogItem.class);
            items.add(item);
        }
    }

    private static TutorialDialog instance = null;

    /**
     * Lazily created shared instance. Every caller gets the same object until the process ends.
     */
    public static TutorialDialog getInstance() {
        if (instance == null) {
            instance = new TutorialDialog();
        }
        return instance;
    }

    @Override
    public void T() {
        if (p0() != null && A())
            p0()
                    .setDismissMessage(null);
        super.T();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        h(true);
        // The items are loaded here, before the adapter is created, so the dialog's adapter always
        // receives a filled list.
        loadItems(z().getStringArray(R.array.tutorial_array));
        h(true);
    }

    /**
     * Works only after the dialog has been built. layoutManager is null until then.
     */
    public void scrollToPosition(int position) {
        layoutManager.i(position);
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        View view = g().getLayoutInflater().inflate
                (R.layout.dialog_layout_tutorial, null);

        DialogAdapter adapter = new DialogAdapter(items);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewTutorial);

        // A horizontal layout manager, not reversed. It overrides a() to always return false.
        layoutManager = new LinearLayoutManager(g(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean a() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        layoutManager.c(false);

        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(g());
        builder.b(view);

        return builder.a();
    }

    /**
     * Saves the "hide tutorial" preference first, then closes the dialog.
     */
    public void clearData() {
        AppDataStore.hideTutorial
                (ClearDataApplication.getInstance());
        o0();
    }
}
