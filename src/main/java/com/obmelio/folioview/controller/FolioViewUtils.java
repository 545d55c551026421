/*
 * Resolves the page list and layout that apply to an article as the folio view shows it now. The
 * page list depends on getCurrentOrientation, which prefers the orientation held by the view model
 * and falls back to the device's.
 */
package com.obmelio.folioview.controller;

import com.obmelio.foliomodel.LayoutType;
import com.obmelio.foliomodel.Tile;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Answers about articles as the folio view currently shows them. */
@Singleton
public class FolioViewUtils
{
    @Inject static FolioViewModel _viewModel;
    @Inject static DeviceUtils _deviceUtils;

    @Inject
    public FolioViewUtils()
    {
    }

    /** The orientation the folio is shown in; the device's until the folio view has recorded it. */
    public Orientation getCurrentOrientation()
    {
        final Orientation orientation = _viewModel.getCurrentOrientation();
        return orientation != null ? orientation : _deviceUtils.getCurrentOrientation();
    }

    /** The article's pages in the current orientation, or null before its manifest is loaded. */
    public List<Tile> getCurrentArticleTiles(Article article)
    {
        return article.getTiles(getCurrentOrientation());
    }

    public LayoutType getCurrentArticleLayoutPolicy(Article article)
    {
        // An article with no layout of its own is treated as vertical.
        return article.getLayout() == null ? LayoutType.VERTICAL : article.getLayout();
    }
}
