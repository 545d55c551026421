/*
 * Declares ViewerSdkService with an empty nested static class, SdkBinder.
 */
package com.adobe.dps.sdk;

public class ViewerSdkService
{
	public static class SdkBinder
	{
	}
}
