/*
 * Runs a timed spelling quiz in which the learner rebuilds each word by tapping letter tiles in
 * order, guided by a clue with the word blanked out. Start or Restart loads the word list, from
 * the arguments for sets 11 and 12 and from VocabularyTest otherwise, and then displayTest builds
 * a grid for each question from the word's letters plus random spare letters. Tile taps step
 * through the word and count correct and wrong taps. After the last letter, a one-second pause
 * leads to the next question or to testFeedbackPopup. The popup turns those counts into a
 * percentage and updates per-set records, the progress database and a running total, and it offers
 * to save missed words. A Handler-driven runnable repaints the elapsed time until the popup, a
 * pause or a restart removes it.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridLayout;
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
 * Holds all quiz state in fields shared by the click listeners, so every listener reads and
 * changes the same question, letter index and counters.
 */
public class AWLSpellingTestFragment extends Fragment {

    private static final String TAG = "AWLSpellingTestFrag";
    GridLayout gridLayoutSpellingLetters;
    TextView textViewAWLSpellingTestQuestionCount;
    TextView textViewAWLSpellingClue;
    TextView textViewAWLSpellingAnswer;
    TextView textViewAWLSpellingTestTimer;
    /**
     * One Button per grid cell for the current question; displayTest rebuilds the array and
     * removeButtons indexes into it.
     */
    Button[] buttons;
    Button clickedButton;
    Button buttonAWLSpellingStart;
    /**
     * Set number from the arguments; 11 and 12 take their words from the arguments, and 12 and 20
     * change what the results popup offers.
     */
    int set;
    View rootView;
    int questionNumber;
    /**
     * Number of questions, fixed as the size of testAnswerWords when the word list is loaded.
     */
    int testLength;
    List<String> testAnswerWords;
    String currentWord;
    String group;
    VocabularyTest vocabularyTest;
    /**
     * Clue strings for currentWord; displayTest shuffles this list in place so its first element
     * is the clue shown, and the final-letter handler reuses that same first element.
     */
    List<String> currentClue;
    Boolean myWordsModified;
    /**
     * Count of correct tile taps across the whole quiz, one per letter rather than one per word.
     */
    int score;
    /**
     * Count of wrong tile taps; together with score it forms the percentage.
     */
    int mistakeCount;
    /**
     * Gets the current word once per wrong tap, until testFeedbackPopup reduces it to distinct
     * words.
     */
    List<String> wrongWords;
    /**
     * Index into currentWord of the next letter to tap; reset to 0 for each new question.
     */
    int currentLetterNumber;
    String currentLetter;
    Boolean instructionsOpen;
    List<String> completeGridLetters;
    int rowTotal = 4;
    int colTotal = 4;
    /**
     * Starts at 16 and is recomputed for each question in displayTest.
     */
    int gridSize = rowTotal * colTotal;
    int wordLength;
    String testTime;
    LinearLayout linearLayoutAWLSpellingTestRestart;
    boolean incMyWords;
    boolean incUserWords;
    /**
     * Set by the End button; the popup then scores the quiz as incomplete and skips record
     * keeping.
     */
    Boolean endClicked;
    boolean wordIsUserWord;
    int height;
    int width;


