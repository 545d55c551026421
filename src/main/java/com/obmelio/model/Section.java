package com.obmelio.model;

import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

/** A section of a folio, downloaded and installed on its own. */
@DatabaseTable(tableName = "section")
public class Section extends FolioPart<Section>
{
	@Inject
	static PersistenceManager _persistenceManager;

	Section()
	{
	}

	Section(Folio folio, String id)
	{
		super(folio, id);
	}

	public static Dao<Section, String> getDao() throws SQLException
	{
		return _persistenceManager.createDao(Section.class);
	}

	@Override
	protected Dao<Section, String> dao() throws SQLException
	{
		return getDao();
	}
}
