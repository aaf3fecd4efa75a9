/*
 * Robolectric tests that drive MainActivity, and LauncherActivity in places, through the screens a
 * user reaches, checking the shown fragment, stored SharedPreferences, toasts and started intents.
 * Each test seeds preference files, builds the activity through start() or prompt(), then acts
 * through click(), tap(), drawer() and back(). Each of those idles the main looper so fragment
 * transactions posted by the action have finished before the asserts run. Started activities are
 * read back one at a time with next(), and handle() registers intent resolutions so outside apps
 * count as installed. setUp() clears the database singletons first, so database files come from
 * this test's application.
 */
package org.dalrera.writingtask1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.writingtask1.AWL.DBUserWordsAccess;
import org.dalrera.writingtask1.AWL.MainAWLActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screens as a user reaches them from LauncherActivity and MainActivity (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The test application; Robolectric gives each test a fresh one, so the preference files read
     * and written here start empty in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, because the database access singletons would
        // otherwise still hold a context from an earlier test.
        Singletons.reset();
    }

    @Test
    public void welcomeSavesNameAndTargetThenOpensProgress() {
        // Turning the first screen keeps one welcome screen and counts one launch.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertTrue(shown(a) instanceof WelcomeFragment);
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        // No Settings values are seeded, so this is the first-launch path; a single counted launch
        // across setup and recreate shows that recreating does not count again.
        assertEquals(1, prefs("Settings").getInt("counter", 0));
        click(a, R.id.buttonWelcomeNext);
        // Neither a name nor a target has been entered yet, so the button warns and writes neither
        // key.
        assertEquals(app.getString(R.string.Warning), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Settings").contains("Name") || prefs("Settings").contains("Target"));

        click(a, R.id.buttonWhatTarget);
        // The help button opens a popup, read back from the application shadow as the most recent
        // one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup reuses a layout whose title view is textViewTeacherName, here filled with the
        // target help text.
        assertEquals(app.getString(R.string.what_is_my_target), ((TextView) popup.getContentView().findViewById(R.id.textViewTeacherName)).getText().toString());

        ((EditText) a.findViewById(R.id.editTextName)).setText("Ann");
        ((RadioGroup) a.findViewById(R.id.radioTarget)).check(R.id.radio65);
        // With a name typed and the 65 radio checked, the same button stores both values and moves
        // on to the progress overview.
        click(a, R.id.buttonWelcomeNext);
        assertEquals("Ann", prefs("Settings").getString("Name", null));
        assertEquals(65, prefs("Settings").getInt("Target", 0));
        assertTrue(shown(a) instanceof AllScoresFragment);
    }

    @Test
    public void homeGreetsShowsBandAndTotalAndOpensTiles() {
        // Seeds a target of 85 and two section scores; the asserts below expect target 85 to pick
        // the green eight band image and these scores to give 40 percent on both the label and the
        // bar.
        prefs("Settings").edit().putString("Name", "Ann").putInt("Target", 85).apply();
        prefs("MainScores").edit().putInt("awl_score", 50).putInt("lessons_score", 15).apply();
        MainActivity a = start(null);
        assertTrue(shown(a) instanceof MainFragment);
        assertEquals("Hi Ann", text(a, R.id.textViewHi));
        assertEquals(R.drawable.eightback_green, shadowOf(((ImageView) a.findViewById(R.id.imageViewBand)).getDrawable()).getCreatedFromResId());
        assertEquals("40% complete", text(a, R.id.textViewMainTotalPercText));
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.progressBarMainTotal)).getProgress());

        // Parallel arrays: the tile at each index must open the fragment at the same index, and
        // back() returns home before the next tile is clicked.
        int[] tiles = {R.id.imageButtonLessons, R.id.imageButtonTasks, R.id.imageButtonSubmit, R.id.imageButtonSettings, R.id.buttonEBook};
        Class<?>[] screens = {LessonsFragment.class, TasksFragment.class, SubmitFragment.class, SettingsMainFragment.class, EBookFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            assertEquals(screens[i], shown(a).getClass());
            back(a);
        }

        // No app resolves either the launch intent or the store link yet, so the tile starts
        // nothing and shows the failure toast instead.
        click(a, R.id.relativeLayoutTask2);
        assertNull(next());
        assertEquals(app.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        // Once the store link resolves, the tile opens the store page of the other package.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.dalrera.essayevaluations")), "store");
        click(a, R.id.relativeLayoutTask2);
        assertEquals(Uri.parse("market://details?id=org.dalrera.essayevaluations"), next().getData());
        // With both intents registered, the launch intent for the other package is chosen over the
        // store link.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.dalrera.essayevaluations");
        handle(launch, "org.dalrera.essayevaluations");
        click(a, R.id.relativeLayoutTask2);
        assertEquals("org.dalrera.essayevaluations", next().getComponent().getPackageName());
    }

    @Test
    public void feedbackPromptOnHomeAndProgress() {
        // Makes both this app's store link and a mailto intent resolvable, so the prompt's store
        // and mail answers can start activities.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())), "store");
        handle(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "mail");
        // Runs every case twice: null stays on home and the EXTRA opens the progress overview, and
        // both screens must carry the same prompt.
        for (String screen : new String[]{null, "openAllScoresFragment"}) {
            // yes, yes: the store, then never again
            View v = prompt(screen, 14);
            // prompt(screen, 14) stores 14, so this launch counts 15 and the prompt shows; the
            // later calls with 29, 44 and 59 give launches 30, 45 and 60.
            assertTrue(v.findViewById(R.id.relativeLayoutFeedback).isShown());
            // A first yes swaps in the second question and adds a remind button; a second yes
            // opens this app's store page.
            tap(v, R.id.buttonFeedbackPositive);
            assertEquals(app.getString(R.string.Feedback2Text), ((TextView) v.findViewById(R.id.textViewFeedback)).getText().toString());
            assertTrue(v.findViewById(R.id.buttonFeedbackRemind).isShown());
            tap(v, R.id.buttonFeedbackPositive);
            assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next().getData());
            // Every closing answer hides the panel and clears showFeedback; the last argument says
            // whether neverShowFeedback must be set as well.
            assertClosed(v, true);

            // no, yes: mail, then never again
            v = prompt(screen, 29);
            // A first no swaps in the third question; a yes then starts a mail addressed to
            // R.string.Email.
            tap(v, R.id.buttonFeedbackNegative);
            assertEquals(app.getString(R.string.Feedback3Text), ((TextView) v.findViewById(R.id.textViewFeedback)).getText().toString());
            tap(v, R.id.buttonFeedbackPositive);
            Intent mail = next();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals(app.getString(R.string.Email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertClosed(v, true);

            // yes, no: never again; no, remind: only this launch
            v = prompt(screen, 44);
            tap(v, R.id.buttonFeedbackPositive);
            // Yes then no closes for good, while no then remind, just below, closes for this
            // launch only and leaves neverShowFeedback false.
            tap(v, R.id.buttonFeedbackNegative);
            assertClosed(v, true);
            v = prompt(screen, 59);
            tap(v, R.id.buttonFeedbackNegative);
            tap(v, R.id.buttonFeedbackRemind);
            assertClosed(v, false);
        }
        // Not on other launches, nor after "never"
        assertFalse(prompt(null, 15).findViewById(R.id.relativeLayoutFeedback).isShown());
        // Launch 15 again, but the never flag takes precedence over the count.
        prefs("Settings").edit().putInt("counter", 14).putBoolean("neverShowFeedback", true).commit();
        assertFalse(shown(start(null)).getView().findViewById(R.id.relativeLayoutFeedback).isShown());
        // A turned screen keeps the launch count, so the prompt stays
        prefs("Settings").edit().clear().putBoolean("firstLoad", false).putInt("counter", 14).commit();
        // With a counter of 14, setup counts launch 15 and recreate must not count again, or the
        // prompt would no longer match on the turned screen.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(turned.get()).getView().findViewById(R.id.relativeLayoutFeedback).isShown());
    }

    @Test
    public void progressOverviewShowsSectionsAndOpensThem() {
        // Gives set 1A a full score in each of the five exercise preference files; the overview is
        // expected to show 2 percent for this.
        for (String exercise : new String[]{"MatchDefinitionsScore", "CompleteSentencesScore", "SpellingScore", "SynonymsScore", "WordTypesScore"}) {
            prefs(exercise).edit().putInt("1A", 100).apply();
        }
        // The asserts expect coll_score 4 to give 44%, tasks_score 5 to give 38%, lessons_score 7
        // to give 46% and bd_score 10 to give 25%.
        prefs("MainScores").edit().putInt("coll_score", 4).putInt("tasks_score", 5).putInt("lessons_score", 7).putInt("bd_score", 10).apply();
        MainActivity a = start(null);
        drawer(a, R.id.overall_progress);
        assertTrue(shown(a) instanceof AllScoresFragment);
        assertEquals("2% " + app.getString(R.string.ProgressTotalPerc), text(a, R.id.textViewAWLTotalPercText));
        assertEquals("44%", text(a, R.id.textViewCollTotalPercText));
        assertEquals("38%", text(a, R.id.textViewWT1TasksTotalPercText));
        assertEquals("46%", text(a, R.id.textViewWT1OnlineLessonsTotalPercText));
        assertEquals("25%", text(a, R.id.textViewWT1BDTotalPercText));
        assertEquals(44, ((ProgressBar) a.findViewById(R.id.progressBarCollTotal)).getProgress());

        // Both the AWL and coll buttons open MainAWLActivity; only coll adds an EXTRA naming the
        // fragment to open there.
        click(a, R.id.buttonAWL);
        Intent awl = next();
        assertEquals(MainAWLActivity.class.getName(), awl.getComponent().getClassName());
        assertNull(awl.getStringExtra("EXTRA"));
        click(a, R.id.buttonColl);
        Intent coll = next();
        assertEquals(MainAWLActivity.class.getName(), coll.getComponent().getClassName());
        assertEquals("openCollFragment", coll.getStringExtra("EXTRA"));
        // The remaining three sections stay inside MainActivity and swap the shown fragment.
        int[] tiles = {R.id.buttonWT1Tasks, R.id.buttonWT1OnlineLessons, R.id.buttonWT1BD};
        Class<?>[] screens = {TasksFragment.class, OnlineLessonsFragment.class, BandDescriptorsFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(a, tiles[i]);
            assertEquals(screens[i], shown(a).getClass());
            back(a);
        }
    }

    @Test
    public void drawerOpensScreensReviewAndContact() throws Exception {
        prefs("Settings").edit().putString("Name", "Ann").apply();
        MainActivity a = start(null);
        // Each drawer item replaces the shown fragment; the loop walks every item in turn without
        // going back between them.
        int[] items = {R.id.overall_progress, R.id.home, R.id.submit, R.id.lessons, R.id.tasks, R.id.settings};
        Class<?>[] screens = {AllScoresFragment.class, MainFragment.class, SubmitFragment.class, LessonsFragment.class, TasksFragment.class, SettingsMainFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer(a, items[i]);
            assertEquals(screens[i], shown(a).getClass());
        }
        // Each screen resumes once after a back-stack change: one listener however often the drawer is used.
        assertEquals(1, Singletons.backStackListeners(a));
        drawer(a, R.id.AWL);
        assertEquals(MainAWLActivity.class.getName(), next().getComponent().getClassName());

        // No store app is registered in this test, so review fails with a toast, yet it still
        // turns the prompt off for good.
        drawer(a, R.id.reviewus);
        assertEquals(app.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        // Contact wraps a mailto intent in a chooser, putting the stored name after a dash in the
        // subject and inside the body text.
        drawer(a, R.id.contactus);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:" + app.getString(R.string.email)), mail.getData());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Ann"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" Ann "));
    }

    @Test
    public void extraOpensItsScreenOnce() {
        String[] extras = {"openHomeFragment", "openAllScoresFragment", "openSubmitFragment", "openLessonsFragment", "openTasksFragment", "openEBookFragment", "openSettingsFragment"};
        Class<?>[] screens = {MainFragment.class, AllScoresFragment.class, SubmitFragment.class, LessonsFragment.class, TasksFragment.class, EBookFragment.class, SettingsMainFragment.class};
        for (int i = 0; i < extras.length; i++) {
            // Builds a fresh activity per EXTRA; after opening its screen, the activity must have
            // removed the EXTRA from its own intent.
            MainActivity a = start(extras[i]);
            assertEquals(screens[i], shown(a).getClass());
            assertNull(a.getIntent().getStringExtra("EXTRA"));
        }
    }

    @Test
    public void settingsChangeNameTargetLoadAWLAndResetEverything() {
        MainActivity a = start(null);
        click(a, R.id.imageButtonSettings);
        // Settings opens from the home tile; the name button reveals the field whose value
        // buttonConfirm saves.
        click(a, R.id.buttonChangeName);
        ((EditText) a.findViewById(R.id.editTextSettingsName)).setText("Bo");
        click(a, R.id.buttonConfirm);
        assertEquals("Bo", prefs("Settings").getString("Name", null));
        assertEquals(app.getString(R.string.Confirmation), ShadowToast.getTextOfLatestToast());

        // Target values in the order of the radio buttons in radioSettingsTarget, so confirming
        // child i must store targets[i].
        int[] targets = {5, 55, 6, 65, 7, 75, 8, 85, 9};
        RadioGroup radios = a.findViewById(R.id.radioSettingsTarget);
        click(a, R.id.buttonChangeTarget);
        for (int i = 0; i < targets.length; i++) {
            radios.check(radios.getChildAt(i).getId());
            click(a, R.id.buttonConfirm2);
            assertEquals(targets[i], prefs("Settings").getInt("Target", 0));
            // Checks the next radio without confirming and then reopens the panel, after which the
            // saved target's radio must be checked again; the modulo wraps the last step back to
            // index 0.
            radios.check(radios.getChildAt((i + 1) % targets.length).getId());
            click(a, R.id.buttonChangeTarget);
            assertTrue(((RadioButton) radios.getChildAt(i)).isChecked());
        }

        // Turning the switch on makes the next LauncherActivity start MainAWLActivity.
        click(a, R.id.switchLoadAWL);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainAWLActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A marker key in each preference file, plus one word in the user words database, shows
        // what the reset removes.
        String[] files = {"Settings", "MainScores", "onlineLessonsPreferences", "tasksPreferences", "bdPreferences"};
        for (String f : files) {
            prefs(f).edit().putBoolean("kept", true).apply();
        }
        // The database is opened before the write and closed after it, and the same pattern is
        // repeated for every read below.
        DBUserWordsAccess words = DBUserWordsAccess.getInstance(a);
        words.openUserWordsDb();
        words.writeToDatabase("mine", "noun", "a word", "My word.", "");
        words.closeUserWordsDb();
        // Cancel runs first so the data is still there for confirm to wipe: after cancel
        // everything stays, and after confirm every marker and the word are gone.
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            click(a, R.id.buttonResetEverything);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean kept = which == DialogInterface.BUTTON_NEGATIVE;
            for (String f : files) {
                assertEquals(f, kept, prefs(f).contains("kept"));
            }
            words.openUserWordsDb();
            // findWordFromDatabase is expected to return 1 while the word exists and 0 once the
            // reset has run.
            assertEquals(kept ? 1 : 0, words.findWordFromDatabase("mine"));
            words.closeUserWordsDb();
        }
    }

    @Test
    public void submitMailsReportAndShowsFeedbackExamples() {
        prefs("Settings").edit().putString("Name", "Ann").apply();
        MainActivity a = start(null);
        click(a, R.id.imageButtonSubmit);
        click(a, R.id.buttonSubmitEmail);
        // The send button starts a chooser whose EXTRA_INTENT is the mail, with the stored name
        // appended to the subject text.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:" + app.getString(R.string.email)), mail.getData());
        assertEquals(app.getString(R.string.submit_email_subject) + " - Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(a, R.id.buttonFeedbackExamples);
        assertTrue(shown(a) instanceof FeedbackExamplesFragment);
        // Each row holds a toggle button, the panel it shows and hides, and the web view inside
        // that panel, which loads a bundled HTML page.
        int[][] panels = {{R.id.buttonFeedbackNoErrors, R.id.frameLayoutNoErrors, R.id.webViewFeedbackNoErrors},
                {R.id.buttonFeedbackErrors, R.id.frameLayoutErrors, R.id.webViewFeedbackErrors}};
        String[] pages = {"file:///android_asset/maryfeedback.html", "file:///android_asset/maryfeedbackerrors.html"};
        for (int i = 0; i < 2; i++) {
            // The first click opens the panel and loads its page; the second click closes it
            // again.
            click(a, panels[i][0]);
            assertTrue(a.findViewById(panels[i][1]).isShown());
            assertEquals(pages[i], shadowOf((WebView) a.findViewById(panels[i][2])).getLastLoadedUrl());
            click(a, panels[i][0]);
            assertFalse(a.findViewById(panels[i][1]).isShown());
        }
    }

    @Test
    public void eBooksDownloadCopyCodeAndOpenCourses() {
        MainActivity a = start(null);
        click(a, R.id.buttonEBook);
        click(a, R.id.buttonEBookWritingTask1);
        click(a, R.id.buttonEBookWritingTask2);
        // Each eBook button queues one DownloadManager request, and the shadow keeps them in click
        // order, so index i holds the PDF for task i + 1.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        for (int i = 0; i < 2; i++) {
            Uri pdf = shadowOf(shadowOf(dm).getRequest(i)).getUri();
            assertTrue(pdf.toString().endsWith("Writing-Task-" + (i + 1) + "-eBook.pdf"));
        }

        // Copy puts the discount code on the clipboard as its first item and confirms it with a
        // toast.
        click(a, R.id.buttonCopy);
        assertEquals("WTAC2020", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.discount_code_copy_toast), ShadowToast.getTextOfLatestToast());

        // Course buttons matched by index to the page each must open, as a VIEW intent whose URL
        // ends in that page name.
        int[] courses = {R.id.buttonCoursesWritingTask1, R.id.buttonCoursesWritingTask1Plus, R.id.buttonCoursesWritingTask2,
                R.id.buttonCoursesWritingTask2Plus, R.id.buttonCoursesTask12, R.id.buttonCoursesTask12Plus};
        String[] pages = {"course-writing-task-1-preparation.html", "course-writing-task-1-preparation-plus.html",
                "course-writing-task-2-preparation.html", "course-writing-task-2-preparation-plus.html",
                "ielts-complete-academic-writing-course.html", "ielts-complete-academic-writing-plus-course.html"};
        for (int i = 0; i < courses.length; i++) {
            click(a, courses[i]);
            Intent web = next();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertTrue(web.getDataString().endsWith("/" + pages[i]));
        }
    }

    private SharedPreferences prefs(String name) {
        // The same named files the app reads, opened through the application context.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** MainActivity on a later launch, with an optional EXTRA. */
    private MainActivity start(String extra) {
        // firstLoad false skips the welcome screen; commit writes the value synchronously before
        // the activity is built.
        prefs("Settings").edit().putBoolean("firstLoad", false).commit();
        Intent i = new Intent(app, MainActivity.class);
        if (extra != null) {
            i.putExtra("EXTRA", extra);
        }
        // setup() runs the activity through create, start and resume until it is visible; the idle
        // then runs fragment transactions the activity posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A launch whose counter reaches the stored one plus one, on home or on the screen an EXTRA names. */
    private View prompt(String extra, int counter) {
        // clear() drops the name, target and both feedback flags, so each case starts unanswered;
        // start() then adds firstLoad false on top.
        prefs("Settings").edit().clear().putInt("counter", counter).commit();
        return shown(start(extra)).getView();
    }

    private void assertClosed(View v, boolean never) {
        assertFalse(v.findViewById(R.id.relativeLayoutFeedback).isShown());
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        // Compares against the expected never value, so a remind answer must leave the flag false.
        assertEquals(never, prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    /**
     * Registers a made-up activity for the intent so the shadow package manager resolves it; the
     * package given here is what a resolved launch intent later carries as its component's
     * package.
     */
    private static void handle(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private Intent next() {
        // Removes and returns the oldest activity start recorded by the application, or null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity a) {
        // The fragment in the main container, which is the screen currently shown.
        return a.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // An id of 0 tells tap() to click the found view itself.
        tap(a.findViewById(id), 0);
    }

    /**
     * Clicks v itself, or its child with that id when id is not 0, then idles so fragment changes
     * posted by the click are done.
     */
    private static void tap(View v, int id) {
        (id == 0 ? v : v.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drawer(MainActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.navMain)).getMenu().performIdentifierAction(item, 0);
        // Selecting by id calls the navigation view's item listener as a tap would, without
        // opening the drawer first.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity a) {
        // Acts like the system back button, popping the back stack; the idle completes the pop.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
