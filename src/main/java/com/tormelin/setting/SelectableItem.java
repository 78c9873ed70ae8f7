/*
 * Model pairing a label with a checked flag that starts as false; ImageItemCheckListener sets the
 * flag as boxes change.
 */
package com.tormelin.setting;

public class SelectableItem {
	
	private boolean checked;
	
	private String label;
	
	public SelectableItem(String label) {
		
		this.label = label;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String lable) {
		this.label = lable;
	}
	
}
