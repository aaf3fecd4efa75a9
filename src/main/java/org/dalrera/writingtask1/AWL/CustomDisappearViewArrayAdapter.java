/*
 * Binds rows of string maps to list items through SimpleAdapter, then hides any of four text
 * fields that came out empty. This way a row only takes space for the parts it actually has.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.dalrera.writingtask1.R;

/**
 * SimpleAdapter whose rows hide empty word-type, definition, example and synonym fields.
 */
public class CustomDisappearViewArrayAdapter extends SimpleAdapter{

    private static final String TAG = "CustDisAdptr";
    private final Context context;
    LayoutInflater inflater;
    /**
     * The same row maps that were passed to the superclass, kept here for direct access.
     */
    List<HashMap<String, String>> list;

    public CustomDisappearViewArrayAdapter(Context context, List <HashMap<String, String>> items, int resource, String[] from, int[] to) {
        super(context, items, resource, from, to);
        this.context = context;
        list = items;
        LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView");

        // The superclass binds the map values to the text views first, so the emptiness checks
        // below see this row's text.
        View v = super.getView(position, convertView, parent);
        final TextView ap_definitions = v.findViewById(R.id.textViewAWLListDefinitions);
        final TextView ap_examples = v.findViewById(R.id.textViewAWLListExamples);
        final TextView ap_synonyms = v.findViewById(R.id.textViewAWLListSynonyms);
        final TextView ap_wordType = v.findViewById(R.id.textViewAWLListWordType);

        // Both branches are needed because a recycled view may have been hidden for an earlier row
        // that lacked this field.
        if (TextUtils.isEmpty(ap_wordType.getText())) {
            ap_wordType.setVisibility(View.GONE);
        } else {
            ap_wordType.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(ap_definitions.getText())) {
            ap_definitions.setVisibility(View.GONE);
        } else {
            ap_definitions.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(ap_examples.getText())) {
            ap_examples.setVisibility(View.GONE);
        } else {
            ap_examples.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(ap_synonyms.getText())) {
            ap_synonyms.setVisibility(View.GONE);
        } else {
            ap_synonyms.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
