/*
 * Binds the title, message and two buttons of a dialog-styled row. Callers fill the texts through
 * the setters before showing it. onClick reports the tapped button as a code, 1 for positive and 2
 * for negative, together with the row's adapter position.
 */
package app.holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TutorialStepEvent;

import com.dorratia.data.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog drawn as a list row. Title and message are set from outside, and each button tap becomes
 * a TutorialStepEvent.
 */
public class DialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
	
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    
    public DialogViewHolder(View view){
        super(view);
        titleView = view.findViewById(R.id.textViewDialogTitle);
        messageView = view.findViewById(R.id.textViewDialogMessage);
        positiveButton = view.findViewById(R.id.buttonPositive);
        positiveButton.setOnClickListener(this);
        negativeButton = view.findViewById(R.id.buttonNegative);
        negativeButton.setOnClickListener(this);
    }
    
    public void setMessage(String message){
        messageView.setText(message);
    }
    
    public void setTitle(String title){
        titleView.setText(title);
    }
    
    /**
     * resId is a string resource id, not text; TextView.setText(int) looks the string up.
     */
    public void setNegativeText(int resId){
        negativeButton.setText(resId);
    }
    
    public void setPositiveText(int resId){
        positiveButton.setText(resId);
    }
    
    @Override
    public void onClick(View view){
        // Only the two buttons are registered with this listener, and both ids have a case, so
        // event is set before it is posted.
        TutorialStepEvent event = null;
        switch(view.getId()){
            case R.id.buttonNegative:
                // The position lets the receiver tell which row's dialog was answered; it is -1 if
                // the row is no longer bound.
                event = new TutorialStepEvent(2, getAdapterPosition());
                break;
            case R.id.buttonPositive:
                event = new TutorialStepEvent(1, getAdapterPosition());
                break;
        }
        EventBus.getDefault().post(event);
    }
    
}
