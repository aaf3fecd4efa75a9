/*
 * Hosts the app's main screen: a toolbar with a drawer toggle, a NavigationView, and one fragment
 * container (R.id.containerView) whose content changes when the user picks a drawer item or when
 * the launching intent carries an "EXTRA" string. onCreate first picks the starting fragment from
 * savedInstanceState and the "Settings" preferences, counting each fresh start in the stored
 * counter. It then wires the drawer listener and toolbar, and last applies the intent's request.
 * Every replacing transaction is pushed on the back stack and preceded by registering the listener
 * from getListener, which calls onResume on whichever fragment is visible after a back-stack
 * change. Fragments reach back into the activity through onDataPass, preparePopup,
 * prepareTermsPopup and loadSubmitFragment.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.writingtask1.AWL.MainAWLActivity;

/**
 * Implements WebViewFragment.OnDataPass so a fragment can hand this activity a WebView and a
 * lesson string, kept in webView and lessonDetails.
 */
public class MainActivity extends AppCompatActivity implements WebViewFragment.OnDataPass {
    DrawerLayout mDrawerLayout;
    Context mContext;
    FragmentManager mFragmentManager;
    /**
     * Count of fresh starts, mirrored in the "counter" preference; on recreation it is restored
     * from the instance-state bundle under COUNTER instead.
     */
    public int counter;
    /**
     * The one back-stack listener this activity keeps registered; getListener replaces it and
     * unregisters the old one.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private static String COUNTER = "counter";

    private View mScreenMain;
    private View mScreenWait;
    WebView webView;
    String lessonDetails;
    /**
     * True only when onCreate received a saved bundle, meaning the framework restored the
     * fragments itself.
     */
    Boolean savedState;
    NavigationView mNavigationView;
    private static final String TAG = "MainAWLActivity";
    /**
     * Assigned only in the regular fresh-start branch; it stays null after a first load or a
     * recreation.
     */
    private MainFragment mMainFragment;
    private static final String MAIN_FRAGMENT_TAG = "MainFragment";
    private static final String SETTINGS_FRAGMENT_TAG = "SettingsMainFragment";
    private static final String ALL_SCORES_FRAGMENT_TAG = "AllScoresFragment";
    private static final String LESSONS_FRAGMENT_TAG = "LessonsFragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksFragment";
    private static final String EBOOK_FRAGMENT_TAG = "EBookFragment";
    private static final String SUBMIT_FRAGMENT_TAG = "SubmitFragment";
    private static final String FIRSTLOAD_FRAGMENT_TAG = "FirstLoadFragment";
    private static final String CHOOSE_FEEDBACK_FRAGMENT_TAG = "ChooseFeedbackFragment";
    private static final String DIALOG_TAG = "dialog";
    public static final int NUMBER_OF_LESSONS = 15;
    public static final int NUMBER_OF_TASKS = 13;

