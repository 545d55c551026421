/*
 * Implements DownloadManager; its constructor takes a Context and does nothing with it.
 */
package com.obmelio.library.operation;

import android.content.Context;

public class StackDownloadManager implements DownloadManager
{
    public StackDownloadManager(Context context)
    {
    }
}
