/*
 * Hosts the Academic Word List screens. On first creation onCreate places the main word-list
 * fragment in containerView; on recreation it finds the restored copy. It then wires the drawer
 * and toolbar, and may swap in a collocations screen when the launch intent asks for it. Most
 * drawer items restart MainActivity with an EXTRA string naming a section, while the review and
 * contact items hand off to a store app or a mail app. Fragments call the public methods to
 * replace the container with further screens, which go on the back stack with slide animations, or
 * to open popups through PopupController. The counter field survives recreation through the
 * saved-state bundle.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.dalrera.writingtask1.MainActivity;
import org.dalrera.writingtask1.R;
import org.dalrera.writingtask1.WebViewFragment;

/**
 * Activity hosting the Academic Word List screens, with a navigation drawer leading
 * back to the sections of {@link MainActivity}.
 */
public class MainAWLActivity extends AppCompatActivity implements WebViewFragment.OnDataPass {
    /**
     * Bundle key for counter: onSaveInstanceState writes it and onCreate reads it back, defaulting
     * to 0.
     */
    private static String COUNTER = "counter";
    /**
     * Within this class it is only restored from the bundle and saved again; since it is public,
     * other code may set it, and getCounter exposes it.
     */
    public int counter;
    /**
     * True when onCreate ran with a saved bundle (recreation), false on first creation.
     */
    Boolean savedState;
    private View mScreenMain;
    private View mScreenWait;

    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    DrawerLayout mDrawerLayout;

    List<String> words;
    List<String> definitions;
    List<String> wordTypes;
    Menu menu;
    String lessonDetails;
    WebView webView;
    ImageButton imageButtonTextSelectionBack;

    /**
     * MAIN_FRAGMENT_TAG is the tag the restored main fragment is looked up by, so every
     * transaction that installs the main fragment must use it.
     */
    private static final String MAIN_FRAGMENT_TAG = "AWLFragment";
    private static final String COLL_FRAGMENT_TAG = "CollFragment";
    private static final String PROGRESS_FRAGMENT_TAG = "ProgressFragment";
    private static final String VOCAB_FRAGMENT_TAG = "VocabFragment";
    private static final String FIRSTLOAD_FRAGMENT_TAG = "FirstLoadFragment";

    private static final String TAG = "MainAWLActivity";
    private static final String DIALOG_TAG = "dialog";

