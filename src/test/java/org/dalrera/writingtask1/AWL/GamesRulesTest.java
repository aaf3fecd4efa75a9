/*
 * Pins down ScoreCalculator's points and ModifyStrings' text and time helpers with fixed inputs
 * and expected outputs. Game times are "minutes:seconds:tenths" strings, and sums carry tenths
 * into seconds and seconds into minutes. The key-word helpers must match the word whatever its
 * capitalisation while keeping each occurrence's own case. The tests create and share no state
 * beyond one ModifyStrings instance.
 */
package org.dalrera.writingtask1.AWL;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The games' points and the ModifyStrings key-word and time helpers. */
@RunWith(RobolectricTestRunner.class)
public class GamesRulesTest {
    private final ModifyStrings m = new ModifyStrings();

    @Test
    public void pointsRewardRecordsAndHowFarAnEndedGameGot() {
        ScoreCalculator calculator = new ScoreCalculator();
        // The expected numbers fit 8 × 80 when a record is set and 5 × 80 when it is not; 120 fits
        // 3 of 10 questions × 80 × 5.
        assertEquals(640, calculator.determineScoreFromCompleteGame(true, 80));
        assertEquals(400, calculator.determineScoreFromCompleteGame(false, 80));
        assertEquals(120, calculator.determineScoreFromIncompleteGame(3, 10, 80));
    }

    @Test
    public void keyWordIsBlankedBoldedAndUnbracketedAlsoAtTheStartOfASentence() {
        // The list is copied into an ArrayList before it is passed in, and the second sentence,
        // which has no key word, must come back unchanged.
        List<String> clues = new ArrayList<>(Arrays.asList("Income rose. Most income is pay.", "No key word."));
        assertEquals(Arrays.asList("______ rose. Most ______ is pay.", "No key word."),
                m.replaceKeyWordBlankInList(clues, " income "));
        assertEquals("<b>Data</b> show the <b>data</b>.", m.makeKeyWordBold("Data show the data.", "data"));
        List<String> bracketed = new ArrayList<>(Arrays.asList("[Data] show the [data]."));
        assertEquals(Arrays.asList("Data show the data."), m.removeKeyWordBracketsFromList(bracketed, "data"));
    }

    @Test
    public void timesAddUpCarryingTenthsAndSecondsAndTheQuickestWins() {
        // 59.7 s plus 0.6 s is 60.3 s, so the tenths carry into seconds and the seconds carry into
        // one minute.
        assertEquals("1:00:3", m.total2Times("0:59:7", "0:00:6"));
        // 59.9 + 59.9 + 0.9 × 3 = 122.5 s, which is 2 minutes, 2 seconds and 5 tenths.
        assertEquals("2:02:5", m.findTotalTime("0:59:9", "0:59:9", "0:00:9", "0:00:9", "0:00:9"));
        assertEquals("4:01:0", m.findTotalTime("0:59:0", "0:59:0", "0:59:0", "0:59:0", "0:05:0"));
        // The last field is compared as a number, so 9 counts as quicker than 10 rather than being
        // compared as text.
        assertEquals("0:05:9", m.findQuickestTime("0:05:9", "0:05:10"));
        assertEquals("0:59:59", m.findQuickestTime("1:00:00", "0:59:59"));
        // 125 minutes become 2 hours and 5 minutes, and the seconds are kept as given.
        assertEquals("2:05:07", m.formatTimeinHoursMinutes("125:07"));
        assertEquals(125, m.timeInSeconds(m.secondsToTime(125)));
        // Seconds convert to "minutes:seconds" with no padding, so 125 s gives "2:5".
        assertEquals("2:5", m.secondsToTime(125));
    }
}
