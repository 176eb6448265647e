/*
 * Shows a yes/no dialog whose title, message and button labels come from configure, which also
 * stores them with an item id in the fragment arguments. onCreateDialog reads the arguments back,
 * inflates the base dialog layout and fills it. Either button posts a FlagState on the default
 * EventBus and dismisses. The FlagState carries the item id with true for the positive button and
 * false for the negative one.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorratia.data.R;

import app.model.FlagState;

public class ConfirmDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    private int itemId;

    /**
     * Call this before the dialog is built. The values are kept in fields and in the arguments,
     * so a dialog that the system recreates (rotation) gets them back. Returns this so calls can
     * be chained.
     */
    public ConfirmDialog configure(int itemId, String title, String message, String positiveText,
                                   String negativeText) {
        this.itemId = itemId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        Bundle args = new Bundle();
        args.putInt("itemId", itemId);
        // The texts share one array in a fixed order (title, message, positive, negative), and
        // onCreateDialog reads them back by index 0 to 3, so both places must change together.
        args.putStringArray("texts", new String[]{title, message, positiveText, negativeText});
        setArguments(args);
        return this;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reading from the arguments rather than the fields means a recreated dialog, whose fields
        // start empty, still shows the configured texts; requireArguments throws if configure was
        // never called.
        itemId = requireArguments().getInt("itemId");
        String[] texts = requireArguments().getStringArray("texts");
        title = texts[0];
        message = texts[1];
        positiveText = texts[2];
        negativeText = texts[3];
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_base, null);

        TextView textViewTitle = view.findViewById(R.id.textViewDialogTitle);
        textViewTitle.setText(title);

        TextView textViewMessage = view.findViewById(R.id.textViewDialogMessage);
        textViewMessage.setText(message);

        Button buttonPositive = view.findViewById(R.id.buttonPositive);
        buttonPositive.setText(positiveText);
        buttonPositive.setOnClickListener(this);

        Button buttonNegative = view.findViewById(R.id.buttonNegative);
        buttonNegative.setText(negativeText);
        // Only the negative button is recolored in code; the positive one keeps the layout's
        // color.
        buttonNegative.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.purple500));
        buttonNegative.setOnClickListener(this);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Any other view posts a null event
        FlagState flagState = null;
        switch (v.getId()) {
            case R.id.buttonPositive:
                flagState = new FlagState(itemId, true);
                break;
            case R.id.buttonNegative:
                flagState = new FlagState(itemId, false);
                break;
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(flagState);
        dismiss();
    }
}
