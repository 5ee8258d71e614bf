/*
 * Gives a wheel picker indexed access to its items, their count and reverse lookup.
 */
package com.zendevia.gaming.widgets.pickerview.adapter;

public interface WheelAdapter<T> {
    public T getItem(int index);
    public int getItemsCount();
    public int indexOf(T t);
}
