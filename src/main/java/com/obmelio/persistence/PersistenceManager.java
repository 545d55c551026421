package com.obmelio.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gatekeeper to the system persistence layer.
 * 
 */
@Singleton
public class PersistenceManager {

	@Inject
	ModelObjectCache _modelObjectCache;
	
	@Inject
	ApplicationOpenHelper _helper;
	
	@Inject
	public PersistenceManager() {
	}
		
	/**
	 * Create dao for accessing the specified class with the specified key type.
	 */
	public <T,ID> Dao<T,ID> createDao( Class<T> clazz, Class<ID> keyClass) throws SQLException
	{
		ConnectionSource connection = _helper.getConnectionSource();
		// Checked on every DAO creation, which is why the open helper's onCreate builds no tables.
		TableUtils.createTableIfNotExists(connection, clazz);
		
		Dao<T,ID > dao = DaoManager.createDao(connection, clazz);
		// With the shared cache attached, loaded objects pass through ModelObjectCache.put and its
		// post-construction.
		dao.setObjectCache( _modelObjectCache );
		
		return dao;
	}
	
	/**
	 * Create dao for accessing the specified class.
	 */
	public <T> Dao<T, String> createDao( Class<T> clazz ) throws SQLException
	{
		// Defaults the key type to String.
		return createDao(clazz, String.class);
	}
}
