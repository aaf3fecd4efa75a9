package org.dalrera.writingtask1.AWL;

public class ExampleSentenceAndWordTypePair {

    /**
     * This class contains an example sentence paired with the word type that is associated with it.
     *
     */

        private final String question;
        private final String answer;

        /**
         * Both values are final, so a pair never changes after construction.
         */
        public ExampleSentenceAndWordTypePair(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }
    }
