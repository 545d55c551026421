/*
 * Abstract parent giving FolioDownload and FolioUpdate an ORMLite primary key in the string _id
 * and one PersistenceManager shared by all instances.
 */
package com.obmelio.library.operation;

import com.obmelio.persistence.PersistenceManager;
import com.j256.ormlite.field.DatabaseField;

import javax.inject.Inject;

/**
 * Stored base of the download records. The graph injects the static field (ApplicationModule's
 * staticInjections), which fails on a listed class without one.
 */
public abstract class BaseFolioDownload
{
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(id = true)
    protected String _id;
}
