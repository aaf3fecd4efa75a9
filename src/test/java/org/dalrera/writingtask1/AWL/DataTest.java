/*
 * Opens the shipped word-list and glossary databases under Robolectric and checks that their
 * contents are enough for the games. The word test walks sets 1 to 9 with groups A to E and set 10
 * with groups A to C. Each group must give at least four words and nine synonyms, and the test
 * then checks set 20's spelling and random queries. The glossary test requires the terms to come
 * back already in sorted order. Every query's result is read back through a getter on the same
 * access object, so each check must follow its own query.
 */
package org.dalrera.writingtask1.AWL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dalrera.writingtask1.DictionaryTermsAccess;
import org.dalrera.writingtask1.Singletons;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the shipped databases through the app's own access classes. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyGroupHasEnoughWordsAndSynonymsForTheGames() {
        DictionaryAWLAccess awl = DictionaryAWLAccess.getInstance(context);
        awl.openAWL();
        for (int set = 1; set <= 10; set++) {
            // Splitting on "" yields one string per letter, so "ABC" gives A, B and C; set 10 is
            // the only set checked with three groups.
            for (String group : (set == 10 ? "ABC" : "ABCDE").split("")) {
                checkGroup(awl, set, group);
            }
        }
        checkGroup(awl, 20, "A");
        awl.getAWLSublistSpellingGroupWords(20, "A", true);
        assertFalse(awl.getAWLWords().isEmpty());
        // A random draw of 20 replaces the word list, and the next line expects exactly that many
        // words back.
        awl.getAWLRandomWords(20);
        assertEquals(20, awl.getAWLWords().size());
        awl.closeAWL();
    }

    /**
     * Runs a group query and then a synonym query, reading each result from the access object
     * before the next query replaces it.
     */
    private static void checkGroup(DictionaryAWLAccess awl, int set, String group) {
        awl.getAWLSublistGroupWords(set, group, true);
        // Four words matches the four option buttons that the definition games fill from one
        // group.
        assertTrue(set + group + " words", awl.getAWLWords().size() >= 4);
        awl.getAWLWordsForSynonyms(set, group, null);
        // Nine synonyms matches the nine answer buttons of the synonyms game; the set and group in
        // the message name a failing group.
        assertTrue(set + group + " synonyms", awl.getAWLSynonyms().size() >= 9);
    }

    @Test
    public void glossaryTermsComeBackSorted() {
        DictionaryTermsAccess terms = DictionaryTermsAccess.getInstance(context);
        terms.openTerms();
        List<String> all = terms.getTermsAllTerms();
        // Sorts a copy in String's natural, case-sensitive order, so the check fails if the stored
        // order differs even by letter case.
        List<String> sorted = new ArrayList<>(all);
        Collections.sort(sorted);
        assertEquals(sorted, all);
        assertTrue(all.size() >= 12);
        terms.closeTerms();
    }
}
