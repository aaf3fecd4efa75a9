/*
 * Shows a grid of writing descriptor tiles: four criterion tiles (TR, CC, LR, GRA) and, for each
 * band from 9 down to 5, a row with one tile per criterion, plus five buttons that show or hide
 * those rows. Tapping a tile records it as completed in the "bdPreferences" file, adds to a
 * running "bd_score" in the "MainScores" file, and asks MainActivity to open a popup with that
 * tile's text. updateUi reads both files back to give completed tiles a green border and to draw
 * the overall percentage. onCreateView must run first, since every other method looks views up
 * through rootView, and onResume refreshes the screen each time the fragment comes back.
 */
package org.dalrera.writingtask1;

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

import org.dalrera.writingtask1.AWL.DrawProgressBars;

/**
 * State is split between fields, which last only as long as the fragment instance, and
 * SharedPreferences, which hold completion flags and the score across launches.
 */
public class BandDescriptorsFragment extends Fragment {

    private static final String TAG = "BDFrag";
    /**
     * Four criterion tiles plus twenty band tiles (four criteria times bands 9 to 5), kept as
     * fields because updateUi must reach all of them again to recolour the completed ones.
     */
    RelativeLayout relativeLayoutTR, relativeLayoutCC, relativeLayoutLR, relativeLayoutGRA,
    relativeLayoutTR9, relativeLayoutCC9, relativeLayoutLR9, relativeLayoutGRA9,
    relativeLayoutTR8, relativeLayoutCC8, relativeLayoutLR8, relativeLayoutGRA8,
    relativeLayoutTR7, relativeLayoutCC7, relativeLayoutLR7, relativeLayoutGRA7,
    relativeLayoutTR6, relativeLayoutCC6, relativeLayoutLR6, relativeLayoutGRA6,
    relativeLayoutTR5, relativeLayoutCC5, relativeLayoutLR5, relativeLayoutGRA5;
    /**
     * Kept so that showDescriptors and updateUi can find views later; they depend on onCreateView
     * having set it.
     */
    View rootView;
    /**
     * detailsOpen drives the text toggle in updateUi. The bandNShown flags are set false with each
     * new view, so the first showDescriptors call for a band always shows its row.
     */
    boolean detailsOpen = false, band9Shown, band8Shown, band7Shown, band6Shown, band5Shown;

