/*
 * Forwards the share dialog's cancel click to the livemojifragment given at construction, by
 * calling its onShareDialogCancel.
 */
package com.evralia.love.fragment;

import com.evralia.love.basis.shareDialog;

public final class LivemojiFragmentShareCancelListener implements shareDialog.OnCancelClickListener {
  private final livemojifragment fragment;

  public LivemojiFragmentShareCancelListener(livemojifragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCancelClick() {
    fragment.onShareDialogCancel();
  }
}
