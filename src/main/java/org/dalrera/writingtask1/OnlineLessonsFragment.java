/*
 * Shows a menu of fifteen lesson buttons and lets the user track which lessons are done. A tap on
 * a button opens that lesson's address in a WebViewFragment pushed onto the activity's back stack.
 * A long press flips the lesson's completed flag in the "onlineLessonsPreferences" store and moves
 * the "lessons_score" counter in the "MainScores" store by one. updateUI then reads both stores
 * back, recolours each button and redraws the overall percentage. The button fields and the root
 * view are filled in onCreateView, so updateUI depends on onCreateView having run first; onResume
 * calls it after that point. A separate details panel toggles some explanatory views and an e-book
 * button that restarts MainActivity with an extra.
 */
package org.dalrera.writingtask1;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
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

import org.dalrera.writingtask1.AWL.DrawProgressBars;

public class OnlineLessonsFragment extends Fragment {

    /**
     * Log tag used by the debug messages in updateUI, onResume and the e-book click.
     */
    private final static String TAG = "OnlineLessonsFrag";
    /**
     * Each view is bound in onCreateView, and its field name is reused as the preference key
     * prefix for its lesson. textViewOLPieChartsAnalysis is typed Button like the rest, so the
     * layout element with that id must be a Button or a subclass of it, or the cast in
     * findViewById fails.
     */
    Button buttonLessonOverview, buttonLessonLearningVocabulary, buttonLessonKeyGrammar, buttonLessonTablesTrends,
            buttonLessonTablesStructure, buttonLessonAdverbs, buttonLessonTimeContrast, textViewOLPieChartsAnalysis,
            buttonLessonLinkingWords, buttonLessonMainTrends, buttonLessonContrastingData, buttonLessonProcessesTypes,
            buttonLessonProcessesIndustrial, buttonLessonMapsStructure, buttonLessonFloorPlans;
    /**
     * Tracks whether the details panel is currently expanded; the panel's tap handler reads and
     * flips it, and onCreateView resets it.
     */
    Boolean detailsOpen;


