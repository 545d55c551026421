/*
 * ORMLite table of archive rows keyed by the string _id, with one static PersistenceManager shared
 * by every instance and no other columns.
 */
package com.obmelio.library.operation;

import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import javax.inject.Inject;

/**
 * Stored archive record. The graph injects the static field (ApplicationModule's
 * staticInjections), which fails on a listed class without one.
 */
@DatabaseTable
public class FolioArchive
{
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(id = true)
    protected String _id;
}
