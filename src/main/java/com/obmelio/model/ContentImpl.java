/*
 * Provides the shared base for persisted folio content: an id column, a local storage id, change
 * dispatch and DAO-based persistence. Setters in subclasses call changed, which sends a
 * single-item PropertyChange list only when the value really differs. Guarded setters call
 * checkKey, which compares the given key by identity. Instances that ORMLite loads start
 * unconstructed, and postConstruct marks them ready.
 */
package com.obmelio.model;

import com.obmelio.persistence.Persistable;
import com.obmelio.persistence.PostConstruct;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

/**
 * Base of the persisted folio content. Changes are dispatched as PropertyChange lists; state
 * changes need the ModificationKey of the content.
 */
public abstract class ContentImpl<T extends ContentImpl<T>> implements Persistable, PostConstruct
{
	@DatabaseField(id = true)
	protected String id;

	@DatabaseField
	protected String localStorageId;

	// Read by reflection in FolioActivity.
	ModificationKey modificationKey = new ModificationKey();

	/**
	 * Listeners receive lists so that several changes could travel in one dispatch; here each list
	 * holds one change.
	 */
	private final SignalImpl<List<PropertyChange<T>>> _changedSignal = new SignalImpl<List<PropertyChange<T>>>();

	// False for instances that ORMLite builds, until the cache post-constructs them.
	private boolean _constructed;

	/**
	 * ORMLite uses this constructor; _constructed stays false so shouldPostConstruct asks for
	 * post-construction.
	 */
	protected ContentImpl()
	{
	}

	protected ContentImpl(String id)
	{
		this.id = id;
		// The local storage id starts equal to the id; FolioPart overrides it with the bare part
		// id.
		this.localStorageId = id;
		_constructed = true;
	}

	public String getId()
	{
		return id;
	}

	public String getLocalStorageId()
	{
		return localStorageId;
	}

	public Signal<List<PropertyChange<T>>> getChangedSignal()
	{
		return _changedSignal;
	}

	public boolean validateKey(ModificationKey key)
	{
		// Checks identity, not equals, so only the exact key instance passes; a stale key or a new
		// one fails.
		return key == modificationKey;
	}

	protected void checkKey(ModificationKey key)
	{
		if (!validateKey(key))
		{
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}
	}

	@SuppressWarnings("unchecked")
	protected void changed(String propertyName, Object oldValue, Object newValue)
	{
		// Equal values, including two nulls, dispatch nothing; for example, setting a version of 3
		// to 3 is silent.
		if (!Objects.equals(oldValue, newValue))
		{
			_changedSignal.dispatch(PropertyChange.createList((T) this, propertyName, oldValue, newValue));
		}
	}

	// ApplicationModule's staticInjections give every content class the same PersistenceManager.
	@SuppressWarnings("unchecked")
	private Dao<T, String> dao() throws SQLException
	{
		// getClass() selects the runtime subclass's table, so an Article persists to "article"
		// through this one method.
		return (Dao<T, String>) Folio._persistenceManager.createDao(getClass());
	}

	@SuppressWarnings("unchecked")
	public void persist() throws SQLException
	{
		// createOrUpdate inserts a new id and overwrites an existing row, so calling persist again
		// is allowed.
		dao().createOrUpdate((T) this);
	}

	public void unpersist() throws SQLException
	{
		dao().deleteById(id);
	}

	@Override
	public boolean shouldPostConstruct()
	{
		return !_constructed;
	}

	@Override
	public void postConstruct()
	{
		_constructed = true;
	}
}
