/*
 * Carries one conversion's input bytes, output bytes and file paths back to the handler.
 */
package com.renvania.LameEngine;

public class ConvertResult {
	public byte[] sourceBuffers;
	public byte[] targetBuffers;
	
	public String sourceFilePath;
	public String targetFilePath;
}
