package com.obmelio.persistence;

/**
 * Post-construction callback interface.  Used for all model objects that will be Dagger injected (instead of
 * using a constructor).
 * 
 */

public interface PostConstruct {
	void postConstruct();
	/**
	 * Returning false makes the cache store the object without injecting it or calling
	 * postConstruct.
	 */
	boolean shouldPostConstruct();
}