    /**
     * Inflates the layout, wires a click listener onto every tile and band button, then opens the
     * row for the user's saved target band.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.wt1_fragment_band_descriptors, container, false);
        // A fragment on the back stack keeps its fields while its view is destroyed and rebuilt,
        // so these flags are cleared here to match the newly inflated rows.
        detailsOpen = band9Shown = band8Shown = band7Shown = band6Shown = band5Shown = false;
        // Criterion tiles: a tap first records completion, worth 5 points, and only then calls
        // preparePopup, so the screen is recoloured before the popup opens.
        relativeLayoutTR = rootView.findViewById(R.id.relativeLayoutTR);
        relativeLayoutTR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TR clicked");
                // The key passed here must be the same string that updateUi passes to colourButton
                // for this tile, or the tile would score but never turn green.
                lessonsCompleteColour("TR");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_task_achievement_extra), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC = rootView.findViewById(R.id.relativeLayoutCC);
        relativeLayoutCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CC clicked");
                lessonsCompleteColour("CC");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_coherence_and_cohesion_extra), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR = rootView.findViewById(R.id.relativeLayoutLR);
        relativeLayoutLR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "LR clicked");
                lessonsCompleteColour("LR");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_lexical_resource_extra), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA = rootView.findViewById(R.id.relativeLayoutGRA);
        relativeLayoutGRA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "GRA clicked");
                lessonsCompleteColour("GRA");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_gra_extra), getString(R.string.t1_bd_gra));
            }
        });

        // The target is read once, when the view is created, so a change to it shows up only the
        // next time the view is built.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // With no saved "Target", 7 is used, and the band 7 row opens by default.
        int target = sharedPreferences.getInt("Target", 7);

        // Band tiles: each tap records completion worth 1 point, using a key made of criterion and
        // band such as "TR9". The colour name passed to preparePopup depends only on the band:
        // purple for 9, blue for 8, teal for 7, green for 6, yellow for 5.
        relativeLayoutTR9 = rootView.findViewById(R.id.relativeLayoutTR9);
        relativeLayoutTR9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TR9 clicked");
                // Scoring comes before the popup here too, as with the criterion tiles.
                descriptorCompleteColour("TR9");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_ta_9), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC9 = rootView.findViewById(R.id.relativeLayoutCC9);
        relativeLayoutCC9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CC9 clicked");
                descriptorCompleteColour("CC9");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_cc_9), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR9 = rootView.findViewById(R.id.relativeLayoutLR9);
        relativeLayoutLR9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "LR9 clicked");
                descriptorCompleteColour("LR9");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_lr_9), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA9 = rootView.findViewById(R.id.relativeLayoutGRA9);
        relativeLayoutGRA9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "GRA9 clicked");
                descriptorCompleteColour("GRA9");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_gra_9), getString(R.string.t1_bd_gra));
            }
        });
        // Band 8 tiles follow the same pattern with keys ending in 8 and the "blue" popup colour.
        relativeLayoutTR8 = rootView.findViewById(R.id.relativeLayoutTR8);
        relativeLayoutTR8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TR8 clicked");
                descriptorCompleteColour("TR8");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_ta_8), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC8 = rootView.findViewById(R.id.relativeLayoutCC8);
        relativeLayoutCC8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CC8 clicked");
                descriptorCompleteColour("CC8");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_cc_8), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR8 = rootView.findViewById(R.id.relativeLayoutLR8);
        relativeLayoutLR8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "LR8 clicked");
                descriptorCompleteColour("LR8");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_lr_8), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA8 = rootView.findViewById(R.id.relativeLayoutGRA8);
        relativeLayoutGRA8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "GRA8 clicked");
                descriptorCompleteColour("GRA8");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_gra_8), getString(R.string.t1_bd_gra));
            }
        });
        // Band 7 tiles, "teal" popup colour.
        relativeLayoutTR7 = rootView.findViewById(R.id.relativeLayoutTR7);
        relativeLayoutTR7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TR7 clicked");
                descriptorCompleteColour("TR7");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_ta_7), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC7 = rootView.findViewById(R.id.relativeLayoutCC7);
        relativeLayoutCC7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CC7 clicked");
                descriptorCompleteColour("CC7");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_cc_7), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR7 = rootView.findViewById(R.id.relativeLayoutLR7);
        relativeLayoutLR7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "LR7 clicked");
                descriptorCompleteColour("LR7");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_lr_7), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA7 = rootView.findViewById(R.id.relativeLayoutGRA7);
        relativeLayoutGRA7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "GRA7 clicked");
                descriptorCompleteColour("GRA7");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_gra_7), getString(R.string.t1_bd_gra));
            }
        });
        // Band 6 tiles, "green" popup colour.
        relativeLayoutTR6 = rootView.findViewById(R.id.relativeLayoutTR6);
        relativeLayoutTR6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TR6 clicked");
                descriptorCompleteColour("TR6");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "green",
                        getString(R.string.t1_ta_6), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC6 = rootView.findViewById(R.id.relativeLayoutCC6);
        relativeLayoutCC6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CC6 clicked");
                descriptorCompleteColour("CC6");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "green",
                        getString(R.string.t1_cc_6), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR6 = rootView.findViewById(R.id.relativeLayoutLR6);
        relativeLayoutLR6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "LR6 clicked");
                descriptorCompleteColour("LR6");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "green",
                        getString(R.string.t1_lr_6), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA6 = rootView.findViewById(R.id.relativeLayoutGRA6);
        relativeLayoutGRA6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "GRA6 clicked");
                descriptorCompleteColour("GRA6");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "green",
                        getString(R.string.t1_gra_6), getString(R.string.t1_bd_gra));
            }
        });
        // Band 5 tiles, "yellow" popup colour.
        relativeLayoutTR5 = rootView.findViewById(R.id.relativeLayoutTR5);
        relativeLayoutTR5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "TR5 clicked");
                descriptorCompleteColour("TR5");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_ta_5), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC5 = rootView.findViewById(R.id.relativeLayoutCC5);
        relativeLayoutCC5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CC5 clicked");
                descriptorCompleteColour("CC5");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_cc_5), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR5 = rootView.findViewById(R.id.relativeLayoutLR5);
        relativeLayoutLR5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "LR5 clicked");
                descriptorCompleteColour("LR5");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_lr_5), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA5 = rootView.findViewById(R.id.relativeLayoutGRA5);
        relativeLayoutGRA5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "GRA5 clicked");
                descriptorCompleteColour("GRA5");
                ((MainActivity)getActivity()).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_gra_5), getString(R.string.t1_bd_gra));
            }
        });

        // The band buttons are locals because nothing uses them after their listeners are set;
        // each one toggles the row for its band.
        Button buttonBD9 = rootView.findViewById(R.id.buttonBD9);
        buttonBD9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonBD9 clicked");
                showDescriptors(9);
            }
        });
        Button buttonBD8 = rootView.findViewById(R.id.buttonBD8);
        buttonBD8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonBD8 clicked");
                showDescriptors(8);
            }
        });
        Button buttonBD7 = rootView.findViewById(R.id.buttonBD7);
        buttonBD7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonBD7 clicked");
                showDescriptors(7);
            }
        });
        Button buttonBD6 = rootView.findViewById(R.id.buttonBD6);
        buttonBD6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonBD6 clicked");
                showDescriptors(6);
            }
        });
        Button buttonBD5 = rootView.findViewById(R.id.buttonBD5);
        buttonBD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonBD5 clicked");
                showDescriptors(5);
            }
        });

        // Opening the target row sets its band flag to true, so when target is 6, the first tap on
        // buttonBD6 hides that row instead of showing it again.
        if (target <= 10 && target >= 5)
            showDescriptors(target);
        return rootView;
    }
    
    /**
     * Toggles the row of tiles for one band between VISIBLE and GONE, keeping the matching
     * bandNShown flag in step with what is on screen. The row is looked up again on each call. A
     * score that matches none of the cases changes nothing.
     */
    private void showDescriptors(int score) {
        RelativeLayout buttons;
        switch (score) {
            case 9:
                buttons = rootView.findViewById(R.id.relativeLayoutBD9Buttons);
                // GONE also removes the row from layout, so the rows below it move up; the flag is
                // the only record of which state the row is in.
                if (band9Shown) {
                    buttons.setVisibility(View.GONE);
                    band9Shown = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    band9Shown = true;
                }
                break;
            case 8:
                buttons = rootView.findViewById(R.id.relativeLayoutBD8Buttons);
                if (band8Shown) {
                    buttons.setVisibility(View.GONE);
                    band8Shown = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    band8Shown = true;
                }
                break;
            case 7:
                buttons = rootView.findViewById(R.id.relativeLayoutBD7Buttons);
                if (band7Shown) {
                    buttons.setVisibility(View.GONE);
                    band7Shown = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    band7Shown = true;
                }
                break;
            case 6:
                buttons = rootView.findViewById(R.id.relativeLayoutBD6Buttons);
                if (band6Shown) {
                    buttons.setVisibility(View.GONE);
                    band6Shown = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    band6Shown = true;
                }
                break;
            case 5:
                buttons = rootView.findViewById(R.id.relativeLayoutBD5Buttons);
                if (band5Shown) {
                    buttons.setVisibility(View.GONE);
                    band5Shown = false;
                } else {
                    buttons.setVisibility(View.VISIBLE);
                    band5Shown = true;
                }
                break;
        }

    }