    /**
     * Root of the inflated layout, kept so the details handler and updateUI can look up child
     * views after onCreateView has returned.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        v = inflater.inflate(R.layout.wt1_fragment_online_lessons, container, false);

        // The cast means this fragment only works inside an AppCompatActivity, and the bar is
        // shown again every time the view is created.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.show();

        buttonLessonOverview = v.findViewById(R.id.buttonLessonOverview);
        buttonLessonOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "mainLessons" and "address" are the argument keys handed to WebViewFragment; any
                // new lesson button has to supply both in the same way.
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=244");
                // Uses the activity's fragment manager, not the child manager, because the lesson
                // replaces this whole screen in the activity's containerView.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                // The four animations cover enter, exit, pop-enter and pop-exit, so the lesson
                // slides in from the right and Back slides this menu back in from the left.
                // addToBackStack lets Back return here, and the recreated view then goes through
                // onResume and updateUI again.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        // Returning true consumes the long press, so releasing the finger does not also fire the
        // click and open the lesson.
        buttonLessonOverview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The string passed here must match the one used for this button in updateUI, or
                // the toggle and the colour will read different keys.
                lessonsLongPressColour("buttonLessonOverview", view);
                return true;
            }
        });


        // Same tap and long-press pattern as the overview button, differing only in the lesson
        // address and the key string.
        buttonLessonLearningVocabulary = v.findViewById(R.id.buttonLessonLearningVocabulary);
        buttonLessonLearningVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=245");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonLearningVocabulary.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonLearningVocabulary", view);
                return true;
            }
        });


        // Same pattern again; each block pairs one view, one lesson address and one key string.
        buttonLessonKeyGrammar = v.findViewById(R.id.buttonLessonKeyGrammar);
        buttonLessonKeyGrammar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=246");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonKeyGrammar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonKeyGrammar", view);
                return true;
            }
        });


        // Same pattern, with its own address and key.
        buttonLessonTablesTrends = v.findViewById(R.id.buttonLessonTablesTrends);
        buttonLessonTablesTrends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=249");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonTablesTrends.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonTablesTrends", view);
                return true;
            }
        });


        // Same pattern, with its own address and key.
        buttonLessonTablesStructure = v.findViewById(R.id.buttonLessonTablesStructure);
        buttonLessonTablesStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=250");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonTablesStructure.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonTablesStructure", view);
                return true;
            }
        });


        // Same pattern, with its own address and key.
        buttonLessonAdverbs = v.findViewById(R.id.buttonLessonAdverbs);
        buttonLessonAdverbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=256");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonAdverbs.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonAdverbs", view);
                return true;
            }
        });


        // Same pattern, with its own address and key.
        buttonLessonTimeContrast = v.findViewById(R.id.buttonLessonTimeContrast);
        buttonLessonTimeContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=258");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonTimeContrast.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonTimeContrast", view);
                return true;
            }
        });

        // Bound to a field typed Button even though its id reads like a text view; its handlers
        // follow the same pattern as the others.
        textViewOLPieChartsAnalysis = v.findViewById(R.id.textViewOLPieChartsAnalysis);
        textViewOLPieChartsAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=260");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        textViewOLPieChartsAnalysis.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The key string here is the field name, so the stored flag becomes
                // "textViewOLPieChartsAnalysisComplete".
                lessonsLongPressColour("textViewOLPieChartsAnalysis", view);
                return true;
            }
        });

        // Same pattern, with its own address and key.
        buttonLessonLinkingWords = v.findViewById(R.id.buttonLessonLinkingWords);
        buttonLessonLinkingWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("mainLessons", true);
                    bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=128");
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    WebViewFragment fragmentObject = new WebViewFragment();
                    fragmentObject.setArguments(bundle);
                    fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonLinkingWords.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonLinkingWords", view);
                return true;
            }
        });

        // Same pattern, with its own address and key.
        buttonLessonMainTrends = v.findViewById(R.id.buttonLessonMainTrends);
        buttonLessonMainTrends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=266");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonMainTrends.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonMainTrends", view);
                return true;
            }
        });

        // Same pattern, with its own address and key.
        buttonLessonContrastingData = v.findViewById(R.id.buttonLessonContrastingData);
        buttonLessonContrastingData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=267");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonContrastingData.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonContrastingData", view);
                return true;
            }
        });

        // Same pattern, with its own address and key.
        buttonLessonProcessesTypes = v.findViewById(R.id.buttonLessonProcessesTypes);
        buttonLessonProcessesTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=273");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonProcessesTypes.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonProcessesTypes", view);
                return true;
            }
        });

        // Same pattern, with its own address and key.
        buttonLessonProcessesIndustrial = v.findViewById(R.id.buttonLessonProcessesIndustrial);
        buttonLessonProcessesIndustrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=274");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonProcessesIndustrial.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonProcessesIndustrial", view);
                return true;
            }
        });

        // Same pattern, with its own address and key.
        buttonLessonMapsStructure = v.findViewById(R.id.buttonLessonMapsStructure);
        buttonLessonMapsStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=281");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonMapsStructure.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonMapsStructure", view);
                return true;
            }
        });

        // Last of the fifteen lesson views; updateUI recolours exactly these fifteen, so any new
        // lesson needs a matching line there too.
        buttonLessonFloorPlans = v.findViewById(R.id.buttonLessonFloorPlans);
        buttonLessonFloorPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mainLessons", true);
                bundle.putString("address", "https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=282");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                WebViewFragment fragmentObject = new WebViewFragment();
                fragmentObject.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragmentObject)
                        .addToBackStack(null)
                        .commit();
            }
        });
        buttonLessonFloorPlans.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                lessonsLongPressColour("buttonLessonFloorPlans", view);
                return true;
            }
        });

        // Reset each time the view is created, so the first tap after creation always takes the
        // expand branch whatever the panel showed before.
        detailsOpen = false;

        // Declared final so the anonymous click handler below can capture it.
        final RelativeLayout relativeLayoutWT1OnlineLessons = v.findViewById(R.id.relativeLayoutWT1OnlineLessons);

        RelativeLayout relativeLayoutOnlineLessonsDetails = v.findViewById(R.id.relativeLayoutOnlineLessonsDetails);
        // Each tap on the details area toggles between the expanded and collapsed states.
        relativeLayoutOnlineLessonsDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These views are looked up from v on every tap rather than cached in fields.
                TextView detailsText = v.findViewById(R.id.textViewDetails);
                TextView markCompleteText = v.findViewById(R.id.textViewOnlineLessonsMarkComplete);
                TextView courseNoteText = v.findViewById(R.id.textViewCoursesNote);
                Button eBookButton = v.findViewById(R.id.buttonEBook);

                // Trace: on the first tap detailsOpen is false, so the long text is shown, the
                // three extra views become visible and the flag turns true; the second tap takes
                // the else branch and reverses each step.
                if(!detailsOpen) {
                    detailsText.setText(R.string.t1_online_lessons_text);
                    // CHANGING animations are off by default in a LayoutTransition, and turning
                    // them on lets the outer layout animate as the panel's size changes. The outer
                    // layout must already have a LayoutTransition, because the result of
                    // getLayoutTransition is used directly.
                    relativeLayoutWT1OnlineLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    markCompleteText.setVisibility(View.VISIBLE);
                    courseNoteText.setVisibility(View.VISIBLE);
                    eBookButton.setVisibility(View.VISIBLE);
                    detailsOpen = true;
                } else {
                    detailsText.setText(R.string.t1_learn_more);
                    relativeLayoutWT1OnlineLessons.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    // GONE rather than INVISIBLE, so the hidden views give up their space and the
                    // panel shrinks.
                    markCompleteText.setVisibility(View.GONE);
                    courseNoteText.setVisibility(View.GONE);
                    eBookButton.setVisibility(View.GONE);
                    detailsOpen = false;
                }
                // The e-book listener is set inside the toggle handler and replaced on each tap,
                // so it is only in place once the details area has been tapped at least once.
                eBookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "button ebook clicked");
                        // Starts MainActivity afresh with the extra "EXTRA" set to
                        // "openEBookFragment"; the receiving activity has to check for that exact
                        // key and value.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("EXTRA", "openEBookFragment");
                        startActivity(intent);
                    }
                });

            }

        });

        // Returned to the fragment manager, which attaches it to the container.
        return v;

    }


    // Toggles the lesson's completed state and adjusts the lessons score to match
    private void lessonsLongPressColour(final String onlineLesson, final View view) {

        // Trace: with a score of 3, long-pressing an unmarked lesson saves it as complete and
        // stores 4; long-pressing it again saves it as incomplete and stores 3. The flag and the
        // score are kept in two separate preference files.
        if (!lessonComplete(onlineLesson)) {
            saveLessonCompletionState(onlineLesson, true);
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // getInt inside updateUI already sees the new score.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // A missing score reads as 0, so the first lesson ever marked complete stores 1.
            int newScore = sharedPreferences.getInt("lessons_score", 0) + 1;
            sharedPreferences.edit().putInt("lessons_score", newScore).apply();
            updateUI();
        } else {
            saveLessonCompletionState(onlineLesson, false);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // Uses the same read-modify-write as the other branch, only in the other direction.
            int newScore = sharedPreferences.getInt("lessons_score", 0) - 1;
            sharedPreferences.edit().putInt("lessons_score", newScore).apply();
            updateUI();
        }

    }


    /**
     * Builds the key as the lesson string plus "Complete", so "buttonLessonAdverbs" is stored
     * under "buttonLessonAdverbsComplete". The boxed result is unboxed where callers test it.
     */
    private Boolean lessonComplete(String lessonName) {
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        // A lesson that was never marked reads as false, so on a fresh install every lesson shows
        // uncompleted.
        return sharedPrefs.getBoolean(lessonName + "Complete", false);
    }


