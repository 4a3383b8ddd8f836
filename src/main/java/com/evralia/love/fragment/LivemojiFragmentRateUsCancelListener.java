/*
 * Forwards the rate-us dialog's cancel click to the livemojifragment given at construction, by
 * calling its onRateUsCancel.
 */
package com.evralia.love.fragment;

import com.evralia.love.basis.rateUsDialog;

public final class LivemojiFragmentRateUsCancelListener implements rateUsDialog.OnCancelClickListener {
  private final livemojifragment fragment;

  public LivemojiFragmentRateUsCancelListener(livemojifragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCancelClick() {
    fragment.onRateUsCancel();
  }
}
