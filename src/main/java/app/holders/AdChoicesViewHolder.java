package app.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorratia.data.R;

/**
 * Native ad row that also holds the layout for the AdChoices area.
 */
public class AdChoicesViewHolder extends NativeAdViewHolder{
	
    public final RelativeLayout adChoicesLayout;
    
    public AdChoicesViewHolder(View view){
        super(view);
        TextView adBody = (TextView) view.findViewById(R.id.native_ad_social_context);
        adChoicesLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutAdChoices);
    }
    
    
}
