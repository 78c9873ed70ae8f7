/*
 * Gives position-indexed read access to a list: a ChooseMoneyItem, a plain object and the item
 * count.
 */
package com.ralmetix.widget;

import com.ralmetix.app.ChooseMoneyItem;

public interface ItemSource {
    ChooseMoneyItem getData(int position);

    Object getObject(int position);

    int getCount();
}
