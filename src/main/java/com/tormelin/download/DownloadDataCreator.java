package com.tormelin.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadDataCreator implements Parcelable.Creator<DownloadData> {
    @Override
    public DownloadData createFromParcel(Parcel source) {
        return new DownloadData(source);
    }

    @Override
    public DownloadData[] newArray(int size) {
        return new DownloadData[size];
    }
}
