/*
 * Drives MainAWLActivity under Robolectric through the user's own words: the add/edit form, the
 * popup of user words, the My Words popup and the practice menu. Each test clicks real views, then
 * drains the main looper so that posted toasts, dialogs and fragment changes are done before it
 * asserts. Words saved from the form become rows in the UserWords database, and rows() reads them
 * back with its own SQL query. My Words picked from the word list are keys in the MyWords
 * preferences. seed() and myWords() fill both stores without going through the UI.
 */
package org.dalrera.writingtask1.AWL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dalrera.writingtask1.R;
import org.dalrera.writingtask1.Singletons;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own words: the add/edit form, the My Words and user-words popups, the practice menu. */
@RunWith(RobolectricTestRunner.class)
public class MyWordsTest {
    /**
     * Rebuilt in setUp, so every test starts on a newly created activity.
     */
    private MainAWLActivity activity;

    @Before
    public void setUp() throws Exception {
        // Called before the activity is built, so each test's activity starts from a reset
        // Singletons state.
        Singletons.reset();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first click.
        activity = Robolectric.buildActivity(MainAWLActivity.class).setup().get();
    }

    @Test
    public void addWordFromHomeSavesOneRowPerEntry() {
        click(R.id.buttonAddWords);
        assertTrue(shown() instanceof AddWordsFragment);
        // The synonyms passion, empty and fervour are stored as 'passion, fervour'. The empty
        // middle field is dropped, so no doubled comma is written.
        fill("zeal", "great energy", "She worked with zeal.", R.id.radioAdj, "passion", "", "fervour");
        // Opens the second meaning, whose views carry the B suffix.
        click(R.id.buttonAddEntry);
        type(R.id.editTextDefinitionB, "eagerness");
        type(R.id.editTextExampleB, "Zeal for reform.");
        // No synonyms are typed for the second meaning, so its row stores NULL, which rows()
        // prints as 'null'.
        click(R.id.radioOtherB);
        click(R.id.buttonSaveWord);
        assertEquals("'zeal' was saved to your words.", ShadowToast.getTextOfLatestToast());
        // Each entry becomes its own row in save order, both under sublist 30 and group A, with
        // the chosen radio button written out as the word type.
        assertEquals(Arrays.asList("30|A|adjective|great energy|She worked with zeal.|passion, fervour",
                "30|A|other|eagerness|Zeal for reform.|null"), rows("zeal"));
    }

    @Test
    public void missingFieldsAreRefusedOneAtATime() {
        click(R.id.buttonAddWords);
        String[] expected = {"Please enter the word.", "Please enter a definition.", "Please enter an example sentence.",
                "Please enter a definition for the second meaning.", "Please enter an example sentence for the second meaning."};
        int[] fields = {R.id.editTextWord, R.id.editTextDefinition, R.id.editTextExample, R.id.editTextDefinitionB, R.id.editTextExampleB};
        // The second meaning is opened first so its two fields are checked too, after the three
        // main fields, in the order of the expected messages.
        click(R.id.buttonAddEntry);
        // Each pass saves with fields 0 to i-1 filled, expects the message for field i and no row,
        // then fills field i. On pass 2, for example, word and definition are set, so the missing
        // example is reported.
        for (int i = 0; i < fields.length; i++) {
            click(R.id.buttonSaveWord);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            assertTrue(rows("zeal").isEmpty());
            type(fields[i], "zeal");
        }
        // With the second entry closed again, its fields are neither checked nor saved.
        type(R.id.editTextExampleB, "");
        click(R.id.buttonAddEntry);
        // No word-type radio button is clicked in this test, and the save still writes its row.
        click(R.id.buttonSaveWord);
        assertEquals(1, rows("zeal").size());
    }

