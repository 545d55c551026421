package com.adobe.reader;

/**
 * Stand-in for the outside PDF engine's native loader. It has no native code to load, so initialising always succeeds.
 */
public class JNIInitializer
{
	public static boolean ensureInit(String libPath)
	{
		return true;
	}
}
