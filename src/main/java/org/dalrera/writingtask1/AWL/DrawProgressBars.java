/*
 * Styles Android progress bars by the band that the progress value falls in. drawProgressBars
 * swaps in a band-specific drawable resource while keeping the bar's current drawable bounds.
 * drawCircularProgressBars keeps the existing drawable and tints it with a band colour, and also
 * updates an optional percentage label. Both set the progress value before styling and keep no
 * state between calls.
 */
package org.dalrera.writingtask1.AWL;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.dalrera.writingtask1.R;

public class DrawProgressBars {
    private static final String TAG = "DrawProgressBars";

    /**
     * percentageText is only logged here. The value picks the drawable from the bands 0–14, 15–29,
     * 30–49, 50–64, 65–79 and 80–99, and 100 or more gets the complete drawable; for example, 72
     * falls through to the 65–79 branch.
     */
    public void drawProgressBars(Context context, String percentageText, ProgressBar chosenProgressBar, int progressBarValue) {
        Log.d(TAG, "drawProgressBars" + percentageText);

        chosenProgressBar.setProgress(progressBarValue);

        // Negative values also land in this first band, since only the upper limit is tested.
        if (progressBarValue <= 14) {
            // The bounds are read from the old drawable before it is replaced. A drawable newly
            // loaded from resources starts with empty bounds, so copying the old ones lets it draw
            // at the bar's current size straight away.
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_0_14);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        } else if (progressBarValue <= 29) {
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            // Each branch repeats the same three steps; only the resource id differs.
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_15_29);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        } else if (progressBarValue <= 49) {
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_30_49);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        } else if (progressBarValue <= 64) {
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_50_64);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        } else if (progressBarValue <= 79) {
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_65_79);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        } else if (progressBarValue <= 99) {
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            // The 80–99 band uses the resource named for 80–100, while exactly 100 and above go to
            // the else branch.
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_80_100);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        } else {
            // Reached only for values of 100 or more.
            Rect progressBounds = chosenProgressBar.getProgressDrawable().getBounds();
            // Gets the drawable from id
            Drawable progressDrawable;
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_complete);
            // Sets the drawable on the progress bar
            chosenProgressBar.setProgressDrawable(progressDrawable);
            // Setting up the bounds
            chosenProgressBar.getProgressDrawable().setBounds(progressBounds);
        }
    }

    /**
     * Unlike drawProgressBars, this keeps the bar's current drawable and only tints it. The label
     * is changed only when both it and percentageText are non-null, while its size and colour are
     * set whenever the view is non-null.
     */
    public void drawCircularProgressBars(Context context, final TextView textViewPercentageProgress, String percentageText, ProgressBar chosenProgressBar, int progressBarValue) {
        Log.d(TAG, "drawProgressBars" + percentageText);

        if (percentageText != null && textViewPercentageProgress != null) {
            textViewPercentageProgress.setText(percentageText);
        }
        // The progress is set before any tinting, whatever happens to the label.
        chosenProgressBar.setProgress(progressBarValue);

        // Once the earlier branches have failed, the lower-bound checks in the later branches
        // always hold, so the bands are the same as in drawProgressBars.
        if (progressBarValue <= 14) {
            if (textViewPercentageProgress != null) {
                // getDimension returns pixels already scaled for the display, so the size is
                // passed with COMPLEX_UNIT_PX to avoid scaling it a second time.
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                // Every branch applies this same size and white colour; only the tint colour
                // differs.
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // mutate gives this drawable its own state, so the colour filter does not spread to
            // other bars built from the same resource. MULTIPLY scales the drawable's existing
            // colours by the tint.
            chosenProgressBar.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.colorProgress_0_14), PorterDuff.Mode.MULTIPLY);

        } else if (progressBarValue >= 15 && progressBarValue <= 29) {
            if (textViewPercentageProgress != null) {
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            chosenProgressBar.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.colorProgress_15_29), PorterDuff.Mode.MULTIPLY);

        } else if (progressBarValue >= 30 && progressBarValue <= 49) {
            if (textViewPercentageProgress != null) {
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            chosenProgressBar.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.colorProgress_30_49), PorterDuff.Mode.MULTIPLY);

        } else if (progressBarValue >= 50 && progressBarValue <= 64) {
            if (textViewPercentageProgress != null) {
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            Drawable progressDrawable;
            // This band does the same mutate and tint through a local variable and then sets the
            // drawable back on the bar.
            progressDrawable = chosenProgressBar.getProgressDrawable().mutate();
            progressDrawable.setColorFilter(context.getResources().getColor(R.color.colorProgress_50_64), PorterDuff.Mode.MULTIPLY);
            chosenProgressBar.setProgressDrawable(progressDrawable);

        } else if (progressBarValue >= 65 && progressBarValue <= 79) {
            if (textViewPercentageProgress != null) {
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            chosenProgressBar.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.colorProgress_65_79), PorterDuff.Mode.MULTIPLY);

        } else if (progressBarValue >= 80 && progressBarValue <= 99) {
            if (textViewPercentageProgress != null) {
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // Values from 80 to 99 use the colour named for 80–100.
            chosenProgressBar.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.colorProgress_80_100), PorterDuff.Mode.MULTIPLY);

        } else {
            if (textViewPercentageProgress != null) {
                textViewPercentageProgress.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textViewPercentageProgress.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // Values of 100 or more reuse the 80–100 colour, so unlike drawProgressBars there is
            // no separate complete style.
            chosenProgressBar.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.colorProgress_80_100), PorterDuff.Mode.MULTIPLY);
        }
    }
}
