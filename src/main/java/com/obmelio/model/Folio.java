/*
 * Models a folio row that owns its articles, sections and other parts in memory. New parts arrive
 * through FolioFactory. Loaded parts arrive through postConstruct, which queries each part table
 * by folio_id. Both paths go through addPart, which links the part and indexes it. At most one
 * state-changing operation can be registered at a time; it receives the folio's ModificationKey,
 * and completing it replaces the key so the old one stops validating.
 */
package com.obmelio.model;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.library.operation.Operation;
import com.obmelio.library.operation.OperationOwner;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.signal.collection.SignalingArrayList;
import com.obmelio.signal.collection.SignalingList;
import com.obmelio.utils.ModificationKey;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A folio (issue) of the library with its parts. A state-changing operation registered with the
 * folio gets its ModificationKey, which is renewed when the operation completes.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl<Folio> implements OperationOwner
{
	@Inject
	static PersistenceManager _persistenceManager;

	@DatabaseField
	int version;

	/**
	 * A value of -1 means not installed; isInstalled tests for values above it.
	 */
	@DatabaseField
	int installedVersion = -1;

	@DatabaseField
	boolean viewable;

	@DatabaseField
	boolean shouldPersist;

	@DatabaseField
	String volumeId;

	@DatabaseField
	boolean rightBinding;

	@DatabaseField
	int focusIndex;

	/**
	 * Articles keep their insertion order, which defines articleIndex; _parts holds every kind of
	 * part by part id.
	 */
	private final SignalingArrayList<Article> _articles = new SignalingArrayList<Article>();
	private final List<Section> _sections = new ArrayList<Section>();
	private final Map<String, FolioPart> _parts = new HashMap<String, FolioPart>();
	private Operation<?> _currentStateChangingOperation;

	Folio()
	{
	}

	Folio(String id)
	{
		super(id);
	}

	public static Dao<Folio, String> getDao() throws SQLException
	{
		return _persistenceManager.createDao(Folio.class);
	}

	/** Loads the parts of a folio that was read from the database. */
	@Override
	public void postConstruct()
	{
		// Marks the folio as constructed before the part queries run.
		super.postConstruct();
		try
		{
			// Sorted by the stored index, so addPart renumbers articles in their original order, 0
			// upward.
			for (Article article : Article.getDao().queryBuilder().orderBy("articleIndex", true).where().eq("folio_id", id).query())
			{
				addPart(article);
			}
			for (Section section : _persistenceManager.createDao(Section.class).queryForEq("folio_id", id))
			{
				addPart(section);
			}
			for (OtherFolioPart part : _persistenceManager.createDao(OtherFolioPart.class).queryForEq("folio_id", id))
			{
				addPart(part);
			}
		}
		catch (SQLException e)
		{
			// The error is only logged; parts added before the failing query stay, and the rest
			// are missing.
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the parts of folio %s", id);
		}
	}

	synchronized void addPart(FolioPart<?> part)
	{
		// Sets the back-reference, so each part validates keys against this folio.
		part.folio = this;
		// A repeated part id replaces the map entry, but the article or section list still gains a
		// second element.
		_parts.put(part.getId(), part);
		if (part instanceof Article)
		{
			((Article) part).articleIndex = _articles.size();
			_articles.add((Article) part);
		}
		else if (part instanceof Section)
		{
			_sections.add((Section) part);
		}
	}

	private synchronized List<FolioPart> parts()
	{
		// A snapshot under the lock, so persisting and deleting can iterate without holding it.
		return new ArrayList<FolioPart>(_parts.values());
	}

	/** Stores the folio and all its parts. */
	@Override
	public void persist() throws SQLException
	{
		// The folio row is written before its parts, whose folio_id column refers to it.
		super.persist();
		for (FolioPart<?> part : parts())
		{
			part.persist();
		}
	}

	@Override
	public void unpersist() throws SQLException
	{
		// Parts are deleted before the folio row, the reverse of persist.
		for (FolioPart<?> part : parts())
		{
			part.unpersist();
		}
		super.unpersist();
	}

	public SignalingList<Article> getArticles()
	{
		return _articles;
	}

	public List<Section> getSections()
	{
		return _sections;
	}

	public Map<String, FolioPart> getPartsMap()
	{
		return _parts;
	}

	public ScrollPosition getScrollPosition()
	{
		return new ScrollPosition(focusIndex);
	}

	public void setScrollPosition(ScrollPosition position)
	{
		final ScrollPosition old = getScrollPosition();
		focusIndex = position.getFocusIndex();
		changed("scrollPosition", old, position);
	}

	public boolean isRightBinding()
	{
		return rightBinding;
	}

	public void setRightBinding(boolean rightBinding)
	{
		final boolean old = this.rightBinding;
		this.rightBinding = rightBinding;
		changed("isRightBinding", old, rightBinding);
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		final int old = this.version;
		this.version = version;
		changed("version", old, version);
	}

	/** -1 while no version of the folio is installed. */
	public int getInstalledVersion()
	{
		return installedVersion;
	}

	public boolean isInstalled()
	{
		return installedVersion > -1;
	}

	/** Installing records the current version as the installed one. */
	public void setInstalled(ModificationKey key, boolean installed)
	{
		checkKey(key);
		final int old = installedVersion;
		// Installing records the current version: with version 5, the value becomes 5;
		// uninstalling sets -1.
		installedVersion = installed ? version : -1;
		changed("installedVersion", old, installedVersion);
	}

	public boolean isViewable()
	{
		return viewable;
	}

	public void setViewable(ModificationKey key, boolean viewable)
	{
		checkKey(key);
		final boolean old = this.viewable;
		this.viewable = viewable;
		changed("isViewable", old, viewable);
	}

	public String getVolumeId()
	{
		return volumeId;
	}

	public void setVolumeId(ModificationKey key, String volumeId)
	{
		checkKey(key);
		final String old = this.volumeId;
		this.volumeId = volumeId;
		changed("volumeId", old, volumeId);
	}

	/** False lets the library drop the folio on its next load unless it is installed. */
	public boolean shouldPersist()
	{
		return shouldPersist;
	}

	public void setShouldPersist(ModificationKey key, boolean shouldPersist)
	{
		checkKey(key);
		final boolean old = this.shouldPersist;
		this.shouldPersist = shouldPersist;
		changed("shouldPersist", old, shouldPersist);
	}

	@Override
	public void registerOperation(Operation<?> operation)
	{
		synchronized (this)
		{
			// Operations that do not change state are ignored and receive no key.
			if (!operation.isStateChanging())
			{
				return;
			}
			if (_currentStateChangingOperation != null)
			{
				throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
			}
			_currentStateChangingOperation = operation;
			// Hands the live key to the operation, so it can call the guarded setters of the folio
			// and its parts.
			operation.provideKey(modificationKey);
		}
		// Dispatched after the lock is released, so listeners never run while the folio is locked.
		changed("currentStateChangingOperation", null, operation);
	}

	@Override
	public void operationComplete(Operation<?> operation)
	{
		synchronized (this)
		{
			// Completion of an operation that is not the current one is ignored, so the key is
			// renewed only once.
			if (_currentStateChangingOperation != operation)
			{
				return;
			}
			_currentStateChangingOperation = null;
			// A fresh key makes the completed operation's key fail validateKey from now on.
			modificationKey = new ModificationKey();
		}
		changed("currentStateChangingOperation", operation, null);
	}
}
