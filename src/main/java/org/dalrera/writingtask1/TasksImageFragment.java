/*
 * Shows the diagram for one task in a WebView with zoom turned on. onCreateView reads the "task"
 * argument, picks the matching HTML page from the app's assets and loads it, then hands the
 * WebView to the host activity through passData. onAttach runs before onCreateView and stores the
 * host cast to WebViewFragment.OnDataPass, so dataPasser is already set when passData is called.
 * The host activity must implement that interface, or the cast in onAttach throws
 * ClassCastException.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class TasksImageFragment extends Fragment {

    private static final String TAG = "WebViewTaskDFragment";

    // UI variables
    View v;
    Context mContext;
    ImageView imageViewDiagram;
    ProgressBar progressBarLesson;
    FrameLayout frameLayoutEssay;
    FrameLayout frameLayoutNotes;
    FrameLayout frameLayoutColour;
    Button buttonTaskAnswer;
    Button buttonTaskColours;
    Button buttonTaskNotes;
    Animation fadeIn;
    Animation fadeOut;
    String task;

    // font sizes
    int SMALL_FONT = 14;
    int MEDIUM_FONT = 16;
    int LARGE_FONT = 20;

    // webviews
    private WebView webViewImage;
    private WebView webViewEssay;
    private WebView webViewNotes;
    private WebView webViewColours;
    WebSettings webSettings;
    WebSettings webSettingsEssay;
    WebSettings webSettingsNotes;
    WebSettings webSettingsColours;

    boolean essayOpen = false;
    boolean notesOpen = false;
    boolean coloursOpen = false;

    // passing data back to the host activity
    WebViewFragment.OnDataPass dataPasser;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container.
        v = inflater.inflate(R.layout.wt1_fragment_tasks_image, container, false);
        // get data from the arguments
        task = getArguments().getString("task");

        // set up WebView (diagram)
        webViewImage = v.findViewById(R.id.webViewImage);
        // Built-in zoom turns on pinch zoom, and display zoom controls also show the on-screen
        // zoom buttons.
        webSettings = webViewImage.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);


        String diagram = "";

        switch (task) {
            case "task1":
                diagram = "file:///android_asset/task1/table_spending_image.html";
                break;

            case "task2":
                diagram = "file:///android_asset/task1/table_tourists_image.html";
                break;

            case "task3":
                diagram = "file:///android_asset/task1/line_profits_image.html";
                break;

            case "task4":
                diagram = "file:///android_asset/task1/line_population_image.html";
                break;

            case "task5":
                diagram = "file:///android_asset/task1/pie_spending_image.html";
                break;

            case "task6":
                diagram = "file:///android_asset/task1/pie_attractions_image.html";
                break;

            case "task7":
                diagram = "file:///android_asset/task1/bar_egypt_image.html";
                break;

            case "task8":
                diagram = "file:///android_asset/task1/bar_music_image.html";
                break;
                
            case "task9":
                diagram = "file:///android_asset/task1/processes_industrial_image.html";
                break;

            case "task10":
                diagram = "file:///android_asset/task1/processes_natural_image.html";
                break;

            case "task11":
                diagram = "file:///android_asset/task1/map_village_image.html";
                break;

            case "task12":
                diagram = "file:///android_asset/task1/map_island_image.html";
                break;

            case "task13":
                diagram = "file:///android_asset/task1/floorplan_museum_image.html";
                break;

        }
        webViewImage.loadUrl(diagram);
        // An alpha of 1 out of 255 makes the WebView's white background almost fully transparent,
        // so whatever lies behind it shows through.
        webViewImage.setBackgroundColor(Color.argb(1, 255, 255, 255));

        // The WebView is handed over only after loadUrl, so the host receives a view that is
        // already loading the diagram. The lesson string is left empty for this screen.
        passData(webViewImage, "");

        return v;
    }

    // pass data back to the host activity
    @Override
    public void onAttach(Context context) {
        // The host context is stored here because onAttach comes before onCreateView in the
        // fragment lifecycle.
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        dataPasser = (WebViewFragment.OnDataPass) context;
    }

    public interface OnDataPass{
        void onDataPass(WebView data, String lesson);
    }

    /**
     * Forwards both values unchanged to the host that was stored in onAttach.
     */
    public void passData(WebView webViewData, String lessonInfo) {
        Log.d(TAG, "passData" + lessonInfo);
        dataPasser.onDataPass(webViewData, lessonInfo);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set in onResume so it is put back each time this fragment returns to the
        // front.
        getActivity().setTitle(getString(R.string.t1_zoom));

    }
}
