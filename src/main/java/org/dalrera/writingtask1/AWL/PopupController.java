/*
 * Builds and runs the app's popup windows: a plain info popup, word list popups for AWL sets, My
 * Words and the user's own words, and the word list inside the test feedback popup. Each open
 * method inflates a layout through preparePopupController, shows it centred over a RelativeLayout
 * and fills it through a populate method. On a row click, the list is swapped for a definitions
 * view built by accessDictionary or accessUserWords. Words come from DictionaryAWLAccess,
 * DBUserWordsAccess and the "MyWords" SharedPreferences file, and each database is opened just
 * before reading and closed right after. Instance fields hold the views shared between these
 * steps, so the open or populate call must run before the click handlers that read them.
 */
package org.dalrera.writingtask1.AWL;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.dalrera.writingtask1.R;

/**
 * Subclasses Activity, but every method here is called on instances made with new, with the
 * Context passed in as a parameter; no method here uses the Activity lifecycle.
 */
public class PopupController extends Activity {

    /**
     * Builds the window on a fresh helper instance and copies that helper's close button into this
     * instance's imageButtonTextSelectionBack. Later calls on this instance that show or hide that
     * button therefore reach the new popup's button. popup is a layout resource, imageView is the
     * id of the close button inside it, and the returned window is not yet shown.
     */
    public PopupWindow preparePopupController(int popup, int imageView, LayoutInflater layoutInflater){

        PopupController popupController = new PopupController();
        popupController.preparePopupView(popup, imageView, layoutInflater);

        imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();

        return popupController.getPopupWindow();
    }

    /**
     * Shows a caller-supplied title and body text in the generic_popup layout; the ctx argument is
     * not read here.
     */
    public void genericPopup(final Context ctx, final RelativeLayout mainLayout, final LayoutInflater layoutInflater, final String info, final String title){
        Log.d(TAG, "Displaying appInfo popup");

        //Create a window with our parameters
        PopupController popupController = new PopupController();
        // The close button id is looked up inside generic_popup, so that layout must contain
        // R.id.imageButtonTeacherBack for the listener setup in preparePopupView to find it.
        final PopupWindow popupWindow = popupController.preparePopupController(R.layout.generic_popup, R.id.imageButtonTeacherBack, layoutInflater);

        //If API level 21 or more, add shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, hence the version check; the value is given in
            // pixels.
            popupWindow.setElevation(10);
        }

