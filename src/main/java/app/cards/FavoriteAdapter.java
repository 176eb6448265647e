/*
 * Displays favorite apps from an AppItemList as cards showing each app's label and icon. Only
 * items of type 3 are inflated and bound. Each holder keeps the package name and app type of its
 * item.
 */
package app.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holders.FavoriteViewHolder;

import com.dorratia.data.R;
import com.dorratia.data.model.app.AppItem;
import com.dorratia.data.model.app.AppItemList;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppItemList dataSource;

    public FavoriteAdapter( AppItemList data ) {
        dataSource = data;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }


    @Override
    public int getItemViewType( int position ) {
        return dataSource.getItem( position ).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Type 3 is the only view type given a holder, so the list is expected to contain only
        // type 3 items.
        switch ( viewType ) {
            case 3:
                View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.favorite_card_layout, parent, false );
                return new FavoriteViewHolder( view );
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        int viewType = dataSource.getItem( position ).type;
        if ( viewType == 3 ) {
            FavoriteViewHolder itemView = (FavoriteViewHolder) holder;
            AppItem card = dataSource.getItem( position );
            itemView.labelView.setText( card.getTitle() );
            itemView.iconView.setImageDrawable( card.getIcon() );
            // Package name and type are copied onto the holder so code using the holder can act on
            // the app directly.
            itemView.packageName = card.packageName;
            itemView.appType = card.appType;
        }
    }

    /**
     * Returns the adapter's own list instance. Changes made through it show up in the adapter, but
     * only after the caller notifies.
     */
    public AppItemList getSource() {
        return dataSource;
    }

}
