/*
 * Drives MainAWLActivity under Robolectric by tapping its real buttons and plays each vocabulary
 * game through to its results popup. The tests check the questions, options, feedback, points,
 * records and the progress database that each game writes. openGroup and openMyWords build a fresh
 * activity and return the game fragment shown, and the tests read that fragment's currentWord,
 * testLength and correctSynonyms to know the right answer. tap clicks a view and runs the main
 * looper, and idle(1100) moves the clock past the pause a game takes after an answer. The view
 * helpers read the activity in field a, so one of the open methods must run first.
 */
package org.dalrera.writingtask1.AWL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.dalrera.writingtask1.R;
import org.dalrera.writingtask1.Singletons;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** The vocabulary games, started from the game menu (set 1, a group) or the My Words practice menu. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * The four option buttons of the definition and sentence games, searched in this order by
     * find.
     */
    private static final int[] OPTIONS = {R.id.buttonAWLQuizOption1, R.id.buttonAWLQuizOption2,
            R.id.buttonAWLQuizOption3, R.id.buttonAWLQuizOption4};
    /**
     * The four word-type buttons; each test looks up which one holds the expected type.
     */
    private static final int[] TYPES = {R.id.buttonAWLWordTypesOption1, R.id.buttonAWLWordTypesOption2,
            R.id.buttonAWLWordTypesOption3, R.id.buttonAWLWordTypesOption4};
    /**
     * The nine answer buttons of the synonyms game, which hold both right and wrong synonyms.
     */
    private static final int[] ANSWERS = {R.id.buttonAnswer1, R.id.buttonAnswer2, R.id.buttonAnswer3,
            R.id.buttonAnswer4, R.id.buttonAnswer5, R.id.buttonAnswer6, R.id.buttonAnswer7,
            R.id.buttonAnswer8, R.id.buttonAnswer9};
    private Context ctx;
    /**
     * Set by openGroup or openMyWords; every view lookup goes through it.
     */
    private MainAWLActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that access objects cached by an earlier test do not carry into
        // this one.
        Singletons.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Game mode off opens every group of set 1 without earned progress.
        ctx.getSharedPreferences("Settings", 0).edit().putBoolean("GameMode", false).commit();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void matchDefinitionsAsksEveryWordWithFourOptionsRestartsAndEnds() {
        AWLVocabularyTestFragment f = openGroup(R.id.buttonAWLGroupA, R.id.buttonAWLMatchDefinitions);
        tap(R.id.buttonAWLTestStart);
        List<String> group = groupWords("A");
        assertEquals("1 / " + group.size(), text(R.id.textViewAWLVocabularyTestQuestionCount));
        // The timer stays hidden on the first question and must show once the next question is
        // reached.
        assertFalse(a.findViewById(R.id.textViewAWLTestTimer).isShown());
        // Picks the first option that is not the asked word, so the answer is sure to be wrong.
        Button wrong = find(OPTIONS, f.currentWord, false);
        tap(wrong);
        assertEquals(ctx.getString(R.string.VocabularyTestIncorrect2), ShadowToast.getTextOfLatestToast());
        // The red and green backgrounds that the game sets are the ones drawn.
        assertEquals(0xFFE53935, drawnColour(wrong));
        assertEquals(0xFF43A047, drawnColour(find(OPTIONS, f.currentWord, true)));
        // Advances past the answer pause; the count then reads 2, so a wrong answer still moves
        // the game on.
        idle(1100);
        assertEquals("2 / " + group.size(), text(R.id.textViewAWLVocabularyTestQuestionCount));
        assertTrue(a.findViewById(R.id.textViewAWLTestTimer).isShown());
        assertTrue(text(R.id.textViewAWLTestTimer).matches("\\d+:\\d\\d:\\d"));

        // Restart must put the count back to question 1 of the same group.
        tap(R.id.buttonAWLQuizRestart);
        assertEquals("1 / " + group.size(), text(R.id.textViewAWLVocabularyTestQuestionCount));
        Set<String> asked = new HashSet<>();
        // Answers every question but the last correctly and records each word asked, so the set of
        // asked words can be compared with the group.
        for (int q = 1; q < group.size(); q++) {
            String word = f.currentWord;
            asked.add(word);
            // The clue is one of the word's definitions with the word blanked out, as produced by
            // the same ModifyStrings helper.
            assertTrue(blanked(rows(word).getAWLDefinitions(), word).contains(text(R.id.textViewAWLVocabularyClue1)));
            List<String> options = texts(OPTIONS);
            assertEquals(1, Collections.frequency(options, word));
            assertTrue(group.containsAll(options));
            tap(find(OPTIONS, word, true));
            // The praise alternates between two strings, so odd question numbers expect the second
            // and even ones the first.
            assertEquals(ctx.getString(q % 2 == 0 ? R.string.VocabularyTestCorrect : R.string.VocabularyTestCorrect2),
                    ShadowToast.getTextOfLatestToast());
            idle(1100);
        }
        asked.add(f.currentWord);
        assertEquals(new HashSet<>(group), asked);
        // End in the pause after the last answer shows one result; the pause then does nothing.
        tap(find(OPTIONS, f.currentWord, false));
        tap(R.id.buttonAWLQuizEnd);
        idle(1100);
        // One wrong answer out of n gives the integer percentage (n − 1) × 100 / n; for example, 5
        // words give 80.
        int pct = (group.size() - 1) * 100 / group.size();
        assertEquals(percent(pct), popupText(R.id.textViewAWLTestScore));
        // The score is stored under the set number followed by the group letter, here "1A".
        assertEquals(pct, ctx.getSharedPreferences("MatchDefinitionsScore", 0).getInt("1A", -1));
    }

    @Test
    public void myWordsCompleteSentencesOffersTheAskedWordOnceAndKeepsNoRecord() {
        // Saves six words to the My Words preferences and opens the sentence game from the
        // practice menu.
        AWLVocabularyTestFragment f = openMyWords(R.id.buttonMyWordsCompleteSentences,
                "analyse", "area", "assess", "concept", "data", "economy");
        tap(R.id.buttonAWLTestStart);
        assertEquals("1 / 6", text(R.id.textViewAWLVocabularyTestQuestionCount));
        // The game's fragment leaves the container once the last answer's pause ends, and that
        // change is what stops this loop.
        for (int q = 1; shown() == f; q++) {
            assertTrue(blanked(rows(f.currentWord).getAWLExamples(), f.currentWord)
                    .contains(text(R.id.textViewAWLVocabularyClue1)));
            assertEquals("question " + q, 1, Collections.frequency(texts(OPTIONS), f.currentWord));
            tap(find(OPTIONS, f.currentWord, true));
            idle(1100);
        }
        assertEquals(percent(100), popupText(R.id.textViewAWLTestScore));
        assertTrue(ctx.getSharedPreferences("CompleteSentencesScore", 0).getAll().isEmpty());
        assertTrue(ctx.getSharedPreferences("CompleteSentencesTime", 0).getAll().isEmpty());
        // No record is kept for My Words, yet the points still add up; 500 fits 100 × 5 with no
        // record bonus.
        assertEquals(500, ctx.getSharedPreferences("Score", 0).getInt("totalScore", 0));
    }

    @Test
    public void spellingBuildsEachWordFromTheGridAndCountsWrongTaps() {
        AWLSpellingTestFragment f = openGroup(R.id.buttonAWLGroupB, R.id.buttonAWLSpelling);
        tap(R.id.AWLSpellingStart);
        // Counts only the right tile taps; one wrong tap is added later to form the percentage.
        int words = f.testLength, letters = 0;
        assertEquals(groupWords("B").size(), words);
        for (int q = 1; q <= words; q++) {
            String word = f.currentWord;
            assertEquals(q + " / " + words, text(R.id.textViewAWLSpellingTestQuestionCount));
            assertTrue(blanked(rows(word).getAWLDefinitions(), word).contains(text(R.id.textViewAWLSpellingClue)));
            List<String> tiles = texts(R.id.gridLayoutAWLSpellingLetters);
            // The grid always holds 16 tiles, including the word's letters.
            assertEquals(16, tiles.size());
            // Removes one tile per letter, so a repeated letter needs as many tiles as it has
            // occurrences.
            for (String letter : word.split("")) {
                assertTrue(word, tiles.remove(letter));
            }
            for (String letter : word.split("")) {
                // After the first right letter of the first word, one wrong tap is made; the
                // answer must still show only that first letter.
                if (q == 1 && letters == 1) {
                    tap(tile(letter, false));
                    assertEquals(word.substring(0, 1), text(R.id.textViewAWLSpellingAnswer));
                }
                tap(tile(letter, true));
                letters++;
            }
            assertEquals(word, text(R.id.textViewAWLSpellingAnswer));
            idle(1100);
        }
        // With one wrong tap among all the taps, for example 40 right taps, the result is 4000 /
        // 41, which truncates to 97.
        int pct = letters * 100 / (letters + 1);
        assertEquals(percent(pct), popupText(R.id.textViewAWLTestScore));
        assertEquals(pct, ctx.getSharedPreferences("SpellingScore", 0).getInt("1B", -1));
    }

    @Test
    public void endedSpellingGivesAnIncompleteResultAndKeepsNoRecord() {
        AWLSpellingTestFragment f = openGroup(R.id.buttonAWLGroupA, R.id.buttonAWLSpelling);
        tap(R.id.AWLSpellingStart);
        // The fragment's length must equal the size its test object reports.
        assertEquals(f.testLength, f.vocabularyTest.getTestSize());
        // End in the pause after a whole word leaves the game there.
        for (String letter : f.currentWord.split("")) {
            tap(tile(letter, true));
        }
        tap(R.id.buttonAWLSpellingQuizEnd);
        idle(1100);
        assertEquals(ctx.getString(R.string.AWLPopupRecordIncomplete), popupText(R.id.textViewTestFeedbackRecord));
        // One word done out of testLength at 100 percent; the expected points come from the
        // calculator itself.
        int points = new ScoreCalculator().determineScoreFromIncompleteGame(1, f.testLength, 100);
        assertEquals(points(points), popupText(R.id.textViewAWLTestPopupScoreFeedback));
        assertEquals(points, ctx.getSharedPreferences("Score", 0).getInt("totalScore", 0));
        // An ended game writes no percentage record, only the points.
        assertTrue(ctx.getSharedPreferences("SpellingScore", 0).getAll().isEmpty());
    }

    @Test
    public void synonymsAreAllFoundAgainstWrongOptionsFromTheWholeGroup() {
        AWLSynonymsTestFragment f = openGroup(R.id.buttonAWLGroupC, R.id.buttonAWLSynonyms);
        tap(R.id.AWLSynonymsStart);
        int words = f.testLength, found = 0;
        assertEquals(groupWords("C").size(), words);
        List<String> previous = null;
        boolean freshWrongOptions = false;
        for (int q = 1; q <= words; q++) {
            String word = text(R.id.textViewAWLSynonymsWord);
            DictionaryAWLAccess entry = rows(word);
            // The clue is one of the word's definitions, and its index picks the matching row's
            // word type and synonyms.
            int row = entry.getAWLDefinitions().indexOf(text(R.id.textViewAWLSynonymsClue));
            assertEquals("(" + entry.getAWLWordTypes().get(row) + ")", text(R.id.textViewAWLSynonymsWordType));
            // The stored synonym text has a fixed 11-character lead skipped before it is split on
            // comma and space.
            List<String> right = Arrays.asList(entry.getAWLSynonyms().get(row).substring(11).split(", "));
            assertEquals("/" + right.size(), text(R.id.textViewSynonymCount));
            List<String> buttons = texts(ANSWERS);
            List<String> wrong = new ArrayList<>(buttons);
            // removeAll returns true only if at least one right synonym was among the buttons, and
            // containsAll requires all of them there.
            assertTrue(wrong.removeAll(right) && buttons.containsAll(right));
            // Becomes true once any question shows a wrong option that the previous question's
            // buttons lacked, showing that wrong options are drawn again from the group.
            freshWrongOptions |= previous != null && !previous.containsAll(wrong);
            previous = buttons;
            if (q == 1) {
                // A wrong tap on the first question must leave the found count at zero.
                tap(find(ANSWERS, wrong.get(0), true));
                assertEquals("/" + right.size(), text(R.id.textViewSynonymCount));
            }
            for (int k = 1; k <= right.size(); k++) {
                tap(find(ANSWERS, right.get(k - 1), true));
                assertEquals(k + "/" + right.size(), text(R.id.textViewSynonymCount));
                found++;
            }
            idle(1100);
        }
        assertTrue(freshWrongOptions);
        // One wrong tap among all the taps gives found × 100 / (found + 1), truncated.
        int pct = found * 100 / (found + 1);
        assertEquals(percent(pct), popupText(R.id.textViewAWLTestScore));
        assertEquals(pct, ctx.getSharedPreferences("SynonymsScore", 0).getInt("1C", -1));
    }

    @Test
    public void myWordsSynonymsLabelsAnOtherWordAsOther() {
        DBUserWordsAccess userWords = DBUserWordsAccess.getInstance(ctx);
        userWords.openUserWordsDb();
        // A user word of type "other" with its own synonyms joins the five AWL words in My Words.
        userWords.writeToDatabase("zeal", "other", "great energy", "With zeal.", "passion, zest");
        userWords.closeUserWordsDb();
        AWLSynonymsTestFragment f = openMyWords(R.id.buttonMyWordsSynonyms, "analyse", "area", "assess", "concept", "data");
        tap(R.id.AWLSynonymsStart);
        boolean asked = false;
        for (int q = 1; q <= f.testLength; q++) {
            if (f.currentWord.equals("zeal")) {
                assertEquals(ctx.getString(R.string.AWLSynonymsOther), text(R.id.textViewAWLSynonymsWordType));
                asked = true;
            }
            // Iterates over a copy, so the loop does not depend on whether tapping changes
            // correctSynonyms.
            for (String synonym : new ArrayList<>(f.correctSynonyms)) {
                tap(find(ANSWERS, synonym, true));
            }
            idle(1100);
        }
        assertTrue(asked);
    }

    @Test
    public void wordTypesAsksEachClueWithFeedbackUnderItAndNextMovesOn() {
        AWLWordTypesTestFragment f = openGroup(R.id.buttonAWLGroupD, R.id.buttonAWLWordTypes);
        tap(R.id.buttonAWLWordTypesTestStart);
        int words = f.testLength, answers = 0;
        assertEquals(groupWords("D").size(), words);
        for (int q = 1; q <= words; q++) {
            assertEquals(q + " / " + words, text(R.id.textViewAWLWordTypesTestQuestionCount));
            DictionaryAWLAccess entry = rows(f.currentWord);
            // The clues are the word's example sentences with the word blanked, and their index
            // gives the row's type.
            List<String> examples = blanked(entry.getAWLExamples(), f.currentWord);
            // A word with one example shows a single clue; otherwise two clues are shown.
            int clues = a.findViewById(R.id.textViewAWLWordTypesClue2).isShown() ? 2 : 1;
            assertEquals(Math.min(2, examples.size()), clues);
            for (int k = 1; k <= clues; k++) {
                int clue = k == 1 ? R.id.textViewAWLWordTypesClue1 : R.id.textViewAWLWordTypesClue2;
                String type = entry.getAWLWordTypes().get(examples.indexOf(text(clue)));
                assertTrue(texts(TYPES).contains(type));
                // The very first answer is made wrong by picking a type button that does not
                // match; all later answers are right.
                tap(find(TYPES, type, answers > 0));
                // Feedback appears under the clue just answered, naming the right type.
                assertEquals(feedback(type), text(k == 1 ? R.id.textViewClueFeedback1 : R.id.textViewClueFeedback2));
                answers++;
                idle(1100);
            }
            // A next button moves on after the clues; the last word ends the game without it.
            if (q < words) {
                tap(R.id.buttonGoToNextQuestion);
            }
        }
        // One wrong answer among all clue answers, for example 9 of 10 right, gives 90.
        int pct = (answers - 1) * 100 / answers;
        assertEquals(percent(pct), popupText(R.id.textViewAWLTestScore));
        assertEquals(pct, ctx.getSharedPreferences("WordTypesScore", 0).getInt("1D", -1));
    }

    @Test
    public void wordTypesFeedbackForOtherGoesUnderItsOwnClue() {
        DBUserWordsAccess userWords = DBUserWordsAccess.getInstance(ctx);
        userWords.openUserWordsDb();
        for (String word : new String[]{"alpha", "bravo", "charlie", "delta", "echo"}) {
            // Two rows per word of type "other" make sure each word has two clues.
            userWords.writeToDatabase(word, "other", "First " + word, "One " + word + " here.", null);
            userWords.writeToDatabase(word, "other", "Second " + word, "Two " + word + " there.", null);
        }
        userWords.closeUserWordsDb();
        openMyWords(R.id.buttonMyWordsWordTypes);
        tap(R.id.buttonAWLWordTypesTestStart);
        tap(find(TYPES, "other", true));
        // Restart in the pause after an answer asks the new round's first clue first.
        tap(R.id.buttonAWLWordTypesRestart);
        idle(1100);
        tap(find(TYPES, "other", true));
        // After the restart, the first answer's feedback goes under clue 1, and clue 2 still shows
        // the prompt text.
        assertEquals(feedback("other"), text(R.id.textViewClueFeedback1));
        assertEquals(ctx.getString(R.string.AWLWordTypeFeedback2), text(R.id.textViewClueFeedback2));
        idle(1100);
        tap(find(TYPES, "other", true));
        // The second answer's feedback lands under clue 2, not clue 1.
        assertEquals(feedback("other"), text(R.id.textViewClueFeedback2));
    }

    @Test
    public void myWordsSpellingGivesAPhraseLongerThanTheGridMoreRows() {
        DBUserWordsAccess userWords = DBUserWordsAccess.getInstance(ctx);
        userWords.openUserWordsDb();
        for (String phrase : new String[]{"in accordance with", "on the other hand", "with regard to the",
                "in comparison with", "as a consequence of"}) {
            // Each phrase is longer than 16 characters, so the grid must grow past its usual size.
            userWords.writeToDatabase(phrase, "other", "A phrase", "It is " + phrase + " it.", null);
        }
        userWords.closeUserWordsDb();
        AWLSpellingTestFragment f = openMyWords(R.id.buttonMyWordsSpelling);
        tap(R.id.AWLSpellingStart);
        List<String> tiles = texts(R.id.gridLayoutAWLSpellingLetters);
        // The grid grows to 20 tiles for these phrases.
        assertEquals(20, tiles.size());
        // Spaces in the phrase show as underscores on the tiles.
        for (String letter : f.currentWord.replace(' ', '_').split("")) {
            assertTrue(letter, tiles.remove(letter));
        }
    }

    @Test
    public void leavingAGameStopsItsTimerAndItsPause() {
        AWLSynonymsTestFragment s = openGroup(R.id.buttonAWLGroupC, R.id.buttonAWLSynonyms);
        tap(R.id.AWLSynonymsStart);
        a.onBackPressed();
        // Leaving the synonyms game must stop its timer, so its text stays the same after a second
        // of looper time.
        String time = s.textViewAWLSynonymsTestTimer.getText().toString();
        idle(1000);
        assertEquals(time, s.textViewAWLSynonymsTestTimer.getText().toString());
        // Back has returned to the game menu, so the next game button is there to tap.
        AWLVocabularyTestFragment f = tapAndShow(R.id.buttonAWLMatchDefinitions);
        tap(R.id.buttonAWLTestStart);
        tap(find(OPTIONS, f.currentWord, true));
        a.onBackPressed();
        // Leaving during the pause after an answer must cancel that pause, so the menu stays
        // shown.
        idle(1100);
        assertTrue(shown() instanceof AcademicWordListOptionsFragment);
    }

    @Test
    public void resultsPopupShowsTheRoundListsMissedWordsAndKeepsOnlyBetterRecords() {
        AWLVocabularyTestFragment f = openGroup(R.id.buttonAWLGroupE, R.id.buttonAWLMatchDefinitions);
        // Group E has five words, so one wrong answer gives the 80 percent checked below.
        String missed = playVocab(f, 1).get(0);
        String time = popupText(R.id.textViewAWLTestPopupTimeFeedback).substring("Completed in ".length());
        assertTrue(time.matches("\\d+:\\d\\d:\\d"));
        assertEquals(percent(80), popupText(R.id.textViewAWLTestScore));
        assertEquals(ctx.getString(R.string.AWLPopupRecordScore), popupText(R.id.textViewTestFeedbackRecord));
        // The first result for a group is a record, so the points are 640 rather than 400.
        assertEquals(points(640), popupText(R.id.textViewAWLTestPopupScoreFeedback));
        assertEquals(ctx.getString(R.string.VocabularyTestFeedbackOneWord), popupText(R.id.textViewAWLTestPopupFeedback));
        SharedPreferences scores = ctx.getSharedPreferences("MatchDefinitionsScore", 0);
        SharedPreferences times = ctx.getSharedPreferences("MatchDefinitionsTime", 0);
        assertEquals(80, scores.getInt("1E", 0));
        assertEquals(time, times.getString("1E", null));

        // Adding the missed words saves them to My Words and changes the button's text.
        tap(popup().findViewById(R.id.buttonAWLFeedbackPopupAddWords));
        assertTrue(ctx.getSharedPreferences("MyWords", 0).contains(missed));
        assertEquals(ctx.getString(R.string.AWLPopupFeedbackOneWordAdded), popupText(R.id.buttonAWLFeedbackPopupAddWords));
        ListView list = popup().findViewById(R.id.listViewFeedbackWords);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(missed, list.getAdapter().getItem(0));
        // Clicking a listed word shows it in the score line and lists its entries, one per row of
        // the word.
        list.performItemClick(null, 0, 0);
        assertEquals(missed, popupText(R.id.textViewAWLTestScore));
        ListView entries = popup().findViewById(R.id.listViewAWLFeedbackWordDefinitions);
        assertTrue(entries.isShown());
        assertEquals(rows(missed).getAWLWordTypes().size(), entries.getAdapter().getCount());
        // Back restores the percentage and the list and hides the entries.
        tap(popup().findViewById(R.id.imageButtonAWLTestPopupBack));
        assertEquals(percent(80), popupText(R.id.textViewAWLTestScore));
        assertTrue(list.isShown() && !entries.isShown());

        // The same percentage in a faster time than the stored one replaces only the time.
        times.edit().putString("1E", "9:59:9").commit();
        tap(R.id.buttonAWLMatchDefinitions);
        playVocab((AWLVocabularyTestFragment) shown(), 2);
        time = popupText(R.id.textViewAWLTestPopupTimeFeedback).substring("Completed in ".length());
        assertEquals(ctx.getString(R.string.AWLPopupRecordTime), popupText(R.id.textViewTestFeedbackRecord));
        assertEquals(time, times.getString("1E", null));
        assertEquals(80, scores.getInt("1E", 0));

        // The same percentage in no faster a time is no record and earns the plain points.
        times.edit().putString("1E", "0:00:0").commit();
        tap(R.id.buttonAWLMatchDefinitions);
        playVocab((AWLVocabularyTestFragment) shown(), 3);
        assertEquals("", popupText(R.id.textViewTestFeedbackRecord));
        assertEquals(points(400), popupText(R.id.textViewAWLTestPopupScoreFeedback));

        // A lower percentage keeps nothing and earns the plain points.
        tap(R.id.buttonAWLMatchDefinitions);
        // Two wrong answers give 60 percent, below the stored 80, so the points fit 60 × 5 = 300.
        playVocab((AWLVocabularyTestFragment) shown(), 1, 2);
        assertEquals(ctx.getString(R.string.AWLPopupRecordNoRecord), popupText(R.id.textViewTestFeedbackRecord));
        assertEquals(points(300), popupText(R.id.textViewAWLTestPopupScoreFeedback));
        assertEquals("0:00:0", times.getString("1E", null));
        assertEquals(80, scores.getInt("1E", 0));
        // Both record games earn 640 each, and the two plain results earn 400 and 300.
        assertEquals(640 + 640 + 400 + 300, ctx.getSharedPreferences("Score", 0).getInt("totalScore", 0));
    }

    @Test
    public void everyGameAddsItsPointsAndTimeToTodaysProgress() {
        // A zone whose date now differs from UTC's, which SQLite's date('now') gives.
        TimeZone zone = TimeZone.getDefault();
        // Before noon UTC, a zone 12 hours behind is still on the previous day; otherwise a zone
        // 14 hours ahead is already on the next day.
        boolean utcMorning = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12;
        TimeZone.setDefault(TimeZone.getTimeZone(utcMorning ? "GMT-12:00" : "GMT+14:00"));
        try {
            playTwoGamesAndCheckTodaysProgress();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void playTwoGamesAndCheckTodaysProgress() {
        // Group B played with every answer right.
        playVocab(openGroup(R.id.buttonAWLGroupB, R.id.buttonAWLCompleteSentences));
        String time1 = popupText(R.id.textViewAWLTestPopupTimeFeedback).substring("Completed in ".length());
        AWLSpellingTestFragment f = (AWLSpellingTestFragment) tapAndShow(R.id.buttonAWLSpelling);
        tap(R.id.AWLSpellingStart);
        // One right letter and then End gives an incomplete spelling result.
        tap(tile(f.currentWord.substring(0, 1), true));
        tap(R.id.buttonAWLSpellingQuizEnd);
        String time2 = popupText(R.id.textViewAWLTestPopupTimeFeedback).substring("Completed in ".length());
        // The first game's 800 fits a record at 100 percent; the second game's points come from
        // the calculator.
        int points = 800 + new ScoreCalculator().determineScoreFromIncompleteGame(1, f.testLength, 100);

        DBProgressAccess progress = DBProgressAccess.getInstance(ctx);
        // Loads the progress rows into the access object, whose date, score and time lists are
        // then read.
        progress.getAllValues();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both games must land in a single row dated with the UTC day, not the local one.
        assertEquals(Collections.singletonList(utc.format(new Date())), progress.getDates());
        assertEquals(Collections.singletonList(points), progress.getScores());
        // The day's stored time must equal the two game times summed in tenths of a second.
        assertEquals(tenths(time1) + tenths(time2), tenths(progress.getTimes().get(0)));
    }

    // Answers every question, those numbered in wrong wrongly, and returns the missed words.
    private List<String> playVocab(AWLVocabularyTestFragment f, Integer... wrong) {
        tap(R.id.buttonAWLTestStart);
        List<String> missed = new ArrayList<>();
        for (int q = 1; shown() == f; q++) {
            boolean right = !Arrays.asList(wrong).contains(q);
            if (!right) {
                missed.add(f.currentWord);
            }
            tap(find(OPTIONS, f.currentWord, right));
            idle(1100);
        }
        return missed;
    }

    private <T> T openGroup(int groupButton, int gameButton) {
        // Each call builds a new activity, replacing field a.
        a = Robolectric.buildActivity(MainAWLActivity.class).setup().get();
        tap(R.id.buttonAWLSet1);
        tap(groupButton);
        return tapAndShow(gameButton);
    }

    private <T> T openMyWords(int gameButton, String... words) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("MyWords", 0).edit();
        for (String word : words) {
            // Each saved word is stored with itself as both the key and the value.
            editor.putString(word, word);
        }
        editor.commit();
        a = Robolectric.buildActivity(MainAWLActivity.class).setup().get();
        tap(R.id.buttonAWLMyWords);
        // My Words opens a popup, and its practice button leads to the games menu.
        tap(popup().findViewById(R.id.buttonAWLMyWordsPractice));
        return tapAndShow(gameButton);
    }

    @SuppressWarnings("unchecked")
    private <T> T tapAndShow(int button) {
        tap(button);
        return (T) shown();
    }

    private Object shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private void idle(long millis) {
        // Runs main-looper tasks due within the given time, moving the clock forward.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(View view) {
        view.performClick();
        // Runs the tasks the click posted, so the views are updated before the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(a.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A GridLayout's child buttons are listed in child order in place of the layout itself.
     */
    private List<String> texts(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            View view = a.findViewById(id);
            if (view instanceof GridLayout) {
                for (int i = 0; i < ((GridLayout) view).getChildCount(); i++) {
                    texts.add(((Button) ((GridLayout) view).getChildAt(i)).getText().toString());
                }
            } else {
                texts.add(((Button) view).getText().toString());
            }
        }
        return texts;
    }

    // The first button whose text is (or, with equal false, is not) the given text.
    private Button find(int[] ids, String text, boolean equal) {
        for (int id : ids) {
            Button button = a.findViewById(id);
            if (button.getText().toString().equals(text) == equal) {
                return button;
            }
        }
        // Fails the test with the searched text when no button qualifies.
        throw new AssertionError(text);
    }

    private Button tile(String letter, boolean equal) {
        GridLayout grid = a.findViewById(R.id.gridLayoutAWLSpellingLetters);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button button = (Button) grid.getChildAt(i);
            // Only tiles still shown can match, so a repeated letter is looked up among the
            // visible tiles.
            if (button.isShown() && button.getText().toString().equals(letter) == equal) {
                return button;
            }
        }
        throw new AssertionError(letter);
    }

    private View popup() {
        // Returns the newest popup window's content, so it reads the popup most recently opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String popupText(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    private String percent(int pct) {
        // Built the same way the game writes it: the string resource, a space, the number and a
        // percent sign.
        return ctx.getString(R.string.VocabularyTestPercentage) + " " + pct + "%";
    }

    private String points(int points) {
        return ctx.getString(R.string.VocabularyTestScore) + " " + points;
    }

    private String feedback(String type) {
        List<String> types = Arrays.asList("noun", "verb", "adjective", "adverb", "preposition", "other");
        int[] texts = {R.string.AWLWordTypeFeedbackNoun, R.string.AWLWordTypeFeedbackVerb, R.string.AWLWordTypeFeedbackAdj,
                R.string.AWLWordTypeFeedbackAdv, R.string.AWLWordTypeFeedbackPrep, R.string.AWLWordTypeFeedbackOther};
        return ctx.getString(texts[types.indexOf(type)]);
    }

    // The colour drawn near the view's left edge, beside its centred text.
    private static int drawnColour(View view) {
        // The view must already be laid out, because a bitmap needs a width and height above zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 10, view.getHeight() / 2);
    }

    private static int tenths(String time) {
        String[] parts = time.split(":");
        // "minutes:seconds:tenths" becomes a count of tenths; for example, "1:00:3" gives 600 + 0
        // + 3 = 603.
        return Integer.parseInt(parts[0]) * 600 + Integer.parseInt(parts[1]) * 10 + Integer.parseInt(parts[2]);
    }

    // Distinct words of set 1 and the group, as AWL.db holds them.
    private List<String> groupWords(String group) {
        DictionaryAWLAccess awl = DictionaryAWLAccess.getInstance(ctx);
        awl.openAWL();
        awl.getAWLSublistGroupWords(1, group, true);
        awl.closeAWL();
        // The words are read after the database is closed, from the list held by the access
        // object.
        return awl.getAWLWords();
    }

    // The word's rows in AWL.db, one list entry per row.
    private DictionaryAWLAccess rows(String word) {
        DictionaryAWLAccess awl = DictionaryAWLAccess.getInstance(ctx);
        awl.openAWL();
        // The access object itself is returned, and its definition, example, type and synonym
        // lists line up by row.
        awl.getAWLEntries(ctx, word, false);
        awl.closeAWL();
        return awl;
    }

    private static List<String> blanked(List<String> sentences, String word) {
        // Works on a copy of the sentences and blanks every occurrence of the word in the same way
        // the games do.
        return new ModifyStrings().replaceKeyWordBlankInList(new ArrayList<>(sentences), word);
    }
}
