package com.obmelio.model;

import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

/** A part of a folio that is neither an article nor a section, such as shared resources. */
@DatabaseTable(tableName = "other_folio_part")
public class OtherFolioPart extends FolioPart<OtherFolioPart>
{
	@Inject
	static PersistenceManager _persistenceManager;

	OtherFolioPart()
	{
	}

	OtherFolioPart(Folio folio, String id)
	{
		super(folio, id);
	}

	public static Dao<OtherFolioPart, String> getDao() throws SQLException
	{
		return _persistenceManager.createDao(OtherFolioPart.class);
	}

	@Override
	protected Dao<OtherFolioPart, String> dao() throws SQLException
	{
		return getDao();
	}
}