    @Test
    public void savingAnExistingWordAsksBeforeReplacingItsRows() {
        seed("zeal", "noun", "old one", "Old.", null);
        seed("zeal", "verb", "old two", "Old two.", null);
        click(R.id.buttonAddWords);
        // The synonym fields get empty strings, so the new row's synonym column is NULL.
        fill("zeal", "new", "New.", R.id.radioVerb, "", "", "");
        click(R.id.buttonSaveWord);
        // Saving a word that already has rows stops at a confirmation dialog instead of writing.
        assertEquals("Word already saved", title(ShadowDialog.getLatestDialog()));
        // Cancelling leaves both seeded rows untouched.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows("zeal").size());
        click(R.id.buttonSaveWord);
        // Confirming removes every earlier row for the word, not just one, and writes the single
        // new entry.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("30|A|verb|new|New.|null"), rows("zeal"));
        assertEquals("'zeal' was saved to your words.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsToggleFindOnlineAndClearForm() {
        click(R.id.buttonAddWords);
        // The details header toggles the tips. The first click shows them and swaps the header
        // text for the long info string. The second click hides them and restores 'Learn more'.
        click(R.id.relativeLayoutAddWordsDetails);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewAddWordsTip3).getVisibility());
        assertEquals(activity.getString(R.string.add_your_own_words_info), text(R.id.textViewAddWordsDetails));
        click(R.id.relativeLayoutAddWordsDetails);
        assertEquals(View.GONE, activity.findViewById(R.id.textViewAddWordsTip).getVisibility());
        assertEquals("Learn more", text(R.id.textViewAddWordsDetails));

        // With the word field empty the lookup only shows a toast. getNextStartedActivity
        // returning null proves no browsing intent went out.
        click(R.id.buttonFindOnline);
        assertEquals("Type a word first.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        type(R.id.editTextWord, "zeal");
        // The typed word is appended to the dictionary page path and sent as an ACTION_VIEW
        // intent.
        click(R.id.buttonFindOnline);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.oxfordlearnersdictionaries.com/us/definition/english/zeal", browse.getDataString());

        type(R.id.editTextDefinition, "great energy");
        // Clearing asks for confirmation first. After the positive button, word and definition are
        // both empty, which is checked through their joined text.
        click(R.id.buttonRestartEntry);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("All fields cleared.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.editTextWord) + text(R.id.editTextDefinition));
    }

    @Test
    public void editFromUserWordsPopupFillsTheFormAndReplacesRows() {
        seed("zeal", "adjective", "great energy", "With zeal.", "passion, fervour");
        seed("zeal", "verb", "be eager", "They zeal.", "strive");
        seed("abate", "verb", "lessen", "The storm abated.", null);
        click(R.id.buttonAddWords);
        click(R.id.buttonEditWords);
        assertEquals("Your Words", popupText(R.id.textViewAWLSetList));
        // zeal was seeded first, yet abate is listed first, so the popup list is sorted and not in
        // insertion order.
        assertEquals(Arrays.asList("abate", "zeal"), items());
        // Position 1 is zeal. For a user word, the action button in the detail view reads Edit.
        clickItem(1);
        assertEquals("Edit", popupText(R.id.buttonAWLSetPopupAddWord));
        // Edit closes the popup and opens the form with the word passed as its 'word' argument.
        popupClick(R.id.buttonAWLSetPopupAddWord);
        assertFalse(popup().isShowing());
        assertEquals("zeal", shown().getArguments().getString("word"));
        // The first row fills the first entry and the second row fills the B entry. 'passion,
        // fervour' is split back into Syn1 and Syn2, leaving Syn3 empty, which shows as the empty
        // field between the two joins.
        assertEquals("zeal|great energy|With zeal.|passion|fervour||be eager|They zeal.|strive",
                String.join("|", text(R.id.editTextWord), text(R.id.editTextDefinition), text(R.id.editTextExample),
                        text(R.id.editTextSyn1), text(R.id.editTextSyn2), text(R.id.editTextSyn3),
                        text(R.id.editTextDefinitionB), text(R.id.editTextExampleB), text(R.id.editTextSyn1B)));
        // The stored types 'adjective' and 'verb' are mapped back to their radio buttons.
        assertEquals(R.id.radioAdj, ((RadioGroup) activity.findViewById(R.id.radioWordType)).getCheckedRadioButtonId());
        assertEquals(R.id.radioVerbB, ((RadioGroup) activity.findViewById(R.id.radioWordTypeB)).getCheckedRadioButtonId());

        type(R.id.editTextDefinition, "keen energy");
        // Editing an existing word still goes through the replace confirmation. After it, both
        // rows are rewritten: the first with the changed definition, the second unchanged.
        click(R.id.buttonSaveWord);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("30|A|adjective|keen energy|With zeal.|passion, fervour",
                "30|A|verb|be eager|They zeal.|strive"), rows("zeal"));
    }

