/*
 * First screen of the app: a get-started button and a licence sentence with a tappable span.
 * Neither control navigates by itself; each posts a NavigationEvent on the default EventBus, with
 * kind 1 for get started and kind 2 for the licence, and a subscriber on that bus decides where to
 * go. onCreateView inflates the layout and then binds both views.
 */
package app.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import app.ui.base.BaseFragment;
import app.model.NavigationEvent;

import com.dorratia.data.R;

public class SplashFragment extends BaseFragment {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The same listener could be attached to other views, so it acts only on the
            // get-started button's id.
            if (view.getId() == R.id.buttonGetStarted) {
                NavigationEvent event = new NavigationEvent();
                //get started
                event.kind = 1;
                EventBus.getDefault().post(event);
            }
        }
    };

    private void bindGetStartedButton(View mRootView) {
        Button getStartedButton = mRootView.findViewById(R.id.buttonGetStarted);
        getStartedButton.setOnClickListener(clickListener);
    }

    private void bindLicenceText(View mRootView) {
        TextView eula = mRootView.findViewById(R.id.textViewUserLicence);
        String   eulaText      = getActivity().getString(R.string.tos);
        // The offsets come from the raw resource string, tags included. For example, "<a>" at
        // index 20 and "</a>" at index 40 give a span from 17 to 34. If either tag is absent,
        // indexOf returns -1 and the offset becomes negative, which setSpan rejects.
        int firstPosition = eulaText.indexOf("<a>") - 3;
        int lastIndex     = (eulaText.indexOf("</a>") - 3 * 1) - 3;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                NavigationEvent event = new NavigationEvent();
                //open the licence
                event.kind = 2;
                EventBus.getDefault().post(event);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        Spanned resultString = null;
        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the single-argument
        // form with the same legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resultString = Html.fromHtml(eulaText, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            resultString = Html.fromHtml(eulaText);
        }
        // The Spanned returned by fromHtml cannot be changed, so it is copied into a
        // SpannableString before the click span is added.
        SpannableString str = new SpannableString(resultString);
        str.setSpan(clickableSpan, firstPosition, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        eula.setLinkTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.link));
        eula.setText(str, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, taps never reach the ClickableSpan. The transparent
        // highlight set next hides the colour that would otherwise flash on press.
        eula.setMovementMethod(LinkMovementMethod.getInstance());
        eula.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        //find views
        bindLicenceText(mRootView);
        bindGetStartedButton(mRootView);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
