/*
 * Lets the user enter a word with one or two sets of definition, example, word type and up to
 * three synonyms, and writes each set as a row in the user-words database through
 * DBUserWordsAccess. onCreateView looks up every view and wires the buttons. When the arguments
 * carry a "word" key, it also fills the form from the stored rows via populateFields. The save
 * button validates with checkFirstEntry and, while the second set is shown, checkSecondEntry, then
 * calls saveEntries. saveEntries asks before replacing a stored word and writes through
 * saveFirstEntry and saveSecondEntry. The secondEntry flag is set false on each inflation and
 * afterwards changed only by openCloseSecondEntry; it decides whether the second set is checked,
 * saved and filled.
 */
package org.dalrera.writingtask1.AWL;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dalrera.writingtask1.R;

/**
 * Fields hold the view references found once in onCreateView, plus the strings read from them at
 * the last save, which the save helpers and the overwrite dialog share.
 */
public class AddWordsFragment extends Fragment {

    private static final String TAG = "AddWordsFragment";
    /**
     * Base address of an online dictionary; the lookup URL is this followed by DICT_URL_EXTRA and
     * the typed word, so typing "analyse" opens DICT_URL + DICT_URL_EXTRA + "analyse".
     */
    private static final String DICT_URL = "https://www.oxfordlearnersdictionaries.com/";
    private static final String DICT_URL_EXTRA = "us/definition/english/";

    /**
     * Inflated layout; every view lookup goes through it, including the checked radio buttons read
     * at save time.
     */
    View rootView;

    LinearLayout linearLayoutWordEntryB;
    /**
     * True while the tips under the details header are shown; each header click flips it.
     */
    boolean detailsOpen;
    /**
     * True while the second entry block is visible; it decides whether save validates and writes
     * the B fields.
     */
    boolean secondEntry;
    RadioGroup radioGroupWordType;
    RadioGroup radioGroupWordTypeB;
    Button buttonFindOnline;
    Button buttonAddEntry;

    // First entry
    EditText editTextWord;
    EditText editTextDefinition;
    EditText editTextExample;
    EditText editTextSyn1;
    EditText editTextSyn2;
    EditText editTextSyn3;
    /**
     * Word both entries are saved under. It is set from the "word" argument and again from the
     * word field at each save, and the overwrite dialog's yes handler reads it after saveEntries
     * has returned.
     */
    String word;
    String definition, example, synonym1, synonym2, synonym3;
    /**
     * Lowercase word type written with the first entry, mapped from the checked radio button's
     * label.
     */
    String wordType;

