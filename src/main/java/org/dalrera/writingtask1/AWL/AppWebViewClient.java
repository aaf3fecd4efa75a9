/*
 * Keeps a WebView hidden behind a progress bar while a page loads and fades it in when loading
 * finishes. The constructor hides the view at once; both URL-override methods load the link in the
 * same view with the bar shown; onPageFinished reverses this.
 */
package org.dalrera.writingtask1.AWL;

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

import org.dalrera.writingtask1.R;

public class AppWebViewClient extends WebViewClient {

    private ProgressBar progressBar;
    private Context mContext;
    private WebView webView;
    private static final String TAG = "AppWebViewClient";

    public AppWebViewClient(Context context, WebView webView, ProgressBar progressBar) {
        Log.d(TAG, "AppWebViewClient");
        this.progressBar = progressBar;
        mContext = context;
        // The page starts hidden and is shown only once onPageFinished runs; the progress bar
        // shows until then.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returning true after loadUrl keeps each link inside this WebView; this overload also hides
     * the view until the new page finishes.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading");
        view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        view.loadUrl(url);
        return true;
    }

    /**
     * Used from API 24 on in place of the string overload; it shows the progress bar but leaves
     * the view's visibility as it is.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d(TAG, "shouldOverrideUrlLoading @TargetApi Build.VERSION_CODES.N");
        progressBar.setVisibility(View.VISIBLE);
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    /**
     * The fade starts as the view becomes visible, and the bar is hidden last.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TAG, "onPageFinished");
        animate(view);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    private void animate(WebView webView) {
        Log.d(TAG, "animate");
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_view);
        webView.startAnimation(animation);
    }
}
