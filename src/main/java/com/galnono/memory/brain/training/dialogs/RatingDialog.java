/*
 * Shows a star-rating dialog built from a Builder's settings and sends each star choice from the
 * user either to a view intent for the store link or to a feedback form inside the same dialog.
 * The constructor copies every text, colour and listener from the Builder into the views once.
 * After that, only ratingSelected and show change state, and they do so by switching which of the
 * two panels is visible. The Builder stays referenced, so the threshold, listeners, activity and
 * link are read at the moment a rating arrives. show resets the stars, the feedback text and the
 * panels, so one instance can be shown again and again.
 */
package com.galnono.memory.brain.training.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnono.memory.brain.training.R;

/**
 * Asks for a star rating. A rating at or above the threshold opens the store page; a lower one
 * turns the dialog into a feedback form. Every show starts again from the empty stars.
 */
public class RatingDialog extends Dialog {
    /**
     * Read again in ratingSelected and in the submit listener, so later setter calls on the same
     * Builder change the threshold, link and listeners of a dialog already built, though not its
     * texts and colours.
     */
    private final Builder builder;
    /**
     * show makes lnRating visible and lnRatingForm gone; a rating below the threshold swaps the
     * two.
     */
    private final View lnRating, lnRatingForm;
    private final RatingBar ratingBar;
    private final EditText etFeedback;

    private RatingDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, because the platform rejects window features requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        lnRating = findViewById(R.id.lnRating);
        lnRatingForm = findViewById(R.id.lnRatingForm);

        ((ImageView) findViewById(R.id.imgRatingIcon)).setImageDrawable(builder.icon);
        TextView tvTitle = findViewById(R.id.tvRatingTitle);
        tvTitle.setText(builder.title);
        // The Builder's colour fields hold colour resource ids, which color() resolves against the
        // dialog's context.
        tvTitle.setTextColor(color(builder.titleTextColor));

        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.ratingBarColor)));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // show() calls setRating(0), so without this check every show would report a
                // rating of 0 to the listener and could switch to the form or open the link.
                if (fromUser) {
                    ratingSelected(rating);
                }
            }
        });

        // Shared by the positive, negative and form-cancel buttons: each of them just closes the
        // dialog, with no callback.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        setUpButton(R.id.btnRatingPositive, builder.positiveButtonText, builder.positiveButtonTextColor, close);
        setUpButton(R.id.btnRatingNegative, builder.negativeButtonText, builder.negativeButtonTextColor, close);

        ((TextView) findViewById(R.id.tvFormTitle)).setText(builder.formTitle);
        etFeedback = findViewById(R.id.etFeedback);
        etFeedback.setHint(builder.formHint);
        // A colour of 0 leaves both form buttons with the text colour the layout gives them.
        setUpButton(R.id.btnFormCancel, builder.formCancelText, 0, close);
        setUpButton(R.id.btnFormSubmit, builder.formSubmitText, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed; an empty field gives "", because show clears it to
                // that.
                builder.formListener.onFormSubmitted(etFeedback.getText().toString());
                dismiss();
            }
        });
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * A colour of 0 keeps the button's own text colour.
     */
    private void setUpButton(int id, String text, int colorRes, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        if (colorRes != 0) {
            button.setTextColor(color(colorRes));
        }
        button.setOnClickListener(listener);
    }

    private void ratingSelected(float rating) {
        // Stars and threshold compare as floats: with a threshold of 3, a rating of 3.0 clears it
        // and 2.5 does not. Left unset, the threshold is 0, so any user rating clears it.
        boolean thresholdCleared = rating >= builder.threshold;
        // Called before either branch, so the listener hears every user rating together with its
        // outcome.
        builder.ratingListener.onRatingSelected(rating, thresholdCleared);
        if (thresholdCleared) {
            // The link string is parsed as given, and the intent is started from the Builder's
            // activity rather than from the dialog's context.
            builder.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
            dismiss();
        } else {
            // The dialog stays open; only the panel changes, so the feedback form appears in place
            // of the stars.
            lnRating.setVisibility(View.GONE);
            lnRatingForm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Calling setRating here does not reach ratingSelected, because the change listener
        // ignores changes that do not come from the user.
        ratingBar.setRating(0);
        etFeedback.setText("");
        lnRating.setVisibility(View.VISIBLE);
        lnRatingForm.setVisibility(View.GONE);
        super.show();
    }

    /**
     * Every setter stores one value and returns this for chaining, and nothing is checked. Unset
     * strings stay null and unset ints stay 0. Each build() inflates a new dialog that keeps this
     * Builder.
     */
    public static class Builder {
        private final Context context;
        private final Activity activity;
        private Drawable icon;
        private float threshold;
        private String title, positiveButtonText, negativeButtonText, formTitle, formHint,
                formSubmitText, formCancelText, playstoreUrl;
        /**
         * These are colour resource ids. A 0 in either button colour keeps that button's own text
         * colour, but titleTextColor and ratingBarColor are always resolved through color().
         */
        private int titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor;
        private RatingDialogFormListener formListener;
        private RatingDialogListener ratingListener;

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }

        /**
         * context becomes the dialog's context; activity is used only to start the link's view
         * intent.
         */
        public Builder(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder negativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder positiveButtonTextColor(int positiveButtonTextColor) {
            this.positiveButtonTextColor = positiveButtonTextColor;
            return this;
        }

        public Builder negativeButtonTextColor(int negativeButtonTextColor) {
            this.negativeButtonTextColor = negativeButtonTextColor;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener ratingListener) {
            this.ratingListener = ratingListener;
            return this;
        }

        /**
         * Each call creates a separate dialog, and every one of them shares this Builder's
         * later-changed state.
         */
        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
