/*
 * Lets the user set a four-digit PIN on a BlurLockView and then returns to the caller. The
 * expected PIN is fixed to an empty string, so the view always opens titled "Create Password". On
 * correct, the activity sets "locked" true in the default preferences and saves the PIN into the
 * shared "pinprefs" file. It then finishes with RESULT_OK, while Cancel finishes with no result
 * set. PassWordEntry reads those same "locked" and "namevalue" entries when it next starts.
 */
package com.caldanor.newpasswordview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import call.log.editor.R;

import com.caldanor.pinView.BlurLockView;
import com.caldanor.pinView.Password;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener {

private BlurLockView blurLockView;
    private CoordinatorLayout coordinatorLayout;
/**
 * Default shared preferences, used only to set the "locked" flag in correct.
 */
SharedPreferences prefs;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.pass);
        getIdView();
        setValueInPassView();

    }

    private void getIdView() {
        blurLockView = findViewById(R.id.blurlockview);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }

    private static String PREFS_NAME ="pinprefs";
    private void setValueInPassView() {

        String restoredText;

        // Hard-coded to empty, so setCorrectPassword gets "" and the else branch below always
        // supplies the title.
        restoredText="";
        System.out.println(" prefvalue : " +restoredText);
        blurLockView.setCorrectPassword(restoredText);
        blurLockView.setType(getPasswordType(), false);
        blurLockView.setOnLeftButtonClickListener(this);
        blurLockView.setOnPasswordInputListener(this);
        blurLockView.setRightButton("Clear");
        // The left button is wired to onClick(), which finishes without calling setResult, so the
        // caller receives the default cancelled result.
        blurLockView.setLeftButton("Cancel");
        blurLockView.setTextColor(Color.parseColor("#ffffff"));
        blurLockView.setPasswordLength(4);

        if (restoredText != null && !restoredText.isEmpty()){
            blurLockView.setTitle("Create new Password");
        }else{
            blurLockView.setTitle("Create Password");
        }

        blurLockView.setTypeface(getTypeface());
    }

    @Override public void onClick(View v) {

    }



    @Override public void correct(String inputPassword) {           //condition for current password

        // Setting "locked" true makes PassWordEntry show its PIN screen on the next launch;
        // commit() completes the write before the activity finishes.
        prefs.edit().putBoolean("locked", true).commit();
        // Stores the PIN under "pass" and "namevalue"; PassWordEntry loads "namevalue" as the PIN
        // it expects.
        setPreference(this,"pass",inputPassword);

           callLogActivity();
    }

    private void callLogActivity(){

        // No data intent is attached to the result.
        setResult(RESULT_OK);
        finish();

    }

    @Override public void incorrect(String inputPassword) {
        // Only the title changes; nothing is stored on this path.
        blurLockView.setTitle("Confirm Password");

    }

    @Override public void input(String inputPassword) {

    }

    @Override public void onClick() {
        finish();
    }

    private Typeface getTypeface() {
        return Typeface.createFromAsset(getAssets(), "fonts/narrowregular.ttf");
    }
    private Password getPasswordType() {
        return true ? Password.NUMBER : Password.TEXT;
    }

    /**
     * Same as PassWordEntry.setPreference: the returned flag reflects only the commit of the write
     * under key, not the "namevalue" write.
     */
    public static boolean setPreference(Context c, String key, String value) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);

        SharedPreferences.Editor e = settings.edit();
        e.putString("namevalue", value);
        e.apply();
        e.commit();
        return editor.commit();
    }
    public static String getPreference(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString(key, "");
    }


    /**
     * Shows a long Snackbar anchored to coordinatorLayout and turns its message text green by
     * finding the Snackbar's own message TextView by id.
     */
    private void showSneak(){
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "Your password is change successfully!", Snackbar.LENGTH_LONG);

// Changing action button text color
        snackbar.setActionTextColor(Color.GREEN);

// Changing message text color
        View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.GREEN);
        snackbar.show();
    }
}
