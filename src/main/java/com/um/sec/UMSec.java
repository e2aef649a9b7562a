/*
 * Loads the native umsec library at class initialization and declares two native entry points.
 */
package com.um.sec;

public class UMSec
{
	static
	{
		System.loadLibrary( "umsec" );
	}
	
	public native int CreateLoginPwd( byte [] data, byte [] mac, int flag, byte [] mcc );
	public native int CreateRegPwd( byte [] key, int len, byte [] buff );
}
