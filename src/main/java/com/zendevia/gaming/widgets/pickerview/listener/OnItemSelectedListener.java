/*
 * Callback that receives the index of the item that became selected.
 */
package com.zendevia.gaming.widgets.pickerview.listener;

public interface OnItemSelectedListener {
    public void onItemSelected(int index);
}
