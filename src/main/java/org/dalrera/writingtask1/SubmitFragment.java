/*
 * A fragment screen with two actions and the Task 1 submit title. One button slides in the
 * feedback examples screen in place of this one in the activity's containerView, pushing a
 * back-stack entry so Back returns here with reverse slide animations. The other builds an
 * ACTION_SENDTO email to the app's address, adding the learner's saved name from the "Settings"
 * preferences to the subject, and offers it through a chooser. onResume resets the activity title
 * each time the screen returns to the front, including after Back from the examples screen.
 */
package org.dalrera.writingtask1;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Screen for sending a Task 1 report by email for feedback. It also opens the feedback examples.
 */
public class SubmitFragment extends Fragment {
    private static final String TAG = "SubmitFragment";
    private static final String CHOOSE_FEEDBACK_FRAGMENT_TAG = "ChooseFeedbackFragment";
    /**
     * Holds the inflated layout; the click listeners look up their buttons in it.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        v = layoutInflater.inflate(R.layout.fragment_submit, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        Button buttonFeedbackExamples = v.findViewById(R.id.buttonFeedbackExamples);
        buttonFeedbackExamples.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FeedbackExamplesFragment fragment = new FeedbackExamplesFragment();
                // The four animations are enter, exit, popEnter and popExit. Forward navigation
                // slides right to left, and Back slides the other way.
                fm.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragment, CHOOSE_FEEDBACK_FRAGMENT_TAG).addToBackStack(null).commit();
            }
        });

        Button buttonSubmitEmail = v.findViewById(R.id.buttonSubmitEmail);
        buttonSubmitEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonSubmitEmail clicked");
                // The "Name" preference is read at click time, so a name changed after the screen
                // opened is still used.
                SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // With no saved name the default is "", so the subject ends in " - ".
                String name = settings.getString("Name", "");
                // Same mailto: form as the drawer's contact item, so only email apps are offered.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:" + getString(R.string.email)));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.submit_email_subject) + " - " + name);
                email.putExtra(Intent.EXTRA_TEXT, getString(R.string.submit_email_body));
                // The chooser wraps the intent, so the user is asked every time rather than a
                // default app being used silently.
                startActivity(Intent.createChooser(email, "Send email..."));
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title here rather than in onCreateView also restores it when the examples
        // screen is popped off the back stack.
        getActivity().setTitle(getString(R.string.submit_title));
    }
}
