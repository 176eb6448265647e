/*
 * Base holder for native ad rows. It looks up the ad's icon, title, body, call-to-action button
 * and side bar once, and the adapter and subclasses bind ad content into these fields. It
 * registers no listeners itself.
 */
package app.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.data.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder{
	
    public final TextView adTitle;
    public final TextView adBody;
    public final Button adCallToAction;
    public final View adSideBar;
    public final ImageView adIcon;
    
    /**
     * findViewById returns null for any id missing from the inflated layout, so layouts used here
     * need all five views.
     */
    public NativeAdViewHolder(View view){
        super(view);
        this.adIcon = view.findViewById(R.id.native_ad_icon);
        this.adTitle = view.findViewById(R.id.native_ad_title);
        this.adBody = view.findViewById(R.id.native_ad_body);
        this.adCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        this.adSideBar = view.findViewById(R.id.viewSideBarNativeAd);
    }
    
    
}
