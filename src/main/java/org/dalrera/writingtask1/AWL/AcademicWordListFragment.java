/*
 * Builds the vocabulary home screen: it inflates the layout, binds the set circles, bars and time
 * labels to fields, and wires each button to a fragment swap in the shared container, to a new
 * activity, or to a popup on the host MainAWLActivity. Each resume runs updateScores, then
 * showPremiumSets, then showSets12, which rereads the stored total score, works out the level and
 * draws every set's percentage through AWLShowTimesAndScores and DrawProgressBars. In game mode,
 * totalScore and gameMode are shared between the drawing code and the click listeners, so a set
 * stays locked on screen and ignores taps until the score reaches its LEVEL threshold.
 */
package org.dalrera.writingtask1.AWL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.writingtask1.MainActivity;
import org.dalrera.writingtask1.R;

// The AcademicWordListFragment is used to generate the main layout and the preview thumbnails of the sets.
// It is also used to call the update for the score of the circle in the preview thumbnails.
public class AcademicWordListFragment extends Fragment {

    /**
     * Score thresholds for levels 2 to 10. Level 2 starts at 9000 and each later level needs 12000
     * more, so level 10 starts at 105000. showSets12 uses them to work out the level, openCloseSet
     * uses them to draw locks, and the set listeners use them to ignore taps.
     */
    private static final int LEVEL_2_PROGRESS = 9000;
    private static final int LEVEL_3_PROGRESS = 21000;
    private static final int LEVEL_4_PROGRESS = 33000;
    private static final int LEVEL_5_PROGRESS = 45000;
    private static final int LEVEL_6_PROGRESS = 57000;
    private static final int LEVEL_7_PROGRESS = 69000;
    private static final int LEVEL_8_PROGRESS = 81000;
    private static final int LEVEL_9_PROGRESS = 93000;
    private static final int LEVEL_10_PROGRESS = 105000;
    /**
     * Tag used when the essay lessons options fragment replaces the container, so the fragment
     * manager can find it again by that name.
     */
    private static final String ESSAY_FRAGMENT_TAG = "EssayFragment";

    // vocabulary sets and score
    int set;
    /**
     * Total score as last read from the "Score" preferences in showSets12. It stays 0 until the
     * first resume has run, and each later resume refreshes it before the locks are drawn.
     */
    int totalScore;
    int feedbackStage;
    /**
     * Game mode flag from the "Settings" preferences, defaulting to true. When false, every set
     * opens on tap and the level texts are hidden.
     */
    Boolean gameMode;
    // overall
    View v;
    /**
     * The "Settings" preferences file. It is opened in onCreateView and also written by the
     * feedback helpers.
     */
    SharedPreferences settings;
    Button buttonTopDonate;
    ImageView star1;
    ImageView star2;
    TextView textViewHi;
    // set buttons
    RelativeLayout buttonAWLSet3;
    RelativeLayout buttonAWLSet4;
    RelativeLayout buttonAWLSet5;
    RelativeLayout buttonAWLSet6;
    RelativeLayout buttonAWLSet7;
    RelativeLayout buttonAWLSet8;
    RelativeLayout buttonAWLSet9;
    RelativeLayout buttonAWLSet10;
    // whether the full instructions text is shown
    Boolean instructionsOpen;
    // progress bars
    ProgressBar progressBarAWLSet3Total;
    ProgressBar progressBarAWLSet4Total;
    ProgressBar progressBarAWLSet5Total;
    ProgressBar progressBarAWLSet6Total;
    ProgressBar progressBarAWLSet7Total;
    ProgressBar progressBarAWLSet8Total;
    ProgressBar progressBarAWLSet9Total;
    ProgressBar progressBarAWLSet10Total;
    // circular progress bars
    TextView textViewAWLSet3Completion;
    TextView textViewAWLSet4Completion;
    TextView textViewAWLSet5Completion;
    TextView textViewAWLSet6Completion;
    TextView textViewAWLSet7Completion;
    TextView textViewAWLSet8Completion;
    TextView textViewAWLSet9Completion;
    TextView textViewAWLSet10Completion;
    // set stats
    TextView textViewSet1Time;
    TextView textViewSet2Time;
    TextView textViewSet3Time;
    TextView textViewSet4Time;
    TextView textViewSet5Time;
    TextView textViewSet6Time;
    TextView textViewSet7Time;
    TextView textViewSet8Time;
    TextView textViewSet9Time;
    TextView textViewSet10Time;
    // the feedback layout
    RelativeLayout relativeLayoutFeedBack;
    // the activity
    protected Activity mActivity;
    private static final String TAG = "AWLFragment";
    /**
     * Tags passed to replace() so the fragments they name can be found again through the fragment
     * manager.
     */
    private static final String PROGRESS_FRAGMENT_TAG = "ProgressFragment";
    private static final String VOCAB_FRAGMENT_TAG = "VocabFragment";
    private static final String VOCAB_SETTINGS_FRAGMENT_TAG = "VocabSettingsFragment";
    private static final String COLL_FRAGMENT_TAG = "CollocationsFragment";
    final int RUNEVERY = 15;

