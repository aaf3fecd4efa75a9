/*
 * Offers the learner's own words as material for five games plus a popup listing them. The words
 * come from two sources, the keys of the MyWords preferences and the user-words database, and both
 * are read again on every tap. A game opens only when there are enough words; otherwise a short
 * toast is shown. The words travel to the test fragment as string arrays in its arguments, with
 * set fixed to 12 and group to "myWords".
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dalrera.writingtask1.R;

public class AcademicWordListMyWordsFragment extends Fragment {

    /**
     * Fixed in onCreateView rather than read from arguments, so this screen needs no arguments;
     * each test fragment receives it as "set".
     */
    int set;
    String group;
    private final static String TAG = "AWLMyWordsFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Inflate Layout");
        View v = inflater.inflate(R.layout.fragment_academic_word_list_my_words, container, false);

        set = 12;
        group = "myWords";

        Button buttonMyWordsGroupWords = v.findViewById(R.id.buttonMyWordsGroupWords);
        // Shows the word list popup in MainAWLActivity, and the cast ties this fragment to that
        // activity.
        buttonMyWordsGroupWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonMyWordsGroupWords clicked");
                ((MainAWLActivity) getActivity()).prepareMyWordsPopup(true);
            }
        });

        // This button and the next open the same vocabulary test fragment. Only the game string,
        // MatchDefinitions or CompleteSentences, differs.
        Button button2 = v.findViewById(R.id.buttonMyWordsMatchDefinitions);
        button2.setOnClickListener(new View.OnClickListener() {
            // Vokabeltest
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonMyWordsMatchDefinitions clicked");
                loadVocabTestFragment(set, group, "MatchDefinitions");
            }
        });

        Button button3 = v.findViewById(R.id.buttonMyWordsCompleteSentences);
        button3.setOnClickListener(new View.OnClickListener() {
            // Lückentext
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonMyWordsCompleteSentences clicked");
                loadVocabTestFragment(set, group, "CompleteSentences");
            }
        });

        Button button4 = v.findViewById(R.id.buttonMyWordsSpelling);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonMyWordsSpelling clicked");
               loadSpellingTestFragment(set, group);
            }
        });

        // Unlike the other games, this one is gated on MyWords entries alone (see
        // loadSynonymsTestFragment).
        Button button5 = v.findViewById(R.id.buttonMyWordsSynonyms);
        button5.setOnClickListener(new View.OnClickListener() {
            // Synonyme
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonMyWordsSynonyms clicked");
                    loadSynonymsTestFragment(set, group);

            }
        });

        Button button6 = v.findViewById(R.id.buttonMyWordsWordTypes);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonMyWordsWordTypes clicked");
                loadWordTypesTestFragment(set, group);
            }
        });

        return v;
    }

    /* for fragments */

    private void loadVocabTestFragment(int set, String group, String game){
        // Requires at least five words across both sources: 3 MyWords entries plus 2 user words
        // pass, while 4 plus 0 shows the toast. Each array is put only when it is non-empty, so
        // the test fragment finds a missing key rather than an empty array.
        Log.d(TAG, "loadVocabTestFragment" + set + group + game);
        String[] containsMyWords = getMyWordsEntries();
        String[] containsUserWords = getUserWords(getActivity()).toArray(new String[0]);
        int containsWords = containsMyWords.length + containsUserWords.length;

        if (containsWords < 5){
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT);
            toast.show();

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            bundle.putString("game", game);
            if (containsMyWords.length > 0){
                bundle.putStringArray("myWords", containsMyWords);
            }
            if (containsUserWords.length > 0){
                bundle.putStringArray("userWords", containsUserWords);
            }

            // Replaces this screen in containerView and adds the change to the back stack, so Back
            // returns to the game list.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            AWLVocabularyTestFragment fragment = new AWLVocabularyTestFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, fragment)
                    .addToBackStack(null)
                    .commit();

        }
    }


    private void loadSpellingTestFragment(int set, String group){
        Log.d(TAG, "loadSpellingTestFragment" + set + group);

        // Uses the same five-word rule and argument layout as loadVocabTestFragment, but sends no
        // game key.
        String[] containsMyWords = getMyWordsEntries();
        String[] containsUserWords = getUserWords(getActivity()).toArray(new String[0]);
        int containsWords = containsMyWords.length + containsUserWords.length;

        if (containsWords < 5){
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT);
            toast.show();

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            if (containsMyWords.length > 0){
                bundle.putStringArray("myWords", containsMyWords);
            }
            if (containsUserWords.length > 0){
                bundle.putStringArray("userWords", containsUserWords);
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            AWLSpellingTestFragment fragment = new AWLSpellingTestFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }

    private void loadSynonymsTestFragment (int set, String group){
        Log.d(TAG, "loadSynonymsTestFragment" + set + group);

        String[] containsMyWords = getMyWordsEntries();
        String[] containsUserWords = getUserWords(getActivity()).toArray(new String[0]);

        // Only MyWords entries count here, so 2 entries plus 10 user words still shows the toast.
        // User words are passed along but cannot make up the five.
        if (containsMyWords.length < 5){
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughSynonymEntries), Toast.LENGTH_SHORT);
            toast.show();

        } else {

            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            // Put without a length check because the test above guarantees at least five entries.
            bundle.putStringArray("myWords", containsMyWords);
            if (containsUserWords.length > 0){
                bundle.putStringArray("userWords", containsUserWords);
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            AWLSynonymsTestFragment fragment = new AWLSynonymsTestFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void loadWordTypesTestFragment (int set, String group){
        Log.d(TAG, "loadWordTypesTestFragment" + set + group);

        // Uses the same gate as the vocabulary test: five words across both sources combined.
        String[] containsMyWords = getMyWordsEntries();
        String[] containsUserWords = getUserWords(getActivity()).toArray(new String[0]);
        int containsWords = containsMyWords.length + containsUserWords.length;


        if (containsWords < 5){
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT);
            toast.show();

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            if (containsMyWords.length > 0){
                bundle.putStringArray("myWords", containsMyWords);
            }
            if (containsUserWords.length > 0){
                bundle.putStringArray("userWords", containsUserWords);
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            AWLWordTypesTestFragment fragment = new AWLWordTypesTestFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.containerView, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Returns the keys of the MyWords preferences, sorted, and ignores the stored values.
     * Collections.sort uses natural String order, so capitalised words come before lower-case
     * ones. With no entries the result is an empty array, which callers count as zero.
     */
    private String[] getMyWordsEntries(){
        SharedPreferences myWords = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        String[] myWordsEntries;
        Map<String, ?> allEntries = myWords.getAll();
        ArrayList<String> myWordsList = new ArrayList<>();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String word = entry.getKey();
            myWordsList.add(word);
        }

        Collections.sort(myWordsList);
        myWordsEntries = myWordsList.toArray(new String[0]);

        return myWordsEntries;
    }

    /**
     * Gets the shared database instance, opens it, runs the all-words query, takes the word list
     * and closes the database. The list is fetched after the query and before the close.
     */
    private List<String> getUserWords (Context context){
        Log.d(TAG, "getTerms");
        DBUserWordsAccess db = DBUserWordsAccess.getInstance(context);
        db.openUserWordsDb();
        db.getUserWordsAllWords();
        List<String> words = db.getUserWordsWords();
        db.closeUserWordsDb();

        return words;
    }

    /**
     * Titles the screen from a string resource. Unlike the group screen, there are no scores to
     * refresh here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        String mode = getString(R.string.AWLMyWords);
        getActivity().setTitle(mode);

    }

}
