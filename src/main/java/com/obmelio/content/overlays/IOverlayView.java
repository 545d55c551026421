/*
 * Adds an overlay's article and model data to the lifecycle calls that each overlay view forwards
 * to its delegate.
 */
package com.obmelio.content.overlays;

import com.obmelio.content.delegates.IDelegatingContent;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;

/** The view of one overlay; getView() can be cast to android.view.View. */
public interface IOverlayView extends IDelegatingContent
{
	Article getArticle();

	Overlay getData();
}
