/*
 * Builds a settings screen that reads and writes several SharedPreferences files. Two switches
 * keep the GameMode and loadAWL flags in "Settings". Three confirm dialogs wipe the "MyWords" file
 * with the user-word database, the per-game time and score files, or the "Score" file. One button
 * adds points to the stored total, and another shows or hides the linearLayoutCheatMode panel.
 * Every listener shares the settings field, which is left pointing at whichever file was last
 * opened, so each writer fetches its file again before using it. onCreateView has to run first,
 * since it assigns the views that showCheatOptions and the listeners use.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.dalrera.writingtask1.R;

public class VocabularySettingsFragment extends Fragment {

    private static final String TAG = "SettingFrag";
    /**
     * Holds "Settings" after onCreateView or a switch change, but "MyWords", "WordTypesScore" or
     * "Score" once the matching dialog has been confirmed, so read it only right after assigning
     * it.
     */
    private SharedPreferences settings;
    private Button buttonEmptyMyWords;
    private Button buttonConfirm;
    private Button buttonCancel;
    private EditText editTextSettingsName;
    /**
     * Cached copy of the stored flag; the switch listener flips it instead of reading isChecked,
     * so it must start equal to the switch's checked state.
     */
    private Boolean loadAWL;
    private Boolean gameMode;
    private LinearLayout linearLayoutCheatMode;
    private ScrollView scrollViewSettings;
    /**
     * Records whether the panel is visible; it stays null until showCheatOptions(false) runs in
     * onCreateView, and the toggle button's listener unboxes it.
     */
    private Boolean showCheatOptions;
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Inflate layout");
        // Inflates without attaching to container, leaving the fragment machinery to add the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_vocabulary_settings, container, false);

        // On first run GameMode defaults to on and loadAWL to off.
        settings = this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        gameMode = settings.getBoolean("GameMode", true);
        Switch switchGameMode = view.findViewById(R.id.switchGameMode);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // fire onCheckedChanged and flip the cached flag.
        switchGameMode.setChecked(gameMode);
        switchGameMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the cached flag rather than using isChecked; e.g. saved true, the user
                // turns the switch off, gameMode becomes false and false is stored.
                if (gameMode){
                    gameMode = false;
                    Log.d(TAG, "GameMode off");
                } else {
                    gameMode = true;
                    Log.d(TAG, "GameMode on");
                }
                // Fetches "Settings" again because a confirmed dialog may have left settings
                // pointing at another file; apply writes in the background.
                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                settings.edit().putBoolean("GameMode", gameMode).apply();
            }
        });

        // Reuses the settings field read above. This is valid only because no listener can have
        // run yet while the view is being built.
        loadAWL = settings.getBoolean("loadAWL", false);
        Switch switchLoadAWL = view.findViewById(R.id.switchLoadAWLVocab);
        switchLoadAWL.setChecked(loadAWL);
        switchLoadAWL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (loadAWL){
                    loadAWL = false;
                    Log.d(TAG, "loadAWL off");
                } else {
                    loadAWL = true;
                    Log.d(TAG, "loadAWL on");
                }
                // Same refetch as the GameMode listener, for the same reason, before the flipped
                // loadAWL value is stored.
                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                settings.edit().putBoolean("loadAWL", loadAWL).apply();
            }
        });


        Button buttonChangeScore = view.findViewById(R.id.buttonChangeScore);
        buttonChangeScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads totalScore from the "Score" file, 0 if absent, and stores it plus 2000;
                // e.g. 350 becomes 2350, and each further tap adds 2000 more.
                SharedPreferences scoreStorage = getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
                int totalScore = scoreStorage.getInt("totalScore", 0);
                totalScore += 2000;
                SharedPreferences.Editor editor = scoreStorage.edit();
                editor.putInt("totalScore", totalScore); // sets stored preference to new value
                editor.apply(); //saves preferences
                // The toast reads its text from the activity's resources once the edit has been
                // queued.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.SettingsChangeScoreResult), Toast.LENGTH_SHORT).show();
            }
        });


        buttonEmptyMyWords = view.findViewById(R.id.buttonEmptyVocabularyBook);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        buttonCancel = view.findViewById(R.id.buttonCancel);

        editTextSettingsName = view.findViewById(R.id.editTextSettingsName);

        scrollViewSettings = view.findViewById(R.id.scrollViewSettings);
        linearLayoutCheatMode = view.findViewById(R.id.linearLayoutCheatMode);

        // Starts with the panel hidden and sets showCheatOptions to false before any click can
        // read it.
        showCheatOptions(false);

        buttonEmptyMyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonEmptyMyWords clicked");
                AlertDialog.Builder builder;
                // Picks the Material alert theme on API 21 and later and a device-default light
                // dialog theme below that; each of the three dialogs repeats this choice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String emptyMyWordsTitle = VocabularySettingsFragment.this.getActivity().getString(R.string.SettingsEmptyMyWords);
                String emptyMyWordsMessage = VocabularySettingsFragment.this.getActivity().getString(R.string.SettingsEmptyMyWordsCheck);

                builder.setTitle(emptyMyWordsTitle)
                        .setMessage(emptyMyWordsMessage)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "buttonEmptyMyWords clicked positive");
                                // On confirm, clears every key in the "MyWords" preference file
                                // and then empties the user-word database, and only then shows the
                                // success toast; settings is left pointing at "MyWords".
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                clearUserWordsDB();

                                Toast.makeText(VocabularySettingsFragment.this.getActivity(), VocabularySettingsFragment.this.getString(R.string.SettingsEmptyMyWordsSuccess), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        Button buttonResetAWL = view.findViewById(R.id.buttonResetAWL);
        buttonResetAWL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonResetAWL clicked");
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String resetAWLTitle = VocabularySettingsFragment.this.getActivity().getString(R.string.ResetAWLPercentages);
                String resetAWLMessage = VocabularySettingsFragment.this.getActivity().getString(R.string.SettingsResetAWLCheck);

                builder.setTitle(resetAWLTitle)
                        .setMessage(resetAWLMessage)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "buttonResetAWL clicked positive");
                                // Clears ten preference files, a Time and a Score file for each of
                                // five games; each assignment replaces the shared settings field,
                                // which ends on "WordTypesScore".
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();

                                Toast.makeText(VocabularySettingsFragment.this.getActivity(), VocabularySettingsFragment.this.getString(R.string.SettingsResetAWLSuccess), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        Button buttonResetScore = view.findViewById(R.id.buttonResetAWLScores);
        buttonResetScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonResetAWLScores clicked");
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String resetAWLScoreTitle = VocabularySettingsFragment.this.getActivity().getString(R.string.ResetAWLScores);
                String resetAWLScoreMessage = VocabularySettingsFragment.this.getActivity().getString(R.string.SettingsResetAWLScoresCheck);

                builder.setTitle(resetAWLScoreTitle)
                        .setMessage(resetAWLScoreMessage)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "buttonResetAWLScores clicked positive");
                                // Clears the whole "Score" file, including the totalScore key that
                                // the add-points button raises, so the next read of it returns the
                                // default 0.
                                settings = VocabularySettingsFragment.this.getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();

                                Toast.makeText(VocabularySettingsFragment.this.getActivity(), VocabularySettingsFragment.this.getString(R.string.SettingsResetAWLScoresSuccess), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


        final Button cheatModeButton = view.findViewById(R.id.buttonCheatMode);
        cheatModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the panel by passing the opposite of the recorded state;
                // showCheatOptions then updates the field.
                if (showCheatOptions){
                    showCheatOptions(false);
                } else {
                    showCheatOptions(true);
                }
            }
        });


        return view;
    }

    /**
     * Gets the shared DBUserWordsAccess instance, opens it just for the clear and closes it again
     * afterwards.
     */
    private void clearUserWordsDB(){
        DBUserWordsAccess userWordsDB;
        userWordsDB = DBUserWordsAccess.getInstance(this.getActivity());
        userWordsDB.openUserWordsDb();
        userWordsDB.clearDatabase();
        userWordsDB.closeUserWordsDb();
    }

    /**
     * Hides or shows linearLayoutCheatMode and records the new state in the field.
     */
    private void showCheatOptions(Boolean show){
        Log.d(TAG, "showOptions" + show);
        if (!show){
            linearLayoutCheatMode.setVisibility(View.GONE);
            showCheatOptions = false;
        } else { //if showing options
            linearLayoutCheatMode.setVisibility(View.VISIBLE);
            // When the panel is shown, scrolls the settings to the bottom after 300 ms so the
            // newly visible panel comes into view; posting with a delay lets the scroll run after
            // the visibility change has been laid out.
            scrollViewSettings.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollViewSettings.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 300);
            showCheatOptions = true;
        }
    }


    //When coming back to this fragment, set title correctly
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Sets the title each time the fragment resumes, not only on creation, reading the string
        // through the fragment's resources.
        getActivity().setTitle(getString(R.string.SettingsTitle));
    }



}
