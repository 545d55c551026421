/*
 * Gets TrackerService from the application graph when constructed. trackStart and reset share the
 * _started flag under the instance lock.
 */
package com.obmelio.analytics.overlays;

import com.obmelio.MainApplication;
import com.obmelio.analytics.TrackerService;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.parser.OverlayType;

import javax.inject.Inject;

/** Reports the first start of an overlay to TrackerService, once until reset(). */
public class OverlayTracker
{
	@Inject TrackerService _trackerService;

	private final Overlay _overlay;
	private final OverlayType _type;
	/**
	 * When off, trackStart also leaves _started false, so the next start after re-enabling is
	 * still reported.
	 */
	private boolean _ownTrackingEnabled = true;
	private boolean _started = false;

	public OverlayTracker(Overlay overlay, OverlayType type)
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_overlay = overlay;
		_type = type;
	}

	/** Off for an overlay whose use is already reported another way, such as a link's click. */
	public void setOwnTrackingEnabled(boolean enabled)
	{
		_ownTrackingEnabled = enabled;
	}

	/**
	 * synchronized so that two starts racing from different threads send only one event.
	 */
	public synchronized void trackStart(boolean autoStarted)
	{
		if (_ownTrackingEnabled && !_started)
		{
			_started = true;
			// _overlay.id becomes the overlayId variable; a null or empty id is left out by
			// TrackerService.
			_trackerService.trackOverlayStart(_overlay.id, _type, autoStarted);
		}
	}

	/** The overlay left the reader's view: its next start is reported again. */
	public synchronized void reset()
	{
		_started = false;
	}
}
