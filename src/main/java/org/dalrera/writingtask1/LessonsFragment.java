/*
 * Shows the lessons menu and makes the action bar visible. Two entries replace the content of
 * containerView with another fragment, using slide animations and adding the change to the back
 * stack so Back returns here. One entry asks the hosting activity, which must be MainActivity, to
 * show the terms popup. The last starts MainAWLActivity as a separate activity, and onResume sets
 * the activity title.
 */
package org.dalrera.writingtask1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.dalrera.writingtask1.AWL.MainAWLActivity;

public class LessonsFragment extends Fragment {
    private static final String TAG = "MainFragment";
    private static final String ONLINE_LESSONS_FRAGMENT_TAG = "OnlineLessonsFragment";
    private static final String BAND_DESCRIPTORS_FRAGMENT_TAG = "BandDescriptorsFragment";
    View v;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        v = layoutInflater.inflate(R.layout.wt1_fragment_lessons, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        RelativeLayout relativeLayoutOnlineLessons = v.findViewById(R.id.relativeLayoutOnlineLessons);
        relativeLayoutOnlineLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Begin the transaction
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragmentOnlineLessons = new OnlineLessonsFragment();
                // The first two animations play when this change is made and the last two when the
                // back stack pops it, so moving forward and moving back slide in opposite
                // directions.
                transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
                // The tag lets the fragment manager find the fragment by
                // ONLINE_LESSONS_FRAGMENT_TAG, and addToBackStack(null) records the transaction
                // without a name so Back undoes it.
                transaction.replace(R.id.containerView,fragmentOnlineLessons,ONLINE_LESSONS_FRAGMENT_TAG).addToBackStack(null).commit();
            }
        });
        RelativeLayout relativeLayoutExaminers = v.findViewById(R.id.relativeLayoutExaminers);
        relativeLayoutExaminers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Begin the transaction
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragmentExaminers = new BandDescriptorsFragment();
                transaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
                // Same transaction pattern as the online lessons entry, tagged with
                // BAND_DESCRIPTORS_FRAGMENT_TAG.
                transaction.replace(R.id.containerView,fragmentExaminers,BAND_DESCRIPTORS_FRAGMENT_TAG).addToBackStack(null).commit();
            }
        });
        RelativeLayout relativeLayoutGlossary = v.findViewById(R.id.relativeLayoutGlossary);
        relativeLayoutGlossary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The following cast throws ClassCastException if this fragment is hosted by any
                // activity other than MainActivity; the string teal is passed through unchanged.
                Log.d(TAG,"buttonTermsPopup clicked");
                ((MainActivity) getActivity()).prepareTermsPopup("teal");
            }
        });
        RelativeLayout relativeLayoutVocabulary = v.findViewById(R.id.relativeLayoutVocabulary);
        relativeLayoutVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the vocabulary screen as a new activity instead of swapping fragments, so
                // Back from it returns to this activity.
                Intent mainActivity = new Intent(getActivity(), MainAWLActivity.class);
                startActivity(mainActivity);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        // Resets the title on every resume, including when Back returns from a fragment that set
        // its own title.
        getActivity().setTitle(getString(R.string.lessons));
    }
}
