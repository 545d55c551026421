/*
 * Reuses the scrollable frame with one asset and one start point, both chosen by orientation. The
 * anchor point becomes the content point placed at the top left, so the image opens scrolled
 * there, and IMAGE_PAN is the type given to the tracker.
 */
package com.obmelio.content.overlays;

import android.content.Context;

import com.obmelio.foliomodel.ImagePanOverlay;
import com.obmelio.foliomodel.parser.OverlayType;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.signal.SignalFactory;

/** An image larger than its bounds, panned by dragging; it opens at its anchor point. */
public class ImagePanOverlayView extends ScrollableFrameOverlayView
{
	public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation, SignalFactory signalFactory)
	{
		super(context, article, overlay, orientation, orientation == Orientation.PORTRAIT ? overlay.portraitAsset : overlay.landscapeAsset,
			orientation == Orientation.PORTRAIT ? overlay.portraitAnchorPoint : overlay.landscapeAnchorPoint, OverlayType.IMAGE_PAN, signalFactory);
	}
}