    /**
     * Captured only on a regular fresh start; it stays null on a first load or a recreation.
     */
    Intent activityIntent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        // firstLoad defaults to true when the key is absent, so a fresh install gets
        // WelcomeFragment instead of MainFragment. This class never writes firstLoad. On
        // recreation the restored fragment stays and the launch is not counted again.
        if (savedInstanceState == null && sharedPreferences.getBoolean("firstLoad", true)) {
            savedState = false;
            Log.d(TAG, "FirstLoad");
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = new WelcomeFragment();
            // Added with no back-stack entry, so this screen is the base of the stack and back
            // from it leaves the activity.
            fm.beginTransaction().add(R.id.containerView,fragment,FIRSTLOAD_FRAGMENT_TAG).commit();

            // Stored counter defaults to 0, so the very first start writes 1; the pre-increment
            // keeps field and preference equal, e.g. stored 4 becomes 5 in both.
            counter = sharedPreferences.getInt("counter", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // showFeedback is set back to true on each fresh start, even after removeFeedBack
            // cleared it; only neverShowFeedback stays set.
            editor.putBoolean("showFeedback", true);
            editor.putInt("counter",(++counter));
            editor.apply();

        } else if (savedInstanceState == null) {
                savedState = false;
                Log.d(TAG, "Loading MainFragment");

                FragmentManager fm = getSupportFragmentManager();
                mMainFragment = new MainFragment();
                fm.beginTransaction().add(R.id.containerView,mMainFragment,MAIN_FRAGMENT_TAG).commit();

                counter = sharedPreferences.getInt("counter", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("showFeedback", true);
                editor.putInt("counter",(++counter));
                editor.apply();

            activityIntent = getIntent();

        } else {
                // Recreation: the restored fragment stays in the container, nothing is added, and
                // the counter comes from the bundle, not preferences, without being incremented.
                savedState = true;
                counter = savedInstanceState.getInt(COUNTER, 0);
        }



        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navMain);
        mFragmentManager = getSupportFragmentManager();


        // Each id is tested in its own if, and the ids differ, so one tap runs at most one branch.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.d(TAG,"menu item selected");
                // Drawers close before any transaction so the new screen is not hidden behind the
                // open drawer.
                mDrawerLayout.closeDrawers();

                if (item.getItemId() == R.id.overall_progress) {
                    // Every navigation registers the listener again; getListener drops the one
                    // before, so the fragment shown after a back-stack change resumes once.
                    getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                    // The four animations are enter, exit, popEnter and popExit: a new screen
                    // slides in from the right, and back plays the reverse. addToBackStack means
                    // repeated taps stack up, e.g. choosing this item three times needs three back
                    // presses to return.
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView,new AllScoresFragment(),ALL_SCORES_FRAGMENT_TAG)
                            .addToBackStack(null).commit();
                }