    /**
     * Converts density-independent pixels to pixels by scaling with the screen density and
     * rounding; for example, 50 dp at density 2.625 gives 131.25, which rounds to 131.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Inflates the layout, reads set and group from the arguments, which must be present, and
     * wires the End, instructions, Start and Restart controls; no words load until Start is
     * tapped.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "Inflate the layout");
        rootView = inflater.inflate(R.layout.fragment_spelling_awl_test, container, false);

        gridLayoutSpellingLetters = rootView.findViewById(R.id.gridLayoutAWLSpellingLetters);

        set = this.getArguments().getInt("set");
        group = this.getArguments().getString("group");
        textViewAWLSpellingTestQuestionCount = rootView.findViewById(R.id.textViewAWLSpellingTestQuestionCount);
        TextView textViewAWLSpellingClueTitle = rootView.findViewById(R.id.textViewAWLSpellingClueTitle);
        textViewAWLSpellingClueTitle.setText(R.string.AWLSpellingClueTitle);
        textViewAWLSpellingClue = rootView.findViewById(R.id.textViewAWLSpellingClue);
        textViewAWLSpellingAnswer = rootView.findViewById(R.id.textViewAWLSpellingAnswer);
        textViewAWLSpellingAnswer.setVisibility(View.GONE);

        Button buttonAWLSpellingQuizEnd = rootView.findViewById(R.id.buttonAWLSpellingQuizEnd);
        endClicked = false;
        // Ending early cancels any pending post-answer pause, so its onFinish cannot open a second
        // popup or move to another question.
        buttonAWLSpellingQuizEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                endClicked = true;
                if (countDownTimer != null) countDownTimer.cancel();
                testFeedbackPopup();
            }
        });

        final LinearLayout linearLayoutSpellingBegin = rootView.findViewById(R.id.linearLayoutSpellingBegin);

        final TextView textViewAWLSpellingInstructions = rootView.findViewById(R.id.textViewAWLSpellingInstructions);
        instructionsOpen = false;
        textViewAWLSpellingInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "textViewAWLSpellingInstructions clicked");
                // The flag makes this a one-time expansion: later taps leave the full instructions
                // in place.
                if (!instructionsOpen)
                {
                    textViewAWLSpellingInstructions.setVisibility(View.GONE);
                    textViewAWLSpellingInstructions.setText(R.string.AWLSpellingInstructions);
                    instructionsOpen = true;
                    textViewAWLSpellingInstructions.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonAWLSpellingStart = rootView.findViewById(R.id.AWLSpellingStart);
        buttonAWLSpellingStart.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
            Log.d(TAG, "buttonAWLSpellingStart clicked");
            // Removes any timer chain that onResume has already posted, so the clock restarts
            // cleanly from collectInitialTestData.
            timerHandler.removeCallbacks(timerRunnable);
            linearLayoutSpellingBegin.setVisibility(View.GONE);
            collectInitialTestData();
            displayTest(1);
                                               }
                                           }
        );

        Button buttonAWLSpellingTestRestart = rootView.findViewById(R.id.buttonAWLSpellingTestRestart);
        buttonAWLSpellingTestRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonAWLSpellingTestRestart clicked");
                timerHandler.removeCallbacks(timerRunnable);
                if (countDownTimer != null) countDownTimer.cancel();
                // Restart is reachable only after a tile tap has shown its row, so currentWord is
                // set here; displayTest's removeAllViews clears any tiles this leaves.
                removeButtons(currentWord.length());
                // The clock stays hidden until the first tile of question 1 is tapped again.
                textViewAWLSpellingTestTimer.setVisibility(View.GONE);
                collectInitialTestData();
                displayTest(1);
            }
        });

        // Looked up last, which is fine because the listeners only run after the view has been
        // returned.
        textViewAWLSpellingTestTimer= rootView.findViewById(R.id.textViewAWLSpellingTestTimer);
        return rootView;
    }

    /**
     * Loads the question words for the chosen set into testAnswerWords in random order, hands an
     * unshuffled copy to vocabularyTest, resets all counters and starts the clock.
     */
    private void collectInitialTestData() {
        Log.d(TAG, "collectInitialTestData" + set);
        vocabularyTest = new VocabularyTest();

        if (set == 11)
        {
            Log.d(TAG, "set 11");
            String[] randomWordArray = getArguments().getStringArray("randomWords");
            // Arrays.asList gives a fixed-size list backed by the array; shuffling it is allowed
            // because only the element order changes.
            testAnswerWords = Arrays.asList(randomWordArray);
            Collections.shuffle(testAnswerWords);

            List<String> words = new ArrayList<>();
            Collections.addAll(words,randomWordArray);
            vocabularyTest.setWords(words);
        }

        else if (set == 12) {
            Log.d(TAG, "set 12");
            // Empty defaults keep the merge below working when the arguments lack either key.
            String[] myWordsArray = new String[0];
            String[] userWordsArray = new String[0];
            incMyWords = false;
            incUserWords = false;
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("myWords")) {
                    myWordsArray = this.getArguments().getStringArray("myWords");
                    if (myWordsArray.length > 0) {
                        incMyWords = true;
                    }
                }
                if (arguments.containsKey("userWords")) {
                    userWordsArray = this.getArguments().getStringArray("userWords");
                    if (userWordsArray.length > 0) {
                        incUserWords = true;
                    }
                }

            }
            // Words from the myWords key come before those from userWords, and the shuffle then
            // mixes them.
            testAnswerWords = new ArrayList<>(0);
            testAnswerWords.addAll(Arrays.asList(myWordsArray));
            testAnswerWords.addAll(Arrays.asList(userWordsArray));
            Collections.shuffle(testAnswerWords);

