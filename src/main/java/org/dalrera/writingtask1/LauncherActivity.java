/*
 * Sends app start to one of two main activities, chosen by the boolean loadAWL in the private
 * Settings preferences. It falls back to MainActivity when the value is unset, then finishes so
 * this activity does not stay on the back stack.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.dalrera.writingtask1.AWL.MainAWLActivity;

public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref;
        boolean loadAWL;
        // Get the shared preference
        pref = getSharedPreferences("Settings",Context.MODE_PRIVATE);
        loadAWL = pref.getBoolean("loadAWL",false);

        if(loadAWL) {
            Intent mainActivity = new Intent(this, MainAWLActivity.class);
            startActivity(mainActivity);
        } else {
            Intent mainActivity = new Intent(this, MainActivity.class);
            startActivity(mainActivity);
        }
        finish();
    }
}
