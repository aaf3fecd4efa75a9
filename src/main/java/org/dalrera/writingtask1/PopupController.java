/*
 * Builds and shows popup windows: a plain info popup, an app-info popup and a glossary popup whose
 * term list drills down into definitions read from DictionaryTermsAccess. Each show method asks a
 * fresh PopupController to inflate a layout and wrap it in a focusable, outside-touchable
 * PopupWindow. That helper tints the popup by colour name and wires a back button to dismiss it,
 * then hands back the window and the button. Showing is deferred through mainLayout.post. In the
 * glossary, clicking a term loads its entries and stores the first link in the link field, then
 * swaps the term list for a definitions list; a second back button restores the list.
 */
package org.dalrera.writingtask1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Although it extends Activity, instances here are created with new and get their Context and
 * LayoutInflater as method parameters rather than from the Activity itself.
 */
public class PopupController extends Activity
{
    String TAG = "PopupController";
    
    /**
     * First link of the term most recently opened by accessTerms; the link button's handler reads
     * it when clicked, so it always reflects the latest term.
     */
    String link;
    /**
     * Last term list loaded by getTermsWords; null until that runs, and exposed through getWords.
     */
    List<String> words;
    /**
     * Definitions list looked up in accessTerms; null until a term has been clicked, and
     * setTermsListUI relies on it being set by then.
     */
    ListView listViewTermsWordDefinitions;
    Context mContext;
    /**
     * Window built by preparePopupView or prepareTermsPopupView and dismissed by the back button's
     * listener.
     */
    private PopupWindow popupWindow;
    /**
     * Back button that dismisses the popup; after a prepare call it is copied onto the calling
     * instance so the glossary code can hide and show it.
     */
    private ImageButton imageButtonTextSelectionBack;
    
    public PopupController() {
    
    }
    
    /**
     * The window is built on a separate instance, so this instance's popupWindow field stays
     * unchanged; only the back button is copied here, and the returned window is not yet shown.
     */
    public PopupWindow preparePopupController(Context ctx, String colour, int layout, int imageButton, LayoutInflater layoutInflater) {
    
    	PopupController popupController = new PopupController();
    	popupController.preparePopupView(ctx, colour, layout, imageButton, layoutInflater);
    	imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();
    	
    	return popupController.getPopupWindow();
    }
    
