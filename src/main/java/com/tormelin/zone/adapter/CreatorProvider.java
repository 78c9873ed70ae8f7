/*
 * Supplies the ItemCreator chosen for a given integer key.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.ItemCreator;

public interface CreatorProvider {
    ItemCreator getCreator(int i);
}
