/*
 * Rebuilds StyleLayout.HistoryState objects for the Parcelable mechanism. createFromParcel and
 * newArray only forward to readHistoryState and newHistoryStateArray, which call the HistoryState
 * parcel constructor or allocate an empty array of the requested length.
 */
package com.tormelin.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryStateCreator implements Parcelable.Creator<StyleLayout.HistoryState> {
    @Override
    public StyleLayout.HistoryState createFromParcel(Parcel in) {
        return readHistoryState(in);
    }

    @Override
    public StyleLayout.HistoryState[] newArray(int size) {
        return newHistoryStateArray(size);
    }
    
    public StyleLayout.HistoryState readHistoryState(Parcel in) {
        return new StyleLayout.HistoryState(in);
    }
    
    public StyleLayout.HistoryState[] newHistoryStateArray(int size) {
        return new StyleLayout.HistoryState[size];
    }
}
