/*
 * Makes Android's Time serializable: custom writeObject and readObject hooks stream the inherited
 * date and time fields by hand, because Time itself does not serialize them.
 */
package com.ralmetix.protocol.bill;

import android.text.format.Time;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 因为Android的Time不支持序列化,所以这里继承重写成支持序列化
 */
public class BillTime extends Time implements Serializable {

	private static final long serialVersionUID = 8565316307685651132L;

	/** Time's own fields: its class is not Serializable, so they are written here. */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes the default serializable state first; readObject matches this with
		// defaultReadObject before it reads the hand-written fields.
		out.defaultWriteObject();
		out.writeBoolean(allDay);
		out.writeInt(second);
		out.writeInt(minute);
		out.writeInt(hour);
		out.writeInt(monthDay);
		out.writeInt(month);
		out.writeInt(year);
		out.writeInt(weekDay);
		out.writeInt(yearDay);
		out.writeInt(isDst);
		out.writeLong(gmtoff);
		out.writeObject(timezone);
	}

	/**
	 * Reads the fields in exactly the order and types that writeObject wrote them, so any change
	 * to one method must be made in the other.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		allDay = in.readBoolean();
		second = in.readInt();
		minute = in.readInt();
		hour = in.readInt();
		monthDay = in.readInt();
		month = in.readInt();
		year = in.readInt();
		weekDay = in.readInt();
		yearDay = in.readInt();
		isDst = in.readInt();
		gmtoff = in.readLong();
		// The timezone was written as an object, so it is read back as one and cast; a null
		// timezone comes back as null.
		timezone = (String) in.readObject();
	}

}
