/*
 * Lists the sort choices from R.array.sort_by_array and, when one is tapped, posts a WrapperHolder
 * with the matching AppSorter.SortOrder on the default EventBus.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorratia.data.R;

import app.helper.AppSorter;
import app.model.WrapperHolder;

public class SortDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.sort);
        builder.setItems(R.array.sort_by_array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index selects SortOrder.values()[which], so the array entries must
                // follow the enum's declaration order; the third entry maps to the third constant.
                org.greenrobot.eventbus.EventBus.getDefault().post
                        (new WrapperHolder
                                (AppSorter.SortOrder.values()[which]));
            }
        });

        return builder.create();
    }

}
