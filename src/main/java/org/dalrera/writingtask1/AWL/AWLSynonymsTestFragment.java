/*
 * Runs a timed synonym quiz in a fragment: each question shows one word with its clue and word
 * type, and the player taps, among nine buttons, every synonym of that word. Start and Restart
 * call collectInitialTestData to build and shuffle the word list, then displayTest, which resets
 * the per-question count and calls collectTestData and buildWordGrid to fill the buttons.
 * checkAnswer updates counters held in fields; once every synonym of a word is found, a one-second
 * CountDownTimer moves to the next question or, after the last, to testFeedbackPopup. The popup
 * works out the percentage and points, stores records and progress, offers to save missed words,
 * and then runs the activity's back action. A Handler-posted Runnable redraws the elapsed time,
 * and the lifecycle methods stop and restart it.
 */
package org.dalrera.writingtask1.AWL;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.dalrera.writingtask1.R;

/**
 * All quiz state lives in fields that the click handlers, the timer Runnable and the
 * CountDownTimer callbacks read and change on the main thread, so the methods below depend on one
 * another's side effects rather than on return values.
 */
public class AWLSynonymsTestFragment extends Fragment {

    /**
     * buildWordGrid fills these in order from positions 0 to 8 of one shuffled list, so each
     * question needs at least nine candidate words.
     */
    Button buttonAnswer1, buttonAnswer2, buttonAnswer3, buttonAnswer4, buttonAnswer5,
            buttonAnswer6, buttonAnswer7, buttonAnswer8, buttonAnswer9; // answer buttons
    TextView textViewAWLSynonymsTestQuestionCount, textViewAWLSynonymsWord, textViewAWLSynonymsWordType,
            textViewAWLSynonymsTestTimer, textViewSynonymCount, textViewAWLSynonymsClue; // quiz items
    /**
     * Recreated on every Start or Restart; collectTestData later asks this same instance whether a
     * word is a user word and for its synonyms.
     */
    VocabularyTest vocabularyTest;
    private static final String TAG = "AWLSynonymsTestFrag";

    Button buttonAWLSynonymsStart;

    /**
     * endClicked stays true for the rest of this view once End is tapped, and testFeedbackPopup
     * uses it to pick the incomplete scoring path.
     */
    Boolean instructionsOpen, endClicked;
    /**
     * questionNumber counts from 1 and indexes testAnswerWords as questionNumber - 1;
     * questionScore is compared with the size of correctSynonyms to decide when a question is
     * finished.
     */
    int questionNumber, questionScore; // questionScore restarts at 0 at the start of each question
    /**
     * buildWordGrid keeps this many options minus the number of correct synonyms as wrong choices,
     * so the grid ends with exactly nine words.
     */
    int numberOfOptions = 9;
    /**
     * score counts correct taps and mistakeCount wrong taps over the whole test, and both feed the
     * percentage; set chooses the word source: 11 reads the "randomWords" argument, 12 merges
     * "myWords" with user words, any other value uses set and group alone.
     */
    int testLength, score, mistakeCount, set;
    String group;
    /**
     * wrongWords gets the current word once per wrong tap, so it can hold repeats until
     * testFeedbackPopup reduces it to distinct words.
     */
    List<String> testAnswerWords, testAnswerUserWords, wrongWords;
    LinearLayout linearLayoutAWLSynonyms1, linearLayoutAWLSynonyms, linearLayoutAWLSynonymsTestRestart, linearLayoutAWLSynonyms2, linearLayoutAWLSynonyms3;
    RelativeLayout relativeLayoutAWLSynonymsTest;
    /**
     * Kept so testFeedbackPopup can find the layout that anchors the popup.
     */
    View rootView;

    /**
     * disableButtons sets these flags for buttons that were already disabled, so enableButtons
     * leaves those off; buildWordGrid resets them all to false for each question.
     */
    Boolean buttonAnswer1PreviouslyDisabled, buttonAnswer2PreviouslyDisabled, buttonAnswer3PreviouslyDisabled,
            buttonAnswer4PreviouslyDisabled, buttonAnswer5PreviouslyDisabled, buttonAnswer6PreviouslyDisabled, buttonAnswer7PreviouslyDisabled,
            buttonAnswer8PreviouslyDisabled, buttonAnswer9PreviouslyDisabled, myWordsModified;

    /**
     * testTime holds the timer label text in the form minutes:seconds:tenths, captured when the
     * popup opens and parsed by saveScores.
     */
    String currentWord, testTime;
    /**
     * correctSynonyms holds the current word's synonyms; allGroupSynonyms is the pool of synonyms
     * for every word in the test, from which buildWordGrid draws the wrong choices.
     */
    List<String> correctSynonyms, allGroupSynonyms;

    // Start time of the timer
    long startTime = 0;
    /**
     * incMyWords and incUserWords record whether the set 12 arguments held non-empty lists;
     * wordIsUserWord makes collectTestData read the user-word database instead of VocabularyTest.
     */
    boolean incMyWords, incUserWords, wordIsUserWord;
    // The Syncer for Timer
    Handler timerHandler = new Handler();
    // The one-second pause after a question's last synonym; End, Restart and leaving cancel it.
    CountDownTimer countDownTimer;

    List<String> allGroupUserSynonyms;


