package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorratia.data.R;

import app.model.KeyHolder;
import app.model.LabelPair;

public class RemoveFavoriteDialog extends androidx.fragment.app.c_2 {

    private String itemId, itemName;

    /**
     * The buttons are recolored only after super.X() has run. Both the positive and negative
     * buttons get purple500.
     */
    @Override
    public void X() {
        super.X();
        ((androidx.appcompat.app.c_2) p0()).b(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(b.f.d.a_2.a(n(), R.color.purple500));
        ((androidx.appcompat.app.c_2) p0()).b(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(b.f.d.a_2.a(n(), R.color.purple500));
    }

    /**
     * Call this before the dialog is built. first is taken as the id and second as the display
     * name, which fills the formatted title.
     */
    public void setItem(LabelPair item) {
        this.itemId = item.getFirst();
        this.itemName = item.getSecond();
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(g());
        builder.a(a((R.string.remove_from_favorites), new Object[]{itemName}));

        // "Remove" posts a KeyHolder carrying only itemId. This listener does not call o0().
        builder.c(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                org.greenrobot.eventbus.c_2.b().b
                        (new KeyHolder(itemId));
            }
        });
        builder.b(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                o0();
            }
        });

        return builder.a();
    }
}
