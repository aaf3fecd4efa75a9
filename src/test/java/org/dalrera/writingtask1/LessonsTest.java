/*
 * Exercises the lessons area and the lesson WebViews under Robolectric: menu navigation, marking
 * online lessons complete, a collocation lesson's permission and download handling, the JavaScript
 * bridge that saves recordings, the band descriptors screen and the glossary popup. setUp writes
 * settings with firstLoad false and a target of 6, and the band descriptors test relies on that
 * target. Scores and completion flags are read straight from SharedPreferences. shown() and
 * popup() drain the main looper before looking, so posted fragment changes and popups are in
 * place.
 */
package org.dalrera.writingtask1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.dalrera.writingtask1.AWL.MainAWLActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * The Robolectric application shared by every activity a test builds, so its preferences and
     * files are the ones the app code writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test, either directly or through openLessons.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        // Committed before any activity is built, so these values are in place from the first
        // screen.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLoad", false).putString("Name", "Ann").putInt("Target", 6).commit();
    }

    private Fragment shown() {
        // Idles first, so a fragment swapped in by the last click is already in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /**
     * Clicks a view inside the current fragment and returns the fragment shown once the click has
     * been processed.
     */
    private Fragment tap(int id) {
        shown().getView().findViewById(id).performClick();
        return shown();
    }

    private Fragment openLessons() {
        // Launches with the 'openLessonsFragment' extra. The eBook button uses the same extra key
        // with 'openEBookFragment'.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXTRA", "openLessonsFragment")).setup().get();
        return shown();
    }

    private PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getLatestPopupWindow();
    }

    private static int resId(Drawable d) {
        // A missing background gives 0, which is never a real resource id.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void lessonsMenuRowsOpenTheirScreens() {
        // Built without the extra, so the lessons screen is reached from the home button.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tap(R.id.imageButtonLessons) instanceof LessonsFragment);
        assertTrue(tap(R.id.relativeLayoutOnlineLessons) instanceof OnlineLessonsFragment);
        // Popped after each sub-screen so the next tap finds its row on the lessons screen again.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(tap(R.id.relativeLayoutExaminers) instanceof BandDescriptorsFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        // The glossary is a popup over the lessons screen, not a new fragment.
        tap(R.id.relativeLayoutGlossary);
        assertTrue(popup().isShowing());
        assertTrue(popup().getContentView().findViewById(R.id.listViewTerms).isShown());
        // Vocabulary leaves MainActivity altogether and starts MainAWLActivity.
        tap(R.id.relativeLayoutVocabulary);
        assertEquals(MainAWLActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineLessonOpensInWebViewWithSplash() {
        openLessons();
        tap(R.id.relativeLayoutOnlineLessons);
        WebViewFragment lesson = (WebViewFragment) tap(R.id.buttonLessonFloorPlans);
        // The fragment's 'mainLessons' argument tells it the lesson came from the main lessons
        // list.
        assertTrue(lesson.getArguments().getBoolean("mainLessons"));
        assertEquals("https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=282",
                shadowOf(lesson.webView).getLastLoadedUrl());
        assertTrue(lesson.webView.getSettings().getJavaScriptEnabled());
        // A progress report of 10, fed to the chrome client by hand, must leave the splash text
        // and the progress bar showing.
        shadowOf(lesson.webView).getWebChromeClient().onProgressChanged(lesson.webView, 10);
        assertTrue(lesson.getView().findViewById(R.id.textViewSplash2).isShown());
        assertTrue(lesson.progressBarLesson.isShown());
    }

    @Test
    public void onlineLessonLongPressTogglesCompletionAndDetailsOpenEBook() {
        openLessons();
        View list = tap(R.id.relativeLayoutOnlineLessons).getView();
        View lesson = list.findViewById(R.id.buttonLessonKeyGrammar);
        TextView perc = list.findViewById(R.id.textViewLessonsTotalPercText);
        SharedPreferences flags = app.getSharedPreferences("onlineLessonsPreferences", 0);
        SharedPreferences scores = app.getSharedPreferences("MainScores", 0);
        // Starts from a known score so the toggles give fixed numbers. One long press raises it
        // from 6 to 7 and the total to 46%. A second press lowers both back to 6 and 40%.
        scores.edit().putInt("lessons_score", 6).commit();

        // performLongClick returns true, so the long press is consumed and no lesson opens; the
        // shown-fragment check confirms this.
        assertTrue(lesson.performLongClick());
        assertTrue(flags.getBoolean("buttonLessonKeyGrammarComplete", false));
        assertEquals(7, scores.getInt("lessons_score", 0));
        assertEquals("46%", perc.getText().toString());
        // A completed lesson gets the green background, and undoing restores the plain one.
        assertEquals(R.drawable.custom_button_green_trans_no_border, resId(lesson.getBackground()));
        assertTrue(shown() instanceof OnlineLessonsFragment);

        lesson.performLongClick();
        assertFalse(flags.getBoolean("buttonLessonKeyGrammarComplete", true));
        assertEquals(6, scores.getInt("lessons_score", 0));
        assertEquals("40%", perc.getText().toString());
        assertEquals(R.drawable.custom_button_no_border, resId(lesson.getBackground()));

        // The details header toggles a note and the eBook button. The eBook button starts
        // MainActivity again with 'openEBookFragment'.
        list.findViewById(R.id.relativeLayoutOnlineLessonsDetails).performClick();
        assertTrue(list.findViewById(R.id.textViewCoursesNote).isShown());
        list.findViewById(R.id.buttonEBook).performClick();
        Intent eBook = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), eBook.getComponent().getClassName());
        assertEquals("openEBookFragment", eBook.getStringExtra("EXTRA"));
        list.findViewById(R.id.relativeLayoutOnlineLessonsDetails).performClick();
        assertFalse(list.findViewById(R.id.buttonEBook).isShown());
    }

    private WebViewFragment openCollocationLesson() {
        // The collocation lesson lives in the AWL activity, under the collocations menu and its
        // first everyday lesson. The looper is drained after each click so each fragment
        // transaction is done before the next view is looked up.
        Activity awl = Robolectric.buildActivity(MainAWLActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        awl.findViewById(R.id.buttonCollocations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awl.findViewById(R.id.buttonEveryday1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebViewFragment) ((MainAWLActivity) awl).getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /**
     * PermissionRequest that records the chrome client's decision instead of acting on it: grant
     * stores the resources and deny sets a flag. It always asks for audio capture from the given
     * origin.
     */
    private static class Request extends PermissionRequest {
        final Uri origin;
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override public Uri getOrigin() { return origin; }
        @Override public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Test
    public void collocationLessonAsksPermissionsGrantsOwnOriginAndConvertsBlobDownloads() {
        WebViewFragment lesson = openCollocationLesson();
        ShadowWebView web = shadowOf(lesson.webView);
        assertEquals("https://www.lessons.example/wp-admin/admin-ajax.php?action=h5p_embed&id=425", web.getLastLoadedUrl());
        // Opening the lesson must also ask for the RECORD_AUDIO runtime permission.
        assertTrue(Arrays.asList(shadowOf(lesson.getActivity()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));

        // Three origins: the lesson's own, another host, and the lesson's host over plain http.
        // Only the first is granted, so both scheme and host are compared.
        Request own = new Request("https://www.lessons.example");
        Request other = new Request("https://elsewhere.example");
        Request otherScheme = new Request("http://www.lessons.example");
        for (Request r : new Request[]{own, other, otherScheme}) {
            web.getWebChromeClient().onPermissionRequest(r);
        }
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, own.granted);
        assertTrue(other.denied && otherScheme.denied && other.granted == null && !own.denied);

        assertTrue(web.getJavascriptInterface("Android") instanceof JavaScriptInterface);
        String blob = "blob:https://www.lessons.example/1234";
        // Instead of downloading, a blob: URL makes the listener load the script from
        // getBase64StringFromBlobUrl, which names the bridge's getBase64FromBlobData and the blob
        // URL.
        web.getDownloadListener().onDownloadStart(blob, "", "", "audio/wav", 10);
        assertEquals(JavaScriptInterface.getBase64StringFromBlobUrl(blob), web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl().contains("Android.getBase64FromBlobData") && web.getLastLoadedUrl().contains(blob));
    }

    @Test
    public void bridgeSavesTheDataItIsGiven() throws Exception {
        WebViewFragment lesson = openCollocationLesson();
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(lesson.webView).getJavascriptInterface("Android");
        // A data URL whose payload is not valid Base64 must leave no recording_ file behind.
        bridge.getBase64FromBlobData("data:audio/wav;base64,@@not base64@@");
        assertEquals(0, app.getFilesDir().listFiles((dir, name) -> name.startsWith("recording_")).length);
        byte[] data = {'R', 'I', 'F', 'F', 1, 2, 3};
        // A valid payload is decoded and written unchanged to a single recording_*.wav file in the
        // app's files directory.
        bridge.getBase64FromBlobData("data:audio/wav;base64," + Base64.encodeToString(data, Base64.NO_WRAP));
        File[] saved = app.getFilesDir().listFiles((dir, name) -> name.startsWith("recording_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".wav"));
        assertArrayEquals(data, Files.readAllBytes(saved[0].toPath()));
        // The toast is posted to the main thread, so the looper is drained before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recording saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bandDescriptorsOpenTargetBandToggleRowsAndScoreFirstTapsOnly() {
        openLessons();
        View bd = tap(R.id.relativeLayoutExaminers).getView();
        // With the target band of 6 from setUp, band 6's buttons start open and band 9's start
        // closed. The band buttons toggle their rows.
        assertTrue(bd.findViewById(R.id.relativeLayoutBD6Buttons).isShown());
        assertFalse(bd.findViewById(R.id.relativeLayoutBD9Buttons).isShown());
        bd.findViewById(R.id.buttonBD9).performClick();
        assertTrue(bd.findViewById(R.id.relativeLayoutBD9Buttons).isShown());
        bd.findViewById(R.id.buttonBD9).performClick();
        assertFalse(bd.findViewById(R.id.relativeLayoutBD9Buttons).isShown());
        // Back from another screen, the target band opens again.
        main.loadSubmitFragment();
        shown();
        main.onBackPressed();
        bd = shown().getView();
        assertTrue(bd.findViewById(R.id.relativeLayoutBD6Buttons).isShown());

        SharedPreferences scores = app.getSharedPreferences("MainScores", 0);
        SharedPreferences done = app.getSharedPreferences("bdPreferences", 0);
        TextView perc = bd.findViewById(R.id.textViewBDTotalPercText);
        // Each row holds the view tapped, the bd_score expected after the tap, the popup
        // background and the name text. Every row is tapped twice. The first CC tap sets the score
        // to 5 and its repeat leaves it; the first GRA6 tap raises it to 6 and its repeat leaves
        // it. The popup opens on every tap.
        int[][] taps = {{R.id.relativeLayoutCC, 5, R.drawable.custom_popup_red, R.string.t1_bd_coherence_and_cohesion},
                {R.id.relativeLayoutCC, 5, R.drawable.custom_popup_red, R.string.t1_bd_coherence_and_cohesion},
                {R.id.relativeLayoutGRA6, 6, R.drawable.custom_popup_green, R.string.t1_bd_gra},
                {R.id.relativeLayoutGRA6, 6, R.drawable.custom_popup_green, R.string.t1_bd_gra}};
        for (int[] t : taps) {
            bd.findViewById(t[0]).performClick();
            assertEquals(t[1], scores.getInt("bd_score", 0));
            View pop = popup().getContentView();
            assertTrue(popup().isShowing());
            // CC shows a red popup and GRA6 a green one.
            assertEquals(t[2], resId(pop.findViewById(R.id.relativeLayoutTeachersPopup).getBackground()));
            assertEquals(app.getString(t[3]), ((TextView) pop.findViewById(R.id.textViewTeacherName)).getText().toString());
            // Dismissed so each tap opens its own popup.
            popup().dismiss();
        }
        // After two distinct rows, the total reads 15%.
        assertEquals("15%", perc.getText().toString());
        // Each first tap also stores a '<row>Complete' flag and gives the row a green border. The
        // untapped TR row keeps a different background.
        assertTrue(done.getBoolean("CCComplete", false) && done.getBoolean("GRA6Complete", false));
        assertEquals(R.drawable.custom_popup_green_boarder, resId(bd.findViewById(R.id.relativeLayoutGRA6).getBackground()));
        assertEquals(R.drawable.custom_popup_green_boarder, resId(bd.findViewById(R.id.relativeLayoutCC).getBackground()));
        assertNotEquals(R.drawable.custom_popup_green_boarder, resId(bd.findViewById(R.id.relativeLayoutTR).getBackground()));
    }

    @Test
    public void glossaryListsTermsShowsRowsAndOpensLinks() {
        openLessons();
        tap(R.id.relativeLayoutGlossary);
        View pop = popup().getContentView();
        ListView terms = pop.findViewById(R.id.listViewTerms);
        ListView rows = pop.findViewById(R.id.listViewTermsWordDefinitions);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < terms.getAdapter().getCount(); i++) {
            listed.add((String) terms.getAdapter().getItem(i));
        }
        // Thirteen terms in alphabetical order.
        assertEquals(Arrays.asList("band score", "cohesion", "collocation", "comparison", "data", "key features",
                "overview", "paraphrase", "passive voice", "process diagram", "tense", "trend", "word count"), listed);

        // Position 2 is collocation, which has no link, so the link button is not visible.
        terms.performItemClick(null, 2, 0);
        assertEquals("collocation", ((TextView) pop.findViewById(R.id.textViewTermsList)).getText().toString());
        assertFalse(pop.findViewById(R.id.buttonTermsPopupLink).getVisibility() == View.VISIBLE);
        // The back arrow in a definition returns to the term list, hides the rows list and shows
        // the popup's own back button.
        pop.findViewById(R.id.imageButtonTermsDefinitionBack).performClick();
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.imageButtonTermsBack).getVisibility());

        // Position 1 is cohesion, which lists two rows, each labelled with its type, and offers a
        // link.
        terms.performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Related to Coherence and Cohesion", rowType(rows, 0));
        assertEquals("Useful Essay Term", rowType(rows, 1));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.buttonTermsPopupLink).getVisibility());
        // The link opens the page in a WebViewFragment in the activity and dismisses the popup.
        pop.findViewById(R.id.buttonTermsPopupLink).performClick();
        WebViewFragment page = (WebViewFragment) shown();
        assertEquals("https://en.wikipedia.org/wiki/Cohesion_(linguistics)", shadowOf(page.webView).getLastLoadedUrl());
        assertFalse(popup().isShowing());
    }

    private static String rowType(ListView rows, int i) {
        // The adapter builds each row without a recycled view, and then the row's type label is
        // read.
        View row = rows.getAdapter().getView(i, null, rows);
        return ((TextView) row.findViewById(R.id.textViewTermsListTermType)).getText().toString();
    }
}
