/*
 * Maps one row of the folio_preview table, linking a folio id to the stored path of its preview
 * image; fields are written only through the constructor.
 */
package com.obmelio.library.preview;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Where the downloaded preview image of a folio is stored. */
@DatabaseTable(tableName = "folio_preview")
public class FolioPreviewRecord
{
	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String folioId;

	@DatabaseField
	String path;

	/**
	 * ORMLite builds rows through this no-argument constructor and then fills the fields from the
	 * columns.
	 */
	FolioPreviewRecord()
	{
	}

	public FolioPreviewRecord(String id, String folioId, String path)
	{
		this.id = id;
		this.folioId = folioId;
		this.path = path;
	}

	public String getId()
	{
		return id;
	}

	public String getFolioId()
	{
		return folioId;
	}

	public String getPath()
	{
		return path;
	}
}
