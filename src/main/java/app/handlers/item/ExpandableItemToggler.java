/*
 * Expands or collapses one app row in a RecyclerView. It finds the AppInfo and view holder at the
 * entry's index, animates the layout change, shows or hides the details section, rotates the
 * chevron and logs a click. Subclasses supply loadAppSize to fill an AppInfo's sizes.
 */
package app.handlers.item;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.cards.AppListAdapter;
import app.helper.AnalyticsLogger;
import app.model.AppEntry;
import app.holders.AppViewHolder;

import com.dorratia.data.model.AppInfo;
import com.dorratia.data.R;

public abstract class ExpandableItemToggler {

    public void toggleExpand(final Context context, final AppEntry entry, final AppListAdapter
            adapter, final RecyclerView recyclerView) {
        // entry.index is used both as the item index and as the adapter position. The row must be
        // bound on screen, since findViewHolderForAdapterPosition returns null for a position with
        // no holder.
        final AppInfo appInfo = (AppInfo) adapter.items.get(entry.index);

        final AppViewHolder holder = (AppViewHolder) recyclerView
                .findViewHolderForAdapterPosition(entry.index);

        Transition changeBounds = new androidx.transition.ChangeBounds();
        changeBounds.setDuration(200L);
        // Starting the transition before the visibility changes below lets ChangeBounds animate
        // the row's resize over 200 ms.
        TransitionManager.beginDelayedTransition(recyclerView, changeBounds);

        Animation animation;
        if (appInfo.isExpanded) {
            animation = AnimationUtils
                    .loadAnimation(context, R.anim.rotate_down);
            holder.detailsLayout.setVisibility(View.GONE);
        } else {
            animation = AnimationUtils
                    .loadAnimation(context, R.anim.rotate_up);
            holder.detailsLayout.setVisibility(View.VISIBLE);
            // Size info is bound only when the row opens.
            adapter.bindSizeInfo(holder, appInfo);
        }

        // setFillAfter keeps the chevron at its final rotation instead of snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is still the old state here, so a row being collapsed (expanded true)
                // gets chevron_up and a row being opened gets chevron_down; the flag flips only
                // once the animation starts.
                holder.chevronButton.setImageResource(appInfo.isExpanded ?
                        R.drawable.chevron_up : R.drawable.chevron_down);
                appInfo.isExpanded ^= true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        holder.chevronButton.startAnimation(animation);

        new AnalyticsLogger().logClick("toggle_expand");
    }

    public abstract void loadAppSize(Context context, String packageName, AppInfo
            appInfo);

}
