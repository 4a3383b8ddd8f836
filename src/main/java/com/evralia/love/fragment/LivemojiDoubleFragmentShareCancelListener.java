/*
 * Forwards the share dialog's cancel click to the livemojidoublefragment given at construction, by
 * calling its onShareCancelled.
 */
package com.evralia.love.fragment;

import com.evralia.love.basis.shareDialog;

public final class LivemojiDoubleFragmentShareCancelListener implements shareDialog.OnCancelClickListener {
  private final livemojidoublefragment fragment;

  public LivemojiDoubleFragmentShareCancelListener(livemojidoublefragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCancelClick() {
    fragment.onShareCancelled();
  }
}
