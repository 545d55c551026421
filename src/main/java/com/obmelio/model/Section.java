/*
 * Declares the persisted section row type, which gets its data and behavior from FolioPart and
 * adds only its constructors and the injected persistence field.
 */
package com.obmelio.model;

import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.table.DatabaseTable;

import javax.inject.Inject;

/** A section of a folio, downloaded and installed on its own. */
@DatabaseTable(tableName = "section")
public class Section extends FolioPart<Section>
{
	// Only for ApplicationModule's staticInjections, which need a static @Inject field here.
	@Inject
	static PersistenceManager _persistenceManager;

	Section()
	{
	}

	Section(Folio folio, String id)
	{
		super(folio, id);
	}
}
