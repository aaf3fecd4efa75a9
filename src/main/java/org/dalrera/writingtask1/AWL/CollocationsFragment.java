/*
 * Shows nine collocation lessons, four everyday and five academic, and tracks which ones the user
 * has finished. A tap on a lesson button opens a WebViewFragment for that lesson's address in
 * place of this screen. A long press marks the lesson complete or not complete and shifts the
 * shared "coll_score" counter by one. Completion flags live in the "onlineLessonsPreferences"
 * store, keyed by the button name plus "Complete". The counter lives in the "MainScores" store.
 * updateUI reads both to recolour the buttons and redraw the total percentage, and it runs on
 * every onResume, so the screen is current again after the back stack returns here.
 */
package org.dalrera.writingtask1.AWL;

import android.animation.LayoutTransition;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.writingtask1.R;
import org.dalrera.writingtask1.WebViewFragment;

/**
 * Fragment for the collocation lessons screen; each lesson button takes a tap to open it and a
 * long press to toggle its completion.
 */
public class CollocationsFragment extends Fragment{

    private static final String TAG = "CollocationsFrag";
    /**
     * Set in onCreateView and reused by updateUI for recolouring, so updateUI is only meaningful
     * after the view has been created.
     */
    Button buttonEveryday1, buttonEveryday2, buttonEveryday3, buttonEveryday4, buttonAca1, buttonAca2,
            buttonAca3, buttonAca4, buttonAca5;
    /**
     * Whether the details panel shows the long info text (true) or the short "learn more" prompt
     * (false); reset to false each time the view is built.
     */
    Boolean detailsOpen;
    /**
     * Root of the inflated layout, which the details listener and updateUI search for their
     * TextViews and ProgressBar.
     */
    View v;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the FragmentManager attaches the returned view
        // to the container itself.
        v = inflater.inflate(R.layout.fragment_collocations, container, false);

        // Assumes the host is an AppCompatActivity; the action bar is shown again in case an
        // earlier screen hid it.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();

        buttonEveryday1 = v.findViewById(R.id.buttonEveryday1);
        // A tap opens the lesson; every lesson button below repeats this pattern and differs only
        // in the id at the end of the address.
        buttonEveryday1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arguments for the web view: a flag marking this as a collocation lesson and
                    // the page address to load.
                    Bundle args = new Bundle();
                    args.putBoolean("collLessons", true);
                    args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=425");

                    // The activity's manager is used, not the child manager, so the web view
                    // replaces this whole fragment in the activity's container.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment webViewFragment;

                    webViewFragment = new WebViewFragment();
                    webViewFragment.setArguments(args);