    /**
     * Replaced whenever the AWL drawer item is chosen, so isMainFragmentShown always checks the
     * most recently installed main fragment.
     */
    private AcademicWordListFragment m_MainFragment;
    /**
     * The last listener built by getListener, kept only so the next call can unregister it.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "setContentView");

        setContentView(R.layout.activity_main);

        mScreenWait = findViewById(R.id.screen_wait);
        mScreenMain = findViewById(R.id.screen_main);

        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);


        FragmentManager fm;
        // The fragment is added only on first creation. On recreation the FragmentManager restores
        // it, and adding it again would stack a second copy, so the restored one is looked up and
        // the counter read back from the bundle.
        if (savedInstanceState == null) {
            savedState = false;

            Log.d(TAG, "Loading " + MAIN_FRAGMENT_TAG);
            fm = getSupportFragmentManager();
            m_MainFragment = new AcademicWordListFragment();
            fm.beginTransaction()
                    .add(R.id.containerView, m_MainFragment, MAIN_FRAGMENT_TAG)
                    .commit();
        }else{
            savedState = true;
            m_MainFragment = (AcademicWordListFragment) getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
            // Falls back to 0 if the bundle has no counter, for example when it was saved before
            // the key existed.
            counter = savedInstanceState.getInt(COUNTER, 0);
        }

        // Locate the DrawerLayout view
        mDrawerLayout = findViewById(R.id.drawerLayout);

        // Locate the NavigationView
        mNavigationView = findViewById(R.id.navMain);

        // The same support FragmentManager used by the transactions below and by
        // onOptionsItemSelected.
        mFragmentManager = getSupportFragmentManager();

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        Log.d(TAG, "menu item selected");

                        // Close drawer
                        mDrawerLayout.closeDrawers();

                        // Each id has its own if. A menu item carries one id, so at most one
                        // branch runs per selection.
                        if (menuItem.getItemId() == R.id.overall_progress) {
                            Log.d(TAG, "lessons");

                            Intent i = new Intent(MainAWLActivity.this, MainActivity.class);
                            // The EXTRA string names the section MainActivity should open; this
                            // activity reads the same key for its own launch in onCreate.
                            i.putExtra("EXTRA", "openAllScoresFragment");
                            startActivity(i);
                        }

                        if (menuItem.getItemId() == R.id.home) {
                            Log.d(TAG, "lessons");
                            Intent i = new Intent(MainAWLActivity.this, MainActivity.class);
                            i.putExtra("EXTRA", "openHomeFragment");
                            startActivity(i);
                        }

                        if (menuItem.getItemId() == R.id.submit) {
                            Log.d(TAG, "lessons");
                            Intent i = new Intent(MainAWLActivity.this, MainActivity.class);
                            i.putExtra("EXTRA", "openSubmitFragment");
                            startActivity(i);
                        }

                        if (menuItem.getItemId() == R.id.lessons) {
                            Log.d(TAG, "lessons");
                            Intent i = new Intent(MainAWLActivity.this, MainActivity.class);
                            i.putExtra("EXTRA", "openLessonsFragment");
                            startActivity(i);
                        }

                        if (menuItem.getItemId() == R.id.tasks) {
                            Log.d(TAG, "lessons");
                            Intent i = new Intent(MainAWLActivity.this, MainActivity.class);
                            i.putExtra("EXTRA", "openTasksFragment");
                            startActivity(i);
                        }

                        // Unlike the other items, this stays in this activity. A fresh main
                        // fragment replaces the container under the main tag, and the back stack
                        // entry lets Back return to the previous screen.
                        if (menuItem.getItemId() == R.id.AWL) {
                            Log.d(TAG, "lessons");
                            FragmentManager fm = getSupportFragmentManager();
                            m_MainFragment = new AcademicWordListFragment();
                            fm.beginTransaction()
                                    .replace(R.id.containerView, m_MainFragment, MAIN_FRAGMENT_TAG)
                                    .addToBackStack(null).commit();
                        }

                        if (menuItem.getItemId() == R.id.settings) {
                            Log.d(TAG, "lessons");
                            Intent i = new Intent(MainAWLActivity.this, MainActivity.class);
                            i.putExtra("EXTRA", "openSettingsFragment");
                            startActivity(i);
                        }

                        if (menuItem.getItemId() == R.id.reviewus) {
                            Uri thisAppGooglePlayURI =
                                    Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket =
                                    new Intent(Intent.ACTION_VIEW, thisAppGooglePlayURI);
                            // queryIntentActivities lists the apps that can open the market URI.
                            // When the list is empty a toast is shown instead of starting an
                            // activity that would fail.
                            if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                            // Both feedback flags are written whether or not a store app opened.
                            removeFeedBack();
                            neverShowFeedBack();
                        }

                        if (menuItem.getItemId() == R.id.contactus) {
                            SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                            // With no stored Name the empty default is used, so the subject ends
                            // in "- " and the body has a double space.
                            String strName = prefs.getString("Name", "");
                            String strEmailBodyText = getString(R.string.email_body_1_help) + " " + strName + " " + getString(R.string.email_body_2_support);
                            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that
                            // handle email.
                            Intent email = new Intent(Intent.ACTION_SENDTO);
                            email.setData(Uri.parse("mailto:" + getString(R.string.email)));
                            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_help) + " - " + strName);
                            email.putExtra(Intent.EXTRA_TEXT, strEmailBodyText);
                            startActivity(Intent.createChooser(email, "Send email..."));
                        }

                        // Returning false tells NavigationView not to show the item as selected.
                        return false;
                    }
                });

        Log.d(TAG, "setup toolbar");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.additional_menu);

        //Setup drawer experience

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,
                R.string.app_name, R.string.app_name);

        // As a drawer listener the toggle animates the toolbar's drawer icon as the drawer slides;
        // syncState then matches the icon to the drawer's current open or closed state.
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Only "openCollFragment" is acted on, and only on first creation: on recreation the
        // back stack already holds it. Any other EXTRA value, or none, leaves the main fragment
        // from above in place.
        if (savedInstanceState == null && !(getIntent().getExtras() == null)) {
            // The null check is needed because a switch on a null String throws
            // NullPointerException.
            if (!(getIntent().getStringExtra("EXTRA") == null)) {

                String EXTRA = getIntent().getStringExtra("EXTRA");

                switch (EXTRA) {
                    case "openCollFragment":
                        Log.d(TAG, "overall_progress");

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // The listener is registered before the collocations screen is pushed, so
                        // popping it calls onResume on the fragment shown again.
                        fragmentManager.addOnBackStackChangedListener(getListener());
                        mFragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left,
                                        R.anim.slide_out_to_right)
                                .replace(R.id.containerView,
                                        new CollocationsFragment(),
                                        COLL_FRAGMENT_TAG)
                                .addToBackStack(null)
                                .commit();
                        break;
                }

            }
        }

    }

    /**
     * Sets showFeedback to false; apply writes to disk in the background and does not report
     * failure.
     */
    private void removeFeedBack() {
        Log.d(TAG, "removeFeedBack");
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = prefs.edit();
        speditor.putBoolean("showFeedback", false);
        speditor.apply();
    }

