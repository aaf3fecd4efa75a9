/*
 * Builds the home screen of the writing-task section: it greets the user by the stored name, shows
 * an image for the stored band target, and wires tiles that swap other fragments into the
 * activity's container. It sometimes also shows a feedback prompt that can take up to two steps.
 * The "Settings" preferences hold the name, the target and the feedback flags, and the activity's
 * counter decides when the prompt appears. onCreateView must run before updateTotalProgress
 * because it stores the inflated root in v. onResume rebuilds the total-progress bar from the
 * "MainScores" preferences each time the fragment comes back into view.
 */
package org.dalrera.writingtask1;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.writingtask1.AWL.DrawProgressBars;

public class MainFragment extends Fragment {

    private static final String TAG = "MainFragment";

    /**
     * The fragment framework needs a public no-argument constructor so it can re-create this
     * fragment after configuration changes or process death.
     */
    public MainFragment() {

    }
    /**
     * Each tag is passed to the replace transaction, so the fragment it adds can later be looked
     * up by tag through the FragmentManager.
     */
    private static final String LESSONS_FRAGMENT_TAG = "LessonsFragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksFragment";
    private static final String SUBMIT_FRAGMENT_TAG = "SubmitFragment";
    private static final String SETTINGS_FRAGMENT_TAG = "SettingsMainFragment";

    /**
     * Root view from onCreateView; updateTotalProgress looks up its widgets through this, so it
     * needs onCreateView to have run first.
     */
    View v;
    /**
     * Assigned only inside the feedback branch; removeFeedBack uses it, but removeFeedBack is
     * reached only from listeners set up in that same branch, so it is assigned before use.
     */
    RelativeLayout relativeLayoutFeedBack;
    /**
     * Prompt state: 0 is the first question, 1 follows a positive answer, and 2 follows a negative
     * answer. Both button listeners branch on it.
     */
    int feedbackStage;
    SharedPreferences settings;
    ImageView star1, star2;
    Button buttonTopDonate;

    // feedback shows after RUNEVERY times in MainFragment
    final int RUNEVERY = 15;


