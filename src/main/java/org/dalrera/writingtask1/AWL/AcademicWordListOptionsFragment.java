/*
 * Shows the game menu for one set and group of the academic word list and opens the chosen game.
 * onCreateView reads set and group from the arguments and binds the views. It picks a mode: sets
 * up to 10 are ordinary, 11 uses a saved list of 20 random words, and higher sets use the essay
 * title, with set 20 also hiding the word types game. Each game button opens a test fragment with
 * a back stack entry. onResume refreshes the title and the times and scores from SharedPreferences
 * each time the menu shows. The listeners read set, group and the word list when clicked, not when
 * created.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dalrera.writingtask1.R;

public class AcademicWordListOptionsFragment extends Fragment {
    /**
     * Chooses the mode for the whole fragment: 1 to 10 are numbered sets, 11 is random words, and
     * any higher value takes the essay branch. Read by every listener, by updateScore and by
     * onResume.
     */
    int set;
    String group;
    /**
     * Assigned only when set is 11, and passed on only in that mode. The randomiser button
     * replaces it, and buttons clicked afterwards pass the new list.
     */
    List<String> listRandomisedWords;
    /**
     * Kept as a field so updateScore can still look up the overall progress bar after onCreateView
     * has returned.
     */
    View v;

    TextView textViewAWLMatchDefinitionsTime,textViewAWLCompleteSentencesTime,textViewAWLSpellingTime,textViewAWLSynonymsTime,textViewAWLWordTypesTime;
    TextView textViewAWLMatchDefinitionsScore,textViewAWLCompleteSentencesScore,textViewAWLSpellingScore,textViewAWLSynonymsScore,textViewAWLWordTypesScore;
    ProgressBar progressBarAWLMatchDefinitionsTotal,progressBarAWLCompleteSentencesTotal,progressBarAWLSpellingTotal,progressBarAWLSynonymsTotal,progressBarAWLWordTypesTotal;
    private static final String TAG = "AWLOptionsFragment";

    public AcademicWordListOptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG,"Inflate Layout");
        v = inflater.inflate(R.layout.fragment_academic_word_list_options, container, false);
        // The fragment must be created with an arguments bundle, or getArguments returns null
        // here. A missing "set" key reads as 0, which falls into the numbered-set branch below.
        set = getArguments().getInt("set");
        group = getArguments().getString("group");

        textViewAWLCompleteSentencesTime = v.findViewById(R.id.textViewAWLCompleteSentencesTime);
        textViewAWLMatchDefinitionsTime = v.findViewById(R.id.textViewAWLMatchDefinitionsTime);
        textViewAWLSpellingTime = v.findViewById(R.id.textViewAWLSpellingTime);
        textViewAWLSynonymsTime = v.findViewById(R.id.textViewAWLSynonymsTime);
        textViewAWLWordTypesTime = v.findViewById(R.id.textViewAWLWordTypesTime);
        textViewAWLCompleteSentencesScore = v.findViewById(R.id.textViewAWLCompleteSentencesCompletion);
        textViewAWLMatchDefinitionsScore = v.findViewById(R.id.textViewAWLMatchDefinitionsCompletion);
        textViewAWLSpellingScore = v.findViewById(R.id.textViewAWLSpellingCompletion);
        textViewAWLSynonymsScore = v.findViewById(R.id.textViewAWLSynonymsCompletion);
        textViewAWLWordTypesScore = v.findViewById(R.id.textViewAWLWordTypesCompletion);

        progressBarAWLMatchDefinitionsTotal = v.findViewById(R.id.progressBarAWLMatchDefinitionsTotal);
        progressBarAWLCompleteSentencesTotal = v.findViewById(R.id.progressBarAWLCompleteSentencesTotal);
        progressBarAWLSpellingTotal = v.findViewById(R.id.progressBarAWLSpellingTotal);
        progressBarAWLSynonymsTotal = v.findViewById(R.id.progressBarAWLSynonymsTotal);
        progressBarAWLWordTypesTotal = v.findViewById(R.id.progressBarAWLWordTypesTotal);

        String title;
        TextView textViewAWLGameSelectTitle = v.findViewById(R.id.textViewAWLGameSelectTitle);
        // For example, set 4 and group "B" give the title "Set 4 Group B". Sets 12 and above, not
        // just 20, reach the essay branch.
        if (set<=10){
            title = "Set " + Integer.toString(set) + " Group " + group;
        } else if (set == 11) {
            Log.d(TAG, "RandomWordsTests");
            listRandomisedWords = new ArrayList<>();

            title = getString(R.string.AWLRandomWordsTitle);
            String RandomWordsPreference = "RandomWords";
            SharedPreferences settings = getActivity().getSharedPreferences(RandomWordsPreference, Context.MODE_PRIVATE);
            // The saved words outlast the fragment, so the same 20 words come back until the
            // randomiser button is pressed. A null result means nothing has been saved yet, so a
            // fresh draw is made and stored at once.
            Set<String> setRandomisedWordsList = settings.getStringSet("20RandomWords",null);
            if (setRandomisedWordsList != null){
                // The words come back in the stored set's iteration order, not the order in which
                // they were drawn.
                listRandomisedWords.addAll(setRandomisedWordsList);
            }else{
                listRandomisedWords = getRandomisedWords(20);
                saveRandomWords(listRandomisedWords);
            }

            //Show button to randomise words
            Button buttonAWLWordRandomiser = v.findViewById(R.id.buttonAWLWordRandomiser);
            buttonAWLWordRandomiser.setVisibility(View.VISIBLE);
            buttonAWLWordRandomiser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "buttonAWLWordRandomiser clicked");
                    // Only the list is replaced; updateScore is not called, so the times and
                    // scores on screen stay as they were.
                    listRandomisedWords = getRandomisedWords(20);
                    saveRandomWords(listRandomisedWords);
                    String messageRandomisationResult = getResources().getString(R.string.AWLWordsRandomisedResult);
                    Toast.makeText(getActivity(), messageRandomisationResult, Toast.LENGTH_SHORT).show();
                    }
            });//Randomise words
        } else{
            Log.d(TAG, "EssayWritingTests");
            title = getString(R.string.EssayTitle);
        }

        textViewAWLGameSelectTitle.setText(title);

        Button buttonAWLGroupWords = v.findViewById(R.id.buttonAWLGroupWords);
        buttonAWLGroupWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"buttonAWLGroupWords clicked" + set);
                // The host activity must be MainAWLActivity, or this cast throws
                // ClassCastException. The random list is passed only when set is 11, and null
                // otherwise.
                MainAWLActivity main = (MainAWLActivity)getActivity();
                if (set == 11) {
                    main.prepareSetPopup(set, group, listRandomisedWords);
                }else{
                    main.prepareSetPopup(set,group,null);
                }

            }
        });

        //Match Definitions Game
        RelativeLayout buttonAWLMatchDefinitions = v.findViewById(R.id.buttonAWLMatchDefinitions);
        buttonAWLMatchDefinitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"buttonAWLMatchDefinitions clicked" + set);
                // Match definitions and complete sentences both open AWLVocabularyTestFragment.
                // They differ only in the game string put in the bundle.
                if (set == 11) {
                    loadVocabTestFragment(set, group,"MatchDefinitions", listRandomisedWords);
                }else{
                    loadVocabTestFragment(set, group,"MatchDefinitions",null);
                }
            }
        });

        //Complete Sentences Game
        RelativeLayout buttonAWLCompleteSentences = v.findViewById(R.id.buttonAWLCompleteSentences);
        buttonAWLCompleteSentences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"buttonAWLCompleteSentences clicked" + set);
                if (set == 11) {
                    loadVocabTestFragment(set, group,"CompleteSentences", listRandomisedWords);
                }else{
                    loadVocabTestFragment(set, group,"CompleteSentences",null);
                }
            }
        });

        //Spelling Game
        RelativeLayout buttonAWLSpelling = v.findViewById(R.id.buttonAWLSpelling);
        buttonAWLSpelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"buttonAWLSpelling clicked" + set);
                if (set == 11) {
                    // Same rule as the other games: the random list goes with set 11 only.
                    loadSpellingTestFragment(set, group, listRandomisedWords);
                }else{
                    loadSpellingTestFragment(set, group,null);
                }
            }
        });

        //Synonyms Game
        RelativeLayout buttonAWLSynonyms = v.findViewById(R.id.buttonAWLSynonyms);
        buttonAWLSynonyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"buttonAWLSynonyms clicked" + set);
                if (set == 11) {
                    loadSynonymsTestFragment(set, group, listRandomisedWords);
                }else{
                    loadSynonymsTestFragment(set, group,null);
                }

            }
        });

        //WordTypes Game
        RelativeLayout buttonAWLWordTypes = v.findViewById(R.id.buttonAWLWordTypes);

        // For set 20 the word types button gets no listener, and it is hidden along with its time,
        // score and progress views. updateScore makes the same check so it never fills those
        // views.
        if (set != 20) {

            buttonAWLWordTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "buttonAWLWordTypes clicked" + set);
                    if (set == 11) {
                        loadWordTypesTestFragment(set, group, listRandomisedWords);
                    } else {
                        loadWordTypesTestFragment(set, group, null);
                    }
                }
            });
        }else{
            //Show information for essay option
            TextView textViewAWLGameSelectInstructions = v.findViewById(R.id.textViewAWLGameSelectInstructions);
            // The short essay note replaces the usual instructions. Tapping it swaps in the long
            // version, which stays until the view is rebuilt.
            textViewAWLGameSelectInstructions.setText(getString(R.string.EssayInformation));
            textViewAWLGameSelectInstructions.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    textViewAWLGameSelectInstructions.setText(getString(R.string.EssayInformationLong));
                }
            });
            ProgressBar progressBarAWLWordTypesTotal = v.findViewById(R.id.progressBarAWLWordTypesTotal);

            // Uses the field views bound above, so each one must be found before this branch runs.
            textViewAWLWordTypesTime.setVisibility(View.GONE);
            textViewAWLWordTypesScore.setVisibility(View.GONE);
            progressBarAWLWordTypesTotal.setVisibility(View.GONE);
            buttonAWLWordTypes.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Each game keeps its best time in a file named after the game plus Time, and its score in one
     * named after the game plus Score. Both are keyed by the set number followed by the group, so
     * set 3 group "A" reads key "3A". A missing or empty time shows the AWLBestTime text, and a
     * missing score shows 0%.
     */
    private void updateScore(){
        Log.d(TAG, "updateScores");
        String bestTimeSeconds = null;

        //Update best times
        SharedPreferences sharedpreferencesTime = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
        bestTimeSeconds = sharedpreferencesTime.getString(set+group,null);
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // placeholder.
        if(!TextUtils.isEmpty(bestTimeSeconds)){
            textViewAWLMatchDefinitionsTime.setText(bestTimeSeconds);
        }else{
            textViewAWLMatchDefinitionsTime.setText(getString(R.string.AWLBestTime));
        }

        sharedpreferencesTime = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
        bestTimeSeconds = sharedpreferencesTime.getString(set+group,null);
        if(!TextUtils.isEmpty(bestTimeSeconds)){
            textViewAWLCompleteSentencesTime.setText(bestTimeSeconds);
        }else{
            textViewAWLCompleteSentencesTime.setText(getString(R.string.AWLBestTime));
        }

        sharedpreferencesTime = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
        bestTimeSeconds = sharedpreferencesTime.getString(set+group,null);
        if(!TextUtils.isEmpty(bestTimeSeconds)){
            textViewAWLSpellingTime.setText(bestTimeSeconds);
        }else{
            textViewAWLSpellingTime.setText(getString(R.string.AWLBestTime));
        }

        sharedpreferencesTime = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
        bestTimeSeconds = sharedpreferencesTime.getString(set+group,null);
        if(!TextUtils.isEmpty(bestTimeSeconds)){
            textViewAWLSynonymsTime.setText(bestTimeSeconds);
        }else{
            textViewAWLSynonymsTime.setText(getString(R.string.AWLBestTime));
        }


        //Update best scores
        SharedPreferences sharedpreferencesScore = getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE);
        // Scores are stored as whole numbers and shown with a percent sign; a stored 75 shows as
        // "75%".
        int matchDefinitionsScore = sharedpreferencesScore.getInt(set+group, 0);
        String matchDefinitionsPercentage = matchDefinitionsScore + "%";
        textViewAWLMatchDefinitionsScore.setText(matchDefinitionsPercentage);

        sharedpreferencesScore = getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE);
        int completeSentencesScore = sharedpreferencesScore.getInt(set+group, 0);
        String completeSentencesPercentage = completeSentencesScore + "%";
        textViewAWLCompleteSentencesScore.setText(completeSentencesPercentage);

        sharedpreferencesScore = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
        int spellingScore = sharedpreferencesScore.getInt(set+group, 0);
        String spellingPercentage = spellingScore + "%";
        textViewAWLSpellingScore.setText(spellingPercentage);

        sharedpreferencesScore = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
        int synonymsScore = sharedpreferencesScore.getInt(set+group, 0);
        String synonymsPercentage = synonymsScore + "%";
        textViewAWLSynonymsScore.setText(synonymsPercentage);

        //Word types are not shown for essay writing
        if (set != 20) {
            // Word types values are read only outside essay mode, where their views are still
            // visible.
            sharedpreferencesScore = getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE);
            sharedpreferencesTime = getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);

            bestTimeSeconds = sharedpreferencesTime.getString(set + group, null);
            if (!TextUtils.isEmpty(bestTimeSeconds)) {
                textViewAWLWordTypesTime.setText(bestTimeSeconds);
            } else {
                textViewAWLWordTypesTime.setText(getString(R.string.AWLBestTime));
            }

            int score = sharedpreferencesScore.getInt(set + group, 0);
            String scorePercentage = score + "%";
            textViewAWLWordTypesScore.setText(scorePercentage);

            // Each circular bar gets the label view, its percentage text and the raw score. The
            // other four are drawn after this block, so they are drawn in every mode.
            DrawProgressBars drawProgressBars = new DrawProgressBars();
            drawProgressBars.drawCircularProgressBars(getActivity(), textViewAWLWordTypesScore, scorePercentage, progressBarAWLWordTypesTotal, score);
        }
        DrawProgressBars drawProgressBars = new DrawProgressBars();

        drawProgressBars.drawCircularProgressBars(getActivity(),textViewAWLMatchDefinitionsScore,matchDefinitionsPercentage,progressBarAWLMatchDefinitionsTotal,matchDefinitionsScore);
        drawProgressBars.drawCircularProgressBars(getActivity(),textViewAWLCompleteSentencesScore,completeSentencesPercentage,progressBarAWLCompleteSentencesTotal,completeSentencesScore);
        drawProgressBars.drawCircularProgressBars(getActivity(),textViewAWLSpellingScore,spellingPercentage,progressBarAWLSpellingTotal,spellingScore);
        drawProgressBars.drawCircularProgressBars(getActivity(),textViewAWLSynonymsScore,synonymsPercentage,progressBarAWLSynonymsTotal,synonymsScore);

        // The overall bar is not worked out from the per-game values above. showPercentageScore
        // asks AWLShowTimesAndScores for it separately.
        ProgressBar progressBarGamesTotal = v.findViewById(R.id.progressBarGamesTotal);
        showPercentageScore(set,progressBarGamesTotal);
    }

    /**
     * Gets one combined score for the set and the field group from AWLShowTimesAndScores. It draws
     * that on the given bar as text plus value through drawProgressBars, not the circular variant.
     */
    private void showPercentageScore(int set,ProgressBar progressBarSetTotal) {
        Log.d(TAG,"showScores" + set);
        AWLShowTimesAndScores getScores = new AWLShowTimesAndScores();
        int score = getScores.getScoreFromPreferences(getActivity(),set,group);
        String scorePercentage = score + "%";
        DrawProgressBars drawProgressBars = new DrawProgressBars();
        drawProgressBars.drawProgressBars(getActivity(),scorePercentage,progressBarSetTotal,score);
    }

    /**
     * Builds the bundle the test fragment reads: set, group, the game name and, only when a list
     * is given, the words as a String array under "randomWords". replace swaps out whatever sits
     * in containerView. addToBackStack lets Back return to this menu, which runs onResume and
     * shows any new score. The four animations are enter, exit, pop enter and pop exit.
     */
    private void loadVocabTestFragment(int set, String group,String game,List<String> listRandomisedWords ) {
        Log.d(TAG,"loadVocabTestFragment" + set + group + game);

        AWLVocabularyTestFragment awlVocabularyTestFragment;
        Bundle args;
        // Instantiate a new fragment.
        awlVocabularyTestFragment = new AWLVocabularyTestFragment();
        //add the set and group to arguments bundle
        args = new Bundle();
        args.putInt("set", set);
        args.putString("group",group);
        args.putString("game",game);
        //Essay Writing options will not have this extra
        if (listRandomisedWords != null){
            //Add extra to bundle
            args.putStringArray("randomWords",listRandomisedWords.toArray(new String[0]));
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        awlVocabularyTestFragment.setArguments(args);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, awlVocabularyTestFragment).addToBackStack(null).commit();
    }

    /**
     * Same pattern as loadVocabTestFragment but with no game name, since this fragment runs only
     * the spelling game.
     */
    private void loadSpellingTestFragment(int set, String group,List<String> listRandomisedWords) {
        Log.d(TAG,"loadSpellingTestFragment" + set + group);
        AWLSpellingTestFragment awlSpellingTestFragment;
        Bundle args;
        // Instantiate a new fragment.
        awlSpellingTestFragment = new AWLSpellingTestFragment();
        //add the set and group to arguments bundle
        args = new Bundle();
        args.putInt("set", set);
        args.putString("group",group);

        //Essay Writing options will not have this extra
        if (listRandomisedWords != null){
            //Add extra to bundle
            args.putStringArray("randomWords",listRandomisedWords.toArray(new String[0]));
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        awlSpellingTestFragment.setArguments(args);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, awlSpellingTestFragment).addToBackStack(null).commit();
    }

    /**
     * Same bundle and transaction as the spelling loader, aimed at the synonyms test fragment.
     */
    private void loadSynonymsTestFragment(int set, String group,List<String> listRandomisedWords) {
        Log.d(TAG,"loadSynonymsTestFragment" + set + group);
        AWLSynonymsTestFragment awlSynonymsTestFragment;
        Bundle args;
        // Instantiate a new fragment.
        awlSynonymsTestFragment = new AWLSynonymsTestFragment();
        //add the set and group to arguments bundle
        args = new Bundle();
        args.putInt("set", set);
        args.putString("group",group);
        //Essay Writing options will not have this extra
        if (listRandomisedWords != null){
            //Add extra to bundle
            args.putStringArray("randomWords",listRandomisedWords.toArray(new String[0]));
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        awlSynonymsTestFragment.setArguments(args);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, awlSynonymsTestFragment).addToBackStack(null).commit();
    }

    /**
     * Same bundle and transaction again. It is reached only when set is not 20, because the essay
     * mode never attaches its listener.
     */
    private void loadWordTypesTestFragment(int set,String group,List<String> listRandomisedWords) {
        Log.d(TAG,"loadWordTypesTestFragment" + set + group);
        AWLWordTypesTestFragment awlWordTypesTestFragment;
        Bundle args;
        // Instantiate a new fragment.
        awlWordTypesTestFragment = new AWLWordTypesTestFragment();
        //add the set and group to arguments bundle
        args = new Bundle();
        args.putInt("set", set);
        args.putString("group",group);
        //Essay Writing options will not have this extra
        if (listRandomisedWords != null){
            //Add extra to bundle
            args.putStringArray("randomWords",listRandomisedWords.toArray(new String[0]));
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        awlWordTypesTestFragment.setArguments(args);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.containerView, awlWordTypesTestFragment).addToBackStack(null).commit();

    }

    //Random Word Options
    private List getRandomisedWords(int setSize){
        // Opens the word list database, asks the shared instance for setSize random words, and
        // closes it. The result is whatever getAWLWords holds afterwards, so it is read after
        // closeAWL.
        Log.d(TAG,"getRandomisedWords" + setSize);

        DictionaryAWLAccess dictionaryAWLAccess = DictionaryAWLAccess.getInstance(getActivity());
        dictionaryAWLAccess.openAWL();
        dictionaryAWLAccess.getAWLRandomWords(setSize);
        dictionaryAWLAccess.closeAWL();
        return dictionaryAWLAccess.getAWLWords();
    }

    private void saveRandomWords(List<String> listRandomisedWords){
        Log.d(TAG,"saveRandomWords");
        String RandomWordsPreference = "RandomWords";
        SharedPreferences settings = getActivity().getSharedPreferences(RandomWordsPreference, Context.MODE_PRIVATE);

        // Saved as a string set, so any repeated word is kept once and the draw order is lost.
        // apply queues the write without waiting, and the reload in onCreateView reads this same
        // file and key.
        HashSet<String> stringsAWLWordsSet = new HashSet<>(listRandomisedWords);
        settings.edit().putStringSet("20RandomWords",stringsAWLWordsSet).apply();
    }

    //This updates the scores when returning from games
    @Override
    public void onResume() {
        // Runs after onCreateView on first show, and again when a game is popped off the back
        // stack. That is how scores earned in a game appear on return.
        super.onResume();
        Log.d(TAG, "onResume");
        String title;
        // Repeats the title rules from onCreateView, so a change to the modes must be made in both
        // places.
        if (set<=10){
            title = "Set " + Integer.toString(set) + " Group " + group;
        } else if (set == 11) {
            title = getString(R.string.AWLRandomWordsTitle);
        } else{
            title = getString(R.string.EssayTitle);
        }
        // Sets the activity's title, unlike onCreateView, which fills the title view inside the
        // layout.
        getActivity().setTitle(title);
        updateScore();
    }

}
