package com.obmelio.persistence;

/**
 * Marker interface indicating that any object implementing this interface should be persisted using the
 * {@link PersistenceManager}.
 *
 */

public interface Persistable {

}