    /**
     * Inflates the layout, binds views, reads "set" and "group" from the arguments and wires the
     * instruction, Start, Restart and End handlers; no quiz data is built until Start is tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "Inflate the layout");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_synonyms_awl_test, container, false);

        // Reset here so a newly created view scores as a complete game until End is tapped.
        endClicked = false;

        linearLayoutAWLSynonyms1 = rootView.findViewById(R.id.linearLayoutAWLSynonyms1);
        relativeLayoutAWLSynonymsTest = rootView.findViewById(R.id.relativeLayoutAWLSynonymsTest); // Entire quiz display
        linearLayoutAWLSynonyms = rootView.findViewById(R.id.linearLayoutAWLSynonyms); // Answer buttons
        linearLayoutAWLSynonymsTestRestart = rootView.findViewById(R.id.linearLayoutAWLSynonymsTestRestart); // Answer buttons


        buttonAnswer1 = rootView.findViewById(R.id.buttonAnswer1); // answer button
        buttonAnswer2 = rootView.findViewById(R.id.buttonAnswer2); // answer button
        buttonAnswer3 = rootView.findViewById(R.id.buttonAnswer3); // answer button
        buttonAnswer4 = rootView.findViewById(R.id.buttonAnswer4); // answer button
        buttonAnswer5 = rootView.findViewById(R.id.buttonAnswer5); // answer button
        buttonAnswer6 = rootView.findViewById(R.id.buttonAnswer6); // answer button
        buttonAnswer7 = rootView.findViewById(R.id.buttonAnswer7); // answer button
        buttonAnswer8 = rootView.findViewById(R.id.buttonAnswer8); // answer button
        buttonAnswer9 = rootView.findViewById(R.id.buttonAnswer9); // answer button

        // getArguments() must be non-null here; set and group are read once and reused for the
        // word lists and for the record key in saveScores.
        set = getArguments().getInt("set");

        group = getArguments().getString("group");

        textViewAWLSynonymsTestQuestionCount = rootView.findViewById(R.id.textViewAWLSynonymsTestQuestionCount); // Question number

        TextView textViewAWLSynonymsClueTitle = rootView.findViewById(R.id.textViewAWLSynonymsClueTitle); // Warning
        textViewAWLSynonymsClueTitle.setText(R.string.AWLSynonymsClueTitle); // setting style of "clue!"

        final LinearLayout linearLayoutSynonymsBegin = rootView.findViewById(R.id.linearLayoutSynonymsBegin);

        final TextView textViewAWLSynonymsInstructions = rootView.findViewById(R.id.textViewAWLSynonymsInstructions); // explanatory text
        instructionsOpen = false;
        textViewAWLSynonymsInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "textViewAWLSynonymsInstructions clicked");
                // The full instructions are swapped in only on the first tap; after that
                // instructionsOpen stays true and later taps do nothing.
                if (!instructionsOpen) {
                    textViewAWLSynonymsInstructions.setVisibility(View.GONE);
                    textViewAWLSynonymsInstructions.setText(R.string.AWLSynonymsInstructions);
                    instructionsOpen = true;
                    textViewAWLSynonymsInstructions.setVisibility(View.VISIBLE);
                }
            }

        });

        buttonAWLSynonymsStart = rootView.findViewById(R.id.AWLSynonymsStart);
        buttonAWLSynonymsStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLSynonymsStart clicked");

                // The intro panel is hidden for good on Start; Restart reuses
                // collectInitialTestData without ever showing it again.
                linearLayoutSynonymsBegin.setVisibility(View.GONE);

                // Stops timer
                timerHandler.removeCallbacks(timerRunnable);
                // collectInitialTestData posts timerRunnable again, so removing it just above
                // keeps a single repost chain; it must also run before displayTest(1), which reads
                // testAnswerWords and testLength.
                collectInitialTestData();
                displayTest(1);
            }
        });

        textViewAWLSynonymsWord = rootView.findViewById(R.id.textViewAWLSynonymsWord); // word from question
        textViewAWLSynonymsClue = rootView.findViewById(R.id.textViewAWLSynonymsClue); // definition of word from question
        textViewSynonymCount = rootView.findViewById(R.id.textViewSynonymCount); // Counts number of synonyms for definition
        textViewAWLSynonymsWordType = rootView.findViewById(R.id.textViewAWLSynonymsWordType); // word type from question

        // Allocate reset button Event Handlers
        Button buttonAWLSynonymsTestRestart = rootView.findViewById(R.id.buttonAWLSynonymsTestRestart); // resets test
        buttonAWLSynonymsTestRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLSynonymsTestRestart clicked");

                // Stops timer
                timerHandler.removeCallbacks(timerRunnable);
                // Cancelling the pending pause stops a question of the old run from advancing the
                // new one; the timer label is hidden until the first tap of the new run shows it
                // again.
                if (countDownTimer != null) countDownTimer.cancel();
                textViewAWLSynonymsTestTimer.setVisibility(View.GONE);
                collectInitialTestData();
                displayTest(1);
            }
        });

        Button buttonAWLSynonymsTestEnd = rootView.findViewById(R.id.buttonAWLSynonymsTestEnd);
        buttonAWLSynonymsTestEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the popup opens so testFeedbackPopup skips saveScores and scores the
                // run as unfinished; the pause is cancelled so it cannot open a second popup.
                endClicked = true;
                if (countDownTimer != null) countDownTimer.cancel();
                testFeedbackPopup();
            }
        });

        // Bound last, which is fine because the handlers above only touch it when clicked, after
        // onCreateView has returned.
        textViewAWLSynonymsTestTimer = rootView.findViewById(R.id.textViewAWLSynonymsTestTimer);

        return rootView;

    }

    // Timer to display test duration
    Runnable timerRunnable = new Runnable() {

        // Shows elapsed time since startTime as minutes, two-digit seconds and tenths; for 83,456
        // ms, seconds is 83, minutes 1, seconds 23 and millis (834 % 10) 4, giving "1:23:4".
        @Override
        public void run() {

            long millis = System.currentTimeMillis() - startTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            // Despite its name, millis now holds tenths of a second, a single digit that
            // saveScores compares as the third field.
            millis = (millis / 100) % 10;

            textViewAWLSynonymsTestTimer.setText(String.format("%d:%02d:%d", minutes, seconds, millis));

            // Reposts itself every 10 ms until removeCallbacks is called; the shown text only
            // changes every 100 ms.
            timerHandler.postDelayed(this, 10);
        }
    };

    // The initial data to be collected (once, should only need to be done at the start of the test)
    private void collectInitialTestData() { // The range of words to be used in the quiz
        // Builds testAnswerWords and the synonym pool from set, group and arguments, shuffles the
        // question order, resets the counters and starts the timer.
        Log.d(TAG, "collectInitialTestData" + set);
        vocabularyTest = new VocabularyTest();

        // getSynonyms is read after determineSynonymWords, so the pool it returns depends on that
        // call having run first on the same instance.
        if (set != 11 && set != 12) {
            testAnswerWords = vocabularyTest.determineSynonymWords(getActivity(), set, group, null);
            allGroupSynonyms = vocabularyTest.getSynonyms();
        } else if (set == 11) {
            // Set 11 needs the "randomWords" string array in the arguments; Arrays.asList of a
            // null array throws a NullPointerException.
            String[] testWords = getArguments().getStringArray("randomWords");
            testAnswerWords = vocabularyTest.determineSynonymWords(getActivity(), set, group, Arrays.asList(testWords));
            allGroupSynonyms = vocabularyTest.getSynonyms();
        } else if (set == 12) {

            List<String> myWordsWordsForSynonyms; // List of words to search synonyms for with VocabularyTest
            List<String> userWordsWordsForSynonyms; // List of words to search synonyms for with VocabularyTest
            String[] myWordsArray = new String[0];
            String[] userWordsArray = new String[0];
            incMyWords = false;
            incUserWords = false;

            // Set 12 treats "myWords" and "userWords" as optional; a missing key leaves the empty
            // array made above, and the flags stay false.
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("myWords")) {
                    myWordsArray = getArguments().getStringArray("myWords");
                    if (myWordsArray.length > 0) {
                        incMyWords = true;
                    }
                }
                if (arguments.containsKey("userWords")) {
                    userWordsArray = getArguments().getStringArray("userWords");
                    if (userWordsArray.length > 0) {
                        incUserWords = true;
                    }
                }
            }

            myWordsWordsForSynonyms = new ArrayList<>(0);
            userWordsWordsForSynonyms = new ArrayList<>(0);

            // Gets the entire quiz lists (entire group, as determined by set and group)
            myWordsWordsForSynonyms = vocabularyTest.determineSynonymWords(getActivity(), set, group, Arrays.asList(myWordsArray));

            // getUserWordsWordsForSynonyms loads the state that getUserWordsSynonyms and
            // getUserWordsWords then return, so these calls must stay in this order between open
            // and close.
            DBUserWordsAccess userWordsAccess = DBUserWordsAccess.getInstance(getActivity());
            userWordsAccess.openUserWordsDb();

            userWordsAccess.getUserWordsWordsForSynonyms(set, group, Arrays.asList(userWordsArray));

            List<String> userWordsSynonyms = userWordsAccess.getUserWordsSynonyms();
            userWordsWordsForSynonyms = userWordsAccess.getUserWordsWords();

            userWordsAccess.closeUserWordsDb();

            // Questions are my-words entries followed by user-word entries, shuffled below; the
            // pool likewise joins both synonym lists.
            testAnswerWords = new ArrayList<>();
            testAnswerWords.addAll(myWordsWordsForSynonyms);
            testAnswerWords.addAll(userWordsWordsForSynonyms);

            List<String> synonyms = vocabularyTest.getSynonyms();
            allGroupSynonyms = new ArrayList<>();
            allGroupSynonyms.addAll(synonyms);
            allGroupSynonyms.addAll(userWordsSynonyms);
        }
        // A new order on every Start or Restart, so questionNumber 1 is a random word each run.
        Collections.shuffle(testAnswerWords); // Shuffles words
        relativeLayoutAWLSynonymsTest.setVisibility(View.VISIBLE);
        linearLayoutAWLSynonyms.setVisibility(View.VISIBLE);
        // Sets question number to 1
        score = 0;
        mistakeCount = 0;
        questionNumber = 1;
        // testLength is fixed here and compared with questionNumber by checkAnswer's pause and by
        // goToNextQuestion to detect the last question.
        testLength = testAnswerWords.size();
        wrongWords = new ArrayList<>();

        // Starts timer for quiz
        startTime = System.currentTimeMillis();
        // The timer starts here with no delay; checkAnswer resets startTime at the first tap, so
        // the reported time counts from the first answer.
        timerHandler.postDelayed(timerRunnable, 0);
    }

    // Collect the data for the test
    private void collectTestData(int currentQuestionNumber) {   // The words to be used for this question
        // Called only from displayTest, after questionScore has been reset; it fills the word,
        // clue, type and count labels, then builds the grid.
        Log.d(TAG, "collectTestData" + currentQuestionNumber);

        textViewAWLSynonymsClue.setVisibility(View.GONE);
        textViewAWLSynonymsClue.setVisibility(View.VISIBLE);

        textViewAWLSynonymsWord.setVisibility(View.GONE);
        textViewAWLSynonymsWord.setVisibility(View.VISIBLE);

        textViewAWLSynonymsWordType.setVisibility(View.GONE);
        textViewAWLSynonymsWordType.setVisibility(View.VISIBLE);

        linearLayoutAWLSynonyms.setVisibility(View.GONE); // Answer buttons

        relativeLayoutAWLSynonymsTest.setVisibility(View.VISIBLE);  // Restarts question label banner
        linearLayoutAWLSynonyms.setVisibility(View.VISIBLE); // Answer buttons

        // Finding the word for this question from the testAnswerWords
        currentWord = testAnswerWords.get(currentQuestionNumber - 1); // pulls word to be displayed from array (the first time it is 0)

        // Either source returns a three-entry list: synonyms as one comma-separated string at 0,
        // definition at 1, word type at 2.
        wordIsUserWord = vocabularyTest.wordInUserWords(getActivity(), currentWord);
        // A list to store synonyms, definition and word type
        List<String> synonymsForWord = new ArrayList<>();

        // synonymsForWord entries: synonyms, definition, wordType
        if (!wordIsUserWord) {
            synonymsForWord = vocabularyTest.determineSynonymsFromWord(getActivity(), currentWord);
        } else {
            synonymsForWord = new ArrayList<>();

            DBUserWordsAccess userWordsAccess = DBUserWordsAccess.getInstance(getActivity());
            userWordsAccess.openUserWordsDb();

            userWordsAccess.getUserWordsIndividualSynonymsEntry(currentWord);

            String userSynonyms = userWordsAccess.getUserWordsSynonym();
            String tempDefinition = userWordsAccess.getUserWordsDefinition();
            String tempWordType = userWordsAccess.getUserWordsWordType();

            synonymsForWord.add(userSynonyms);
            synonymsForWord.add(tempDefinition);
            synonymsForWord.add(tempWordType);

            userWordsAccess.closeUserWordsDb();
        }

        // Splitting synonyms list into arrayList
        correctSynonyms = Arrays.asList(synonymsForWord.get(0).split(",[ ]*"));

        // correctSynonyms above splits on a comma plus any spaces after it, so "adapt,
        // alter,adjust" gives three entries; questionScore is 0 after displayTest, so a new
        // question shows "/3".
        String synonymCount; // Beginning of a string that informs user how many words have been found
        if (questionScore > 0)
            synonymCount = questionScore + "/" + correctSynonyms.size();
        else synonymCount = "/" + correctSynonyms.size();
        textViewSynonymCount.setText(synonymCount);

        textViewAWLSynonymsWord.setText(currentWord);

        // Set 20 shows the stored word type as is; other sets map known types to string resources,
        // and an unknown value leaves the previous question's text showing.
        String wordTypeFromDatabase = synonymsForWord.get(2);

        // Changing wordType to correct language
        if (set != 20) {
            switch (wordTypeFromDatabase) {
                case "verb":
                    textViewAWLSynonymsWordType.setText(R.string.AWLSynonymsVerb);
                    break;
                case "adjective":
                    textViewAWLSynonymsWordType.setText(R.string.AWLSynonymsAdj);
                    break;
                case "noun":
                    textViewAWLSynonymsWordType.setText(R.string.AWLSynonymsNoun);
                    break;
                case "adverb":
                    textViewAWLSynonymsWordType.setText(R.string.AWLSynonymsAdv);
                    break;
                case "preposition":
                    textViewAWLSynonymsWordType.setText(R.string.AWLSynonymsPrep);
                    break;
                case "other":
                    textViewAWLSynonymsWordType.setText(R.string.AWLSynonymsOther);
                    break;
            }
        } else
            textViewAWLSynonymsWordType.setText(wordTypeFromDatabase);

        // The definition, entry 1, is shown as the clue.
        textViewAWLSynonymsClue.setText(synonymsForWord.get(1));

        // Use synonymsForWord to build the word grid
        buildWordGrid(currentWord);
    }

    // Arrange data in word grid for easy access
    private void buildWordGrid(String wordToBeFilled) {
        // Worked case: with 3 correct synonyms and 20 other words left in the pool, subList(6, 20)
        // is cleared, leaving 6 wrong choices that join the 3 correct ones for nine buttons.
        Log.d(TAG, "buildWordGrid" + currentWord);
        // A local copy shadows the field, so removing and clearing here never shrinks the shared
        // pool used by later questions.
        List<String> allGroupSynonyms = new ArrayList<>(this.allGroupSynonyms);

        // Remove all correctSynonyms in synonymsForWord from this shuffled list
        for (int i = 0; i < correctSynonyms.size(); i++) {
            // remove(Object) drops only the first copy of each, so a synonym listed twice in the
            // pool stays once; checkAnswer matches by text, so tapping it still counts as correct.
            allGroupSynonyms.remove(correctSynonyms.get(i));
        }

        // Shuffle remaining words
        Collections.shuffle(allGroupSynonyms); // shuffles

        // Counted after the correct synonyms are removed, so it is the number of possible wrong
        // choices.
        int numberOfRemainingSynonyms = allGroupSynonyms.size();

        // if the length of allGroupSynonyms is greater than the number of options minus the number of correct synonyms...
        if (numberOfRemainingSynonyms > numberOfOptions - correctSynonyms.size()) {
            // ... remove elements from allGroupSynonyms beginning at the index of  ("number of options" minus "number of correct synonyms") and ending at the index of allGroupSynonyms length
            allGroupSynonyms.subList(numberOfOptions - correctSynonyms.size(), numberOfRemainingSynonyms).


                    clear();
            // This leaves enough incorrect synonyms to fill the options together with the correct synonyms
        }

        // The correct synonyms are added after trimming, so the cut never removes them.
        allGroupSynonyms.addAll(correctSynonyms);

        // The second shuffle spreads the correct synonyms across the grid instead of leaving them
        // at the end.
        Collections.shuffle(allGroupSynonyms);

        // Positions 0 to 8 are read, so the list must hold at least nine words or get throws
        // IndexOutOfBoundsException.
        buttonAnswer1.setText(allGroupSynonyms.get(0));
        buttonAnswer1.setEnabled(true);
        buttonAnswer1PreviouslyDisabled = false;
        // The transparent background clears the green or red left from the last question, and
        // enabling undoes the disable from correct taps.
        buttonAnswer1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer2.setText(allGroupSynonyms.get(1));
        buttonAnswer2.setEnabled(true);
        buttonAnswer2PreviouslyDisabled = false;
        buttonAnswer2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer3.setText(allGroupSynonyms.get(2));
        buttonAnswer3.setEnabled(true);
        buttonAnswer3PreviouslyDisabled = false;
        buttonAnswer3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer4.setText(allGroupSynonyms.get(3));
        buttonAnswer4.setEnabled(true);
        buttonAnswer4PreviouslyDisabled = false;
        buttonAnswer4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer5.setText(allGroupSynonyms.get(4));
        buttonAnswer5.setEnabled(true);
        buttonAnswer5PreviouslyDisabled = false;
        buttonAnswer5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer6.setText(allGroupSynonyms.get(5));
        buttonAnswer6.setEnabled(true);
        buttonAnswer6PreviouslyDisabled = false;
        buttonAnswer6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer7.setText(allGroupSynonyms.get(6));
        buttonAnswer7.setEnabled(true);
        buttonAnswer7PreviouslyDisabled = false;
        buttonAnswer7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer8.setText(allGroupSynonyms.get(7));
        buttonAnswer8.setEnabled(true);
        buttonAnswer8PreviouslyDisabled = false;
        buttonAnswer8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        buttonAnswer9.setText(allGroupSynonyms.get(8));
        buttonAnswer9.setEnabled(true);
        buttonAnswer9PreviouslyDisabled = false;
        buttonAnswer9.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The listeners are set again on every question; each call replaces the previous listener,
        // and all nine route to checkAnswer.
        buttonAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
        buttonAnswer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(v);
            }
        });
    }

    // Check if the word tapped is on the correct list of synonyms
    private void checkAnswer(final View buttonTapped) {
        // A correct tap turns the button green, disables it and adds to both counters; a wrong tap
        // records the word, shakes the button and turns it red but leaves it enabled, so tapping
        // it again adds another mistake.
        Log.d(TAG, "checkAnswer");
        // Starts timer on first selection
        if (questionNumber == 1 && score == 0 && mistakeCount == 0) {

            // Inits timer
            textViewAWLSynonymsTestTimer.setVisibility(View.VISIBLE);
            // This holds only before any tap on the first question, so the elapsed time restarts
            // from the first answer rather than from Start; it also shows the timer and the
            // Restart row.
            linearLayoutAWLSynonymsTestRestart.setVisibility(View.VISIBLE);

            startTime = System.currentTimeMillis();
            timerHandler.postDelayed(timerRunnable, 0);
        }

        Button buttonSelectedByUser = (Button) buttonTapped;

        // The match is by label text, so any button whose text equals a correct synonym counts.
        if (correctSynonyms.contains(buttonSelectedByUser.getText().toString())) {
            Log.d(TAG, "Answer Correct");
            questionScore++;
            String synonymCount = questionScore + "/" + correctSynonyms.size();
            textViewSynonymCount.setText(synonymCount);
            buttonSelectedByUser.setBackgroundResource(R.drawable.custom_button_green_no_border);
            // Disabling stops one correct button from being counted twice, which keeps
            // questionScore from passing the synonym count.
            buttonSelectedByUser.setEnabled(false);
            score++;
            // After the last synonym, a one-second pause with empty 50 ms ticks runs; onFinish
            // advances while questionNumber < testLength and otherwise opens the popup, and the
            // timer is kept in a field so End, Restart and onDestroyView can cancel it.
            if (questionScore == correctSynonyms.size()) {
                countDownTimer = new CountDownTimer(1000, 50) {   // creates timer
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (questionNumber < testLength) {
                            goToNextQuestion();
                        } else {
                            testFeedbackPopup();
                        }
                    }
                }.start();
            }
        } else {
            Log.d(TAG, "Answer Incorrect");
            // The current word is stored, not the tapped text, so two wrong taps on one question
            // add it twice.
            wrongWords.add(currentWord);

            mistakeCount++;
            buttonTapped.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.wobble));
            buttonSelectedByUser.setBackgroundResource(R.drawable.custom_button_red_no_border);
            new CountDownTimer(1000, 50) {   // creates timer
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                }
            }.start();
        }
    }


    // Display test data collected by collectTestData into everything visible in the test fragment
    private void displayTest(int questionNumber) {    // Setup of quiz
        // For question 3 of 12 the label reads "3 / 12"; questionScore is reset before
        // collectTestData because that method builds the count label from it.
        Log.d(TAG, "displayTest" + questionNumber);
        this.questionNumber = questionNumber;
        questionScore = 0;
        String section = this.questionNumber + " / " + Integer.toString(testLength);
        textViewAWLSynonymsTestQuestionCount.setText(section);
        collectTestData(questionNumber);
    }

    private void goToNextQuestion() {
        // The toast alternates with the parity of the running score: 8 shows the first message and
        // 9 the second.
        Log.d(TAG, "goToNextQuestion");
        if (score % 2 == 0) {
            Toast.makeText(getActivity(), this.getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getActivity(), this.getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();

        // questionNumber is increased before displayTest, which stores the same value again.
        if (questionNumber < testLength) {
            questionNumber++;
            displayTest(questionNumber);
        } else {
            // Displays end of quiz popup
            testFeedbackPopup();
        }
    }

    public void testFeedbackPopup() {
        // Stops the timer, builds the results popup, computes percentage and points, stores
        // records and progress, adds to the total score, reduces wrongWords to distinct words,
        // picks feedback text, hands off to the activity and then runs the back action.
        Log.d(TAG, "testFeedbackPopup");

        // Removed first so the timer label, read into testTime below, no longer changes.
        timerHandler.removeCallbacks(timerRunnable);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.awl_test_score_popup, null);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayoutAWLSynonymsTestDisplay);

        // The fourth argument makes the popup focusable; with a background drawable set, outside
        // touches can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(
                popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);

        // set a transparent background drawable
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Assigns backarrow in OnFeedback layout to dismiss popup.
        ImageButton imageButtonAWLTestPopupBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        imageButtonAWLTestPopupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageButtonTestPopupBack");
                popupWindow.dismiss();
            }
        });

        final Button buttonSaveToMyWords = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

        // The save button shows only when there were mistakes and the set is neither 12 nor 20.
        if (wrongWords.size() > 0 && set != 12 && set != 20) {
            // Repeats are still in the list here, so the singular label goes by distinct words.
            if (new LinkedHashSet<>(wrongWords).size() == 1)
                buttonSaveToMyWords.setText(getString(R.string.AWLPopupButtonSaveWord));
            buttonSaveToMyWords.setVisibility(View.VISIBLE);

            // Each word is stored with itself as both key and value, and contains skips words
            // already saved.
            final SharedPreferences myWordsSP = getActivity().getSharedPreferences("MyWords", Activity.MODE_PRIVATE);
            buttonSaveToMyWords.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Save To MyWords on Feedback selected");
                    // The flag is cleared on each tap and set when any word is newly written; by
                    // the time of a tap wrongWords has already been reduced to distinct words, so
                    // size above 1 picks the plural labels.
                    setMyWordsModified(false);

                    for (String e : wrongWords) {
                        if (!myWordsSP.contains(e)) {
                            SharedPreferences.Editor sharedPrefsEdit = myWordsSP.edit();
                            sharedPrefsEdit.putString(e, e);
                            sharedPrefsEdit.apply();
                            setMyWordsModified(true);
                        }
                    }

                    if (getMyWordsModified()) {
                        if (wrongWords.size() > 1)
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        else
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                    } else {
                        if (wrongWords.size() > 1)
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        else
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                    }
                    // The button is greyed and disabled, so saving runs once per popup.
                    buttonSaveToMyWords.setBackground(view.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    buttonSaveToMyWords.setEnabled(false);
                }
            });
        } else buttonSaveToMyWords.setVisibility(View.GONE);

        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10.0f);
        }

        Log.d(TAG, "show popup");
        popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);

        final TextView textViewTestFeedbackRecord = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        final TextView textViewAWLTestPopupFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        textViewAWLTestPopupFeedback.setMovementMethod(new ScrollingMovementMethod());
        // Locates "Score: ?" on feedback layout
        TextView textViewAWLTestScore = popupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);
        // Locates "Time : ?" on feedback layout
        TextView textViewAWLTestPopupTimeFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        // Locates "Score(in points) : ?" on feedback layout
        TextView textViewAWLTestPopupScoreFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // Read from the label rather than recomputed; since the Runnable was removed, it is the
        // last value shown, such as "1:23:4".
        testTime = textViewAWLSynonymsTestTimer.getText().toString();
        textViewAWLTestPopupTimeFeedback.setText("Completed in " + testTime);

        // Creating label for score
        int newPercentScored = (int) (score * 100.0f / (score + mistakeCount));
        // newPercentScored, computed just above, truncates score * 100 / (score + mistakeCount): 9
        // correct and 3 wrong give 900 / 12 = 75; with no taps at all, 0/0 is NaN and the int cast
        // gives 0.
        String newScoreString = Integer.toString(newPercentScored);
        String completeScore = getString(R.string.VocabularyTestPercentage) + " " + newScoreString + "%";
        textViewAWLTestScore.setText(completeScore);

        Date currentTime = Calendar.getInstance().getTime();

        // The date is formatted in UTC, so the stored day can differ from the device's local day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDate = sdf.format(currentTime);

        ScoreCalculator scoreCalculator = new ScoreCalculator();
        String gameRecordToReport;
        int pointsEarned; // score game points value

        // Only save the score if it is a game set!
        if (set != 12 && !endClicked) {
            // saveScores returns "Time", "Score", "noRecord" or an empty string; the empty case
            // matches no branch, so the record text keeps its layout value.
            gameRecordToReport = saveScores(newPercentScored);

            // Uses string gameRecord to display record statistic message to user
            switch (gameRecordToReport) {
                case "Time":
                    textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordTime);
                    break;
                case "Score":
                    textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordScore);
                    break;
                case "noRecord":
                    textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordNoRecord);
                    break;
            }

            // Determining game points
            Boolean newRecord = !(gameRecordToReport.equals("noRecord") || gameRecordToReport.isEmpty());

            // newRecord is true only for "Time" or "Score"; "noRecord" and the empty string both
            // give false.
            pointsEarned = scoreCalculator.determineScoreFromCompleteGame(newRecord, newPercentScored);
        } else if (endClicked && set != 12) {
            textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordIncomplete);
            pointsEarned = scoreCalculator.determineScoreFromIncompleteGame(questionNumber, testLength, newPercentScored);
        } else {
            // Set 12 hides the record line and is scored the same way as an ended run.
            textViewTestFeedbackRecord.setVisibility(View.GONE);
            pointsEarned = scoreCalculator.determineScoreFromIncompleteGame(questionNumber, testLength, newPercentScored);
        }
        // Each popup adds one progress row of UTC date, points and time text.
        DBProgressAccess.getInstance(getActivity()).writeToDatabase(currentDate, pointsEarned, testTime);
        textViewAWLTestPopupScoreFeedback.setText(getString(R.string.VocabularyTestScore) + " " + pointsEarned);

        // This achieves addition of total score
        // Access the totalScore in SharedPreferences
        SharedPreferences sharedPref = getActivity().getSharedPreferences("Score", Activity.MODE_PRIVATE);
        // Determine total score
        int totalScore = pointsEarned + sharedPref.getInt("totalScore", 0);
        // Save total score
        SharedPreferences.Editor editor = sharedPref.edit();
        // A running total in the "Score" preferences, starting from 0 when absent.
        editor.putInt("totalScore", totalScore);
        editor.apply();

        //Sorting out wrongWords
        Set<String> wrongWordsNonRepeat = new LinkedHashSet<>(wrongWords);
        // Removes repeats while keeping first-seen order, so [form, shift, form] becomes [form,
        // shift]; the feedback text, the activity hand-off and the later save tap all rely on
        // this.
        wrongWords.clear();
        wrongWords.addAll(wrongWordsNonRepeat);

        // Full marks count only for a finished run; an ended run at 100% with no wrong words falls
        // through to the branch that hides the feedback.
        if (newPercentScored == 100 && !endClicked) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedback100));
        } else if (wrongWords.size() == 1) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        } else if (wrongWords.size() > 1) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedback));
        } else {
            textViewAWLTestPopupFeedback.setVisibility(View.GONE);

            // With no wrong words, 0% happens only when nothing was tapped, because of the NaN
            // case above.
            if (newPercentScored == 0) {
                textViewTestFeedbackRecord.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }


        // The cast requires the host activity to be MainAWLActivity.
        if (wrongWords.size() > 0) {
            ((MainAWLActivity) getActivity()).prepareFeedbackPopup(set, textViewAWLTestScore, completeScore, popupWindow, wrongWords);
        }
        Log.d(TAG, "going back");
        // The popup is shown first and the activity's back action runs afterwards.
        getActivity().onBackPressed();
    }

    private String saveScores(int newPercentScored) {
        // Records are keyed by set followed by group, so set 3 with group "A" uses "3A", in a time
        // store and a percentage store.
        Log.d(TAG, "saveScores" + newPercentScored);

        String gameRecord; // To display relevant records statistic message to user

        String gameSetAndGroup = set + group; // To use as key

        SharedPreferences sharedPreferencesTime = getActivity().getSharedPreferences("SynonymsTime", Activity.MODE_PRIVATE);
        String bestTime = sharedPreferencesTime.getString(gameSetAndGroup, null);

        SharedPreferences sharedPreferencesScore = getActivity().getSharedPreferences("SynonymsScore", Activity.MODE_PRIVATE);
        int oldScore = sharedPreferencesScore.getInt(gameSetAndGroup, 0);

        // First play for a key stores both time and percentage and reports "Score".
        if (TextUtils.isEmpty(bestTime)) {

            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferencesTime.edit();
            sharedPreferencesEditor.putString(gameSetAndGroup, testTime);
            sharedPreferencesEditor.apply();

            sharedPreferencesEditor = sharedPreferencesScore.edit();
            sharedPreferencesEditor.putInt(gameSetAndGroup, newPercentScored);
            sharedPreferencesEditor.apply();

            gameRecord = "Score";
        } else {
            // The times split on colons into minutes, seconds and tenths and are compared field by
            // field: old "1:05:3" against new "1:05:1" at equal percentage stores the new time and
            // reports "Time".
            String[] oldTimeArray = bestTime.split(":");
            String[] newTimeArray = testTime.split(":");

            int oldMinutes = Integer.parseInt(oldTimeArray[0]);
            int oldSeconds = Integer.parseInt(oldTimeArray[1]);
            int oldMilliSeconds = Integer.parseInt(oldTimeArray[2]);

            int newMinutes = Integer.parseInt(newTimeArray[0]);
            int newSeconds = Integer.parseInt(newTimeArray[1]);
            int newMilliSeconds = Integer.parseInt(newTimeArray[2]);

            SharedPreferences.Editor sharedPreferencesEditor;

            // At an equal percentage only a strictly faster time is written; a tie or slower time
            // writes nothing and returns an empty string.
            if (newPercentScored == oldScore) {
                if (newMinutes < oldMinutes) {
                    sharedPreferencesEditor = sharedPreferencesTime.edit();
                    sharedPreferencesEditor.putString(gameSetAndGroup, testTime);
                    sharedPreferencesEditor.apply();
                } else if (newMinutes == oldMinutes) {
                    if (newSeconds < oldSeconds) {
                        sharedPreferencesEditor = sharedPreferencesTime.edit();
                        sharedPreferencesEditor.putString(gameSetAndGroup, testTime);
                        sharedPreferencesEditor.apply();
                    } else if (newSeconds == oldSeconds) {
                        if (newMilliSeconds < oldMilliSeconds) {
                            sharedPreferencesEditor = sharedPreferencesTime.edit();
                            sharedPreferencesEditor.putString(gameSetAndGroup, testTime);
                            sharedPreferencesEditor.apply();
                        } else return "";
                    } else return "";
                } else return "";

                gameRecord = "Time";
            } else if (newPercentScored > oldScore) {

                // A higher percentage replaces both values even if slower, so the stored time
                // always belongs to the stored best percentage.
                sharedPreferencesEditor = sharedPreferencesScore.edit();
                sharedPreferencesEditor.putInt(gameSetAndGroup, newPercentScored);
                sharedPreferencesEditor.apply();

                sharedPreferencesEditor = sharedPreferencesTime.edit();
                sharedPreferencesEditor.putString(gameSetAndGroup, testTime);
                sharedPreferencesEditor.apply();

                gameRecord = "Score";
            } else gameRecord = "noRecord";
        }
        // A lower percentage leaves both stores untouched and reports "noRecord".
        return gameRecord;
    }

    /**
     * Read by the save handler after its loop to choose between the added and not-added labels.
     */
    private Boolean getMyWordsModified() {
        return myWordsModified;
    }

