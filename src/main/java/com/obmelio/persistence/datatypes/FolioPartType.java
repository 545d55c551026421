/*
 * Binds ReferenceType to FolioPart as one shared instance, which fields obtain through
 * getSingleton.
 */
package com.obmelio.persistence.datatypes;

import com.obmelio.model.FolioPart;

/** Persists fields that hold a FolioPart as a reference to the part's own row. */
public class FolioPartType extends ReferenceType
{
	private static final FolioPartType SINGLETON = new FolioPartType();

	private FolioPartType()
	{
		super(FolioPart.class);
	}

	public static FolioPartType getSingleton()
	{
		return SINGLETON;
	}
}
