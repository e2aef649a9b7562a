/*
 * Orders RecordEntry objects by id with larger ids first; compare casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.um.papa.diary.model;

import java.util.Comparator;

/**
 * id从大到小
 * 
 */
public class IdDescendingComparator implements Comparator {

	public int compareById(RecordEntry a, RecordEntry b) {

		if (a.id > b.id) {
			return -1;
		} else if (a.id < b.id) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object arg0, Object arg1) {

		return compareById((RecordEntry) arg0, (RecordEntry) arg1);
	}
}
