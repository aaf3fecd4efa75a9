/*
 * Shows one word-list set as groups A to E, each with its best score and total time, plus an
 * overall percentage for the set, and opens an options screen for the group the user taps. The set
 * number comes from the fragment arguments, and the GameMode setting decides whether groups B to E
 * are gated behind the set's average percentage. onCreateView only wires the buttons. onResume
 * calls updateScores, which fills in the scores, refreshes totalPercentage through
 * showPercentageScore and then repaints the lock state, so the click gates and the lock visuals
 * both use the value from the latest resume.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.dalrera.writingtask1.R;

public class AcademicWordListGroupFragment extends Fragment {

    /**
     * Set number from the fragment arguments, used for the title, every score lookup and the
     * arguments passed to the options screen.
     */
    int set;
    /**
     * Letter of the last tapped group, written just before loadOptionsFragment is called.
     */
    String group;
    private final static String TAG = "AWLGroupFragment";
    View v;


    /**
     * Minimum set average, in percent, that opens group B in game mode; C, D and E follow with 26,
     * 40 and 50. updateScores also writes these numbers as literal text, so a change here must be
     * made there too.
     */
    final int GROUP_B_PROGRESS = 12;
    final int GROUP_C_PROGRESS = 26;
    final int GROUP_D_PROGRESS = 40;
    final int GROUP_E_PROGRESS = 50;
    private SharedPreferences settings;
    /**
     * Read only in onCreateView, so a change to the setting shows only when the view is created
     * again.
     */
    private Boolean gameMode;
    /**
     * Average of the set's group percentages, written by showPercentageScore during onResume. It
     * stays 0 until the first resume, so in game mode groups B to E ignore taps until then.
     */
    int totalPercentage;
    RelativeLayout buttonAWLGroupD;
    RelativeLayout buttonAWLGroupE;
    List<String> setWords;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Inflate Layout");
        v = inflater.inflate(R.layout.fragment_academic_word_list_group, container, false);

        // getInt falls back to 0 when no "set" key was passed, but the arguments Bundle itself
        // must have been supplied by the caller.
        set = getArguments().getInt("set");

        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // With no stored value the default is true, so progress locks are on unless game mode was
        // switched off.
        gameMode = settings.getBoolean("GameMode", true);

        TextView tv2 = v.findViewById(R.id.textViewAWLGroupSelectInstructions);
        // Set 10 gets its own instructions, and updateScores also hides groups D and E for it.
        if (set == 10) {
            tv2.setText(R.string.AWLGroupInstructionsSet10);
        } else {
            tv2.setText(R.string.AWLGroupInstructions);
        }

        Button button7 = v.findViewById(R.id.buttonAWLAllWordsInSet);
        // Opens the activity's popup for all words in the set. The cast means this fragment only
        // works inside MainAWLActivity.
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLAllWordsInSet clicked");
                ((MainAWLActivity) getActivity()).prepareSetPopup(set, "", null);
            }
        });

        // Group A has no threshold check, so a tap goes straight to the options screen.
        RelativeLayout button8 = v.findViewById(R.id.buttonAWLGroupA);
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLGroupA clicked");
                group = "A";
                loadOptionsFragment(set, group);
            }
        });

        RelativeLayout button9 = v.findViewById(R.id.buttonAWLGroupB);
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With game mode off the group opens at once. Otherwise the tap is silently
                // ignored until the average reaches the threshold: 11% leaves B closed and 12%
                // opens it.
                if (!gameMode || totalPercentage >= GROUP_B_PROGRESS) {
                Log.d(TAG, "buttonAWLGroupB clicked");
                group = "B";
                loadOptionsFragment(set, group); }
            }
        });

        RelativeLayout button10 = v.findViewById(R.id.buttonAWLGroupC);
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalPercentage >= GROUP_C_PROGRESS) {
                Log.d(TAG, "buttonAWLGroupC clicked");
                group = "C";
                loadOptionsFragment(set, group); }
            }
        });

        // Stored in fields rather than locals because updateScores hides them when set is 10.
        buttonAWLGroupD = v.findViewById(R.id.buttonAWLGroupD);
        buttonAWLGroupD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalPercentage >= GROUP_D_PROGRESS) {
                Log.d(TAG, "buttonAWLGroupD clicked");
                group = "D";
                loadOptionsFragment(set, group); }
            }
        });

        buttonAWLGroupE = v.findViewById(R.id.buttonAWLGroupE);
        buttonAWLGroupE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalPercentage >= GROUP_E_PROGRESS) {
                Log.d(TAG, "buttonAWLGroupE clicked");
                group = "E";
                loadOptionsFragment(set, group); }
            }
        });

        return v;
    }



    /**
     * Recomputes totalPercentage and draws it on the given bar with a label such as "45%". Writing
     * the field is a side effect that the game-mode lock checks depend on.
     */
    private void showPercentageScore (int set, ProgressBar progressBar){
        Log.d(TAG, "showScores" + set);

        AWLShowTimesAndScores scores = new AWLShowTimesAndScores();
        totalPercentage = scores.showAverageOfTotalPercentages(getActivity(), set);
        String totalPercentageString = totalPercentage + "%";
        DrawProgressBars bars = new DrawProgressBars();
        bars.drawProgressBars(getActivity(), totalPercentageString, progressBar, totalPercentage);
    }



    /**
     * Replaces this fragment in containerView with the options fragment, passing set and group.
     * Because the transaction is on the back stack, Back returns here and onResume runs again,
     * which refreshes the scores.
     */
    private void loadOptionsFragment(int set, String group){
        Log.d(TAG, "loadOptionsFragment" + set);
        Bundle bundle = new Bundle();
        bundle.putInt("set", set);
        bundle.putString("group", group);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        AcademicWordListOptionsFragment fragment = new AcademicWordListOptionsFragment();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Builds a listener that, on each back-stack change, finds the fragment now in containerView
     * and calls its onResume directly so that it redraws.
     */
    private FragmentManager.OnBackStackChangedListener getListener()
    {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
        {
            public void onBackStackChanged()
            {
                FragmentManager manager = getActivity().getSupportFragmentManager();

                if (manager != null)
                {
                    Fragment currentFragment = manager.findFragmentById(R.id.containerView);
                    currentFragment.onResume();
                }
            }
        };

        return result;
    }


    /**
     * Refreshes everything that depends on stored results: per-group scores and times, the set
     * heading, the set 10 layout, the overall bar and, in game mode, the lock state. The lock step
     * must come last because it overwrites some of the same text views.
     */
    private void updateScores(){
        Log.d(TAG, "updateScores" + set);

        TextView textViewGroupATime = v.findViewById(R.id.textViewAWLGroupATime);
        TextView textViewGroupBTime = v.findViewById(R.id.textViewAWLGroupBTime);
        TextView textViewGroupCTime = v.findViewById(R.id.textViewAWLGroupCTime);
        TextView textViewGroupDTime = v.findViewById(R.id.textViewAWLGroupDTime);
        TextView textViewGroupETime = v.findViewById(R.id.textViewAWLGroupETime);
        TextView textViewGroupACompletion = v.findViewById(R.id.textViewAWLGroupACompletion);
        TextView textViewGroupBCompletion = v.findViewById(R.id.textViewAWLGroupBCompletion);
        TextView textViewGroupCCompletion = v.findViewById(R.id.textViewAWLGroupCCompletion);
        TextView textViewGroupDCompletion = v.findViewById(R.id.textViewAWLGroupDCompletion);
        TextView textViewGroupECompletion = v.findViewById(R.id.textViewAWLGroupECompletion);

        ProgressBar progressBarGroupATotal = v.findViewById(R.id.progressBarAWLGroupATotal);
        ProgressBar progressBarGroupBTotal = v.findViewById(R.id.progressBarAWLGroupBTotal);
        ProgressBar progressBarGroupCTotal = v.findViewById(R.id.progressBarAWLGroupCTotal);
        ProgressBar progressBarGroupDTotal = v.findViewById(R.id.progressBarAWLGroupDTotal);
        ProgressBar progressBarGroupETotal = v.findViewById(R.id.progressBarAWLGroupETotal);

        AWLShowTimesAndScores scores = new AWLShowTimesAndScores();
        scores.showBestCircularScores(getActivity(), set, "A", textViewGroupACompletion, progressBarGroupATotal);
        scores.showBestCircularScores(getActivity(), set, "B", textViewGroupBCompletion, progressBarGroupBTotal);
        scores.showBestCircularScores(getActivity(), set, "C", textViewGroupCCompletion, progressBarGroupCTotal);
        scores.showBestCircularScores(getActivity(), set, "D", textViewGroupDCompletion, progressBarGroupDTotal);
        scores.showBestCircularScores(getActivity(), set, "E", textViewGroupECompletion, progressBarGroupETotal);

        scores.showTotalTimes(getActivity(), set, "A", textViewGroupATime);
        scores.showTotalTimes(getActivity(), set, "B", textViewGroupBTime);
        scores.showTotalTimes(getActivity(), set, "C", textViewGroupCTime);
        scores.showTotalTimes(getActivity(), set, "D", textViewGroupDTime);
        scores.showTotalTimes(getActivity(), set, "E", textViewGroupETime);

        // Builds a heading such as "Set 3 | 45%" from the same average that showPercentageScore
        // computes next.
        TextView textViewSetTitle = v.findViewById(R.id.textViewSetCompletion);
        int allGroups = scores.showAverageOfTotalPercentages(getActivity(), set);
        textViewSetTitle.setText("Set " + Integer.toString(set) + " | " + Integer.toString(allGroups) + "%");

        // The game-mode block below may still restyle D and E, but views set to GONE are not drawn
        // and take no space.
        if (set == 10){
            buttonAWLGroupD.setVisibility(View.GONE);
            buttonAWLGroupE.setVisibility(View.GONE);
            textViewGroupDTime.setVisibility(View.GONE);
            textViewGroupETime.setVisibility(View.GONE);
            textViewGroupDCompletion.setVisibility(View.GONE);
            textViewGroupECompletion.setVisibility(View.GONE);
            progressBarGroupDTotal.setVisibility(View.GONE);
            progressBarGroupETotal.setVisibility(View.GONE);
        }

        ProgressBar progressBarTotal = v.findViewById(R.id.progressBarSetTotal);
        // Must run before the game-mode block, because it sets the totalPercentage that block
        // compares.
        showPercentageScore(set, progressBarTotal);

        // Only the first group that is still closed gets the unlock drawable, its threshold text
        // and the progress hint, and every group after it gets the lock drawable with empty
        // labels. The Enabled flags pass "previous group open" down the chain. For example, at 30%
        // B and C keep their scores, D shows the unlock drawable with "40%", and E shows the lock.
        if (gameMode){
        RelativeLayout buttonAWLGroupB = v.findViewById(R.id.buttonAWLGroupB);
            Boolean GroupBEnabled = true;
            Boolean GroupCEnabled = true;
            Boolean GroupDEnabled = true;

        if (totalPercentage < GROUP_B_PROGRESS) {
            // Below API 21 the png-suffixed variant of each drawable is used, and the same split
            // repeats for every group.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                buttonAWLGroupB.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
            } else {
                buttonAWLGroupB.setBackgroundResource(R.drawable.circle_view_teal_unlock);

            }
            // Replaces the best score written earlier with the threshold text, which is why this
            // block runs after showBestCircularScores.
            textViewGroupBCompletion.setText("12%");
            textViewGroupBTime.setText(R.string.GroupProgress);
            GroupBEnabled = false;
        }

            RelativeLayout buttonAWLGroupC = v.findViewById(R.id.buttonAWLGroupC);
            // If B is still closed, C skips this branch and falls to the else branch with the
            // plain lock.
            if (totalPercentage < GROUP_C_PROGRESS && GroupBEnabled) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupC.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                } else {
                    buttonAWLGroupC.setBackgroundResource(R.drawable.circle_view_teal_unlock);
                }
                textViewGroupCCompletion.setText("26%");
                textViewGroupCTime.setText(R.string.GroupProgress);
                GroupCEnabled = false;

            } else if (!GroupBEnabled) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupC.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                } else {
                    buttonAWLGroupC.setBackgroundResource(R.drawable.circle_view_teal_lock);

                }
                textViewGroupCCompletion.setText("");
                textViewGroupCTime.setText("");
                GroupCEnabled = false;
            }

            // This local shadows the field of the same name but looks up the same id, so both
            // refer to one view.
            RelativeLayout buttonAWLGroupD = v.findViewById(R.id.buttonAWLGroupD);
            if (totalPercentage < GROUP_D_PROGRESS && GroupCEnabled) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupD.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                } else {
                    buttonAWLGroupD.setBackgroundResource(R.drawable.circle_view_teal_unlock);

                }
                textViewGroupDCompletion.setText("40%");
                textViewGroupDTime.setText(R.string.GroupProgress);
                GroupDEnabled = false;

            } else if (!GroupCEnabled) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupD.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                } else {
                    buttonAWLGroupD.setBackgroundResource(R.drawable.circle_view_teal_lock);

                }
                textViewGroupDCompletion.setText("");
                textViewGroupDTime.setText("");
                GroupDEnabled = false;
            }

            RelativeLayout buttonAWLGroupE = v.findViewById(R.id.buttonAWLGroupE);
            if (totalPercentage < GROUP_E_PROGRESS && GroupDEnabled) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupE.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                } else {
                    buttonAWLGroupE.setBackgroundResource(R.drawable.circle_view_teal_unlock);

                }
                textViewGroupECompletion.setText("50%");
                // No flag is cleared here because no group follows E.
                textViewGroupETime.setText(R.string.GroupProgress);

            } else if (!GroupDEnabled) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupE.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                } else {
                    buttonAWLGroupE.setBackgroundResource(R.drawable.circle_view_teal_lock);

                }
                textViewGroupECompletion.setText("");
                textViewGroupETime.setText("");
            }
        }
    }



    /**
     * Sets a title such as "Set 3" and reloads all scores whenever the fragment resumes, including
     * when Back pops the options screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        String setTitle = "Set " + Integer.toString(set);
        getActivity().setTitle(setTitle);
        updateScores();

    }
}