    /**
     * Sets neverShowFeedback to true in the same Settings file, also through apply.
     */
    private void neverShowFeedBack() {
        Log.d(TAG, "neverShowFeedBack");
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = prefs.edit();
        speditor.putBoolean("neverShowFeedback", true);
        speditor.apply();
    }

    /**
     * For every AWL word, fetches its definitions and examples and logs the word once for each one
     * that contains neither the word nor its capitalised form. For example, "analyse" is checked
     * as "analyse" and "Analyse". An empty word would throw StringIndexOutOfBoundsException at
     * substring(0, 1).
     */
    private void testDatabase() {
        DictionaryAWLAccess awlDatabase = DictionaryAWLAccess.getInstance(getApplicationContext());
        awlDatabase.openAWL();

        List<String> entries = awlDatabase.getAWLAllWords();

        int sizej;
        int sizei = entries.size();
        for (int i = 0; i < sizei; i++) {
            String word = entries.get(i);
            String word_modified = word.substring(0, 1).toUpperCase() + word.substring(1);
            // The definition and example lists are read right after this lookup, so they belong to
            // the current word.
            awlDatabase.getAWLEntries(getApplicationContext(), word, false);
            List<String> definition = awlDatabase.getAWLDefinitions();
            List<String> examples = awlDatabase.getAWLExamples();

            sizej = definition.size();
            for (int j = 0; j < sizej; j++) {
                String definitionWord = definition.get(j);
                if (definitionWord.contains(word)) {
                } else if (definitionWord.contains(word_modified)) {
                } else {
                    Log.d(TAG, word);
                }
            }

            sizej = examples.size();
            for (int j = 0; j < sizej; j++) {
                String exampleWord = examples.get(j);
                if (exampleWord.contains(word)) {
                } else if (exampleWord.contains(word_modified)) {
                } else {
                    Log.d(TAG, word);
                }
            }
        }
        // The database stays open for the whole loop because each word needs its own lookup.
        awlDatabase.closeAWL();
    }

    /**
     * Logs each AWL word that has no raw resource of the same name; getIdentifier returns 0 when
     * no such resource exists. The database is closed before the loop because only the word list
     * is needed.
     */
    private void testAudio() {
        DictionaryAWLAccess awlDatabase = DictionaryAWLAccess.getInstance(getApplicationContext());
        awlDatabase.openAWL();

        List<String> entries = awlDatabase.getAWLAllWords();
        awlDatabase.closeAWL();

        int sizei = entries.size();
        for (int i = 0; i < sizei; i++) {

            String modifiedWord = entries.get(i);
            int resourceID = getApplicationContext().getResources().getIdentifier(modifiedWord, "raw",
                    getApplicationContext().getPackageName());

            if (resourceID == 0) {
                Log.d(TAG, modifiedWord);
            }
        }
    }

