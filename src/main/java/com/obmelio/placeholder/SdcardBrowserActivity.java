/*
 * Declares an activity that adds nothing to Activity.
 */
package com.obmelio.placeholder;

import android.app.Activity;

public class SdcardBrowserActivity extends Activity
{
}
