package com.zendevia.gaming.widgets.pickerview.adapter;

import java.util.List;

/**
 * WheelAdapter over a list; the wheel shows String.valueOf(item) for each entry.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * An index outside the list gives null.
     */
    @Override
    public T getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int indexOf(T t) {
        return items == null ? -1 : items.indexOf(t);
    }
}
