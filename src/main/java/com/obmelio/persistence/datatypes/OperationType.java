/*
 * Binds ReferenceType to Operation as one shared instance, handed out by getSingleton, for fields
 * that hold an Operation.
 */
package com.obmelio.persistence.datatypes;

import com.obmelio.library.operation.Operation;

/** Persists fields that hold an Operation as a reference to the operation's own row. */
public class OperationType extends ReferenceType
{
	private static final OperationType SINGLETON = new OperationType();

	private OperationType()
	{
		super(Operation.class);
	}

	public static OperationType getSingleton()
	{
		return SINGLETON;
	}
}
