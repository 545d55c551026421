/*
 * Adds to ContentImpl the link from a part to its folio, an installed flag, and a two-part row id.
 * Key checks go to the owning folio, so one folio key unlocks the folio and all of its parts.
 * getId returns the bare part id, while the database id combines the folio id and the part id.
 */
package com.obmelio.model;

import com.obmelio.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;

/**
 * A downloadable part of a folio: an article, a section or another part. Its state is changed with
 * the key of its folio.
 */
public abstract class FolioPart<T extends FolioPart<T>> extends ContentImpl<T>
{
	/**
	 * foreignAutoRefresh loads the referenced folio when ORMLite reads the part.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	protected Folio folio;

	@DatabaseField
	protected boolean installed;

	// Part ids repeat across folios, so the row id is "folio id/part id".
	@DatabaseField
	protected String partId;

	protected FolioPart()
	{
	}

	protected FolioPart(Folio folio, String id)
	{
		// Row id example: part "a2" of folio "f1" gets the row id "f1/a2".
		super(folio.getId() + "/" + id);
		this.folio = folio;
		this.partId = id;
		// Overrides the base default, so local storage uses the bare part id, "a2" in the example.
		this.localStorageId = id;
	}

	@Override
	public String getId()
	{
		// Returns the bare part id; the inherited id field keeps the combined row id used by
		// unpersist.
		return partId;
	}

	public Folio getFolio()
	{
		return folio;
	}

	@Override
	public boolean validateKey(ModificationKey key)
	{
		// A part with no folio rejects every key, so checkKey throws for it.
		return folio != null && folio.validateKey(key);
	}

	public boolean isInstalled()
	{
		return installed;
	}

	public void setInstalled(ModificationKey key, boolean installed)
	{
		checkKey(key);
		final boolean old = this.installed;
		this.installed = installed;
		changed("isInstalled", old, installed);
	}
}
