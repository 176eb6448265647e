/*
 * Native ad row holder that adds a privacy icon and turns taps into bus events. The call-to-action
 * button posts a Placeholder, and the privacy icon posts a PrivacyClickEvent.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;

import app.model.Placeholder;
import app.model.PrivacyClickEvent;

import com.dorratia.data.R;

import org.greenrobot.eventbus.EventBus;

public class PrivacyViewHolder extends NativeAdViewHolder implements View.OnClickListener{
	
    public final ImageView privacyIcon;
    
    public PrivacyViewHolder(View view){
        super(view);
        privacyIcon = view.findViewById(R.id.imageViewPrivacy);
        // Set after super(view), which has already filled adCallToAction.
        adCallToAction.setOnClickListener(this);
        privacyIcon.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.native_ad_call_to_action:
                EventBus.getDefault().post(new Placeholder());
                break;
            case R.id.imageViewPrivacy:
                EventBus.getDefault().post(new PrivacyClickEvent());
                break;
        }
    }
    
}
