/*
 * Builds the About screen. One button opens a web page, whose address comes from a string
 * resource, in a browsing app. Three other buttons open the same popup, filled with different name
 * and info texts chosen by a key string. The inflated root is kept in a field so that
 * teacherInfoPopup can find its anchor layout, which means the popup works only after onCreateView
 * has run.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.dalrera.writingtask1.R;

public class AboutFragment extends Fragment {

    /**
     * Root view of the fragment; it stays null until onCreateView inflates it.
     */
    View v;
    private static final String TAG = "AboutFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_about, container, false);

        final Button buttonAboutUsWebsite = v.findViewById(R.id.buttonAboutUsWebsite);
        buttonAboutUsWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Website button pressed");
                String dalreraURL = getResources().getString(R.string.httpDalreRa);
                // An ACTION_VIEW intent with CATEGORY_BROWSABLE asks for an app that can open the
                // link. startActivity throws ActivityNotFoundException if no app can handle it.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(dalreraURL));
                startActivity(browserIntent);
            }
        });

        final Button buttonSam = v.findViewById(R.id.buttonSam);
        final Button buttonDictionary = v.findViewById(R.id.buttonThanksDictionary);
        final Button buttonTom = v.findViewById(R.id.buttonThanksTom);

        buttonSam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key must match a case label in teacherInfoPopup exactly, or the popup keeps
                // its layout's default texts.
                teacherInfoPopup("Ana");
            }
        });

        buttonDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherInfoPopup("Dictionary");
            }
        });

        buttonTom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherInfoPopup("Ben");
            }
        });

        return v;
    }

    /**
     * Inflates the popup, shows it centred over the about layout, and then fills in the name and
     * info texts according to the key. An unknown key changes neither text.
     */
    public void teacherInfoPopup(String person) {

        RelativeLayout nullParent = v.findViewById(R.id.layout_about_us);
        Log.d(TAG, "TeacherInfoPopup begins");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated with a null root because the PopupWindow supplies the window; the
        // root's XML layout parameters are therefore not applied.
        View popupView = inflater.inflate(R.layout.teachers_popup, null);

        // The popup sizes itself to its content. The final true makes it focusable, so it takes
        // key events such as Back.
        final PopupWindow popupWindow = new PopupWindow(
                popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        // A transparent drawable lets the popup layout draw its own background while a background
        // is still set for the window.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);

        final ImageButton buttonBack = popupWindow.getContentView().findViewById(R.id.imageButtonTeacherBack);

        buttonBack.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Gives a shadow to the popup.
            popupWindow.setElevation(10.0f);
        }

        // The anchor layout only supplies the window token. CENTER with zero offsets places the
        // popup in the middle of the screen.
        popupWindow.showAtLocation(nullParent, Gravity.CENTER, 0, 0);
        Log.d(TAG, "Popup shown");

        // The texts are set after the popup is shown, and the visible popup still updates because
        // it holds these same views.
        TextView textViewTeacherInfo = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
        // A scrolling movement method lets long info text scroll inside the TextView.
        textViewTeacherInfo.setMovementMethod(new ScrollingMovementMethod());
        TextView textViewTeacherName = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);

        switch (person) {
            case "Ana":
                textViewTeacherInfo.setText(getResources().getString(R.string.SamAbout));
                textViewTeacherName.setText(getResources().getString(R.string.SamMorgan));
                break;
            case "Dictionary":
                textViewTeacherInfo.setText(getResources().getString(R.string.AboutUsDictionary));
                textViewTeacherName.setText(getResources().getString(R.string.AboutUsThanksDictionary));
                break;
            case "Ben":
                // setText with a resource id resolves the string itself, giving the same result as
                // the getString calls above.
                textViewTeacherInfo.setText(R.string.AboutUsTom);
                textViewTeacherName.setText(R.string.AboutUsThanksTom);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set again on every resume so that it comes back after other screens change
        // it.
        getActivity().setTitle(getString(R.string.AboutUsTitle));
    }
}
