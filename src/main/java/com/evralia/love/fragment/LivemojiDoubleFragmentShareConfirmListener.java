/*
 * Forwards the share dialog's confirm click to the livemojidoublefragment given at construction,
 * by calling its onShareConfirmed.
 */
package com.evralia.love.fragment;

import com.evralia.love.basis.shareDialog;

public final class LivemojiDoubleFragmentShareConfirmListener implements shareDialog.OnConfirmClickListener {
  private final livemojidoublefragment fragment;

  public LivemojiDoubleFragmentShareConfirmListener(livemojidoublefragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick() {
    fragment.onShareConfirmed();
  }
}