    /**
     * Inflates the layout and fills it from preferences. It attaches every click listener and
     * shows the feedback prompt when the counter conditions are met.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.wt1_fragment_main, container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();

        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

        TextView textViewHi = v.findViewById(R.id.textViewHi);

        // Retrieving the Display name and band target
        String DisplayName = settings.getString("Name", "");
        // Falls back to 7 when no target has been stored. This value picks the band image in the
        // switch below.
        int BandTarget = settings.getInt("Target", 7);

        textViewHi.setText(getString(R.string.hi) + " " + DisplayName);

        // The cast assumes the host activity is MainActivity; its counter drives the periodic
        // feedback prompt.
        int counter = ((MainActivity) getActivity()).counter;

        boolean showFeedback = settings.getBoolean("showFeedback", false);
        boolean neverShowFeedback = settings.getBoolean("neverShowFeedback", false);

        // With RUNEVERY at 15, the prompt can appear at counter 15, 30, 45 and so on. Counter 0 is
        // excluded even though 0 % 15 is 0. showFeedback must be true, and neverShowFeedback must
        // still be false.
        if (counter != 0 && counter % RUNEVERY == 0 && showFeedback && ! neverShowFeedback) {

            // Resets to stage 0 each time the view is built, so a prompt re-created after
            // navigation starts with the first question again.
            feedbackStage = 0;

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

                    // A positive first answer moves to stage 1, replaces the question and button
                    // labels, and reveals the remind button.
                    if (feedbackStage == 0) {

                        Log.d(TAG, "Positive feedback clicked Stage 0");

                        textViewFeedback.setText(R.string.Feedback2Text);

                        buttonFeedbackRemind.setVisibility(View.VISIBLE);

                        buttonFeedbackNegative.setText(R.string.Feedback2Negative);
                        buttonFeedbackPositive.setText(R.string.Feedback2Positive);

                        feedbackStage = 1;

                    } else if (feedbackStage == 1) {

                        // Stage 1 positive opens this app's store listing through the market:
                        // scheme.
                        Log.d(TAG, "Positive feedback clicked Stage 1");

                        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // If no installed activity handles the market: link, startActivity would
                        // throw, so a toast is shown instead.
                        if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            startActivity(intent);
                        } else { // no Google Play Store app on the device
                            Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                        }

                        // The prompt is hidden and permanently disabled whether or not the store
                        // opened.
                        removeFeedBack();

                        neverShowFeedBack();


                    } else {

                        // Reaching this branch means stage 2, which is set only by a negative
                        // first answer. A positive answer here opens an email composer addressed
                        // to the address in the Email string resource.
                        Log.d(TAG, "Positive feedback clicked Stage 2");

                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        // The mailto: data with ACTION_SENDTO limits the resolved handlers to
                        // email apps.
                        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Email)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.t1_EmailFeedback));

                        // If no email app resolves, nothing is launched, but the prompt is still
                        // removed and disabled below.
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

                    // A negative first answer moves to stage 2 and swaps in the stage-2 texts.
                    // Later positive clicks then take the email branch.
                    if (feedbackStage == 0) {

                        Log.d(TAG, "Negative feedback clicked Stage 0");

                        textViewFeedback.setText(R.string.Feedback3Text);

                        buttonFeedbackRemind.setVisibility(View.VISIBLE);

                        buttonFeedbackNegative.setText(R.string.Feedback3Negative);
                        buttonFeedbackPositive.setText(R.string.Feedback3Positive);

                        feedbackStage = 2;

                    } else {

                        // A negative click at stage 1 or 2 dismisses the prompt permanently.
                        Log.d(TAG, "Negative feedback clicked Other Stages");

                        removeFeedBack();

                        neverShowFeedBack();

                    }

                }
            });

            buttonFeedbackRemind.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Remind only hides the prompt and clears showFeedback, leaving
                    // neverShowFeedback false. This class only ever writes false to showFeedback,
                    // so the prompt can return only once that flag is true again.
                    removeFeedBack();

                }
            });

        }

        // The flag defaults to true and is cleared on the first view; nothing else in this class
        // reads it.
        boolean firstLoad = settings.getBoolean("firstLoad", true);

        if (firstLoad) {

            settings.edit().putBoolean("firstLoad", false).apply();

        }



        // Each navigation tile replaces the content of containerView and adds the transaction to
        // the back stack, so Back returns here. The four animations are enter, exit, pop-enter and
        // pop-exit, in that order.
        RelativeLayout imageButtonLessons = v.findViewById(R.id.imageButtonLessons);
        imageButtonLessons.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();

                LessonsFragment dialog = new LessonsFragment();

                fm.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, dialog, LESSONS_FRAGMENT_TAG).addToBackStack(null).commit();

            }
        });

        RelativeLayout imageButtonWritingLessons = v.findViewById(R.id.imageButtonTasks);
        imageButtonWritingLessons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();

                TasksFragment dialog = new TasksFragment();

                fm.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, dialog, TASKS_FRAGMENT_TAG).addToBackStack(null).commit();

            }
        });

        RelativeLayout imageButtonSubmit = v.findViewById(R.id.imageButtonSubmit);
        imageButtonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();

                SubmitFragment dialog = new SubmitFragment();

                fm.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, dialog, SUBMIT_FRAGMENT_TAG).addToBackStack(null).commit();

            }
        });


        RelativeLayout imageButtonSettings = v.findViewById(R.id.imageButtonSettings);
        imageButtonSettings.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();

                SettingsMainFragment dialog = new SettingsMainFragment();

                fm.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, dialog, SETTINGS_FRAGMENT_TAG).addToBackStack(null).commit();

            }
        });

        // Opens the web page in a browser. The intent is not resolved first, so startActivity
        // throws if no app can view it.
        ImageView imageViewDalreRa = v.findViewById(R.id.imageDalreRa);
        imageViewDalreRa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.writingcoach.example"));
                startActivity(intent);

            }
        });

        RelativeLayout task2 =  v.findViewById(R.id.relativeLayoutTask2);
        task2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens a separate app by its package name and falls back to its store page when
                // it is absent.
                startNewActivity(getActivity(), "org.dalrera.essayevaluations" );

            }
        });

        Button buttonEBook =  v.findViewById(R.id.buttonEBook);
        buttonEBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d(TAG, "button ebook clicked" );

                FragmentManager fm = getActivity().getSupportFragmentManager();

                EBookFragment dialog = new EBookFragment();

                fm.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, dialog, SETTINGS_FRAGMENT_TAG).addToBackStack(null).commit();

            }
        });

        ImageView imageViewBand = v.findViewById(R.id.imageViewBand);

        // Values 55, 65, 75 and 85 share the image of 5, 6, 7 and 8. Any other value leaves the
        // image the layout already set.
        switch(BandTarget) {
            case 5:
                imageViewBand.setImageResource(R.drawable.fiveback_green);
                break;
            case 6:
                imageViewBand.setImageResource(R.drawable.sixback_green);
                break;
            case 65:
                imageViewBand.setImageResource(R.drawable.sixback_green);
                break;
            case 7:
                imageViewBand.setImageResource(R.drawable.sevenback_green);
                break;
            case 75:
                imageViewBand.setImageResource(R.drawable.sevenback_green);
                break;
            case 8:
                imageViewBand.setImageResource(R.drawable.eightback_green);
                break;
            case 85:
                imageViewBand.setImageResource(R.drawable.eightback_green);
                break;
            case 9:
                imageViewBand.setImageResource(R.drawable.nineback_green);
                break;
            case 55:
                imageViewBand.setImageResource(R.drawable.fiveback_green);
                break;
            default:
                break;
        }

        return v;

    }


    /**
     * Launches the given package's launcher activity if one exists; otherwise it opens that
     * package's store page. A toast reports the case where neither can be handled.
     */
    public void startNewActivity(Context context, String packageName) {

        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        if (intent == null) {

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));

        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Necessary if called from a non-Activity context
        // Without a store app nothing handles the market link, and startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides the prompt and clears showFeedback, so it stays hidden on later views until that flag
     * is set true again.
     */
    private void removeFeedBack() {

        Log.d(TAG, "removeFeedBack");

        relativeLayoutFeedBack.setVisibility(View.GONE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    /**
     * Sets neverShowFeedback, which blocks the prompt in onCreateView regardless of the counter or
     * showFeedback.
     */
    private void neverShowFeedBack() {

        Log.d(TAG, "neverShowFeedBack");

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }


    /**
     * Combines the section scores into one percentage. Lessons, tasks and bd counts are scaled to
     * percentages with integer division, and awl_score is used as stored. Example: 7 lessons out
     * of 20 gives 700 / 20 = 35. With awl 50, writing 0 and bd 20, the total is (50 + 50 + 35 + 0
     * + 20) / 5 = 31.
     */
    public void updateTotalProgress() {

        TextView mainTotal = v.findViewById(R.id.textViewMainTotalPercText);
        SharedPreferences preferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int ScoreAWL = preferences.getInt("awl_score", 0);
        int ScoreWriting = preferences.getInt("tasks_score", 0);
        int ScoreLessons = preferences.getInt("lessons_score", 0);
        int ScoreBD = preferences.getInt("bd_score", 0);

        ScoreLessons = ((ScoreLessons*100)/MainActivity.NUMBER_OF_LESSONS);
        ScoreWriting = ((ScoreWriting*100)/MainActivity.NUMBER_OF_TASKS);
        // Unlike the other two scalings, this one divides by a fixed 40 rather than a MainActivity
        // constant.
        ScoreBD = ((ScoreBD*100)/40);

        // AWL appears twice in the five-part sum, so it carries double weight in the average.
        int ScoreTotal = (ScoreAWL + ScoreAWL + ScoreLessons + ScoreWriting + ScoreBD)/5;

        String ScoreTotalText = ScoreTotal+"%";

        mainTotal.setText(getString(R.string.percentage_complete, ScoreTotal));

        ProgressBar progressBarMainTotal = v.findViewById(R.id.progressBarMainTotal);
        // The same total is passed as both text and number to the bar-drawing helper.
        new DrawProgressBars().drawProgressBars(getActivity(), ScoreTotalText, progressBarMainTotal,ScoreTotal);

    }

    /**
     * Runs on every return to this fragment, so the progress bar reflects scores saved while other
     * fragments were in front.
     */
    @Override
    public void onResume() {

        Log.d(TAG, "onResume");
        super.onResume();

        updateTotalProgress();

        getActivity().setTitle(getString(R.string.writing_task_1));

    }

}
