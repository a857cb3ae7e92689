/*
 * Draws one PIN indicator as two stacked child views from dot_view. Their alphas are crossfaded
 * over 300 ms whenever the selected state flips. setSelected animates between the two looks, while
 * clear snaps to the empty look. Both cancel any running animators first, so only one pair drives
 * the alphas at a time.
 */
package com.caldanor.pinView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import call.log.editor.R;

public class Dot extends FrameLayout {
    private View selected;
    private View unselected;
    /**
     * Logical state behind the visuals; clear() leaves it unchanged, so after clearing a selected
     * dot, setSelected(true) is ignored until setSelected(false) runs.
     */
    private boolean isSelected = false;

    private ObjectAnimator selectedAnimator;
    private ObjectAnimator unselectedAnimator;

    public Dot(Context context) {
        this(context, null);
    }

    public Dot(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dot_view, this, true);
        selected = findViewById(R.id.selected);
        unselected = findViewById(R.id.unselected);
        // Both animators are still null here, so this only sets the empty look: selected hidden,
        // unselected shown.
        clear();
    }

    @Override public void setSelected(boolean isSelected) {
        // XOR is true only when the requested state differs, so repeated calls with the same value
        // neither restart nor interrupt a fade.
        if (this.isSelected ^ isSelected) {
            this.isSelected = isSelected;
            if (isSelected) {
                // The alphas are reset to their start values before animating, so a fade cut off
                // partway restarts from a known point.
                selected.setAlpha(0);
                unselected.setAlpha(1);
                if (selectedAnimator != null) {selectedAnimator.cancel();}
                if (unselectedAnimator != null) {unselectedAnimator.cancel();}

                selectedAnimator = ObjectAnimator.ofFloat(selected, "alpha", 0f, 1f);
                selectedAnimator.setDuration(300);
                selectedAnimator.start();
                unselectedAnimator = ObjectAnimator.ofFloat(unselected, "alpha", 1f, 0f);
                unselectedAnimator.setDuration(300);
                unselectedAnimator.start();

            } else {
                selected.setAlpha(1);
                unselected.setAlpha(0);
                if (selectedAnimator != null) {selectedAnimator.cancel();}
                if (unselectedAnimator != null) {unselectedAnimator.cancel();}

                selectedAnimator = ObjectAnimator.ofFloat(selected, "alpha", 1f, 0f);
                selectedAnimator.setDuration(300);
                selectedAnimator.start();
                unselectedAnimator = ObjectAnimator.ofFloat(unselected, "alpha", 0f, 1f);
                unselectedAnimator.setDuration(300);
                unselectedAnimator.start();
            }
        }
    }

    /**
     * Snaps to the empty look without animating and without changing isSelected. Running
     * crossfades are cancelled so that they do not fade the dot back in.
     */
    public void clear() {
        if (selectedAnimator != null) {selectedAnimator.cancel();}
        if (unselectedAnimator != null) {unselectedAnimator.cancel();}
        selected.setAlpha(0);
        unselected.setAlpha(1);
    }
}
