/*
 * Builds the view that renders an overlay model, choosing a view class by the overlay's runtime
 * type and passing each view only the injected services it needs. Image overlays pick
 * orientation-specific assets and may stack thumbnail, full and viewport layers inside a crossfade
 * view. Hyperlink overlays are turned into a button overlay with a click binding that opens the
 * link, then built on the button path. Multi-state overlays get the factory itself, so they can
 * call back into createStateView for their states. All services arrive by field injection after
 * construction, so no method works until injection has finished.
 */
package com.obmelio.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.analytics.overlays.OverlayTracker;
import com.obmelio.content.LoadPriority;
import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.RendererFactory;
import com.obmelio.content.overlays.binding.OverlayBindingActionService;
import com.obmelio.content.overlays.web.WebOverlayView;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.Asset;
import com.obmelio.foliomodel.AudioOverlay;
import com.obmelio.foliomodel.ButtonOverlay;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.foliomodel.HyperlinkOverlay;
import com.obmelio.foliomodel.ImageOverlay;
import com.obmelio.foliomodel.ImagePanOverlay;
import com.obmelio.foliomodel.ImageSequenceOverlay;
import com.obmelio.foliomodel.MultiStateOverlay;
import com.obmelio.foliomodel.OnEventOverlayBinding;
import com.obmelio.foliomodel.OpenLinkAction;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.PdfAsset;
import com.obmelio.foliomodel.RasterAsset;
import com.obmelio.foliomodel.ScrollableFrameOverlay;
import com.obmelio.foliomodel.VideoOverlay;
import com.obmelio.foliomodel.WebviewOverlay;
import com.obmelio.folioview.controller.FolioViewUtils;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.folioview.model.VideoOverlayViewModel;
import com.obmelio.image.BitmapFactory;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.pdf.PdfManager;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ActivityLifecycleService;
import com.obmelio.utils.BitmapUtils;
import com.obmelio.utils.MediaUtils;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * OverlayFactory
 * <p>
 * A factory class for creating a View capable of rendering an Overlay.
 * @see IOverlayView
 */
@Singleton
public class OverlayFactory
{
	/**
	 * Creates a view to render the Overlay specified.
	 *
	 * According to the Overlay type, a compatible View that implements IOverlayView
	 * is returned. In the case of simple Overlay types, the return value will be an Object
	 * extending android.view.View, however in the case of more complex Overlay types, a custom
	 * View will be created.
	 *
	 * @param context
	 * The context for the View to be rendered. Can typically be the current Activity
	 *
	 * @param article
	 * The source Article that contains the Overlays
	 *
	 * @param overlay
	 * The Overlay data that the IOverlayView will represent
	 *
	 * @return the View that will display the Overlay, or null for unsupported types. Can be cast to
	 * android.view.View
	 *
	 * @see IOverlayView
	 * @see android.view.View
	 */
	public IOverlayView contentForOverlay(Context context, Article article, Overlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		// The conditional chain returns the first matching type, so if one model class extends
		// another, the earlier check wins. Any type not listed yields null. Video is the only type
		// built from a view model: the one _folioViewModel returns for this overlay and article,
		// cast to VideoOverlayViewModel.
		return
			overlay instanceof ImageOverlay ? contentForImageOverlay(context, article, (ImageOverlay)overlay, orientation) :
			overlay instanceof HyperlinkOverlay ? contentForHyperlinkOverlay(context, article, (HyperlinkOverlay)overlay, overlayDataStore, orientation) :
			overlay instanceof MultiStateOverlay ? contentForContainerOverlay(context, article, (MultiStateOverlay)overlay, overlayDataStore, orientation) :
			overlay instanceof ButtonOverlay ? contentForButtonOverlay(context, article, (ButtonOverlay)overlay, overlayDataStore, orientation) :
			overlay instanceof WebviewOverlay ? new WebOverlayView(context, article, (WebviewOverlay)overlay, overlayDataStore, _activityLifecycleService, _signalFactory) :
			overlay instanceof VideoOverlay ? new VideoOverlayView(context, article, (VideoOverlayViewModel)_folioViewModel.getOverlay(overlay, article), orientation, _bindingService, _activityLifecycleService, _signalFactory) :
			overlay instanceof ScrollableFrameOverlay ? new ScrollableFrameOverlayView(context, article, (ScrollableFrameOverlay) overlay, orientation, _signalFactory) :
			overlay instanceof ImageSequenceOverlay ? new ImageSequenceOverlayView(article, (ImageSequenceOverlay) overlay, context, orientation, _bitmapUtils, _activityLifecycleService) :
			overlay instanceof ImagePanOverlay ? new ImagePanOverlayView(context, article, (ImagePanOverlay) overlay, orientation, _signalFactory) :
			overlay instanceof AudioOverlay ? new AudioOverlayView(context, article, (AudioOverlay) overlay, orientation, _bindingService, _executor, _activityLifecycleService, _threadUtils, _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils, _signalFactory) :
			null;
	}

