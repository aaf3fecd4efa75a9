/*
 * Turns a game's percentage into points: a finished game earns percent times 5, or times 8 for a
 * new record, and an unfinished game earns a share of that. The score field is only a holder that
 * callers set and read.
 */
package org.dalrera.writingtask1.AWL;

public class ScoreCalculator {

    private static final String TAG = "ScoreCalculator";

    private int score;

    private final int GAME_COMPLETE_MULTIPLIER = 5;
    private final int NEW_RECORD_MULTIPLIER = 8;

    //constructor
    public ScoreCalculator(){
    }


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int determineScoreFromCompleteGame(Boolean isRecord, int percent){
        int wordScore;
        if (isRecord){
            wordScore = percent * NEW_RECORD_MULTIPLIER;
        } else {
            wordScore = percent * GAME_COMPLETE_MULTIPLIER;
        }

        return wordScore;
    }

    public int determineScoreFromIncompleteGame(int questionNumber, int totalQuestions, int percent){
        // Multiplies before dividing, so integer division loses little; e.g. question 3 of 10 at
        // 80 percent gives 5*80*3/10 = 120. A totalQuestions of 0 throws ArithmeticException.
        return GAME_COMPLETE_MULTIPLIER * percent * questionNumber / totalQuestions;
    }

}
