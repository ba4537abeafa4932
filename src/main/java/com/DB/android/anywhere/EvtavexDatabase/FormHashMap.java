/*
 * A string-keyed map that lower-cases keys in put, get, containsKey and remove, so "Name" and
 * "NAME" refer to one entry.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import java.util.HashMap;

public class FormHashMap extends HashMap<String, Object>  {
	private static final long serialVersionUID = 1L;
	
	public FormHashMap() {
		super();
	}
	
	/**
	 * These take String, overloading rather than overriding HashMap, so a call through an
	 * Object-typed key skips the lower-casing.
	 */
	public boolean containsKey(String key) {
		return super.containsKey(key.toLowerCase());
	}

	public Object remove(String key) {
		return super.remove(key.toLowerCase());
	}
	
	@Override
	public Object put(String key, Object value) {
		return super.put(key.toLowerCase(), value);
	}
	
	public Object get(String key) {
		return super.get(key.toLowerCase());
	}
}
