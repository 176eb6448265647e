/*
 * Filters the adapter's items by a case-insensitive substring match of each title against the
 * typed text, then gives the result to AppListAdapter.setItems. The full list is copied once at
 * construction and is the source for every pass. Empty text restores all items.
 */
package app.filters;

import android.widget.Filter;

import app.cards.AppListAdapter;

import com.dorratia.data.model.BaseItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppFilter extends Filter{
	
    private final AppListAdapter adapter;
    private final List<BaseItem> originalItems;
    private final List<BaseItem> filteredItems;
    
    public AppFilter(AppListAdapter adapter, List<BaseItem> list){
        this.adapter = adapter;
        // Copied, so later changes to the caller's list do not change what is searched.
        originalItems = new LinkedList<BaseItem>(list);
        filteredItems = new ArrayList<BaseItem>();
    }
    
    public List<BaseItem> getOriginalItems(){
        return originalItems;
    }
    
    @Override
    protected FilterResults performFiltering(CharSequence constraint){
        // The same list is cleared and refilled on each pass, so the previous result's contents
        // are replaced.
        filteredItems.clear();
        final FilterResults results = new FilterResults();
        if(constraint.length() == 0){
            filteredItems.addAll(originalItems);
        }else{
            final String filterPattern = constraint.toString().toLowerCase().trim();
            for(final BaseItem item : originalItems){
                if(item.type != 4){
                    if(item.getTitle().toLowerCase().trim().contains(filterPattern)){
                        filteredItems.add(item);
                    }
                }
            }
            // Items of type 4 are not searched; the one at index 1 is kept in place
            if(filteredItems.size() > 0 && originalItems.size() >= 2 && originalItems.get(1).type == 4){
                // Example: matches [A, B] with a type 4 item at originalItems[1] become [A, item,
                // B]. With no matches, nothing is inserted.
                filteredItems.add(1, originalItems.get(1));
            }
        }
        results.values = filteredItems;
        results.count = filteredItems.size();
        return results;
    }
    
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results){
        // The cast holds because performFiltering stores filteredItems, which is an ArrayList.
        adapter.setItems((ArrayList<BaseItem>) results.values);
    }
    
}
