/*
 * Runs a settings screen where the user can edit a stored name and target score, toggle a flag for
 * loading AWL, and wipe stored app data. onCreateView inflates the layout, reads the "Settings"
 * preferences and hides both edit panels. It then wires the buttons: each change button opens its
 * panel through showNameOptions or showTargetOptions, each confirm button saves to preferences and
 * closes the panel, and each cancel button only closes it. The listeners and the two show methods
 * share the view and value fields. The reset handler repoints the shared settings field at other
 * preference files, so later writes fetch the "Settings" file again before using it.
 */
package org.dalrera.writingtask1;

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
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.dalrera.writingtask1.AWL.DBUserWordsAccess;

public class SettingsMainFragment extends Fragment{

    private static final String TAG = "MainSettingFrag";

    private SharedPreferences settings;
    private String name;
    /**
     * Target score in its stored form: whole scores keep their digit (7 stays 7) and half scores
     * drop the point (6.5 becomes 65).
     */
    private int target;
    /**
     * Mirrors the switch state and is flipped on each change, not read from the switch.
     */
    Boolean loadAWL;
    private Button buttonConfirm, buttonCancel, buttonConfirm2, buttonCancel2;
    private HorizontalScrollView scrollViewSettingsTarget;
    private RadioGroup radioSettingsTarget;
    private EditText editTextSettingsName;
    /**
     * Kept as a field so the target confirm listener and showTargetOptions can search the inflated
     * layout for the checked radio button.
     */
    View v;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_main_settings, container, false);


        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // The same "Settings" file is read and written throughout this fragment.
        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Empty when no name has been saved, which then pre-fills the edit box with nothing.
        name = settings.getString("Name", "");

        buttonConfirm = v.findViewById(R.id.buttonConfirm);
        buttonCancel = v.findViewById(R.id.buttonCancel);
        editTextSettingsName = v.findViewById(R.id.editTextSettingsName);

        scrollViewSettingsTarget = v.findViewById(R.id.scrollViewSettingsTarget);
        radioSettingsTarget = v.findViewById(R.id.radioSettingsTarget);
        // Called only after the name controls are looked up, since showNameOptions touches those
        // fields.
        showNameOptions(false);

        // Defaults to 7 when no target has been saved or after a reset has cleared the file.
        target = settings.getInt("Target", 7);
        buttonConfirm2 = v.findViewById(R.id.buttonConfirm2);
        buttonCancel2 = v.findViewById(R.id.buttonCancel2);
        // Like showNameOptions above, this needs the target controls looked up first.
        showTargetOptions(false);


        Button buttonChangeName = v.findViewById(R.id.buttonChangeName);
        Button buttonChangeTarget = v.findViewById(R.id.buttonChangeTarget);

        buttonChangeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameOptions(true);
            }
        });

        buttonChangeTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargetOptions(true);
            }
        });


        //click button confirm
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonConfirm clicked");
                // Fetched again because the reset handler may have left the settings field
                // pointing at another preference file.
                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                name = editTextSettingsName.getText().toString();
                // apply() writes in the background. The name field is updated too, so reopening
                // the panel pre-fills the saved text.
                settings.edit().putString("Name", name).apply();
                showNameOptions(false);
                Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation), Toast.LENGTH_SHORT).show();
            }
        });

        //click button cancel
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonCancel clicked");
                showNameOptions(false);
            }
        });

        buttonConfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the same message as the name confirm button, so the log alone does not tell
                // the two apart.
                Log.d(TAG, "buttonConfirm clicked");

                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                int selectedId = radioSettingsTarget.getCheckedRadioButtonId();
                // Here v is the fragment's layout field, because this listener's parameter is
                // named view.
                RadioButton radioSettingsButton = v.findViewById(selectedId);
                String text = radioSettingsButton.getText().toString();

                // Maps the button label to the stored form, e.g. "7.5" gives 75. A label not
                // listed here leaves target at its previous value, and that value is saved.
                switch (text) {
                    case "5":
                        target = 5;
                        break;
                    case "5.5":
                        target = 55;
                        break;
                    case "6":
                        target = 6;
                        break;
                    case "6.5":
                        target = 65;
                        break;
                    case "7":
                        target = 7;
                        break;
                    case "7.5":
                        target = 75;
                        break;
                    case "8":
                        target = 8;
                        break;
                    case "8.5":
                        target = 85;
                        break;
                    case "9":
                        target = 9;
                        break;
                }

                // Saved before the panel is hidden, so the next showTargetOptions call reads back
                // this value.
                settings.edit().putInt("Target", target).apply();
                showTargetOptions(false);
                Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation), Toast.LENGTH_SHORT).show();
            }
        });

        //click button cancel
        buttonCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonCancel2 clicked");
                showTargetOptions(false);
            }
        });

        //click button reset everything
        Button buttonResetEverything = v.findViewById(R.id.buttonResetEverything);
        buttonResetEverything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonResetEverything clicked");
                AlertDialog.Builder builder;
                // On Lollipop and newer the dialog uses the Material alert theme, and on older
                // versions the device default light dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String title = getActivity().getString(R.string.SettingsResetEverythingTitle);
                String message = getActivity().getString(R.string.SettingsResetEverythingCheck);
                builder.setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "buttonResetEverything clicked positive");

                                //clear settings
                                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                // Each of the five preference files is emptied in turn, and each
                                // clear() is applied in the background. Afterwards the settings
                                // field points at "bdPreferences" until something fetches
                                // "Settings" again.
                                settings.edit().clear().apply();

                                //clear online lessons
                                settings = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();

                                //clear tasks
                                settings = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();

                                //clear Main test
                                settings = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();

                                //clear User Dictionary
                                settings = getActivity().getSharedPreferences("bdPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                // The user word database is cleared after the preference files, on
                                // the same thread as the dialog callback.
                                clearUserWordsDB();
                                Toast.makeText(getActivity(), getString(R.string.SettingsResetEverythingSuccess), Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Left empty: the dialog closes itself when the No button is pressed,
                            // and nothing is changed.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


        // Read while settings still refers to the "Settings" file, because no reset can have run
        // yet during onCreateView.
        loadAWL = settings.getBoolean("loadAWL", false);
        Switch switchLoadAWL = v.findViewById(R.id.switchLoadAWL);
        // Set before the listener is attached, so restoring the saved state does not trigger a
        // toggle and a write.
        switchLoadAWL.setChecked(loadAWL);
        switchLoadAWL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the saved value instead of using isChecked. This stays correct only while
                // every checked change passes through here once.
                if (loadAWL){
                    loadAWL = false;
                    Log.d(TAG, "loadAWL off");

                }else{
                    loadAWL = true;
                    Log.d(TAG, "loadAWL on");
                }
                // Fetched again for the same reason as in the confirm listeners, since a reset may
                // have repointed settings.
                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                settings.edit().putBoolean("loadAWL", loadAWL).apply();

            }
        });


        return v;
    }


    /**
     * Shows or hides the name confirm button, cancel button and edit box together. When showing,
     * it resets the text to the last saved name, so edits from a cancelled session are thrown
     * away.
     */
    private void showNameOptions(Boolean show) {
        Log.d(TAG, "showNameOptions" + show);
        if (show == false) {
            buttonConfirm.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            editTextSettingsName.setVisibility(View.GONE);
        } else { //show options - confirm button, cancel button and edittext
            buttonConfirm.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.VISIBLE);
            editTextSettingsName.setVisibility(View.VISIBLE);
            editTextSettingsName.setText(name);
        }
    }


    /**
     * Shows or hides the target buttons and the scroll view of choices. When showing, it reloads
     * the target from the current settings file and checks the matching radio button. A stored
     * value outside the nine known codes leaves the existing selection in place.
     */
    private void showTargetOptions(Boolean show) {
        Log.d(TAG, "showTargetOptions" + show);
        if (show == false) {
            buttonConfirm2.setVisibility(View.GONE);
            buttonCancel2.setVisibility(View.GONE);
            scrollViewSettingsTarget.setVisibility(View.GONE);
        } else { //show options - confirm button, cancel button and target choices
            buttonConfirm2.setVisibility(View.VISIBLE);
            buttonCancel2.setVisibility(View.VISIBLE);
            scrollViewSettingsTarget.setVisibility(View.VISIBLE);
            // Reads from whichever file the settings field refers to at this moment.
            target = settings.getInt("Target", 7);

            int selectedId = radioSettingsTarget.getCheckedRadioButtonId();
            RadioButton radioSettingsButton = v.findViewById(selectedId);
            radioSettingsButton.setChecked(true);
            // This is the reverse of the label mapping in the confirm listener, e.g. 55 checks the
            // 5.5 button.
            switch (target) {
                case 5:
                    radioSettingsTarget.check(R.id.radioSettings5);
                    break;
                case 55:
                    radioSettingsTarget.check(R.id.radioSettings55);
                    break;
                case 6:
                    radioSettingsTarget.check(R.id.radioSettings6);
                    break;
                case 65:
                    radioSettingsTarget.check(R.id.radioSettings65);
                    break;
                case 7:
                    radioSettingsTarget.check(R.id.radioSettings7);
                    break;
                case 75:
                    radioSettingsTarget.check(R.id.radioSettings75);
                    break;
                case 8:
                    radioSettingsTarget.check(R.id.radioSettings8);
                    break;
                case 85:
                    radioSettingsTarget.check(R.id.radioSettings85);
                    break;
                case 9:
                    radioSettingsTarget.check(R.id.radioSettings9);
                    break;
            }
        }
    }



    /**
     * Opens the database, clears it, then closes it. The instance comes from getInstance, so the
     * same accessor may be shared with other screens.
     */
    private void clearUserWordsDB() {
        //clear User Dictionary database
        DBUserWordsAccess db = DBUserWordsAccess.getInstance(getActivity());
        db.openUserWordsDb();
        db.clearDatabase();
        db.closeUserWordsDb();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Set on every resume so the title is restored when returning to this fragment from
        // another screen.
        getActivity().setTitle(getString(R.string.settings));
    }
}
