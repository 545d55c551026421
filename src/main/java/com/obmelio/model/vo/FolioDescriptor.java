/*
 * Declares an empty serializable value type with a fixed serial version.
 */
package com.obmelio.model.vo;

import java.io.Serializable;

/** Value object for the description of a folio or one of its content stacks. */
public class FolioDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;
}
