package com.obmelio.library.preview;

/** Named by the application graph only; nothing calls it yet. */
public class FolioPreviewProviderDependencyFactory
{
}
