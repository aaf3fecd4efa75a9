/*
 * Shows the thirteen writing-task buttons and tracks which ones the user has marked as done. A tap
 * on a button swaps this fragment for a TasksDetailsFragment that receives the chosen task key. A
 * long press flips that task's completion flag in the "tasksPreferences" store and moves the
 * "tasks_score" counter in "MainScores" up or down by one. updateUI then reads both stores back to
 * colour each button and draw the percentage label and progress bar. onResume runs updateUI, so
 * the stored state is redrawn every time the fragment comes back into view, including after a
 * return from the details screen.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.writingtask1.AWL.DrawProgressBars;

/**
 * Nothing here is saved in the fragment's own instance state. All progress lives in
 * SharedPreferences, and the views are rebuilt from those stores in onCreateView and onResume.
 */
public class TasksFragment extends Fragment{

    /**
     * Tag for the Log.d calls in updateUI and in the ebook button listener.
     */
    private static final String TAG = "TasksFragment";

    /**
     * The buttons are kept as fields so updateUI can recolour them later. They are only assigned
     * in onCreateView, so updateUI must not run before the view has been built.
     */
    Button buttonTasks1;
    Button buttonTasks2;
    Button buttonTasks3;
    Button buttonTasks4;
    Button buttonTasks5;
    Button buttonTasks6;
    Button buttonTasks7;
    Button buttonTasks8;
    Button buttonTasks9;
    Button buttonTasks10;
    Button buttonTasks11;
    Button buttonTasks12;
    Button buttonTasks13;
    /**
     * Label that shows the completed share of the tasks as a whole percentage, written by
     * updateUI.
     */
    TextView textViewTasksPercentage;
    /**
     * The inflated root view. It is kept so the panel listener and updateUI can find child views
     * after onCreateView returns.
     */
    View v;

