/*
 * Shows the licence page bundled in the app's assets inside a WebView, which is inflated from
 * tos_layout when the fragment's view is created.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.BaseFragment;

import com.dorratia.data.R;

public class LicenceFragment extends BaseFragment {

    private void bindWebView(View mRootView) {
        WebView mTosWebView = mRootView.findViewById(R.id.webViewLicence);
        mTosWebView.loadUrl("file:///android_asset/licence.htm");
        // Software layering turns off hardware acceleration for this one view only; the rest of
        // the window keeps its own layer type.
        mTosWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.tos_layout, container, false);

        bindWebView(mRootView);
        return mRootView;
    }
}
