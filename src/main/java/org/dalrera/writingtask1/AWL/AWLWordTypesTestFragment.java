/*
 * Runs a timed quiz in which each test word appears blanked out in one or two example sentences,
 * and the user picks its word type from four buttons, giving one answer per sentence. Start or
 * Restart loads the words through collectInitialTestData and shows question 1 with displayTest,
 * which calls collectTestData for the clues, types and options. Each button press goes to
 * revealAnswer, whose one-second CountDownTimer then moves on to the second clue, shows the Next
 * button, or calls testFeedbackPopup after the last clue of the last word. That popup turns score
 * and totalAnswers into a percentage, stores records through saveScores, adds points to the
 * database and to a running total, offers to save missed words, and hands control back to the
 * activity. The fields questionNumber, questionIndex, randomQuestionIndex and currentWordTypes are
 * shared across these calls and must stay in step, because one shuffled position picks both the
 * clue shown and the type that counts as correct.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import java.util.TimeZone;

import org.dalrera.writingtask1.R;

public class AWLWordTypesTestFragment extends Fragment {

    /**
     * Count of clue answers that matched the correct word type; with totalAnswers it gives the
     * percentage in testFeedbackPopup.
     */
    int score;
    /**
     * Counts every clue answered, right or wrong, so a word with two clues adds two; it is the
     * divisor for the percentage.
     */
    int totalAnswers;
    /**
     * 1-based position of the current word in testAnswerWords; collectTestData reads index
     * questionNumber-1.
     */
    int questionNumber;
    /**
     * Number of words in the test; the pause after an answer compares questionNumber with it to
     * choose between the Next button and the final popup.
     */
    int testLength;
    /**
     * How many clues the current word needs answered: 2 when it has more than one clue, otherwise
     * 1.
     */
    int totalQuestionIndex;
    /**
     * Which clue, 1 or 2, the next answer belongs to; displayTest resets it to 1, and the pause
     * after a non-final answer raises it.
     */
    int questionIndex;
    /**
     * The whole test's words in shuffled question order.
     */
    List<String> testAnswerWords;
    /**
     * Words answered wrongly, one entry per wrong answer until testFeedbackPopup removes the
     * repeats.
     */
    List<String> wrongWords;
    List<String> currentClue;
    /**
     * Shuffled positions into currentClue and currentWordTypes: entry 0 picks the first displayed
     * clue and entry 1 the second, and the same entries pick the type each answer is checked
     * against.
     */
    List<Integer> randomQuestionIndex;
    String currentWord;
    /**
     * Word-type labels for the four option buttons; displayTest shuffles this list in place.
     */
    List<String> wordOptions;
    /**
     * Word types for the current word's clues, read from vocabularyTest right after the clues and
     * indexed by the same shuffled positions as currentClue.
     */
    List<String> currentWordTypes;
    /**
     * Which word set is tested; 11 and 12 take their words from the fragment arguments, any other
     * value lets VocabularyTest choose them.
     */
    int set;
    String group;
    String game;
    VocabularyTest vocabularyTest;

    Button buttonAWLWordTypesOption1;
    Button buttonAWLWordTypesOption2;
    Button buttonAWLWordTypesOption3;
    Button buttonAWLWordTypesOption4;
    Button buttonGoToNextQuestion;
    Button buttonAWLWordTypesStart;

    Boolean instructionsOpen;
    TextView textViewAWLWordTypesClue1;
    TextView textViewAWLWordTypesClue2;
    TextView textViewClueFeedback1;
    TextView textViewClueFeedback2;
    TextView textViewAWLWordTypesTestQuestionCount;
    Boolean myWordsModified;
    /**
     * Set by the End button; it makes the popup treat the test as incomplete and skip saveScores.
     */
    Boolean endClicked;

    LinearLayout linearLayoutAWLWordTypesOptions;
    LinearLayout linearLayoutAWLWordTypesOptions13;
    LinearLayout linearLayoutAWLWordTypesOptions24;
    LinearLayout linearLayoutAWLWordTypesRestart;
    LinearLayout linearLayoutClueFeedback1;
    LinearLayout linearLayoutClueFeedback2;
    /**
     * Wall-clock millisecond the displayed time counts from; it is set when the words load and set
     * again at the first answer.
     */
    long startTime = 0;
    TextView textViewAWLWordTypesTimer;

    Handler timerHandler = new Handler();
    // The one-second pause after an answer; End, Restart and leaving cancel it.
    CountDownTimer countDownTimer;
    /**
     * Redraws the elapsed time as minutes:seconds:tenths and reposts itself every 10 ms until
     * removeCallbacks stops it; for example 83456 ms gives mills 834 % 10 = 4 and 83 seconds,
     * which become 1 minute 23 seconds and show as "1:23:4".
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            long mills = millis/100;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            mills = mills % 10;
            textViewAWLWordTypesTimer.setText(String.format("%d:%02d:%d", minutes, seconds,mills));
            timerHandler.postDelayed(this, 10);
        }
    };
    /**
     * Timer text captured when the popup opens, in the "m:ss:t" form that saveScores splits and
     * compares.
     */
    String testTime;

    private static final String TAG = "AWLWordTypesFrag";
    View v;

    /**
     * Inflates the layout, reads the "set" and "group" arguments, finds the views and wires every
     * button; the test itself begins only when Start is pressed.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "Inflate the layout");
        v = inflater.inflate(R.layout.fragment_wordtypes_awl_test, container, false);

        // The arguments are read here without a null check, so the fragment must be created with
        // "set" and "group" supplied.
        set = getArguments().getInt("set");
        group = getArguments().getString("group");
        game = "WordTypes";

        textViewAWLWordTypesTestQuestionCount = v.findViewById(R.id.textViewAWLWordTypesTestQuestionCount);
        TextView textViewAWLWordTypesClueTitle = v.findViewById(R.id.textViewAWLWordTypesClueTitle);
        endClicked = false;

        textViewAWLWordTypesClueTitle.setText(getText(R.string.AWLWordTypesClueTitle));
        textViewAWLWordTypesClue1 = v.findViewById(R.id.textViewAWLWordTypesClue1);
        textViewAWLWordTypesClue2 = v.findViewById(R.id.textViewAWLWordTypesClue2);

        LinearLayout linearLayoutWordTypesBegin = v.findViewById(R.id.linearLayoutWordTypesBegin);

        textViewClueFeedback1 = v.findViewById(R.id.textViewClueFeedback1);
        textViewClueFeedback2 = v.findViewById(R.id.textViewClueFeedback2);
        linearLayoutClueFeedback1 = v.findViewById(R.id.linearLayoutClueFeedback1);
        linearLayoutClueFeedback2 = v.findViewById(R.id.linearLayoutClueFeedback2);

        buttonGoToNextQuestion = v.findViewById(R.id.buttonGoToNextQuestion);
        linearLayoutAWLWordTypesOptions = v.findViewById(R.id.linearLayoutAWLWordTypesOptions);
        linearLayoutAWLWordTypesOptions13 = v.findViewById(R.id.linearLayoutAWLWordTypesOptions13);
        linearLayoutAWLWordTypesOptions24 = v.findViewById(R.id.linearLayoutAWLWordTypesOptions24);
        linearLayoutAWLWordTypesRestart = v.findViewById(R.id.linearLayoutAWLWordTypesRestart);

        //Instructions for the game are displayed if user touches instructions textview
        TextView textViewAWLWordTypesInstructions = v.findViewById(R.id.textViewAWLWordTypesInstructions);
        instructionsOpen = false;
        // Only the first tap has an effect: it replaces the text with the full instructions and
        // makes it scrollable, and instructionsOpen keeps later taps from repeating this.
        textViewAWLWordTypesInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "textViewAWLWordTypesInstructions clicked");
                if (!instructionsOpen){
                    textViewAWLWordTypesInstructions.setVisibility(View.GONE);
                    textViewAWLWordTypesInstructions.setText(R.string.AWLWordTypesInstructions);
                    textViewAWLWordTypesInstructions.setMovementMethod(new ScrollingMovementMethod());
                    instructionsOpen = true;
                    textViewAWLWordTypesInstructions.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonAWLWordTypesStart = v.findViewById(R.id.buttonAWLWordTypesTestStart);
        buttonAWLWordTypesStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLWordTypesStart clicked");
                linearLayoutWordTypesBegin.setVisibility(View.GONE);
                // onResume has already posted timerRunnable, so it is removed here before
                // collectInitialTestData posts it again, leaving a single redraw loop.
                timerHandler.removeCallbacks(timerRunnable);
                collectInitialTestData();
                displayTest(1);
            }
        });

        //Restart test when Restart button is clicked
        Button buttonAWLWordTypesRestart = v.findViewById(R.id.buttonAWLWordTypesRestart);
        buttonAWLWordTypesRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLWordTypesRestart clicked");
                // Stops the redraw loop and any pending answer pause, and hides the timer text
                // until the first answer of the new run shows it again; collectInitialTestData
                // then reshuffles the words and zeroes the score.
                timerHandler.removeCallbacks(timerRunnable);
                if (countDownTimer != null) countDownTimer.cancel();
                textViewAWLWordTypesTimer.setVisibility(View.GONE);
                collectInitialTestData();
                displayTest(1);
            }
        });

        //User can end the test early by clicking end button
        Button buttonAWLWordTypesEnd = v.findViewById(R.id.buttonAWLWordTypesEnd);
        buttonAWLWordTypesEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // endClicked must be set before testFeedbackPopup runs, since the popup reads it
                // to skip record saving and to score the game as incomplete.
                endClicked = true;
                if (countDownTimer != null) countDownTimer.cancel();
                testFeedbackPopup();
            }
        });


        // All four option buttons pass themselves to revealAnswer, which judges an answer only by
        // the button's text.
        buttonAWLWordTypesOption1 = v.findViewById(R.id.buttonAWLWordTypesOption1);
        buttonAWLWordTypesOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(buttonAWLWordTypesOption1);
            }
        });

        buttonAWLWordTypesOption2 = v.findViewById(R.id.buttonAWLWordTypesOption2);
        buttonAWLWordTypesOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(buttonAWLWordTypesOption2);
            }
        });

        buttonAWLWordTypesOption3 = v.findViewById(R.id.buttonAWLWordTypesOption3);
        buttonAWLWordTypesOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(buttonAWLWordTypesOption3);
            }
        });

        buttonAWLWordTypesOption4 = v.findViewById(R.id.buttonAWLWordTypesOption4);
        buttonAWLWordTypesOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(buttonAWLWordTypesOption4);
            }
        });

        buttonGoToNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonGoToNextQuestion clicked");
                // questionNumber advances here rather than in revealAnswer, so it moves only when
                // the user asks for the next word.
                questionNumber++;
                displayTest(questionNumber);
            }
        });

        //timer
        textViewAWLWordTypesTimer = v.findViewById(R.id.textViewAWLWordTypesTimer);

        return v;
    }

    //Collect the words for this test and initialise the score etc.
    private void collectInitialTestData(){
        // Loads the word list for the chosen set and resets score, totalAnswers, wrongWords and
        // questionNumber, so Start and Restart both begin a fresh run.
        Log.d(TAG, "collectInitialTestData"+set);

        vocabularyTest = new VocabularyTest();
        // Set 11 uses the "randomWords" argument; Arrays.asList gives a fixed-size list, which
        // shuffle can still reorder, and the same words are also handed to
        // vocabularyTest.setWords.
        if (set == 11){

            String[] randomWords = getArguments().getStringArray("randomWords");
            testAnswerWords = Arrays.asList(randomWords);
            Collections.shuffle(testAnswerWords);
            ArrayList<String> allUserWords = new ArrayList<>();
            Collections.addAll(allUserWords, randomWords);
            vocabularyTest.setWords(allUserWords);
        }
        else if (set == 12) {
            // Set 12 joins the "myWords" and "userWords" arguments; a missing bundle or key leaves
            // that part as an empty array, so either source may be absent.
            String myWordsArray[] = new String[0];
            String userWordsArray[] = new String[0];

            Bundle myBundle = getArguments();
            if (myBundle != null) {
                if (myBundle.containsKey("myWords")){
                    myWordsArray = getArguments().getStringArray("myWords");
                }
                if (myBundle.containsKey("userWords")) {
                    userWordsArray = getArguments().getStringArray("userWords");
                }
            }

            testAnswerWords = new ArrayList<>(0);
            testAnswerWords.addAll(Arrays.asList(myWordsArray));
            testAnswerWords.addAll(Arrays.asList(userWordsArray));
            Collections.shuffle(testAnswerWords);
            ArrayList<String> allUserWords = new ArrayList<>();
            Collections.addAll(allUserWords, myWordsArray);
            Collections.addAll(allUserWords, userWordsArray);
            vocabularyTest.setWords(allUserWords);

        }
        else{
            // Any other set asks VocabularyTest for the words of this set and group.
            testAnswerWords = vocabularyTest.determineTestWords(getActivity(), set, group);
        }
        score = 0;
        totalAnswers = 0;
        questionNumber = 1;
        // testLength follows the list size; displayTest(1) then reads the first word, so the list
        // must hold at least one.
        testLength = testAnswerWords.size();
        wrongWords = new ArrayList<>();
        linearLayoutAWLWordTypesOptions.setVisibility(View.VISIBLE);

        // Starts the elapsed-time loop at once; the first answer later restarts the count.
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);

    }

    //Identify what the user needs to know in order to take the current question
    private void collectTestData(int questionNumber){

        // Loads the clues for the word at position questionNumber, then the word types from the
        // same VocabularyTest object; the types are copied before determineRandomWordTypes
        // receives them, so that call cannot alter the list revealAnswer checks against.
        Log.d(TAG, "collectTestData"+questionNumber);
        currentWord = testAnswerWords.get(questionNumber-1);
        currentClue = vocabularyTest.determineWordClues(getActivity(), currentWord, game);
        currentWordTypes = vocabularyTest.getWordTypes();
        List<String> currentWordTypes2 = new ArrayList<String>(currentWordTypes);

        // For example, a word with three clues gives 2, since only two clue rows exist on screen.
        if (currentClue.size() > 1) totalQuestionIndex = 2;
        else {
            totalQuestionIndex = 1;
        }

        // Hides Next and restores the option rows and feedback prompts that the previous word's
        // answers changed.
        buttonGoToNextQuestion.setVisibility(View.GONE);
        wordOptions = vocabularyTest.determineRandomWordTypes(currentWordTypes2);

        textViewClueFeedback2.setVisibility(View.INVISIBLE);
        textViewClueFeedback1.setText(R.string.AWLWordTypeFeedback1);
        textViewClueFeedback1.setBackgroundResource(R.drawable.custom_popup_green_pale);
        textViewClueFeedback2.setBackgroundResource(R.drawable.custom_popup_green_pale);
        textViewClueFeedback2.setText(R.string.AWLWordTypeFeedback2);
        linearLayoutAWLWordTypesOptions13.setVisibility(View.VISIBLE);
        linearLayoutAWLWordTypesOptions24.setVisibility(View.VISIBLE);

    }

    //Display the next question
    private void displayTest(int i){
        // Shows the counter for question i, such as "3 / 10", loads that word's data and fills the
        // clue views and buttons; questionIndex goes back to 1 so the first answer scores the
        // first clue shown.
        Log.d(TAG, "displayTest"+i);
        questionIndex = 1;

        RelativeLayout rl = v.findViewById(R.id.relativeLayoutAWLWordTypesTest);
        rl.setVisibility(View.VISIBLE);
        String Qnumber = Integer.toString(i)+ " / " +Integer.toString(testLength);
        textViewAWLWordTypesTestQuestionCount.setText(Qnumber);
        collectTestData(i);

        // For example, two clues may shuffle to [1, 0], so the first clue on screen is
        // currentClue[1] and its correct type is currentWordTypes[1].
        randomQuestionIndex = new ArrayList<>(currentClue.size());
        //Indices of the clues in a random order
        for (int j = 0; j < currentClue.size(); ++j){
            randomQuestionIndex.add(j);
        }
        Collections.shuffle(randomQuestionIndex);

        //Work on a copy of the clues when blanking out the key word
        ArrayList<String> currentClue2 = new ArrayList<>(currentClue);
        ModifyStrings newMS = new ModifyStrings();
        List<String> firstClues = newMS.replaceKeyWordBlankInList(currentClue2, currentWord);

        textViewAWLWordTypesClue1.setText(firstClues.get(randomQuestionIndex.get(0)));
        linearLayoutClueFeedback1.setVisibility(View.GONE);
        linearLayoutClueFeedback2.setVisibility(View.GONE);
        linearLayoutClueFeedback1.setVisibility(View.VISIBLE);
        // The second clue row is shown only when the word has more than one clue; otherwise
        // totalQuestionIndex is 1 and one answer finishes the word.
        if (1 < firstClues.size()){
            linearLayoutClueFeedback2.setVisibility(View.VISIBLE);
            textViewAWLWordTypesClue2.setText(firstClues.get(randomQuestionIndex.get(1)));
        }
        else{
            linearLayoutClueFeedback2.setVisibility(View.GONE);
        }

        // newWordOptions is the same list object as wordOptions, so this shuffle reorders
        // wordOptions itself; at least four entries are needed for the four buttons.
        List<String> newWordOptions = wordOptions;
        Collections.shuffle(newWordOptions);
        buttonAWLWordTypesOption1.setText(newWordOptions.get(0));
        buttonAWLWordTypesOption2.setText(newWordOptions.get(1));
        buttonAWLWordTypesOption3.setText(newWordOptions.get(2));
        buttonAWLWordTypesOption4.setText(newWordOptions.get(3));

    }

    //Reveal the answer and display feedback to the user
    private void revealAnswer(final Button b){
        // Scores the pressed button against the type of the clue that questionIndex points at,
        // shows that clue with the word in bold plus an explanation of the type, and colours the
        // buttons; a one-second CountDownTimer then decides what comes next.
        Log.d(TAG, "revealAnswer");
        //start timer if this is the first answer
        if ((questionNumber == 1)&&(totalAnswers==0)){
            textViewAWLWordTypesTimer.setVisibility(View.VISIBLE);
            linearLayoutAWLWordTypesRestart.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            timerHandler.postDelayed(timerRunnable, 0);
        }

        totalAnswers++;
        textViewClueFeedback2.setVisibility(View.VISIBLE);
        textViewClueFeedback1.setVisibility(View.INVISIBLE);
        textViewClueFeedback1.setVisibility(View.VISIBLE);
        textViewClueFeedback1.setBackgroundResource(R.color.colorTransparent);
        textViewClueFeedback2.setText(R.string.AWLWordTypeFeedback2);
        // The same shuffled position that chose the displayed clue, so the answer is judged
        // against that clue's type; for example questionIndex 2 with randomQuestionIndex [1, 0]
        // reads currentWordTypes[0].
        String correctWordType = currentWordTypes.get(randomQuestionIndex.get(questionIndex-1));
        Log.d(TAG, correctWordType+" "+questionIndex);
        // The first clue is redrawn from the unblanked text with the word in bold, parsed as HTML;
        // a type other than the six listed leaves the prompt text that collectTestData set.
        if (questionIndex==1) {
            String preparedClue = currentClue.get(randomQuestionIndex.get(questionIndex-1));
            ModifyStrings newMS = new ModifyStrings();
            String updatedClue = newMS.makeKeyWordBold(preparedClue, currentWord);
            textViewAWLWordTypesClue1.setText(Html.fromHtml(updatedClue));

            switch(correctWordType){
                case "noun":
                    textViewClueFeedback1.setText(R.string.AWLWordTypeFeedbackNoun);
                    break;
                case "verb":
                    textViewClueFeedback1.setText(R.string.AWLWordTypeFeedbackVerb);
                    break;
                case "preposition":
                    textViewClueFeedback1.setText(R.string.AWLWordTypeFeedbackPrep);
                    break;
                case "adjective":
                    textViewClueFeedback1.setText(R.string.AWLWordTypeFeedbackAdj);
                    break;
                case "adverb":
                    textViewClueFeedback1.setText(R.string.AWLWordTypeFeedbackAdv);
                    break;
                case "other":
                    textViewClueFeedback1.setText(R.string.AWLWordTypeFeedbackOther);
                    break;
                default:
                    break;

            }

        }

        // Same treatment for the second clue row when the second answer is given.
        if (questionIndex==2) {
            String preparedClue = currentClue.get(randomQuestionIndex.get(questionIndex-1));
            ModifyStrings newMS = new ModifyStrings();
            String updatedClue = newMS.makeKeyWordBold(preparedClue, currentWord);
            textViewClueFeedback2.setBackgroundResource(R.color.colorTransparent);
            textViewAWLWordTypesClue2.setText(Html.fromHtml(updatedClue));

            switch(correctWordType){
                case "noun":
                    textViewClueFeedback2.setText(R.string.AWLWordTypeFeedbackNoun);
                    break;
                case "verb":
                    textViewClueFeedback2.setText(R.string.AWLWordTypeFeedbackVerb);
                    break;
                case "preposition":
                    textViewClueFeedback2.setText(R.string.AWLWordTypeFeedbackPrep);
                    break;
                case "adjective":
                    textViewClueFeedback2.setText(R.string.AWLWordTypeFeedbackAdj);
                    break;
                case "adverb":
                    textViewClueFeedback2.setText(R.string.AWLWordTypeFeedbackAdv);
                    break;
                case "other":
                    textViewClueFeedback2.setText(R.string.AWLWordTypeFeedbackOther);
                    break;
                default:
                    break;

            }
        }
        // The button text must equal the type string exactly, so option labels and type names have
        // to match character for character.
        if (b.getText().equals(correctWordType)){
            Log.d(TAG, "correct Answer");
            score++;
            b.setBackgroundResource(R.drawable.custom_button_green_no_border);
            // Alternates between two praise messages by whether the running score is even or odd.
            if (score % 2 == 0)
                Toast.makeText(getActivity(),getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
            else Toast.makeText(getActivity(),getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();

            // Buttons stay disabled through the pause so a second press cannot score the same
            // clue.
            buttonAWLWordTypesOption1.setEnabled(false);
            buttonAWLWordTypesOption2.setEnabled(false);
            buttonAWLWordTypesOption3.setEnabled(false);
            buttonAWLWordTypesOption4.setEnabled(false);

            // After one second: for word 4 of 10 with two clues, the first answer finds
            // questionIndex 1 below 2 and raises it to 2; after the second answer questionIndex
            // equals totalQuestionIndex and 4 < 10, so Next appears, while on word 10 the popup
            // opens instead.
            countDownTimer = new CountDownTimer(1000, 50) {

                public void onTick(long millisUntilFinished) {
                    // Do nothing
                }

                public void onFinish() {
                    buttonAWLWordTypesOption1.setBackgroundResource(R.color.colorTransparent);
                    buttonAWLWordTypesOption2.setBackgroundResource(R.color.colorTransparent);
                    buttonAWLWordTypesOption3.setBackgroundResource(R.color.colorTransparent);
                    buttonAWLWordTypesOption4.setBackgroundResource(R.color.colorTransparent);

                    if ((questionNumber<testLength) && (questionIndex==totalQuestionIndex))
                        showNextQuestionButton();
                    else if ((questionNumber==testLength) && (questionIndex==totalQuestionIndex))
                        testFeedbackPopup();
                    else questionIndex++;

                    buttonAWLWordTypesOption1.setEnabled(true);
                    buttonAWLWordTypesOption2.setEnabled(true);
                    buttonAWLWordTypesOption3.setEnabled(true);
                    buttonAWLWordTypesOption4.setEnabled(true);
                }

            }.start();
        }

        else {
            Log.d(TAG, "wrong Answer "+currentWord);
            // Each wrong answer adds the word, so a word missed on both of its clues is listed
            // twice until testFeedbackPopup removes the repeat.
            wrongWords.add(currentWord);
            Animation wobble = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
            b.startAnimation(wobble);
            b.setBackgroundResource(R.drawable.custom_button_red_no_border);

            // Alternates between two messages by the number of wrong entries so far.
            if (wrongWords.size() % 2 == 0)
                Toast.makeText(getActivity(),getString(R.string.VocabularyTestIncorrect), Toast.LENGTH_SHORT).show();
            else Toast.makeText(getActivity(),getString(R.string.VocabularyTestIncorrect2), Toast.LENGTH_SHORT).show();

            // Every button whose text equals the correct type turns green, showing the right
            // answer beside the red one.
            if (buttonAWLWordTypesOption1.getText().equals(correctWordType)){
                buttonAWLWordTypesOption1.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (buttonAWLWordTypesOption2.getText().equals(correctWordType)){
                buttonAWLWordTypesOption2.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (buttonAWLWordTypesOption3.getText().equals(correctWordType)){
                buttonAWLWordTypesOption3.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (buttonAWLWordTypesOption4.getText().equals(correctWordType)){
                buttonAWLWordTypesOption4.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            buttonAWLWordTypesOption1.setEnabled(false);
            buttonAWLWordTypesOption2.setEnabled(false);
            buttonAWLWordTypesOption3.setEnabled(false);
            buttonAWLWordTypesOption4.setEnabled(false);

            // Same one-second pause and the same choice of next step as after a correct answer.
            countDownTimer = new CountDownTimer(1000, 50) {

                public void onTick(long millisUntilFinished) {
                    // Do nothing
                }

                public void onFinish() {
                    buttonAWLWordTypesOption1.setBackgroundResource(R.color.colorTransparent);
                    buttonAWLWordTypesOption2.setBackgroundResource(R.color.colorTransparent);
                    buttonAWLWordTypesOption3.setBackgroundResource(R.color.colorTransparent);
                    buttonAWLWordTypesOption4.setBackgroundResource(R.color.colorTransparent);

                    if ((questionNumber<testLength) && (questionIndex==totalQuestionIndex))
                        showNextQuestionButton();
                    else if ((questionNumber==testLength) && (questionIndex==totalQuestionIndex))
                        testFeedbackPopup();
                    else questionIndex++;
                    buttonAWLWordTypesOption1.setEnabled(true);
                    buttonAWLWordTypesOption2.setEnabled(true);
                    buttonAWLWordTypesOption3.setEnabled(true);
                    buttonAWLWordTypesOption4.setEnabled(true);
                }
            }.start();

        }
    }

    //Display a button that allows the user to move to the next question
    private void showNextQuestionButton(){
        // Hides both option rows so no answer can be given until Next is pressed; that handler
        // advances questionNumber and collectTestData shows the rows again.
        Log.d(TAG, "showNextQuestionButton");

        linearLayoutAWLWordTypesOptions13.setVisibility(View.GONE);
        linearLayoutAWLWordTypesOptions24.setVisibility(View.GONE);
        buttonGoToNextQuestion.setVisibility(View.VISIBLE);
    }

    //The popup that displays feedback to the user at the end of the test
    public void testFeedbackPopup(){
        // Reached after the last clue of the last word or from End; stopping the redraw loop first
        // keeps the timer text fixed for testTime, then the popup is built, points are recorded
        // and the activity's back action runs.
        Log.d(TAG, "testFeedbackPopup");
        timerHandler.removeCallbacks(timerRunnable);

        //Remove any duplicates in wrongWords
        LinkedHashSet<String> wrongWordsSet = new LinkedHashSet<>(wrongWords);
        wrongWords.clear();
        wrongWords.addAll(wrongWordsSet);

        RelativeLayout rl = v.findViewById(R.id.relativeLayoutAWLWordTypesTestDisplay);
        Log.d(TAG, "inflate popup");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View popupView = inflater.inflate(R.layout.awl_test_score_popup, null);
        // The popup takes focus, closes on an outside touch, and has a transparent background so
        // only its layout shows.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton imageButtonAWLTestPopupBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        imageButtonAWLTestPopupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageButtonTestPopupBack clicked");
                popupWindow.dismiss();
            }
        });

        Button buttonAWLFeedbackPopupAddWords = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        // The save button is offered only when at least one word was missed and the set is not 12;
        // otherwise it is hidden.
        if ((wrongWords.size() > 0)&&(set != 12)){

            // A word missed on both clues is in the list twice here, so this goes by distinct words.
            if (new LinkedHashSet<>(wrongWords).size() == 1) {
                buttonAWLFeedbackPopupAddWords.setText(getString(R.string.AWLPopupButtonSaveWord));
            }
            buttonAWLFeedbackPopupAddWords.setVisibility(View.VISIBLE);
            final SharedPreferences myWords = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

            buttonAWLFeedbackPopupAddWords.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Save To MyWords on Feedback selected");
                    setMyWordsModified(false);
                    SharedPreferences.Editor editor;

                    // A word is written only when "MyWords" has no key of that name, storing the
                    // word as both key and value; myWordsModified records whether any word was
                    // new, which picks the "added" or "not added" label, in singular form for one
                    // word.
                    for (String newWord:wrongWords){
                        if (!myWords.contains(newWord)){
                            editor = myWords.edit();
                            editor.putString(newWord, newWord);
                            editor.apply();
                            setMyWordsModified(true);
                        }
                    }
                    if (getMyWordsModified()){

                        if (wrongWords.size() > 1)
                            buttonAWLFeedbackPopupAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        else buttonAWLFeedbackPopupAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                    }
                    else {
                        if (wrongWords.size() > 1)
                            buttonAWLFeedbackPopupAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        else buttonAWLFeedbackPopupAddWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                    }
                    buttonAWLFeedbackPopupAddWords.
                            setBackground(v.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));

                    // Disabled after one press so the label showing the result stays as it is.
                    buttonAWLFeedbackPopupAddWords.setEnabled(false);

                }
            });
        }
        else buttonAWLFeedbackPopupAddWords.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }

        Log.d(TAG, "show popup");
        popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);

        TextView textViewTestFeedbackRecord = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView textViewAWLTestScoreFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        textViewAWLTestScoreFeedback.setMovementMethod(new ScrollingMovementMethod());
        TextView textViewAWLTestScoreTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView textViewAWLTestPopupTimeFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        TextView textViewTestPopupScoreFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // The frozen timer text, such as "1:23:4", becomes the recorded time for the popup,
        // saveScores and the database.
        testTime = textViewAWLWordTypesTimer.getText().toString();
        textViewAWLTestPopupTimeFeedback.setText("Completed in "+ testTime);

        // For example 7 correct of 9 answers gives 700/9 = 77.7, cut to 77; with no answers at
        // all, 0/0.0f is NaN and the int cast gives 0.
        float totalQ = totalAnswers;
        int percentage = (int)(score*100.0f/totalQ);
        String percentageText = Integer.toString(percentage);
        String testScoreTitleText = getString(R.string.VocabularyTestPercentage) + " " + percentageText+"%";
        textViewAWLTestScoreTitle.setText(testScoreTitleText);
        Date currentTime = Calendar.getInstance().getTime();
        // Today's date as yyyy-MM-dd in UTC, stored with the database row.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeString = dateFormat.format(currentTime);

        ScoreCalculator newScoreCalculator = new ScoreCalculator(); //gets the score for completing the test
        int totalScore;

        // Only a completed test outside set 12 is checked for records, and the result picks the
        // record message shown.
        if ((set != 12)&&(!endClicked)) {
            String result = saveScores(percentage);
            switch (result){
                case "Score":
                    textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordScore);
                    break;
                case "Time":
                    textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordTime);
                    break;
                case "noRecord":
                    textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordNoRecord);
                    break;
                default:
                    break;
            }

            // An empty result, meaning an equal score without a faster time, is no record either,
            // and the switch above leaves the record text unchanged.
            totalScore = newScoreCalculator.determineScoreFromCompleteGame(!(result.equals("noRecord") || result.isEmpty()), percentage);
        }
        else {
            // Ending early outside set 12 shows the incomplete message, while set 12 hides the
            // record line; both are scored by ScoreCalculator from how far the user got,
            // questionNumber out of testLength.
            if ((endClicked)&&(set != 12))
                textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordIncomplete);
            else textViewTestFeedbackRecord.setVisibility(View.GONE);
            totalScore = newScoreCalculator.determineScoreFromIncompleteGame(questionNumber, testLength, percentage);
        }
        // Every finished or ended test adds a row with the date, points and time.
        DBProgressAccess.getInstance(getActivity()).writeToDatabase(currentTimeString, totalScore, testTime);
        String scoreText = getString(R.string.VocabularyTestScore) + " " + totalScore;
        textViewTestPopupScoreFeedback.setText(scoreText);

        // Adds this test's points to "totalScore" in the "Score" preferences, which counts from 0
        // when the key is absent.
        SharedPreferences scores = getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
        int newTotalScore = scores.getInt("totalScore", 0);
        newTotalScore += totalScore; //We'll add the tests score to the running total
        SharedPreferences.Editor editor = scores.edit();
        editor.putInt("totalScore", newTotalScore);
        editor.apply();

        // A perfect message needs 100% and a finished test; otherwise the text depends on how many
        // distinct words were missed, and with none missed and 0%, as when End is pressed before
        // any answer, the record line says there is no score.
        if ((percentage == 100)&&(!endClicked))
            textViewAWLTestScoreFeedback.setText(getString(R.string.VocabularyTestFeedback100));
        else if (wrongWords.size() == 1){
            textViewAWLTestScoreFeedback.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        }
        else if (wrongWords.size() > 1){
            textViewAWLTestScoreFeedback.setText(getString(R.string.VocabularyTestFeedback));
        }
        else {
            textViewAWLTestScoreFeedback.setVisibility(View.GONE);
            if (percentage == 0){
                textViewTestFeedbackRecord.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        // The cast requires the host activity to be MainAWLActivity; it receives the popup, its
        // title view and the missed words.
        if (wrongWords.size() > 0) {

            ((MainAWLActivity)getActivity()).prepareFeedbackPopup(set, textViewAWLTestScoreTitle, testScoreTitleText,
                    popupWindow, wrongWords);
        }
        Log.d(TAG, "going back");

        // The back action runs straight after the popup is shown.
        getActivity().onBackPressed();

    }

    //When you complete the test, the scores are recorded
    private String saveScores(int percentage){
        // Records are keyed by set followed by group, so set 3 with group "A" gives "3A", in the
        // preference files "WordTypesTime" and "WordTypesScore"; it returns "Score" for a first
        // attempt or higher percentage, "Time" for an equal percentage done faster, "noRecord" for
        // a lower one, and an empty string for an equal one that is not faster.
        Log.d(TAG, "saveScores"+percentage);
        String id = set + group;
        String fileName = game+"Time";
        String timeString = "Time";
        String scoreString = "Score";
        String result;

        SharedPreferences timeList = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String bestTime = timeList.getString(id, null);

        fileName = game + "Score";
        SharedPreferences scoreList = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing score reads as 0.
        int bestScore = scoreList.getInt(id, 0);

        //If there is already a record for this test
        if (!TextUtils.isEmpty(bestTime)) {

            // Both times split into minutes, seconds and tenths, so "1:05:3" gives 1, 5 and 3.
            String[] splitBest = bestTime.split(":");
            String[] splitNew = testTime.split(":");
            int bestM = Integer.parseInt(splitBest[0]);
            int bestS = Integer.parseInt(splitBest[1]);
            int bestZ = Integer.parseInt(splitBest[2]);
            int newM = Integer.parseInt(splitNew[0]);
            int newS = Integer.parseInt(splitNew[1]);
            int newZ = Integer.parseInt(splitNew[2]);

            //new score equals the best score, so only replace the time if it was faster
            if (percentage == bestScore) {

                //The top scorer did an even better time
                if (newM < bestM) {
                    SharedPreferences.Editor editor = timeList.edit();
                    editor.putString(id, testTime);
                    editor.apply();
                    result = timeString;
                }
                else if ((newM == bestM) && (newS < bestS)) {
                    SharedPreferences.Editor editor = timeList.edit();
                    editor.putString(id, testTime);
                    editor.apply();
                    result = timeString;
                }
                else if ((newM == bestM) && (newS == bestS) && (newZ < bestZ)){
                    SharedPreferences.Editor editor = timeList.edit();
                    editor.putString(id, testTime);
                    editor.apply();
                    result = timeString;
                }
                else {
                    result = "";
                }

            }
            //new score is a better score
            else if (percentage > bestScore) {
                SharedPreferences.Editor editor = scoreList.edit();
                editor.putInt(id, percentage);
                editor.apply();

                SharedPreferences.Editor editor2 = timeList.edit();
                editor2.putString(id, testTime);
                editor2.apply();

                result = scoreString;
            }
            else {

                result = "noRecord";
            }
        }
        //This is the first
        else {
            // With no stored time the result becomes the first record for both score and time.
            SharedPreferences.Editor editor = timeList.edit();
            editor.putString(id, testTime);
            editor.apply();

            SharedPreferences.Editor editor2 = scoreList.edit();
            editor2.putInt(id, percentage);
            editor2.apply();
            result = scoreString;
        }
        return result;

    }

    /**
     * Holds whether the last save press added any new word; the save handler sets it before
     * reading it.
     */
    private Boolean getMyWordsModified(){
        return  myWordsModified;
    }

    private void setMyWordsModified(Boolean b){
        myWordsModified = b;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Stops the redraw while the fragment is paused; startTime is not moved, so the paused
        // time still counts when the display resumes.
        timerHandler.removeCallbacks(timerRunnable);

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
        // Reposts the redraw loop, which counts from the unchanged startTime, and sets the
        // activity title for this game.
        timerHandler.postDelayed(timerRunnable,0);
        getActivity().setTitle(getString(R.string.AWLWordTypesTitle));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pause still running after an answer must not move on once the screen has gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

}