    @Test
    public void userWordsPopupDeletesOnLongPressAndOpensMyWords() {
        seed("zeal", "noun", "great energy", "With zeal.", null);
        seed("abate", "verb", "lessen", "The storm abated.", null);
        click(R.id.buttonAddWords);
        click(R.id.buttonEditWords);
        // Position 0 is abate, the alphabetically first word. A long press asks before deleting.
        longPress(0);
        assertEquals("Remove word", title(ShadowDialog.getLatestDialog()));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The confirmed delete removes the database rows and the entry in the open list at once.
        assertEquals("'abate' was deleted from your words.", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("abate").isEmpty());
        assertEquals(Arrays.asList("zeal"), items());

        // Kept because popup() returns the latest popup, and after the next click that is the My
        // Words one.
        PopupWindow userWords = popup();
        assertEquals("View My Words", popupText(R.id.buttonAWLMyWordsPractice));
        // In this popup the practice button is labelled View My Words. It closes this popup and
        // opens the My Words popup.
        popupClick(R.id.buttonAWLMyWordsPractice);
        assertFalse(userWords.isShowing());
        assertTrue(popup().isShowing());
        assertEquals("My Words", popupText(R.id.textViewAWLSetList));
    }

    @Test
    public void myWordsPopupListsRemovesAndDeletesWords() {
        myWords("benefit", "analyse", "concept");
        seed("zeal", "noun", "great energy", "With zeal.", null);
        seed("abate", "verb", "lessen", "The storm abated.", null);
        click(R.id.buttonAWLMyWords);
        // My Words merges the preference keys and the user-database words into one sorted list:
        // three list words plus zeal and abate.
        assertEquals(Arrays.asList("abate", "analyse", "benefit", "concept", "zeal"), items());

        // Position 1 is analyse, a preference word, so the action button offers removal instead of
        // Edit.
        clickItem(1);
        assertEquals("analyse", popupText(R.id.textViewAWLSetList));
        assertEquals("Remove from My Words", popupText(R.id.buttonAWLSetPopupAddWord));
        // Removal deletes the preference key, and the list shown after going back no longer has
        // the word.
        popupClick(R.id.buttonAWLSetPopupAddWord);
        assertFalse(prefs().contains("analyse"));
        popupClick(R.id.imageButtonAWLSetDefinitionBack);
        assertEquals(Arrays.asList("abate", "benefit", "concept", "zeal"), items());

        // Position 3 is zeal. Confirming deletes its database rows, though the toast calls it
        // removal from My Words.
        longPress(3);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows("zeal").isEmpty());
        assertEquals("'zeal' was removed from My Words.", ShadowToast.getTextOfLatestToast());
        // With zeal gone the list is abate, benefit, concept. Position 1 is now benefit, a
        // preference word, so its key is removed.
        longPress(1);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("benefit"));
        assertEquals(Arrays.asList("abate", "concept"), items());

        // Two words remain, fewer than the five needed, so practice is refused and the popup stays
        // open.
        popupClick(R.id.buttonAWLMyWordsPractice);
        assertEquals("You need at least 5 words in My Words to practise.", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());

        // abate is a user word, so Edit opens the form prefilled from its row.
        clickItem(0);
        assertEquals("Edit", popupText(R.id.buttonAWLSetPopupAddWord));
        popupClick(R.id.buttonAWLSetPopupAddWord);
        assertFalse(popup().isShowing());
        assertEquals("abate", shown().getArguments().getString("word"));
        assertEquals("lessen", text(R.id.editTextDefinition));
    }

    @Test
    public void practiceMenuOpensTheFiveGamesWithMyWords() {
        // Five preference words and one user word. The preference words arrive sorted in 'myWords'
        // and the user word separately in 'userWords'.
        myWords("concept", "benefit", "analyse", "data", "area");
        seed("zeal", "noun", "great energy", "With zeal.", "passion");
        openPracticeMenu();
        String[] mine = {"analyse", "area", "benefit", "concept", "data"};
        // These arrays are parallel: button i must open games[i] with game name names[i].
        // Spelling, synonyms and word types pass no game name, so it reads back as null.
        int[] buttons = {R.id.buttonMyWordsMatchDefinitions, R.id.buttonMyWordsCompleteSentences, R.id.buttonMyWordsSpelling,
                R.id.buttonMyWordsSynonyms, R.id.buttonMyWordsWordTypes};
        Class<?>[] games = {AWLVocabularyTestFragment.class, AWLVocabularyTestFragment.class, AWLSpellingTestFragment.class,
                AWLSynonymsTestFragment.class, AWLWordTypesTestFragment.class};
        String[] names = {"MatchDefinitions", "CompleteSentences", null, null, null};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Bundle args = shown().getArguments();
            assertEquals(games[i], shown().getClass());
            // Every game is opened with set 12 and group 'myWords'.
            assertEquals(12, args.getInt("set"));
            assertEquals("myWords", args.getString("group"));
            assertEquals(names[i], args.getString("game"));
            assertArrayEquals(mine, args.getStringArray("myWords"));
            assertArrayEquals(new String[]{"zeal"}, args.getStringArray("userWords"));
            // Popping back must return to the practice menu, so the next button can be clicked in
            // the same loop.
            activity.getSupportFragmentManager().popBackStackImmediate();
            assertTrue(shown() instanceof AcademicWordListMyWordsFragment);
        }
    }

    @Test
    public void practiceMenuNeedsFiveWordsAndOpensItsWordList() {
        // Four preference words plus one user word make five in all.
        myWords("concept", "benefit", "analyse", "data");
        seed("zeal", "noun", "great energy", "With zeal.", "passion");
        openPracticeMenu();
        // The synonyms game refuses here with its own message, and the menu stays shown.
        click(R.id.buttonMyWordsSynonyms);
        assertEquals(activity.getString(R.string.AWLMyWordsNotEnoughSynonymEntries), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AcademicWordListMyWordsFragment);
        // Spelling opens with these five words, so the user word counts toward the minimum.
        click(R.id.buttonMyWordsSpelling);
        assertTrue(shown() instanceof AWLSpellingTestFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Removing one preference word drops the total to four, below the minimum for the other
        // four games.
        prefs().edit().remove("data").commit();
        for (int id : new int[]{R.id.buttonMyWordsMatchDefinitions, R.id.buttonMyWordsCompleteSentences,
                R.id.buttonMyWordsSpelling, R.id.buttonMyWordsWordTypes}) {
            // Reset so that each assertion reads the toast from this click and not one left by the
            // previous pass.
            ShadowToast.reset();
            click(id);
            assertEquals("You need at least 5 words in My Words to practise.", ShadowToast.getTextOfLatestToast());
            assertTrue(shown() instanceof AcademicWordListMyWordsFragment);
        }

        // The word-list button opens a popup with the same layout, listing preference and user
        // words together but with the practice button hidden.
        click(R.id.buttonMyWordsGroupWords);
        assertTrue(popup().isShowing());
        assertEquals(Arrays.asList("analyse", "benefit", "concept", "zeal"), items());
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.buttonAWLMyWordsPractice).getVisibility());
    }

    /**
     * Reaches the practice menu the way a user does, through the My Words popup's practice button,
     * and checks that the popup closes on the way.
     */
    private void openPracticeMenu() {
        click(R.id.buttonAWLMyWords);
        PopupWindow myWords = popup();
        popupClick(R.id.buttonAWLMyWordsPractice);
        assertFalse(myWords.isShowing());
        assertTrue(shown() instanceof AcademicWordListMyWordsFragment);
    }

    /**
     * Needs exactly three synonyms, or synonyms[i] throws ArrayIndexOutOfBoundsException. type is
     * a radio button id, clicked like any other view.
     */
    private void fill(String word, String definition, String example, int type, String... synonyms) {
        type(R.id.editTextWord, word);
        type(R.id.editTextDefinition, definition);
        type(R.id.editTextExample, example);
        click(type);
        int[] ids = {R.id.editTextSyn1, R.id.editTextSyn2, R.id.editTextSyn3};
        for (int i = 0; i < 3; i++) type(ids[i], synonyms[i]);
    }

    /**
     * Writes one row straight through DBUserWordsAccess, opening and closing the database around
     * the write. synonyms may be null.
     */
    private void seed(String word, String type, String definition, String example, String synonyms) {
        DBUserWordsAccess db = DBUserWordsAccess.getInstance(activity);
        db.openUserWordsDb();
        db.writeToDatabase(word, type, definition, example, synonyms);
        db.closeUserWordsDb();
    }

    private List<String> rows(String word) {
        List<String> rows = new ArrayList<>();
        // Before anything is saved the database file may not exist, and opening a missing file
        // read-only throws, so a missing file means no rows.
        if (!activity.getDatabasePath("UserWords.db").exists()) return rows;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("UserWords.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Each row is flattened into one pipe-joined string. ifnull turns a NULL synonym into
        // 'null' so it differs from an empty one, and ORDER BY rowid keeps insertion order.
        Cursor c = db.rawQuery("SELECT sublist || '|' || sublistgroup || '|' || wordtype || '|' || definition || '|' || "
                + "example || '|' || ifnull(synonym, 'null') FROM UserWords WHERE word = ? ORDER BY rowid", new String[]{word});
        while (c.moveToNext()) rows.add(c.getString(0));
        c.close();
        db.close();
        return rows;
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return activity.getSharedPreferences("MyWords", 0);
    }

    private void myWords(String... words) {
        // Each word is stored as both key and value. commit writes synchronously, so the activity
        // sees the words at once.
        for (String w : words) prefs().edit().putString(w, w).commit();
    }

    private PopupWindow popup() {
        // Always the most recently shown popup, so a test must keep a reference when one popup
        // replaces another.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void popupClick(int id) {
        popup().getContentView().findViewById(id).performClick();
        idle();
    }

    private String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    private ListView list() {
        return popup().getContentView().findViewById(R.id.listViewAWLSet);
    }

    private List<String> items() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) items.add((String) list().getAdapter().getItem(i));
        return items;
    }

    private void clickItem(int position) {
        // Runs the list's item listener with a null view, with the position also used as the row
        // id.
        list().performItemClick(null, position, position);
        idle();
    }

    private void longPress(int position) {
        // Calls the long-click listener directly, with no row view.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        idle();
    }

    private static String title(Dialog dialog) {
        // Reads the title from appcompat's alertTitle view, since the dialogs shown are androidx
        // AlertDialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private Fragment shown() {
        // The fragment currently in the activity's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * setText applies at once, so unlike click no looper idle follows.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted toasts, dialogs and fragment
        // transactions are finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
