/*
 * Stateless singleton cancel handler for perMissonDialog that forwards each cancel tap to the
 * static premissonrequestActivity.onCancelPreMissDialog.
 */
package com.evralia.love.page;

import com.evralia.love.basis.perMissonDialog;

public final class PremissionCancelListener implements perMissonDialog.OnCancelClickListener {
    public static final PremissionCancelListener INSTANCE = new PremissionCancelListener();

    private PremissionCancelListener() {
    }

    @Override
    public final void onCancelClick() {
        premissonrequestActivity.onCancelPreMissDialog();
    }
}
