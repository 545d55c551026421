/*
 * An interface with no methods, implemented by StackDownloadManager.
 */
package com.obmelio.library.operation;

public interface DownloadManager
{
}