                // Home pushes a new MainFragment on top of the stack instead of popping back to
                // the base one.
                if (item.getItemId() == R.id.home) {
                    getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView,new MainFragment(),MAIN_FRAGMENT_TAG)
                            .addToBackStack(null).commit();
                }

                if (item.getItemId() == R.id.submit) {
                    getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView,new SubmitFragment(),SUBMIT_FRAGMENT_TAG)
                            .addToBackStack(null).commit();
                }

                if (item.getItemId() == R.id.lessons) {
                    getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView,new LessonsFragment(),LESSONS_FRAGMENT_TAG)
                            .addToBackStack(null).commit();
                }

                if (item.getItemId() == R.id.tasks) {
                    getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView,new TasksFragment(),TASKS_FRAGMENT_TAG)
                            .addToBackStack(null).commit();
                }

                // Opens a separate activity; the container is untouched, so no back-stack listener
                // is registered.
                if (item.getItemId() == R.id.AWL) {
                    Intent iAWL = new Intent(MainActivity.this, MainAWLActivity.class);
                    startActivity(iAWL);
                }

                if (item.getItemId() == R.id.settings) {
                    getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                    mFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right,
                                    R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.containerView,new SettingsMainFragment(),SETTINGS_FRAGMENT_TAG)
                            .addToBackStack(null).commit();
                }

                if (item.getItemId() == R.id.reviewus) {

                    // Store link built from this app's own package name.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                        startActivity(goToMarket);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail),
                                Toast.LENGTH_SHORT).show();
                    }

                    // Both feedback flags are written whether or not the store opened.
                    removeFeedBack();
                    neverShowFeedBack();
                }

                if (item.getItemId() == R.id.contactus) {
                    SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    // Name defaults to an empty string, so with no saved name the subject ends in
                    // " - " and the body has two spaces where the name goes.
                    String name = sharedPreferences.getString("Name","");
                    String bodyText = getString(R.string.email_body_1_help) + " " + name + " "
                            + getString(R.string.email_body_2_support);
                    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                    // email addresses.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:" + getString(R.string.email)));
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + name);
                    email.putExtra(Intent.EXTRA_TEXT, bodyText);
                    startActivity(Intent.createChooser(email, "Send email..."));
                }

                // Returning false means the NavigationView does not mark the tapped item as
                // selected.
                return false;
            }
        });

        Log.d(TAG,"setup toolbar");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before the toggle is built, so the toggle can place
        // its drawer icon on it.
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.additional_menu);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.app_name,R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        // syncState after the toggle is registered makes the icon match the drawer's current open
        // or closed state.
        toggle.syncState();

        // Open the fragment requested by the launching intent, then consume the extra
        if (getIntent().getExtras() != null) {
            // Runs after all three start branches, so on a first load a requested screen replaces
            // WelcomeFragment, which one back press brings back.
            if (getIntent().getStringExtra("EXTRA") != null) {
                String openFragment = getIntent().getStringExtra("EXTRA");

                // A value matching no case changes nothing and leaves the extra on the intent.
                switch (openFragment) {
                    case "openHomeFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new MainFragment(),MAIN_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        // The extra is removed so later reads of this intent no longer ask for the
                        // screen.
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openAllScoresFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new AllScoresFragment(),ALL_SCORES_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openSubmitFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new SubmitFragment(),SUBMIT_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openLessonsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new LessonsFragment(),LESSONS_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openTasksFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new TasksFragment(),TASKS_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openEBookFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new EBookFragment(),EBOOK_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                    case "openSettingsFragment":
                        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                .replace(R.id.containerView,new SettingsMainFragment(),SETTINGS_FRAGMENT_TAG)
                                .addToBackStack(null).commit();
                        getIntent().removeExtra("EXTRA");
                        break;
                }
            }
        }
    }

    /**
     * Clears showFeedback; onCreate sets it true again on the next fresh start.
     */
    private void removeFeedBack() {
        Log.d(TAG,"removeFeedBack");
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    /**
     * Sets a flag that nothing in this activity resets.
     */
    private void neverShowFeedBack() {
        Log.d(TAG,"neverShowFeedBack");
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    /**
     * Anchors the popup to the main_layout RelativeLayout but passes the caller's context, not
     * this activity; a new PopupController per call means no popup state is kept here.
     */
    public void preparePopup(Context mContext,String colour,String title,String text) {
        RelativeLayout parent = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        PopupController popupController = new PopupController();
        popupController.genericPopup(mContext, colour, parent, inflater, title, text);
    }

    /**
     * Same anchoring as preparePopup, with this activity as the context.
     */
    public void prepareTermsPopup(String colour) {
        RelativeLayout parent = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        PopupController popupController = new PopupController();
        popupController.openTermsPopupView(this, colour, parent, inflater);
    }

    /**
     * Returns a new listener on each call and unregisters the one it made before, so only the
     * latest stays active once the caller adds it. The fragment is looked up by container id, so
     * it is whichever one is visible after the change.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        Log.d(TAG,"OnBackStackChangedListener");
        // Unregistering first keeps the number of registered listeners at one.
        if (backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        return backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    Fragment currFrag = manager.findFragmentById(R.id.containerView);
                    // Calls onResume directly on the visible fragment after each push or pop, in
                    // addition to any lifecycle call it gets.
                    currFrag.onResume();
                }
            }
        };
    }

    @Override
    public void onDataPass(WebView data, String lesson) {
        Log.d("LOG","hello " + lesson);
        this.webView = data;
        this.lessonDetails = lesson;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so the recreation branch of onCreate restores the count without incrementing it
        // again.
        savedInstanceState.putInt(COUNTER, counter);
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
    }

    /**
     * Same transaction as the drawer's submit item, for callers outside the drawer;
     * mFragmentManager is set in onCreate, so this must not run before it.
     */
    public void loadSubmitFragment() {
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView,new SubmitFragment(),SUBMIT_FRAGMENT_TAG).addToBackStack(null)
                .commit();
    }
}
