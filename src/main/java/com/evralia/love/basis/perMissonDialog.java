package com.evralia.love.basis;

import android.content.Context;

/**
 * Asks to open the settings page for a denied permission; either button closes it.
 */
public class perMissonDialog extends baseDialog {
    public perMissonDialog(Context context) {
        super(context, "", "Settings", "Cancel");
    }

    public perMissonDialog title(String title) {
        dialog_title.setText(title);
        return this;
    }

    @Override
    public perMissonDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        super.setOnConfirmClickListener(() -> {
            hide();
            onConfirmClickListener.onClick();
        });
        return this;
    }
}
