package com.obmelio.content.overlays;

import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;

/** The view of one overlay; getView() can be cast to android.view.View. */
public interface IOverlayView extends IContentLifecycle
{
	Article getArticle();

	Overlay getData();
}
