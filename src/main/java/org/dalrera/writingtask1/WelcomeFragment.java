/*
 * First-run screen that collects a name and a target band chosen in a radio group. It saves them
 * to the "Settings" preferences as "Name" and "Target" and then swaps itself for
 * AllScoresFragment. The info button opens a popup through MainActivity.preparePopup, so the
 * fragment must be hosted by MainActivity. If the name is empty, a warning toast is shown and
 * nothing is saved.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class WelcomeFragment extends Fragment {

    private static final String TAG = "FirstLoadFragment";
    View v;
    Button buttonTargetPopup, buttonWelcomeNext;
    EditText editTextName;
    /**
     * Whole bands are stored as the number itself, and half bands are stored as their digits
     * without the point, for example 6.5 becomes 65. Code that reads "Target" has to decode it the
     * same way.
     */
    int target;
    String name;
    /**
     * The fragment is replaced under this tag so that other code can find the new fragment by it.
     */
    private static final String MAIN_FRAGMENT_TAG = "MainFragment";
    private SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_welcome, container, false);

        // Hide original Action Bar from Activity.
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        appCompatActivity.getSupportActionBar().hide();

        editTextName = v.findViewById(R.id.editTextName);
        buttonTargetPopup = v.findViewById(R.id.buttonWhatTarget);
        buttonTargetPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonWhatTarget clicked");
                ((MainActivity) getActivity()).preparePopup(getActivity(), "blue", getString(R.string.target_info), getString(R.string.what_is_my_target));
            }
        });

        // The group's checked button is read only when Next is pressed, so the latest choice is
        // the one used.
        final RadioGroup radioGroupTarget = v.findViewById(R.id.radioTarget);

        buttonWelcomeNext = v.findViewById(R.id.buttonWelcomeNext);
        buttonWelcomeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonBegin clicked");

                if (!TextUtils.isEmpty(editTextName.getText().toString())) {

                    // This step needs one radio button to be checked. v here is the fragment root
                    // field, not the click parameter.
                    int radioButtonIdTarget = radioGroupTarget.getCheckedRadioButtonId();
                    RadioButton radioButtonTarget = v.findViewById(radioButtonIdTarget);
                    String selection = radioButtonTarget.getText().toString();

                    // The button's label text is matched against these cases. A label that matches
                    // none of them leaves target at its previous value, which is 0 the first time.
                    switch (selection) {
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

                    name = editTextName.getText().toString();
                    settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    // Each apply commits its own edit in the background, and both values end up
                    // stored.
                    settings.edit().putString("Name", name).apply();
                    settings.edit().putInt("Target", target).apply();

                    final FragmentManager fm = getActivity().getSupportFragmentManager();
                    final Fragment fragmentAllScores = new AllScoresFragment();

                    // The transaction is not added to the back stack, so pressing Back does not
                    // return to this screen.
                    fm.beginTransaction().replace(R.id.containerView, fragmentAllScores, MAIN_FRAGMENT_TAG).commit();
                } else if (TextUtils.isEmpty(editTextName.getText().toString())){
                    String myMessage = getResources().getString(R.string.Warning);
                    Toast.makeText(getActivity(), myMessage, Toast.LENGTH_SHORT).show();
                }
            }

        });

        return v;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The title is set on every resume to the app's other name.
        getActivity().setTitle(getString(R.string.app_other_name));
    }
}
