/*
 * Holds a single public, mutable int id, which starts at zero.
 */
package com.um.papa.diary.model;

public class IdHolder {

	public int id;
}
