/*
 * Top-level operation kinds whose codes nativeSetMask receives as its op argument.
 */
package com.um.photoengine;

public enum OpType {
	eTypeNone(0), 
	eTypeEffect(1), 
	eTypeEditor(2), 
	eTypeWarp(3), 
	eTypePreview(4), 
	eTypeCommit(5), 
	eTypeCancel(6), 
	eTypeUpdate(7), 
	eTypeRevert(8),
	eTypeRelease(9);
	
	private int code;
	
	OpType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
