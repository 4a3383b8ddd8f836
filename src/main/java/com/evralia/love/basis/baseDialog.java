/*
 * Builds a two-button message dialog from the dialog_confirm layout, with the title and both
 * button labels taken from the constructor, so each subclass only passes its own strings.
 * Listeners are attached afterwards through setters that return the dialog, so calls can be
 * chained. Until a listener is set, its button runs no callback; cancel still hides the dialog.
 * Confirm never closes the dialog by itself, so a confirm listener that wants it gone must hide or
 * dismiss it, as perMissonDialog does.
 */
package com.evralia.love.basis;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.evralia.love.R;

/**
 * A message with confirm and cancel buttons; the app's dialogs differ only in their words.
 * Cancel closes the dialog before its listener runs.
 */
public class baseDialog extends Dialog {
    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    /**
     * Package-private so that a subclass in this package can change the title after construction.
     */
    TextView dialog_title;

    public baseDialog(Context context, String title, String confirm, String cancel) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        dialog_title = findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        Button dialog_confirm = findViewById(R.id.dialog_confirm);
        dialog_confirm.setText(confirm);
        // The null check makes a confirm click before any listener is set a no-op, and the dialog
        // stays on screen.
        dialog_confirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick();
            }
        });
        Button dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setText(cancel);
        dialog_cancel.setOnClickListener(v -> {
            // hide() runs before the listener, so the dialog is already gone even if the listener
            // throws; the instance is hidden, not dismissed, so show() can bring it back.
            hide();
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancelClick();
            }
        });
    }

    /**
     * A second call replaces the first listener; only one is kept per button.
     */
    public baseDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public baseDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }
}
