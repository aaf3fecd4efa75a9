/*
 * Shows a progress bar while a page loads in a WebView and fades the page in when loading ends.
 * Every link the user follows is loaded into the same WebView instead of being handed to another
 * app. onPageFinished is the only place that hides the bar and shows the view again.
 */
package org.dalrera.writingtask1;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AppWebViewClient extends WebViewClient {

    private ProgressBar progressBar;
    private WebView webView;
    private Context mContext;
    private static final String TAG = "AppWebViewClient";



    // constructor
    public AppWebViewClient(Context c, WebView webView, ProgressBar progressBar) {
        // The context is kept for loading the fade animation in animate.
        Log.d(TAG, "AppWebViewClient");
        this.progressBar = progressBar;
        this.mContext = c;
        // Stays hidden until onPageFinished shows it. The progress bar shows until then.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);


    }

    /**
     * Older overload. Returning true marks the URL as handled, and the explicit loadUrl keeps
     * navigation inside this view, which stays hidden until onPageFinished.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView wView, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading");
        wView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        wView.loadUrl(url);
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Request-based overload used on API 24 and later. It shows the bar but leaves the view
        // visible while the next page loads.
        Log.d(TAG, "shouldOverrideUrlLoading @TargetApi Build.VERSION_CODES.N");
        progressBar.setVisibility(View.VISIBLE);
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TAG, "onPageFinished");
        // The animation starts just before the view becomes visible, so the fade covers its first
        // appearance.
        animate(view);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);

    }

    private void animate(final WebView webView) {
        Log.d(TAG, "animate");
        Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_view);
        webView.startAnimation(fadeIn);
    }
}
