/*
 * Holds only a static application context, which the injection graph fills in.
 */
package com.obmelio.pdf;

import android.content.Context;

import javax.inject.Inject;

/**
 * A second PDF engine that the app names but PdfManager does not choose. The module lists it for
 * static injection, which needs a static @Inject field.
 */
public class MuPdfLibrary
{
	@Inject static Context _appContext;
}
