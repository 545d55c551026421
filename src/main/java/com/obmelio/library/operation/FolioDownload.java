/*
 * ORMLite table whose rows take their string id key from BaseFolioDownload.
 */
package com.obmelio.library.operation;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FolioDownload extends BaseFolioDownload
{
}
