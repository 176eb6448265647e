package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorratia.data.R;

import app.helper.AppSorter;
import app.model.WrapperHolder;

public class SortDialog extends androidx.fragment.app.c_2 {

    @Override
    public Dialog n(Bundle savedInstanceState) {
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(g());

        builder.a(R.string.sort);
        // The index of the tapped entry indexes SortOrder.values() directly. sort_by_array must
        // list its entries in enum declaration order and have no more entries than the enum.
        builder.a(R.array.sort_by_array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                org.greenrobot.eventbus.c_2.b().b
                        (new WrapperHolder
                                (AppSorter.SortOrder.values()[which]));
            }
        });

        return builder.a();
    }

}
