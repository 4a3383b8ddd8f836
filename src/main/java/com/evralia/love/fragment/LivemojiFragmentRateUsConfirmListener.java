/*
 * Forwards the rate-us dialog's confirm click to the livemojifragment given at construction, by
 * calling its onRateUsConfirm.
 */
package com.evralia.love.fragment;

import com.evralia.love.basis.rateUsDialog;

public final class LivemojiFragmentRateUsConfirmListener implements rateUsDialog.OnConfirmClickListener {
  private final livemojifragment fragment;

  public LivemojiFragmentRateUsConfirmListener(livemojifragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick() {
    fragment.onRateUsConfirm();
  }
}
