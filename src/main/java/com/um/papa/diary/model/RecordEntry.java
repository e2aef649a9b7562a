/*
 * Serializable data record made only of public mutable fields, with no behaviour;
 * IdDescendingComparator sorts entries by the id field.
 */
package com.um.papa.diary.model;

import java.io.Serializable;

/**
 * 记录
 * 
 */
public class RecordEntry implements Serializable {

	public int id;
	public String name; // 名字
	public String path;
	public String genre;
	
	public String album;
	public int trackNumber;
	public long durationMs;

	public double scale;
	public double ratio;
	public String mimeType; // 类型
	public int width;
	public int height;
	public int count;
	public String tag;
	public int flags;

}