    private void setMyWordsModified(Boolean myWordsModified) {
        this.myWordsModified = myWordsModified;
    }

    /**
     * Turns off every enabled answer button and marks those already off, so enableButtons can
     * bring back only the ones this call switched off.
     */
    private void disableButtons() {
        if (buttonAnswer1.isEnabled())
            buttonAnswer1.setEnabled(false);
        else buttonAnswer1PreviouslyDisabled = true;

        if (buttonAnswer2.isEnabled())
            buttonAnswer2.setEnabled(false);
        else buttonAnswer2PreviouslyDisabled = true;

        if (buttonAnswer3.isEnabled())
            buttonAnswer3.setEnabled(false);
        else buttonAnswer3PreviouslyDisabled = true;

        if (buttonAnswer4.isEnabled())
            buttonAnswer4.setEnabled(false);
        else buttonAnswer4PreviouslyDisabled = true;

        if (buttonAnswer5.isEnabled())
            buttonAnswer5.setEnabled(false);
        else buttonAnswer5PreviouslyDisabled = true;

        if (buttonAnswer6.isEnabled())
            buttonAnswer6.setEnabled(false);
        else buttonAnswer6PreviouslyDisabled = true;

        if (buttonAnswer7.isEnabled())
            buttonAnswer7.setEnabled(false);
        else buttonAnswer7PreviouslyDisabled = true;

        if (buttonAnswer8.isEnabled())
            buttonAnswer8.setEnabled(false);
        else buttonAnswer8PreviouslyDisabled = true;

        if (buttonAnswer9.isEnabled())
            buttonAnswer9.setEnabled(false);
        else buttonAnswer9PreviouslyDisabled = true;
    }

