package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VocabularyTest {

    private static final String TAG = "VocabTest";

    private Context context;

    private ArrayList<String> words;
    private List<String> synonyms;
    private ArrayList<String> testEntries;
    private List<String> wordTypes;
    private ArrayList<String> clues;

    // test - cue word
    private String wordOption1;
    private String wordOption2;
    private String wordOption3;
    private String wordOption4;

    // Update data from Test Activity
    private int set;
    private String group;
    private String game;

    // Number of words in the test
    private int testSize;

    // GET
    public Context getContext() {
        return context;
    }

    public String getWordOption1() {
        return wordOption1;
    }

    public String getWordOption2() {
        return wordOption2;
    }

    public String getWordOption3() {
        return wordOption3;
    }

    public String getWordOption4() {
        return wordOption4;
    }

    public int getSet() {
        return set;
    }

    public String getGroup() {
        return group;
    }

    public String getGame() {
        return game;
    }

    public int getTestSize() {
        return testSize;
    }

    public List<String> getWords() {
        return words;
    }

    public List<String> getClues() {
        return clues;
    }

    public List<String> getWordTypes() {
        return wordTypes;
    }

    // SET
    public void setContext(Context c) {
        context = c;
    }

    public void setWordOption1(String word) {
        wordOption1 = word;
    }

    public void setWordOption2(String word) {
        wordOption2 = word;
    }

    public void setWordOption3(String word) {
        wordOption3 = word;
    }

    public void setWordOption4(String word) {
        wordOption4 = word;
    }

    // Set the current set number
    public void setSet(int SetNumber){ set = SetNumber; }

    // Set the the current category in Test
    public void setGroup(String TestCategory){
        group = TestCategory;
    }

    // Set the current TestCategory in Test
    public void setGame(String TestCategory){
        game = TestCategory;
    }

    // Set the words
    public void setWords(List<String> ArrayListWords){
        words = new ArrayList<>(ArrayListWords);
    }

    // Set the word types
    public void setWordTypes(List<String> WordTypes){
        wordTypes = WordTypes;
    }

    // Set the clues
    public void setClues(ArrayList<String> Clues){
        clues = Clues;
    }

    // Set the test size
    public void setTestSize(int TestSize){
        testSize = TestSize;
    }

    // Determine words to be used in test
    // returns ArrayList<String> of test words to be stored in testWords
    public List<String> determineTestWords(Context context, int mSet, String mGroup) {
        Log.d(TAG, "determineTestWords" + mSet + mGroup);

        // determine group from sublist
        List<String> AwlWords;

        // Initialize AWL database
        DictionaryAWLAccess awlDb = DictionaryAWLAccess.getInstance(context);
        awlDb.openAWL();

        // Retrieve words from AWL database to test
        awlDb.getAWLSublistGroupWords(mSet, mGroup, true);

        AwlWords = awlDb.getAWLWords();
        awlDb.closeAWL();

        // Deduplicating sets testSize, and it runs before the shuffle so the blanked duplicates
        // land in random positions.
        AwlWords = replaceDuplicatesFromList(AwlWords, true);
        Collections.shuffle(AwlWords);

        // This cast needs getAWLWords to return an ArrayList; any other List type throws
        // ClassCastException.
        words = (ArrayList<String>) AwlWords;

        // return words to be added to TestActivity.wordList
        return words;
    }

    // Determine words to be used in spelling test
    // returns ArrayList<String> of test words to be stored in testWords
    public List<String> determineSpellingTestWords(Context context, int mSet, String mGroup) {
        Log.d(TAG, "determineTestWords" + mSet + mGroup);

        // determine group from sublist
        List<String> AwlWords;

        // Initialize AWL database
        DictionaryAWLAccess awlDb = DictionaryAWLAccess.getInstance(context);
        awlDb.openAWL();

        // Retrieve words from AWL database to test
        awlDb.getAWLSublistSpellingGroupWords(mSet, mGroup, true);

        AwlWords = awlDb.getAWLWords();
        awlDb.closeAWL();

        // Same order as in determineTestWords: duplicates are blanked and testSize set before
        // shuffling.
        AwlWords = replaceDuplicatesFromList(AwlWords, true);
        Collections.shuffle(AwlWords);

        words = (ArrayList<String>) AwlWords;

        // return words to be added to TestActivity.wordList
        return words;
    }

    // Determine words to be used in synonyms test
    // returns ArrayList<String> of test words to be stored in testWords
    public List<String> determineSynonymWords(Context context, int mSet, String mGroup, List<String> spellingWords) {
        Log.d(TAG, "determineSynonymWords" + mSet + mGroup);

        // determine group from sublist
        List<String> AwlWords;

        // Initialize AWL database
        DictionaryAWLAccess awlDb = DictionaryAWLAccess.getInstance(context);
        awlDb.openAWL();

        // Retrieve words and their synonyms from AWL database to test
        awlDb.getAWLWordsForSynonyms(mSet, mGroup, spellingWords);

        // The synonym list is not deduplicated, so testSize keeps whatever value an earlier call
        // left.
        AwlWords = awlDb.getAWLWords();
        setSynonyms(awlDb.getAWLSynonyms());
        awlDb.closeAWL();

        words = (ArrayList<String>) AwlWords;

        // return words to be added to TestActivity.wordList
        return words;
    }

    // Set the synonym words
    private void setSynonyms(List<String> mSynonyms){
        Log.d(TAG, "setSynonyms");

        synonyms = mSynonyms;
    }

    // Get the synonym words
    public List<String> getSynonyms(){
        Log.d(TAG, "getSynonyms");

        return synonyms;
    }


    // Determine the synonyms for a specific word to be added as answer in Synonyms game
    // returns List<String> with synonym, definition and word type from the AWL
    public List<String> determineSynonymsFromWord(Context context, String wordSynonyms) {
        Log.d(TAG, "determineSynonymsFromWord" + wordSynonyms);

        List<String> clues = new ArrayList<>();

        // Initialize AWL database
        DictionaryAWLAccess awlDb = DictionaryAWLAccess.getInstance(context);
        awlDb.openAWL();

        // Retrieve synonym entry from AWL database
        awlDb.getAWLIndividualSynonymsEntry(wordSynonyms);

        // The result always has three entries in this order: synonym, definition, word type.
        clues.add(awlDb.getAWLSynonym());
        clues.add(awlDb.getAWLDefinition());
        clues.add(awlDb.getAWLWordType());
        awlDb.closeAWL();

        return clues;
    }


    // Check whether the word is in AWL or in the userAdded words
    // returns boolean value, true if the word has no AWL definitions (user-added word)
    public boolean wordInUserWords(Context context, String word){
        // Initialize AWL database
        DictionaryAWLAccess awlDb = DictionaryAWLAccess.getInstance(context);
        awlDb.openAWL();
        List<String> awlDefinitions;

        awlDb.getAWLEntries(context, word, true);
        awlDefinitions = awlDb.getAWLDefinitions();
        // A word counts as user-added when the AWL returns either null or no definitions for it.
        if (awlDefinitions == null || awlDefinitions.isEmpty())
        {
            awlDb.closeAWL();
            return true;
        }
        else {
            awlDb.closeAWL();
            return false;
        }
    }

    // Determine word clues for a specific word/index of word
    // returns List<String> Clues matched to specific word currently being tested
    public List<String> determineWordClues(Context context, String word, String game) {
        Log.d(TAG, "determineWordClues" + word + game);

        // determine clues from database (AWL/userAdded)
        List<String> AwlClues = new ArrayList<>();

        // Initialize AWL database
        DictionaryAWLAccess awlDb = DictionaryAWLAccess.getInstance(context);
        awlDb.openAWL();

        awlDb.getAWLEntries(context, word, true);

        // Each branch picks its clue source by game name. Any other game value leaves AwlClues as
        // the empty list created above.
        if (!wordInUserWords(context, word)) {
            // Retrieve clues from AWL database to test
            if (game.equals("MatchDefinitions")) {
                AwlClues = awlDb.getAWLDefinitions();
            }
            else if (game.equals("CompleteSentences")) {
                AwlClues = awlDb.getAWLExamples();
            }
            else if (game.equals("Spelling")) {
                AwlClues = awlDb.getAWLDefinitions();
            }
            else if (game.equals("WordTypes")) {
                AwlClues = awlDb.getAWLExamples();
                // This updates wordTypes as a side effect, and it happens only for the WordTypes
                // game.
                setWordTypes(awlDb.getAWLWordTypes());
            }
        }
        else{
            // Initialize UserWords database
            DBUserWordsAccess userDb = DBUserWordsAccess.getInstance(context);
            userDb.openUserWordsDb();

            // Retrieve clues from UserWords database to test
            userDb.getUserWordsEntries(context, word, true);

            if (game.equals("MatchDefinitions")) {
                AwlClues = userDb.getUserWordsDefinitions();
            }
            else if (game.equals("CompleteSentences")) {
                AwlClues = userDb.getUserWordsExamples();
            }
            else if (game.equals("Spelling")) {
                AwlClues = userDb.getUserWordsDefinitions();
            }
            else if (game.equals("WordTypes")) {
                AwlClues = userDb.getUserWordsExamples();
                // Same side effect as the AWL branch, but the word types here come from the user
                // words database.
                setWordTypes(userDb.getUserWordsWordTypes());
            }
            userDb.closeUserWordsDb();
        }

        // Passing false blanks repeated clues and leaves testSize as the words set it.
        AwlClues = replaceDuplicatesFromList(AwlClues, false);
        awlDb.closeAWL();

        clues = (ArrayList<String>) AwlClues;

        // return clues for specific word being tested
        return clues;
    }

    // Replace possible duplicates from Word list/Clues list (e.g. academic -> Definition: having to do with education or scholars)
    // returns wordList
    private List<String> replaceDuplicatesFromList(List<String> inputList, boolean words) {
        Log.d(TAG, "replaceDuplicatesFromList" + words);

        // used for determining test length
        int testLength;
        int listLength;
        List<String> outputList = inputList;

        listLength = inputList.size();
        ArrayList<Integer> indicesSame = new ArrayList<>();

        // Every pair (e, f) with f after e is compared, and an equal pair marks the later index.
        // testLength is the number of unmarked indexes, the distinct entries: for [a, b, a],
        // (0,2) matches so index 2 is marked, giving testLength 2.
        for (int e = 0; e < listLength - 1; e++) {
            int f = e + 1;

            while (f < listLength) {
                if (inputList.get(f).equals(inputList.get(e))) {
                    indicesSame.add(f);
                }
                f = f + 1;
            }
        }
        testLength = listLength - new LinkedHashSet<>(indicesSame).size();

        // Only a word list sets testSize; building clues leaves it.
        if (words) testSize = testLength;

        // replace duplicates in List with empty strings
        for (int g = 0; g < indicesSame.size(); g++){
            outputList.set(indicesSame.get(g), "");
        }

        return outputList;
    }

    // Determine random words to be used as wrong options in test
    public ArrayList<String> determineRandomWords(int wordIndex, String correctAnswer) {
        Log.d(TAG, "determineRandomWords" + wordIndex + correctAnswer);

        // create a clone of the words list
        List<String> wordListClone = (ArrayList<String>) words.clone();

        // remove the correct answer, put it at the front, while retaining list size
        wordListClone.remove(wordIndex - 1);
        Collections.shuffle(wordListClone);

        wordListClone.add(0, correctAnswer);

        // determine random order of these words
        List<String> subWordList = wordListClone.subList(0, 4);
        ArrayList<String> newWordList = new ArrayList<>(subWordList);
        Collections.shuffle(newWordList);

        // return word AnswerOptions
        return newWordList;
    }

    // Determine random wordTypes to be used as wrong options in test
    public ArrayList<String> determineRandomWordTypes(List<String> ansWordType) {
        Log.d(TAG, "determineRandomWordTypes");

        // list of all possible word types
        List<String> wordTypesList = new ArrayList<>();
        wordTypesList.add("noun");
        wordTypesList.add("verb");
        wordTypesList.add("adjective");
        wordTypesList.add("preposition");
        wordTypesList.add("adverb");

        // remove duplicate answer word types, keeping their order
        Set<String> answerWordType = new LinkedHashSet<>(ansWordType);
        ansWordType.clear();
        ansWordType.addAll(answerWordType);

        // remove the correct answers, put them at the front
        wordTypesList.removeAll(ansWordType);
        Collections.shuffle(wordTypesList);

        wordTypesList.addAll(0, ansWordType);

        List<String> subWordType = wordTypesList.subList(0, 4);
        ArrayList<String> newWordList = new ArrayList<>(subWordType);

        // Randomize order of the options
        Collections.shuffle(newWordList);

        // return wordType AnswerOptions
        return newWordList;
    }


}
