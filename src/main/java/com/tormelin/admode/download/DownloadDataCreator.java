package com.tormelin.admode.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadDataCreator implements Parcelable.Creator<DownloadData> {
    @Override
    public DownloadData createFromParcel(Parcel source) {
        return createData(source);
    }

    @Override
    public DownloadData[] newArray(int size) {
        return createArray(size);
    }

    public DownloadData createData(Parcel source){
        return new DownloadData(source);
    }

    public DownloadData[] createArray(int size){
        return new DownloadData[size];
    }
}
