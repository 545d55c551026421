package com.obmelio.library;

import com.obmelio.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used to create new preview caching strategies
 */
@Singleton
public class PreviewCachingStrategyFactory {

	@Inject
	FolioPreviewProvider _folioPreviewProvider;

	/**
	 * Creates a new preview caching strategy for the given view.
	 * <p/>
	 * There must be a seperate preview caching strategy for each view, due to the layout assumptions made when performing caching
	 * operations
	 */
	public PreviewCachingStrategy create(CoverGridView newView) {
		// Each call builds a new strategy, but all of them share the one preview provider set on
		// this singleton by member injection.
		return new PreviewCachingStrategy(newView, _folioPreviewProvider);
	}

	/**
	 * The constructor has no body because the preview provider is set by member injection only
	 * after the object is built.
	 */
	@Inject
	public PreviewCachingStrategyFactory() {

	}
}
