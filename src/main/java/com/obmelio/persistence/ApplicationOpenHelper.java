/*
 * Opens the app's SQLite database through ORMLite with a raw config resource and delegates schema
 * upgrades to an injected UpgradeHelper. The constructor keeps a process-wide static counter so
 * that only one helper can exist, and registers the custom data persisters. onCreate does nothing,
 * so no tables are created at this point.
 */
package com.obmelio.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obmelio.R;
import com.obmelio.persistence.datatypes.FolioPartType;
import com.obmelio.persistence.datatypes.OperationType;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helper class for getting connections to the persistent storage.
 * 
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "com.obmelio.db";
	/**
	 * Raising this makes the framework call onUpgrade with the stored and new versions on the next
	 * open.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final AtomicInteger _instanceCount = new AtomicInteger(0);

	@Inject
	UpgradeHelper _upgradeHelper;

	@Inject
	public ApplicationOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

		// The live instance keeps the count at 1 and it is never decremented, so every later
		// construction sees 2, restores 1 and throws.
		if (_instanceCount.incrementAndGet() != 1) {
			_instanceCount.decrementAndGet();
			throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
		}

		// registers the custom data persisters
		DataPersisterManager.registerDataPersisters(FolioPartType.getSingleton());
		DataPersisterManager.registerDataPersisters(OperationType.getSingleton());
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// noop
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Relies on member injection having set _upgradeHelper before the database is first
		// opened.
		_upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
	}
}
