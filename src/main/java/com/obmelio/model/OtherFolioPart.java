/*
 * Persists a folio part that is neither an article nor a section; Folio stores it only in its
 * parts map, so it never appears in the article or section lists.
 */
package com.obmelio.model;

import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.table.DatabaseTable;

import javax.inject.Inject;

/** A part of a folio that is neither an article nor a section, such as shared resources. */
@DatabaseTable(tableName = "other_folio_part")
public class OtherFolioPart extends FolioPart<OtherFolioPart>
{
	// Only for ApplicationModule's staticInjections, which need a static @Inject field here.
	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Used by ORMLite when it loads rows from other_folio_part.
	 */
	OtherFolioPart()
	{
	}

	OtherFolioPart(Folio folio, String id)
	{
		super(folio, id);
	}
}
