/*
 * Abstract protocol data that adds an action id, an application id and a next-update time span to
 * BaseNdData; both constructors defer to the superclass.
 */
package com.tormelin.netprotocol;

public abstract class SuperByteNdData extends BaseNdData{
	
	private static final long serialVersionUID = 1L;
	public String actionID;
	public String applicationID;
	public int   nextUpdateTimeSpan;

	public SuperByteNdData()
	{
		super();
	}
	
	public SuperByteNdData(byte[] bt)
	{
		super(bt);
	}

	/**
	 * Writes the three fields on one line ending in a newline.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("actionId: ").append(actionID)
			.append(", applicationId: ").append(applicationID)
			.append(", nextUpdateTimeSpan: ").append(nextUpdateTimeSpan)
			.append('\n');
		
		return sb.toString();
	}
}
