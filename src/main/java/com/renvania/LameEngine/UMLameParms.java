/*
 * Settings and input for one conversion, defaulting to mono, VBR and 11025 Hz.
 */
package com.renvania.LameEngine;

public class UMLameParms {
	public int Channels = 1;
	public boolean VBR = true;
	public int Samplerate = 11025;
	
	public byte[] SourceBuffers;
	public String SourceFilePath;
	public String TargetFilePath;
}
