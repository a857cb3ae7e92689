/*
 * Builds the pad in code: the constructor adds the title, a row for the dots, and a key grid of
 * three digit rows plus a row holding the left button, 0 and the right button. Each TextView it
 * makes goes into texts, so setTextColor and setTypeface restyle them all. onClick appends a
 * tapped digit, marks the matching dot and reports the partial entry; at full length it clears the
 * entry before comparing. setPasswordLength and both listeners must be set before keys are tapped,
 * since onClick indexes the dots and calls the listeners directly.
 */
package com.caldanor.pinView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN pad: a title, one Dot for each character of the password length, the keys 0 to 9, a left
 * and a right button. A full entry is compared with the correct password and then cleared. With
 * no correct password yet, the first full entry becomes the one to confirm and is reported as
 * incorrect, so the caller can ask for it again.
 */
public class BlurLockView extends LinearLayout implements View.OnClickListener {

    /**
     * input gets the entry after each digit, the full one included; correct or incorrect then gets
     * each full entry once, after the pad is cleared.
     */
    public interface OnPasswordInputListener {
        void correct(String inputPassword);

        void incorrect(String inputPassword);

        void input(String inputPassword);
    }

    public interface OnLeftButtonClickListener {
        void onClick();
    }

    private final TextView title;
    private final LinearLayout dots;
    private final LinearLayout keys;
    private final TextView leftButton;
    private final TextView rightButton;
    private final List<TextView> texts = new ArrayList<>();
    /**
     * Empty means none set yet, which makes the next full entry the password.
     */
    private String correctPassword = "";
    /**
     * Digits typed so far; its length picks the dot to mark.
     */
    private String entry = "";
    private int passwordLength;
    private OnPasswordInputListener onPasswordInputListener;
    private OnLeftButtonClickListener onLeftButtonClickListener;

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        title = addText(this, "", 20);
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots);
        keys = new LinearLayout(context);
        keys.setOrientation(VERTICAL);
        addView(keys);
        LinearLayout row = null;
        for (int key = 1; key <= 9; key++) {
            // Keys 1, 4 and 7 start a new row, giving rows 1-3, 4-6 and 7-9.
            if (key % 3 == 1) {
                row = addRow();
            }
            addText(row, String.valueOf(key), 28).setOnClickListener(this);
        }
        row = addRow();
        leftButton = addText(row, "", 18);
        addText(row, "0", 28).setOnClickListener(this);
        rightButton = addText(row, "", 18);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        keys.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addText(LinearLayout parent, String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(12), 0, dp(12));
        // The title sits directly in this vertical layout; row children get width 0 with weight 1,
        // so each row splits into equal columns.
        if (parent == this) {
            parent.addView(view);
        } else {
            parent.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        texts.add(view);
        return view;
    }

    private int dp(int value) {
        // At density 2.0, dp(12) gives 24 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override public void onClick(View v) {
        if (v == leftButton) {
            onLeftButtonClickListener.onClick();
        } else if (v == rightButton) {
            clearEntry();
        } else {
            entry += ((TextView) v).getText();
            // With passwordLength 4, the third digit makes entry length 3 and marks dot index 2.
            dots.getChildAt(entry.length() - 1).setSelected(true);
            onPasswordInputListener.input(entry);
            if (entry.length() == passwordLength) {
                // Copied before clearEntry, so the listener gets the full entry while the pad is
                // already empty for the next try.
                String inputPassword = entry;
                clearEntry();
                // With no password set, typing 1234 at length 4 stores "1234" and reports
                // incorrect; typing 1234 again reports correct.
                if (correctPassword.isEmpty()) {
                    correctPassword = inputPassword;
                    onPasswordInputListener.incorrect(inputPassword);
                } else if (correctPassword.equals(inputPassword)) {
                    onPasswordInputListener.correct(inputPassword);
                } else {
                    onPasswordInputListener.incorrect(inputPassword);
                }
            }
        }
    }

    private void clearEntry() {
        entry = "";
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(false);
        }
    }

    public void setCorrectPassword(String correctPassword) {
        // Passing an empty string puts the pad back into first-entry mode.
        this.correctPassword = correctPassword;
    }

    /**
     * NUMBER shows the digit keys; TEXT has no pad of its own. The change is not animated.
     */
    public void setType(Password type, boolean animate) {
        keys.setVisibility(type == Password.NUMBER ? VISIBLE : GONE);
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        // A partial entry is discarded, since the dots it marked are replaced.
        entry = "";
        dots.removeAllViews();
        for (int i = 0; i < passwordLength; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(8), dp(16), dp(8), dp(16));
            dots.addView(new Dot(getContext()), params);
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * An empty label hides the left button, so it can't be tapped.
     */
    public void setLeftButton(String label) {
        leftButton.setText(label);
        // INVISIBLE keeps the button's space, so 0 stays in the middle column.
        leftButton.setVisibility(label.isEmpty() ? INVISIBLE : VISIBLE);
    }

    public void setRightButton(String label) {
        // The right button stays visible whatever its label.
        rightButton.setText(label);
    }

    public void setTextColor(int color) {
        for (TextView text : texts) {
            text.setTextColor(color);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (TextView text : texts) {
            text.setTypeface(typeface);
        }
    }

    public void setOnPasswordInputListener(OnPasswordInputListener onPasswordInputListener) {
        this.onPasswordInputListener = onPasswordInputListener;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener) {
        this.onLeftButtonClickListener = onLeftButtonClickListener;
    }
}
