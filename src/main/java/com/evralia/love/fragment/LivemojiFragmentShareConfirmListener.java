/*
 * Forwards the share dialog's confirm click to the livemojifragment given at construction, by
 * calling its onShareDialogConfirm.
 */
package com.evralia.love.fragment;

import com.evralia.love.basis.shareDialog;

public final class LivemojiFragmentShareConfirmListener implements shareDialog.OnConfirmClickListener {
  private final livemojifragment fragment;

  public LivemojiFragmentShareConfirmListener(livemojifragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick() {
    fragment.onShareDialogConfirm();
  }
}
