package com.obmelio.webview;

/** Provides hooks to access JavaScript events for web views. */
public interface JavascriptEventHandler
{
	
	/**
	 * A JavaScript event occurred and was detected for the web view.
	 * 
	 * @param eventName
	 *            The name of the JavaScript event. For example: "touchstart, touchmove, touchend, touchcancel, touchleave."
	 * @param originX
	 *            The x-origin where the touch initially originated.
	 * @param originY
	 *            The y-origin where the touch initially originated.
	 * @param deltaX
	 *            The amount of change in the x-axis, relative to the origin.
	 * @param deltaY
	 *            The amount of change in the y-axis, relative to the origin.
	 * @param preventDefault
	 *            A flag indicating whether or not the captured JavaScript event was consumed by the page.
	 */
	void onJSEvent(String eventName, int originX, int originY, int deltaX, int deltaY, boolean preventDefault);

	/**
	 * Indicate that the WebView can scroll in the direction of the movement. This adds a check to see if its fully scrolled on the offset.
	 * 
	 * @param x
	 *            The x position of the current X.
	 * @param y
	 *            The y position of the current Y.
	 * @param deltaX
	 *            The change in the X axis.
	 * @param deltaY
	 *            The change in the Y axis.
	 * @return True, if it can be scrolled. False, if it cannot.
	 */
	boolean canScroll(final int x, final int y, final int deltaX, final int deltaY);
}
