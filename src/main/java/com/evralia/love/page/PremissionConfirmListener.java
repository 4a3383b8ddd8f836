/*
 * Confirm handler for perMissonDialog that keeps an activity and an index from construction and,
 * on each tap, calls openAppSettings with that index on that activity.
 */
package com.evralia.love.page;

import com.evralia.love.basis.perMissonDialog;

public final class PremissionConfirmListener implements perMissonDialog.OnConfirmClickListener {
    private final premissonrequestActivity activity;
    private final int index;

    public PremissionConfirmListener(premissonrequestActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick() {
        activity.openAppSettings(index);
    }
}
