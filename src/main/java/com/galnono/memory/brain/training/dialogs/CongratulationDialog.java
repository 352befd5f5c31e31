/*
 * Shows the dialog_congratulation layout on a transparent window and turns its two buttons into a
 * number sent to a CongratulationCallback: tvCancel sends 0 and tvContinues sends 1. Each
 * constructor builds the layout at once, but the callback is supplied only through
 * setUpCongratulationDialog. That method must run before either button is tapped, because the
 * listeners read the field at click time.
 */
package com.galnono.memory.brain.training.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galnono.memory.brain.training.R;
import com.galnono.memory.brain.training.callbacks.CongratulationCallback;

public class CongratulationDialog extends Dialog {

    private CongratulationCallback congratulationCallback;
    private Context mContext;

    public CongratulationDialog(@NonNull Context context) {
        super(context);

        setupDialog(context);
    }

    public CongratulationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setupDialog(context);
    }

    public CongratulationDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        setupDialog(context);
    }

    /**
     * Stores the callback and context, then builds the layout again, replacing the content view
     * and the listeners the constructor created.
     */
    public void setUpCongratulationDialog(Context mContext,CongratulationCallback congratulationCallback){
        this.congratulationCallback = congratulationCallback;
        this.mContext = mContext;

        setupDialog(mContext);
    }

    private void setupDialog(final Context context) {

        setContentView(R.layout.dialog_congratulation);

        // Avoiding edge line around dialog
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A back press may cancel the dialog, and cancelling does not notify the callback.
        setCancelable(true);

        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                congratulationCallback.action_congratulation(0);
            }
        });

        TextView tvContinues = findViewById(R.id.tvContinues);
        tvContinues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                congratulationCallback.action_congratulation(1);
            }
        });
    }
}
