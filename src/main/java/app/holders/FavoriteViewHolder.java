/*
 * Binds one favorite app tile and reports taps through the default EventBus. A short tap asks for
 * the app's info screen. A long tap sends the package name with the label currently shown on the
 * tile.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ClearDataHelper;
import app.model.AppEntry;
import app.model.LabelPair;

import com.dorratia.data.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Tile for one favorite app. A tap gives an APP_INFO AppEntry with source code 3, which sets it
 * apart from the list rows' code 2.
 */
public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
	
    public TextView labelView;
    public String packageName;
    public ImageView iconView;
    /**
     * packageName and appType must be set when binding; each posted event copies them.
     */
    public int appType;
 
    public FavoriteViewHolder(View itemView){
        super(itemView);
        this.labelView = itemView.findViewById(R.id.textViewFavoriteAppLabel);
        this.iconView = itemView.findViewById(R.id.imageViewFavoriteAppIcon);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }
    
    @Override
    public void onClick(View view){
        ClearDataHelper.ActionType action = ClearDataHelper.ActionType.APP_INFO;
        AppEntry entry = new AppEntry(action, appType, 3, packageName, getAdapterPosition());
        EventBus.getDefault().post(entry);
    }
    @Override
    public boolean onLongClick(View view){
        EventBus.getDefault().post(new LabelPair(packageName, labelView.getText().toString()));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
 
}
