/*
 * Models a persisted subscription whose row id is built from its product id and start date, so
 * saving the same pair again updates one row rather than adding another. The end date is the only
 * field with a setter, and each real change to it is sent to the handlers of the changed signal.
 * Saving and deleting go through a dao that the injected static PersistenceManager creates on each
 * call.
 */
package com.obmelio.model;

import com.obmelio.persistence.Persistable;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/** A subscription bought for a product. It is current while it has no end date. */
@DatabaseTable(tableName = "subscription")
public class Subscription implements Persistable
{
	/** Identifies a subscription by its product and start date. */
	public static final class SubscriptionHashKey
	{
		private final String _productId;
		private final Date _startDate;

		public SubscriptionHashKey(String productId, Date startDate)
		{
			_productId = productId;
			_startDate = startDate;
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof SubscriptionHashKey))
			{
				return false;
			}
			final SubscriptionHashKey other = (SubscriptionHashKey) o;
			return Objects.equals(_productId, other._productId) && Objects.equals(_startDate, other._startDate);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(_productId, _startDate);
		}

		@Override
		public String toString()
		{
			// A null start date leaves nothing after the "@", so product "p" with no start date
			// gives "p@"; otherwise the date appears as its millisecond count.
			return _productId + "@" + (_startDate == null ? "" : _startDate.getTime());
		}
	}

	@Inject
	static PersistenceManager _persistenceManager;

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String productId;

	@DatabaseField
	Date startDate;

	@DatabaseField
	Date endDate;

	/**
	 * Lives only in memory because it is not a database field, so each instance loaded from the
	 * table starts with a fresh signal that has no handlers.
	 */
	private final SignalImpl<List<PropertyChange<Subscription>>> _changedSignal = new SignalImpl<List<PropertyChange<Subscription>>>();

	Subscription()
	{
	}

	public Subscription(String productId, Date startDate, Date endDate)
	{
		this.productId = productId;
		this.startDate = startDate;
		this.endDate = endDate;
		// Must run after productId and startDate are set, because the id is derived from them;
		// endDate plays no part in it.
		this.id = getHashKey().toString();
	}

	public static Dao<Subscription, String> getDao() throws SQLException
	{
		return _persistenceManager.createDao(Subscription.class);
	}

	public void persist() throws SQLException
	{
		getDao().createOrUpdate(this);
	}

	public void unpersist() throws SQLException
	{
		getDao().deleteById(id);
	}

	public SubscriptionHashKey getHashKey()
	{
		return new SubscriptionHashKey(productId, startDate);
	}

	public String getProductId()
	{
		return productId;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		final Date old = this.endDate;
		this.endDate = endDate;
		// Handlers are told only when the value really differs, with null counted as a value, and
		// they run after the field already holds the new date.
		if (!Objects.equals(old, endDate))
		{
			_changedSignal.dispatch(PropertyChange.createList(this, "endDate", old, endDate));
		}
	}

	public Signal<List<PropertyChange<Subscription>>> getChangedSignal()
	{
		return _changedSignal;
	}
}