    /**
     * Same as preparePopupController but builds the glossary variant through
     * prepareTermsPopupView.
     */
    public PopupWindow prepareTermsPopupController(Context ctx, String colour, int layout, int imageButton, LayoutInflater layoutInflater) {
    
    	PopupController popupController = new PopupController();
    	popupController.prepareTermsPopupView(ctx, colour, layout, imageButton, layoutInflater);
    	imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();
    	
    	return popupController.getPopupWindow();
    }
    
    
    
    
    
    
    /**
     * The layout must contain relativeLayoutTeachersPopup and the given imageButton id, or
     * findViewById returns null and the setBackground or setOnClickListener call throws. A colour
     * outside the six names leaves the inflated background, and a null colour makes the String
     * switch throw NullPointerException.
     */
    public void preparePopupView(final Context ctx, String colour, final int layout, final int imageButton, LayoutInflater layoutInflater) {
    
    	Log.d(TAG, "preparePopupView inflate");
    	
    	// With a null parent the root's XML layout params are ignored; the window size comes from
    	// the WRAP_CONTENT values below.
    	View popupView = layoutInflater.inflate(layout, null);
    	
    	// create the popup window
    	int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    	int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    	boolean focusable = true; // lets taps outside the popup also dismiss it
    	popupWindow = new PopupWindow(popupView, width, height, focusable);
    	
    	// set the animation style from styles.xml
    	popupWindow.setAnimationStyle(R.style.Animation);
    	popupWindow.setOutsideTouchable(true);
    	// A transparent background leaves only the layout's own shaped drawable visible around the
    	// content.
    	popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	
    	RelativeLayout teachersPopupRelativeLayout = popupWindow.getContentView().findViewById(R.id.relativeLayoutTeachersPopup);
    	
    	switch (colour) {
    		case "purple": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_purple)); break;
    		case "yellow": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_yellow)); break;
    		case "red": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_red)); break;
    		case "blue": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_blue)); break;
    		case "teal": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_teal)); break;
    		case "green": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_green)); break;
    	}
    	
    	// Looked up inside the popup's content, so the id must belong to the inflated layout, not
    	// the activity.
    	imageButtonTextSelectionBack = popupWindow.getContentView().findViewById(imageButton);
    	
    	// listener for onClick
    	imageButtonTextSelectionBack.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			Log.d(TAG, "imageButtonTextSelectionBack clicked");
    			// Uses this instance's popupWindow, the same object preparePopupController
    			// returns, so the caller's window is the one dismissed.
    			popupWindow.dismiss();
    		}
    	});
    }
    
    /**
     * Identical to preparePopupView except that the tinted container is relativeLayoutTermsPopup,
     * so the layout must contain that id.
     */
    public void prepareTermsPopupView(final Context ctx, String colour, final int layout, final int imageButton, LayoutInflater layoutInflater) {
    
    	Log.d(TAG, "preparePopupView inflate");
    	
    	View popupView = layoutInflater.inflate(layout, null);
    	
    	// create the popup window
    	int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    	int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    	boolean focusable = true; // lets taps outside the popup also dismiss it
    	popupWindow = new PopupWindow(popupView, width, height, focusable);
    	
    	// set the animation style from styles.xml
    	popupWindow.setAnimationStyle(R.style.Animation);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	
    	RelativeLayout teachersPopupRelativeLayout = popupWindow.getContentView().findViewById(R.id.relativeLayoutTermsPopup);
    	
    	switch (colour) {
    		case "purple": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_purple)); break;
    		case "yellow": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_yellow)); break;
    		case "red": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_red)); break;
    		case "blue": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_blue)); break;
    		case "teal": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_teal)); break;
    		case "green": teachersPopupRelativeLayout.setBackground(ContextCompat.getDrawable(ctx, R.drawable.custom_popup_green)); break;
    	}
    	
    	imageButtonTextSelectionBack = popupWindow.getContentView().findViewById(imageButton);
    	
    	// listener for onClick
    	imageButtonTextSelectionBack.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			Log.d(TAG, "imageButtonTextSelectionBack clicked");
    			popupWindow.dismiss();
    		}
    	});
    }
    
    /**
     * Shows generic_popup; only when VERSION_CODE is 128 are the title and body replaced by the
     * WhatsNew strings, otherwise the layout's own text stays.
     */
    public void appInfoPopup(final Context ctx, String colour, final int VERSION_CODE, final RelativeLayout mainLayout, LayoutInflater layoutInflater) {
    
    	Log.d(TAG, "Displaying appInfo popup");
    	
    	PopupController popupController = new PopupController();
    	
    	final PopupWindow popupWindow = popupController.preparePopupController(ctx, colour, R.layout.generic_popup, R.id.imageButtonTeacherBack, layoutInflater);
    	
    	// setElevation exists only from API 21, so older devices show the popup without a shadow.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		popupWindow.setElevation(10.0f);
    	}
    	
    	// show the popup from a runnable posted to the main layout
    	mainLayout.post(new Runnable() {
			public void run() {
			
				popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
				
				TextView textViewTeacherInfo = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);	
				// Lets a body longer than the TextView's height scroll inside it.
				textViewTeacherInfo.setMovementMethod(new ScrollingMovementMethod());

				TextView textViewTeacherName = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);
				if (VERSION_CODE == 128) {
					String WhatsNew = ctx.getString(R.string.WhatsNew);
					String WhatsNewInfo = ctx.getString(R.string.WhatsNewInfo);
					textViewTeacherInfo.setText(WhatsNewInfo);
					textViewTeacherName.setText(WhatsNew);
				}
				Log.d(TAG, "Popup shown");
			}
		});
    }
    
    /**
     * Same flow as appInfoPopup, but the caller's info and title always replace the layout's text.
     */
    public void genericPopup(Context ctx, String colour, final RelativeLayout mainLayout, LayoutInflater layoutInflater, final String info, final String title) {
    
    	Log.d(TAG, "Displaying appInfo popup");
    	
    	PopupController popupController = new PopupController();
    	
    	final PopupWindow popupWindow = popupController.preparePopupController(ctx, colour, R.layout.generic_popup, R.id.imageButtonTeacherBack, layoutInflater);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		popupWindow.setElevation(10.0f);
    	}
    	
    	// show the popup from a runnable posted to the main layout
    	mainLayout.post(new Runnable() {
			public void run() {
			
				popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
				
				TextView textViewTeacherInfo = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);	
				textViewTeacherInfo.setMovementMethod(new ScrollingMovementMethod());

				TextView textViewTeacherName = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);
				
				// A null info or title shows as empty text, since TextView treats null as an empty
				// string.
				textViewTeacherInfo.setText(info);
				textViewTeacherName.setText(title);
					
				Log.d(TAG, "Generic Popup shown");
			}
		});
    }
    
    /**
     * Opens terms_popup with the glossary term list showing first.
     */
    public void openTermsPopupView(final Context ctx, final String colour, final RelativeLayout mainLayout, LayoutInflater layoutInflater) {
    
    	Log.d(TAG, "openTermsPopupView");
    		
    	PopupController popupController = new PopupController();
    	
    	final PopupWindow popupWindow = popupController.prepareTermsPopupController(ctx, colour, R.layout.terms_popup, R.id.imageButtonTermsBack, layoutInflater);
    	// Must precede populateTermsListView: accessTerms and setTermsListUI toggle this
    	// instance's imageButtonTextSelectionBack and would throw NullPointerException if it were
    	// still null.
    	imageButtonTextSelectionBack = popupController.getImageButtonTextSelectionBack();
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		popupWindow.setElevation(10.0f);
    	}
    	
    	// show the popup from a runnable posted to the main layout
    	mainLayout.post(new Runnable() {
			public void run() {
				
				popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
				
				TextView textViewTermsTitle = popupWindow.getContentView().findViewById(R.id.textViewTermsList);
				textViewTermsTitle.setMovementMethod(new ScrollingMovementMethod());
				// The title starts as a literal, while returning from a definition resets it from
				// R.string.glossary.
				textViewTermsTitle.setText("Glossary");
				
				populateTermsListView(ctx, colour, popupWindow, textViewTermsTitle);
				Log.d(TAG, "show popup");
				
				popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * Also called from the definition back button, so each return reloads the terms from the
	 * datasource and rebuilds the listener and adapter.
	 */
	public void populateTermsListView(final Context ctx, final String colour, final PopupWindow popupWindow, final TextView textViewTermsTitle) {
        
        Log.d(TAG, "populateTermsListView");

        final ListView listViewTerms = popupWindow.getContentView().findViewById(R.id.listViewTerms);
	
		List<String> terms = getTermsWords(ctx);
		// Natural String order is case-sensitive: "Zeugma" sorts before "adverb" because uppercase
		// letters precede lowercase.
		Collections.sort(terms);
		
		Log.d(TAG, "Size of list: " + Integer.toString(terms.size()));
		
		// Undoes the GONE that accessTerms set when a definition was opened.
		listViewTerms.setVisibility(View.VISIBLE);
        listViewTerms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Log.d(TAG, "listViewTerms clicked" + position);
                // accessTerms runs first, so link already holds the clicked term's first link when
                // checked below.
                String word_string = accessTerms(ctx, terms, position, listViewTerms, textViewTermsTitle, popupWindow);
                final Button buttonTermsLink = popupWindow.getContentView().findViewById(R.id.buttonTermsPopupLink);
        		// TextUtils.isEmpty is true for both null and "", so either hides the button.
        		if (!TextUtils.isEmpty(link)) {    		    		
        			buttonTermsLink.setVisibility(View.VISIBLE);
					buttonTermsLink.setOnClickListener(new View.OnClickListener() {
			    		public void onClick(View v) {
			    			Log.d(TAG, "buttonTermsLink clicked" + word_string);
			    			
			    			Bundle args = new Bundle();
		    				args.putBoolean("mainLessons", false);
		    				args.putString("address", link);
			    			
							// The cast needs ctx to be a MainActivity; any other Context throws
							// ClassCastException on click.
							FragmentManager fm = ((MainActivity)ctx).getSupportFragmentManager();
		    				WebViewFragment webViewFragment = new WebViewFragment();
		    				webViewFragment.setArguments(args);
		    				fm.beginTransaction()
									.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right) // have transition here to slide fragment into place onscreen
									.replace(R.id.containerView, webViewFragment)
									.addToBackStack(null)
									.commit();
		    					
		    				//dismiss popup
		    				popupWindow.dismiss();
			    		}
					});    			
        		} else {
    				//Hide button if link data is not present
    				buttonTermsLink.setVisibility(View.GONE);
    			}
    			
    			// add button functionality
				final ImageButton imageButtonTermsDefinitionBack = popupWindow.getContentView().findViewById(R.id.imageButtonTermsDefinitionBack);
				// Shown only once a term is open; setTermsListUI hides it again.
				imageButtonTermsDefinitionBack.setVisibility(View.VISIBLE);
				imageButtonTermsDefinitionBack.setOnClickListener(new View.OnClickListener() {
    		
		    		public void onClick(View view) {
		    			Log.d(TAG, "imageButtonTermsDefinitionBack clicked");
		    			// setTermsListUI resets the title and visibility, then
		    			// populateTermsListView makes the term list visible again.
		    			setTermsListUI(ctx, imageButtonTermsDefinitionBack, buttonTermsLink, textViewTermsTitle);
		    			populateTermsListView(ctx, colour, popupWindow, textViewTermsTitle);
		    		}
    			});
            }
        });
        
        // The adapter keeps the sorted order, so the click position indexes the same list that
        // accessTerms reads.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctx, R.layout.terms_list_layout, terms);
            
        Log.d(TAG, "listViewTerms setAdapter");
        listViewTerms.setAdapter(arrayAdapter);
	}

	/**
	 * Opens the datasource, loads every term, reads the term strings and closes it again; the
	 * result is also kept in words.
	 */
	private List<String> getTermsWords(Context ctx) {

		Log.d(TAG, "getTerms");
		
		DictionaryTermsAccess terms_datasource = DictionaryTermsAccess.getInstance(ctx);
		terms_datasource.openTerms();
		
		terms_datasource.getTermsAllTerms();
		
		words = terms_datasource.getTermsTerms();
		
		terms_datasource.closeTerms();
		
		return words;
	}

	/**
	 * position must be valid for terms, the sorted list the adapter displays. The term's type,
	 * description and link lists are copied into new ArrayLists before closeTerms.
	 */
	private String accessTerms(Context ctx, List<String> terms, int position, ListView listViewTerms, final TextView textViewTermsTitle, PopupWindow popupWindow) {
		String word_string = terms.get(position);
		
		DictionaryTermsAccess terms_datasource = DictionaryTermsAccess.getInstance(ctx);
		terms_datasource.openTerms();
		
		terms_datasource.getTermsEntries(ctx, word_string);
		
		List<String> term_types = new ArrayList(terms_datasource.getTermsTermTypes());
		List<String> descriptions = new ArrayList(terms_datasource.getTermsDescriptions());
		List<String> links = new ArrayList(terms_datasource.getTermsLinks()); 
		
		terms_datasource.closeTerms();

		listViewTermsWordDefinitions = popupWindow.getContentView().findViewById(R.id.listViewTermsWordDefinitions);
		
		String[] listViewKeys = { "wordtype", "definition", "example" };
		// Keys pair with ids by position: wordtype goes to the term type view and definition to
		// the description view, while example has no id of its own.
		int[] ids = { R.id.textViewTermsListTermType, R.id.textViewTermsListDescriptions };
		
		List<HashMap<String, String>> listViewValues = new ArrayList<HashMap<String, String>>();
		
		// descriptions and links need at least as many items as term_types, and the term needs at
		// least one entry because the first link is read after the loop. For example, two entries
		// give two maps, and link takes the first entry's link.
		for (int i = 0; i < term_types.size(); i++)
		{
			HashMap<String, String> displayMap = new HashMap<String, String>();
			displayMap.put("wordtype", term_types.get(i));
			displayMap.put("definition", descriptions.get(i));
			displayMap.put("example", links.get(i));
			listViewValues.add(displayMap); 
		}
		
		// Stored for the link button
		link = links.get(0);
		
		CustomDisappearTermsViewArrayAdapter adapter = new CustomDisappearTermsViewArrayAdapter(ctx, listViewValues, R.layout.terms_descriptions_list_layout, listViewKeys, ids);
		listViewTermsWordDefinitions.setAdapter(adapter);
					
		listViewTerms.setVisibility(View.GONE);
		listViewTermsWordDefinitions.setVisibility(View.VISIBLE);
		// Hides the dismiss button while a definition is open, so only the definition back button
		// returns to the list.
		imageButtonTextSelectionBack.setVisibility(View.GONE);	
		textViewTermsTitle.setText(word_string);
		
		return word_string;
	}
	
	/**
	 * Reverses the visibility changes of accessTerms, apart from the term list, which
	 * populateTermsListView shows again.
	 */
	private void setTermsListUI(Context ctx, ImageButton imageButtonTermsDefinitionBack, Button buttonTermsPopupLink, TextView textViewTermsTitle) {
		
		imageButtonTermsDefinitionBack.setVisibility(View.GONE);
		buttonTermsPopupLink.setVisibility(View.GONE);
		listViewTermsWordDefinitions.setVisibility(View.GONE);
		imageButtonTextSelectionBack.setVisibility(View.VISIBLE);
		textViewTermsTitle.setText(ctx.getString(R.string.glossary));
	}
    
    public PopupWindow getPopupWindow() {
    	return popupWindow;
    }
    
    /**
     * Raw List of the last loaded terms; null before getTermsWords has run.
     */
    public List getWords() {
    	return words;
    }
    
    /**
     * Null on an instance until one of its prepare methods has run.
     */
    public ImageButton getImageButtonTextSelectionBack() {
    	return imageButtonTextSelectionBack;
    }

}
