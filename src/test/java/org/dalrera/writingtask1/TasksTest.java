/*
 * Robolectric tests for the task list fragment, the task details and the zoomed task image inside
 * MainActivity. Each test builds MainActivity, mostly straight onto the task list through the
 * openTasksFragment EXTRA, and acts by clicking views of whatever fragment the container shows.
 * shown() idles the main looper before every lookup, so fragment transactions have run first.
 * Completion flags are read from tasksPreferences and the count from tasks_score in MainScores,
 * through handles held as fields.
 */
package org.dalrera.writingtask1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Root of the bundled task pages; a task's pages share one name prefix followed by _task,
     * _image, _report or _notes.html.
     */
    private static final String PAGES = "file:///android_asset/task1/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; these handles name the same files the activity writes.
     */
    private final SharedPreferences scores = app.getSharedPreferences("MainScores", 0);
    private final SharedPreferences done = app.getSharedPreferences("tasksPreferences", 0);
    /**
     * Set by openTasks() or by the test itself before shown(), tap(), url() or text() is used,
     * since they all read through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // firstLoad false skips the welcome screen, so the activity opens on home or on the screen
        // its EXTRA names.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLoad", false).putString("Name", "Ann").putInt("Target", 7).commit();
    }

    private Fragment shown() {
        // Idling first lets pending fragment transactions finish, so the container holds the
        // current screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /**
     * Clicks a view of the shown fragment and returns the fragment shown after the click has been
     * processed.
     */
    private Fragment tap(int id) {
        shown().getView().findViewById(id).performClick();
        return shown();
    }

    private void openTasks() {
        // The EXTRA makes the activity open the task list directly.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXTRA", "openTasksFragment")).setup().get();
        assertTrue(shown() instanceof TasksFragment);
    }

    private String url(int webViewId) {
        // The last URL loaded into that web view, as recorded by its shadow.
        return shadowOf((WebView) shown().getView().findViewById(webViewId)).getLastLoadedUrl();
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void taskListTapOpensThatTasksDetails() {
        // Starts on home without an EXTRA and reaches the list through its tile.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tap(R.id.imageButtonTasks) instanceof TasksFragment);
        Fragment details = tap(R.id.buttonTask2);
        assertTrue(details instanceof TasksDetailsFragment);
        // The details fragment receives a "task" argument built from the number of the button
        // tapped.
        assertEquals("task2", details.getArguments().getString("task"));
        // Pops back to the list so that buttonTask13 belongs to the shown fragment.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("task13", tap(R.id.buttonTask13).getArguments().getString("task"));
    }

    @Test
    public void longPressTogglesTaskAndDetailsOpenEBook() {
        openTasks();
        View list = shown().getView();
        View task = list.findViewById(R.id.buttonTask5);
        // Four tasks are counted before the toggle; the long press must raise that to 5, shown as
        // 38 percent.
        scores.edit().putInt("tasks_score", 4).commit();
        // A true result means the long press was handled.
        assertTrue(task.performLongClick());
        assertTrue(done.getBoolean("task5Complete", false));
        assertEquals(5, scores.getInt("tasks_score", 0));
        assertEquals("38%", text(R.id.textViewTasksPercentage));
        assertEquals(R.drawable.custom_button_green_trans_no_border, shadowOf(task.getBackground()).getCreatedFromResId());
        // The long press toggles the task in place and does not open its details.
        assertTrue(shown() instanceof TasksFragment);
        // A second long press undoes the first: the flag is cleared, the score goes back to 4, the
        // label shows 30 percent and the background turns yellow.
        task.performLongClick();
        assertFalse(done.getBoolean("task5Complete", true));
        assertEquals(4, scores.getInt("tasks_score", 0));
        assertEquals("30%", text(R.id.textViewTasksPercentage));
        assertEquals(R.drawable.custom_popup_button_yellow, shadowOf(task.getBackground()).getCreatedFromResId());

        // The header toggles the guide text; the eBook button inside it starts MainActivity again
        // with the EXTRA that opens the eBook screen.
        list.findViewById(R.id.relativeLayoutTasksDetails).performClick();
        assertTrue(list.findViewById(R.id.textViewTasksGuide).isShown());
        list.findViewById(R.id.buttonEBook).performClick();
        Intent eBook = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), eBook.getComponent().getClassName());
        assertEquals("openEBookFragment", eBook.getStringExtra("EXTRA"));
        list.findViewById(R.id.relativeLayoutTasksDetails).performClick();
        assertFalse(list.findViewById(R.id.textViewTasksGuide).isShown());
    }

    @Test
    public void taskDetailsLoadPagesTogglePanelsSizeTextAndCompleteOnce() {
        openTasks();
        // Each row holds the button id name, the expected task argument, the header and the page
        // prefix; getIdentifier turns the name into the button's id.
        String[][] tasks = {{"buttonTask2", "task2", "Table: tourist numbers", "table_tourists"},
                {"buttonTask13", "task13", "Floor plan: museum", "floorplan_museum"}};
        for (String[] t : tasks) {
            tap(app.getResources().getIdentifier(t[0], "id", app.getPackageName()));
            assertEquals(t[2], text(R.id.textViewTaskDetailsHeader));
            assertEquals(PAGES + t[3] + "_task.html", url(R.id.webViewTask));
            assertEquals(PAGES + t[3] + "_image.html", url(R.id.webViewDiagram));

            // The answer button shows the model report and switches its own label to the close
            // text, and a second tap hides the frame and restores the label; notes behave the same
            // way.
            tap(R.id.buttonTaskAnswer);
            assertTrue(shown().getView().findViewById(R.id.webViewEssay).isShown());
            assertEquals(PAGES + t[3] + "_report.html", url(R.id.webViewEssay));
            assertEquals(app.getString(R.string.t1_tasks_report_close), text(R.id.buttonTaskAnswer));
            tap(R.id.buttonTaskAnswer);
            assertFalse(shown().getView().findViewById(R.id.frameLayoutEssay).isShown());
            assertEquals(app.getString(R.string.t1_tasks_report), text(R.id.buttonTaskAnswer));
            tap(R.id.buttonTaskNotes);
            assertTrue(shown().getView().findViewById(R.id.webViewNotes).isShown());
            assertEquals(PAGES + t[3] + "_notes.html", url(R.id.webViewNotes));
            assertEquals(app.getString(R.string.t1_tasks_notes_close), text(R.id.buttonTaskNotes));
            tap(R.id.buttonTaskNotes);
            assertFalse(shown().getView().findViewById(R.id.frameLayoutNotes).isShown());
            assertEquals(app.getString(R.string.t1_tasks_notes), text(R.id.buttonTaskNotes));

            // Each size button sets the default font size of the task, report and notes pages
            // together; medium, 16, is applied last.
            for (int[] size : new int[][]{{R.id.buttonSmallText, 14}, {R.id.buttonLargeText, 20}, {R.id.buttonMediumText, 16}}) {
                tap(size[0]);
                for (int page : new int[]{R.id.webViewTask, R.id.webViewEssay, R.id.webViewNotes}) {
                    assertEquals(size[1], ((WebView) shown().getView().findViewById(page)).getSettings().getDefaultFontSize());
                }
            }

            // Completing returns to the list; reopening the task and completing it again must
            // leave the score only one above where it started.
            int before = scores.getInt("tasks_score", 0);
            for (int round = 0; round < 2; round++) {
                assertTrue(tap(R.id.buttonTaskComplete) instanceof TasksFragment);
                // The flag key is the task argument followed by Complete.
                assertTrue(done.getBoolean(t[1] + "Complete", false));
                assertEquals(before + 1, scores.getInt("tasks_score", 0));
                if (round == 0) {
                    tap(app.getResources().getIdentifier(t[0], "id", app.getPackageName()));
                }
            }
        }
        // Both tasks are counted once, so tasks_score ends at 2, which the list is expected to
        // show as 15 percent.
        assertEquals("15%", text(R.id.textViewTasksPercentage));
    }

    @Test
    public void diagramZoomShowsTheTasksImageWithZoomOn() {
        openTasks();
        String[][] tasks = {{"buttonTask3", "line_profits"}, {"buttonTask11", "map_village"}};
        for (String[] t : tasks) {
            tap(app.getResources().getIdentifier(t[0], "id", app.getPackageName()));
            // The view button opens the image fragment, which loads the task's image page with
            // zoom controls and sets the activity title.
            Fragment zoom = tap(R.id.buttonTaskView);
            assertTrue(zoom instanceof TasksImageFragment);
            WebView image = zoom.getView().findViewById(R.id.webViewImage);
            assertEquals(PAGES + t[1] + "_image.html", shadowOf(image).getLastLoadedUrl());
            assertTrue(image.getSettings().supportZoom() && image.getSettings().getBuiltInZoomControls());
            assertEquals(app.getString(R.string.t1_zoom), main.getTitle().toString());
            // Two pops are needed, from the image back to the details and then back to the list,
            // so the next task button can be found.
            main.getSupportFragmentManager().popBackStackImmediate();
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
