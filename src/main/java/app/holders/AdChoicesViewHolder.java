/*
 * Native ad row holder that also looks up the AdChoices container, alongside the fields
 * NativeAdViewHolder binds.
 */
package app.holders;

import android.view.View;
import android.widget.RelativeLayout;

import com.dorratia.data.R;

public class AdChoicesViewHolder extends NativeAdViewHolder{
	
    public final RelativeLayout adChoicesLayout;
    
    public AdChoicesViewHolder(View view){
        super(view);
        adChoicesLayout = view.findViewById(R.id.relativeLayoutAdChoices);
    }
    
    
}