	/**
	 * Returns null, after logging a warning, when the overlay has no asset for the requested
	 * orientation.
	 */
	private IOverlayView contentForImageOverlay(Context context, Article article, ImageOverlay overlay, Orientation orientation)
	{
		Asset asset;
		Asset pdfThumbnail;
		IOverlayView result = null;
		// Any orientation other than PORTRAIT takes the landscape asset and landscape thumbnail.
		if(orientation == Orientation.PORTRAIT)
		{
			asset = overlay.portraitAsset;
			pdfThumbnail = overlay.portraitPdfThumbnail;
		}
		else
		{
			asset = overlay.landscapeAsset;
			pdfThumbnail = overlay.landscapePdfThumbnail;
		}
		if(asset == null)
		{
			DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", orientation);
		}
		else
		{
			boolean isPDF = asset instanceof PdfAsset;
			ImageOverlayView contentHigh = null;
			ImageOverlayView contentThumb = null;
			ImageOverlayView contentViewport = null;

			// A thumbnail layer is made only when a thumbnail exists. For a PDF main asset it is
			// rendered from the thumbnail asset itself. For a raster main asset the renderer is
			// built from the main asset even though the view is given pdfThumbnail. The last
			// argument, !isPDF, is true only for raster assets.
			if(pdfThumbnail != null)
			{
				contentThumb = new ImageOverlayView(context, article, overlay, pdfThumbnail, orientation,
					isPDF ? _rendererFactory.rendererForAsset(article, pdfThumbnail) : _rendererFactory.rendererForAsset(article, asset),
					LoadPriority.ContentType.OVERLAY_BACKGROUND, _signalFactory, !isPDF);
			}

			// A PDF gets two layers that differ only in the last renderer flag and in load
			// priority: OVERLAY for the full page and OVERLAY_VIEWPORT for the viewport layer.
			if(isPDF)
			{
				contentHigh = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, false), LoadPriority.ContentType.OVERLAY, _signalFactory, !isPDF);
				contentViewport = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, true), LoadPriority.ContentType.OVERLAY_VIEWPORT, _signalFactory, !isPDF);
			}
			else //IS RASTER
			{
				contentHigh = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForAsset(article, asset), LoadPriority.ContentType.OVERLAY, _signalFactory, !isPDF);
			}
			// Worked cases: a raster with no thumbnail returns contentHigh alone; a raster with a
			// thumbnail returns a crossfade whose viewport layer is null; a PDF always returns a
			// crossfade, because contentViewport is set. The final -1 is passed through unchanged.
			if(contentViewport != null || contentThumb != null)
			{
				result = new CrossfadeOverlayView(context, LoadPriority.ContentType.OVERLAY, contentThumb, contentHigh, contentViewport, _signalFactory, article, overlay, -1);
			}
			else
			{
				result = contentHigh;
			}
			// The description goes on the returned view, so in the crossfade case it lands on the
			// outer wrapper rather than on any single layer.
			if(overlay.contentDescriptionForAutomation != null)
			{
				result.getView().setContentDescription(overlay.contentDescriptionForAutomation);
			}
		}
		return result;
	}

	/**
	 * Returns null when the overlay has no bounds for the requested orientation. Otherwise it
	 * returns a ButtonOverlayView built from a synthetic ButtonOverlay.
	 */
	private ButtonOverlayView contentForHyperlinkOverlay(Context context, Article article, HyperlinkOverlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		Rect bounds;
		ButtonOverlayView result = null;
		if(orientation == Orientation.PORTRAIT)
		{
			bounds = overlay.portraitBounds;
		}
		else
		{
			bounds = overlay.landscapeBounds;
		}
		if(bounds != null)
		{
			// The synthetic button keeps the hyperlink's id, both sets of bounds and its
			// automation description, so it occupies the same place in either orientation.
			ButtonOverlay buttonOverlay = new ButtonOverlay(overlay.id);
			buttonOverlay.portraitBounds = overlay.portraitBounds;
			buttonOverlay.landscapeBounds = overlay.landscapeBounds;
			buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;
			// A single CLICK binding carries an OpenLinkAction with the link's URI, its
			// confirmation flag and its open-in-application flag. Tapping the button therefore
			// opens the link.
			OnEventOverlayBinding eventBinding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
			eventBinding.action = new OpenLinkAction(overlay.uri, overlay.requestNavigationConfirmation, overlay.openInApplication);
			buttonOverlay.bindings.add(eventBinding);

			if(overlay.upStateAssetUri != null)
			{
				// The asset size comes from the current orientation's bounds but is assigned to
				// both the portrait and landscape slots. For example, bounds 200 wide and 80 high
				// give Dimension(200, 80) for both orientations.
				buttonOverlay.portraitNormalAsset = buttonOverlay.landscapeNormalAsset = new RasterAsset(overlay.upStateAssetUri, new Dimension(bounds.width(), bounds.height()));
			}

			if(overlay.downStateAssetUri != null)
			{
				buttonOverlay.portraitDownAsset = buttonOverlay.landscapeDownAsset = new RasterAsset(overlay.downStateAssetUri, new Dimension(bounds.width(), bounds.height()));
			}

			result = contentForButtonOverlay(context, article, buttonOverlay, overlayDataStore, orientation);
			// The view's own tracking is turned off on its tracker right after creation. This must
			// come after contentForButtonOverlay, which is what creates the tracker's owner.
			result.getTracker().setOwnTrackingEnabled(false);
		}
		return result;
	}

	private ButtonOverlayView contentForButtonOverlay(Context context, Article article, ButtonOverlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		return new ButtonOverlayView(article, overlay, overlayDataStore, context, orientation,
			_bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
	}

	private MultiStateOverlayView contentForContainerOverlay(Context context, Article article, MultiStateOverlay overlay,
		IOverlayDataStore overlayDataStore, Orientation orientation)
	{
		// Passing this lets the multi-state view build its state views through createStateView
		// with the same injected services. Each call creates a new PlaySlideshowTaskFactory.
		return new MultiStateOverlayView(article, overlay, overlayDataStore, context,
			orientation, this, _activityLifecycleService, new MultiStateOverlayView.PlaySlideshowTaskFactory(),
			_signalFactory, _threadUtils, _bindingService);
	}

	/**
	 * Package-private callback that builds the view for one state of a multi-state overlay. It
	 * passes the factory and the caller's tracker down to StateView.
	 */
	StateView createStateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore overlayDataStore, Orientation orientation, OverlayTracker overlayTracker)
	{
		return new StateView(context, article, state, overlayDataStore, orientation, this, _folioViewUtils, _threadUtils, overlayTracker, _signalFactory);
	}

	RemoteViews getViewForAudioNotification()
	{
		// Uses the application context, not the caller's context, to build RemoteViews from the
		// audio_notification layout in this app's package.
		Context context = MainApplication.getAppContext();
		String pkgName = context.getPackageName();
		return new RemoteViews(pkgName, R.layout.audio_notification);
	}

	NotificationCompat.Builder getBuilderForAudioNotification(Context context)
	{
		// Creates a NotificationCompat.Builder for the given context, so audio notification setup
		// can get its builder through the factory.
		return new NotificationCompat.Builder(context);
	}

	/**
	 * Package-private so the injection adapter in the same package can assign them; all are null
	 * until injectMembers runs.
	 */
	@Inject FolioViewUtils _folioViewUtils;
	@Inject FolioViewModel _folioViewModel;
	@Inject OverlayBindingActionService _bindingService;
	@Inject BitmapUtils _bitmapUtils;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject PdfManager _pdfManager;
	@Inject SignalFactory _signalFactory;
	@Inject BackgroundExecutor _executor;
	@Inject ActivityLifecycleService _activityLifecycleService;
	@Inject MediaUtils _mediaUtils;
	@Inject ThreadUtils _threadUtils;
	@Inject MediaPlaybackManager _mediaManager;
}
