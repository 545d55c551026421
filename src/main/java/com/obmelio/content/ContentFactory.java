/*
 * Singleton that picks the view type for each tile or overlay and passes on the shared renderer
 * and lifecycle-delegate factories. Raster and PDF tiles become AssetViews drawn by a renderer,
 * and any other tile content becomes an HtmlAssetView. Overlays are left to OverlayFactory.
 */
package com.obmelio.content;

import android.content.Context;

import com.obmelio.content.delegates.ContentLifecycleDelegateFactory;
import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.content.overlays.OverlayFactory;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.RasterAsset;
import com.obmelio.foliomodel.Tile;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Makes the views that show an article's pages and overlays. */
@Singleton
public class ContentFactory
{
    @Inject RendererFactory _rendererFactory;
    @Inject ContentLifecycleDelegateFactory _delegateFactory;
    @Inject OverlayFactory _overlayFactory;

    @Inject
    public ContentFactory()
    {
    }

    /** The view of a page, drawn at width x height pixels: an image, or a web page for web content. */
    public IContentLifecycle contentForTile(Context context, Article article, Tile tile, int width, int height)
    {
        // Every content type other than these two reaches HtmlAssetView, which loads the asset's
        // uri.
        if (tile.content instanceof RasterAsset || tile.content instanceof PdfAsset)
        {
            // rendererForAsset picks the PDF renderer for a PdfAsset and a file decoder otherwise,
            // so this one call serves both types.
            return new AssetView(context, _rendererFactory.rendererForAsset(article, tile.content), width, height, _delegateFactory);
        }
        return new HtmlAssetView(context, tile.content, _delegateFactory);
    }

    /** The view of an overlay, or null for a kind that has none; overlays hand no data store on. */
    public IContentLifecycle contentForOverlay(Context context, Article article, Overlay overlay, Orientation orientation)
    {
        return _overlayFactory.contentForOverlay(context, article, overlay, null, orientation);
    }
}
