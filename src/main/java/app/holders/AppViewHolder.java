/*
 * Binds the views of one app card and turns taps on it into AppEntry events on the default
 * EventBus. The constructor looks up each view and registers the holder as click listener for five
 * buttons and the card itself. onClick maps the tapped view's id to a ClearDataHelper action. The
 * adapter must set appType and packageName when binding, since every posted entry copies them.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ClearDataHelper;
import app.model.AppEntry;

import com.dorratia.data.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Row holder for one app card. Every handled tap becomes an AppEntry carrying the action, the app
 * type, source code 2, the bound package name and the position.
 */
public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
	
    public TextView appLabel;
    public ImageView appIcon;
    public TextView packageNameView;
    public TextView dataSizeView;
    public TextView cacheSizeView;
    public TextView codeSizeView;
    public RelativeLayout detailsLayout;
    public ImageView pinButton;
    public ImageView deleteButton;
    public ImageView clearButton;
    public ImageView launchButton;
    public ImageView chevronButton;
    public final View sideBar;
    /**
     * appType and packageName are not set here. Whoever binds the row must fill them before a
     * tap, or the entry carries 0 and null.
     */
    public int appType;
    public String packageName;
    
    
    public AppViewHolder(View itemView){
        super(itemView);
        this.appLabel = itemView.findViewById(R.id.textViewAppLabel);
        this.appIcon = itemView.findViewById(R.id.imageViewAppIcon);
        this.packageNameView = itemView.findViewById(R.id.textViewPackageName);
        this.dataSizeView = itemView.findViewById(R.id.textViewDataSize);
        this.cacheSizeView = itemView.findViewById(R.id.textViewCacheSize);
        this.codeSizeView = itemView.findViewById(R.id.textViewCodeSize);
        this.detailsLayout = itemView.findViewById(R.id.relativeLayoutDetails);
        this.pinButton = itemView.findViewById(R.id.imageViewPinNotification);
        this.deleteButton = itemView.findViewById(R.id.imageViewDelete);
        this.clearButton = itemView.findViewById(R.id.imageViewClear);
        this.launchButton = itemView.findViewById(R.id.imageViewLaunch);
        this.chevronButton = itemView.findViewById(R.id.imageViewChevron);
        this.sideBar = itemView.findViewById(R.id.viewSideBar);
        
        // One listener serves every button, and onClick tells them apart by view id.
        pinButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        launchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        chevronButton.setOnClickListener(this);
        // A tap on the whole card reaches onClick with the item view's id. It maps to APP_INFO
        // only if that id is cardViewApInfo; otherwise no case matches and nothing is posted.
        itemView.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View view){
        ClearDataHelper.ActionType action = null;
        switch(view.getId()){
            case R.id.imageViewChevron:
                action = ClearDataHelper.ActionType.EXPAND;
                break;
            case R.id.cardViewApInfo:
            // The card and the clear button share one case, so both post APP_INFO rather than a
            // separate action.
            case R.id.imageViewClear:
                action = ClearDataHelper.ActionType.APP_INFO;
                break;
            case R.id.imageViewDelete:
                action = ClearDataHelper.ActionType.UNINSTALL;
                break;
            case R.id.imageViewLaunch:
                action = ClearDataHelper.ActionType.LAUNCH;
                break;
            case R.id.imageViewPinNotification:
                action = ClearDataHelper.ActionType.PIN_NOTIFICATION;
                break;
        }
        
        // Any id without a case leaves action null, and the tap is dropped.
        if(action != null){
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound, and the entry then carries -1.
            AppEntry entry = new AppEntry(action, appType, 2, packageName, getAdapterPosition());
            EventBus.getDefault().post(entry);    
        }
    }
    
    
}
