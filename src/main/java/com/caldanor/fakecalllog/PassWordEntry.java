/*
 * Gates entry to MainContainor behind a four-digit PIN shown on a BlurLockView. onCreate checks
 * the "locked" flag in the default preferences. When the flag is false, it forwards at once.
 * Otherwise it loads the stored PIN from the "pinprefs" file and configures the lock view. The
 * view reports back through correct, incorrect and the left-button onClick, and every exit goes
 * through callLogActivity.
 */
package com.caldanor.fakecalllog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caldanor.pinView.BlurLockView;
import com.caldanor.pinView.Password;

/**
 * Lock screen shown at launch. It opens MainContainor directly, after a correct PIN, or after the
 * user skips.
 */
public class PassWordEntry extends AppCompatActivity implements View.OnClickListener, BlurLockView.OnPasswordInputListener, BlurLockView.OnLeftButtonClickListener {

private BlurLockView blurLockView;
/**
 * Default shared preferences holding the "locked" flag; assigned in onCreate and later written by
 * the left-button handler.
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
        // A missing flag counts as locked, so a fresh install shows the PIN screen.
        Boolean locked=prefs.getBoolean("locked", true);
        System.out.println("caledd boolean  : "+locked);
        if (locked){
            setContentView(R.layout.pass);
            getIdView();
            setValueInPassView();
        }else {
            callLogActivity();
        }

    }

    private void getIdView() {
        blurLockView = findViewById(R.id.blurlockview);
    }

    /**
     * Name of the private file holding the PIN; the newpasswordview MainActivity uses the same
     * name, so both classes share one file.
     */
    private static String PREFS_NAME ="pinprefs";
    private void setValueInPassView() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String restoredText;
        // An absent "namevalue" gives an empty string, which the checks below treat as no PIN yet:
        // the left button reads skip and the title asks to create one.
        restoredText=settings.getString("namevalue", "");
        blurLockView.setCorrectPassword(restoredText);
        blurLockView.setType(getPasswordType(), false);
        blurLockView.setOnLeftButtonClickListener(this);
        blurLockView.setOnPasswordInputListener(this);
        blurLockView.setRightButton(getResources().getString(R.string.clear));

        if (restoredText.isEmpty()){
            blurLockView.setLeftButton(getResources().getString(R.string.skip));
        }else{
            // With a PIN stored, the left button gets an empty label, so skip is not offered.
            blurLockView.setLeftButton("");
        }
        blurLockView.setTextColor(Color.parseColor("#ffffff"));
        blurLockView.setPasswordLength(4);

        if (restoredText != null && !restoredText.isEmpty()){
            blurLockView.setTitle(getResources().getString(R.string.enter_pass));
        }else{
            blurLockView.setTitle(getResources().getString(R.string.create_pass));
        }

        blurLockView.setTypeface(getTypeface());
    }

    @Override public void onClick(View v) {

    }



    @Override public void correct(String inputPassword) {           //condition for current password
        // Stores the entered PIN under "pass" and also under "namevalue", the key that
        // setValueInPassView reads back.
        setPreference(this,"pass",inputPassword);

           callLogActivity();
    }

    private void callLogActivity(){
        // Calling finish() after startActivity drops this screen from the back stack, so Back from
        // MainContainor does not return to the PIN pad.
        Intent mintent=new Intent(PassWordEntry.this,MainContainor.class);
        startActivity(mintent);
        finish();
    }

    @Override public void incorrect(String inputPassword) {
        blurLockView.setTitle("Try Again");

    }

    @Override public void input(String inputPassword) {

    }

    @Override public void onClick() {
        // commit() writes synchronously and returns whether it succeeded; with "locked" false, the
        // next onCreate forwards straight to MainContainor.
        Boolean bool=prefs.edit().putBoolean("locked", false).commit();
        System.out.println(" onClick bool : "+bool);
        callLogActivity();
    }

    private Typeface getTypeface() {
        return Typeface.createFromAsset(getAssets(), "fonts/narrowregular.ttf");
    }
    private Password getPasswordType() {
        // The condition is the literal true, so NUMBER is always returned.
        return true ? Password.NUMBER : Password.TEXT;
    }

    /**
     * Writes value under key with one editor and under "namevalue" with a second editor; the
     * returned flag is only the first editor's commit result.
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
}
