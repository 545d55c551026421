/*
 * Pairs an article with one of its overlays; FolioViewModel makes one per overlay and keeps it
 * until the current folio changes.
 */
package com.obmelio.folioview.model;

import com.obmelio.foliomodel.Overlay;
import com.obmelio.model.Article;

/** The view state of one overlay of an article that outlives the overlay's views. */
public class ContentViewModel
{
    protected final Article _article;
    protected final Overlay _overlay;

    public ContentViewModel(Article article, Overlay overlay)
    {
        _article = article;
        _overlay = overlay;
    }

    public Article getArticle()
    {
        return _article;
    }

    public Overlay getOverlay()
    {
        return _overlay;
    }
}
