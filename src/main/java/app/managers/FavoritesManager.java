/*
 * Keeps the favorites strip's adapter in step with the favorites set stored by AppDataStore. While
 * fewer than four names are stored, addPackageIfNeeded seeds the set with the default browser, a
 * fixed package if ClearDataHelper reports it installed, and the given package, then saves it.
 * Otherwise it reloads the whole strip from storage, and in both cases the adapter is told to
 * redraw. Items come from AppInfoLoader.createSummaryItem and go into the adapter's AppItemList.
 * Failures are logged, not thrown.
 */
package app.managers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import app.cards.FavoriteAdapter;
import app.helper.AppInfoLoader;
import app.helper.ClearDataHelper;
import app.model.ItemHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.app.AppItem;
import com.dorratia.data.model.app.AppItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoritesManager{
	
    private Context context;
    
    public FavoritesManager(Context context){
        this.context = context;
    }
    
    public void addPackageIfNeeded(FavoriteAdapter adapter, ItemHolder holder){
        try{
            Set<String> favorites = AppDataStore.getFavorites(context);
            // The size check runs once per call. Example: a set of 3 names can gain the browser,
            // the fixed package and holder.name in one call, ending at 6.
            if (favorites.size() < 4){
                String browserPackage = findDefaultBrowser(context);
                if (browserPackage != null && !favorites.contains(browserPackage)){
                    // The set from getFavorites is changed in place and written back by
                    // setFavorites below. Each name added is also inserted into the adapter at
                    // once.
                    favorites.add(browserPackage);
                    addFavorite(adapter, browserPackage, AppInfo.TYPE_SYSTEM_APP);
                }
                if(ClearDataHelper.isFacebookInstalled(context) && !favorites.contains("com.facebook.katana")){
                    favorites.add("com.facebook.katana");
                    addFavorite(adapter, "com.facebook.katana", AppInfo.TYPE_USER_APP);
                }
                // holder.appType becomes the item's appType.
                if (!favorites.contains(holder.name)){
                    favorites.add(holder.name);
                    addFavorite(adapter, holder.name, holder.appType);
                }
                // Storage is written only on this branch; the else branch reads it without
                // changing it.
                AppDataStore.setFavorites(context, favorites);
            }else{
                // At four or more names, holder's package is not added, and the strip is rebuilt
                // from the stored set.
                rebuildFavorites(adapter);
            }
            
            refreshFavorites(adapter);    
            
        }catch(Exception e){
           Log.e("FavoritesManager", "addPackageToFavoritesIfNeeded()");
           Log.e("FavoritesManager", Log.getStackTraceString(e));
        } 
    }
    
    /**
     * The type is set after creation, so the stored item carries the caller's type instead of
     * whatever createSummaryItem gave it.
     */
    private void addFavorite(FavoriteAdapter adapter, String packageName, int appType){
        AppItem item = AppInfoLoader.createSummaryItem(context, packageName);
        item.appType = appType;
        adapter.getSource().insertSorted(item);
    }
    
    /**
     * Checks the adapter's list, not storage. A package already present goes through update
     * instead of a second insertSorted.
     */
    public void addOrUpdateFavorite(FavoriteAdapter adapter, String packageName){
        AppItem item = AppInfoLoader.createSummaryItem(context, packageName);
        boolean isInFavorites = adapter.getSource().containsPackage(packageName);
        AppItemList adapterList = adapter.getSource();
        if(!isInFavorites){
           adapterList.insertSorted(item);
        }else{
           adapterList.update(item);
        }
    }
    
    /**
     * Only storage changes here; the adapter keeps its item until removeFavorite or a rebuild
     * removes it.
     */
    public void forgetPackage(String packageName){
        AppDataStore.removeFavorite(context, packageName);    
    }
    
    /**
     * The list is cleared first, so every call below inserts rather than updates.
     */
    public void rebuildFavorites(FavoriteAdapter adapter){
        adapter.getSource().clear();
        for (String packageName : AppDataStore.getFavorites(context)){
            addOrUpdateFavorite(adapter, packageName);
        }
    }
    
    public void refreshFavorites(FavoriteAdapter favoritesAdapter){
        // A null adapter has nothing to redraw, so the call does nothing.
        if (favoritesAdapter != null){
            Log.d("FavoritesManager", "refreshFavorites()");
            favoritesAdapter.notifyDataSetChanged();
        }
    }
    
    public void removeFavorite(FavoriteAdapter adapter, String packageName){
        if (adapter != null){
            // remove receives a freshly built item for the package, not the instance already held
            // in the list. Storage is not touched; forgetPackage does that.
            AppItem dummyItem = AppInfoLoader.createSummaryItem(context, packageName);
            adapter.getSource().remove(dummyItem);
        }
        refreshFavorites(adapter);
    }
    
    // First launchable package that also handles web links
    private String findDefaultBrowser(Context context){
        try{
            String packageName = null;

            ArrayList<String> tempInstalledApps = new ArrayList<String>();
            // ACTION_MAIN with no category matches every activity declaring that action, giving
            // the packages that have a main entry point.
            Intent tempApp = new Intent(Intent.ACTION_MAIN);
            List<ResolveInfo> allInstalledPackages = context.getPackageManager().queryIntentActivities(tempApp, 0);


            int allInstalledPackageSize = allInstalledPackages.size();

            for (int i = 0; i < allInstalledPackageSize; i++)
            {
                tempInstalledApps.add(allInstalledPackages.get(i).activityInfo.packageName);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The web address only serves to ask which activities can view web links; nothing is
            // loaded.
            intent.setData(Uri.parse("http://www.google.com"));

            List<ResolveInfo> resolvedActivityList = context.getPackageManager().queryIntentActivities(intent, 0);

            for (int i = 0; i < resolvedActivityList.size(); i++)
            {
                // The first web handler that also has a main activity wins, in the order
                // queryIntentActivities returned them.
                if (tempInstalledApps.contains(resolvedActivityList.get(i).activityInfo.packageName))
                {
                    packageName = resolvedActivityList.get(i).activityInfo.packageName;
                    return packageName;

                }
            }

            // With no such package, addPackageIfNeeded skips adding a browser.
            return null;
        }catch(Exception e){
           Log.e("FavoritesManager", "getDefaultBrowser()");
           Log.e("FavoritesManager", Log.getStackTraceString(e));
           return null;
        }
    }
    
    
}