                    // The four animations are enter, exit, pop-enter and pop-exit, so going back
                    // slides the other way; addToBackStack lets Back return to this list.
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView, webViewFragment)
                            .addToBackStack(null)
                            .commit();
                }
        });
        // The long press toggles completion under the key "buttonEveryday1"; returning true
        // consumes the event so the tap listener does not also fire and open the lesson.
        buttonEveryday1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        lessonsLongPressColour("buttonEveryday1", v);
                        return true;
                    }
                });

        // Same tap and long-press wiring as the first button; the string passed on long press must
        // match the one updateUI passes to colourButton for this button.
        buttonEveryday2 = v.findViewById(R.id.buttonEveryday2);
        buttonEveryday2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=427");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonEveryday2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonEveryday2", v);
                return true;
            }
        });

        buttonEveryday3 = v.findViewById(R.id.buttonEveryday3);
        buttonEveryday3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=428");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonEveryday3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonEveryday3", v);
                return true;
            }
        });

        buttonEveryday4 = v.findViewById(R.id.buttonEveryday4);
        buttonEveryday4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=429");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonEveryday4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonEveryday4", v);
                return true;
            }
        });

        // The academic lesson buttons follow, wired the same way as the everyday ones.
        buttonAca1 = v.findViewById(R.id.buttonAca1);
        buttonAca1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=430");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonAca1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonAca1", v);
                return true;
            }
        });

        buttonAca2 = v.findViewById(R.id.buttonAca2);
        buttonAca2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=431");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonAca2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonAca2", v);
                return true;
            }
        });

        buttonAca3 = v.findViewById(R.id.buttonAca3);
        buttonAca3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=432");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonAca3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonAca3", v);
                return true;
            }
        });

        buttonAca4 = v.findViewById(R.id.buttonAca4);
        buttonAca4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=433");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonAca4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonAca4", v);
                return true;
            }
        });

        buttonAca5 = v.findViewById(R.id.buttonAca5);
        buttonAca5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean("collLessons", true);
                args.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=434");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment webViewFragment;

                webViewFragment = new WebViewFragment();
                webViewFragment.setArguments(args);

                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, webViewFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonAca5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lessonsLongPressColour("buttonAca5", v);
                return true;
            }
        });

        // The panel always starts collapsed on a fresh view, whatever state it had before.
        detailsOpen = false;
        // Final so the anonymous listener below can reach it to turn on the size-change animation.
        final RelativeLayout relativeLayoutCollocationLessons = v.findViewById(R.id.relativeLayoutCollocationLessons);
        RelativeLayout relativeLayoutCollDetails = v.findViewById(R.id.relativeLayoutCollDetails);
        // Tapping the details area swaps between the expanded and collapsed text; for example, the
        // first tap shows the info text and the "mark complete" hint, and the second restores
        // "learn more" and hides the hint.
        relativeLayoutCollDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here "v" is the fragment's root field, because this listener's parameter is
                // named "view" and so does not hide it.
                TextView tvDetails = v.findViewById(R.id.textViewCollDetails);
                TextView tvMarkComplete = v.findViewById(R.id.textViewCollMarkComplete);

                if (!detailsOpen) {
                    tvDetails.setText(R.string.collocations_info);
                    // Enabling CHANGING animates the parent's resize as the text length changes;
                    // it is enabled on both branches so either direction is animated.
                    relativeLayoutCollocationLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    tvMarkComplete.setVisibility(View.VISIBLE);
                    detailsOpen = true;
                } else {
                    tvDetails.setText(R.string.learn_more);
                    relativeLayoutCollocationLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    tvMarkComplete.setVisibility(View.GONE);
                    detailsOpen = false;
                }
            }
        });

        return v;
    }

    /**
     * Toggles one lesson's completion flag and moves the shared score by one in the same
     * direction, then refreshes the screen; the counter stays in step with the flags only when
     * changes go through this method.
     */
    private void lessonsLongPressColour(String onlineLesson, View v) {
        // Not yet complete: mark it complete and add one to the count.
        if (!lessonComplete(onlineLesson)) {
            saveLessonCompletionState(onlineLesson, true);
            // The score is read, changed and written back with apply(), which saves the change in
            // memory at once and writes it to disk in the background.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            int tempScore = sharedPreferences.getInt("coll_score", 0);
            tempScore++;
            sharedPreferences.edit().putInt("coll_score", tempScore).apply();
        } else {
            // Already complete: clear the flag and take one off the count, so a second long press
            // undoes the first.
            saveLessonCompletionState(onlineLesson, false);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            int tempScore = sharedPreferences.getInt("coll_score", 0);
            tempScore--;
            sharedPreferences.edit().putInt("coll_score", tempScore).apply();
        }
        // Refreshes right away so the button colour and percentage show the new state without
        // leaving the screen.
        updateUI();
    }

    /**
     * Reads the flag stored under the lesson name plus "Complete"; a lesson that was never toggled
     * counts as not complete.
     */
    private Boolean lessonComplete(String vocabLesson) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(vocabLesson + "Complete", false);
    }

    /**
     * Writes the flag under the same key format that lessonComplete reads, so the two names must
     * agree.
     */
    private void saveLessonCompletionState(String vocabLesson, Boolean lessonComplete) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(vocabLesson + "Complete", lessonComplete).apply();
    }

    /**
     * Recolours every lesson button from its stored flag and redraws the overall percentage from
     * the stored score.
     */
    public void updateUI(){
        Log.d(TAG, "updateUI");

        // Each string must match the one its button's long-press listener passes, or the colour
        // and the saved flag would track different keys.
        colourButton(buttonEveryday1, "buttonEveryday1");
        colourButton(buttonEveryday2, "buttonEveryday2");
        colourButton(buttonEveryday3, "buttonEveryday3");
        colourButton(buttonEveryday4, "buttonEveryday4");
        colourButton(buttonAca1, "buttonAca1");
        colourButton(buttonAca2, "buttonAca2");
        colourButton(buttonAca3, "buttonAca3");
        colourButton(buttonAca4, "buttonAca4");
        colourButton(buttonAca5, "buttonAca5");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        // Fixed at the number of lesson buttons on this screen and must change if a lesson is
        // added or removed.
        int totalNumberOfLessons = 9;
        int numOfLessonsCompleted = sharedPreferences.getInt("coll_score", 0);
        // Multiplying before dividing keeps integer precision; for example, 4 completed gives 400
        // / 9 = 44, shown as "44%".
        int percentageLessonsComplete = (numOfLessonsCompleted * 100) / totalNumberOfLessons;
        String percentageLessonsCompleteText = percentageLessonsComplete + "%";
        TextView totalPercentage = v.findViewById(R.id.textViewCollTotalPercText);
        totalPercentage.setText(percentageLessonsCompleteText);
        ProgressBar progressBar = v.findViewById(R.id.progressBarCollTotal);
        // Hands the percentage both as text and as a number to the shared progress-bar drawing
        // helper.
        new DrawProgressBars().drawProgressBars(getActivity(), percentageLessonsCompleteText, progressBar, percentageLessonsComplete);
    }

    /**
     * Uses the green translucent background for a completed lesson and the plain borderless one
     * otherwise, so both branches are needed to reset a button that was unmarked.
     */
    private void colourButton(Button collocationLessonButton, String onlineLessonNameSuffix) {
        if (lessonComplete(onlineLessonNameSuffix)) {
            collocationLessonButton.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        } else {
            collocationLessonButton.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));
        }
    }

    /**
     * Runs on first display and again when the back stack returns from a lesson, so the colours
     * and totals reflect any changes made meanwhile.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // The superclass call comes before updateUI and the title change, as the fragment
        // lifecycle requires.
        super.onResume();
        updateUI();
        // Sets the activity title for this screen, since the fragment shown before it may have set
        // its own.
        getActivity().setTitle(getString(R.string.online_lessons_title));
    }

}
