/*
 * Parcelable creator for SimplePaymentEntity. createFromParcel and newArray delegate to
 * readFromParcel and createArray, which build the entity from the parcel or allocate an empty
 * array.
 */
package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePaymentEntityCreator implements Parcelable.Creator<SimplePaymentEntity> {

	@Override
	public SimplePaymentEntity createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public SimplePaymentEntity[] newArray(int size) {
		return createArray(size);
	}

	public SimplePaymentEntity readFromParcel(Parcel source) {
		return new SimplePaymentEntity(source);
	}

	public SimplePaymentEntity[] createArray(int size) {
		return new SimplePaymentEntity[size];
	}

}