    /**
     * Brings the screen into line with stored progress: it sets the details toggle, draws green
     * borders on completed tiles, and recomputes the total percentage. It runs from onResume and
     * after each new completion.
     */
    private void updateUi() {
        TextView textViewBDDetails = rootView.findViewById(R.id.textViewBDDetails);
        // A View holds a single OnClickListener, so each call replaces the earlier one. The open
        // or closed state survives because it is kept in the detailsOpen field, not in the
        // listener.
        textViewBDDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!detailsOpen) {
                    textViewBDDetails.setText(R.string.t1_bd_info);
                    detailsOpen = true;
                } else {
                    textViewBDDetails.setText(R.string.t1_learn_more);
                    detailsOpen = false;
                }
            }
        });
        Log.d(TAG, "updateUI");
        // colourButton only ever adds the green border and never takes it away. A newly inflated
        // view starts from the layout's own background, and completed tiles get recoloured here.
        colourButton(relativeLayoutTR, "TR");
        colourButton(relativeLayoutLR, "LR");
        colourButton(relativeLayoutCC, "CC");
        colourButton(relativeLayoutGRA, "GRA");

        colourButton(relativeLayoutTR9, "TR9");
        colourButton(relativeLayoutLR9, "LR9");
        colourButton(relativeLayoutCC9, "CC9");
        colourButton(relativeLayoutGRA9, "GRA9");

        colourButton(relativeLayoutTR8, "TR8");
        colourButton(relativeLayoutLR8, "LR8");
        colourButton(relativeLayoutCC8, "CC8");
        colourButton(relativeLayoutGRA8, "GRA8");

        colourButton(relativeLayoutTR7, "TR7");
        colourButton(relativeLayoutLR7, "LR7");
        colourButton(relativeLayoutCC7, "CC7");
        colourButton(relativeLayoutGRA7, "GRA7");

        colourButton(relativeLayoutTR6, "TR6");
        colourButton(relativeLayoutLR6, "LR6");
        colourButton(relativeLayoutCC6, "CC6");
        colourButton(relativeLayoutGRA6, "GRA6");

        colourButton(relativeLayoutTR5, "TR5");
        colourButton(relativeLayoutLR5, "LR5");
        colourButton(relativeLayoutCC5, "CC5");
        colourButton(relativeLayoutGRA5, "GRA5");

        // The same file and "bd_score" key that lessonsCompleteColour and descriptorCompleteColour
        // add to.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);

        int totalBDProgressAll = sharedPreferences.getInt("bd_score", 0);
        // The highest possible score is 40: four criterion tiles at 5 points each plus twenty band
        // tiles at 1 point each. Integer division truncates, so a score of 7 gives 700 / 40 = 17,
        // not 17.5.
        int totalBDPercProgress = totalBDProgressAll * 100 / 40;
        String totalBDPercText = totalBDPercProgress + "%";
        TextView totalBDProgressText = rootView.findViewById(R.id.textViewBDTotalPercText);
        totalBDProgressText.setText(totalBDPercText);
        ProgressBar progressBarBDTotal = rootView.findViewById(R.id.progressBarBDTotal);
        // The percentage is passed to DrawProgressBars both as display text and as an int,
        // together with the bar to draw on.
        new DrawProgressBars().drawProgressBars(getActivity(), totalBDPercText,
                progressBarBDTotal, totalBDPercProgress);

    }

    /**
     * Awards 5 points for a criterion tile the first time it is tapped. The lessonComplete check
     * makes later taps on the same tile do nothing, which keeps each tile counted at most once
     * toward the 40-point total.
     */
    private void lessonsCompleteColour(final String bandDescriptor) {
        if (!lessonComplete(bandDescriptor)) {
            // The flag is saved before the score is changed. apply() updates the in-memory
            // preferences at once and writes to disk later, so the read in updateUi already sees
            // both changes.
            saveLessonCompletionState(bandDescriptor, true);

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            // Read, add, write: if no score is stored yet the total starts from 0, so a first
            // criterion tap stores 5.
            int total = sharedPreferences.getInt("bd_score", 0);
            total = total + 5;
            sharedPreferences.edit().putInt("bd_score", total).apply();

            // The screen is refreshed only when something actually changed, so repeated taps cost
            // nothing beyond the preference lookup.
            updateUi();
        }
    }

    /**
     * Same flow as lessonsCompleteColour, but for band tiles, each worth 1 point.
     */
    private void descriptorCompleteColour(final String bandDescriptor) {
        if (!lessonComplete(bandDescriptor)) {
            saveLessonCompletionState(bandDescriptor, true);

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
            int total = sharedPreferences.getInt("bd_score", 0);
            // One point per band tile; all twenty band tiles together add 20 to the score.
            total = total + 1;
            sharedPreferences.edit().putInt("bd_score", total).apply();

            // Refreshing here makes the tapped tile turn green and the percentage move before the
            // popup is dismissed.
            updateUi();
        }
    }

    /**
     * Gives a tile the green-border drawable when its key is marked complete in "bdPreferences";
     * tiles not marked complete are left as they are.
     */
    private void colourButton(RelativeLayout button, String buttonName) {
        if (lessonComplete(buttonName))
            button.setBackground(getResources().getDrawable(R.drawable.custom_popup_green_boarder));
    }

    /**
     * Builds the preference key by appending "Complete" to the name, so "CC8" is stored as
     * "CC8Complete". A key that has never been saved reads as false. getBoolean returns a
     * primitive, so the boxed result here is never null when unboxed in an if.
     */
    private Boolean lessonComplete(String lessonName) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bdPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(lessonName + "Complete", false);
    }

    /**
     * Opens the same "bdPreferences" file as lessonComplete.
     */
    private void saveLessonCompletionState(String lesson, Boolean complete) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bdPreferences", Context.MODE_PRIVATE);
        // Because apply() updates memory at once, a lessonComplete call right after this one
        // already returns true.
        sharedPreferences.edit().putBoolean(lesson + "Complete", complete).apply();
    }

    /**
     * Calling updateUi on each resume lets colours and the percentage pick up progress saved while
     * the fragment was away, and sets the activity title for this screen.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // updateUi uses rootView and the tile fields, which onCreateView has already set up by the
        // time onResume runs.
        updateUi();
        getActivity().setTitle(getString(R.string.lessons_band_descriptors));
    }
}
