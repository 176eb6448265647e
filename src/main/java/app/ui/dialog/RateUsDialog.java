/*
 * Shows a rate-us prompt with three buttons that share one listener; each stores a rate-us option
 * through AppDataStore and then dismisses. Rate now and No thanks both store option 1 and Later
 * stores 2. Rate now also tries to open the store page. onCreateDialog inflates the layout, wires
 * the buttons to that listener and tints the rating bar green.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;

import app.prefs.AppDataStore;

public class RateUsDialog extends androidx.fragment.app.DialogFragment {
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_rate_us, null);

        view.findViewById(R.id.buttonRateNow).setOnClickListener(rateClickListener);
        view.findViewById(R.id.buttonNoThanks).setOnClickListener(rateClickListener);
        view.findViewById(R.id.buttonLater).setOnClickListener(rateClickListener);

        RatingBar ratingBar = view.findViewById(R.id.ratingBarRateUs);
        // Tinting the progress drawable colors the rating bar's stars green.
        androidx.core.graphics.drawable.DrawableCompat.setTint(ratingBar.getProgressDrawable(),
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.green));

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    /**
     * A field set when the fragment is constructed, so it exists before onCreateDialog attaches it
     * to the buttons.
     */
    View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonRateNow:
                    // The option is saved before the store is launched, so it stays 1 even when no
                    // store app is found.
                    AppDataStore.setRateUsOption(ClearDataApplication.getInstance(), 1);
                    // Opens the store page for com.dorratia.data through a market: URI; with no
                    // store to handle it, a toast says so, as the menu's rate-us item does.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorratia.data")));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), getString(R.string.play_store_not_found), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.buttonNoThanks:
                    AppDataStore.setRateUsOption(getActivity().getApplicationContext(), 1);
                    break;
                case R.id.buttonLater:
                    AppDataStore.setRateUsOption(getActivity().getApplicationContext(), 2);
                    break;
            }
            // Runs after every case, including the toast path and a view id that matches no case.
            dismiss();
        }
    };
}