    /**
     * Turns every answer button on, ignoring the flags, so correct answers already disabled become
     * tappable again.
     */
    private void enableAllButtons() {
        buttonAnswer1.setEnabled(true);
        buttonAnswer2.setEnabled(true);
        buttonAnswer3.setEnabled(true);
        buttonAnswer4.setEnabled(true);
        buttonAnswer5.setEnabled(true);
        buttonAnswer6.setEnabled(true);
        buttonAnswer7.setEnabled(true);
        buttonAnswer8.setEnabled(true);
        buttonAnswer9.setEnabled(true);
    }

    /**
     * Restores only buttons not flagged by disableButtons, so correct answers disabled earlier
     * stay off.
     */
    private void enableButtons() {
        if (!buttonAnswer1PreviouslyDisabled)
            buttonAnswer1.setEnabled(true);
        if (!buttonAnswer2PreviouslyDisabled)
            buttonAnswer2.setEnabled(true);
        if (!buttonAnswer3PreviouslyDisabled)
            buttonAnswer3.setEnabled(true);
        if (!buttonAnswer4PreviouslyDisabled)
            buttonAnswer4.setEnabled(true);
        if (!buttonAnswer5PreviouslyDisabled)
            buttonAnswer5.setEnabled(true);
        if (!buttonAnswer6PreviouslyDisabled)
            buttonAnswer6.setEnabled(true);
        if (!buttonAnswer7PreviouslyDisabled)
            buttonAnswer7.setEnabled(true);
        if (!buttonAnswer8PreviouslyDisabled)
            buttonAnswer8.setEnabled(true);
        if (!buttonAnswer9PreviouslyDisabled)
            buttonAnswer9.setEnabled(true);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Stops the 10 ms repost while the screen is not shown; onResume posts it again.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pause still running after an answer must not move on once the screen has gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Pairs with the removal in onPause; startTime is not changed, so time spent away still
        // counts toward the shown elapsed time.
        timerHandler.postDelayed(timerRunnable, 0);

        // Sets the activity title
        Activity activity = getActivity();
        // Set on every resume so the title is restored after returning from another screen.
        activity.setTitle(getString(R.string.AWLSynonymsTitle));
    }

}
