/*
 * Reads the best times and scores that the exercises store in several SharedPreferences files, and
 * shows them in the given TextViews and ProgressBars. Every entry is keyed by a unit number joined
 * to a letter, such as 3 and "B" giving "3B". Times are strings that ModifyStrings combines,
 * either by picking the quicker one or by adding them up. Scores are ints that are averaged in
 * stages: per letter, then per number, then across numbers 1 to 10 through nested calls. The class
 * keeps no state apart from the log tag, and each call reads the preferences again.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.dalrera.writingtask1.R;

public class AWLShowTimesAndScores {

    private static final String TAG = "AWLShowTimesAndScores";

    /**
     * Shows the quicker of the stored match-definitions and complete-sentences times for
     * number+letter. If only one of them exists, that one is shown; if neither exists, the
     * AWLBestTime string resource is shown.
     */
    public void showBestTimes(Context context, int number, String letter, TextView TV) {

        Log.d(TAG, "showBestTimes");

        // The null default lets TextUtils.isEmpty treat a missing entry the same way as an empty
        // one.
        String bestTimeMatch = context.getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String bestTimeComplete = context.getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String bestTime;

        if (!TextUtils.isEmpty(bestTimeMatch) && !TextUtils.isEmpty(bestTimeComplete)) {
            bestTime = new ModifyStrings().findQuickestTime(bestTimeMatch, bestTimeComplete);

        } else {
            // Reached when at least one of the two times is missing or empty.
            if (TextUtils.isEmpty(bestTimeMatch)) {
                if (!TextUtils.isEmpty(bestTimeComplete)) {
                    bestTime = bestTimeComplete;
                } else {
                    bestTime = context.getString(R.string.AWLBestTime);
                }
            } else {
                bestTime = bestTimeMatch;
            }
        }

        TV.setText(bestTime);

    }

    /**
     * Adds up the five exercise times for number+letter. If the sum string equals exactly
     * "0:00:0", it is replaced by the AWLTotalTime resource, and that text is both shown and
     * returned.
     */
    public String showTotalTimes(Context context, int number, String letter, TextView TV) {

        Log.d(TAG, "showTotalTimes");

        String  stringMatch = context.getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringComplete = context.getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringSpelling = context.getSharedPreferences("SpellingTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringSynonyms = context.getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringWordTypes = context.getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE).getString(number + letter, null);

        // A missing or empty time counts as "00:00:00", so findTotalTime always receives five
        // non-null strings.
        String  time1 = TextUtils.isEmpty(stringMatch) ? "00:00:00" : stringMatch;
        String  time2 = TextUtils.isEmpty(stringComplete) ? "00:00:00" : stringComplete;
        String  time3 = TextUtils.isEmpty(stringSpelling) ? "00:00:00" : stringSpelling;
        String  time4 = TextUtils.isEmpty(stringSynonyms) ? "00:00:00" : stringSynonyms;
        String  time5 = TextUtils.isEmpty(stringWordTypes) ? "00:00:00" : stringWordTypes;

        String totalTime = new ModifyStrings().findTotalTime(time1, time2, time3, time4, time5);

        if (totalTime.equals("0:00:0")) {
            totalTime = context.getString(R.string.AWLTotalTime);
        }

        TV.setText(totalTime);

        return totalTime;
    }

    /**
     * Does the same as showTotalTimes but never swaps in the placeholder resource, so it always
     * returns the raw total string. showTotalSetTimes depends on this because it feeds the results
     * back into findTotalTime.
     */
    public String showTotalTimesWithoutString(Context context, int number, String letter, TextView TV) {

        Log.d(TAG, "showTotalTimes");

        String  stringMatch = context.getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringComplete = context.getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringSpelling = context.getSharedPreferences("SpellingTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringSynonyms = context.getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE).getString(number + letter, null);
        String  stringWordTypes = context.getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE).getString(number + letter, null);

        String  time1 = TextUtils.isEmpty(stringMatch) ? "00:00:00" : stringMatch;
        String  time2 = TextUtils.isEmpty(stringComplete) ? "00:00:00" : stringComplete;
        String  time3 = TextUtils.isEmpty(stringSpelling) ? "00:00:00" : stringSpelling;
        String  time4 = TextUtils.isEmpty(stringSynonyms) ? "00:00:00" : stringSynonyms;
        String  time5 = TextUtils.isEmpty(stringWordTypes) ? "00:00:00" : stringWordTypes;

        String totalTime = new ModifyStrings().findTotalTime(time1, time2, time3, time4, time5);

        TV.setText(totalTime);

        return totalTime;
    }

    /**
     * Totals letters A to E of one number. Each of the five calls writes its own total into TV,
     * and the setText at the end replaces whatever they wrote.
     */
    public String showTotalSetTimes(Context context, int number, TextView TV) {

        String time1 = showTotalTimesWithoutString(context, number, "A", TV);
        String time2 = showTotalTimesWithoutString(context, number, "B", TV);
        String time3 = showTotalTimesWithoutString(context, number, "C", TV);
        String time4 = showTotalTimesWithoutString(context, number, "D", TV);
        String time5 = showTotalTimesWithoutString(context, number, "E", TV);

        // An empty result from a letter total is treated as zero time before the final sum.
        String  time11 = TextUtils.isEmpty(time1) ? "00:00:00" : time1;
        String  time22 = TextUtils.isEmpty(time2) ? "00:00:00" : time2;
        String  time33 = TextUtils.isEmpty(time3) ? "00:00:00" : time3;
        String  time44 = TextUtils.isEmpty(time4) ? "00:00:00" : time4;
        String  time55 = TextUtils.isEmpty(time5) ? "00:00:00" : time5;

        String totalTime = new ModifyStrings().findTotalTime(time11, time22, time33, time44, time55);

        if (totalTime.equals("0:00:0")) {
            totalTime = context.getString(R.string.AWLTotalTime);
        }

        TV.setText(totalTime);

        return totalTime;

    }

    /**
     * Averages the scores for number+letter, formats the result as text such as "71%", and passes
     * the text and the number to the linear bar drawer.
     */
    public void showBestScores(Context context, int number, String letter, TextView TV, ProgressBar PB) {

        Log.d(TAG, "showBestScores");

        String scoreText;
        int score = getScoreFromPreferences(context, number, letter);

        scoreText = Integer.toString(score) + "%";
        new DrawProgressBars().drawProgressBars(context, scoreText, PB, score);

    }

    /**
     * The circular variant also hands TV to the drawer together with the text and the score.
     */
    public void showBestCircularScores(Context context, int number, String letter, TextView TV, ProgressBar PB) {

        Log.d(TAG, "showBestScores");

        String scoreText;
        int score = getScoreFromPreferences(context, number, letter);

        scoreText = Integer.toString(score) + "%";
        new DrawProgressBars().drawCircularProgressBars(context, TV, scoreText, PB, score);

    }

    /**
     * Averages the five stored exercise scores for key i+l. A score that was never saved counts as
     * 0. Integer division truncates the result, for example 80+90+70+60+55=355, and 355/5 gives
     * 71.
     */
    public int getScoreFromPreferences (Context c, int i, String l) {

        Log.d(TAG, "getScoreFromPreferences");

        int bestScoreMatch = c.getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE).getInt(i + l, 0);
        int bestScoreComplete = c.getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE).getInt(i + l, 0);
        int bestScoreSpelling = c.getSharedPreferences("SpellingScore", Context.MODE_PRIVATE).getInt(i + l, 0);
        int bestScoreSynonyms = c.getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE).getInt(i + l, 0);
        int bestScoreWordTypes = c.getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE).getInt(i + l, 0);

        int score;

        // Only number 20 averages four exercises and leaves word types out, for example
        // 80+90+70+60=300, and 300/4 gives 75.
        if (i != 20) {
            score = (bestScoreMatch + bestScoreComplete + bestScoreSpelling + bestScoreSynonyms + bestScoreWordTypes) / 5;
        } else {
            score = (bestScoreMatch + bestScoreComplete + bestScoreSpelling + bestScoreSynonyms) / 4;
        }

        return score;
    }

    /**
     * Averages the per-letter scores of one number. Number 10 uses letters A to C and every other
     * number uses A to E. A letter with no saved scores adds 0 and pulls the average down. For
     * number 10, letters scoring 70, 80 and 90 give 240/3, which is 80.
     */
    public int showAverageOfTotalPercentages(Context c, int number) {

        Log.d(TAG, "showAverageOfTotalPercentages");
        int score;

        if (number != 10) {
            score = (getScoreFromPreferences(c, number, "A") + getScoreFromPreferences(c, number, "B") + getScoreFromPreferences(c, number, "C") + getScoreFromPreferences(c, number, "D") + getScoreFromPreferences(c, number, "E")) / 5;
        } else {
            score = (getScoreFromPreferences(c, number, "A") + getScoreFromPreferences(c, number, "B")+ getScoreFromPreferences(c, number, "C")) / 3;
        }
        return score;
    }

    /**
     * Takes the mean of numbers 1 to 10, each of which was already truncated, so truncation builds
     * up. The number 20 branch in getScoreFromPreferences is never reached through this path.
     */
    public int showTotalPercentage(Context c) {

        Log.d(TAG, "showTotalPercentage");
        return (showAverageOfTotalPercentages(c, 1) + showAverageOfTotalPercentages(c, 2) + showAverageOfTotalPercentages(c, 3) + showAverageOfTotalPercentages(c, 4) + showAverageOfTotalPercentages(c, 5) + showAverageOfTotalPercentages(c, 6) + showAverageOfTotalPercentages(c, 7) + showAverageOfTotalPercentages(c, 8) + showAverageOfTotalPercentages(c, 9) + showAverageOfTotalPercentages(c, 10)) / 10;
    }
}
