/*
 * Rebuilds StyleLayout.SavedState objects from a Parcel. createFromParcel and newArray only
 * forward to readSavedState and newSavedStateArray, which call the SavedState parcel constructor
 * or allocate an array of the requested length whose slots start null.
 */
package com.tormelin.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Factory used internally by {@link Parcelable} interface.
 */
final class SavedStateCreator implements Parcelable.Creator<StyleLayout.SavedState> {
    @Override
    public StyleLayout.SavedState createFromParcel(Parcel in) {
        return readSavedState(in);
    }

    @Override
    public StyleLayout.SavedState[] newArray(int size) {
        return newSavedStateArray(size);
    }
    
    public StyleLayout.SavedState readSavedState(Parcel in) {
        return new StyleLayout.SavedState(in);
    }
    
    public StyleLayout.SavedState[] newSavedStateArray(int size) {
        return new StyleLayout.SavedState[size];
    }
}
