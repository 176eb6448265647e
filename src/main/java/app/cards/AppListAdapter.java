/*
 * Backs a RecyclerView with a mixed list of app cards and native ad items, picking a layout and
 * binder from each item's numeric type (2 app card, 1 AdChoices ad, 4 Appnext ad). Pinned state is
 * read from AppDataStore on every bind and written back onto the card. The insertion methods read
 * that flag to keep pinned cards on top while leaving an ad at index 1 in place. The filter is
 * created lazily by getFilter. The search variant of insertion also mirrors new cards into the
 * filter's unfiltered list. getCurrentItems returns that unfiltered list once the filter exists.
 */
package app.cards;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.AppFilter;
import app.handlers.FacebookAdBinder;
import app.handlers.NativeAdBinder;
import app.holders.AdChoicesViewHolder;
import app.holders.AppViewHolder;
import app.holders.NativeAdViewHolder;
import app.holders.PrivacyViewHolder;
import app.prefs.AppDataStore;

import com.appnext.appnextsdk.API.AppnextAd;
import com.dorratia.data.R;
import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.AppnextItem;
import com.dorratia.data.model.BaseItem;
import com.dorratia.data.model.FacebookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used for formatting strings, resolving colors and looking up pinned state in AppDataStore.
     */
    private Context context;

    /**
     * Positions carry meaning: index 1 is the ad slot used by insertAdItem and getNativeAd, and
     * index 0 decides the ad sidebar color.
     */
    public List<BaseItem> items;
    private AppFilter filter;

    public AppListAdapter( Context context, List<BaseItem> dataSource ) {
        items = dataSource;
        this.context = context;
    }

    /**
     * Sizes of 1 MB or more are rounded to whole megabytes, for example 2.6 becomes "3". Smaller
     * sizes are converted to kilobytes first, so 0.5 MB becomes 512 KB. Values just under 1 MB can
     * still round up, as 0.9996 MB gives 1024 KB.
     */
    private void setSizeText( TextView view, float sizeMegaBytes, int megaBytesTextId, int kiloBytesTextId ) {
        if ( sizeMegaBytes >= 1.0 ) {
            int roundSize = Math.round( sizeMegaBytes );
            view.setText( context.getString( megaBytesTextId, roundSize ) );
        } else {
            int sizeValue = Math.round( sizeMegaBytes * 1024 );
            view.setText( context.getString( kiloBytesTextId, sizeValue ) );
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only updates the model flag and sends no notification. The item at pos must be an AppInfo,
     * or the cast throws.
     */
    public void setPinned( int pos, boolean isPinned ) {
        AppInfo card = (AppInfo) items.get( pos );
        card.isPinned = isPinned;
    }

    /**
     * Duplicates are detected with contains, so they depend on AppInfo equality. Unpinned cards
     * are appended at the end. Example: with [A unpinned, ad type 4, B], pinned C is added at 2,
     * giving [A, ad, C, B], and then swapped with A to give [C, ad, A, B]. Only a type 4 item at
     * index 1 is held in place; any other item there, including a type 1 ad, sends the card to
     * index 0.
     */
    public void addCardSortedByPinned( RecyclerView parent, AppInfo card ) {
        Log.d( "AppListRecycledAdapter", "addCardSortedByPinned()" );
        if ( !items.contains( card ) ) {
            Log.d( "AppListRecycledAdapter", card.getTitle() + " not contained in list\n" + "adding to card list" );
            // This is the size before adding, which is exactly the index an appended card lands on
            // and the index that gets notified.
            int insertIndex = items.size();
            if ( AppDataStore.isPinned( context, card.packageName ) ) {
                // pinned cards go to the top, or right below the ad shown in slot 1
                if ( insertIndex < 2 || items.get( 1 ).type != 4 ) {
                    items.add( 0, card );
                    notifyItemInserted( 0 );
                    // Scrolls so the newly inserted top card is visible.
                    parent.smoothScrollToPosition( 0 );
                } else {
                    items.add( 2, card );
                    // When slot 1 is an ad, slot 0 is assumed to be an app card for this cast. If
                    // slot 0 is not pinned, it trades places with the new card so the pinned card
                    // ends up on top: slot 2 is new to the list either way.
                    if ( !((AppInfo) items.get( 0 )).isPinned ) {
                        // After the swap, the new card sits at 0 and the old top card sits at 2.
                        // Position 2 is reported as an insertion and 0 as a change.
                        Collections.swap( items, 2, 0 );
                        notifyItemInserted( 2 );
                        notifyItemChanged( 0 );
                    } else {
                        notifyItemInserted( 2 );
                    }
                }
            } else {
                items.add( card );
                notifyItemInserted( insertIndex );
            }
        } else {
            Log.d( "AppListRecycledAdapter", "card list contains : " + card.getTitle() + "\n" + "not inserting again" );
        }
    }

    /**
     * The query is compared against the lowercased title, so it is expected in lowercase. The
     * visible list only gets the card on a match, while the unfiltered list gets it either way.
     * filter is dereferenced without a null check, so getFilter must have been called first.
     */
    public void addCardSortedByPinnedSearchExpanded( RecyclerView parent, AppInfo card, String queryString ) {
        Log.d( "AppListRecycledAdapter", "addCardSortedByPinnedSearchExpanded()" );
        if ( !items.contains( card ) ) {
            if ( card.getTitle().toLowerCase().contains( queryString ) ) {
                addCardSortedByPinned( parent, card );
            }
        }
        // keep the unfiltered list in sync as well
        if ( !filter.getOriginalItems().contains( card ) ) {
            // This repeats the placement rule of addCardSortedByPinned on the unfiltered list,
            // with no adapter notifications because that list is not displayed directly.
            int indx = filter.getOriginalItems().size();
            if ( AppDataStore.isPinned( context, card.packageName ) ) {
                if ( indx < 2 || filter.getOriginalItems().get( 1 ).type != 4 ) {
                    filter.getOriginalItems().add( 0, card );
                } else {
                    filter.getOriginalItems().add( 2, card );
                    if ( !((AppInfo) filter.getOriginalItems().get( 0 )).isPinned ) {
                        Collections.swap( filter.getOriginalItems(), 2, 0 );
                    }
                }
            } else {
                filter.getOriginalItems().add( card );
            }
        }
    }

    /**
     * Fills the app, data and cache size rows, each through setSizeText with its own MB and KB
     * strings.
     */
    public void bindSizeInfo( AppViewHolder holder, AppInfo card ) {
        setSizeText( holder.codeSizeView, card.getAppSizeMb(), R.string.app_size_mb, R.string.app_size_kb );
        setSizeText( holder.dataSizeView, card.getDataSizeMb(), R.string.data_size_mb, R.string.data_size_kb );
        setSizeText( holder.cacheSizeView, card.getCacheSizeMb(), R.string.cache_size_mb, R.string.cache_size_kb );
    }

    /**
     * Inserting at index 1 needs at least one item already in the list, otherwise add throws
     * IndexOutOfBoundsException. The whole list is then refreshed.
     */
    public void insertAdItem( BaseItem adItem ) {
        items.add( 1, adItem );
        notifyDataSetChanged();
    }

    /**
     * Overloads are chosen by the argument's static type. An ArrayList-typed argument lands here
     * and refreshes the view.
     */
    public void setItems( ArrayList<BaseItem> data ) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * A plain List-typed argument lands here, and no notification is sent, so the caller must
     * refresh the view itself.
     */
    public void setItems( List<BaseItem> data ) {
        items = data;
    }

    @Override
    public int getItemViewType( int position ) {
        // Returns the item's own type field, which onCreateViewHolder and onBindViewHolder both
        // switch on.
        return items.get( position ).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        switch ( viewType ) {
            case 1:
                View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.native_ad_default, parent, false );
                return new AdChoicesViewHolder( view );
            case 4:
                view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.native_ad_appnext, parent, false );
                return new PrivacyViewHolder( view );
            default:
                // Every type other than 1 and 4 gets the app card layout, including type 2.
                return new AppViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.card_layout, parent, false ) );
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // Type 2 binds an app card, while types 1 and 4 bind ads. Any other type gets an
        // AppViewHolder from onCreateViewHolder but no content here.
        int viewType = items.get( position ).type;
        if ( viewType == 2 ) {
            AppViewHolder itemView = (AppViewHolder) holder;
            AppInfo card = (AppInfo) items.get( position );
            itemView.appLabel.setText( card.getTitle() );
            itemView.appIcon.setImageDrawable( card.appIcon );
            itemView.packageNameView.setText( card.packageName );
            boolean isPinned = AppDataStore.isPinned( context, card.packageName );
            // The freshly read pinned state is stored on the card so that insertion logic and ad
            // sidebar coloring see the current value.
            setPinned( position, isPinned );
            if ( isPinned ) {
                itemView.sideBar.setBackgroundColor( ContextCompat.getColor( context, R.color.purple500 ) );
                itemView.pinButton.setImageResource( R.drawable.ic_pin_off_grey600_18dp );
            } else {
                itemView.sideBar.setBackgroundColor( ContextCompat.getColor( context, R.color.gray300 ) );
                itemView.pinButton.setImageResource( R.drawable.ic_pin_grey600_18dp );
            }

            // The holder keeps the package name and type itself, so code working from the holder
            // does not need to look up the item.
            itemView.packageName = card.packageName;
            itemView.appType = card.appType;

            if ( card.isExpanded ) {
                itemView.chevronButton.setImageResource( R.drawable.chevron_up );
                itemView.detailsLayout.setVisibility( View.VISIBLE );
                // Size rows are only filled while the details section is visible.
                bindSizeInfo( itemView, card );
            } else {
                itemView.chevronButton.setImageResource( R.drawable.chevron_down );
                itemView.detailsLayout.setVisibility( View.GONE );
            }
            // System apps without a launcher activity hide all three action buttons. Every other
            // type shows them again, which resets recycled holders.
            if ( card.appType == AppInfo.TYPE_SYSTEM_APP_NO_LAUNCHER ) {
                itemView.launchButton.setVisibility( View.GONE );
                itemView.clearButton.setVisibility( View.GONE );
                itemView.deleteButton.setVisibility( View.GONE );
            } else {
                itemView.launchButton.setVisibility( View.VISIBLE );
                itemView.clearButton.setVisibility( View.VISIBLE );
                itemView.deleteButton.setVisibility( View.VISIBLE );
            }
        } else {
            NativeAdViewHolder itemView;
            if ( viewType == 1 ) {
                itemView = (AdChoicesViewHolder) holder;
                FacebookItem nativeAd = (FacebookItem) items.get( position );
                // A new binder is created for each bind.
                new FacebookAdBinder().bindFacebookAd( context, nativeAd, (AdChoicesViewHolder) itemView );
                // The type check runs before the cast, so a non-app item at index 0 simply falls
                // through to the gray color. The sidebar is purple only when a pinned app card
                // sits at the top, matching that card's sidebar.
                if ( items.get( 0 ).type == 2 && ((AppInfo) items.get( 0 )).isPinned ) {
                    itemView.adSideBar.setBackgroundColor( ContextCompat.getColor( context, R.color.purple500 ) );
                } else {
                    itemView.adSideBar.setBackgroundColor( ContextCompat.getColor( context, R.color.gray300 ) );
                }

            } else if ( viewType == 4 ) {
                itemView = (PrivacyViewHolder) holder;

                new NativeAdBinder().bindNativeAd( (AppnextItem) items.get( position ), (PrivacyViewHolder) itemView );
                if ( items.get( 0 ).type == 2 && ((AppInfo) items.get( 0 )).isPinned ) {
                    itemView.adSideBar.setBackgroundColor( ContextCompat.getColor( context, R.color.purple500 ) );
                } else {
                    itemView.adSideBar.setBackgroundColor( ContextCompat.getColor( context, R.color.gray300 ) );
                }
            }
        }
    }

    /**
     * Returns null when the list has one item or none. Otherwise index 1 is expected to hold an
     * AppnextItem, or the cast throws.
     */
    public AppnextAd getNativeAd() {
        AppnextAd ad = null;
        if ( items.size() > 1 ) {
            ad = ((AppnextItem) items.get( 1 )).ad;
        }
        return ad;
    }

    public List<BaseItem> getCurrentItems() {
        // Once a filter exists, the unfiltered list is returned, because items may then be only
        // the filtered subset.
        return ((filter != null) ? filter.getOriginalItems() : items);
    }

    @Override
    public Filter getFilter() {
        // The filter is built once, over whatever list items references at that moment.
        if ( filter == null ) {
            filter = new AppFilter( this, items );
        }
        return filter;
    }

}