    /**
     * Writes under the same key format that lessonComplete reads, so the two must change together.
     * apply does not wait for the disk write.
     */
    private void saveLessonCompletionState(String vocabLesson, Boolean complete) {
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
        sharedPrefs.edit().putBoolean(vocabLesson + "Complete", complete).apply();
    }


    /**
     * Uses v and the button fields, so it can only run once onCreateView has bound them and while
     * the fragment is attached to an activity.
     */
    public void updateUI() {

        Log.d(TAG, "updateUI");

        // Each string must match the one the same view passes to lessonsLongPressColour; a
        // mismatch would colour the view from a flag that long-pressing never changes.
        colourButton(buttonLessonOverview, "buttonLessonOverview");
        colourButton(buttonLessonLearningVocabulary, "buttonLessonLearningVocabulary");
        colourButton(buttonLessonKeyGrammar, "buttonLessonKeyGrammar");
        colourButton(buttonLessonTablesTrends, "buttonLessonTablesTrends");
        colourButton(buttonLessonTablesStructure, "buttonLessonTablesStructure");
        colourButton(buttonLessonAdverbs, "buttonLessonAdverbs");
        colourButton(buttonLessonTimeContrast, "buttonLessonTimeContrast");
        colourButton(textViewOLPieChartsAnalysis, "textViewOLPieChartsAnalysis");
        colourButton(buttonLessonLinkingWords, "buttonLessonLinkingWords");
        colourButton(buttonLessonMainTrends, "buttonLessonMainTrends");
        colourButton(buttonLessonContrastingData, "buttonLessonContrastingData");
        colourButton(buttonLessonProcessesTypes, "buttonLessonProcessesTypes");
        colourButton(buttonLessonProcessesIndustrial, "buttonLessonProcessesIndustrial");
        colourButton(buttonLessonMapsStructure, "buttonLessonMapsStructure");
        colourButton(buttonLessonFloorPlans, "buttonLessonFloorPlans");

        // Reads the same counter that lessonsLongPressColour changes.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        int scoreFinal = sharedPref.getInt("lessons_score", 0);
        int total = MainActivity.NUMBER_OF_LESSONS;
        // Multiplying before dividing keeps precision in integer maths: with a score of 7 and a
        // total of 15 this gives 700 / 15 = 46, while 7 / 15 * 100 would give 0. The result is
        // truncated, not rounded.
        int totalPercentage = (scoreFinal * 100) / total;
        String totalPercStr = totalPercentage + "%";

        // The text label shows the same string that is also passed to the progress bar drawing
        // below.
        TextView textViewLessonsTotalPercText = v.findViewById(R.id.textViewLessonsTotalPercText);
        textViewLessonsTotalPercText.setText(totalPercStr);

        final ProgressBar progressBar = v.findViewById(R.id.progressBarLessonsTotal);
        // A new helper is created on each refresh and given the activity, the percentage text, the
        // bar and the integer percentage.
        DrawProgressBars drawProgressBars = new DrawProgressBars();
        drawProgressBars.drawProgressBars(getActivity(), totalPercStr, progressBar, totalPercentage);


    }


    /**
     * Both branches set a background, so a lesson that is unmarked goes back to the plain drawable
     * instead of keeping the green one.
     */
    private void colourButton(Button button, String lessonsButton){

        if (lessonComplete(lessonsButton)) {
            // getResources needs the fragment to be attached, which holds during onResume and the
            // long-press handlers.
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        } else {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));
        }

    }


    /**
     * Runs each time the fragment resumes, including when Back returns from a lesson, so the
     * colours and percentage follow whatever the preference files hold.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Called after super.onResume, when the view from onCreateView is already in place, so the
        // fields that updateUI uses are bound.
        updateUI();
        // The title is set on every resume, so it is restored after a lesson screen has been shown
        // in the same activity.
        getActivity().setTitle(getString(R.string.t1_online_lessons_title));
    }


}
