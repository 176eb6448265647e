package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorratia.data.R;

import app.model.KeyHolder;
import app.model.LabelPair;

public class RemoveFavoriteDialog extends androidx.fragment.app.DialogFragment {

    private String itemId, itemName;

    /**
     * The buttons are recolored only after super.onStart() has run. Both the positive and negative
     * buttons get purple500.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.purple500));
        ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.purple500));
    }

    /**
     * Call this before the dialog is built. first is taken as the id and second as the display
     * name, which fills the formatted title. Both go into the arguments too, so a dialog that the
     * system recreates (rotation) gets them back.
     */
    public void setItem(LabelPair item) {
        this.itemId = item.getFirst();
        this.itemName = item.getSecond();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("itemName", itemName);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        itemId = requireArguments().getString("itemId");
        itemName = requireArguments().getString("itemName");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.remove_from_favorites, itemName));

        // "Remove" posts a KeyHolder carrying only itemId. This listener does not call dismiss().
        builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                org.greenrobot.eventbus.EventBus.getDefault().post
                        (new KeyHolder(itemId));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        return builder.create();
    }
}
