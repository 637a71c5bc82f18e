/*
 * Callback pair signalling the start and the end of a fold.
 */
package com.ralsalio.ui.common.folding.listener;

public interface OnFoldListener {
    public void onStartFold();
    public void onEndFold();
}
