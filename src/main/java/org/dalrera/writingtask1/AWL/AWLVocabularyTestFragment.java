/*
 * Runs a timed multiple-choice vocabulary quiz inside a fragment. Each question shows up to two
 * clues and four word buttons. The Start and Restart buttons first build the word list in
 * collectInitialTestData, then call displayTest for question 1; displayTest fills the clues and
 * options through collectTestData. Each button tap goes to goToNextQuestion, which scores the
 * answer, reveals the keyword and waits one second before showing the next question or calling
 * testFeedbackPopup. The popup reports the percentage and time, records best results through
 * saveScores, adds points to a running total, and can save missed words. Shared fields hold the
 * quiz state, so these calls must come in that order.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dalrera.writingtask1.R;

@SuppressWarnings("ConstantConditions")
public class AWLVocabularyTestFragment extends Fragment {
    private static final String TAG = "AWLVocabTestFrag";
    /**
     * Set number from the arguments: 11 and 12 take their words from the arguments, any other
     * value lets VocabularyTest choose them, and 12 and 20 also change what the result popup
     * offers.
     */
    int set;
    /**
     * Joined to the set number in saveScores to form the key for best scores, so each set and
     * group pair keeps its own record.
     */
    String group;
    /**
     * Either "MatchDefinitions" or "CompleteSentences" in the shown comparisons; it picks the clue
     * title, the instructions, the activity title and the names of the two best-score preference
     * files.
     */
    String game;
    View v;
    VocabularyTest vocabularyTest;
    /**
     * Number of questions, taken from the size of testAnswerWords; the last question is the one
     * where questionNumber equals this.
     */
    int testLength;
    /**
     * 1-based index of the question on screen; testAnswerWords.get(questionNumber - 1) is its
     * answer.
     */
    int questionNumber;
    int score;
    /**
     * Correct answers in the order they are asked; the quiz walks it from index 0 to testLength -
     * 1.
     */
    List<String> testAnswerWords;
    /**
     * Gets the current word each time an answer is wrong; its size drives the toast choice, the
     * popup wording and whether missed words can be saved.
     */
    List<String> wrongWords;
    /**
     * Clues for the current word; displayTest shuffles it in place and goToNextQuestion reads the
     * same order back, so the revealed clues line up with the ones shown.
     */
    List<String> currentClue;
    List<String> wordOptions;
    String currentWord;
    Boolean wordIsUserWord;
    Boolean incMyWords, incUserWords;
    Boolean instructionsOpen;
    TextView textViewAWLVocabularyTestQuestionCount;
    TextView textViewAWLVocabularyClue1;
    TextView textViewAWLVocabularyClue2;
    TextView textViewAWLTestTimer;
    Button buttonAWLTestStart;
    Button buttonAWLQuizOption1, buttonAWLQuizOption2, buttonAWLQuizOption3, buttonAWLQuizOption4;
    LinearLayout linearLayoutAWLOptions, linearLayoutAWLTestRestart;
    /**
     * Set while the save button runs; true once at least one missed word is written to MyWords
     * during that tap.
     */
    Boolean myWordsModified;
    /**
     * Text copied from the timer label when the popup opens, in the m:ss:t form; saveScores splits
     * it on ':' to compare it with the stored best time.
     */
    String testTime;
    /**
     * Wall-clock milliseconds of the first answer; the timer measures from here, so the time
     * counts from the first answer, not from Start.
     */
    long startTime = 0;

    /**
     * Handler on which timerRunnable reposts itself; removeCallbacks on it is what stops the
     * clock.
     */
    Handler timerHandler = new Handler();
    // The one-second pause after an answer; End, Restart and leaving cancel it.
    CountDownTimer countDownTimer;

    /**
     * Rebuilds the clock label from elapsed time each run; e.g. 75,430 ms gives tenths 754 → 4,
     * seconds 75 → 15, mins 1, shown as "1:15:4".
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long millis = System.currentTimeMillis() - startTime;

            long tenths = (int) (millis / 100);
            long seconds = (int) (millis / 1000);
            int mins = (int) seconds / 60;
            seconds = seconds % 60;
            tenths = tenths % 10;

            textViewAWLTestTimer.setText(String.format("%d:%02d:%d", mins, seconds, tenths));

            // Reposts itself every 10 ms, so the loop runs until removeCallbacks is called from
            // Start, Restart, the popup or onPause.
            timerHandler.postDelayed(this, 10);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the layout
        Log.d(TAG, "Inflate the layout");
        // Inflates the quiz layout, reads set, group and game, and wires each listener; no quiz
        // data exists until Start is tapped.
        v = inflater.inflate(R.layout.fragment_vocabulary_awl_test, container, false);
        // Receive fragment arguments
        set = getArguments().getInt("set");
        group = getArguments().getString("group");
        game = getArguments().getString("game");

        textViewAWLVocabularyTestQuestionCount = v.findViewById(R.id.textViewAWLVocabularyTestQuestionCount);
        TextView textViewAWLClueTitle = v.findViewById(R.id.textViewAWLClueTitle);
        String clueTitle = "";
        // game must be in the arguments, since calling equals on a null game throws; any other
        // value leaves the clue title empty.
        if (game.equals("MatchDefinitions")) {
            clueTitle = "Word Meanings";
        }
        if (game.equals("CompleteSentences")) {
            ScrollView scrollViewVocabTest = v.findViewById(R.id.scrollViewVocabTest);
            scrollViewVocabTest.setBackground(getResources().getDrawable(R.drawable.background_darkorange));
            clueTitle = "Example Sentences";
        }
        textViewAWLClueTitle.setText(clueTitle);
        textViewAWLVocabularyClue1 = v.findViewById(R.id.textViewAWLVocabularyClue1);
        textViewAWLVocabularyClue2 = v.findViewById(R.id.textViewAWLVocabularyClue2);
        linearLayoutAWLOptions = v.findViewById(R.id.linearLayoutAWLVocabOptions);
        linearLayoutAWLTestRestart = v.findViewById(R.id.linearLayoutAWLTestRestart);
        final LinearLayout linearLayoutVocabularyBegin = v.findViewById(R.id.linearLayoutVocabularyBegin);
        final TextView textViewAWLVocabularyInstructions = v.findViewById(R.id.textViewAWLVocabularyInstructions);
        instructionsOpen = false;
        // open the Instructions
        textViewAWLVocabularyInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "textViewAWLVocabularyInstructions clicked" + game);
                // Loads the game's instructions on the first tap only; the flag stops later taps
                // from redoing it, and the view is hidden while its text changes and then shown
                // again.
                if (!instructionsOpen) {
                    textViewAWLVocabularyInstructions.setVisibility(View.GONE);
                    if ("MatchDefinitions".equals(game)) {
                        textViewAWLVocabularyInstructions.setText(R.string.AWLMatchDefinitionsInstructions);
                    } else if ("CompleteSentences".equals(game)) {
                        textViewAWLVocabularyInstructions.setText(R.string.AWLCompleteSentencesInstructions);
                    }

                    instructionsOpen = true;
                    textViewAWLVocabularyInstructions.setVisibility(View.VISIBLE);
                }
            }
        });

        // Start Game
        buttonAWLTestStart = v.findViewById(R.id.buttonAWLTestStart);
        // Hides the opening panel and builds question 1; the clock is not started here but on the
        // first answer.
        buttonAWLTestStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonAWLTestStart clicked" + game);
                linearLayoutVocabularyBegin.setVisibility(View.GONE);
                // onResume posts the tick loop, so it is removed here before a new test begins.
                timerHandler.removeCallbacks(timerRunnable);
                collectInitialTestData();
                displayTest(1);
            }
        });

        Button buttonAWLQuizRestart = v.findViewById(R.id.buttonAWLQuizRestart);
        // Starts again from question 1 with a freshly built and reshuffled word list; the label is
        // hidden until the first answer restarts the clock.
        buttonAWLQuizRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonAWLQuizRestart clicked" + game);
                textViewAWLTestTimer.setVisibility(View.GONE);
                timerHandler.removeCallbacks(timerRunnable);
                // Cancels the one-second pause, so an answer from the old run cannot move the new
                // run forward.
                if (countDownTimer != null) countDownTimer.cancel();
                collectInitialTestData();
                displayTest(1);
            }
        });

        Button buttonAWLQuizEnd = v.findViewById(R.id.buttonAWLQuizEnd);
        // Ends the quiz at once; unanswered questions still count in testLength, e.g. 3 correct of
        // 10 gives 30%.
        buttonAWLQuizEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null) countDownTimer.cancel();
                testFeedbackPopup();
            }
        });

        // Each option button passes itself to goToNextQuestion, which compares its text with
        // currentWord.
        buttonAWLQuizOption1 = v.findViewById(R.id.buttonAWLQuizOption1);
        buttonAWLQuizOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextQuestion(buttonAWLQuizOption1);
            }
        });
        buttonAWLQuizOption2 = v.findViewById(R.id.buttonAWLQuizOption2);
        buttonAWLQuizOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextQuestion(buttonAWLQuizOption2);
            }
        });
        buttonAWLQuizOption3 = v.findViewById(R.id.buttonAWLQuizOption3);
        buttonAWLQuizOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextQuestion(buttonAWLQuizOption3);
            }
        });
        buttonAWLQuizOption4 = v.findViewById(R.id.buttonAWLQuizOption4);
        buttonAWLQuizOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextQuestion(buttonAWLQuizOption4);
            }
        });

        textViewAWLTestTimer = v.findViewById(R.id.textViewAWLTestTimer);
        return v;
    }

    /**
     * Builds a new VocabularyTest and the ordered answer list, then resets score, questionNumber,
     * testLength and wrongWords, so it must run before displayTest(1).
     */
    private void collectInitialTestData() {
        Log.d(TAG, "collectInitialTestData" + set + game);
        vocabularyTest = new VocabularyTest();
        if (set == 11) {
            String[] randomWords = getArguments().getStringArray("randomWords");
            // The list from Arrays.asList has a fixed size but can be shuffled; setWords gets a
            // separate copy in the argument order.
            testAnswerWords = Arrays.asList(randomWords);
            Collections.shuffle(testAnswerWords);
            List<String> myWordList = new ArrayList<>();
            Collections.addAll(myWordList, randomWords);
            vocabularyTest.setWords(myWordList);
        } else if (set == 12) {
            String[] myWords = new String[0];
            String[] userWords = new String[0];
            incMyWords = false;
            incUserWords = false;
            Bundle bundle = getArguments();
            // Either key may be missing or empty; then that part adds nothing to the list.
            if (bundle != null) {
                if (bundle.containsKey("myWords")) {
                    myWords = getArguments().getStringArray("myWords");
                    if (myWords.length > 0) {
                        incMyWords = true;
                    }
                }

                if (bundle.containsKey("userWords")) {
                    userWords = getArguments().getStringArray("userWords");
                    if (userWords.length > 0) {
                        incUserWords = true;
                    }
                }
            }
            // Joins the two word lists, shuffles them, and hands the same list to VocabularyTest
            // as both answers and word pool.
            testAnswerWords = new ArrayList<>(0);
            testAnswerWords.addAll(Arrays.asList(myWords));
            testAnswerWords.addAll(Arrays.asList(userWords));
            Collections.shuffle(testAnswerWords);
            vocabularyTest.setWords(testAnswerWords);
        } else {
            testAnswerWords = vocabularyTest.determineTestWords(getActivity(), set, group);
        }
        score = 0;
        questionNumber = 1;
        // An empty word list gives 0 here, and displayTest(1) then has no word at index 0.
        testLength = testAnswerWords.size();
        wrongWords = new ArrayList<>();
        linearLayoutAWLOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the word, clues and options for one question from VocabularyTest; displayTest needs at
     * least one clue and four options back.
     */
    private void collectTestData(int questionNumber) {
        Log.d(TAG, "collectTestData" + questionNumber);
        currentWord = testAnswerWords.get(questionNumber - 1);
        wordIsUserWord = vocabularyTest.wordInUserWords(getActivity(), currentWord);
        currentClue = vocabularyTest.determineWordClues(getActivity(), currentWord, game);
        wordOptions = vocabularyTest.determineRandomWords(questionNumber, currentWord);

        linearLayoutAWLOptions.setVisibility(View.GONE);
        linearLayoutAWLOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the test panel and counter, e.g. "3 / 10", then fills the clues and shuffles the four
     * options onto the buttons.
     */
    private void displayTest(int questionNumber) {
        Log.d(TAG, "collectTestData" + questionNumber);
        RelativeLayout relativeLayoutAWLTest = v.findViewById(R.id.relativeLayoutAWLTest);
        relativeLayoutAWLTest.setVisibility(View.VISIBLE);
        String counter = Integer.toString(questionNumber) + " / " + Integer.toString(testLength);
        textViewAWLVocabularyTestQuestionCount.setText(counter);
        collectTestData(questionNumber);
        // Shuffles currentClue itself rather than a copy; the copy below goes through
        // ModifyStrings with the current word, so currentClue stays as loaded for the reveal.
        Collections.shuffle(currentClue);
        List<String> displayClue = new ArrayList<>(currentClue);
        displayClue = new ModifyStrings().replaceKeyWordBlankInList(displayClue, currentWord);
        textViewAWLVocabularyClue1.setText(displayClue.get(0));
        textViewAWLVocabularyClue1.setVisibility(View.GONE);
        textViewAWLVocabularyClue2.setVisibility(View.GONE);
        textViewAWLVocabularyClue1.setVisibility(View.VISIBLE);
        // At most two clues are shown; the second view is hidden when only one clue exists.
        int clueCount = 1;
        if (clueCount < displayClue.size()) {
            textViewAWLVocabularyClue2.setVisibility(View.VISIBLE);
            textViewAWLVocabularyClue2.setText(displayClue.get(clueCount));
        } else {
            textViewAWLVocabularyClue2.setVisibility(View.GONE);
        }
        // options is the same list as wordOptions, so the shuffle reorders that field too.
        List<String> options = wordOptions;
        Collections.shuffle(options);
        buttonAWLQuizOption1.setText(options.get(0));
        buttonAWLQuizOption2.setText(options.get(1));
        buttonAWLQuizOption3.setText(options.get(2));
        buttonAWLQuizOption4.setText(options.get(3));
    }

    /**
     * Handles a tap on an option: starts the clock on question 1, shows the clues again with the
     * keyword in bold, colours the buttons, and after one second goes on to the next question or
     * to the popup.
     */
    private void goToNextQuestion(final Button button) {
        // Runs only on the first question's answer, which also shows Restart and End; while the
        // buttons are disabled, a question can't take a second tap.
        if (questionNumber == 1) {
            textViewAWLTestTimer.setVisibility(View.VISIBLE);
            linearLayoutAWLTestRestart.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            timerHandler.postDelayed(timerRunnable, 0);
        }
        Log.d(TAG, "goToNextQuestion");
        // Works from a fresh copy of currentClue, whose order matches what displayTest showed, and
        // renders the keyword as bold through Html.fromHtml.
        List<String> displayClue = new ArrayList<>(currentClue);
        ModifyStrings mods = new ModifyStrings();
        displayClue = mods.removeKeyWordBracketsFromList(displayClue, currentWord);
        String checkAccent = mods.makeKeyWordBold(displayClue.get(0), currentWord);
        textViewAWLVocabularyClue1.setText(Html.fromHtml(checkAccent));
        int clueCount = 1;
        if (clueCount < displayClue.size()) {
            textViewAWLVocabularyClue2.setVisibility(View.VISIBLE);
            checkAccent = mods.makeKeyWordBold(displayClue.get(clueCount), currentWord);
            textViewAWLVocabularyClue2.setText(Html.fromHtml(checkAccent));
        } else {
            textViewAWLVocabularyClue2.setVisibility(View.GONE);
        }
        // The tapped button's text is compared with currentWord; only an exact match scores.
        if (button.getText().equals(currentWord)) {
            score += 1;
            Log.d(TAG, "correct button selected");
            button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            // Alternates between two praise messages by score parity, e.g. the second correct
            // answer gives VocabularyTestCorrect and the third gives VocabularyTestCorrect2.
            if (score % 2 == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2),
                        Toast.LENGTH_SHORT).show();
            }
            // Disables all four buttons during the one-second pause, so another tap cannot score
            // the same question again.
            buttonAWLQuizOption1.setEnabled(false);
            buttonAWLQuizOption2.setEnabled(false);
            buttonAWLQuizOption3.setEnabled(false);
            buttonAWLQuizOption4.setEnabled(false);
            // The pause lasts 1000 ms; ticks do nothing, and only onFinish matters.
            countDownTimer = new CountDownTimer(1000, 50) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    buttonAWLQuizOption1.setBackgroundResource(R.drawable.custom_button_no_border);
                    buttonAWLQuizOption2.setBackgroundResource(R.drawable.custom_button_no_border);
                    buttonAWLQuizOption3.setBackgroundResource(R.drawable.custom_button_no_border);
                    buttonAWLQuizOption4.setBackgroundResource(R.drawable.custom_button_no_border);
                    // Moves on while questions remain; after the last one it opens the popup
                    // instead, and the buttons are re-enabled either way.
                    if (questionNumber < testLength) {
                        questionNumber += 1;
                        displayTest(questionNumber);
                    } else {
                        testFeedbackPopup();
                    }
                    buttonAWLQuizOption1.setEnabled(true);
                    buttonAWLQuizOption2.setEnabled(true);
                    buttonAWLQuizOption3.setEnabled(true);
                    buttonAWLQuizOption4.setEnabled(true);

                }
            }.start();
        } else {
            Log.d(TAG, "wrong button selected");
            // Records the missed word once per wrong answer, then colours the tapped button red.
            wrongWords.add(currentWord);
            button.setBackgroundResource(R.drawable.custom_button_red_no_border);
            if (wrongWords.size() % 2 == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect2),
                        Toast.LENGTH_SHORT).show();
            }
            // Finds the button that holds the correct word and colours it green, so the right
            // answer is shown next to the wrong one.
            if (buttonAWLQuizOption1.getText().equals(currentWord)) {
                buttonAWLQuizOption1.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (buttonAWLQuizOption2.getText().equals(currentWord)) {
                buttonAWLQuizOption2.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (buttonAWLQuizOption3.getText().equals(currentWord)) {
                buttonAWLQuizOption3.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if (buttonAWLQuizOption4.getText().equals(currentWord)) {
                buttonAWLQuizOption4.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            buttonAWLQuizOption1.setEnabled(false);
            buttonAWLQuizOption2.setEnabled(false);
            buttonAWLQuizOption3.setEnabled(false);
            buttonAWLQuizOption4.setEnabled(false);
            countDownTimer = new CountDownTimer(1000, 50) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    buttonAWLQuizOption1.setBackgroundResource(R.drawable.custom_button_no_border);
                    buttonAWLQuizOption2.setBackgroundResource(R.drawable.custom_button_no_border);
                    buttonAWLQuizOption3.setBackgroundResource(R.drawable.custom_button_no_border);
                    buttonAWLQuizOption4.setBackgroundResource(R.drawable.custom_button_no_border);
                    if (questionNumber < testLength) {
                        questionNumber += 1;
                        displayTest(questionNumber);
                    } else {
                        testFeedbackPopup();
                    }
                    buttonAWLQuizOption1.setEnabled(true);
                    buttonAWLQuizOption2.setEnabled(true);
                    buttonAWLQuizOption3.setEnabled(true);
                    buttonAWLQuizOption4.setEnabled(true);
                }
            }.start();

        }
    }

    /**
     * Stops the clock, builds a popup with score, time, record and points, saves results, then
     * passes missed words to the host activity and goes back.
     */
    public void testFeedbackPopup() {
        Log.d(TAG, "testFeedbackPopup");
        //pause the timer
        timerHandler.removeCallbacks(timerRunnable);
        RelativeLayout relativeLayoutAWLTestDisplay = v.findViewById(R.id.relativeLayoutAWLTestDisplay);
        // inflating the popup
        View popupView = View.inflate(getActivity(), R.layout.awl_test_score_popup, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // dismiss the window with the back button
        ImageButton imageButtonTestPopupBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        imageButtonTestPopupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageButtonTestPopupBack");
                popupWindow.dismiss();
            }
        });

        final Button buttonSaveToMyWords = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        // The save option is offered only when at least one word was missed and the set is neither
        // 12 nor 20; a single missed word uses the singular label.
        if ((wrongWords.size() > 0) && (set != 12) && (set != 20)) {
            if (wrongWords.size() == 1) {
                buttonSaveToMyWords.setText(getString(R.string.AWLPopupButtonSaveWord));
            }
            buttonSaveToMyWords.setVisibility(View.VISIBLE);
            // Define MyWords
            final SharedPreferences MyWordsSharedPreferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            // Add the wrong words to the MyWords
            buttonSaveToMyWords.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.d(TAG, "Save To MyWords on Feedback selected");
                    // Reset before the loop, so the flag reflects only the words written during
                    // this tap.
                    setMyWordsModified(false);
                    for (String wrongWord : wrongWords) {
                        // Each missed word is stored once, with the word as both key and value;
                        // words already present are skipped and don't set the flag.
                        if (!MyWordsSharedPreferences.contains(wrongWord)) {
                            SharedPreferences.Editor editor = MyWordsSharedPreferences.edit();
                            editor.putString(wrongWord, wrongWord);
                            editor.apply();
                            setMyWordsModified(true);
                        }
                    }
                    // Picks one of four labels by whether anything was added and by how many words
                    // were missed; the button is then greyed out and disabled.
                    if (getMyWordsModified()) {
                        if (wrongWords.size() > 1) {
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    } else {
                        if (wrongWords.size() > 1) {
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            buttonSaveToMyWords.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }
                    buttonSaveToMyWords.setBackground(view.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    buttonSaveToMyWords.setEnabled(false);
                }
            });
        } else {
            buttonSaveToMyWords.setVisibility(View.GONE);
        }
        // elevate the popup (on Lollipop or later devices) //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10.0f);
        }
        Log.d(TAG, "show popup");
        // showing the popup
        popupWindow.showAtLocation(relativeLayoutAWLTestDisplay, Gravity.CENTER, 0, 0);
        TextView textViewRecord = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView textViewAWLTestPopupFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        textViewAWLTestPopupFeedback.setMovementMethod(new ScrollingMovementMethod());
        TextView textViewAWLTestScore = popupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView textViewAWLTestTime = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        //get the test time taken
        testTime = textViewAWLTestTimer.getText().toString();
        textViewAWLTestTime.setText("Completed in " + testTime);

        //score feedback
        final int scorePct = (int) (score * 100.0f / testLength);
        String scoreTextStr = Integer.toString(scorePct);
        String scoreStr = getString(R.string.VocabularyTestPercentage) + " " + scoreTextStr + "%";
        textViewAWLTestScore.setText(scoreStr);

        //determine & record score
        Boolean newRecord = false;
        String prevRecord;
        ScoreCalculator scoreCalculator = new ScoreCalculator();

        // Set 12 records no best score, so newRecord stays false and the record line keeps its
        // layout text.
        if (set != 12) {
            prevRecord = saveScores(scorePct);
            switch (prevRecord) {
                case "Score":
                    textViewRecord.setText(R.string.AWLPopupRecordScore);
                    break;
                case "Time":
                    textViewRecord.setText(R.string.AWLPopupRecordTime);
                    break;
                case "noRecord":
                    textViewRecord.setText(R.string.AWLPopupRecordNoRecord);
                    break;
                default:
                    break;
            }
            // Only "Score" and "Time" count as a new record; "noRecord" and the empty result do
            // not.
            if (!(prevRecord.equals("noRecord") || prevRecord.isEmpty())) {
                newRecord = true;
            }
        }
        //determine score for completing this test
        int pointsEarned = scoreCalculator.determineScoreFromCompleteGame(newRecord, scorePct);
        //get today's date
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
        date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Saves one progress row per finished or ended test: date, points and time text.
        DBProgressAccess.getInstance(getActivity()).writeToDatabase(date_format.format(today), pointsEarned, testTime);
        //get total points
        String pointsEarnedStr = getString(R.string.VocabularyTestScore) + " " + pointsEarned;
        SharedPreferences totalScorePreferences = getActivity().getSharedPreferences("Score", Context.MODE_PRIVATE);
        // Adds this test's points to the running total kept under "totalScore" in the "Score"
        // preferences, starting from 0 if none is stored.
        int newTotalScore = totalScorePreferences.getInt("totalScore", 0) + pointsEarned;
        SharedPreferences.Editor editor = totalScorePreferences.edit();
        editor.putInt("totalScore", newTotalScore);
        editor.apply();
        TextView textViewAWLTestScoreFB = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
        textViewAWLTestScoreFB.setText(pointsEarnedStr);

        // Feedback text follows the result: 100%, one miss, or several misses; with no misses and
        // below 100%, e.g. End before any answer, the text is hidden and a 0% score gets the
        // no-score record line.
        if (scorePct == 100) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedback100));
        } else if (wrongWords.size() == 1) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        } else if (wrongWords.size() > 1) {
            textViewAWLTestPopupFeedback.setText(getString(R.string.VocabularyTestFeedback));
        } else {
            textViewAWLTestPopupFeedback.setVisibility(View.GONE);
            if (scorePct == 0) {
                textViewRecord.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        // The host activity must be a MainAWLActivity; it receives the popup and the missed words
        // to list.
        if (wrongWords.size() > 0) {
            // add the words view
            ((MainAWLActivity) getActivity()).prepareFeedbackPopup(set, textViewAWLTestScore, scoreStr, popupWindow, wrongWords);
        }
        Log.d(TAG, "going back");
        // Runs right after the popup is filled and shown.
        getActivity().onBackPressed();
    }

    /**
     * Compares this result with the stored best for game and set and returns "Score", "Time",
     * "noRecord" or an empty string; it writes the preferences only for a new record.
     */
    private String saveScores(int percent) {
        Log.d(TAG, "saveScores" + percent);
        String prevRecord = "";
        // The local set shadows the field: it is the number joined with group, e.g. 3 and "B" give
        // the key "3B".
        String set = this.set + group;
        int prevPct;
        SharedPreferences.Editor editor;
        String gameTime = game + "Time";
        String gameScore = game + "Score";
        SharedPreferences gScore = getActivity().getSharedPreferences(gameTime, Context.MODE_PRIVATE);
        String prevTime = gScore.getString(set, null);
        gScore = getActivity().getSharedPreferences(gameScore, Context.MODE_PRIVATE);
        prevPct = gScore.getInt(set, 0);
        // A stored time means a best result exists; a missing or empty one makes this result the
        // first record.
        if (!TextUtils.isEmpty(prevTime)) {
            //test results exist for this
            String[] prevTimeArray = prevTime.split(":");
            String[] thisTimeArray = testTime.split(":");
            int prevMins = Integer.parseInt(prevTimeArray[0]);
            int prevSecs = Integer.parseInt(prevTimeArray[1]);
            int prevTenths = Integer.parseInt(prevTimeArray[2]);
            int thisMins = Integer.parseInt(thisTimeArray[0]);
            int thisSecs = Integer.parseInt(thisTimeArray[1]);
            int thisTenths = Integer.parseInt(thisTimeArray[2]);
            // On an equal percentage, the time decides by minutes, then seconds, then tenths; e.g.
            // best 1:15:4 against this 1:15:2 stores the new time and returns "Time".
            if (percent == prevPct) {
                if (thisMins < prevMins) {
                    //if same score, check the time, update if better
                    prevRecord = "Time";
                    gScore = getActivity().getSharedPreferences(gameTime, Context.MODE_PRIVATE);
                    editor = gScore.edit();
                    editor.putString(set, testTime);
                    editor.apply();
                } else if ((thisMins == prevMins) && (thisSecs < prevSecs)) {
                    //if same score, check the time, update if better
                    prevRecord = "Time";
                    gScore = getActivity().getSharedPreferences(gameTime, Context.MODE_PRIVATE);
                    editor = gScore.edit();
                    editor.putString(set, testTime);
                    editor.apply();
                } else if ((thisMins == prevMins) && (thisSecs == prevSecs) && (thisTenths < prevTenths)) {
                    //if same score, check the time, update if better
                    prevRecord = "Time";
                    gScore = getActivity().getSharedPreferences(gameTime, Context.MODE_PRIVATE);
                    editor = gScore.edit();
                    editor.putString(set, testTime);
                    editor.apply();
                } else {
                    // Same score and not faster: the empty result leaves the record line unchanged
                    // and gives no new record.
                    prevRecord = "";
                }
            } else if (percent > prevPct) {
                //record improved score
                prevRecord = "Score";
                // A higher percentage replaces both the stored score and the stored time, even if
                // this run was slower.
                gScore = getActivity().getSharedPreferences(gameScore, Context.MODE_PRIVATE);
                editor = gScore.edit();
                editor.putInt(set, percent);
                editor.apply();
                gScore = getActivity().getSharedPreferences(gameTime, Context.MODE_PRIVATE);
                editor = gScore.edit();
                editor.putString(set, testTime);
                editor.apply();
            } else {
                // A lower percentage keeps the stored best unchanged.
                prevRecord = "noRecord";
            }
        } else {
            //No previous record exists, so this is a new score record
            prevRecord = "Score";
            gScore = getActivity().getSharedPreferences(gameTime, Context.MODE_PRIVATE);
            editor = gScore.edit();
            editor.putString(set, testTime);
            editor.apply();
            gScore = getActivity().getSharedPreferences(gameScore, Context.MODE_PRIVATE);
            editor = gScore.edit();
            editor.putInt(set, percent);
            editor.apply();
        }
        return prevRecord;
    }

    /**
     * Flag accessors used only by the save button's listener.
     */
    private void setMyWordsModified(Boolean myWordsModifiedSet) {
        myWordsModified = myWordsModifiedSet;
    }

    private Boolean getMyWordsModified() {
        return myWordsModified;
    }

    /**
     * Stops the clock while the fragment is paused; onResume posts it again.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Restarts the tick loop and sets the title for the game; the loop also runs before the first
     * answer, and Start removes it.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume" + game);
        super.onResume();
        timerHandler.postDelayed(timerRunnable, 0);
        if (game.equals("CompleteSentences")) {
            getActivity().setTitle(getString(R.string.AWLCompleteSentencesTitle));
        } else if (game.equals("MatchDefinitions")) {
            getActivity().setTitle(getString(R.string.AWLMatchDefinitionsTitle));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pause still running after an answer must not move on once the screen has gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }
}