    //Second entry
    EditText editTextDefinitionB;
    EditText editTextExampleB;
    EditText editTextSyn1B;
    EditText editTextSyn2B;
    EditText editTextSyn3B;
    String definitionB, exampleB, synonym1B, synonym2B, synonym3B;
    /**
     * Lowercase word type written with the second entry, mapped the same way from the B radio
     * group.
     */
    String wordTypeB;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "Inflate layout");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_add_words, container, false);
        // Both flags restart as false on every inflation, so the first header click opens the tips
        // and the first add-button click opens the second entry.
        detailsOpen = false;
        secondEntry = false;

        // Show/hide layouts
        linearLayoutWordEntryB = rootView.findViewById(R.id.linearLayoutWordEntryB);

        // Open details
        RelativeLayout detailsButton = rootView.findViewById(R.id.relativeLayoutAddWordsDetails);
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView textViewDetails = rootView.findViewById(R.id.textViewAddWordsDetails);
                TextView textViewTip = rootView.findViewById(R.id.textViewAddWordsTip);
                TextView textViewTip2 = rootView.findViewById(R.id.textViewAddWordsTip2);
                TextView textViewTip3 = rootView.findViewById(R.id.textViewAddWordsTip3);
                RelativeLayout relativeLayoutAddWords = rootView.findViewById(R.id.relativeLayoutAddWords);

                // Switches between tips shown with the info text and tips hidden with the
                // learn-more text. Enabling CHANGING lets the parent animate its own size change
                // as the tips come and go. getLayoutTransition returns null unless the layout has
                // a transition set, so relativeLayoutAddWords must have one.
                if ( !detailsOpen ) {
                    textViewDetails.setText(R.string.add_your_own_words_info);
                    relativeLayoutAddWords.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    textViewTip.setVisibility(View.VISIBLE);
                    textViewTip2.setVisibility(View.VISIBLE);
                    textViewTip3.setVisibility(View.VISIBLE);
                    detailsOpen = true;
                } else {
                    textViewDetails.setText(R.string.learn_more);
                    relativeLayoutAddWords.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    textViewTip.setVisibility(View.GONE);
                    textViewTip2.setVisibility(View.GONE);
                    textViewTip3.setVisibility(View.GONE);
                    detailsOpen = false;
                }
            }
        });

        buttonFindOnline = rootView.findViewById(R.id.buttonFindOnline);
        // This first listener only warns that the word is empty; the word field's watcher replaces
        // it as soon as the text changes.
        buttonFindOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                String text = getString(R.string.add_words_check_empty);
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });

        // Collect data and save to db
        radioGroupWordType = rootView.findViewById(R.id.radioWordType);
        radioGroupWordTypeB = rootView.findViewById(R.id.radioWordTypeB);
        Button buttonSaveEntry = rootView.findViewById(R.id.buttonSaveWord);
        editTextWord = rootView.findViewById(R.id.editTextWord);
        editTextDefinition = rootView.findViewById(R.id.editTextDefinition);
        editTextExample = rootView.findViewById(R.id.editTextExample);
        editTextSyn1 = rootView.findViewById(R.id.editTextSyn1);
        editTextSyn2 = rootView.findViewById(R.id.editTextSyn2);
        editTextSyn3 = rootView.findViewById(R.id.editTextSyn3);
        editTextDefinitionB = rootView.findViewById(R.id.editTextDefinitionB);
        editTextExampleB = rootView.findViewById(R.id.editTextExampleB);
        editTextSyn1B = rootView.findViewById(R.id.editTextSyn1B);
        editTextSyn2B = rootView.findViewById(R.id.editTextSyn2B);
        editTextSyn3B = rootView.findViewById(R.id.editTextSyn3B);

        // Listen for changes to the editText
        editTextWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( s.length() != 0 ) {
                    buttonFindOnline.setBackgroundResource(R.drawable.custom_button_yellow_no_border);
                    buttonFindOnline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the field when the button is clicked, not when the listener
                            // was set, so edits after the last text change are still used.
                            String wordToLookUp = editTextWord.getText().toString();
                            String query = DICT_URL + DICT_URL_EXTRA + wordToLookUp;
                            Log.d(TAG, "Find word online button pressed");
                            Intent browseIntent = new Intent();
                            browseIntent.setAction(Intent.ACTION_VIEW);
                            // ACTION_VIEW with the browsable category hands the address to a
                            // browser or any app that can open it.
                            browseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            browseIntent.setData(Uri.parse(query));
                            startActivity(browseIntent);
                        }
                    });
                } else {
                    buttonFindOnline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The grey background marks the button as having nothing to look up.
                            buttonFindOnline.setBackgroundResource(R.drawable.custom_button_grey_no_border);
                            Context context = getActivity();
                            String text = getString(R.string.add_words_check_empty);
                            int duration = Toast.LENGTH_LONG;
                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonSaveEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one entry only the first is checked. With two, checkSecondEntry runs only
                // if the first passes, so one click shows at most one missing-field toast.
                if (secondEntry == false ) {
                    boolean firstEntryChecked = checkFirstEntry();
                    if ( firstEntryChecked ) {
                        saveEntries();
                    }
                } else {
                    boolean firstEntryChecked = checkFirstEntry();
                    boolean secondEntryChecked = firstEntryChecked && checkSecondEntry();
                    if ( firstEntryChecked && secondEntryChecked ) {
                        saveEntries();
                    }
                }
            }
        });

        buttonAddEntry = rootView.findViewById(R.id.buttonAddEntry);
        buttonAddEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between showing and hiding the second entry; hiding it leaves
                // its text in place, but it is no longer validated or saved.
                openCloseSecondEntry();
            }
        });

        Button buttonRestart = rootView.findViewById(R.id.buttonRestartEntry);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // The dialog theme depends on the API level: the Material alert theme from
                // Lollipop on, the device default light dialog before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String alertTitle = getActivity().getString(R.string.add_words_restart);
                String alertMessage = getActivity().getString(R.string.add_words_restart_message);
                builder.setTitle(alertTitle)
                        .setMessage(alertMessage)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = getActivity();
                                String text = getString(R.string.add_words_fields_emptied);
                                int duration = Toast.LENGTH_LONG;
                                Toast toast = Toast.makeText(context, text, duration);
                                toast.show();
                                // clearFields empties the text only; the radio selections and the
                                // second entry's visibility stay as they are.
                                clearFields();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // No does nothing further; the dialog closes itself.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // Open popup to edit words
        Button buttonUserWordsEdit = rootView.findViewById(R.id.buttonEditWords);
        buttonUserWordsEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cast requires the host activity to be MainAWLActivity, or the click throws
                // ClassCastException.
                Log.d(TAG, "buttonUserWordsEdit clicked");
                ((MainAWLActivity) getActivity()).prepareUserWordsPopup();
            }
        });

        // Pre-populate fields when a word is passed in the arguments
        Bundle bundle = this.getArguments();
        // Only a bundle with a "word" key pre-fills the form. For example, "word" = "analyse"
        // fills the word field and first entry, and also the second entry when two stored
        // definitions come back.
        if ( bundle != null ) {
            if ( bundle.containsKey("word") ) {
                word = getArguments().getString("word");
                populateFields(word);
            }
        }

        return rootView;
    }


    /**
     * Shows or hides the second entry block together with secondEntry, switching the add button
     * between red "remove" and purple "add". Both the add button and populateSecondEntry call it.
     */
    private void openCloseSecondEntry() {
        if ( secondEntry == false ) {
            buttonAddEntry.setBackgroundResource(R.drawable.custom_button_red_no_border);
            buttonAddEntry.setText(R.string.add_words_remove_entry);
            linearLayoutWordEntryB.setVisibility(View.VISIBLE);
            secondEntry = true;
        } else {
            buttonAddEntry.setBackgroundResource(R.drawable.custom_button_purple_no_border);
            buttonAddEntry.setText(R.string.add_words_add);
            linearLayoutWordEntryB.setVisibility(View.GONE);
            secondEntry = false;
        }
    }


    /**
     * Checks word, definition and example in that order and stops at the first empty one, showing
     * its toast and returning false. Synonyms and word type are not checked. TextUtils.isEmpty is
     * true only for null or zero length, so a field holding just spaces passes.
     */
    private boolean checkFirstEntry() {
        if ( TextUtils.isEmpty(editTextWord.getText()) ) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getActivity(), getString(R.string.add_words_word_incomplete), duration);
            toast.show();
            return false;
        } else if ( TextUtils.isEmpty(editTextDefinition.getText()) ) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getActivity(), getString(R.string.add_words_definition_incomplete), duration);
            toast.show();
            return false;
        } else if ( TextUtils.isEmpty(editTextExample.getText()) ) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getActivity(), getString(R.string.add_words_example_incomplete), duration);
            toast.show();
            return false;
        }
        return true;
    }


    /**
     * Same rule for the second entry's definition and example; the word is shared with the first
     * entry and was already checked.
     */
    private boolean checkSecondEntry() {
        if ( TextUtils.isEmpty(editTextDefinitionB.getText()) ) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getActivity(), getString(R.string.add_words_definition_b_incomplete), duration);
            toast.show();
            return false;
        } else if ( TextUtils.isEmpty(editTextExampleB.getText()) ) {
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getActivity(), getString(R.string.add_words_example_b_incomplete), duration);
            toast.show();
            return false;
        }
        return true;
    }


    /**
     * Saves under the current text of the word field. The database is opened here and closed after
     * writing; for a stored word it is closed while the overwrite question is open and opened again
     * only if the user confirms.
     */
    private void saveEntries() {
        // Saves under the word field's text as it is now; a word already stored leads to an
        // overwrite question instead of a second copy.
        word = editTextWord.getText().toString();
        DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(getActivity());
        dbUserWordsAccess.openUserWordsDb();
        int wordExists = dbUserWordsAccess.findWordFromDatabase(word);
        // Any positive result from findWordFromDatabase counts as an existing word; zero or less
        // goes straight to writing.
        if ( wordExists > 0 ) {
            dbUserWordsAccess.closeUserWordsDb();
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            }
            String alertTitle = getActivity().getString(R.string.add_words_word_exists);
            String alertMessage = getActivity().getString(R.string.add_words_save_dialogue);
            builder.setTitle(alertTitle)
                    .setMessage(alertMessage)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The existing word is deleted before writing, so the saved entries
                            // replace the old ones rather than adding to them; the first entry is
                            // written before the second.
                            dbUserWordsAccess.openUserWordsDb();
                            dbUserWordsAccess.deleteWordFromDatabase(word);
                            saveFirstEntry(dbUserWordsAccess);
                            if ( secondEntry == true ) {
                                saveSecondEntry(dbUserWordsAccess);
                            }
                            dbUserWordsAccess.closeUserWordsDb();
                            Context context = getActivity();
                            // Toast text is the quoted word followed by the save-result string,
                            // e.g. 'analyse' plus that message.
                            String text = "'" + word + "' " + getString(R.string.add_words_save_result);
                            int duration = Toast.LENGTH_LONG;
                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // New word: the database opened above stays open for both writes and is closed after
            // them.
            saveFirstEntry(dbUserWordsAccess);
            if ( secondEntry == true ) {
                saveSecondEntry(dbUserWordsAccess);
            }
            dbUserWordsAccess.closeUserWordsDb();
            Context context = getActivity();
            String text = "'" + word + "' " + getString(R.string.add_words_save_result);
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }


    /**
     * Copies the first entry's fields into the shared strings, maps the checked radio label to a
     * type and joins the non-empty synonyms, then writes one row under the current word.
     */
    private void saveFirstEntry(DBUserWordsAccess dbUserWordsAccess) {
        definition = editTextDefinition.getText().toString();
        example = editTextExample.getText().toString();
        synonym1 = editTextSyn1.getText().toString();
        synonym2 = editTextSyn2.getText().toString();
        synonym3 = editTextSyn3.getText().toString();
        // Word type: get ID of radio button selection as this is selected from one option
        int radioButtonID = radioGroupWordType.getCheckedRadioButtonId();
        // The checked button is looked up through rootView so its visible label can be compared
        // below.
        RadioButton radioButton = rootView.findViewById(radioButtonID);
        String selectedWordType = radioButton.getText().toString();
        // The label is matched against six English names and stored in lowercase, the same forms
        // populateFirstEntry maps back to radio ids.
        switch ( selectedWordType ) {
            case "Adjective":
                wordType = "adjective";
                break;
            case "Adverb":
                wordType = "adverb";
                break;
            case "Noun":
                wordType = "noun";
                break;
            case "Other":
                wordType = "other";
                break;
            case "Preposition":
                wordType = "preposition";
                break;
            case "Verb":
                wordType = "verb";
                break;
        }
        // Synonyms as single string
        StringBuilder stringBuilder = new StringBuilder("");
        // Only non-empty synonym fields are added, so gaps collapse: syn1 "study", syn2 empty and
        // syn3 "survey" give the list [study, survey].
        List<String> mutableList = new ArrayList<>();
        if ( !TextUtils.isEmpty(editTextSyn1.getText()) ) {
            mutableList.add(synonym1);
        }
        if ( !TextUtils.isEmpty(editTextSyn2.getText()) ) {
            mutableList.add(synonym2);
        }
        if ( !TextUtils.isEmpty(editTextSyn3.getText()) ) {
            mutableList.add(synonym3);
        }
        // Remove any null elements
        mutableList.removeAll(Collections.singletonList(null));
        for(String s : mutableList) {
            stringBuilder.append(s);
            stringBuilder.append(", ");
        }
        String synonymsAsOneString = stringBuilder.toString();
        // Every element is followed by ", ", so the last two characters are cut: "study, survey, "
        // becomes "study, survey". With no synonyms the value becomes null rather than an empty
        // string.
        if ( synonymsAsOneString.length() > 0) {
            synonymsAsOneString = synonymsAsOneString.substring(0, synonymsAsOneString.length() - 2);
        } else {
            synonymsAsOneString = null;
        }
        dbUserWordsAccess.writeToDatabase(word, wordType, definition, example, synonymsAsOneString);
    }

    /**
     * Mirrors saveFirstEntry for the B fields and radio group, writing a second row under the same
     * word.
     */
    private void saveSecondEntry(DBUserWordsAccess dbUserWordsAccess) {
        definitionB = editTextDefinitionB.getText().toString();
        exampleB = editTextExampleB.getText().toString();
        synonym1B = editTextSyn1B.getText().toString();
        synonym2B = editTextSyn2B.getText().toString();
        synonym3B = editTextSyn3B.getText().toString();
        // Word type: get ID of radio button selection as this is selected from one option
        int radioButtonID = radioGroupWordTypeB.getCheckedRadioButtonId();
        RadioButton radioButton = rootView.findViewById(radioButtonID);
        String selectedWordType = radioButton.getText().toString();
        switch ( selectedWordType ) {
            case "Adjective":
                wordTypeB = "adjective";
                break;
            case "Adverb":
                wordTypeB = "adverb";
                break;
            case "Noun":
                wordTypeB = "noun";
                break;
            case "Other":
                wordTypeB = "other";
                break;
            case "Preposition":
                wordTypeB = "preposition";
                break;
            case "Verb":
                wordTypeB = "verb";
                break;
        }
        // Synonyms as single string
        StringBuilder stringBuilder = new StringBuilder("");
        List<String> mutableList = new ArrayList<>();
        if ( !TextUtils.isEmpty(editTextSyn1B.getText()) ) {
            mutableList.add(synonym1B);
        }
        if ( !TextUtils.isEmpty(editTextSyn2B.getText()) ) {
            mutableList.add(synonym2B);
        }
        if ( !TextUtils.isEmpty(editTextSyn3B.getText()) ) {
            mutableList.add(synonym3B);
        }
        // Remove any null elements
        mutableList.removeAll(Collections.singletonList(null));
        for(String s : mutableList) {
            stringBuilder.append(s);
            stringBuilder.append(", ");
        }
        String synonymsAsOneString = stringBuilder.toString();
        if ( synonymsAsOneString.length() > 0) {
            synonymsAsOneString = synonymsAsOneString.substring(0, synonymsAsOneString.length() - 2);
        } else {
            synonymsAsOneString = null;
        }
        dbUserWordsAccess.writeToDatabase(word, wordTypeB, definitionB, exampleB, synonymsAsOneString);
    }


    /**
     * Loads the stored entries for a word into the form. The code calls
     * getUserWordsIndividualWordEntry before reading the four lists, and closes the database only
     * after both entries are filled.
     */
    private void populateFields(String word) {
        DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(getActivity());
        dbUserWordsAccess.openUserWordsDb();
        dbUserWordsAccess.getUserWordsIndividualWordEntry(word);
        editTextWord.setText(word);
        List<String> listUserWordsDefinitions = dbUserWordsAccess.getUserWordsDefinitions();
        List<String> listUserWordsExamples = dbUserWordsAccess.getUserWordsExamples();
        List<String> listUserWordsSynonyms = dbUserWordsAccess.getUserWordsSynonyms();
        List<String> listUserWordsWordTypes = dbUserWordsAccess.getUserWordsWordTypes();
        // Populate first entry
        populateFirstEntry(listUserWordsDefinitions, listUserWordsExamples, listUserWordsSynonyms, listUserWordsWordTypes);
        // If there are two entries, populate second entry too
        if (listUserWordsDefinitions.size() == 2) {
            populateSecondEntry(listUserWordsDefinitions, listUserWordsExamples, listUserWordsSynonyms, listUserWordsWordTypes);
        }
        dbUserWordsAccess.closeUserWordsDb();
    }


    /**
     * Fills definition, example, type radio and synonyms from index 0 of each list. The
     * definition, example and type lists must each hold at least one element, and all lists are
     * read by the same index.
     */
    private void populateFirstEntry(List<String> listUserWordsDefinitions, List<String> listUserWordsExamples, List<String> listUserWordsSynonyms, List<String> listUserWordsWordTypes) {
        editTextDefinition.setText(listUserWordsDefinitions.get(0));
        editTextExample.setText(listUserWordsExamples.get(0));
        String retrievedWordType = listUserWordsWordTypes.get(0);
        // Maps the stored lowercase type back to its radio id; any other value leaves the group's
        // selection unchanged.
        if ( retrievedWordType.equals("noun")) {
            radioGroupWordType.check(R.id.radioNoun);
        } else if ( retrievedWordType.equals("verb")) {
            radioGroupWordType.check(R.id.radioVerb);
        } else if ( retrievedWordType.equals("adjective")) {
            radioGroupWordType.check(R.id.radioAdj);
        } else if ( retrievedWordType.equals("adverb")) {
            radioGroupWordType.check(R.id.radioAdv);
        } else if ( retrievedWordType.equals("preposition")) {
            radioGroupWordType.check(R.id.radioPrep);
        } else if ( retrievedWordType.equals("other")) {
            radioGroupWordType.check(R.id.radioOther);
        }
        // The stored string is split on commas with any surrounding spaces, so "study , survey"
        // gives "study" and "survey". Only the first three pieces reach the fields, and an empty
        // piece leaves its field as it was.
        if(listUserWordsSynonyms.size() > 0 && listUserWordsSynonyms.get(0) != null) {
            List<String> synonymList = Arrays.asList(listUserWordsSynonyms.get(0).split("\\s*,\\s*"));
            for (int i = 0; i < synonymList.size(); i++) {
                if (synonymList.get(i) != null && !synonymList.get(i).equals("")) {
                    if (i == 0) {
                        editTextSyn1.setText(synonymList.get(i));
                    }
                    if (i == 1) {
                        editTextSyn2.setText(synonymList.get(i));
                    }
                    if (i == 2) {
                        editTextSyn3.setText(synonymList.get(i));
                    }
                }
            }
        }
    }


    private void populateSecondEntry(List<String> listUserWordsDefinitions, List<String> listUserWordsExamples, List<String> listUserWordsSynonyms, List<String> listUserWordsWordTypes) {
        // Opens the second block before filling it; this only opens it while secondEntry is false,
        // as it is right after onCreateView.
        openCloseSecondEntry();
        editTextDefinitionB.setText(listUserWordsDefinitions.get(1));
        editTextExampleB.setText(listUserWordsExamples.get(1));
        String retrievedWordType = listUserWordsWordTypes.get(1);
        if ( retrievedWordType.equals("noun")) {
            radioGroupWordTypeB.check(R.id.radioNounB);
        } else if ( retrievedWordType.equals("verb")) {
            radioGroupWordTypeB.check(R.id.radioVerbB);
        } else if ( retrievedWordType.equals("adjective")) {
            radioGroupWordTypeB.check(R.id.radioAdjB);
        } else if ( retrievedWordType.equals("adverb")) {
            radioGroupWordTypeB.check(R.id.radioAdvB);
        } else if ( retrievedWordType.equals("preposition")) {
            radioGroupWordTypeB.check(R.id.radioPrepB);
        } else if ( retrievedWordType.equals("other")) {
            radioGroupWordTypeB.check(R.id.radioOtherB);
        }
        // size() > 1 guards the read at index 1; the split follows the same rules as the first
        // entry.
        if(listUserWordsSynonyms.size() > 1 && listUserWordsSynonyms.get(1) != null) {
            List<String> synonymList = Arrays.asList(listUserWordsSynonyms.get(1).split("\\s*,\\s*"));
            for (int i = 0; i < synonymList.size(); i++) {
                if (synonymList.get(i) != null && !synonymList.get(i).equals("")) {
                    if (i == 0) {
                        editTextSyn1B.setText(synonymList.get(i));
                    }
                    if (i == 1) {
                        editTextSyn2B.setText(synonymList.get(i));
                    }
                    if (i == 2) {
                        editTextSyn3B.setText(synonymList.get(i));
                    }
                }
            }
        }
    }


    /**
     * Empties all eleven text fields of both entries; the radio selections, secondEntry and the
     * block's visibility are left unchanged.
     */
    private void clearFields() {
        editTextWord.getText().clear();
        editTextDefinition.getText().clear();
        editTextExample.getText().clear();
        editTextSyn1.getText().clear();
        editTextSyn2.getText().clear();
        editTextSyn3.getText().clear();
        editTextDefinitionB.getText().clear();
        editTextExampleB.getText().clear();
        editTextSyn1B.getText().clear();
        editTextSyn2B.getText().clear();
        editTextSyn3B.getText().clear();
    }


    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        // Sets the title each time the fragment resumes, including after returning from the
        // browser that find-online opens.
        getActivity().setTitle(getString(R.string.add_your_own_words));
    }

}