            List<String> words = new ArrayList<>();
            Collections.addAll(words,myWordsArray);
            Collections.addAll(words,userWordsArray);
            vocabularyTest.setWords(words);
        }
        else{
            testAnswerWords = vocabularyTest.determineSpellingTestWords(getActivity(), set, group);
        }
        score = 0;
        mistakeCount = 0;
        questionNumber = 1;
        testLength = testAnswerWords.size();
        wrongWords = new ArrayList<>();
        currentLetterNumber = 0;

        // The clock starts as soon as the words load; the first tap of question 1 resets startTime
        // again.
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);
    }

    /**
     * Loads the word for a 1-based question number, so question 1 reads index 0, and then fetches
     * whether it is a user word and its spelling clues.
     */
    private void collectTestData(int questionNumber) {
        Log.d(TAG, "collectTestData" + questionNumber);
        textViewAWLSpellingAnswer.setText("");
        currentWord = testAnswerWords.get(questionNumber - 1);

        wordIsUserWord = vocabularyTest.wordInUserWords(getActivity(), currentWord);

        wordLength = currentWord.length();
        currentClue = vocabularyTest.determineWordClues(getActivity(), currentWord, "Spelling");
    }

    /**
     * Builds one question: it updates the counter text, loads the word and clue, and fills the
     * grid with a shuffled mix of the word's characters and spare letters, each tile wired to the
     * shared tap handler.
     */
    private void displayTest(int qNumber) {
        Log.d(TAG, "displayTest" + qNumber);

        RelativeLayout relativeLayoutAWLSpellingTest = rootView.findViewById(R.id.relativeLayoutAWLSpellingTest);

        relativeLayoutAWLSpellingTest.setVisibility(View.VISIBLE);
        // Old tiles are removed before new ones are added, so each question starts from an empty
        // grid.
        gridLayoutSpellingLetters.removeAllViews();
        gridLayoutSpellingLetters.setVisibility(View.GONE);
        gridLayoutSpellingLetters.setVisibility(View.VISIBLE);

        linearLayoutAWLSpellingTestRestart = rootView.findViewById(R.id.linearLayoutAWLSpellingTestRestart);

        questionNumber = qNumber;
        // Shows progress in a form such as 3 / 10.
        String questionCountText = Integer.toString(questionNumber) + " / " + Integer.toString(testLength);
        textViewAWLSpellingTestQuestionCount.setText(questionCountText);

        collectTestData(questionNumber);

        // Shuffles currentClue in place so that index 0 is a random clue; the copy is edited for
        // display, leaving currentClue unedited for the reveal after the last letter.
        Collections.shuffle(currentClue);
        List<String> copyOfClue = new ArrayList<>(currentClue);
        List<String> editedClue = new ModifyStrings().replaceKeyWordBlankInList(copyOfClue, currentWord);
        textViewAWLSpellingClue.setText(editedClue.get(0));

        textViewAWLSpellingClue.setVisibility(View.GONE);
        textViewAWLSpellingClue.setVisibility(View.VISIBLE);

        textViewAWLSpellingAnswer.setVisibility(View.GONE);

        Log.d(TAG, "create buttons");

        // A word or phrase longer than the 4 x 4 grid gets as many more rows as it needs.
        gridSize = colTotal * Math.max(rowTotal, (currentWord.length() + colTotal - 1) / colTotal);
        buttons = new Button[gridSize];

        //split the word into single characters
        String[] distinctChars = currentWord.split("(?!^)");

        String[] fullAlphabet = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
                "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
                "w", "x", "y", "z"};

        //All possible unique letters not in the word

        java.util.TreeSet<String> ts = new java.util.TreeSet<>(Arrays.asList(fullAlphabet));
        // Removes each lowercase letter that occurs in the word, leaving the candidates for spare
        // tiles; the TreeSet also keeps each letter only once.
        ts.removeAll(Arrays.asList(distinctChars));
        String[] uniqueChars = ts.toArray(new String[0]);

        // Arrays.asList is backed by uniqueChars, so this shuffle reorders the array itself, and
        // the copy below takes random spares rather than the first letters in alphabetical order.
        Collections.shuffle(Arrays.asList(uniqueChars));

        // distinctChars holds every character, repeats included, so "data" gives d, a, t, a and 16
        // - 4 = 12 extra tiles. gridSize grows with a long word, so this is never negative, and
        // a word needing extra tiles has fewer than 16 letters: at most 26 - n letters are
        // excluded, leaving at least 16 - n spares, so the arraycopy always has enough letters.
        int numberOfExtraLetters = gridSize - distinctChars.length;
        String[] extraLetters = new String[numberOfExtraLetters];
        System.arraycopy(uniqueChars, 0, extraLetters, 0, numberOfExtraLetters);

        completeGridLetters = new ArrayList<>(distinctChars.length + extraLetters.length);
        Collections.addAll(completeGridLetters, distinctChars);
        Collections.addAll(completeGridLetters, extraLetters);

        // Mixes word letters with spares so that a tile's position gives no hint of the spelling
        // order.
        Collections.shuffle(completeGridLetters);

        // currentLetterNumber is 0 on every path into displayTest, so this is the word's first
        // character.
        String[] letterList = currentWord.split("(?!^)");
        currentLetter = letterList[currentLetterNumber];

        // Only the first tile matching the first letter is highlighted, once per question, as a
        // starting hint; later letters get no highlight.
        Boolean correctButtonHighlighted = true;

        Log.d(TAG, "add buttons");
        for (int bNr = 0; bNr < gridSize; bNr++) {
            buttons[bNr] = new Button(rootView.getContext());
            buttons[bNr].setId(bNr+1);
            gridLayoutSpellingLetters.addView(buttons[bNr]);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) buttons[bNr].getLayoutParams();
            // Each tile is a fixed 50 dp square with 2 dp margins, converted to pixels for this
            // screen.
            params.height = dpToPx(50, getActivity());
            params.width = dpToPx(50, getActivity());

            int buttonMargin = dpToPx(2, getActivity());
            params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);

            // The column count sets where the grid wraps: four tiles per row.
            gridLayoutSpellingLetters.setColumnCount(colTotal);
            gridLayoutSpellingLetters.setRowCount(rowTotal);

            // A space in a phrase is shown on its tile as an underscore, and the tap handler maps
            // it back to a space before comparing.
            if (completeGridLetters.get(bNr).equals(" ")){
                buttons[bNr].setText("_");
            }
            else{
                buttons[bNr].setText(completeGridLetters.get(bNr));
            }

            buttons[bNr].setBackgroundColor(Color.TRANSPARENT);
            buttons[bNr].setTextColor(getResources().getColor(R.color.colorWhite));

            buttons[bNr].setAllCaps(true);

            if (buttons[bNr].getText().equals(currentLetter) && correctButtonHighlighted){
                buttons[bNr].setBackgroundResource(R.drawable.custom_button_green_no_border);
                correctButtonHighlighted = false;
            }

            buttons[bNr].setLayoutParams(params);
            buttons[bNr].setMinHeight(5);
            buttons[bNr].setMinWidth(5);
            buttons[bNr].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickedButton = (Button)v;
                    // The first tap of question 1, including after a Restart, shows the clock and
                    // the Restart row and resets startTime, so the clock counts from that tap.
                    if (questionNumber == 1 && currentLetterNumber == 0) {
                        textViewAWLSpellingTestTimer.setVisibility(View.VISIBLE);
                        linearLayoutAWLSpellingTestRestart.setVisibility(View.VISIBLE);
                        startTime = System.currentTimeMillis();
                        timerHandler.postDelayed(timerRunnable, 0);
                    }
                    String clickedLetter = clickedButton.getText().toString();
                    if (clickedLetter.equals("_")) {
                        clickedLetter = " ";
                    }

                    // Only the tile text is compared, so any tile showing the right letter counts,
                    // including the other tile of a repeated letter.
                    if (clickedLetter.equals(currentLetter)) {
                        Log.d(TAG, "button equals current letter" + currentLetter + currentWord);

                        // INVISIBLE rather than GONE keeps the tile's grid cell, so the remaining
                        // tiles don't shift.
                        v.setVisibility(View.INVISIBLE);
                        if (currentLetterNumber == 0) {
                            textViewAWLSpellingAnswer.setVisibility(View.VISIBLE);
                        }
                        // Every letter except the last appends to the answer and advances; the
                        // last one finishes the word. For "data", taps at indexes 0 to 2 take this
                        // branch and index 3 takes the else branch.
                        if (currentLetterNumber < currentWord.length() - 1) {
                            String newAnswerText = textViewAWLSpellingAnswer.getText().toString() + currentLetter;
                            textViewAWLSpellingAnswer.setText(newAnswerText);

                            // Reads the next character before the index is incremented, keeping
                            // currentLetter and currentLetterNumber in step.
                            currentLetter = currentWord.split("(?!^)")[currentLetterNumber + 1];

                            currentLetterNumber++;

                            // Score counts correct letters, so a four-letter word adds four.
                            score++;
                        } else {
                            String newAnswerText = textViewAWLSpellingAnswer.getText().toString() + currentLetter;
                            textViewAWLSpellingAnswer.setText(newAnswerText);

                            score++;

                            // Rebuilds the clue that was shown, index 0 of currentClue since the
                            // shuffle, through ModifyStrings, and displays it as HTML so that the
                            // bold markup renders.
                            List<String> clueWithBracketsRemoved = new ArrayList<>(currentClue);
                            ModifyStrings modifyStrings = new ModifyStrings();
                            clueWithBracketsRemoved = modifyStrings.removeKeyWordBracketsFromList(clueWithBracketsRemoved, currentWord);
                            String updatedClue = clueWithBracketsRemoved.get(0);

                            updatedClue = modifyStrings.makeKeyWordBold(updatedClue, currentWord);

                            textViewAWLSpellingClue.setText(Html.fromHtml(updatedClue));

                            //wait for one second
                            countDownTimer = new CountDownTimer(1000, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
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
                        Log.d(TAG, "button wrong letter" + currentLetter + currentWord);
                        // Each wrong tap adds the word again, so three misses on one word add
                        // three entries until the popup removes duplicates.
                        wrongWords.add(currentWord);
                        // Each wrong tap lowers the percentage: for "data" with one wrong tap, 4
                        // correct out of 5 taps gives 80.
                        mistakeCount++;

                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                        clickedButton.startAnimation(anim);
                        // The tile turns red and stays in place; the expected letter does not
                        // change, so the learner tries again.
                        clickedButton.setBackgroundResource(R.drawable.custom_button_red_no_border);

                        //wait for one second
                        CountDownTimer countDownTimer = new CountDownTimer(1000, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                            }
                        }.start();

                    }
                }
            });
        }

    }

    /**
     * Shows one of two praise toasts, chosen by whether the letter score is even, then resets the
     * letter index and builds the next question.
     */
    private void goToNextQuestion() {
        Log.d(TAG, "goToNextQuestion");
        if(score % 2 == 0) {
            Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();
        }

        if (questionNumber < testLength) {
            // Must be reset before displayTest, which reads the first letter through
            // currentLetterNumber.
            currentLetterNumber = 0;
            questionNumber++;
            displayTest(questionNumber);

        } else {
            testFeedbackPopup();
        }

    }

    /**
     * Wall-clock start of the quiz in milliseconds, from which timerRunnable computes the elapsed
     * time.
     */
    long startTime = 0;

    /**
     * A Handler made with no arguments is bound to the looper of the thread that constructs the
     * fragment, and timerRunnable runs there.
     */
    Handler timerHandler = new Handler();
    // The one-second pause after a finished word; End, Restart and leaving cancel it.
    CountDownTimer countDownTimer;
    /**
     * Repaints the elapsed time as minutes:seconds:tenths and re-posts itself every 10 ms until
     * removeCallbacks stops it. For 75,340 ms it computes tenth 753 and seconds 75, which give
     * minutes 1, seconds 15 and digit 3, shown as 1:15:3.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            int tenth = (int)(millis/100);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            // The last digit is tenths of a second, not milliseconds.
            long milliDigit = tenth % 10;

            textViewAWLSpellingTestTimer.setText(String.format("%d:%02d:%d", minutes, seconds, milliDigit));
            timerHandler.postDelayed(this, 10);
        }
    };


    /**
     * Stops the clock, shows the results popup, and works out the percentage, record text, points,
     * database row, running total and missed-word feedback; finally it calls the activity's back
     * action.
     */
    public void testFeedbackPopup() {
        Log.d(TAG, "testFeedbackPopup");
        timerHandler.removeCallbacks(timerRunnable);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View popupView = inflater.inflate(R.layout.awl_test_score_popup, null);

        RelativeLayout relativeLayoutAWLSpellingTestDisplay = rootView.findViewById(R.id.relativeLayoutAWLSpellingTestDisplay);

        // The popup is focusable and closes when touched outside; its transparent background lets
        // the layout's own shape show.
        final PopupWindow popupWindow =
                new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton imageButtonAWLTestPopupBack = popupWindow.getContentView()
                .findViewById(R.id.imageButtonAWLTestPopupBack);

        imageButtonAWLTestPopupBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "imageButtonTestPopupBack");
                popupWindow.dismiss();
            }
        });

        final Button buttonSaveToMyWords = popupWindow.getContentView()
                .findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        // wrongWords still holds one entry per wrong tap at this point, so the singular label is
        // chosen by its distinct words. Sets 12 and 20 never offer saving to MyWords.
        if (wrongWords.size() > 0 && set != 12 && set != 20) {
            if (new LinkedHashSet<>(wrongWords).size() == 1) {
                buttonSaveToMyWords.setText(getString(R.string.AWLPopupButtonSaveWord));
            }
            buttonSaveToMyWords.setVisibility(View.VISIBLE);
            final SharedPreferences sharedPreferencesMyWords = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

            buttonSaveToMyWords.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Save To MyWords on Feedback selected");
                    // Reset on each tap and set again if any word is newly stored; words already
                    // present are left as they are.
                    setMyWordsModified(false);
                    // By the time this runs, later code in testFeedbackPopup has reduced
                    // wrongWords to distinct words, so the size checks below count words rather
                    // than taps.
                    for (String word : wrongWords) {
                        if (!(sharedPreferencesMyWords.contains(word))) {
                            SharedPreferences.Editor editor1 = sharedPreferencesMyWords.edit();
                            // Each word is stored under itself, as both key and value, in the
                            // MyWords preferences.
                            editor1.putString(word, word);
                            editor1.apply();
                            setMyWordsModified(true);
                        }
                    }
                    if (getMyWordsModified()) {
                        if (wrongWords.size() > 1) {
                            buttonSaveToMyWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            buttonSaveToMyWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    } else {
                        if (wrongWords.size() > 1) {
                            buttonSaveToMyWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            buttonSaveToMyWords.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }
                    buttonSaveToMyWords.setBackground(v.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    // Disabled after one use, so the words are saved at most once per popup.
                    buttonSaveToMyWords.setEnabled(false);
                }
            });
        } else {
            buttonSaveToMyWords.setVisibility(View.GONE);
        }

        // Elevation exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }


        Log.d(TAG, "showPopupAtLocation");
        // Shown centred on the test layout before its texts are filled; they update while it is
        // open.
        popupWindow.showAtLocation(relativeLayoutAWLSpellingTestDisplay, Gravity.CENTER, 0, 0);

        TextView textViewTestFeedbackRecord = popupWindow.getContentView()
                .findViewById(R.id.textViewTestFeedbackRecord);
        TextView textViewAWLTestPopupFeedback = popupWindow.getContentView()
                .findViewById(R.id.textViewAWLTestPopupFeedback);
        textViewAWLTestPopupFeedback.setMovementMethod(new ScrollingMovementMethod());
        TextView textViewAWLTestScore = popupWindow.getContentView()
                .findViewById(R.id.textViewAWLTestScore);
        TextView textViewAWLTestPopupTimeFeedback = popupWindow.getContentView()
                .findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        TextView textViewAWLTestPopupScoreFeedback = popupWindow.getContentView()
                .findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // The time text is fixed here because the clock stopped at the start of this method;
        // saveScores and the database both use it.
        testTime = textViewAWLSpellingTestTimer.getText().toString();
        textViewAWLTestPopupTimeFeedback.setText("Completed in " + testTime);

        // Correct taps over all taps, truncated, so 2 of 3 gives 66. With no taps at all, 0/0f is
        // NaN and the int cast gives 0.
        int percentage = (int) (score * 100f / (score + mistakeCount));

        String scoreText = Integer.toString(percentage);
        String scoreText2 = getString(R.string.VocabularyTestPercentage) + " " + scoreText + "%";
        textViewAWLTestScore.setText(scoreText2);

        Date todayDate = Calendar.getInstance().getTime();
        // Today's date in UTC as yyyy-MM-dd, for the progress row.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String todayString = simpleDateFormat.format(todayDate);

        int scoreFromTest;
        ScoreCalculator scoreCalculator = new ScoreCalculator();

        // Set 12 and any quiz ended early skip saveScores, so they never change stored records;
        // both are scored as incomplete from how far the learner got.
        if (set == 12 || endClicked) {
            if (endClicked && set != 12) {
                textViewTestFeedbackRecord.setText(R.string.AWLPopupRecordIncomplete);

                scoreFromTest = scoreCalculator.determineScoreFromIncompleteGame(questionNumber, testLength, percentage);
            } else {
                textViewTestFeedbackRecord.setVisibility(View.GONE);
                scoreFromTest = scoreCalculator.determineScoreFromIncompleteGame(questionNumber, testLength, percentage);
            }

        } else {
            // saveScores returns "Score", "Time", "noRecord" or an empty string; the empty string
            // hits the default case, leaves the record text unchanged and is no record.
            String whatRecord = saveScores(percentage);

            switch (whatRecord) {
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

            // A new record means a "Score" or "Time" result; "noRecord" and the empty string do
            // not count.
            Boolean newRecord = false;
            if (!(whatRecord.equals("noRecord") || whatRecord.isEmpty())) {
                newRecord = true;
            }

            scoreFromTest = scoreCalculator.determineScoreFromCompleteGame(newRecord, percentage);
        }
        // Each popup writes one progress row: the date, the points and the time text.
        DBProgressAccess.getInstance(getActivity()).writeToDatabase(todayString, scoreFromTest, testTime);
        String scoreText3 = getString(R.string.VocabularyTestScore) + " " + scoreFromTest;

        textViewAWLTestPopupScoreFeedback.setText(scoreText3);

        //up total score
        SharedPreferences prefsScore = getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
        int totalScore = prefsScore.getInt("totalScore", 0);
        totalScore = totalScore + scoreFromTest;

        SharedPreferences.Editor editor = prefsScore.edit();
        editor.putInt("totalScore", totalScore);
        editor.apply();

        // This local set shadows the field of the same name, which is why the activity call below
        // uses this.set.
        Set<String> set = new LinkedHashSet<>(wrongWords);

        // Reduces wrongWords to distinct words, kept in the order they were first missed.
        wrongWords.clear();
        wrongWords.addAll(set);

        // Full marks only earn the praise text when the quiz was not ended early.
        if (percentage == 100 && !endClicked) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedback100));
        } else if (wrongWords.size() == 1) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        } else if (wrongWords.size() > 1) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedback));
        } else {
            //may have skipped questions but got them all right then, or ended with none right
            textViewAWLTestPopupFeedback.setVisibility(View.GONE);
            if (percentage == 0) {
                textViewTestFeedbackRecord.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        // The activity gets the distinct missed words together with the popup and the score text.
        if (wrongWords.size() > 0) {
            ((MainAWLActivity) getActivity()).prepareFeedbackPopup(this.set, textViewAWLTestScore,
                    scoreText2, popupWindow, wrongWords);
        }

        Log.d(TAG, "pressingBack");
        // Calls the activity's back action once the popup is showing.
        getActivity().onBackPressed();

    }

    /**
     * Removes the first noOfLetters tiles from the grid; Restart passes the word length, and
     * displayTest's removeAllViews clears any that remain.
     */
    private void removeButtons(int noOfLetters)
    {
        Log.d(TAG, "removeButtons" + noOfLetters);
        for (int i = 0; i < noOfLetters; i++)
        {
            gridLayoutSpellingLetters.removeView(buttons[i]);
        }
    }

    /**
     * Compares this result with the best stored for the set and group. It returns "Score" for a
     * first result or a higher percentage, "Time" for an equal percentage in a faster time,
     * "noRecord" for a lower percentage, and an empty string for an equal percentage that is not
     * faster.
     */
    private String saveScores(int percentage) {
        Log.d(TAG, "saveScores" + percentage);
        String whatScoreInformation = "Score";

        // Records are keyed by the set number followed by the group; for example, set 3 and group
        // "b" give "3b".
        String setGroupString = set + group;

        SharedPreferences prefsTime = getActivity().getSharedPreferences("SpellingTime",
                Context.MODE_PRIVATE);
        String fastestTestTime = prefsTime.getString(setGroupString, null);

        SharedPreferences prefsScore = getActivity().getSharedPreferences("SpellingScore",
                Context.MODE_PRIVATE);
        int highestScore = prefsScore.getInt(setGroupString, 0);

        // Without a stored time, the else branch stores this time and percentage regardless of any
        // stored score and returns "Score".
        if (!TextUtils.isEmpty(fastestTestTime)) {
            // Times have the timer's minutes:seconds:tenths form, so each splits into three parts
            // that are compared numerically in that order.
            String[] parts = fastestTestTime.split(":");
            String prev = parts[0];
            String seconds = parts[1];
            String ms = parts[2];

            String[] parts2 = testTime.split(":");
            String current = parts2[0];
            String seconds2 = parts2[1];
            String ms2 = parts2[2];

            int prevNum = Integer.parseInt(prev);
            int currentNum = Integer.parseInt(current);

            int secondsNum = Integer.parseInt(seconds);
            int secondsNum2 = Integer.parseInt(seconds2);

            int msNum = Integer.parseInt(ms);
            int msNum2 = Integer.parseInt(ms2);

            // For example, a stored 1:05:2 against a new 1:04:9 has equal minutes and 4 < 5
            // seconds, so the new time is saved and "Time" is returned; an equal or slower time
            // returns the empty string.
            if (percentage == highestScore) {
                //same score without a faster time gives no record information
                whatScoreInformation = "";
                if (currentNum < prevNum) {
                    SharedPreferences.Editor editor3 = prefsTime.edit();
                    editor3.putString(setGroupString, testTime);
                    editor3.apply();
                    whatScoreInformation = "Time";
                } else if (currentNum == prevNum) {
                    if (secondsNum2 < secondsNum) {
                        SharedPreferences.Editor editor3 = prefsTime.edit();
                        editor3.putString(setGroupString, testTime);
                        editor3.apply();
                        whatScoreInformation = "Time";
                    } else if (secondsNum2 == secondsNum) {
                        if (msNum2 < msNum) {
                            SharedPreferences.Editor editor3 = prefsTime.edit();
                            editor3.putString(setGroupString, testTime);
                            editor3.apply();
                            whatScoreInformation = "Time";
                        }
                    }
                }

            } else if (percentage > highestScore) {
                SharedPreferences.Editor editor2 = prefsScore.edit();
                editor2.putInt(setGroupString, percentage);
                editor2.apply();

                SharedPreferences.Editor editor3 = prefsTime.edit();
                editor3.putString(setGroupString, testTime);
                editor3.apply();
            } else {
                whatScoreInformation = "noRecord";
            }
        } else {
            SharedPreferences.Editor editor1 = prefsTime.edit();
            editor1.putString(setGroupString, testTime);
            editor1.apply();

            SharedPreferences.Editor editor2 = prefsScore.edit();
            editor2.putInt(setGroupString, percentage);
            editor2.apply();
        }
        return whatScoreInformation;
    }


    private Boolean getMyWordsModified() {
        return myWordsModified;
    }

    private void setMyWordsModified(Boolean modified) {
        myWordsModified = modified;
    }

    /**
     * Stops repainting the clock while the fragment is paused; startTime is unchanged, so the time
     * shown on return includes the paused span.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        timerHandler.postDelayed(timerRunnable, 0);
        getActivity().setTitle(getString(R.string.AWLSpellingTitle));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pause still running after an answer must not move on once the screen has gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

}
