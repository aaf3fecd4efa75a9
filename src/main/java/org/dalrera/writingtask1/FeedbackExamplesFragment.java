/*
 * Shows two collapsible panels, each holding a WebView that loads a bundled HTML feedback page
 * from the app's assets. Each button loads its page and then flips its panel between visible and
 * gone, tracking the state in essayOpen for the no-errors panel and notesOpen for the errors
 * panel. onAttach requires the hosting activity to implement WebViewFragment.OnDataPass, and
 * passData forwards a WebView and a title to it. onResume sets the activity title.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class FeedbackExamplesFragment extends Fragment {
    private static final String TAG = "WebViewTaskDFragment";
    private static final String CHOOSE_FEEDBACK_FRAGMENT_TAG = "ChooseFeedbackFragment";

    WebViewFragment.OnDataPass dataPasser;

    boolean essayOpen = false;
    boolean notesOpen = false;
    boolean coloursOpen = false;

    Animation fadeIn;
    Animation fadeOut;

    FrameLayout frameLayoutErrors;
    FrameLayout frameLayoutNoErrors;

    Button buttonFeedbackNoErrors;
    Button buttonFeedbackErrors;

    Context mContext;

    ProgressBar progressBarLesson;

    View v;

    private WebView webViewFeedbackNoErrors;
    private WebView webViewFeedbackErrors;

    public interface OnDataPass {
        void onDataPass(WebView webView, String title);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        v = layoutInflater.inflate(R.layout.fragment_feedback_examples,container,false);
        mContext = getActivity();

        webViewFeedbackNoErrors = v.findViewById(R.id.webViewFeedbackNoErrors);
        webViewFeedbackErrors = v.findViewById(R.id.webViewFeedbackErrors);

        // The wide viewport with overview mode fits the page width to the screen. A text zoom of
        // 160 draws text at 1.6 times normal size, and the built-in controls allow pinch zoom.
        WebSettings settings = webViewFeedbackNoErrors.getSettings();
        settings.setUseWideViewPort(true);
        settings.setTextZoom(160);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);

        // The second WebView gets the same settings, so both panels render their pages alike.
        WebSettings settings2 = webViewFeedbackErrors.getSettings();
        settings2.setUseWideViewPort(true);
        settings2.setTextZoom(160);
        settings2.setLoadWithOverviewMode(true);
        settings2.setBuiltInZoomControls(true);

        frameLayoutErrors = v.findViewById(R.id.frameLayoutErrors);
        frameLayoutNoErrors = v.findViewById(R.id.frameLayoutNoErrors);
        buttonFeedbackNoErrors = v.findViewById(R.id.buttonFeedbackNoErrors);
        buttonFeedbackErrors = v.findViewById(R.id.buttonFeedbackErrors);
        buttonFeedbackNoErrors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is loaded again on every tap, including the tap that hides the panel.
                webViewFeedbackNoErrors.loadUrl("file:///android_asset/maryfeedback.html");
                openCloseFeedbackNoErrors();
            }
        });
        buttonFeedbackErrors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewFeedbackErrors.loadUrl("file:///android_asset/maryfeedbackerrors.html");
                openCloseFeedbackErrors();
            }
        });
        // An alpha of 1 out of 255 makes the white background almost fully transparent, so the
        // layout behind each WebView shows through.
        webViewFeedbackNoErrors.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webViewFeedbackErrors.setBackgroundColor(Color.argb(1, 255, 255, 255));

        return v;
    }

    private void openCloseFeedbackNoErrors() {
        // essayOpen starts false, so the first tap shows the panel and the second hides it; the
        // button text is set to the same string in both branches.
        if (essayOpen) {
            frameLayoutNoErrors.setVisibility(View.GONE);
            essayOpen = false;
            buttonFeedbackNoErrors.setText(R.string.feedback_no_errors_title);
        } else {
            frameLayoutNoErrors.setVisibility(View.VISIBLE);
            essayOpen = true;
            buttonFeedbackNoErrors.setText(R.string.feedback_no_errors_title);
        }
    }

    private void openCloseFeedbackErrors() {
        if (notesOpen) {
            frameLayoutErrors.setVisibility(View.GONE);
            notesOpen = false;
            buttonFeedbackErrors.setText(R.string.feedback_errors_title);
        } else {
            frameLayoutErrors.setVisibility(View.VISIBLE);
            notesOpen = true;
            buttonFeedbackErrors.setText(R.string.feedback_errors_title);
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG,"onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity does not implement
        // WebViewFragment.OnDataPass.
        dataPasser = (WebViewFragment.OnDataPass) context;
    }

    public void passData(WebView data, String title){
        Log.d(TAG,"passData"+title);
        // dataPasser is set in onAttach, so this call only works while the fragment is attached.
        dataPasser.onDataPass(data,title);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.example_feedback));
    }
}