    public int getCounter() {
        return counter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Log.d(TAG, "onCreateOptionsMenu");
        // The action bar rebuilds the toolbar's menu from here, so the About item is inflated here.
        getMenuInflater().inflate(R.menu.additional_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Handle action bar actions click
        switch (menuItem.getItemId()) {

            // The About screen replaces the container with no tag and goes on the back stack. The
            // new listener refreshes the fragment revealed when About is popped.
            case R.id.additional_menu_about:
                Log.d(TAG, "additional_menu_about");
                getSupportFragmentManager().addOnBackStackChangedListener(getListener());
                mFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView,
                                new AboutFragment())
                        .addToBackStack(null)
                        .commit();
                return true;

        }
        // Items not handled here go to the default handling.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each call creates a new listener and unregisters the one it made before, so only the latest
     * stays active once the caller adds it. On any back stack change, onResume is called on
     * whatever fragment currently fills containerView, so the screen shown after a pop refreshes
     * itself.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {

        Log.d(TAG,"OnBackStackChangedListener");

        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    // Calling onResume directly lets the fragment shown after a pop refresh
                    // itself, even though the activity's own lifecycle has not changed.
                    manager.findFragmentById(R.id.containerView).onResume();
                }
            }
        };

        if (backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = result;
        return result;
    }

    /**
     * Stores the caller's list reference. getAWLSetWords later overwrites this same field.
     */
    public void setWords(List<String> words){
        Log.d(TAG,"setWords");
        this.words = words;
    }

    public void setDefinitions(List<String> definitions){
        Log.d(TAG,"setDefinitions");
        this.definitions = definitions;
    }

    public void setWordTypes(List<String> wordTypes){
        this.wordTypes = wordTypes;
    }

    /**
     * Drops the first and last characters, then one trailing space if present, and lowercases the
     * rest. For example, "[Analyse ]" becomes "Analyse ", then "Analyse", then "analyse". A string
     * shorter than two characters throws on substring.
     */
    private String modifyForDictionaryAccess(String word) {
        String word_modified = word.substring(1, word.length() - 1);
        if (word_modified.substring(word_modified.length() - 1).equals(" ")) {
            word_modified = word_modified.substring(0, word_modified.length() - 1);
        }
        word_modified = word_modified.toLowerCase();
        return word_modified;
    }

    /*----------------------------------------------------------------------------------------------
    *
    *           Methods to modify lists with Strings
    *
    *--------------------------------------------------------------------------------------------*/

    private List<String> replaceDuplicatesFromList(List<String> list) {
        // For every pair i < k with equal values, index k is recorded; afterwards those entries
        // are set to "". Only the first occurrence of each value survives. For example, [a, b, a,
        // a] records 2, 3, 3 and yields [a, b, "", ""]. The list is changed in place and returned,
        // so it must support set.
        Log.d(TAG,"replaceDuplicatesFromList");

        int size1 = list.size();

        List<Integer> intList = new ArrayList<>();

        for (int i = 0; i < size1 - 1; i++){
            int ik = i + 1;
            for (int k = ik; k < size1; k++){
                if (list.get(k).equals(list.get(i))){
                    intList.add(k);
                }
            }
        }

        for (int i = 0; i < intList.size(); i++){
            // Blanking waits until the scan ends, so every comparison uses the original values. An
            // index recorded twice is simply blanked twice.
            list.set(intList.get(i), "");
        }

        return list;
    }

    private List<String> replaceSecondDuplicatesFromList(List<String> list) {
        // Same scan as replaceDuplicatesFromList, but it records the earlier index i, so only the
        // last occurrence of each value survives. For example, [a, b, a, a] records 0, 0, 2 and
        // yields ["", b, "", a].
        Log.d(TAG,"replaceSecondDuplicatesFromList");

        int size1 = list.size();

        List<Integer> intList = new ArrayList<>();

        for (int i = 0; i < size1 - 1; i++){
            int ik = i + 1;
            for (int k = ik; k < size1; k++){
                if (list.get(k).equals(list.get(i))){
                    intList.add(i);
                }
            }
        }

        for (int i = 0; i < intList.size(); i++){
            list.set(intList.get(i), "");
        }

        return list;
    }
    private List<String> replaceNullsFromList(List<String> list) {
        // Replaces every null with "" in place, so later equals calls or displays do not meet
        // nulls. It returns the same list.
        Log.d(TAG,"replaceNullsFromList");

        int size = list.size();

        List<Integer> intList = new ArrayList<>();

        for (int i = 0; i < size; i++){
            if (list.get(i) == null) {
                intList.add(i);
            }
        }

        for (int i = 0; i < intList.size(); i++){
            list.set(intList.get(i), "");
        }

        return list;
    }

    public void loadMyWordsFragment(String[] myWords){
        Bundle bundle = new Bundle();
        // The set number 12 is the one prepareSetPopup titles as My Words.
        bundle.putInt("set", 12);
        bundle.putStringArray("myWords", myWords);

        FragmentManager fm = getSupportFragmentManager();

        AcademicWordListMyWordsFragment fragment = new AcademicWordListMyWordsFragment();
        fragment.setArguments(bundle);

        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, fragment).addToBackStack(null)
                .commit();
    }
    private List<String> getAWLSetWords (int set, String group){

        // Set 0 selects all words. Any other set selects a whole sublist when group is null or
        // empty, otherwise one group within it. In each case the query call comes first and its
        // result is then read with getAWLWords.
        Log.d(TAG, "getAWLSetWords" + set + group);

        DictionaryAWLAccess awlDatabase = DictionaryAWLAccess.getInstance(getApplicationContext());
        awlDatabase.openAWL();

        if (set == 0) {
            awlDatabase.getAWLAllWords();
            words = awlDatabase.getAWLWords();
        } else {
            if (TextUtils.isEmpty(group)) {
                awlDatabase.getAWLSublistAllWords(set);
                words = awlDatabase.getAWLWords();
            } else {
                awlDatabase.getAWLSublistGroupWords(set, group, false);
                words = awlDatabase.getAWLWords();
            }
        }

        awlDatabase.closeAWL();

        // The result is also stored in the words field, overwriting any list given through
        // setWords.
        return words;
    }

    public void loadUserWordsFragment(String word){
        Bundle bundle = new Bundle();
        // The word reaches AddWordsFragment through its arguments, so it survives the fragment
        // being recreated.
        bundle.putString("word", word);

        FragmentManager fm = getSupportFragmentManager();

        AddWordsFragment fragment = new AddWordsFragment();
        fragment.setArguments(bundle);

        fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, fragment).addToBackStack(null)
                .commit();
    }

    public void prepareAllWordsPopup() {
        String title = getString(R.string.AWLAllWordsTitle);
        RelativeLayout layout_MainActivity = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        PopupController popupController = new PopupController();
        // Set 0, an empty group and null words are the same values getAWLSetWords treats as "all
        // words".
        popupController.openWordsInAWLSetPopupView(this, 0, "", null, layout_MainActivity, inflater, title);
    }

    public void prepareUserWordsPopup() {
        RelativeLayout layout_MainActivity = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        PopupController popupController = new PopupController();
        popupController.openUserWordsPopupView(this, layout_MainActivity, inflater);
    }

    public void prepareSetPopup(int set, String group, List<String> words) {
        // Sets 11, 12, 20 and 0 are checked first and get fixed titles. Otherwise the title comes
        // from the numbers: set 3 with group "A" gives "Set 3 Group A", and set 3 with a null or
        // empty group gives "Set 3".
        String title;
        if (set == 11) {
            title = getString(R.string.AWL20RandomWordsTitle);
        } else if (set == 12) {
            title = getString(R.string.AWLMyWords);
        } else if (set == 20) {
            title = getString(R.string.EssayTitle);
        } else if (set == 0) {
            title = getString(R.string.AWLAllWordsTitle);
        } else if (TextUtils.isEmpty(group)) {
            title = "Set " + Integer.toString(set);
        } else {
            title = "Set " + Integer.toString(set) + " Group " + group;
        }
        RelativeLayout layout_MainActivity = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        PopupController popupController = new PopupController();
        popupController.openWordsInAWLSetPopupView(this, set, group, words, layout_MainActivity, inflater, title);
    }

    /**
     * The flag is passed straight to PopupController, which builds the popup on top of
     * main_layout.
     */
    public void prepareMyWordsPopup(boolean insideMyWordsGames) {
        RelativeLayout layout_MainActivity = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        PopupController popupController = new PopupController();
        popupController.openAWLMyWordsPopupView(this, insideMyWordsGames, layout_MainActivity, inflater);
    }

    public void prepareFeedbackPopup(int set, TextView title_textView, String total, PopupWindow popupWindow, List<String> words) {
        // The popup is built by PopupController; this activity only provides itself as context.
        PopupController popupController = new PopupController();
        popupController.populateAWLFeedbackListView(this, set, title_textView, total, popupWindow, words);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
        // Saved under COUNTER so that onCreate can restore it after recreation.
        savedInstanceState.putInt(COUNTER, counter);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    public boolean isMainFragmentShown() {
        // False when no main fragment is known or when it is not visible, for example after About
        // or another screen replaced it in the container.
        return m_MainFragment != null && m_MainFragment.isVisible();
    }

    @Override
    public void onDataPass(WebView data, String lesson) {
        Log.d("LOG", "hello " + lesson);

        // Keeps the WebView and lesson string handed over by WebViewFragment for later use by this
        // activity.
        webView = data;
        lessonDetails = lesson;
    }
}
