/*
 * Creates the folio view's controllers, passing every argument through unchanged. Only the HUD
 * controller receives the factory's injected ThreadUtils; FolioViewController injects its own
 * dependencies in its constructor. createArticleController is package-private, so only classes in
 * this package, such as FolioViewController, can create article controllers.
 */
package com.obmelio.folioview.controller;

import android.app.Activity;
import android.content.Context;

import com.obmelio.foliomodel.Dimension;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Makes the controllers of the folio view. */
@Singleton
public class ViewControllerFactory
{
    /**
     * Handed to each HUD controller for its hide timer.
     */
    @Inject ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory()
    {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio)
    {
        return new HudViewController(activity, _threadUtils);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity)
    {
        return new FolioViewController(folio, activity);
    }

    ArticleViewController createArticleController(Article article, int index, Context context, int distanceFromFocusArticle, boolean visibleToUser, float scale, Dimension scaleHtmlArticlesToFillDimension)
    {
        return new ArticleViewController(article, index, context, distanceFromFocusArticle, visibleToUser, scale, scaleHtmlArticlesToFillDimension);
    }

    public ArticleContentViewController createArticleContentController(Article article, Context context, int distanceFromFocusArticle, boolean visibleToUser, float scale, Dimension scaleHtmlArticlesToFillDimension)
    {
        return new ArticleContentViewController(article, context, distanceFromFocusArticle, visibleToUser, scale, scaleHtmlArticlesToFillDimension);
    }
}
