/*
 * Callbacks for footer states: loading more, no more data, error messages and network availability
 * changes.
 */
package com.zendevia.gaming.widgets.recyclerview.footerView;

public interface FooterViewListener {
    void onLoadingMore();

    void onNoMore(CharSequence msg);

    void onError(CharSequence msg);

    void onNetChange(boolean netAvailable);
}
