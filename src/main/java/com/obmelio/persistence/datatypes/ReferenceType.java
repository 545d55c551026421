/*
 * Each conversion fetches PersistenceManager from the application's object graph and asks it for
 * the dao of the class involved. The column is declared as a string through the StringType base,
 * and the referenced class is the field type it handles.
 */
package com.obmelio.persistence.datatypes;

import com.obmelio.MainApplication;
import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.sql.SQLException;

/**
 * Stores a reference to a persisted object as "class name:id" and reads it back through the dao of
 * that class, so the cached instance is returned where there is one.
 */
abstract class ReferenceType extends StringType
{
	protected ReferenceType(Class<?> referencedClass)
	{
		super(SqlType.STRING, new Class<?>[] { referencedClass });
	}

	@SuppressWarnings("unchecked")
	private static Dao<Object, String> dao(Class<?> referencedClass) throws SQLException
	{
		final PersistenceManager persistenceManager = MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class);
		return persistenceManager.createDao((Class<Object>) referencedClass);
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException
	{
		// The runtime class is used, so a subclass writes its own name and is read back through
		// its own dao; for example, an object of class a.B with id "7" is stored as "a.B:7".
		return javaObject.getClass().getName() + ":" + dao(javaObject.getClass()).extractId(javaObject);
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException
	{
		final String reference = (String) sqlArg;
		// The split is at the first colon; class names hold none, so an id that itself contains
		// ":" comes back whole.
		final int separator = reference.indexOf(':');
		try
		{
			return dao(Class.forName(reference.substring(0, separator))).queryForId(reference.substring(separator + 1));
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("Unknown class in reference " + reference, e);
		}
	}
}
