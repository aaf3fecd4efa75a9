/*
 * Robolectric tests that drive the Academic Word List section through MainAWLActivity the way a
 * user would: drawer and toolbar items, the home screen, the set and group screens, the game
 * menus, the word popups, collocations and vocabulary settings. Each test seeds shared preferences
 * or the user-words database, starts the activity, taps views and then checks the fragment in
 * containerView, the intents started, toasts, popups and the preferences left behind. The helpers
 * idle the main looper before each lookup so queued fragment transactions and posted work have
 * run. Started intents are read one at a time from a queue, so every tap that launches something
 * has to be followed by its own started() call.
 */
package org.dalrera.writingtask1.AWL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.dalrera.writingtask1.LauncherActivity;
import org.dalrera.writingtask1.MainActivity;
import org.dalrera.writingtask1.R;
import org.dalrera.writingtask1.Singletons;
import org.dalrera.writingtask1.WebViewFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The Academic Word List section, reached through MainAWLActivity as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AWLSectionTest {
    /**
     * The activity under test. It is set by start, and the first test replaces it with a recreated
     * instance.
     */
    private MainAWLActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one begins from Singletons' reset state and not from
        // what an earlier test left.
        Singletons.reset();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE. These are the application's own preference files, which the code
        // under test reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as fragment commits, posted toasts and
        // popups, so assertions see the settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainAWLActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible. A null intent
        // starts the section on its default screen.
        a = Robolectric.buildActivity(MainAWLActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private Fragment shown() {
        idle();
        // Idling first matters, because a click's replace() is only committed once the looper
        // runs.
        return a.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment tap(int id) {
        // Returning the newly shown fragment lets a test check both where a tap led and the
        // arguments it passed.
        view(id).performClick();
        return shown();
    }

    private Intent started() {
        // Each call removes the intent it returns, so consecutive calls see launches in the order
        // they happened.
        return shadowOf(a).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        idle();
        // Popups are tracked application-wide, so this finds the latest one whichever fragment
        // opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popupView(int id) {
        return popup().getContentView().findViewById(id);
    }

    private static String popupText(int id) {
        return ((TextView) popupView(id)).getText().toString();
    }

    /** Lets a store app answer the intent. */
    private void store(Intent intent) {
        // Without a resolvable activity the app treats the store as missing and shows FeedbackFail
        // instead, as the review tests expect.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        // Only this exact intent is made resolvable. A different market URI still resolves to
        // nothing.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, store);
    }

    private static ListView wordList() {
        return (ListView) popupView(R.id.listViewAWLSet);
    }

    // ---------------------------------------------------------------- 1. start and drawer

    @Test
    public void loadAWLStartsTheSectionAndItsDrawerLeadsToMainActivity() {
        // loadAWL true with firstLoad false is the case in which LauncherActivity sends the user
        // straight to this section.
        prefs("Settings").edit().putBoolean("loadAWL", true).putBoolean("firstLoad", false).commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent i = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainAWLActivity.class.getName(), i.getComponent().getClassName());
        start(i);
        assertTrue(shown() instanceof AcademicWordListFragment && shown().getView().isShown());

        // The same section is also reachable from MainActivity's drawer AWL item, checked below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navMain)).getMenu().performIdentifierAction(R.id.AWL, 0);
        assertEquals(MainAWLActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Menu drawer = ((NavigationView) a.findViewById(R.id.navMain)).getMenu();
        // The two arrays run in parallel: each drawer item must start MainActivity with the EXTRA
        // value at the same index.
        int[] items = {R.id.overall_progress, R.id.home, R.id.submit, R.id.lessons, R.id.tasks, R.id.settings};
        String[] extras = {"openAllScoresFragment", "openHomeFragment", "openSubmitFragment",
                "openLessonsFragment", "openTasksFragment", "openSettingsFragment"};
        for (int k = 0; k < items.length; k++) {
            drawer.performIdentifierAction(items[k], 0);
            Intent s = started();
            assertEquals(MainActivity.class.getName(), s.getComponent().getClassName());
            assertEquals(extras[k], s.getStringExtra("EXTRA"));
        }

        // Turned, the section still holds the collocations screen once.
        a = Robolectric.buildActivity(MainAWLActivity.class, new Intent().putExtra("EXTRA", "openCollFragment"))
                .setup().recreate().get();
        // Recreation must not add the collocations screen a second time, so exactly one back-stack
        // entry remains.
        assertTrue(shown() instanceof CollocationsFragment);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        ((NavigationView) a.findViewById(R.id.navMain)).getMenu().performIdentifierAction(R.id.AWL, 0);
        assertTrue(shown() instanceof AcademicWordListFragment);
        // Counts fragments attached to containerView after the AWL item is chosen, to prove the
        // home screen replaced the restored one and didn't stack on top of it.
        int inContainer = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            inContainer += f.getId() == R.id.containerView ? 1 : 0;
        }
        assertEquals(1, inContainer);
    }

    @Test
    public void reviewUsAndContactUsBehaveAsInMainActivity() {
        // The name stored here appears in both the subject and the body of the contact email.
        prefs("Settings").edit().putString("Name", "Kim").commit();
        Menu drawer = ((NavigationView) start(null).findViewById(R.id.navMain)).getMenu();
        // No store resolves yet, so the item shows FeedbackFail and also turns off future feedback
        // prompts through the two flags checked next.
        drawer.performIdentifierAction(R.id.reviewus, 0);
        assertEquals(a.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
        store(market);
        drawer.performIdentifierAction(R.id.reviewus, 0);
        assertEquals(market.getData(), started().getData());

        drawer.performIdentifierAction(R.id.contactus, 0);
        // The chooser carries the real mail intent in EXTRA_INTENT, which is where its action,
        // address and extras are read.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.email), mail.getDataString());
        assertEquals(a.getString(R.string.email_subject_help) + " - Kim", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" Kim "));
    }

    // ---------------------------------------------------------------- 2. about

    @Test
    public void aboutItemOpensAboutWithWebsiteAndCredits() throws Exception {
        Toolbar toolbar = start(null).findViewById(R.id.toolbar);
        assertEquals(1, toolbar.getMenu().size());
        assertTrue(toolbar.getMenu().findItem(R.id.additional_menu_about).isVisible());
        // Opening About twice checks that a repeat tap leaves a single back-stack listener
        // registered on the activity.
        toolbar.getMenu().performIdentifierAction(R.id.additional_menu_about, 0);
        toolbar.getMenu().performIdentifierAction(R.id.additional_menu_about, 0);
        assertTrue(shown() instanceof AboutFragment);
        assertEquals(1, Singletons.backStackListeners(a));

        tap(R.id.buttonAboutUsWebsite);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(a.getString(R.string.httpDalreRa), web.getDataString());

        // Each credit button opens a popup whose name field shows the string at the same index.
        int[] buttons = {R.id.buttonSam, R.id.buttonThanksDictionary, R.id.buttonThanksTom};
        int[] names = {R.string.SamMorgan, R.string.AboutUsThanksDictionary, R.string.AboutUsThanksTom};
        for (int k = 0; k < 3; k++) {
            tap(buttons[k]);
            assertTrue(popup().isShowing());
            assertEquals(a.getString(names[k]), popupText(R.id.textViewTeacherName));
        }
    }

    // ---------------------------------------------------------------- 3. AWL home

    private static final String[] GAMES = {"MatchDefinitions", "CompleteSentences", "Spelling", "Synonyms", "WordTypes"};

    /** Gives each of the five games of a set and group the same best score. */
    private static void scores(String setGroup, int score) {
        // setGroup is a set number followed by a group letter, such as "3A", the key format the
        // section reads.
        for (String game : GAMES) prefs(game + "Score").edit().putInt(setGroup, score).commit();
    }

    private void back() {
        // Goes back one screen and idles so the previous fragment is in place before the next tap.
        a.getSupportFragmentManager().popBackStack();
        idle();
    }

    @Test
    public void homeShowsLevelPointsPercentagesTimesAndLocksSetsByLevel() {
        // 25000 points gives Level 3 with 33000 as the next threshold. The five set-1 groups, each
        // at 100 in all five games, make set 1 complete.
        prefs("Score").edit().putInt("totalScore", 25000).commit();
        // split("") yields the single letters A to E, with no empty first element.
        for (String g : "ABCDE".split("")) scores("1" + g, 100);
        prefs("MatchDefinitionsTime").edit().putString("2A", "1:15:3").putString("2B", "0:50:4").commit();
        start(null);
        assertEquals("Level 3", text(R.id.textViewLevel));
        assertEquals("Reach 33000 points to unlock Level 4", text(R.id.textViewLevelUp));
        assertEquals("25000", text(R.id.textViewAWLTotalScore));
        // A full set 1 is expected to give 10% overall, one tenth of the section's total, and that
        // 10 is also stored as awl_score in MainScores.
        assertEquals("10% " + a.getString(R.string.ProgressTotalPerc), text(R.id.textViewAWLTotalPercText));
        assertEquals(10, prefs("MainScores").getInt("awl_score", -1));
        assertEquals("100%", text(R.id.textViewAWLSet1Completion));
        // Times add field by field with the middle field carrying at 60: 1:15:3 plus 0:50:4 is 65
        // in the middle field, which carries to 2:05, and 3+4 gives 7.
        assertEquals("2:05:7", text(R.id.textViewSet2Time));
        assertEquals(a.getString(R.string.AWLTotalTime), text(R.id.textViewSet3Time));
        // At Level 3 set 4 is locked and shows the level that unlocks it, while set 5 shows
        // nothing. Tapping set 4 leaves the home screen in place.
        assertEquals("Level 4", text(R.id.textViewAWLSet4Completion));
        assertEquals("", text(R.id.textViewAWLSet5Completion));
        assertTrue(tap(R.id.buttonAWLSet4) instanceof AcademicWordListFragment);
        assertEquals(3, tap(R.id.buttonAWLSet3).getArguments().getInt("set"));

        // With GameMode off the level display is hidden, and every set opens whatever the score,
        // even set 10 with no points.
        prefs("Settings").edit().putBoolean("GameMode", false).commit();
        prefs("Score").edit().clear().commit();
        start(null);
        assertFalse(view(R.id.textViewLevel).isShown());
        assertEquals(10, tap(R.id.buttonAWLSet10).getArguments().getInt("set"));
    }

    @Test
    public void homeButtonsOpenTheirScreensPopupsAndApps() throws Exception {
        start(null);
        // Randomised games reuse the options screen with set 11 and an empty group; essay lessons
        // use set 20, group A.
        Fragment f = tap(R.id.buttonAWLRandomisedGames);
        assertTrue(f instanceof AcademicWordListOptionsFragment);
        assertEquals(11, f.getArguments().getInt("set"));
        assertEquals("", f.getArguments().getString("group"));
        back();
        f = tap(R.id.buttonEssayLessons);
        assertTrue(f instanceof AcademicWordListOptionsFragment);
        assertEquals(20, f.getArguments().getInt("set"));
        assertEquals("A", f.getArguments().getString("group"));
        back();
        assertTrue(tap(R.id.buttonCollocations) instanceof CollocationsFragment);
        back();
        assertTrue(tap(R.id.buttonVocabularySettings) instanceof VocabularySettingsFragment);
        back();
        assertTrue(tap(R.id.buttonAddWords) instanceof AddWordsFragment);
        back();

        tap(R.id.buttonAWLAllWords);
        assertEquals(a.getString(R.string.AWLAllWordsTitle), popupText(R.id.textViewAWLSetList));
        // All Words lists the whole list of 240 words.
        assertEquals(240, wordList().getCount());
        popup().dismiss();
        tap(R.id.buttonAWLMyWords);
        assertTrue(popup().isShowing());
        assertEquals(a.getString(R.string.AWLMyWords), popupText(R.id.textViewAWLSetList));
        popup().dismiss();

        tap(R.id.buttonWritingTask1);
        Intent i = started();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertNull(i.getStringExtra("EXTRA"));
        tap(R.id.buttonEBook);
        assertEquals("openEBookFragment", started().getStringExtra("EXTRA"));
        // The logo opens the website through a VIEW intent.
        tap(R.id.imageDalreRa);
        assertEquals("https://www.vocab-lessons.example", started().getDataString());
        // Tried three times: with nothing installed it shows FeedbackFail, with only a store it
        // opens the store page, and once the app's launcher activity exists it starts that
        // directly.
        tap(R.id.buttonWritingTask2Go);
        assertEquals(a.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        store(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.dalrera.essayevaluations")));
        tap(R.id.buttonWritingTask2Go);
        assertEquals("market://details?id=org.dalrera.essayevaluations", started().getDataString());
        // Registering a MAIN/LAUNCHER filter makes the package manager report a launch intent for
        // the Task 2 app, which is why the third tap starts the app instead of the store.
        ComponentName task2 = new ComponentName("org.dalrera.essayevaluations", "org.dalrera.essayevaluations.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(task2);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(task2, launcher);
        tap(R.id.buttonWritingTask2Go);
        assertEquals(task2, started().getComponent());

        // Each tap toggles the text between the full instructions and the short prompt.
        tap(R.id.textViewAWLInstructions);
        assertEquals(a.getString(R.string.AWLInstructions), text(R.id.textViewAWLInstructions));
        tap(R.id.textViewAWLInstructions);
        assertEquals(a.getString(R.string.AWLClickForInstructions), text(R.id.textViewAWLInstructions));
    }

    // ---------------------------------------------------------------- 4. set screen

    @Test
    public void setScreenShowsGroupsAndUnlocksThemBySetAverage() {
        // 105000 points keeps sets 3 and 10 unlocked. Only groups 3A and 3B are complete.
        prefs("Score").edit().putInt("totalScore", 105000).commit();
        scores("3A", 100);
        scores("3B", 100);
        prefs("MatchDefinitionsTime").edit().putString("3A", "1:15:3").commit();
        prefs("CompleteSentencesTime").edit().putString("3A", "0:50:4").commit();
        start(null);
        tap(R.id.buttonAWLSet3);
        // Two complete groups out of five give the set 40%.
        assertEquals("Set 3 | 40%", text(R.id.textViewSetCompletion));
        assertEquals("100%", text(R.id.textViewAWLGroupACompletion));
        // A group's time is the sum of its games' best times: 1:15:3 plus 0:50:4 gives 2:05:7.
        assertEquals("2:05:7", text(R.id.textViewAWLGroupATime));
        assertEquals("0%", text(R.id.textViewAWLGroupDCompletion));
        // Group E reads 50% with only A and B scored. It opens AcademicWordListGroupFragment and
        // not the game menu the other groups open.
        assertEquals("50%", text(R.id.textViewAWLGroupECompletion));
        assertTrue(tap(R.id.buttonAWLGroupE) instanceof AcademicWordListGroupFragment);
        tap(R.id.buttonAWLAllWordsInSet);
        assertEquals("Set 3", popupText(R.id.textViewAWLSetList));
        // Set 3 lists 25 words, five per group.
        assertEquals(25, wordList().getCount());
        popup().dismiss();
        Fragment f = tap(R.id.buttonAWLGroupD);
        assertTrue(f instanceof AcademicWordListOptionsFragment);
        assertEquals(3, f.getArguments().getInt("set"));
        assertEquals("D", f.getArguments().getString("group"));
        back();
        back();

        // Set 10 has only groups A to C, so D and E are hidden. 10A at 78 gives 78 / 3 = 26% for
        // the set.
        scores("10A", 78);
        tap(R.id.buttonAWLSet10);
        assertEquals("Set 10 | 26%", text(R.id.textViewSetCompletion));
        assertEquals("0%", text(R.id.textViewAWLGroupCCompletion));
        assertFalse(view(R.id.buttonAWLGroupD).isShown() || view(R.id.buttonAWLGroupE).isShown());
        assertEquals("C", tap(R.id.buttonAWLGroupC).getArguments().getString("group"));
    }

    // ---------------------------------------------------------------- 5. game menu

    @Test
    public void gameMenuShowsBestResultsAndOpensTheFiveGames() {
        prefs("Settings").edit().putBoolean("GameMode", false).commit();
        // Only Match Definitions and Word Types have results for 4C. The others must show the
        // best-time placeholder and 0%.
        prefs("MatchDefinitionsTime").edit().putString("4C", "1:15:3").commit();
        prefs("MatchDefinitionsScore").edit().putInt("4C", 90).commit();
        prefs("WordTypesTime").edit().putString("4C", "0:50:4").commit();
        prefs("WordTypesScore").edit().putInt("4C", 40).commit();
        start(null);
        tap(R.id.buttonAWLSet4);
        tap(R.id.buttonAWLGroupC);
        assertEquals("Set 4 Group C", text(R.id.textViewAWLGameSelectTitle));
        assertEquals("1:15:3", text(R.id.textViewAWLMatchDefinitionsTime));
        assertEquals("90%", text(R.id.textViewAWLMatchDefinitionsCompletion));
        assertEquals("0:50:4", text(R.id.textViewAWLWordTypesTime));
        assertEquals("40%", text(R.id.textViewAWLWordTypesCompletion));
        assertEquals(a.getString(R.string.AWLBestTime), text(R.id.textViewAWLSpellingTime));
        assertEquals("0%", text(R.id.textViewAWLSynonymsCompletion));

        int[] buttons = {R.id.buttonAWLMatchDefinitions, R.id.buttonAWLCompleteSentences, R.id.buttonAWLSpelling,
                R.id.buttonAWLSynonyms, R.id.buttonAWLWordTypes};
        // The classes run parallel to the buttons. The first two games share
        // AWLVocabularyTestFragment and are told apart only by the "game" argument, hence the k <
        // 2 check.
        Class<?>[] games = {AWLVocabularyTestFragment.class, AWLVocabularyTestFragment.class,
                AWLSpellingTestFragment.class, AWLSynonymsTestFragment.class, AWLWordTypesTestFragment.class};
        for (int k = 0; k < 5; k++) {
            Fragment game = tap(buttons[k]);
            assertSame(games[k], game.getClass());
            assertEquals(4, game.getArguments().getInt("set"));
            assertEquals("C", game.getArguments().getString("group"));
            // Normal set games carry no randomWords key. That argument is kept for randomised
            // games.
            assertFalse(game.getArguments().containsKey("randomWords"));
            if (k < 2) assertEquals(GAMES[k], game.getArguments().getString("game"));
            back();
        }
        tap(R.id.buttonAWLGroupWords);
        assertEquals("Set 4 Group C", popupText(R.id.textViewAWLSetList));
        // A group holds five words.
        assertEquals(5, wordList().getCount());
    }

    @Test
    public void randomWordsAreDrawnOnceKeptAndDrawnAgainOnRandomise() {
        start(null);
        tap(R.id.buttonAWLRandomisedGames);
        // Copied so the later comparisons check the first draw against a fixed snapshot rather
        // than against whatever set the preferences return afterwards.
        Set<String> first = new HashSet<>(prefs("RandomWords").getStringSet("20RandomWords", null));
        assertEquals(20, first.size());
        assertTrue(view(R.id.buttonAWLWordRandomiser).isShown());
        back();
        tap(R.id.buttonAWLRandomisedGames);
        // Reopening must keep the earlier draw and not draw again, and the word list must show
        // exactly those 20 words.
        assertEquals(first, prefs("RandomWords").getStringSet("20RandomWords", null));
        tap(R.id.buttonAWLGroupWords);
        ListView list = wordList();
        Set<String> listed = new HashSet<>();
        for (int k = 0; k < list.getCount(); k++) listed.add((String) list.getItemAtPosition(k));
        assertEquals(first, listed);
        popup().dismiss();

        // The randomiser draws a new set of 20 and confirms with a toast. The next game then
        // receives the new words as its randomWords array.
        tap(R.id.buttonAWLWordRandomiser);
        assertEquals(a.getString(R.string.AWLWordsRandomisedResult), ShadowToast.getTextOfLatestToast());
        Set<String> second = prefs("RandomWords").getStringSet("20RandomWords", null);
        assertEquals(20, second.size());
        assertFalse(first.equals(second));
        Fragment game = tap(R.id.buttonAWLSynonyms);
        assertEquals(second, new HashSet<>(Arrays.asList(game.getArguments().getStringArray("randomWords"))));
    }

    @Test
    public void essayMenuHidesWordTypesAndTogglesItsInformation() {
        start(null);
        tap(R.id.buttonEssayLessons);
        assertEquals(a.getString(R.string.EssayTitle), text(R.id.textViewAWLGameSelectTitle));
        // The essay menu hides Word Types, and tapping its information text swaps the short text
        // for the long one.
        assertFalse(view(R.id.buttonAWLWordTypes).isShown());
        assertEquals(a.getString(R.string.EssayInformation), text(R.id.textViewAWLGameSelectInstructions));
        tap(R.id.textViewAWLGameSelectInstructions);
        assertEquals(a.getString(R.string.EssayInformationLong), text(R.id.textViewAWLGameSelectInstructions));
        tap(R.id.buttonAWLGroupWords);
        ListView list = wordList();
        assertEquals(7, list.getCount());
        // Essay words open their popup without the save button, unlike the AWL word lists.
        list.performItemClick(null, 0, 0);
        assertFalse(popupView(R.id.buttonAWLSetPopupAddWord).isShown());
    }

    // ---------------------------------------------------------------- 6. word popups

    private static void tapWord(String word) {
        ListView list = wordList();
        // Scans from the top until the item equals word, so the word must be in the current list.
        // Clicking at that position opens its entry view in the same popup.
        int k = 0;
        while (!word.equals(list.getItemAtPosition(k))) k++;
        list.performItemClick(null, k, k);
        idle();
    }

    @Test
    public void wordPopupShowsEntriesPlaysTheSoundSavesTheWordAndGoesBack() {
        start(null);
        tap(R.id.buttonAWLAllWords);
        tapWord("abstract");
        assertEquals("abstract", popupText(R.id.textViewAWLSetList));
        assertFalse(popupView(R.id.listViewAWLSet).isShown());
        // The entry view replaces the word list inside the same popup and shows one row per entry.
        // "abstract" has two, the second being the noun.
        ListView entries = (ListView) popupView(R.id.listViewAWLSetWordDefinitions);
        assertTrue(entries.isShown());
        assertEquals(2, entries.getCount());
        View row = entries.getAdapter().getView(1, null, entries);
        assertEquals("noun", ((TextView) row.findViewById(R.id.textViewAWLListWordType)).getText().toString());
        assertEquals("An abstract is a short summary of a paper.",
                ((TextView) row.findViewById(R.id.textViewAWLListDefinitions)).getText().toString());
        assertEquals("Read the abstract first.", ((TextView) row.findViewById(R.id.textViewAWLListExamples)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textViewAWLListSynonyms)).getText().toString().contains("summary, outline"));

        String sound = "android.resource://" + a.getPackageName() + "/" + R.raw.abstract1;
        // Registers a 1000 ms duration with no preparation delay for the word's raw sound, so the
        // shadow player can prepare and start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the lambda store the created shadow, because captured locals
        // must be effectively final.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        popupView(R.id.imageButtonAWLSetAudio).performClick();
        assertEquals(R.raw.abstract1, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        TextView save = (TextView) popupView(R.id.buttonAWLSetPopupAddWord);
        assertEquals(a.getString(R.string.AWLPopupButtonSaveWord), save.getText().toString());
        // Saving stores the word in the MyWords preferences, with the word as both key and value,
        // and relabels the button.
        save.performClick();
        assertEquals("abstract", prefs("MyWords").getString("abstract", null));
        assertEquals(a.getString(R.string.DictionaryThisWordAdded), save.getText().toString());

        // Back restores the word list and title and hides the entry list, the save button and the
        // audio button.
        popupView(R.id.imageButtonAWLSetDefinitionBack).performClick();
        assertEquals(a.getString(R.string.AWLAllWordsTitle), popupText(R.id.textViewAWLSetList));
        assertTrue(popupView(R.id.listViewAWLSet).isShown());
        assertFalse(entries.isShown() || save.isShown() || popupView(R.id.imageButtonAWLSetAudio).isShown());
        tapWord("abstract");
        // On reopening, a saved word shows the already-added label with the button disabled, so it
        // can't be added twice.
        assertEquals(a.getString(R.string.DictionaryThisWordAlreadyAdded), save.getText().toString());
        assertFalse(save.isEnabled());
    }

    @Test
    public void emptyEntriesOfAWordAreHidden() {
        DBUserWordsAccess db = DBUserWordsAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openUserWordsDb();
        // An empty examples string and null synonyms are the two empty forms whose rows must be
        // GONE. The database is opened only around the write.
        db.writeToDatabase("widget", "noun", "A small device.", "", null);
        db.closeUserWordsDb();
        start(null);
        tap(R.id.buttonAWLMyWords);
        tapWord("widget");
        ListView entries = (ListView) popupView(R.id.listViewAWLSetWordDefinitions);
        View row = entries.getAdapter().getView(0, null, entries);
        assertEquals(View.VISIBLE, row.findViewById(R.id.textViewAWLListDefinitions).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textViewAWLListExamples).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textViewAWLListSynonyms).getVisibility());
    }

    // ---------------------------------------------------------------- 7. collocations

    @Test
    public void collocationLessonsOpenAndLongPressMarksThemComplete() {
        start(null);
        tap(R.id.buttonCollocations);
        int[] lessons = {R.id.buttonEveryday1, R.id.buttonEveryday2, R.id.buttonEveryday3, R.id.buttonEveryday4,
                R.id.buttonAca1, R.id.buttonAca2, R.id.buttonAca3, R.id.buttonAca4, R.id.buttonAca5};
        // Lesson ids run parallel to the nine buttons. Each lesson opens a WebViewFragment with
        // collLessons set and an address ending in its id.
        int[] ids = {425, 427, 428, 429, 430, 431, 432, 433, 434};
        for (int k = 0; k < 9; k++) {
            Fragment web = tap(lessons[k]);
            assertTrue(web instanceof WebViewFragment);
            assertTrue(web.getArguments().getBoolean("collLessons"));
            assertTrue(web.getArguments().getString("address").endsWith("&id=" + ids[k]));
            back();
        }
        assertEquals("0%", text(R.id.textViewCollTotalPercText));
        // Long press toggles a lesson's complete flag. Four of nine gives 44% (4/9 rounded down);
        // pressing the fourth again clears it, leaving 3, stored as coll_score, and 33%.
        for (int k = 0; k < 4; k++) view(lessons[k]).performLongClick();
        assertEquals("44%", text(R.id.textViewCollTotalPercText));
        assertTrue(prefs("onlineLessonsPreferences").getBoolean("buttonEveryday4Complete", false));
        view(lessons[3]).performLongClick();
        assertFalse(prefs("onlineLessonsPreferences").getBoolean("buttonEveryday4Complete", true));
        assertEquals(3, prefs("MainScores").getInt("coll_score", 0));
        assertEquals("33%", text(R.id.textViewCollTotalPercText));

        // Tapping the details area toggles between the full information, with the mark-complete
        // hint shown, and the short learn-more text.
        tap(R.id.relativeLayoutCollDetails);
        assertEquals(a.getString(R.string.collocations_info), text(R.id.textViewCollDetails));
        assertTrue(view(R.id.textViewCollMarkComplete).isShown());
        tap(R.id.relativeLayoutCollDetails);
        assertEquals(a.getString(R.string.learn_more), text(R.id.textViewCollDetails));
        assertFalse(view(R.id.textViewCollMarkComplete).isShown());
    }

    // ---------------------------------------------------------------- 8. vocabulary settings

    private void confirm(int button) {
        tap(button);
        // android.R.id.button1 is the dialog's positive button, so this accepts the confirmation.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void vocabularySettingsSwitchCheatEmptyAndReset() {
        // Seeds both stores the vocabulary book uses, preferences and the user-words database,
        // plus a 1A score and time for every game so the resets have data to clear.
        prefs("MyWords").edit().putString("data", "data").commit();
        DBUserWordsAccess db = DBUserWordsAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openUserWordsDb();
        db.writeToDatabase("widget", "noun", "A small device.", "", null);
        db.closeUserWordsDb();
        for (String game : GAMES) {
            prefs(game + "Score").edit().putInt("1A", 50).commit();
            prefs(game + "Time").edit().putString("1A", "0:10:0").commit();
        }
        start(null);
        tap(R.id.buttonVocabularySettings);
        // One tap turns GameMode off, and another tap turns loadAWL on.
        tap(R.id.switchGameMode);
        tap(R.id.switchLoadAWLVocab);
        assertFalse(prefs("Settings").getBoolean("GameMode", true));
        assertTrue(prefs("Settings").getBoolean("loadAWL", false));
        tap(R.id.switchGameMode);
        assertTrue(prefs("Settings").getBoolean("GameMode", false));

        // Cheat mode has to be turned on before Change Score has any effect; two presses leave
        // totalScore at 4000.
        tap(R.id.buttonCheatMode);
        tap(R.id.buttonChangeScore);
        tap(R.id.buttonChangeScore);
        assertEquals(4000, prefs("Score").getInt("totalScore", 0));
        assertEquals(a.getString(R.string.SettingsChangeScoreResult), ShadowToast.getTextOfLatestToast());

        // Emptying the vocabulary book clears both the MyWords preferences and the user-words
        // table.
        confirm(R.id.buttonEmptyVocabularyBook);
        assertTrue(prefs("MyWords").getAll().isEmpty());
        db.openUserWordsDb();
        assertTrue(db.getUserWordsAllWords().isEmpty());
        db.closeUserWordsDb();

        // Reset AWL clears every game's score and time files but keeps totalScore. Only the
        // separate score reset removes that key.
        confirm(R.id.buttonResetAWL);
        for (String game : GAMES) {
            assertTrue(prefs(game + "Score").getAll().isEmpty() && prefs(game + "Time").getAll().isEmpty());
        }
        assertEquals(4000, prefs("Score").getInt("totalScore", 0));
        confirm(R.id.buttonResetAWLScores);
        assertFalse(prefs("Score").contains("totalScore"));
    }
}
