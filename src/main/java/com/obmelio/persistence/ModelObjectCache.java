package com.obmelio.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Overridden ObjectCache that post constructs newly cached objects.
 * 
 */
@Singleton
public class ModelObjectCache extends ReferenceObjectCache {

	@Inject
	ObjectGraph applicationGraph;
	
	@Inject
	public ModelObjectCache() {
		// true selects weak references, so cached objects can be collected once nothing else holds
		// them.
		super(true);
	}
	
	@Override
	public <T, ID> void put(Class<T> clazz, ID id, T data) {
		
		// Putting the same instance again skips injection and postConstruct, so each cached
		// instance is post-constructed once.
		if( get(clazz, id) != data )
		{
			super.put(clazz, id, data);
			
			if( data instanceof PostConstruct && ((PostConstruct)data).shouldPostConstruct() )
			{
				applicationGraph.inject(data);
				((PostConstruct)data).postConstruct();
			}
		}
	}
	
	/**
	 * Put an object in the cache, but do NOT do post construction!
	 */
	public <T, ID> void silentPut(Class<T> clazz, ID id, T data) {
		super.put(clazz, id, data);
	}
}
