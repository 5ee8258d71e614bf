/*
 * Callback that receives an untyped object when a dismissal happens.
 */
package com.zendevia.gaming.widgets.pickerview.listener;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
