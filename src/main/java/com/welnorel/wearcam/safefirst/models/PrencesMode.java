/*
 * Public fields, read directly or through the two getters; nothing here checks that def_str_value
 * is one of list_item.
 */
package com.welnorel.wearcam.safefirst.models;

import java.util.List;

/**
 * A setting's key, its current value and the values it can take.
 */
public class PrencesMode {
	public String def_str;
	public String def_str_value;
	public List<String> list_item;

	public String getDef_str_value() {
		return def_str_value;
	}

	public List<String> getList_item() {
		return list_item;
	}
}