        //Display the contents of the popup
        mainLayout.post(new Runnable() {
            // Posting defers this to the main layout's message queue, so showAtLocation runs once
            // mainLayout is attached and can lend its window token; the text views are filled
            // after showing, from the window's content view.
            @Override
            public void run() {
                //Show popup window at the center
                popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

                //content view
                TextView textViewTeacherInfo = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
                textViewTeacherInfo.setMovementMethod(new ScrollingMovementMethod()); //make content scrollable
                TextView textViewTeacherName = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);
                textViewTeacherInfo.setText(info);
                textViewTeacherName.setText(title);

                Log.d(TAG, "Generic Popup shown");
            }
        });
    }

    /**
     * Inflates the layout with no parent, so the root's own layout params are not applied, and
     * wraps it in a focusable PopupWindow sized to its content. The close button found by the
     * imageView id is kept in imageButtonTextSelectionBack and dismisses this instance's window.
     * getPopupWindow and getImageButtonTextSelectionBack return null until this has run.
     */
    public void preparePopupView(int popup, int imageView, LayoutInflater layoutInflater){
        Log.d(TAG, "preparePopupView inflate");
        View customView = layoutInflater.inflate(popup,null); //Inflate the view from a predefined XML layout

        //Create a window with our parameters
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The animation style comes from the app's R.style.Animation and applies when the window
        // is shown and dismissed.
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);

        //Necessary to dismiss on touch outside
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // Older platform versions only pass outside touches and the back key to a PopupWindow that
        // has a background, so a transparent one is set rather than none.
        popupWindow.setBackgroundDrawable(colorDrawable);

        //Close the popup
        imageButtonTextSelectionBack = popupWindow.getContentView().findViewById(imageView);
        // The listener reads the popupWindow field when clicked, so it dismisses whatever window
        // this instance holds at that moment.
        imageButtonTextSelectionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "imageButtonTextSelectionBack clicked");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Reuses the teachers_popup layout and its teacher text views to show app information. The
     * WhatsNew strings are put in only when VERSION_CODE equals 136; for any other value the views
     * are left as inflated.
     */
    public void appInfoPopup(final Context ctx, final int VERSION_CODE, final RelativeLayout mainLayout, LayoutInflater layoutInflater){

        Log.d(TAG, "Displaying appInfo popup");

        //Create a window with our parameters
        PopupController popupController = new PopupController();
        final PopupWindow popupWindow = popupController.preparePopupController(R.layout.teachers_popup, R.id.imageButtonTeacherBack, layoutInflater);

        //If API level 21 or more, add shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }

        //Display the contents of the popup
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                //Show popup window at the center
                popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

                //content view
                TextView textViewTeacherInfo = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
                textViewTeacherInfo.setMovementMethod(new ScrollingMovementMethod()); //make content scrollable
                TextView textViewTeacherName = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);

                // Any other VERSION_CODE still shows the popup, just without filled texts.
                if(VERSION_CODE== 136) {
                    String title = ctx.getString(R.string.WhatsNew);
                    String info = ctx.getString(R.string.WhatsNewInfo);
                    textViewTeacherInfo.setText(info);
                    textViewTeacherName.setText(title);
                }

                Log.d(TAG, "Popup shown");
            }
        });
    }

    /**
     * Opens the word list for one set and group. For sets 11 and 12 the words come from
     * randomWords; for any other set they are read from the AWL database by set and group, and
     * randomWords is ignored. The popup's close button is stored on this instance first because
     * the populate and access methods called on this instance hide and show it.
     */
    public void openWordsInAWLSetPopupView(final Context ctx, final int set, final String group, final List<String> randomWords, final RelativeLayout mainLayout, LayoutInflater layoutInflater, String listTitle){

        Log.d(TAG, "openWordsInAWLSetPopupView" + set + group);

        //Create a window with our parameters
        PopupController popupController = new PopupController();
        final PopupWindow popupWindow = popupController.preparePopupController(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack, layoutInflater);

        //get ImageView to paste the close popup logic
        imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();

        //If API level 21 or more, add shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }

        //Update the title
        if(set == 11 || set == 12){
            final TextView textViewTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
            textViewTitle.setText(listTitle);

            populateAWLSetListView(ctx, set, group, popupWindow, textViewTitle, randomWords);
        }else {
            final TextView textViewTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
            textViewTitle.setText(listTitle);

            populateAWLSetListView(ctx, set, group, popupWindow, textViewTitle, null);
        }

        //Display the contents of the popup
        Log.d(TAG, "show popup");
        // showAtLocation uses mainLayout's window token, so mainLayout must already be attached
        // when this runs, unlike genericPopup, which posts the call.
        popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Turns the list row at position into a definitions view. It reads every AWL entry for that
     * word, builds one row per word type, puts the rows in the definitions list, hides the word
     * list, sets the title to the word and returns the word. In feedback mode it uses the feedback
     * layout's views and hides the test results; otherwise it hides the set popup's close button.
     * fillMaps must be in the same order as the list adapter.
     */
    private String accessDictionary(final Context ctx, final boolean giveFeedback, final List<String> fillMaps, int position, final ListView listViewAWLSet, final TextView textViewTitle, final PopupWindow popupWindow){

        final String word = fillMaps.get(position);

        //access DB
        DictionaryAWLAccess dictionaryAWLAccess = DictionaryAWLAccess.getInstance(ctx);
        // The accessor is opened before the query and closed after the results are copied, so
        // every call leaves the database closed.
        dictionaryAWLAccess.openAWL(); //prepare DB for reading
        dictionaryAWLAccess.getAWLEntries(ctx, word, false); //get all entries of a word
        // The four result lists are copied into new ArrayLists because the replace methods below
        // overwrite elements in place; the accessor's own lists stay as read.
        ArrayList arrayListwordtypes = new ArrayList<>(dictionaryAWLAccess.getAWLWordTypes());
        ArrayList arrayListdefinitions = new ArrayList<>(dictionaryAWLAccess.getAWLDefinitions());
        ArrayList arrayListexamples = new ArrayList<>(dictionaryAWLAccess.getAWLExamples());
        ArrayList arrayListsynonyms = new ArrayList<>(dictionaryAWLAccess.getAWLSynonyms());
        dictionaryAWLAccess.closeAWL(); //close DB

        // Repeated word types, definitions and examples keep only their first occurrence and later
        // copies become empty strings, so a value shared by several rows is printed once. Example:
        // word types [noun, noun, verb] become [noun, "", verb].
        List<String> wordTypes = replaceDuplicatesFromList(arrayListwordtypes);
        List<String> definitions = replaceDuplicatesFromList(arrayListdefinitions);
        List<String> examples = replaceDuplicatesFromList(arrayListexamples);
        // Synonyms go the other way. Nulls become empty strings first, which also keeps equals in
        // the next step from meeting null. Then the earlier copies of a repeat are blanked, so the
        // value stays on its last row. Example: [s, s, null] becomes [s, s, ""] and then ["", s,
        // ""].
        List<String> synonyms = replaceNullsFromList(arrayListsynonyms);
        synonyms = replaceSecondDuplicatesFromList(synonyms);

        //pick the definitions list view
        if(giveFeedback) {
            // The chosen view is kept in the listViewAWLSetWordDefinitions field so
            // setDictionaryListUI and the back handlers can hide it later.
            listViewAWLSetWordDefinitions = popupWindow.getContentView().findViewById(R.id.listViewAWLFeedbackWordDefinitions);
        }else{
            listViewAWLSetWordDefinitions = popupWindow.getContentView().findViewById(R.id.listViewAWLSetWordDefinitions);
        }

        // from and to pair by position: the map value under "wordtype" goes to
        // textViewAWLListWordType, and likewise for the other three keys.
        String[] from = new String[]{"wordtype", "definition", "example", "synonym"};
        int[] to = new int[]{R.id.textViewAWLListWordType, R.id.textViewAWLListDefinitions, R.id.textViewAWLListExamples, R.id.textViewAWLListSynonyms};
        List<HashMap<String, String>> fillMaps_dictionary = new ArrayList<>();
        // The row count comes from wordTypes alone. The other three lists are read at the same
        // index, so each must hold at least as many elements, one per entry row.
        for (int index=0; index < wordTypes.size(); index++) {
            //for each row
            HashMap<String, String> map = new HashMap<String, String>();
            //put each value in the HashMap under its column key
            map.put("wordtype", wordTypes.get(index));
            map.put("definition", definitions.get(index));
            map.put("example", examples.get(index));
            map.put("synonym", synonyms.get(index));
            //add HashMap to arrayList
            fillMaps_dictionary.add(map);
        }

        //set up custom listview adapter
        CustomDisappearViewArrayAdapter arrayAdapter = new CustomDisappearViewArrayAdapter(ctx, fillMaps_dictionary, R.layout.awl_set_definitions_list_layout, from, to);
        listViewAWLSetWordDefinitions.setAdapter(arrayAdapter);

        //hide views for word list and set visible views for word definitions
        listViewAWLSet.setVisibility(View.GONE);
        listViewAWLSetWordDefinitions.setVisibility(View.VISIBLE);

        // In feedback mode the test result views are looked up and kept in fields so that the back
        // button set up in populateAWLFeedbackListView can show them again. The definition back
        // button is hidden while a definition is on screen.
        if(giveFeedback) {

            //global variables
            imageButtonAWLFeedbackDefinitionBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLFeedbackDefinitionBack);
            imageButtonAWLFeedbackDefinitionBack.setVisibility(View.GONE); //hide this button

            textViewAWLTestPopupTimeFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
            textViewAWLTestPopupScoreFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
            textViewAWLTestPopupFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
            textViewTestFeedbackRecord = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
            buttonAWLFeedbackPopupAddWords = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

            //hide the test feedback
            textViewAWLTestPopupTimeFeedback.setVisibility(View.GONE);
            textViewAWLTestPopupScoreFeedback.setVisibility(View.GONE);
            textViewAWLTestPopupFeedback.setVisibility(View.GONE);
            textViewTestFeedbackRecord.setVisibility(View.GONE);
            buttonAWLFeedbackPopupAddWords.setVisibility(View.GONE);
        }else{
            //hide the set popup back button
            imageButtonTextSelectionBack.setVisibility(View.GONE);
        }

        // The title now holds the word; the back handlers restore the list title through
        // setDictionaryListUI or directly.
        textViewTitle.setText(word);

        return word;
    }

    /**
     * Same steps as accessDictionary, but the entries come from the user words database through
     * DBUserWordsAccess, so the definitions shown are the ones the user entered. Callers that
     * first ran accessDictionary for the same row call this afterwards, and its adapter replaces
     * the one set there.
     */
    private String accessUserWords(final Context ctx, final boolean giveFeedback, final List<String> fillMaps, int position, final ListView listViewUserWordsSet, final TextView textViewTitle, final PopupWindow popupWindow){

        final String word = fillMaps.get(position);

        //access DB
        DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(ctx);
        dbUserWordsAccess.openUserWordsDb(); //prepare DB for reading
        dbUserWordsAccess.getUserWordsEntries(ctx, word, false); //get all entries of a word
        ArrayList arrayListwordtypes = new ArrayList<>(dbUserWordsAccess.getUserWordsWordTypes());
        ArrayList arrayListdefinitions = new ArrayList<>(dbUserWordsAccess.getUserWordsDefinitions());
        ArrayList arrayListexamples = new ArrayList<>(dbUserWordsAccess.getUserWordsExamples());
        ArrayList arrayListsynonyms = new ArrayList<>(dbUserWordsAccess.getUserWordsSynonyms());
        dbUserWordsAccess.closeUserWordsDb(); //close DB

        // The same blanking rules as in accessDictionary apply, so both views print a repeated
        // value once.
        List<String> wordTypes = replaceDuplicatesFromList(arrayListwordtypes);
        List<String> definitions = replaceDuplicatesFromList(arrayListdefinitions);
        List<String> examples = replaceDuplicatesFromList(arrayListexamples);
        List<String> synonyms = replaceNullsFromList(arrayListsynonyms);
        synonyms = replaceSecondDuplicatesFromList(synonyms);

        //pick the definitions list view
        if(giveFeedback) {
            listViewAWLSetWordDefinitions = popupWindow.getContentView().findViewById(R.id.listViewAWLFeedbackWordDefinitions);
        }else{
            listViewAWLSetWordDefinitions = popupWindow.getContentView().findViewById(R.id.listViewAWLSetWordDefinitions);
        }

        String[] from = new String[]{"wordtype", "definition", "example", "synonym"};
        int[] to = new int[]{R.id.textViewAWLListWordType, R.id.textViewAWLListDefinitions, R.id.textViewAWLListExamples, R.id.textViewAWLListSynonyms};
        List<HashMap<String, String>> fillMaps_dictionary = new ArrayList<>();
        for (int index=0; index < wordTypes.size(); index++) {
            //for each row
            HashMap<String, String> map = new HashMap<String, String>();
            //put each value in the HashMap under its column key
            map.put("wordtype", wordTypes.get(index));
            map.put("definition", definitions.get(index));
            map.put("example", examples.get(index));
            map.put("synonym", synonyms.get(index));
            //add HashMap to arrayList
            fillMaps_dictionary.add(map);
        }

        //set up custom listview adapter
        CustomDisappearViewArrayAdapter arrayAdapter = new CustomDisappearViewArrayAdapter(ctx, fillMaps_dictionary, R.layout.awl_set_definitions_list_layout, from, to);
        listViewAWLSetWordDefinitions.setAdapter(arrayAdapter);

        //hide views for word list and set visible views for word definitions
        listViewUserWordsSet.setVisibility(View.GONE);
        listViewAWLSetWordDefinitions.setVisibility(View.VISIBLE);

        if(giveFeedback) {

            //global variables
            imageButtonAWLFeedbackDefinitionBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLFeedbackDefinitionBack);
            imageButtonAWLFeedbackDefinitionBack.setVisibility(View.GONE); //hide this button

            textViewAWLTestPopupTimeFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
            textViewAWLTestPopupScoreFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
            textViewAWLTestPopupFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
            textViewTestFeedbackRecord = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
            buttonAWLFeedbackPopupAddWords = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

            //hide the test feedback
            textViewAWLTestPopupTimeFeedback.setVisibility(View.GONE);
            textViewAWLTestPopupScoreFeedback.setVisibility(View.GONE);
            textViewAWLTestPopupFeedback.setVisibility(View.GONE);
            textViewTestFeedbackRecord.setVisibility(View.GONE);
            buttonAWLFeedbackPopupAddWords.setVisibility(View.GONE);
        }else{
            //hide the set popup back button
            imageButtonTextSelectionBack.setVisibility(View.GONE);
        }

        textViewTitle.setText(word);

        return word;
    }

    /**
     * Plays the audio clip for a word from the raw resources. checkWordAudio first maps the word
     * to a resource name, which getIdentifier then resolves by name at run time, so the word must
     * map to an existing raw resource. Each click creates its own MediaPlayer, and the completion
     * listener releases it once playback ends so the native player is freed.
     */
    private void mediaPlayback(Context ctx, String word){
        Log.d(TAG, "imageButtonAWLSetAudio clicked" + word);
        String audioName = checkWordAudio(word);
        int resID = ctx.getResources().getIdentifier(audioName, "raw", ctx.getPackageName());
        MediaPlayer mp = MediaPlayer.create(ctx, resID);
        mp.start();

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

    }

    /**
     * Takes a popup from the definitions view back to its word list. It hides the audio and
     * definition back buttons, the definitions list and the button passed in, and outside feedback
     * mode it shows the set popup's close button again. Requires listViewAWLSetWordDefinitions to
     * have been set by an earlier accessDictionary or accessUserWords call.
     */
    private void setDictionaryListUI(Context ctx, boolean givefeedback, final int set, final String group, ImageButton imageButtonAWLSetAudio, ImageButton imageButtonAWLSetDefinitionBack, Button buttonAWLSetPopupPracticeAddWords, TextView textViewTitle){

        imageButtonAWLSetAudio.setVisibility(View.GONE);
        imageButtonAWLSetDefinitionBack.setVisibility(View.GONE);
        listViewAWLSetWordDefinitions.setVisibility(View.GONE);
        buttonAWLSetPopupPracticeAddWords.setVisibility(View.GONE);
        if(!givefeedback) {
            imageButtonTextSelectionBack.setVisibility(View.VISIBLE);
        }

        //set title
        textViewTitle.setText((set==0) ? ctx.getString(R.string.AWLAllWordsTitle) : (set==20) ? ctx.getString(R.string.EssayTitle) : (set == 11) ? ctx.getString(R.string.AWL20RandomWordsTitle) : (set == 12) ? ctx.getString(R.string.AWLMyWords) : TextUtils.isEmpty(group) ? "Set "+Integer.toString(set) : "Set "+Integer.toString(set)+" Group "+group);
    }


    /**
     * Fills listViewAWLSet with the words for set and group, or with randomWords when it is not
     * null, sorted and without repeats. A row click opens the definitions view for that word and
     * sets up the add-to-My-Words, audio and back buttons; back rebuilds the list by calling this
     * method again. The word list is edited in place, so a caller's randomWords list comes back
     * deduplicated and sorted.
     */
    public void populateAWLSetListView(final Context ctx, final int set, final String group, final PopupWindow popupWindow, final TextView textViewTitle, final List<String> randomWords){

        Log.d(TAG, "populateAWLSetListView" + set + group);

        final ListView listViewAWLSet = popupWindow.getContentView().findViewById(R.id.listViewAWLSet);
        final List<String> fillMaps;

        if (randomWords != null) {
            fillMaps = randomWords;
        } else{
            fillMaps = getAWLSetWords(set, group, ctx);
        }

        //remove duplicates from list

        HashSet<String> hashSetList = new HashSet<>(fillMaps);
        // A HashSet drops repeats but loses order, so the list is cleared, refilled and sorted in
        // natural String order, which is case-sensitive and puts capitals first. Example: [b, a,
        // b] becomes [a, b]. The adapter below is built on this same list, so row positions match
        // fillMaps indices in the click handler.
        fillMaps.clear();
        fillMaps.addAll(hashSetList);
        Collections.sort(fillMaps);

        Log.d(TAG, "Size of list: "+Integer.toString(fillMaps.size()));

        //set clickable list elements
        listViewAWLSet.setVisibility(View.VISIBLE);
        // Runs on each row click. The word and the views found here are captured by the nested
        // listeners, which are set again on every click, so each button acts on the word clicked
        // last.
        listViewAWLSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Log.d(TAG, "listViewAWLSet clicked" + position);

                final String word = accessDictionary(ctx, false, fillMaps, position, listViewAWLSet, textViewTitle, popupWindow);

                Button buttonAWLSetPopupAddWord = popupWindow.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
                //prepare add button visibility
                if(set == 12 || set == 20){ //20 is essay; 12 is my words

                    // Sets 12 and 20 get no add button, so words in those lists cannot be added
                    // from here.
                    buttonAWLSetPopupAddWord.setVisibility(View.GONE);
                } else{
                    //make the button to add words to My Words visible and change its logic
                    buttonAWLSetPopupAddWord.setVisibility(View.VISIBLE);

                    // My Words live in the "MyWords" preferences file with the word as both key
                    // and value; contains checks the key, so a word counts as added once anything
                    // is stored under it.
                    final SharedPreferences sharedPreferencesMyWords = ctx.getSharedPreferences("MyWords", Context.MODE_PRIVATE);

                boolean alreadyInMyWords = sharedPreferencesMyWords.contains(word);
                if (alreadyInMyWords) {

                    // An already added word gets a disabled grey button. No listener is set in
                    // this branch, and a disabled button does not fire the listener left from an
                    // earlier click.
                    buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.DictionaryThisWordAlreadyAdded));
                    buttonAWLSetPopupAddWord.setEnabled(false);
                    buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                } else {
                    buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.AWLPopupButtonSaveWord));
                    buttonAWLSetPopupAddWord.setEnabled(true);
                    buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));

                    buttonAWLSetPopupAddWord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Log.d(TAG, "buttonAWLSetPopupAddWord clicked" + word);
                            // apply writes to disk asynchronously, but the in-memory preferences
                            // change at once, so a contains check on the next row click already
                            // sees the word.
                            SharedPreferences.Editor editor = sharedPreferencesMyWords.edit();
                            editor.putString(word, word);
                            editor.apply();
                            buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.DictionaryThisWordAdded));
                            buttonAWLSetPopupAddWord.setEnabled(false);
                            buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                        }
                    });
                }}

                // The audio button is shown for every word in this list, including sets 12 and 20.
                ImageButton imageButtonAWLSetAudio = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
                imageButtonAWLSetAudio.setVisibility(View.VISIBLE);
                imageButtonAWLSetAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaPlayback(ctx, word);
                    }
                });

                // Back restores the list view: setDictionaryListUI hides the definition controls
                // and sets the title, and then the list is rebuilt, which also sets a fresh click
                // listener.
                ImageButton imageButtonAWLSetDefinitionBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetDefinitionBack);
                imageButtonAWLSetDefinitionBack.setVisibility(View.VISIBLE);
                imageButtonAWLSetDefinitionBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d(TAG, "imageButtonAWLSetDefinitionBack clicked" + set + group);

                        setDictionaryListUI(ctx, false, set, group, imageButtonAWLSetAudio, imageButtonAWLSetDefinitionBack, buttonAWLSetPopupAddWord, textViewTitle);

                        // Both branches pass randomWords on unchanged. When it is not null it was
                        // already deduplicated and sorted in place; when it is null the words are
                        // read from the database again.
                        if (randomWords != null) {
                            populateAWLSetListView(ctx, set, group, popupWindow, textViewTitle, randomWords);
                        } else {
                            populateAWLSetListView(ctx, set, group, popupWindow, textViewTitle, null);
                        }
                    }
                });
            }
        });

        // The adapter is set after the listener. This ArrayAdapter constructor needs the root of
        // awl_set_list_layout to be a TextView.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, R.layout.awl_set_list_layout, fillMaps);
        Log.d(TAG, "listViewAWLSet setAdapter");
        listViewAWLSet.setAdapter(arrayAdapter);


    }

    /**
     * Opens the My Words list in the awl_set_popup layout. insideGames is passed on as
     * insideMyWordsGames, which hides the practice button and limits removal so that a few words
     * stay in the list.
     */
    public void openAWLMyWordsPopupView(Context ctx, boolean insideGames, RelativeLayout mainLayout, LayoutInflater layoutInflater){

        Log.d(TAG, "openAWLMyWordsPopupView");

        //Create a window with our parameters
        PopupController popupController = new PopupController();
        PopupWindow popupWindow = popupController.preparePopupController(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack, layoutInflater);

        //get ImageView to paste the close popup logic
        imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();

        //If API level 21 or more, add shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }

        //Update the title
        String listTitle = ctx.getString(R.string.AWLMyWords);
        TextView textViewTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
        textViewTitle.setText(listTitle);

        //Display the contents of the popup
        populateAWLMyWordsView(ctx, insideGames, popupWindow, textViewTitle);

        Log.d(TAG, "show popup");
        popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

    }

    /**
     * Lists the "MyWords" preference keys together with the user words database, sorted, or a
     * message row when both are empty. A row click shows the word's definitions, with an edit
     * button for a user word or a remove button and audio for a saved AWL word. A long click
     * offers to delete the word, and the practice button hands the list to MainAWLActivity.
     * Deletions call this method again to rebuild the list and its listeners.
     */
    private void populateAWLMyWordsView(final Context ctx, final boolean insideMyWordsGames, final PopupWindow popupWindow, final TextView textViewTitle){

        Log.d(TAG, "populateAWLMyWordsView");

        final ListView listViewAWLSet = popupWindow.getContentView().findViewById(R.id.listViewAWLSet);
        SharedPreferences sharedPreferencesMyWords = ctx.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        final ArrayList vocabularyEntries = new ArrayList();
        final List<String> userWords = getUserWords(ctx);

        // The message row appears only when both sources are empty; a single word in either source
        // leads to the normal list.
        if(sharedPreferencesMyWords.getAll().size() == 0 && userWords.size() == 0){

            vocabularyEntries.add(ctx.getString(R.string.AWLMyWordsEmpty));
            listViewAWLSet.setAdapter(new ArrayAdapter<>(ctx, R.layout.awl_set_list_layout, vocabularyEntries));
            // The message row opens nothing, also after the last word was deleted from the list.
            listViewAWLSet.setOnItemClickListener(null);
            listViewAWLSet.setOnItemLongClickListener(null);

        } else {


            // Only the keys are used, since the stored values are the same words. A word present
            // in both sources is listed once for each source.
            for (Map.Entry<String, ?> entry : sharedPreferencesMyWords.getAll().entrySet()) {
                vocabularyEntries.add(entry.getKey());
            }
            vocabularyEntries.addAll(userWords);
            // Sorting this raw ArrayList of Strings uses case-sensitive String order; row
            // positions below index into this sorted list.
            Collections.sort(vocabularyEntries);


            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, R.layout.awl_set_list_layout, vocabularyEntries);
            // The practice button is found once here and captured by the listeners below; the back
            // handler passes it to setDictionaryListUI as the button to hide.
            final Button buttonAWLSetPopupPractice = popupWindow.getContentView().findViewById(R.id.buttonAWLMyWordsPractice);


            //set clickable list elements
            listViewAWLSet.setVisibility(View.VISIBLE);
            listViewAWLSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    Log.d(TAG, "populateAWLMyWordsView, listViewAWLSet"+position);

                    // accessDictionary runs for every word first, so any AWL entries fill the
                    // definitions view; for a user word, accessUserWords below replaces them with
                    // the user's own entries.
                    final String word = accessDictionary(ctx, false, vocabularyEntries, position, listViewAWLSet, textViewTitle, popupWindow);

                    //check if word is in userwords
                    final VocabularyTest vocabularyTest = new VocabularyTest();
                    // VocabularyTest.wordInUserWords decides between the edit branch and the
                    // remove branch below.
                    boolean isWordInUserWords = vocabularyTest.wordInUserWords(ctx, word);


                        // The practice button is hidden while a definition is on screen; the
                        // rebuild on back decides whether it returns.
                        buttonAWLSetPopupPractice.setVisibility(View.GONE);

                        ImageButton imageButtonAWLSetAudio = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
                        Button buttonAWLSetPopupAddWord = popupWindow.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);




                        // A user word gets a yellow edit button that closes the popup and opens
                        // its editing screen through MainAWLActivity, so ctx must be a
                        // MainAWLActivity. Audio is hidden for user words.
                        if (isWordInUserWords) {
                            final String userWord = accessUserWords(ctx, false, vocabularyEntries, position, listViewAWLSet, textViewTitle, popupWindow);
                            buttonAWLSetPopupAddWord.setVisibility(View.VISIBLE);
                            buttonAWLSetPopupAddWord.setEnabled(true);
                            buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_yellow_trans_no_border));
                            buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.add_words_edit));
                            buttonAWLSetPopupAddWord.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                    ((MainAWLActivity) ctx).loadUserWordsFragment(userWord);
                                }
                            });

                            //hide audio
                            imageButtonAWLSetAudio.setVisibility(View.GONE);

                        } else {

                            //check also if user could even delete items
                            ArrayList temporaryList = getMyWordsEntries(ctx);

                            // Inside the games, the remove button is shown only while more than
                            // five words are saved in the preferences file; user words are not
                            // counted here. Example: with five saved words the button stays
                            // hidden, with six it appears.
                            if (temporaryList.size() <= 5 && insideMyWordsGames) {
                                buttonAWLSetPopupAddWord.setVisibility(View.GONE);
                            } else {
                                //make the button to remove words from My Words visible
                                buttonAWLSetPopupAddWord.setVisibility(View.VISIBLE);
                                buttonAWLSetPopupAddWord.setEnabled(true);
                                buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
                                buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.AWLMyWordsRemoveWord));

                                buttonAWLSetPopupAddWord.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Log.d(TAG, "AWLMyWordsDefinitionsView, buttonAWLSetPopupRemoveWord" + word);
                                        SharedPreferences sharedPreferencesMyWords = ctx.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferencesMyWords.edit();

                                        // Only the preference key is removed. The list keeps the
                                        // word until it is rebuilt, and the button turns grey and
                                        // disabled so the same word cannot be removed twice from
                                        // this view.
                                        editor.remove(word);

                                        editor.apply();
                                        buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.AWLMyWordsWordRemoved));
                                        buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                                        buttonAWLSetPopupAddWord.setEnabled(false);
                                    }
                                });
                            }

                            //listener audio, also where no word may be removed
                            imageButtonAWLSetAudio.setVisibility(View.VISIBLE);
                            // The audio listener is set even when the remove button is hidden, so
                            // playback stays available inside the games.
                            imageButtonAWLSetAudio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mediaPlayback(ctx, word);
                                }
                            });
                        }

                    ImageButton imageButtonAWLSetDefinitionBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetDefinitionBack);
                    imageButtonAWLSetDefinitionBack.setVisibility(View.VISIBLE);
                    // Back hides the add or remove button and restores the list view with the My
                    // Words title through setDictionaryListUI, which also hides the practice
                    // button. The list is then rebuilt, and the practice button is shown again
                    // unless inside the games.
                    imageButtonAWLSetDefinitionBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonAWLSetPopupAddWord.setVisibility(View.GONE);
                            Log.d(TAG, "populateAWLMyWordsView, imageButtonAWLSetDefinitionBack");
                            // Set 12 is passed only so the title becomes AWLMyWords.
                            setDictionaryListUI(ctx, false, 12, null, imageButtonAWLSetAudio, imageButtonAWLSetDefinitionBack, buttonAWLSetPopupPractice, textViewTitle);
                            populateAWLMyWordsView(ctx, insideMyWordsGames, popupWindow, textViewTitle);
                        }
                    });
                }

            });
            //remove words listener---------------------
                listViewAWLSet.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d(TAG, "populateAWLMyWordsView, listViewAWLSet.setOnItemLongClickListener"+position);

                        //check also if user could even delete items
                        ArrayList temporaryList = getMyWordsEntries(ctx);

                        // The condition is true when inside the games and saved words plus user
                        // words total five or fewer; the long click is then consumed with no
                        // dialog. Example: three saved and two user words inside the games total
                        // five and block removal, while four and two total six and open the
                        // dialog. Outside the games the dialog always opens.
                        if (!(temporaryList.size() + getUserWords(ctx).size() > 5 || !insideMyWordsGames)) {

                            return true;

                        } else {

                            //get the word from the clicked item position
                            final String word = arrayAdapter.getItem(position);

                            //get this word's word types from the dictionary; none means it is a user word
                            DictionaryAWLAccess dictionaryAWLAccess = DictionaryAWLAccess.getInstance(ctx);
                            // A word with no word types in the AWL database is treated as a user
                            // word; this list decides which store the deletion goes to.
                            dictionaryAWLAccess.openAWL(); //prepare DB for reading
                            dictionaryAWLAccess.getAWLEntries(ctx, word, false);
                            final List<String> listAWLWordType = new ArrayList<>(dictionaryAWLAccess.getAWLWordTypes());
                            dictionaryAWLAccess.closeAWL();

                            //Create a dialog to confirm deletion from My Words
                            final AlertDialog.Builder builder;
                            // Theme_Material_Dialog_Alert exists only from API 21, so older
                            // devices get the device default light dialog theme.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
                            }


                            String dialogTitle = ctx.getString(R.string.VocabularyBookRemoveWordTitle);
                            String dialogSummary = ctx.getString(R.string.VocabularyBookRemoveWordOption);

                            builder.setTitle(dialogTitle)
                                    .setMessage(dialogSummary)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A user word is deleted from its database; any other
                                            // word only loses its key in the preferences file.
                                            if(listAWLWordType.size()==0){
                                                DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(ctx);
                                                dbUserWordsAccess.openUserWordsDb();
                                                dbUserWordsAccess.deleteWordFromDatabase(word);
                                                dbUserWordsAccess.closeUserWordsDb();
                                            }else{
                                                Log.d(TAG, "deleting "+word);
                                                SharedPreferences sharedPreferencesMyWords = ctx.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferencesMyWords.edit();
                                                editor.remove(word);
                                                editor.apply();
                                            }

                                            //Update the list and toast it
                                            populateAWLMyWordsView(ctx, insideMyWordsGames, popupWindow, textViewTitle);

                                            // The toast uses the word captured when the dialog was
                                            // built, so it names the removed word even though the
                                            // list has already been rebuilt.
                                            Toast.makeText(ctx, "\'" + word + "\'" + " " + ctx.getResources().getString(R.string.AWLMyWordsRemoved), Toast.LENGTH_LONG).show();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // do nothing
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                            // Returning true consumes the long click, so the row's click listener
                            // does not also open the definitions view.
                            return true;
                        }
                    }
                });

                //end remove words listener--------------------------------------

            listViewAWLSet.setAdapter(arrayAdapter);

            buttonAWLSetPopupPractice.setText(ctx.getString(R.string.AWLMyWordsPractice));

            if(insideMyWordsGames){
                buttonAWLSetPopupPractice.setVisibility(View.GONE);
            } else {
                buttonAWLSetPopupPractice.setVisibility(View.VISIBLE);
                buttonAWLSetPopupPractice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Practice needs at least five words: with four entries a toast is shown,
                        // while with five or more the popup closes and the entries are passed on
                        // as an array. vocabularyEntries is the list captured when this listener
                        // was set, and it holds both saved and user words.
                        if (vocabularyEntries.size() < 5) {

                            Log.d(TAG, "My Words Practice! clicked - too few words");
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_LONG).show();
                        } else {

                            Log.d(TAG, "My Words Practice! clicked");

                            //dismiss popup
                            popupWindow.dismiss();

                            //get My Words Entries
                            String[] myVocabularyEntries = (String[]) vocabularyEntries.toArray(new String[0]);

                            //Load the fragment
                            ((MainAWLActivity) ctx).loadMyWordsFragment(myVocabularyEntries);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the list of words the user added, under the user words title; the layout and close
     * button setup match openAWLMyWordsPopupView.
     */
    public void openUserWordsPopupView(Context ctx, RelativeLayout mainLayout, LayoutInflater layoutInflater){

        Log.d(TAG, "openAWLMyWordsPopupView");

        //Create a window with our parameters
        PopupController popupController = new PopupController();
        PopupWindow popupWindow = popupController.preparePopupController(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack, layoutInflater);

        //get ImageView to paste the close popup logic
        imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();

        //If API level 21 or more, add shadow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10);
        }

        //Update the title
        String listTitle = ctx.getString(R.string.add_words_user_words);
        TextView textViewTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
        textViewTitle.setText(listTitle);

        //Display the contents of the popup
        populateUserWordsView(ctx, popupWindow, textViewTitle);

        Log.d(TAG, "show popup");
        popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

    }

    /**
     * Lists the words in the user words database, sorted, or one message row when there are none.
     * Here the buttonAWLMyWordsPractice view serves as a button leading to the My Words popup. A
     * row click shows the word's definitions with an edit button, and a long click deletes the
     * word from the database after confirmation, then rebuilds the list by calling this method
     * again.
     */
    private void populateUserWordsView(final Context ctx, final PopupWindow popupWindow, final TextView textViewTitle){

        Log.d(TAG, "populateAWLMyWordsView");

        final ListView listViewUserWordsSet = popupWindow.getContentView().findViewById(R.id.listViewAWLSet);
        final List<String> fillMaps = getUserWords(ctx);

        if(fillMaps.size() == 0){

            // The message is added to the list returned by getUserWords, which is also the words
            // field, so that list is edited in place.
            fillMaps.add(ctx.getString(R.string.add_words_empty));
            listViewUserWordsSet.setAdapter(new ArrayAdapter<>(ctx, R.layout.awl_set_list_layout, fillMaps));
            // The message row opens nothing, also after the last word was deleted from the list.
            listViewUserWordsSet.setOnItemClickListener(null);
            listViewUserWordsSet.setOnItemLongClickListener(null);

        } else {

            Collections.sort(fillMaps);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, R.layout.awl_set_list_layout, fillMaps);
            // This local holds the buttonAWLMyWordsPractice view; the click handler below declares
            // another local of the same name for the buttonAWLSetPopupAddWord view.
            final Button buttonAWLSetPopupAddWord = popupWindow.getContentView().findViewById(R.id.buttonAWLMyWordsPractice);


            //set clickable list elements
            listViewUserWordsSet.setVisibility(View.VISIBLE);
            listViewUserWordsSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    Log.d(TAG, "populateUserWordsView, listViewUserWordsSet" + position);

                    //Get the word and display its definitions
                    final String word = accessUserWords(ctx, false, fillMaps, position, listViewUserWordsSet, textViewTitle, popupWindow);

                    // This line comes before the inner declaration, so it still hides the
                    // buttonAWLMyWordsPractice view while a definition is on screen.
                    buttonAWLSetPopupAddWord.setVisibility(View.GONE);

                    // From here on the name refers to the add button of the definitions view,
                    // which becomes a yellow edit button that closes the popup and opens the
                    // word's editing screen through MainAWLActivity.
                    final Button buttonAWLSetPopupAddWord = popupWindow.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
                    //make the edit button visible and set its logic
                    buttonAWLSetPopupAddWord.setVisibility(View.VISIBLE);
                    buttonAWLSetPopupAddWord.setEnabled(true);
                    buttonAWLSetPopupAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_yellow_trans_no_border));
                    buttonAWLSetPopupAddWord.setText(ctx.getResources().getString(R.string.add_words_edit));
                    buttonAWLSetPopupAddWord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            popupWindow.dismiss();

                            ((MainAWLActivity) ctx).loadUserWordsFragment(word);

                        }
                    });

                    ImageButton imageButtonAWLSetAudio = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
                    imageButtonAWLSetAudio.setVisibility(View.GONE);

                    ImageButton imageButtonAWLSetDefinitionBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetDefinitionBack);
                    imageButtonAWLSetDefinitionBack.setVisibility(View.VISIBLE);
                    // Back undoes the row click step by step rather than through
                    // setDictionaryListUI, then rebuilds the list, which shows the view-my-words
                    // button again.
                    imageButtonAWLSetDefinitionBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Log.d(TAG, "populateAWLMyWordsView, imageButtonAWLSetDefinitionBack");
                            imageButtonAWLSetAudio.setVisibility(View.GONE);
                            imageButtonAWLSetDefinitionBack.setVisibility(View.GONE);
                            // listViewAWLSetWordDefinitions was set by accessUserWords on this row
                            // click.
                            listViewAWLSetWordDefinitions.setVisibility(View.GONE);
                            buttonAWLSetPopupAddWord.setVisibility(View.GONE);
                            imageButtonTextSelectionBack.setVisibility(View.VISIBLE);
                            //set title
                            textViewTitle.setText(ctx.getResources().getString(R.string.add_words_user_words));
                            populateUserWordsView(ctx, popupWindow, textViewTitle);
                        }
                    });
                }

            });
            //remove words listener---------------------
            listViewUserWordsSet.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "populateAWLMyWordsView, listViewAWLSet.setOnItemLongClickListener"+position);

                        //get the word from the clicked item position
                        final String word = arrayAdapter.getItem(position);

                        final AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog);
                        }


                        String dialogTitle = ctx.getString(R.string.VocabularyBookRemoveWordTitle);
                        String dialogSummary = ctx.getString(R.string.VocabularyBookRemoveWordOption);


                        builder.setTitle(dialogTitle)
                                .setMessage(dialogSummary)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, "deleting "+word);
                                        DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(ctx);
                                        dbUserWordsAccess.openUserWordsDb();
                                        dbUserWordsAccess.deleteWordFromDatabase(word);
                                        dbUserWordsAccess.closeUserWordsDb();

                                        //Update the list and toast it
                                        populateUserWordsView(ctx, popupWindow, textViewTitle);

                                        Toast.makeText(ctx, "\'"+word+"\'"+" " + ctx.getResources().getString(R.string.add_words_word_deleted), Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                        // Consumes the long click so the row's click listener does not fire as
                        // well.
                        return true;

                }
            });

            //end remove words listener--------------------------------------

            listViewUserWordsSet.setAdapter(arrayAdapter);

            buttonAWLSetPopupAddWord.setText(ctx.getString(R.string.add_words_view_my_words));
            buttonAWLSetPopupAddWord.setVisibility(View.VISIBLE);
            // The view-my-words button closes this popup and asks MainAWLActivity for the My Words
            // popup, passing false, so ctx must be a MainAWLActivity.
            buttonAWLSetPopupAddWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //dismiss popup
                    popupWindow.dismiss();
                    ((MainAWLActivity) ctx).prepareMyWordsPopup(false);
                }
            });
        }
    }

    /**
     * Reads every word from the user words database, keeps the list in the words field and returns
     * it, with the database closed again before returning. Callers here sort that returned list or
     * add to it.
     */
    private List<String> getUserWords(Context ctx){
        Log.d(TAG, "getTerms");
        DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(ctx);
        dbUserWordsAccess.openUserWordsDb();
        dbUserWordsAccess.getUserWordsAllWords();
        words = dbUserWordsAccess.getUserWordsWords();
        dbUserWordsAccess.closeUserWordsDb();

        return words;
    }

    /**
     * Fills the test feedback popup's word list with fillMaps, deduplicated and sorted in place. A
     * row click shows the word's definitions in feedback mode, taken from the user database when
     * the word is a user word, with add and audio buttons where allowed. The back button restores
     * the test results, sets the title to percentage and makes the definition back button close
     * the popup before rebuilding the list. Sets 12 and 20 get no add buttons, as in the other
     * popups.
     */
    public void populateAWLFeedbackListView(final Context ctx, final int set, final TextView textViewTitle, final String percentage, final PopupWindow popupWindow, final List<String> fillMaps){

        Log.d(TAG, "populateAWLFeedbackListView");

        final ListView listViewFeedbackWords = popupWindow.getContentView().findViewById(R.id.listViewFeedbackWords);

        //remove duplicates from list

        HashSet<String> hashSetList = new HashSet<>(fillMaps);
        fillMaps.clear();
        fillMaps.addAll(hashSetList);
        Collections.sort(fillMaps);

        Log.d(TAG, "Size of list: " + Integer.toString(fillMaps.size()));

        //set clickable list elements
        listViewFeedbackWords.setVisibility(View.VISIBLE);
        listViewFeedbackWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d(TAG, "listViewAWLSet clicked" + position);

                // feedbackWord is a field, and the add and audio listeners read it when clicked,
                // so they always act on the word opened last.
                feedbackWord = accessDictionary(ctx, true, fillMaps, position, listViewFeedbackWords, textViewTitle, popupWindow);

                //check if word is in userwords
                final VocabularyTest vocabularyTest = new VocabularyTest();
                boolean isWordInUserWords = vocabularyTest.wordInUserWords(ctx, feedbackWord);
                // For a user word the definitions are read again from the user database, replacing
                // those just shown from the AWL database.
                if(isWordInUserWords){
                    feedbackWord = accessUserWords(ctx, true, fillMaps, position, listViewFeedbackWords, textViewTitle, popupWindow);
                }

                Button buttonAWLPopupFeedbackAddWord = popupWindow.getContentView().findViewById(R.id.buttonAWLPopupFeedbackAddWord);
                //prepare add button visibility
                if(set == 12 || set == 20){ //20 is essay; 12 is my words

                    buttonAWLPopupFeedbackAddWord.setVisibility(View.GONE);
                } else{
                    //make the button to add words to My Words visible and change its logic
                    buttonAWLPopupFeedbackAddWord.setVisibility(View.VISIBLE);

                    final SharedPreferences sharedPreferencesMyWords = ctx.getSharedPreferences("MyWords", Context.MODE_PRIVATE);

                    boolean alreadyInMyWords = sharedPreferencesMyWords.contains(feedbackWord);

                    if (alreadyInMyWords) {
                        buttonAWLPopupFeedbackAddWord.setText(ctx.getResources().getString(R.string.DictionaryThisWordAlreadyAdded));
                        buttonAWLPopupFeedbackAddWord.setEnabled(false);
                        buttonAWLPopupFeedbackAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    } else {
                        buttonAWLPopupFeedbackAddWord.setText(ctx.getResources().getString(R.string.AWLPopupButtonSaveWord));
                        buttonAWLPopupFeedbackAddWord.setEnabled(true);
                        buttonAWLPopupFeedbackAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));

                        buttonAWLPopupFeedbackAddWord.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Log.d(TAG, "buttonAWLSetPopupAddWord clicked" + feedbackWord);
                                SharedPreferences.Editor editor = sharedPreferencesMyWords.edit();
                                editor.putString(feedbackWord, feedbackWord);
                                editor.apply();
                                buttonAWLPopupFeedbackAddWord.setText(ctx.getResources().getString(R.string.DictionaryThisWordAdded));
                                buttonAWLPopupFeedbackAddWord.setEnabled(false);
                                buttonAWLPopupFeedbackAddWord.setBackground(ctx.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                            }
                        });
                    }
                }

                ImageButton imageButtonAWLFeedbackAudio = popupWindow.getContentView().findViewById(R.id.imageButtonAWLFeedbackAudio);
                // Audio is offered only for words that are not user words.
                if (!isWordInUserWords) {
                    //audio button
                    imageButtonAWLFeedbackAudio.setVisibility(View.VISIBLE);
                    imageButtonAWLFeedbackAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "imageButtonAWLSetAudio clicked" + feedbackWord);
                            mediaPlayback(ctx, feedbackWord);
                        }
                    });
                } else {
                    imageButtonAWLFeedbackAudio.setVisibility(View.GONE);
                }

                    // This button leads from a definition back to the test results.
                    ImageButton imageButtonAWLTestPopupBack = popupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
                    imageButtonAWLTestPopupBack.setVisibility(View.VISIBLE);
                    imageButtonAWLTestPopupBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Log.d(TAG, "imageButtonAWLFeedbackDefinitionBack clicked");

                            // true marks feedback mode, so the set popup's close button is left
                            // alone; 12 only picks a title, which the next line replaces with
                            // percentage.
                            setDictionaryListUI(ctx, true, 12, null, imageButtonAWLFeedbackAudio, imageButtonAWLTestPopupBack, buttonAWLPopupFeedbackAddWord, textViewTitle);
                            textViewTitle.setText(percentage);

                            //show test views
                            textViewAWLTestPopupTimeFeedback.setVisibility(View.VISIBLE);
                            textViewAWLTestPopupScoreFeedback.setVisibility(View.VISIBLE);
                            textViewAWLTestPopupFeedback.setVisibility(View.VISIBLE);
                            textViewTestFeedbackRecord.setVisibility(View.VISIBLE);
                            // The results view's add-words button follows the same set rule as the
                            // per-word add button.
                            if(set!=12 && set!=20){
                                buttonAWLFeedbackPopupAddWords.setVisibility(View.VISIBLE);
                            }
                            // After the first return from a definition, the definition back button
                            // stays visible and closes the whole popup.
                            imageButtonAWLFeedbackDefinitionBack.setVisibility(View.VISIBLE);
                            imageButtonAWLFeedbackDefinitionBack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                }
                            });
                            // Rebuilding sets a fresh click listener on the same list; the list
                            // was already deduplicated, so its order does not change.
                            if(fillMaps!=null) {
                                populateAWLFeedbackListView(ctx, set, textViewTitle, percentage, popupWindow, fillMaps);
                            }
                        }
                    });
            }

        });

        // This ArrayAdapter constructor needs the root of awl_feedback_list_layout to be a
        // TextView.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, R.layout.awl_feedback_list_layout, fillMaps);
        Log.d(TAG, "listViewAWLSet setAdapter");
        listViewFeedbackWords.setAdapter(arrayAdapter);

    }

    /**
     * Reads the word list for a set. Set 0 loads every AWL word; any other set loads its whole
     * sublist when group is null or empty, or only that group otherwise. The result is kept in the
     * words field and returned after the database is closed, and populateAWLSetListView then edits
     * it in place.
     */
    private List<String> getAWLSetWords(int set, String group, Context ctx){

        Log.d(TAG, "getAWLSetWords" + set + group);

        //access DB
        DictionaryAWLAccess dictionaryAWLAccess = DictionaryAWLAccess.getInstance(ctx);
        dictionaryAWLAccess.openAWL(); //prepare DB for reading

        if(set == 0){
            dictionaryAWLAccess.getAWLAllWords();
            words = dictionaryAWLAccess.getAWLWords();
        } else{
            if(TextUtils.isEmpty(group)) {
                dictionaryAWLAccess.getAWLSublistAllWords(set);
                words = dictionaryAWLAccess.getAWLWords();
            } else{
                dictionaryAWLAccess.getAWLSublistGroupWords(set, group, false);
                words = dictionaryAWLAccess.getAWLWords();
            }
        }

        //close DB
        dictionaryAWLAccess.closeAWL();

        return words;

    }

    /**
     * Maps a word to its raw resource name. Resource names become fields of R.raw, so words that
     * are Java keywords get a trailing 1, as in abstract to abstract1, and phrases lose their
     * spaces and hyphens, as in for example to forexample or so-called to socalled. Matching is
     * exact and case-sensitive: In conclusion maps to inconclusion, but any other spelling passes
     * through unchanged, as does every word not listed.
     */
    private String checkWordAudio(String word){

        //Map words to the names of their audio resources
        String audioName = word;
        audioName = (audioName.equals("abstract")) ? "abstract1" : audioName;
        audioName = (audioName.equals("final")) ? "final1" : audioName;

        audioName = (audioName.equals("so-called")) ? "socalled" : audioName;
        audioName = (audioName.equals("for example")) ? "forexample" : audioName;
        audioName = (audioName.equals("In conclusion")) ? "inconclusion" : audioName;
        audioName = (audioName.equals("topic sentence")) ? "topicsentence" : audioName;
        audioName = (audioName.equals("thesis statement")) ? "thesisstatement" : audioName;
        audioName = (audioName.equals("conclusion paragraph")) ? "conclusionparagraph" : audioName;

        audioName = (audioName.equals("finally")) ? "finally1" : audioName;

        return audioName;
    }

    /**
     * Blanks every later copy of a value and keeps the first. Each pair i<j is compared and j is
     * noted, so a value seen three times notes its last index twice, which does no harm. Example:
     * [a, b, a, a] notes 2, 3, 3 and becomes [a, b, "", ""]. Elements must not be null, since
     * equals is called on them, and the list is changed in place and returned.
     */
    private List<String> replaceDuplicatesFromList(List<String> list){

        Log.d(TAG, "replaceDuplicatesFromList");

        // The loops only read the list and the blanking comes afterwards, so every comparison sees
        // the original values; with a size of 0 or 1 the outer loop never runs and the list comes
        // back unchanged.
        int size = list.size();
        ArrayList<Integer> tempNullIndex = new ArrayList<>();
        int tempInt;

        //detect duplicate indices from list
        for(int i=0; i<size-1; i++){
            tempInt = i+1;
            for(int j=tempInt; j<size; j++){
                if(list.get(j).equals(list.get(i))){
                    tempNullIndex.add(j);
                }
            }
        }

        for(int i=0; i<tempNullIndex.size(); i++){
            list.set(tempNullIndex.get(i), "");
        }

        return list;
    }

    /**
     * Replaces every null with an empty string in place and returns the same list, so later equals
     * calls on its elements cannot meet null.
     */
    private List<String> replaceNullsFromList(List<String> list){

        Log.d(TAG, "replaceNullsFromList");

        int size = list.size();
        ArrayList<Integer> tempNullIndex = new ArrayList<>();

        //detect null indices from list
        for(int i=0; i<size; i++){
            if(list.get(i)==null){
                tempNullIndex.add(i);
            }
        }

        for(int i=0; i<tempNullIndex.size(); i++){
            list.set(tempNullIndex.get(i), "");
        }

        return list;
    }

    /**
     * Mirrors replaceDuplicatesFromList but notes index i instead of j, so every earlier copy is
     * blanked and only the last occurrence of a value keeps it. Example: [x, y, x, x] notes 0, 0,
     * 2 and becomes ["", y, "", x]. Elements must not be null, which is why synonyms pass through
     * replaceNullsFromList first.
     */
    private List<String> replaceSecondDuplicatesFromList(List<String> list){

        Log.d(TAG, "replaceSecondDuplicatesFromList");

        int size = list.size();
        ArrayList<Integer> tempNullIndex = new ArrayList<>();
        int tempInt;

        //detect duplicate indices from list
        for(int i=0; i<size-1; i++){
            tempInt = i+1;
            for(int j=tempInt; j<size; j++){
                if(list.get(j).equals(list.get(i))){
                    tempNullIndex.add(i);
                }
            }
        }

        //set the earlier repetitive words to a blank
        for(int i=0; i<tempNullIndex.size(); i++){
            list.set(tempNullIndex.get(i), "");
        }

        return list;
    }



    /**
     * Returns the keys of the "MyWords" preferences file, sorted, without user words; the remove
     * checks use it to count saved words.
     */
    private ArrayList getMyWordsEntries(Context ctx){

        //get My Words Entries
        SharedPreferences sharedPreferencesMyWords = ctx.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        ArrayList vocabularyEntries = new ArrayList();

        for (Map.Entry<String, ?> entry : sharedPreferencesMyWords.getAll().entrySet()) {
            vocabularyEntries.add(entry.getKey());
        }
        Collections.sort(vocabularyEntries);
        return vocabularyEntries;
    }

    String TAG = "PopupController";
    Context mContext;
    /**
     * Window built by preparePopupView on this instance; it stays null on instances that open
     * popups through preparePopupController, which stores the window on a helper instance instead.
     */
    private PopupWindow popupWindow;
    /**
     * Close button of the list popup, set by preparePopupView on the helper and copied onto the
     * calling instance by preparePopupController and the open methods; it is hidden while a
     * definition is on screen and shown again on the way back.
     */
    private ImageButton imageButtonTextSelectionBack;

    /**
     * Test result views of the feedback popup, looked up by accessDictionary or accessUserWords in
     * feedback mode and shown again by the feedback back button.
     */
    TextView textViewTestFeedbackRecord;
    Button buttonAWLFeedbackPopupAddWords;

    TextView textViewAWLTestPopupTimeFeedback;
    TextView textViewAWLTestPopupScoreFeedback;
    TextView textViewAWLTestPopupFeedback;

    /**
     * Feedback definition back button, hidden while a definition is on screen, then shown again
     * and set to dismiss the popup on the way back.
     */
    ImageButton imageButtonAWLFeedbackDefinitionBack;
    /**
     * Definitions list of whichever popup accessDictionary or accessUserWords filled last.
     */
    ListView listViewAWLSetWordDefinitions;
    /**
     * Last word list read by getUserWords or getAWLSetWords, which getWords returns.
     */
    List<String> words;
    /**
     * Word whose definitions the feedback popup currently shows.
     */
    String feedbackWord;

    /**
     * Returns null until preparePopupView has run on this instance.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
    public List getWords() {
        return words;
    }
    public ImageButton getImageButtonTextSelectionBack() {
        return imageButtonTextSelectionBack;
    }
}
