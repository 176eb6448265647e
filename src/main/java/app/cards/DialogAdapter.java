/*
 * Shows a sequence of DialogItem pages in one shared layout, each with a title and message. Every
 * page except the last gets "next" and "cancel" buttons. The last page, which is the only page in
 * a one-item list, gets a single "got it" button.
 */
package app.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holders.DialogViewHolder;

import com.dorratia.data.R;
import com.dorratia.data.model.DialogItem;

import java.util.ArrayList;

public class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DialogItem> items;

    public DialogAdapter( ArrayList<DialogItem> data ) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return new DialogViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.dialog_layout_base, parent, false ) );
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // Position is compared with the last index to decide which buttons the page shows.
        int lastPosition = items.size() - 1;
        DialogViewHolder itemView = (DialogViewHolder) holder;
        DialogItem card = items.get( position );
        if ( position == lastPosition ) {
            itemView.setTitle( card.getTitle() );
            itemView.setMessage( card.getMessage() );
            itemView.setPositiveText( R.string.got_it );
        } else {
            itemView.setTitle( card.getTitle() );
            itemView.setMessage( card.getMessage() );
            itemView.setPositiveText( R.string.next );
            itemView.setNegativeText( R.string.cancel );
        }
    }
}
