package app.filters.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.CountHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * A bar at the bottom of the activity's content with a title and up to two buttons, shown like a
 * Snackbar. Lengths follow Snackbar: -2 stays until dismissed, -1 is short, 0 is long and a
 * positive value is a time in ms. A button tap posts its CountHolder and hides the bar.
 */
public class PopupTip {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT      = -1;
    public static final int LENGTH_LONG       = 0;

    private LinearLayout view;
    private TextView titleView;
    private Activity activity;
    private int length;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public void attach(Activity activity, int length) {
        this.activity = activity;
        this.length = length;
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        view.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * The positive button goes last, the negative one right after the title.
     */
    public void setPositiveButton(int textRes, CountHolder event) {
        view.addView(createButton(textRes, event));
    }

    public void setNegativeButton(int textRes, CountHolder event) {
        view.addView(createButton(textRes, event), 1);
    }

    private Button createButton(int textRes, final CountHolder event) {
        Button button = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        return button;
    }

    /**
     * Does nothing before attach or while already showing.
     */
    public void show() {
        if (view == null || isShowing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (length != LENGTH_INDEFINITE) {
            long duration = length == LENGTH_SHORT ? 1500 : length == LENGTH_LONG ? 2750 : length;
            view.postDelayed(hide, duration);
        }
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            view.removeCallbacks(hide);
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
