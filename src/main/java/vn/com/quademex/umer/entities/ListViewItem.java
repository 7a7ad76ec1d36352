/*
 * Pairs a value string with a display label and a selected flag behind getters and setters. Its
 * fields are private and carry no @Column mapping.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.entities.BaseInfo;

public class ListViewItem extends BaseInfo {
	private static final long serialVersionUID = -7727854772544957540L;
	private String Value;
	private String Lable;
	private boolean Selected;
	public ListViewItem() {
		super();
	}
	/**
	 * Selected stays false until setSelected is called.
	 */
	public ListViewItem(String Value, String Lable) {
		super();
		this.Value = Value;
		this.Lable = Lable;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		this.Value = value;
	}
	public String getLable() {
		return Lable;
	}
	public void setLable(String lable) {
		this.Lable = lable;
	}
	public boolean isSelected() {
		return Selected;
	}
	public void setSelected(boolean isSelected) {
		this.Selected = isSelected;
	}
	
}
