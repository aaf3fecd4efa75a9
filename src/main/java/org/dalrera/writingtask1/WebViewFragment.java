/*
 * Hosts a WebView that loads the "address" argument. The mainLessons and collLessons flags choose
 * the splash text and extra behaviour. A splash layout fades in while a page is below 100 percent
 * loaded and fades out when it reaches 100. With collLessons set, a replacement chrome client
 * grants page permission requests only when the request comes from the lesson's own scheme and
 * host, the app requests missing runtime permissions, a JavaScript bridge is added, and downloads
 * are routed through JavaScriptInterface. The host activity must implement OnDataPass, which
 * receives the WebView right after loading starts.
 */
package org.dalrera.writingtask1;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends Fragment {

    /**
     * The same progress bar is shared with AppWebViewClient and with the chrome client's progress
     * updates.
     */
    ProgressBar progressBarLesson;
    Animation fadeIn;
    Animation fadeOut;
    OnDataPass dataPasser;
    Context mContext;
    View v;
    public WebView webView;
    /**
     * These defaults are overwritten from the fragment arguments in onCreateView.
     */
    Boolean mainLessons = true;
    Boolean collLessons = false;

    private static final String TAG = "WebViewFragment";

    /**
     * Callback to the host activity. In this fragment the info string is always empty.
     */
    public interface OnDataPass {
        void onDataPass(WebView data, String info);
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnDataPass.
        dataPasser = (OnDataPass) context;
    }

    public void passData(WebView data, String info) {
        Log.d(TAG, "passData" + info);
        dataPasser.onDataPass(data, info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_web_view, container, false);

        mContext = getActivity();
        webView = v.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Read the fragment arguments
        Bundle bundle = getArguments();
        // getArguments must have been set before the view is created. A missing boolean flag reads
        // as false.
        String address = bundle.getString("address");
        mainLessons = bundle.getBoolean("mainLessons");
        collLessons = bundle.getBoolean("collLessons");

        TextView textViewSplash2 = v.findViewById(R.id.textViewSplash2);

        // The second splash text appears only for main or coll lessons.
        if (mainLessons || collLessons) {
            textViewSplash2.setVisibility(View.VISIBLE);
        } else {
            textViewSplash2.setVisibility(View.GONE);
        }

        // Hide Action Bar
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        appCompatActivity.getSupportActionBar().hide();

        //Progress Bar
        progressBarLesson = v.findViewById(R.id.progressBarLesson);
        RelativeLayout splash = v.findViewById(R.id.imageViewSplash);

        // Set Visibilities
        splash.setVisibility(View.GONE);
        // The splash and the bar start hidden. The chrome client shows the splash when a load
        // reports progress below 100.
        progressBarLesson.setVisibility(View.GONE);

        webView.setWebViewClient(new AppWebViewClient(mContext, webView, progressBarLesson));

        // For example, progress 30 with the splash gone fades the splash in, and progress 100
        // fades it out and hides it again.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                Log.d(TAG, "setWebChromeClient onProgressChanged");
                if (progress < 100 && splash.getVisibility() == View.GONE) {
                    fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_view);
                    splash.setVisibility(View.VISIBLE);
                    fadeIn.reset();
                    splash.startAnimation(fadeIn);
                }

                progressBarLesson.setProgress(progress);
                if (progress == 100) {
                    fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_view);
                    fadeOut.reset();
                    splash.startAnimation(fadeOut);
                    splash.setVisibility(View.GONE);
                }
            }
        });

        // A WebView has a single chrome client, so this one replaces the client set above and has
        // to repeat its progress handling.
        if (collLessons) {
            // Grants permission requests, such as audio recording, to pages from the lesson's own origin
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A page on the lesson's host but served over a different scheme is
                        // denied. Below API 23 the request is neither granted nor denied.
                        if (isLessonOrigin(request.getOrigin(), address)) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                }

                public void onProgressChanged(WebView view, int progress) {
                    Log.d(TAG, "setWebChromeClient onProgressChanged");
                    if (progress < 100 && splash.getVisibility() == View.GONE) {
                        fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_view);
                        splash.setVisibility(View.VISIBLE);
                        // In this mode the second splash text is hidden once the loading splash
                        // appears.
                        TextView textViewSplash = v.findViewById(R.id.textViewSplash2);
                        textViewSplash.setVisibility(View.GONE);
                        fadeIn.reset();
                        splash.startAnimation(fadeIn);
                    }

                    progressBarLesson.setProgress(progress);
                    if (progress == 100) {
                        fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_view);
                        fadeOut.reset();
                        splash.startAnimation(fadeOut);
                        splash.setVisibility(View.GONE);
                    }
                }
            });

            // Collects only the permissions not yet granted and asks for all of them in one
            // request with code 111. The results go to the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasRecPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

                List<String> permissions = new ArrayList<>();
                if (hasRecPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
                if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 111);
                }

            }

            webSettings.setUseWideViewPort(false);
            webView.loadUrl(address);
            // Alpha 1 out of 255 makes the background almost fully transparent white.
            webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
            // loadUrl is asynchronous, so the host receives the WebView before the page has
            // finished loading.
            passData(webView, "");
            // Page scripts can reach the JavaScriptInterface object under the name "Android".
            webView.addJavascriptInterface(new JavaScriptInterface(getContext()), "Android");
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // The download URL is converted by the static helper, and the resulting string
                    // is loaded into the same WebView.
                    String string = JavaScriptInterface.getBase64StringFromBlobUrl(url);
                    webView.loadUrl(string);
                }
            });

        } else {
            webView.loadUrl(address);
            webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
            passData(webView, "");
        }

        return v;
    }

    /**
     * Compares the scheme and host of origin and address, ignoring case, and does not compare port
     * or path. The result is false when either argument is null or when the address has no host or
     * scheme. For example, an origin whose scheme and host differ from the address only in letter
     * case matches.
     */
    private static boolean isLessonOrigin(Uri origin, String address) {
        if (origin == null || address == null) {
            return false;
        }
        Uri lesson = Uri.parse(address);
        String host = lesson.getHost();
        String scheme = lesson.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(origin.getHost())
                && scheme.equalsIgnoreCase(origin.getScheme());
    }
}
