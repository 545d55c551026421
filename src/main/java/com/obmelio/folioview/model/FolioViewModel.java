/*
 * Holds the current folio and orientation, and caches one view model per overlay of the current
 * folio. Changing the folio empties the cache before the change signal is dispatched, so a
 * listener that asks for models during the signal gets new ones. getOrientationToRequest combines
 * the page tiles of the loaded articles into the orientations the screen may take.
 */
package com.obmelio.folioview.model;

import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.SupportedOrientations;
import com.obmelio.foliomodel.VideoOverlay;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.Orientation;
import com.obmelio.signal.ChangeSignalMessage;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The folio being read, the orientation it is shown in, and its overlays' view models. */
@Singleton
public class FolioViewModel
{
    private Folio _currentFolio = null;
    private Orientation _currentOrientation = null;
    /**
     * Read and written only under its own lock.
     */
    private final Map<String, ContentViewModel> _overlays = new HashMap<String, ContentViewModel>();
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;

    @Inject
    public FolioViewModel(SignalFactory signalFactory)
    {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public Folio getCurrentFolio()
    {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio)
    {
        final Folio old = _currentFolio;
        // Setting the same folio again, or null twice, does nothing and sends no signal.
        if (old != folio)
        {
            synchronized (_overlays)
            {
                _overlays.clear();
            }
            _currentFolio = folio;
            // The field is set before the dispatch, so getCurrentFolio already returns the new
            // folio to listeners.
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal()
    {
        return _currentFolioChangedSignal;
    }

    public Orientation getCurrentOrientation()
    {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation)
    {
        _currentOrientation = orientation;
    }

    /**
     * The orientations to allow: those in which every article whose manifest is loaded has pages
     * (both while none is loaded). NONE when there is no folio or no orientation has them all.
     */
    public SupportedOrientations getOrientationToRequest()
    {
        final Folio folio = _currentFolio;
        if (folio == null)
        {
            return SupportedOrientations.NONE;
        }
        // Both flags start true and each loaded article can only clear them; unloaded articles are
        // skipped. Example: one article with portrait tiles only and another with both gives
        // PORTRAIT_ONLY.
        boolean portrait = true;
        boolean landscape = true;
        for (Article article : folio.getArticles())
        {
            if (article.isArticleManifestLoaded())
            {
                portrait &= article.getTiles(Orientation.PORTRAIT) != null;
                landscape &= article.getTiles(Orientation.LANDSCAPE) != null;
            }
        }
        return portrait ? (landscape ? SupportedOrientations.BOTH : SupportedOrientations.PORTRAIT_ONLY)
                : (landscape ? SupportedOrientations.LANDSCAPE_ONLY : SupportedOrientations.NONE);
    }

    /** The view model of an overlay of the current folio, made on first request. */
    public ContentViewModel getOverlay(Overlay overlay, Article article)
    {
        // Overlays are looked up by their article id and overlay id together.
        final String key = article.getId() + '/' + overlay.id;
        synchronized (_overlays)
        {
            ContentViewModel model = _overlays.get(key);
            if (model == null)
            {
                // Video overlays get a model that can hold a playback position, and all others get
                // the plain model.
                model = overlay instanceof VideoOverlay ? new VideoOverlayViewModel(article, (VideoOverlay) overlay) : new ContentViewModel(article, overlay);
                _overlays.put(key, model);
            }
            // The model is created and stored under the lock, so two callers asking for the same
            // overlay share one model.
            return model;
        }
    }
}
