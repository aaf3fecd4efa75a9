/*
 * Builds the progress overview screen. It shows five percentage bars read from the MainScores
 * preferences. Its buttons either open MainAWLActivity, plain or with an extra for collocations,
 * or replace the container with the tasks, online lessons or band descriptor fragments. When
 * MainActivity's counter is a nonzero multiple of RUNEVERY, it may also show a feedback panel; its
 * buttons step through a small state machine held in feedbackStage and record the outcome in the
 * Settings preferences. updateUI recomputes every bar at the end of onCreateView and again in
 * onResume, so scores changed on other screens appear when the user comes back. It reads the view
 * field v, so it must not run before onCreateView has inflated it.
 */
package org.dalrera.writingtask1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.writingtask1.AWL.AWLShowTimesAndScores;
import org.dalrera.writingtask1.AWL.DrawProgressBars;
import org.dalrera.writingtask1.AWL.MainAWLActivity;

public class AllScoresFragment extends Fragment {

    View v;
    Boolean gameMode;
    protected Activity mActivity;
    int totalScore;
    Boolean databaseAccessed;
    /**
     * Period of the feedback prompt: the panel can appear only when the counter is a nonzero
     * multiple of this value, e.g. 15 or 30 but not 0 or 16.
     */
    final int RUNEVERY = 15;
    private static final String TAG = "AllScoresFragment";
    /**
     * Tags passed to fragment transactions, so the FragmentManager can later find the added
     * fragment by tag.
     */
    private static final String AWL_TAG = "AWLFragment";
    private static final String COLL_FRAGMENT_TAG = "CollocationsFragment";
    private static final String VOCAB_FRAGMENT_TAG = "VocabFragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksFragment";
    private static final String ONLINE_LESSONS_FRAGMENT_TAG = "OnlineLessonsFragment";
    private static final String BD_FRAGMENT_TAG = "BDFragment";
    private static final String PROGRESS_FRAGMENT_TAG = "ProgressFragment";
    private static final String ESSAY_FRAGMENT_TAG = "EssayFragment";
    SharedPreferences vocabularyPreferences;
    SharedPreferences settings;
    RelativeLayout relativeLayoutFeedBack;
    /**
     * Step of the feedback dialogue. 0 is the first question. 1 follows a positive answer, and its
     * positive button opens the app's market page. 2 follows a negative answer, and its positive
     * button starts an email. The button listeners read this value and advance it.
     */
    int feedbackStage;
    int scoreToday;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "Inflate layout");
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_all_scores, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        TextView tAWLInstructions = v.findViewById(R.id.textViewAWLInstructions);

        //Show the feedback layout if feedback is enabled and the user hasn't refused it
        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The cast assumes this fragment is hosted by MainActivity; its counter, together with the
        // two Settings flags, decides whether the panel shows.
        int counter = ((MainActivity) getActivity()).counter;
        boolean showFeedback = settings.getBoolean("showFeedback", false);
        boolean neverShowFeedback = settings.getBoolean("neverShowFeedback", false);

        //Show feedback layout every RUNEVERY-th time
        if (counter != 0 && counter % RUNEVERY == 0 && showFeedback && !neverShowFeedback) {
            feedbackStage = 0;

            // relativeLayoutFeedBack is assigned only in this branch; removeFeedBack relies on it
            // and is called only from the listeners registered below.
            relativeLayoutFeedBack = v.findViewById(R.id.relativeLayoutFeedback);
            relativeLayoutFeedBack.setVisibility(View.VISIBLE);
            Log.d(TAG, "FeedbackLayoutShown");

            final TextView textViewFeedback = v.findViewById(R.id.textViewFeedback);
            final Button buttonFeedbackPositive = v.findViewById(R.id.buttonFeedbackPositive);
            final Button buttonFeedbackNegative = v.findViewById(R.id.buttonFeedbackNegative);
            final Button buttonFeedbackRemind = v.findViewById(R.id.buttonFeedbackRemind);

            buttonFeedbackPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A positive answer to the first question swaps the text and both button
                    // labels for the second prompt and reveals the remind button; the same panel
                    // is reused and no view is added.
                    if (feedbackStage == 0) {
                        Log.d(TAG, "Positive feedback clicked Stage 0");

                        textViewFeedback.setText(R.string.Feedback2Text);
                        buttonFeedbackRemind.setVisibility(View.VISIBLE);

                        buttonFeedbackNegative.setText(R.string.Feedback2Negative);
                        buttonFeedbackPositive.setText(R.string.Feedback2Positive);

                        feedbackStage = 1;

                    } else if (feedbackStage == 1) {
                        Log.d(TAG, "Positive feedback clicked Stage 1");
                        // Builds a market URI for this package and starts it only if some activity
                        // can handle it, since startActivity would throw ActivityNotFoundException
                        // otherwise. Either way, the panel is then closed and never offered again.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        if (getActivity().getPackageManager().queryIntentActivities(myAppLinkToMarket, 0).size() > 0) {
                            startActivity(myAppLinkToMarket);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                        }

                        removeFeedBack();
                        neverShowFeedBack();

                    } else {
                        Log.d(TAG, "Positive feedback clicked Stage 2");
                        // ACTION_SENDTO with a mailto: URI limits the choice to email apps; the
                        // recipient and subject come from string resources.
                        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Email)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailFeedback));

                        // resolveActivity returns null when no mail app exists; then nothing
                        // opens, but the panel is still closed and disabled.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }

                        removeFeedBack();
                        neverShowFeedBack();
                    }
                }
            });

            buttonFeedbackNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A negative first answer moves to stage 2, where the positive button sends
                    // email. Any negative press at stage 1 or 2 closes the panel and sets
                    // neverShowFeedback.
                    if (feedbackStage == 0) {
                        Log.d(TAG, "Negative feedback clicked Stage 0");

                        textViewFeedback.setText(R.string.Feedback3Text);
                        buttonFeedbackRemind.setVisibility(View.VISIBLE);

                        buttonFeedbackNegative.setText(R.string.Feedback3Negative);
                        buttonFeedbackPositive.setText(R.string.Feedback3Positive);

                        feedbackStage = 2;

                    } else {
                        Log.d(TAG, "Negative feedback clicked Other Stages");
                        removeFeedBack();
                        neverShowFeedBack();
                    }
                }
            });

            buttonFeedbackRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remind only hides the panel and clears showFeedback. neverShowFeedback stays
                    // false, so the panel can return once showFeedback is set true again and the
                    // counter reaches a later multiple.
                    removeFeedBack();
                }
            });  //Remove layout
        }

        //Mark the first run as done
        boolean firstLoad = settings.getBoolean("firstLoad", true);
        // Writes only on the first run, replacing firstLoad's default of true so later reads see
        // false.
        if (firstLoad) {
            settings.edit().putBoolean("firstLoad", false).apply();
        }

        LinearLayout buttonAWL = v.findViewById(R.id.buttonAWL);
        buttonAWL.setOnClickListener(view -> {
            Intent AWLIntent = new Intent(getActivity(), MainAWLActivity.class);
            startActivity(AWLIntent);
        });

        LinearLayout buttonColl = v.findViewById(R.id.buttonColl);
        buttonColl.setOnClickListener(view -> {
            // Differs from the AWL button only by the EXTRA string openCollFragment passed to
            // MainAWLActivity.
            Intent CollIntent = new Intent(getActivity(), MainAWLActivity.class);
            CollIntent.putExtra("EXTRA", "openCollFragment");
            startActivity(CollIntent);
        });

        LinearLayout buttonWT1Tasks = v.findViewById(R.id.buttonWT1Tasks);
        buttonWT1Tasks.setOnClickListener(view -> {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            TasksFragment tasksFragment = new TasksFragment();
            // Replaces whatever is in containerView with a new fragment and adds the transaction
            // to the back stack, so Back restores this screen. The four animations are enter,
            // exit, pop-enter and pop-exit; the next two buttons repeat this pattern.
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, tasksFragment, TASKS_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        });

        LinearLayout buttonWT1OnlineLessons = v.findViewById(R.id.buttonWT1OnlineLessons);
        buttonWT1OnlineLessons.setOnClickListener(view -> {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            OnlineLessonsFragment onlineLessonsFragment = new OnlineLessonsFragment();
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, onlineLessonsFragment, ONLINE_LESSONS_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        });

        LinearLayout buttonWT1BD = v.findViewById(R.id.buttonWT1BD);
        buttonWT1BD.setOnClickListener(view -> {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            BandDescriptorsFragment bdFragment = new BandDescriptorsFragment();
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, bdFragment, BD_FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        });

        // Fills the bars before the view is returned; onResume runs updateUI again each time the
        // screen comes back.
        updateUI();
        return v;

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Hides the panel and clears showFeedback, which the display test in onCreateView also
     * requires. The panel therefore stays hidden on later launches until that flag is set again.
     * apply writes asynchronously.
     */
    private void removeFeedBack() {
        Log.d(TAG, "removeFeedBack");
        relativeLayoutFeedBack.setVisibility(View.GONE);

        SharedPreferences.Editor sharedPref = settings.edit();
        sharedPref.putBoolean("showFeedback", false);
        sharedPref.apply();
    }

    /**
     * Sets the permanent opt-out flag; nothing in this class resets it.
     */
    private void neverShowFeedBack() {
        Log.d(TAG, "neverShowFeedBack");
        SharedPreferences.Editor sharedPref = settings.edit();
        sharedPref.putBoolean("neverShowFeedback", true);
        sharedPref.apply();
    }

    public void updateUI() {
        Log.d(TAG, "updateUI");

        // One drawing helper is reused for all five bars, and progressBar is reassigned before
        // each call.
        DrawProgressBars pbFun = new DrawProgressBars();
        ProgressBar progressBar;

        // Show percentages of total readiness in AWL. Get it from AWLShowTimesAndScores, add % at the end of total percentage
        int percentageAWL = new AWLShowTimesAndScores().showTotalPercentage(getActivity());
        String percentageAWLText = Integer.toString(percentageAWL) + "%";
        String percentageTotalText = percentageAWLText + " " + getString(R.string.ProgressTotalPerc);

        TextView textViewAWLTotalPercText = v.findViewById(R.id.textViewAWLTotalPercText);
        textViewAWLTotalPercText.setText(percentageTotalText);

        progressBar = v.findViewById(R.id.progressBarAWLTotal);
        pbFun.drawProgressBars(getActivity(), percentageAWLText, progressBar, percentageAWL);

        //Get Collocations Percentage
        SharedPreferences MainScoresPref = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int collocationScore = MainScoresPref.getInt("coll_score", 0);
        // Integer division truncates: a coll_score of 4 gives 400 / 9 = 44%. A missing score
        // defaults to 0 and gives 0%, and a score above 9 gives more than 100.
        int percentageColl = collocationScore * 100 / 9;

        String percentageCollText = percentageColl + "%";

        TextView textViewCollTotalPercText = v.findViewById(R.id.textViewCollTotalPercText);
        textViewCollTotalPercText.setText(percentageCollText);

        progressBar = v.findViewById(R.id.progressBarCollTotal);
        pbFun.drawProgressBars(getActivity(), percentageCollText, progressBar, percentageColl);

        //Get Task1 Percentage
        final int taskNumberTotal = MainActivity.NUMBER_OF_TASKS;
        // Opens the same MainScores file again under another name.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int taskTasksScore = sharedPref.getInt("tasks_score", 0);
        // The divisor comes from MainActivity and must not be zero, or this throws
        // ArithmeticException. For example, tasks_score 3 with a total of 10 would give 30%.
        int percentageTask1Total = taskTasksScore * 100 / taskNumberTotal;

        String percentageTask1TotalText = percentageTask1Total + "%";

        TextView textViewWT1TasksTotalPercText = v.findViewById(R.id.textViewWT1TasksTotalPercText);
        textViewWT1TasksTotalPercText.setText(percentageTask1TotalText);

        progressBar = v.findViewById(R.id.progressBarWT1TasksTotal);
        pbFun.drawProgressBars(getActivity(), percentageTask1TotalText, progressBar, percentageTask1Total);

        //Get Online Lessons Percentage
        final int lessonTotal = MainActivity.NUMBER_OF_LESSONS;
        int onlineLessonsScore = sharedPref.getInt("lessons_score", 0);
        // Same formula with the lesson total from MainActivity; lessons_score defaults to 0 when
        // absent.
        int percentageTasksLessons = onlineLessonsScore * 100 / lessonTotal;

        String percentageLessonsText = percentageTasksLessons + "%";

        TextView textViewWT1OnlineLessonsTotalPercText = v.findViewById(R.id.textViewWT1OnlineLessonsTotalPercText);
        textViewWT1OnlineLessonsTotalPercText.setText(percentageLessonsText);

        progressBar = v.findViewById(R.id.progressBarWT1OnlineLessonsTotal);
        pbFun.drawProgressBars(getActivity(), percentageLessonsText, progressBar, percentageTasksLessons);

        //Get BD Percentage
        final int BDTotal = 40;
        int bdScore = sharedPref.getInt("bd_score", 0);
        // The total here is fixed at 40: a bd_score of 15 gives 1500 / 40 = 37%.
        int percentageBD = bdScore * 100 / BDTotal;

        String percentageBDText = percentageBD + "%";

        TextView textViewWT1BDTotalPercText = v.findViewById(R.id.textViewWT1BDTotalPercText);
        textViewWT1BDTotalPercText.setText(percentageBDText);

        progressBar = v.findViewById(R.id.progressBarWT1BDTotal);
        pbFun.drawProgressBars(getActivity(), percentageBDText, progressBar, percentageBD);
    }

    /**
     * Looks up the key formed by the lesson name plus Complete, e.g. Intro gives IntroComplete; it
     * returns false when the key is absent.
     */
    private Boolean lessonComplete(String lessonName) {
        return vocabularyPreferences.getBoolean(lessonName + "Complete", false);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Refreshes the bars whenever the screen returns to the front, for example after Back from
        // a pushed fragment or on return from MainAWLActivity, then sets the title.
        updateUI();
        getActivity().setTitle(getString(R.string.all_scores));
    }
}
