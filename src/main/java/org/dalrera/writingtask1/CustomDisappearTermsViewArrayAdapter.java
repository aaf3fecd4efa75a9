/*
 * Binds term rows with SimpleAdapter's default mapping and then adjusts two text views. A short
 * type code in the first is replaced by a readable label, and either view is hidden when its bound
 * text is empty. Rows can be recycled, so visibility is set in both branches on every call.
 */
package org.dalrera.writingtask1;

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

public class CustomDisappearTermsViewArrayAdapter extends SimpleAdapter {

    private static final String TAG = "CustDisAdptr";
    List<HashMap<String, String>> list;
    LayoutInflater inflater;
    private final Context context;

    public CustomDisappearTermsViewArrayAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.list = data;
        LayoutInflater.from(context);
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView");
            //First, default view for a list item
            View v = super.getView(position, convertView, parent);
            TextView textViewTermType = v.findViewById(R.id.textViewTermsListTermType);
            TextView textViewListDescription = v.findViewById(R.id.textViewTermsListDescriptions);

            // Now replace the text of the first TextView with full names of term types or hide it, if no data
            if (TextUtils.isEmpty(textViewTermType.getText())) {
                textViewTermType.setVisibility(View.GONE);
            } else {
                // Set VISIBLE explicitly, because a recycled convertView may have been hidden for
                // an earlier row with no type.
                textViewTermType.setVisibility(View.VISIBLE);
                // Codes other than the five listed keep their text unchanged, e.g. an unknown
                // value xyz is shown as xyz.
                switch (textViewTermType.getText().toString()) {
                    case "term":
                        textViewTermType.setText("Useful Essay Term");
                        break;
                    case "cc":
                        textViewTermType.setText("Related to Coherence and Cohesion");
                        break;
                    case "gra":
                        textViewTermType.setText("Related to Grammar");
                        break;
                    case "lr":
                        textViewTermType.setText("Related to Lexical Resource");
                        break;
                    case "tr":
                        textViewTermType.setText("Related to Task Response");
                        break;
                }
            }

            // Hide the TextView with descriptions if no data
            if (TextUtils.isEmpty(textViewListDescription.getText())) {
                textViewListDescription.setVisibility(View.GONE);
            } else {
                // Visibility is restored here for the same recycling reason as the type view.
                textViewListDescription.setVisibility(View.VISIBLE);
            }

            return v;
        }
}