    /**
     * Tracks whether the expandable details panel is open. It is set to false in onCreateView
     * before the panel's listener is attached, so the listener never unboxes a null.
     */
    Boolean detailsOpen;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.wt1_fragment_tasks, container, false);

        textViewTasksPercentage = v.findViewById(R.id.textViewTasksPercentage);

        // Each button gets two listeners, both keyed by the same task string: a tap opens that
        // task's details, and a long press toggles its completion.
        buttonTasks1 = v.findViewById(R.id.buttonTask1);
        buttonTasks1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task key goes into the new fragment's arguments under "task". That key is
                // the only thing that tells the details screen which task to show.
                Bundle data = new Bundle();
                data.putString("task", "task1");
                // The activity is non-null here, because the button can only be tapped while the
                // fragment is attached and showing.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                // The four animations are the enter, exit, pop-enter and pop-exit animations, so
                // Back slides the other way. Because of addToBackStack, Back brings this fragment
                // back; its view is rebuilt and onResume recolours the buttons.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        // Returning true consumes the long press, so the normal tap listener does not also fire
        // and open the details screen.
        buttonTasks1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task1", v);
                return true;
            }
        });

        // Buttons 2 to 13 repeat the same pair of listeners, differing only in the key. The key in
        // each block must match the one passed to colourButton in updateUI, or the shown colour
        // and the toggled flag would belong to different tasks.
        buttonTasks2 = v.findViewById(R.id.buttonTask2);
        buttonTasks2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task2");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks2.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task2", v);
                return true;
            }
        });

        buttonTasks3 = v.findViewById(R.id.buttonTask3);
        buttonTasks3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task3");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks3.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task3", v);
                return true;
            }
        });

        buttonTasks4 = v.findViewById(R.id.buttonTask4);
        buttonTasks4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task4");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks4.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task4", v);
                return true;
            }
        });

        buttonTasks5 = v.findViewById(R.id.buttonTask5);
        buttonTasks5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task5");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks5.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task5", v);
                return true;
            }
        });

        buttonTasks6 = v.findViewById(R.id.buttonTask6);
        buttonTasks6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task6");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks6.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task6", v);
                return true;
            }
        });

        buttonTasks7 = v.findViewById(R.id.buttonTask7);
        buttonTasks7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task7");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks7.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task7", v);
                return true;
            }
        });

        buttonTasks8 = v.findViewById(R.id.buttonTask8);
        buttonTasks8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task8");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks8.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task8", v);
                return true;
            }
        });

        buttonTasks9 = v.findViewById(R.id.buttonTask9);
        buttonTasks9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task9");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks9.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task9", v);
                return true;
            }
        });

        buttonTasks10 = v.findViewById(R.id.buttonTask10);
        buttonTasks10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task10");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks10.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task10", v);
                return true;
            }
        });

        buttonTasks11 = v.findViewById(R.id.buttonTask11);
        buttonTasks11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task11");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks11.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task11", v);
                return true;
            }
        });

        buttonTasks12 = v.findViewById(R.id.buttonTask12);
        buttonTasks12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task12");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks12.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task12", v);
                return true;
            }
        });

        // Last of the thirteen keys. The number of buttons wired here must equal
        // MainActivity.NUMBER_OF_TASKS for the percentage to reach exactly 100 when all are done.
        buttonTasks13 = v.findViewById(R.id.buttonTask13);
        buttonTasks13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("task", "task13");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                TasksDetailsFragment tasksDetailsFragment = new TasksDetailsFragment();
                tasksDetailsFragment.setArguments(data);
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, tasksDetailsFragment)
                        .addToBackStack(null)
                        .commit();

            }
        });
        buttonTasks13.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                lessonsLongPressColour("task13", v);
                return true;
            }
        });


        // Reset each time the view is rebuilt, for example on return from the back stack, so the
        // first tap on the panel always takes the opening branch.
        detailsOpen = false;

        // Declared final because the anonymous panel listener below captures it.
        final RelativeLayout relativeLayoutWT1Tasks = v.findViewById(R.id.relativeLayoutWT1Tasks);

        RelativeLayout relativeLayoutTasksDetails = v.findViewById(R.id.relativeLayoutTasksDetails);

        // Each tap on the details panel toggles between the expanded state (guide text, ebook note
        // and ebook button visible) and the collapsed "learn more" state.
        relativeLayoutTasksDetails.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified TasksFragment.this.v is needed because the listener's parameter,
                // also named v, shadows the field and is only the clicked panel.
                TextView textViewDetails = TasksFragment.this.v.findViewById(R.id.textViewTasksDetails);
                final TextView textViewGuide = TasksFragment.this.v.findViewById(R.id.textViewTasksGuide);
                final TextView textViewEBookNote = TasksFragment.this.v.findViewById(R.id.textViewEBookNote);
                final Button button = TasksFragment.this.v.findViewById(R.id.buttonEBook);

                if (!detailsOpen){
                    textViewDetails.setText(R.string.t1_tasks_details);
                    // Turning on CHANGING makes the parent animate its own size change as the
                    // children appear. This assumes the layout has a LayoutTransition, because
                    // getLayoutTransition returns null when none is set.
                    relativeLayoutWT1Tasks.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    textViewGuide.setVisibility(View.VISIBLE);
                    textViewEBookNote.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    detailsOpen = true;
                }
                else if (detailsOpen){
                    textViewDetails.setText(R.string.t1_learn_more);
                    relativeLayoutWT1Tasks.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    // GONE rather than INVISIBLE, so the hidden views take up no space and the
                    // panel shrinks back.
                    textViewGuide.setVisibility(View.GONE);
                    textViewEBookNote.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    detailsOpen = false;
                }

                // The ebook button gets its listener here, on every panel tap, and each time it
                // replaces the previous one. The button can only be pressed after the panel has
                // been opened at least once, so it always has a listener by then.
                button.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "button ebook clicked");
                        // Instead of swapping fragments, this starts MainActivity with the string
                        // extra "EXTRA" set to "openEBookFragment". That extra is what marks this
                        // launch as a request for the ebook.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra ("EXTRA", "openEBookFragment");
                        startActivity(intent);
                    }
                });
            }
        });

        return v;
    }

    /**
     * Toggles one task and keeps the score counter in step with it. For example, if task3 is not
     * complete and the score is 4, one long press stores task3Complete = true and score 5, and
     * updateUI shows 38%. A second long press stores false and brings the score back to 4.
     */
    private void lessonsLongPressColour(String onlineLesson, View v){
        if (!lessonComplete(onlineLesson)){
            // The flag is written first, so the updateUI call below sees the new colour and the
            // new score together.
            saveLessonCompletionState(onlineLesson, true);

            // add one to the score
            SharedPreferences settings = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // A missing counter reads as 0, so the first task ever completed takes the score to 1.
            int tasksScore = settings.getInt("tasks_score", 0);
            tasksScore ++;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("tasks_score",tasksScore);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the read inside updateUI already sees the new value.
            editor.apply();
            updateUI();
        }
        else{
            // Un-marking a completed task stores false and takes one off the counter, undoing the
            // increment above.
            saveLessonCompletionState(onlineLesson, false);
            // remove one from the score
            SharedPreferences settings = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            int tasksScore = settings.getInt("tasks_score", 0);
            tasksScore --;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("tasks_score",tasksScore);
            editor.apply();
            updateUI();
        }
    }

    /**
     * Looks up the flag under the task key with "Complete" appended, for example "task3Complete".
     * A task that has never been long-pressed has no entry and counts as incomplete.
     */
    private Boolean lessonComplete (String lessonName){
        SharedPreferences settings = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);
        return settings.getBoolean(lessonName + "Complete", false);
    }

    /**
     * Must use the same preferences file and the same key suffix as lessonComplete, or the flags
     * written here would never be read back.
     */
    private void saveLessonCompletionState (String vocabLesson, Boolean complete){
        SharedPreferences settings = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(vocabLesson + "Complete", complete);
        editor.apply();
    }

    // update the UI to say which lessons have been completed:
    public void updateUI (){
        // Recolours all thirteen buttons from their stored flags, then redraws the percentage and
        // progress bar from the stored score.
        Log.d(TAG, "updateUI");

        // Each call reads one flag from "tasksPreferences", so the colours always reflect what is
        // stored, not in-memory state.
        colourButton(buttonTasks1, "task1");
        colourButton(buttonTasks2, "task2");
        colourButton(buttonTasks3, "task3");
        colourButton(buttonTasks4, "task4");
        colourButton(buttonTasks5, "task5");
        colourButton(buttonTasks6, "task6");
        colourButton(buttonTasks7, "task7");
        colourButton(buttonTasks8, "task8");
        colourButton(buttonTasks9, "task9");
        colourButton(buttonTasks10, "task10");
        colourButton(buttonTasks11, "task11");
        colourButton(buttonTasks12, "task12");
        colourButton(buttonTasks13, "task13");

        // get the score
        SharedPreferences settings = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        // The score is a separate counter in "MainScores". It is not recounted from the flags; it
        // is only kept in line with them by the increments and decrements in
        // lessonsLongPressColour.
        int tasksScore = settings.getInt("tasks_score", 0);
        // The multiplication comes first so that integer division keeps the percentage. For
        // example, 5 done gives 500 / 13 = 38, and 13 done gives 100. Dividing first would show 0%
        // for any score below 13. NUMBER_OF_TASKS must equal the number of task buttons.
        int tasksAspect = 100 * tasksScore / MainActivity.NUMBER_OF_TASKS;
        // The same formatted string is used for the label and handed to DrawProgressBars, so the
        // two cannot disagree.
        String textViewTaskScoreString = tasksAspect + "%";
        textViewTasksPercentage.setText(textViewTaskScoreString);


        // The bar is looked up from the saved root view on every call, not cached in a field.
        ProgressBar progressBarTasksTotal = v.findViewById(R.id.progressBarTasksTotal);

        // A new DrawProgressBars is made on each refresh. It receives the activity, the label
        // text, the bar and the whole-number percentage.
        final DrawProgressBars drawProgressBars = new DrawProgressBars();
        drawProgressBars.drawProgressBars(getActivity(), textViewTaskScoreString, progressBarTasksTotal, tasksAspect);

    }

    /**
     * A completed task gets the green transparent background, and any other task gets the yellow
     * one. The test uses the same key as the button's listeners.
     */
    private void colourButton(Button button, String buttonName){
        if (lessonComplete(buttonName)){
            // getResources needs the fragment to be attached. updateUI is only reached from
            // onResume and from long presses, and both happen while it is attached.
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        }
        else{
            button.setBackground(getResources().getDrawable(R.drawable.custom_popup_button_yellow));
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreateView each time the fragment becomes visible. This includes a return
        // from the details screen, so the colours and percentage are refreshed from storage.
        super.onResume();

        // colour buttons based on completion state
        updateUI();
        // The activity's title is set here, not in onCreateView, so it is put back whenever this
        // fragment returns to the front.
        getActivity().setTitle(getString(R.string.t1_tasks));
    }
}
