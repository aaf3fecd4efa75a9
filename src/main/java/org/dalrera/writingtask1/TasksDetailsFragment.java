/*
 * Shows one writing task, chosen by the "task" string in the fragment arguments. It shows a
 * header, a task page and a diagram page, each loaded from bundled HTML assets into WebViews, plus
 * two panels that open and close to show a model report and notes. onCreateView does all the
 * wiring, and the task key picks asset paths in three parallel switches (page content, report
 * button, notes button), so a new task needs a case in each. Completion is saved in
 * SharedPreferences, and the first completion of each task raises a shared score. onAttach must
 * run before onCreateView, because passData calls the host that onAttach stores.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TasksDetailsFragment extends Fragment {
    /**
     * Tag for the log messages written by onAttach and passData.
     */
    private static final String TAG = "WebViewTaskDFragment";

    /**
     * Root view inflated in onCreateView and returned to the fragment manager; the click
     * listeners' own parameter named v hides this field inside them.
     */
    View v;
    Context mContext;

    ProgressBar progressBarLesson;
    Animation fadeIn, fadeOut;
    FrameLayout frameLayoutEssay, frameLayoutNotes;
    Button buttonTaskAnswer, buttonTaskNotes;
    /**
     * Task key such as "task3", read from the arguments; it selects every asset path and is passed
     * on to TasksImageFragment.
     */
    String task;

    private WebView webViewTask, webViewEssay, webViewNotes;
    WebView webViewDiagram;

    /**
     * Values passed to WebSettings.setDefaultFontSize by the three size buttons.
     */
    int SMALL_FONT = 14, MEDIUM_FONT = 16, LARGE_FONT = 20;
    /**
     * Kept as fields so each size button can change all three text WebViews at once.
     */
    WebSettings taskSettings, essaySettings, notesSettings;
    /**
     * Track whether the report and notes panels are shown; both start false, so the first tap on
     * either button shows its panel.
     */
    boolean essayOpen = false, notesOpen = false;
    /**
     * Host callback, cast in onAttach; its type is the OnDataPass interface declared in
     * WebViewFragment, not the one declared in this class.
     */
    WebViewFragment.OnDataPass dataPasser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.wt1_fragment_tasks_details, container, false);
        mContext = getActivity();

        webViewDiagram = v.findViewById(R.id.webViewDiagram);
        webViewTask = v.findViewById(R.id.webViewTask);
        webViewEssay = v.findViewById(R.id.webViewEssay);
        webViewNotes = v.findViewById(R.id.webViewNotes);
        // Task, report and notes views allow pinch zoom but hide the on-screen zoom buttons.
        essaySettings = webViewEssay.getSettings();
        essaySettings.setSupportZoom(true);
        essaySettings.setBuiltInZoomControls(true);
        essaySettings.setDisplayZoomControls(false);
        taskSettings = webViewTask.getSettings();
        taskSettings.setSupportZoom(true);
        taskSettings.setBuiltInZoomControls(true);
        taskSettings.setDisplayZoomControls(false);
        notesSettings = webViewNotes.getSettings();
        notesSettings.setSupportZoom(true);
        notesSettings.setBuiltInZoomControls(true);
        notesSettings.setDisplayZoomControls(false);
        // The diagram view gets overview mode so its page starts zoomed out to fit the view width;
        // it is left out of the font size buttons below.
        webViewDiagram.getSettings().setLoadWithOverviewMode(true);
        webViewDiagram.getSettings().setSupportZoom(true);

        Button buttonSmall = v.findViewById(R.id.buttonSmallText);
        buttonSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three size buttons set the same size on the report, task and notes views
                // together, so the three text views always share one default font size.
                essaySettings.setDefaultFontSize(SMALL_FONT);
                taskSettings.setDefaultFontSize(SMALL_FONT);
                notesSettings.setDefaultFontSize(SMALL_FONT);
            }
        });
        Button buttonMedium = v.findViewById(R.id.buttonMediumText);
        buttonMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essaySettings.setDefaultFontSize(MEDIUM_FONT);
                taskSettings.setDefaultFontSize(MEDIUM_FONT);
                notesSettings.setDefaultFontSize(MEDIUM_FONT);
            }
        });
        Button buttonLarge = v.findViewById(R.id.buttonLargeText);
        buttonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                essaySettings.setDefaultFontSize(LARGE_FONT);
                taskSettings.setDefaultFontSize(LARGE_FONT);
                notesSettings.setDefaultFontSize(LARGE_FONT);
            }
        });
        // The arguments must hold a "task" string; with no bundle this call throws
        // NullPointerException, and a null task would also throw later when the switches run on
        // it.
        Bundle bundle = this.getArguments();
        task = bundle.getString("task");
        TextView textViewPartHeader = v.findViewById(R.id.textViewTaskDetailsHeader);
        Button buttonTaskComplete = v.findViewById(R.id.buttonTaskComplete);
        buttonTaskComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first completion raises the score: with tasks_score at 4, the first tap
                // on task3 saves task3Complete as true and stores 5, and later taps keep 5. Either
                // way the screen then closes.
                if (!lessonComplete(task)) {
                    saveLessonCompletionState(task, true);
                    SharedPreferences scoresPref = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
                    int score = scoresPref.getInt("tasks_score",0)+1;
                    scoresPref.edit().putInt("tasks_score", score).apply();
                }
                // Delegates to the activity's back handling, which returns to the screen this
                // fragment was opened from.
                getActivity().onBackPressed();
            }
        });

        // Set by the task switch further down; a key outside task1 to task13 leaves both at these
        // initial values when they are loaded.
        String taskAddress ="";
        String diagramAddress = "";

        frameLayoutEssay = v.findViewById(R.id.frameLayoutEssay);
        frameLayoutNotes = v.findViewById(R.id.frameLayoutNotes);
        buttonTaskAnswer = v.findViewById(R.id.buttonTaskAnswer);
        buttonTaskNotes = v.findViewById(R.id.buttonTaskNotes);
        Button buttonTaskView = v.findViewById(R.id.buttonTaskView);
        // Opens TasksImageFragment for the same task in place of this fragment in containerView.
        // The first two animations play going forward and the last two when popping back.
        // addToBackStack lets Back return here.
        buttonTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("task", task);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksImageFragment imageFragment = new TasksImageFragment();
                imageFragment.setArguments(bundle);
                fm.beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, imageFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        // Each tap loads the report asset and then toggles the panel, so closing the panel also
        // reloads the page. A key with no case does nothing, and the panel stays as it is.
        buttonTaskAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (task) {
                    case "task1":
                        webViewEssay.loadUrl("file:///android_asset/task1/table_spending_report.html");
                        openCloseEssay();
                        break;
                    case "task2":
                        webViewEssay.loadUrl("file:///android_asset/task1/table_tourists_report.html");
                        openCloseEssay();
                        break;
                    case "task3":
                        webViewEssay.loadUrl("file:///android_asset/task1/line_profits_report.html");
                        openCloseEssay();
                        break;
                    case "task4":
                        webViewEssay.loadUrl("file:///android_asset/task1/line_population_report.html");
                        openCloseEssay();
                        break;
                    case "task5":
                        webViewEssay.loadUrl("file:///android_asset/task1/pie_spending_report.html");
                        openCloseEssay();
                        break;
                    case "task6":
                        webViewEssay.loadUrl("file:///android_asset/task1/pie_attractions_report.html");
                        openCloseEssay();
                        break;
                    case "task7":
                        webViewEssay.loadUrl("file:///android_asset/task1/bar_egypt_report.html");
                        openCloseEssay();
                        break;
                    case "task8":
                        webViewEssay.loadUrl("file:///android_asset/task1/bar_music_report.html");
                        openCloseEssay();
                        break;
                    case "task9":
                        webViewEssay.loadUrl("file:///android_asset/task1/processes_industrial_report.html");
                        openCloseEssay();
                        break;
                    case "task10":
                        webViewEssay.loadUrl("file:///android_asset/task1/processes_natural_report.html");
                        openCloseEssay();
                        break;
                    case "task11":
                        webViewEssay.loadUrl("file:///android_asset/task1/map_village_report.html");
                        openCloseEssay();
                        break;
                    case "task12":
                        webViewEssay.loadUrl("file:///android_asset/task1/map_island_report.html");
                        openCloseEssay();
                        break;
                    case "task13":
                        webViewEssay.loadUrl("file:///android_asset/task1/floorplan_museum_report.html");
                        openCloseEssay();
                        break;
                }
            }
        });
        // Same pattern as the report button, using the _notes asset and the notes panel. A key
        // with no case leaves the panel unchanged.
        buttonTaskNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (task) {
                    case "task1":
                        webViewNotes.loadUrl("file:///android_asset/task1/table_spending_notes.html");
                        openCloseNotes();
                        break;
                    case "task2":
                        webViewNotes.loadUrl("file:///android_asset/task1/table_tourists_notes.html");
                        openCloseNotes();
                        break;
                    case "task3":
                        webViewNotes.loadUrl("file:///android_asset/task1/line_profits_notes.html");
                        openCloseNotes();
                        break;
                    case "task4":
                        webViewNotes.loadUrl("file:///android_asset/task1/line_population_notes.html");
                        openCloseNotes();
                        break;
                    case "task5":
                        webViewNotes.loadUrl("file:///android_asset/task1/pie_spending_notes.html");
                        openCloseNotes();
                        break;
                    case "task6":
                        webViewNotes.loadUrl("file:///android_asset/task1/pie_attractions_notes.html");
                        openCloseNotes();
                        break;
                    case "task7":
                        webViewNotes.loadUrl("file:///android_asset/task1/bar_egypt_notes.html");
                        openCloseNotes();
                        break;
                    case "task8":
                        webViewNotes.loadUrl("file:///android_asset/task1/bar_music_notes.html");
                        openCloseNotes();
                        break;
                    case "task9":
                        webViewNotes.loadUrl("file:///android_asset/task1/processes_industrial_notes.html");
                        openCloseNotes();
                        break;
                    case "task10":
                        webViewNotes.loadUrl("file:///android_asset/task1/processes_natural_notes.html");
                        openCloseNotes();
                        break;
                    case "task11":
                        webViewNotes.loadUrl("file:///android_asset/task1/map_village_notes.html");
                        openCloseNotes();
                        break;
                    case "task12":
                        webViewNotes.loadUrl("file:///android_asset/task1/map_island_notes.html");
                        openCloseNotes();
                        break;
                    case "task13":
                        webViewNotes.loadUrl("file:///android_asset/task1/floorplan_museum_notes.html");
                        openCloseNotes();
                        break;
                }
            }
        });

        // Assets share a prefix per task (for example line_profits): _task and _image are loaded
        // here, and _report and _notes by the buttons above. Each case also sets the header from
        // its own string resource.
        switch (task) {
            case "task1":
                textViewPartHeader.setText(getString(R.string.t1_t5));
                taskAddress = "file:///android_asset/task1/table_spending_task.html";
                diagramAddress = "file:///android_asset/task1/table_spending_image.html";
                break;
            case "task2":
                textViewPartHeader.setText(getString(R.string.t1_t6));
                taskAddress = "file:///android_asset/task1/table_tourists_task.html";
                diagramAddress = "file:///android_asset/task1/table_tourists_image.html";
                break;
            case "task3":
                textViewPartHeader.setText(getString(R.string.t1_l5));
                taskAddress = "file:///android_asset/task1/line_profits_task.html";
                diagramAddress = "file:///android_asset/task1/line_profits_image.html";
                break;
            case "task4":
                textViewPartHeader.setText(getString(R.string.t1_l_extra));
                taskAddress = "file:///android_asset/task1/line_population_task.html";
                diagramAddress = "file:///android_asset/task1/line_population_image.html";
                break;
            case "task5":
                textViewPartHeader.setText(getString(R.string.t1_p1));
                taskAddress = "file:///android_asset/task1/pie_spending_task.html";
                diagramAddress = "file:///android_asset/task1/pie_spending_image.html";
                break;
            case "task6":
                textViewPartHeader.setText(getString(R.string.t1_p2));
                taskAddress = "file:///android_asset/task1/pie_attractions_task.html";
                diagramAddress = "file:///android_asset/task1/pie_attractions_image.html";
                break;
            case "task7":
                textViewPartHeader.setText(getString(R.string.t1_b1));
                taskAddress = "file:///android_asset/task1/bar_egypt_task.html";
                diagramAddress = "file:///android_asset/task1/bar_egypt_image.html";
                break;
            case "task8":
                textViewPartHeader.setText(getString(R.string.t1_b2));
                taskAddress = "file:///android_asset/task1/bar_music_task.html";
                diagramAddress = "file:///android_asset/task1/bar_music_image.html";
                break;
            case "task9":
                textViewPartHeader.setText(getString(R.string.t1_pr2));
                taskAddress = "file:///android_asset/task1/processes_industrial_task.html";
                diagramAddress = "file:///android_asset/task1/processes_industrial_image.html";
                break;
            case "task10":
                textViewPartHeader.setText(getString(R.string.t1_pr4));
                taskAddress = "file:///android_asset/task1/processes_natural_task.html";
                diagramAddress = "file:///android_asset/task1/processes_natural_image.html";
                break;
            case "task11":
                textViewPartHeader.setText(getString(R.string.t1_m4));
                taskAddress = "file:///android_asset/task1/map_village_task.html";
                diagramAddress = "file:///android_asset/task1/map_village_image.html";
                break;
            case "task12":
                textViewPartHeader.setText(getString(R.string.t1_m5));
                taskAddress = "file:///android_asset/task1/map_island_task.html";
                diagramAddress = "file:///android_asset/task1/map_island_image.html";
                break;
            case "task13":
                textViewPartHeader.setText(getString(R.string.t1_m6));
                taskAddress = "file:///android_asset/task1/floorplan_museum_task.html";
                diagramAddress = "file:///android_asset/task1/floorplan_museum_image.html";
                break;

        }
        webViewTask.loadUrl(taskAddress);
        webViewDiagram.loadUrl(diagramAddress);
        // Alpha 1 out of 255 gives an almost fully transparent white, so the layout behind each
        // WebView shows through.
        webViewDiagram.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webViewTask.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webViewEssay.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webViewNotes.setBackgroundColor(Color.argb(1, 255, 255, 255));
        // Hands the task WebView to the host with an empty title through dataPasser, which
        // onAttach must already have set.
        passData(webViewTask, "");

        return v;
    }

    /**
     * Reads the flag stored under the key plus "Complete", for example "task3Complete"; a task
     * never marked complete reads as false. The parameter receives the task key despite its name.
     */
    private Boolean lessonComplete(String vocabLesson) {
        SharedPreferences pref = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);
        return pref.getBoolean(vocabLesson + "Complete", false);
    }

    /**
     * Writes the same key that lessonComplete reads; apply commits in memory at once and writes to
     * disk in the background.
     */
    private void saveLessonCompletionState(String vocabLesson, Boolean complete) {
        SharedPreferences pref = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);
        pref.edit().putBoolean(vocabLesson + "Complete", complete).apply();
    }
    /**
     * Toggles the report panel between GONE and VISIBLE, switches the button label to match, and
     * flips essayOpen, which must stay in step with the panel's visibility.
     */
    private void openCloseEssay() {
        if (essayOpen) {
            frameLayoutEssay.setVisibility(View.GONE);
            essayOpen = false;
            buttonTaskAnswer.setText(R.string.t1_tasks_report);
        } else {
            frameLayoutEssay.setVisibility(View.VISIBLE);
            essayOpen = true;
            buttonTaskAnswer.setText(R.string.t1_tasks_report_close);
        }
    }
    /**
     * Same toggle for the notes panel, its button label and notesOpen.
     */
    private void openCloseNotes() {
        if (notesOpen) {
            frameLayoutNotes.setVisibility(View.GONE);
            notesOpen = false;
            buttonTaskNotes.setText(R.string.t1_tasks_notes);
        } else {
            frameLayoutNotes.setVisibility(View.VISIBLE);
            notesOpen = true;
            buttonTaskNotes.setText(R.string.t1_tasks_notes_close);
        }
    }
    /**
     * Stores the host activity as the data callback; a host that does not implement
     * WebViewFragment.OnDataPass makes the cast throw ClassCastException when the fragment
     * attaches.
     */
    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);

            dataPasser = (WebViewFragment.OnDataPass) context;

    }
    /**
     * Callback shape taking a WebView and a title; dataPasser is typed with WebViewFragment's
     * interface instead, so hosts of this fragment must implement that one.
     */
    public interface OnDataPass{
        void onDataPass(WebView webView, String title);
    }
    /**
     * Forwards the view and title to the host; this works only while attached, since dataPasser is
     * set in onAttach.
     */
    public void passData(WebView data, String title){
        Log.d(TAG, "passData"+ title);
        dataPasser.onDataPass(data, title);
    }
    /**
     * Resets the activity title on every resume, including when returning from TasksImageFragment
     * through the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.t1_tasks));
    }
}