    /**
     * Inflates the screen, loads gameMode, binds the fields that showPremiumSets and updateScores
     * draw into, and attaches listeners to the buttons that are always shown. The scores are not
     * drawn here. That happens in onResume, which runs after this method has returned the view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Inflate Layout");
        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.fragment_academic_word_list, container, false);
        final TextView textViewAWLInstructions;

        textViewAWLInstructions = v.findViewById(R.id.textViewAWLInstructions);
        // Preferences are read in private mode from the host activity, so getActivity() must be
        // non-null here, which holds while the view is being created.
        settings = this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        gameMode = settings.getBoolean("GameMode", true);

        // These fields must be bound before onResume, because updateScores and showPremiumSets
        // write into them on every resume.
        textViewAWLSet3Completion = v.findViewById(R.id.textViewAWLSet3Completion);
        textViewAWLSet4Completion = v.findViewById(R.id.textViewAWLSet4Completion);
        textViewAWLSet5Completion = v.findViewById(R.id.textViewAWLSet5Completion);
        textViewAWLSet6Completion = v.findViewById(R.id.textViewAWLSet6Completion);
        textViewAWLSet7Completion = v.findViewById(R.id.textViewAWLSet7Completion);
        textViewAWLSet8Completion = v.findViewById(R.id.textViewAWLSet8Completion);
        textViewAWLSet9Completion = v.findViewById(R.id.textViewAWLSet9Completion);
        textViewAWLSet10Completion = v.findViewById(R.id.textViewAWLSet10Completion);
        textViewSet1Time = v.findViewById(R.id.textViewSet1Time);
        textViewSet2Time = v.findViewById(R.id.textViewSet2Time);
        textViewSet3Time = v.findViewById(R.id.textViewSet3Time);
        textViewSet4Time = v.findViewById(R.id.textViewSet4Time);
        textViewSet5Time = v.findViewById(R.id.textViewSet5Time);
        textViewSet6Time = v.findViewById(R.id.textViewSet6Time);
        textViewSet7Time = v.findViewById(R.id.textViewSet7Time);
        textViewSet8Time = v.findViewById(R.id.textViewSet8Time);
        textViewSet9Time = v.findViewById(R.id.textViewSet9Time);
        textViewSet10Time = v.findViewById(R.id.textViewSet10Time);
        settings.getString("Name", "");

        // Each new view starts with the short instructions prompt, whatever state the previous
        // view was in.
        instructionsOpen = false;

        // Each tap flips between the full instructions text and the short prompt, and
        // instructionsOpen records which one is showing.
        textViewAWLInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!instructionsOpen) {
                    // The view is hidden while its text is swapped and then shown again, so the
                    // new text is laid out in one pass.
                    textViewAWLInstructions.setVisibility(View.GONE);
                    textViewAWLInstructions.setText(R.string.AWLInstructions);
                    instructionsOpen = true;
                    textViewAWLInstructions.setVisibility(View.VISIBLE);
                } else {
                    textViewAWLInstructions.setVisibility(View.GONE);
                    textViewAWLInstructions.setText(R.string.AWLClickForInstructions);
                    instructionsOpen = false;
                    textViewAWLInstructions.setVisibility(View.VISIBLE);
                }
            }
        });

        // Essay lessons button. The vocabulary settings button below replaces the container with
        // the settings fragment.
        Button button = v.findViewById(R.id.buttonEssayLessons);
        Button buttonVocabularySettings = v.findViewById(R.id.buttonVocabularySettings);

        // navigate to the settings fragment
        buttonVocabularySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the other navigation buttons: replace the container, slide in
                // from the right, and add the transaction to the back stack. Back then pops to
                // this fragment, and its onResume redraws the scores.
                FragmentManager fm = getActivity().getSupportFragmentManager();

                Fragment settingsFragment = new VocabularySettingsFragment();
                // The four animations are enter, exit, pop enter and pop exit, so going back plays
                // the slides in reverse.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, settingsFragment, VOCAB_SETTINGS_FRAGMENT_TAG)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // essay lessons
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the set, group and create a bundle
                int set = 20;
                // Essay lessons reuse the options fragment with set 20 and group "A". Random games
                // use the same fragment with set 11.
                String group = "A";
                Bundle bundle = new Bundle();
                bundle.putInt("set", set);
                bundle.putString("group", group);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment essayFragment = new AcademicWordListOptionsFragment();
                essayFragment.setArguments(bundle);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, essayFragment, ESSAY_FRAGMENT_TAG)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // writing task 1 section
        Button buttonWritingTask1 = v.findViewById(R.id.buttonWritingTask1);
        buttonWritingTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with no extra. The e-book button below starts the same
                // activity with an extra that names the fragment it should open.
                Intent intent = new Intent(getActivity(),
                        MainActivity.class);
                startActivity(intent);
            }
        });


        Button buttonAWLAllWords = v.findViewById(R.id.buttonAWLAllWords);

        buttonAWLAllWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLAllWords clicked");
                // Set 0 is passed with an empty group and a null third argument. The host must be
                // a MainAWLActivity, or this cast throws.
                ((MainAWLActivity) getActivity()).prepareSetPopup(0, "", null);
            }
        });

        Button buttonAWLMyWords = v.findViewById(R.id.buttonAWLMyWords);

        // Asks the host activity for the My Words popup with a false flag. As with All Words, the
        // host must be a MainAWLActivity.
        buttonAWLMyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLMyWords clicked");
                ((MainAWLActivity) getActivity()).prepareMyWordsPopup(false);
            }
        });

        // set buttons

        RelativeLayout buttonAWLSet1 = v.findViewById(R.id.buttonAWLSet1);

        buttonAWLSet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLSet1 clicked");
                // The field set is assigned before loading. loadGroupFragment takes it as an
                // argument, so only the field records the last choice.
                set = 1;
                loadGroupFragment(set);
            }
        });

        RelativeLayout buttonAWLSet2 = v.findViewById(R.id.buttonAWLSet2);

        buttonAWLSet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same threshold guard as sets 3 to 10. For example, in game mode with
                // totalScore 8000 the tap does nothing because 8000 < 9000, while with gameMode
                // false it opens whatever the score.
                if (!gameMode || totalScore >= LEVEL_2_PROGRESS) {
                    Log.d(TAG, "buttonAWLSet2 clicked");
                    set = 2;
                    loadGroupFragment(set);
                }
            }
        });

        // Collocations button, which replaces the container and is tagged so it can be found by
        // name.
        Button buttonCollocations = v.findViewById(R.id.buttonCollocations);

        buttonCollocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();

                Fragment collocationsFragment = new CollocationsFragment();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, collocationsFragment, COLL_FRAGMENT_TAG)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // premium set buttons

        buttonAWLSet3 = v.findViewById(R.id.buttonAWLSet3);
        // The buttons for sets 3 to 10 are kept in fields and get their click listeners in
        // showPremiumSets, which runs on every resume, not here.
        buttonAWLSet4 = v.findViewById(R.id.buttonAWLSet4);
        buttonAWLSet5 = v.findViewById(R.id.buttonAWLSet5);
        buttonAWLSet6 = v.findViewById(R.id.buttonAWLSet6);
        buttonAWLSet7 = v.findViewById(R.id.buttonAWLSet7);
        buttonAWLSet8 = v.findViewById(R.id.buttonAWLSet8);
        buttonAWLSet9 = v.findViewById(R.id.buttonAWLSet9);
        buttonAWLSet10 = v.findViewById(R.id.buttonAWLSet10);

        progressBarAWLSet3Total = v.findViewById(R.id.progressBarAWLSet3Total);
        progressBarAWLSet4Total = v.findViewById(R.id.progressBarAWLSet4Total);
        progressBarAWLSet5Total = v.findViewById(R.id.progressBarAWLSet5Total);
        progressBarAWLSet6Total = v.findViewById(R.id.progressBarAWLSet6Total);
        progressBarAWLSet7Total = v.findViewById(R.id.progressBarAWLSet7Total);
        progressBarAWLSet8Total = v.findViewById(R.id.progressBarAWLSet8Total);
        progressBarAWLSet9Total = v.findViewById(R.id.progressBarAWLSet9Total);
        progressBarAWLSet10Total = v.findViewById(R.id.progressBarAWLSet10Total);

        // Random games mix words from all sets; see loadRandomGamesFragment for the arguments it
        // passes.
        Button buttonAWLSetRandomisedGames = v.findViewById(R.id.buttonAWLRandomisedGames);

        // randomised games button
        buttonAWLSetRandomisedGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLRandomisedGames clicked");
                // load the randomised games fragment
                loadRandomGamesFragment();
            }
        });

        // navigate to essay evaluations
        Button buttonWritingTask2Go = v.findViewById(R.id.buttonWritingTask2Go);

        buttonWritingTask2Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another installed app by package name, falling back to its store page; see
                // startNewActivity.
                startNewActivity(getActivity(), "org.dalrera.essayevaluations");
            }
        });

        // e book
        Button buttonEbook = v.findViewById(R.id.buttonEBook);

        buttonEbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "button ebook clicked");
                // show the ebook fragment from main activity
                Intent intent = new Intent(getActivity(),
                        MainActivity.class);
                // The "EXTRA" value tells MainActivity to open its e-book fragment instead of its
                // default screen.
                intent.putExtra("EXTRA", "openEBookFragment");
                startActivity(intent);
            }
        });

        // open the website in a browser
        ImageView imageDalreRa = v.findViewById(R.id.imageDalreRa);

        imageDalreRa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit VIEW intent with the browsable category, so the system hands the
                // address to a browser.
                Intent view = new Intent();
                view.setAction(Intent.ACTION_VIEW);
                view.addCategory(Intent.CATEGORY_BROWSABLE);
                view.setData(Uri.parse("https://www.vocab-lessons.example"));
                startActivity(view);
            }
        });

        // button AddWords
        Button buttonAddWords = v.findViewById(R.id.buttonAddWords);
        // Add words opens its fragment without a tag, unlike the settings and collocations
        // screens.
        buttonAddWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "button add words clicked");

                FragmentManager fm = getActivity().getSupportFragmentManager();

                Fragment addWordsFragment = new AddWordsFragment();
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, addWordsFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        // The returned view is the same object kept in the field v, which later methods search
        // with findViewById.
        return v;

    }

    /**
     * Launches the app with the given package name, or its store page if it is not installed, or
     * shows a FeedbackFail toast if neither can be handled.
     */
    public void startNewActivity(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when no app with that package has a launcher
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // not installed: open the store page instead
            intent = new Intent(Intent.ACTION_VIEW);
            // A market URI for the same package id, which store apps handle by opening that app's
            // page.
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets this work from any Context, not only an Activity, and starts the other app
        // in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a store app nothing handles the market link, and startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only delegates to the base class, so fields such as set and instructionsOpen are not saved
     * across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Hides the feedback layout and stores showFeedback = false. Both the layout field and
     * settings must be set before this is called.
     */
    private void removeFeedBack() {
        Log.d(TAG, "removeFeedBack");
        relativeLayoutFeedBack.setVisibility(View.GONE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showFeedback", false);
        // apply() writes the change asynchronously, while the in-memory preferences update at
        // once.
        editor.apply();
    }

    /**
     * Stores neverShowFeedback = true in the Settings preferences, without changing any view.
     */
    private void neverShowFeedBack() {
        Log.d(TAG, "neverShowFeedBack");
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    // display all sets and, in game mode, lock them by level progress
    public void showPremiumSets() {

        // Steps run in a fixed order. showSets12 loads totalScore, the circles for sets 3 to 10
        // are drawn, the click listeners are attached, the circles are reset to their plain look,
        // and only then are the game-mode locks applied over them.
        Log.d(TAG, "showPremiumSets");

        // display scores and set completion for sets 1 and two on premium set fragment.
        showSets12();
        // Each call draws the average percentage for one set into its circle and ring.
        showCircularScores(3, textViewAWLSet3Completion, progressBarAWLSet3Total);
        showCircularScores(4, textViewAWLSet4Completion, progressBarAWLSet4Total);
        showCircularScores(5, textViewAWLSet5Completion, progressBarAWLSet5Total);
        showCircularScores(6, textViewAWLSet6Completion, progressBarAWLSet6Total);
        showCircularScores(7, textViewAWLSet7Completion, progressBarAWLSet7Total);
        showCircularScores(8, textViewAWLSet8Completion, progressBarAWLSet8Total);
        showCircularScores(9, textViewAWLSet9Completion, progressBarAWLSet9Total);
        showCircularScores(10, textViewAWLSet10Completion, progressBarAWLSet10Total);

        // set buttons
        buttonAWLSet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the set 2 button. The lock drawn later only changes how the button
                // looks, so this check is what actually blocks the tap.
                if (!gameMode || totalScore >= LEVEL_3_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet3 clicked");
                    set = 3;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_4_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet4 clicked");
                    set = 4;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_5_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet5 clicked");
                    set = 5;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_6_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet6 clicked");
                    set = 6;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_7_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet7 clicked");
                    set = 7;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_8_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet8 clicked");
                    set = 8;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_9_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet9 clicked");
                    set = 9;
                    loadGroupFragment(set);
                }
            }
        });

        buttonAWLSet10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || totalScore >= LEVEL_10_PROGRESS) {
                    Log.d(TAG, "Premium buttonAWLSet10 clicked");
                    set = 10;
                    loadGroupFragment(set);
                }
            }
        });

        // reset the circles before the level locks are applied

        drawCircularClearProgress(getActivity(),  textViewAWLSet3Completion, progressBarAWLSet3Total, buttonAWLSet3,textViewSet3Time);
        // showPremiumSets runs on every resume, so this reset gives a set that was drawn locked
        // last time its ring, time text and plain background back once it is no longer locked.
        drawCircularClearProgress(getActivity(),  textViewAWLSet4Completion, progressBarAWLSet4Total, buttonAWLSet4,textViewSet4Time);
        drawCircularClearProgress(getActivity(),  textViewAWLSet5Completion, progressBarAWLSet5Total, buttonAWLSet5,textViewSet5Time);
        drawCircularClearProgress(getActivity(),  textViewAWLSet6Completion, progressBarAWLSet6Total, buttonAWLSet6,textViewSet6Time);
        drawCircularClearProgress(getActivity(),  textViewAWLSet7Completion, progressBarAWLSet7Total, buttonAWLSet7,textViewSet7Time);
        drawCircularClearProgress(getActivity(),  textViewAWLSet8Completion, progressBarAWLSet8Total, buttonAWLSet8,textViewSet8Time);
        drawCircularClearProgress(getActivity(),  textViewAWLSet9Completion, progressBarAWLSet9Total, buttonAWLSet9,textViewSet9Time);
        drawCircularClearProgress(getActivity(),  textViewAWLSet10Completion, progressBarAWLSet10Total, buttonAWLSet10,textViewSet10Time);

        // Outside game mode nothing is locked, so the reset circles above stay as they are.
        if (gameMode) {

            Boolean previous;
            boolean set2Open;

            Boolean set3Open = true;
            Boolean set4Open = true;
            Boolean set5Open = true;
            Boolean set6Open = true;
            Boolean set7Open = true;
            Boolean set8Open = true;
            Boolean set9Open = true;

            // Set 2 is handled here rather than through openCloseSet. Below 9000 points it shows
            // the unlock background with "Level 2" text, and set2Open becomes the starting value
            // of the chain below.
            if (totalScore < LEVEL_2_PROGRESS) {

                set2Open = false;

                RelativeLayout buttonAWLSet2 = v.findViewById(R.id.buttonAWLSet2);
                final TextView textViewAWLSet2Completion = v.findViewById(R.id.textViewAWLSet2Completion);

                // One drawable is used below API 21 (Lollipop) and another from API 21 on.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLSet2.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
                } else {
                    buttonAWLSet2.setBackgroundResource(R.drawable.circle_view_teal_unlock);
                }
                // The level label is the ProgressLevel string followed by a space and the set
                // number, the same format openCloseSet uses.
                textViewAWLSet2Completion.setText(getString(R.string.ProgressLevel)+" 2");
                textViewSet2Time.setText(R.string.SetProgress);
            } else {
                set2Open = true;
            }
            // each set is locked unless the one before it is open
            previous = openCloseSet(LEVEL_3_PROGRESS, set3Open, set2Open, buttonAWLSet3, 3, textViewAWLSet3Completion, textViewSet3Time);
            // Each result feeds the next call as openPrevious. For example, with totalScore 25000,
            // set 3 returns true because 25000 >= 21000. Set 4 then shows "Level 4" with the
            // unlock background because 25000 < 33000, and returns false. Sets 5 to 10 each get
            // the lock background with empty texts.
            previous = openCloseSet(LEVEL_4_PROGRESS, set4Open, previous, buttonAWLSet4, 4, textViewAWLSet4Completion, textViewSet4Time);
            previous = openCloseSet(LEVEL_5_PROGRESS, set5Open, previous, buttonAWLSet5, 5, textViewAWLSet5Completion, textViewSet5Time);
            previous = openCloseSet(LEVEL_6_PROGRESS, set6Open, previous, buttonAWLSet6, 6, textViewAWLSet6Completion, textViewSet6Time);
            previous = openCloseSet(LEVEL_7_PROGRESS, set7Open, previous, buttonAWLSet7, 7, textViewAWLSet7Completion, textViewSet7Time);
            previous = openCloseSet(LEVEL_8_PROGRESS, set8Open, previous, buttonAWLSet8, 8, textViewAWLSet8Completion, textViewSet8Time);
            previous = openCloseSet(LEVEL_9_PROGRESS, set9Open, previous, buttonAWLSet9, 9, textViewAWLSet9Completion, textViewSet9Time);
            // No set follows set 10, so this call's return value is not used.
            openCloseSet(LEVEL_10_PROGRESS, previous, previous, buttonAWLSet10, 10, textViewAWLSet10Completion, textViewSet10Time);
        }
    }

    /**
     * Opens the group fragment for the chosen set, passing the set number in the bundle under
     * "set". The transaction goes on the back stack, so Back returns here and triggers a redraw.
     */
    private void loadGroupFragment(int set) {

        Log.d(TAG, "loadGroupFragment"+set);

        // the set fragment is set depending on the user selection
        Bundle bundle = new Bundle();
        bundle.putInt("set", set);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment groupFragment = new AcademicWordListGroupFragment();
        groupFragment.setArguments(bundle);
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, groupFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the options fragment with set 11 and an empty group, the same fragment the essay
     * lessons button opens with set 20.
     */
    private void loadRandomGamesFragment() {

        Log.d(TAG, "loadRandomGamesFragment");

        // the set fragment is set depending on the user selection
        Bundle bundle = new Bundle();
        bundle.putInt("set", 11);
        bundle.putString("group","");

        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment optionsFragment = new AcademicWordListOptionsFragment();
        optionsFragment.setArguments(bundle);
        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, optionsFragment)
                .addToBackStack(null)
                .commit();
    }

    // resumes the visible fragment when the back stack changes
    private FragmentManager.OnBackStackChangedListener getListener() {

        Log.d(TAG, "OnBackStackChangedListener getListener");
        // The listener looks up whichever fragment currently sits in the container and calls its
        // onResume directly, so that fragment redraws after a pop.
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {

            public void onBackStackChanged() {
                FragmentManager manager = getActivity().getSupportFragmentManager();

                // The lookup uses getActivity(), so this only works while the fragment is
                // attached.
                if (manager != null) {
                    Fragment currFrag = manager.findFragmentById(R.id.containerView);
                    currFrag.onResume();

                }

            }
        };

        return result;
    }

    /**
     * Refreshes the overall score, level and total bar, plus the circles for sets 1 and 2. It is
     * the only place totalScore is read from storage, so it must run before any lock check in
     * showPremiumSets.
     */
    private void showSets12(){

        Log.d(TAG, "show sets 1 and 2");

        //display the level and points
        TextView textViewAWLTotalPerc = v.findViewById(R.id.textViewAWLTotalPercText);
        TextView textViewAWLTotalScore = v.findViewById(R.id.textViewAWLTotalScore);
        final TextView textViewAWLSet1Completion = v.findViewById(R.id.textViewAWLSet1Completion);
        TextView textViewAWLSet2Completion = v.findViewById(R.id.textViewAWLSet2Completion);
        TextView textViewLevel = v.findViewById(R.id.textViewLevel);
        TextView textViewLevelUp = v.findViewById(R.id.textViewLevelUp);
        TextView textViewAWLTotalScoreText = v.findViewById(R.id.textViewAWLTotalScoreText);

        // These labels are made visible on every pass; the game-mode check further down hides the
        // level ones again when needed.
        textViewAWLTotalScoreText.setVisibility(View.VISIBLE);
        textViewLevel.setVisibility(View.VISIBLE);
        textViewLevelUp.setVisibility(View.VISIBLE);
        textViewAWLTotalScore.setVisibility(View.VISIBLE);

        // read the total score
        SharedPreferences Score = this.getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
        // Missing preferences give 0, which lands in level 1 with 9000 as the next target.
        totalScore = Score.getInt("totalScore", 0);
        textViewAWLTotalScore.setText(Integer.toString(totalScore));
        int level;
        int nextNewLevel;

        // Finds the first threshold above the score. For example, 25000 is at least 21000 but
        // below 33000, so level is 3 and nextNewLevel is 33000.
        if (totalScore < LEVEL_2_PROGRESS) {
            level = 1;
            nextNewLevel = LEVEL_2_PROGRESS;
        } else if(totalScore<LEVEL_3_PROGRESS) {
            level=2;
            nextNewLevel = LEVEL_3_PROGRESS;
        }else if(totalScore<LEVEL_4_PROGRESS) {
            level=3;
            nextNewLevel = LEVEL_4_PROGRESS;
        }else if(totalScore<LEVEL_5_PROGRESS) {
            level=4;
            nextNewLevel = LEVEL_5_PROGRESS;
        }else if(totalScore<LEVEL_6_PROGRESS){
            level=5;
            nextNewLevel = LEVEL_6_PROGRESS;
        }else if(totalScore<LEVEL_7_PROGRESS){
            level=6;
            nextNewLevel = LEVEL_7_PROGRESS;
        }else if(totalScore<LEVEL_8_PROGRESS){
            level=7;
            nextNewLevel = LEVEL_8_PROGRESS;
        }else if(totalScore<LEVEL_9_PROGRESS){
            level=8;
            nextNewLevel = LEVEL_9_PROGRESS;
        }else if(totalScore<LEVEL_10_PROGRESS){
            level=9;
            nextNewLevel = LEVEL_10_PROGRESS;
        }else{
            level=10;
            // Level 10 has no next threshold. The 0 is never shown because the level-up text below
            // takes its other branch.
            nextNewLevel = 0;
        }

        textViewLevel.setText(getString(R.string.ProgressLevel)+" "+Integer.toString(level));
        // Below level 10 this reads as ProgressLevelUp1, the target score, ProgressLevelUp2, then
        // the next level number, for example "... 33000 ... 4".
        if(level<10) {
            textViewLevelUp.setText(getString(R.string.ProgressLevelUp1) +" "+ nextNewLevel +" "+getString(R.string.ProgressLevelUp2) +" "+ (Integer.toString(level + 1)));
        }else{
            textViewLevelUp.setText(getString(R.string.ProgressLevel10));
        }

        // Outside game mode the level and level-up texts are hidden, but the total score and bars
        // stay visible.
        if (!gameMode) {
            textViewLevel.setVisibility(View.GONE);
            textViewLevelUp.setVisibility(View.GONE);
        }

        final ProgressBar mProgressBarTotal = v.findViewById(R.id.progressBarAWLTotal);
        final ProgressBar mProgressBarSet1Total = v.findViewById(R.id.progressBarAWLSet1Total);
        final ProgressBar mProgressBarSet2Total = v.findViewById(R.id.progressBarAWLSet2Total);

        Log.d(TAG,"updateScores - sets 1 and 2");

        // Set 0 selects the overall percentage instead of a per-set average; see showScores.
        showScores(0, mProgressBarTotal);
        showCircularScores(1, textViewAWLSet1Completion, mProgressBarSet1Total);
        showCircularScores(2, textViewAWLSet2Completion, mProgressBarSet2Total);

        AWLShowTimesAndScores vocabShowTimesAndScores = new AWLShowTimesAndScores();
        // The overall percentage is computed again here to fill the text and to save it.
        int total = vocabShowTimesAndScores.showTotalPercentage(getActivity());

        textViewAWLTotalPerc.setText(total+"% "+getString(R.string.ProgressTotalPerc));

        //save the score
        SharedPreferences MainScores = this.getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        SharedPreferences.Editor  MainScoresEditor = MainScores.edit();
        // The overall percentage is stored as awl_score in "MainScores" on every refresh, where
        // other code can read it without computing it again.
        MainScoresEditor.putInt("awl_score", total).apply();

    }

    /**
     * Entry point called from onResume. It fills the time label for each of sets 1 to 10 first,
     * then redraws everything through showPremiumSets. In game mode, openCloseSet may then replace
     * a locked set's time text with SetProgress or an empty string.
     */
    public void updateScores(Boolean isPremium) {

        // display the times for the levels
        AWLShowTimesAndScores vocabShowTimesAndScores = new AWLShowTimesAndScores();
        // The labels for sets 3 to 10 may be overwritten when showPremiumSets applies the locks,
        // so this has to run first.
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 1, textViewSet1Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 2, textViewSet2Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 3, textViewSet3Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 4, textViewSet4Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 5, textViewSet5Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 6, textViewSet6Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 7, textViewSet7Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 8, textViewSet8Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 9, textViewSet9Time);
        vocabShowTimesAndScores.showTotalSetTimes(getActivity(), 10, textViewSet10Time);

        Log.d(TAG,"showPremiumSets()");
        showPremiumSets();
    }

    // open or close the set; returns whether the following sets may be open
    private boolean openCloseSet(int levelProgress, boolean open,  boolean openPrevious, RelativeLayout buttonAWLSet, int setNumber, TextView textViewAWLSetCompletion, TextView textViewSetTime) {

        // Three outcomes. If the score is below this level and the previous set is open, the set
        // shows the unlock background with its level number and the next set is closed. If the
        // previous set is closed, the set shows the lock background with empty texts. Otherwise
        // the score has reached the level, nothing is redrawn, and true lets the next set open.
        if (totalScore < levelProgress && openPrevious) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                buttonAWLSet.setBackgroundResource(R.drawable.circle_view_teal_unlockpng);
            } else {
                buttonAWLSet.setBackgroundResource(R.drawable.circle_view_teal_unlock);
            }
            textViewAWLSetCompletion.setText(getString(R.string.ProgressLevel)+" "+Integer.toString(setNumber));
            textViewSetTime.setText(R.string.SetProgress);
            // For set 10 the method falls through to return true, but its caller ignores that
            // value.
            if (setNumber < 10) {
                return false;
            }
        }else{

            // Reached when the previous set is closed, whatever the score. A set can only open
            // once all the sets before it are open.
            if (!openPrevious) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLSet.setBackgroundResource(R.drawable.circle_view_teal_lockpng);
                } else {
                    buttonAWLSet.setBackgroundResource(R.drawable.circle_view_teal_lock);
                }
                textViewAWLSetCompletion.setText("");
                textViewSetTime.setText("");
                if (setNumber < 10) {
                    return false;
                }
            }

        }

        // Reached when the score has reached this level and the previous set is open. The circle
        // keeps the percentage drawn earlier in showPremiumSets.
        return true;
    }

    // the scores for the progress bars
    private void showScores(int set, ProgressBar mProgressBarSetTotal) {

        // Draws a straight progress bar. Set 0 shows the overall percentage and any other set
        // shows that set's average, both labelled "N%".
        Log.d(TAG,"showScores"+set);

        int total0;

        AWLShowTimesAndScores vocabShowTimesAndScores = new AWLShowTimesAndScores();
        if (set!= 0) {
            total0 = vocabShowTimesAndScores.showAverageOfTotalPercentages(getActivity(), set);
            String scored = total0 + "%";
            DrawProgressBars drawProgressBars = new DrawProgressBars();
            drawProgressBars.drawProgressBars(getActivity() ,scored, mProgressBarSetTotal, total0);
        }else{
            total0 = vocabShowTimesAndScores.showTotalPercentage(getActivity());
            String scored = total0 + "%" ;
            DrawProgressBars drawProgressBars = new DrawProgressBars();
            drawProgressBars.drawProgressBars(getActivity() ,scored, mProgressBarSetTotal, total0);
        }
    }

    //the scores for the circular progress bars
    private void showCircularScores(int set, TextView textViewSetScore, ProgressBar progressBarSetTotal) {

        // Draws a set's circular ring and its text. Set 0 shows the overall percentage followed by
        // the AWLTotalScore string, and any other set shows just "N%".
        Log.d(TAG,"showScores"+set);

        int total0;

        AWLShowTimesAndScores vocabShowTimesAndScores = new AWLShowTimesAndScores();
        String scored;
        if (set!= 0) {
            total0 = vocabShowTimesAndScores.showAverageOfTotalPercentages(getActivity(), set);
            scored = total0 + "%" ;
        }else{
            total0 = vocabShowTimesAndScores.showTotalPercentage(getActivity());
            scored = total0 + "% "+ getActivity().getResources().getString(R.string.AWLTotalScore);
        }

        DrawProgressBars drawProgressBars = new DrawProgressBars();
        // The same number is passed as text and as the ring value, so they always agree.
        drawProgressBars.drawCircularProgressBars(getActivity(), textViewSetScore, scored, progressBarSetTotal, total0);

    }

    /**
     * Shows the Unlock text in the lowest progress colour and swaps the bar to the lowest progress
     * drawable. The text view may be null, in which case only the bar changes.
     */
    private void drawLockedProgress(Context ctx, TextView textViewSetScore, ProgressBar progressBarSetTotal) {
        
        Log.d(TAG, "drawLockedProgress");

        if (textViewSetScore != null) {
            textViewSetScore.setText(R.string.Unlock);
            textViewSetScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textHeading16sp));
            textViewSetScore.setTextColor(ContextCompat.getColor(ctx, R.color.colorProgress_0_14));
        }

        // The old drawable's bounds are copied onto the new one so it keeps the same drawn area
        // after the swap.
        Rect bounds = progressBarSetTotal.getProgressDrawable().getBounds();
        progressBarSetTotal.setProgressDrawable(ContextCompat.getDrawable(ctx, R.drawable.progress_0_14));
        progressBarSetTotal.getProgressDrawable().setBounds(bounds);
    }

    // show a set circle as locked
    private void drawCircularLockedProgress(Context ctx, TextView textViewSetScore, ProgressBar progressBarSetTotal, RelativeLayout buttonAWLSet, TextView textViewAWLSetTime) {

        // Shows a circle as locked with white Unlock text, hides its time and ring, and sets one
        // of two red backgrounds depending on API level. The text view may be null, but the other
        // views must not be.
        Log.d(TAG, "drawLockedProgress");

        if (textViewSetScore != null) {
            textViewSetScore.setText(R.string.Unlock);
            textViewSetScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textHeading16sp));
            textViewSetScore.setTextColor(ContextCompat.getColor(ctx, R.color.colorWhite));
        }
        //set the times as invisible
        textViewAWLSetTime.setVisibility(View.GONE);

        // set the progress bar as invisible
        progressBarSetTotal.setVisibility(View.GONE);

        // As elsewhere, one drawable is chosen below API 21 and another from API 21 on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            buttonAWLSet.setBackgroundResource(R.drawable.circle_view_red_unlockpng);
        } else {
            buttonAWLSet.setBackgroundResource(R.drawable.circle_view_red_unlock);
        }
    }

    /**
     * Reverses what the lock drawing does, making the time and ring visible again and restoring
     * the plain circular background. The score text is left as it is.
     */
    private void drawCircularClearProgress(Context ctx, TextView textViewSetScore, ProgressBar progressBarSetTotal, RelativeLayout buttonAWLSet, TextView textViewAWLSetTime) {

        Log.d(TAG, "drawCircularClearProgress");

        //set the times as visible
        textViewAWLSetTime.setVisibility(View.VISIBLE);

        // set the progress bar as visible
        progressBarSetTotal.setVisibility(View.VISIBLE);

        // This single background serves every API level, with no version check.
        buttonAWLSet.setBackgroundResource(R.drawable.circular_progress_background);
    }

    /**
     * The context is kept as mActivity only when it is an Activity.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }

    /**
     * Redraws the scores, levels and locks every time this fragment comes back to the front,
     * including after a back-stack pop.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The true argument is passed in, but updateScores does not branch on it.
        updateScores(true);
        getActivity().setTitle(getString(R.string.vocabulary));
    }

}
