/*
 * Keeps the folio view's content area showing the article that NavigationController reports in
 * focus, and gives the article controllers around it lifecycle states bounded by memory. The
 * constructor builds the view and registers for folio changes, memory-window invalidation and
 * gestures; onDestroy must undo each registration and disable every controller. A folio
 * scrollPosition change posts showFocusArticle to the UI thread, which creates and drops
 * controllers, swaps the focus article's view in, then runs updateLifecycles. A
 * windows-invalidated signal reruns only updateLifecycles. Swipes call
 * NavigationController.gotoNeighbour, and the view follows once the folio reports the resulting
 * scrollPosition change.
 */
package com.obmelio.folioview.controller;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.content.MemoryManager;
import com.obmelio.content.delegates.IContentLifecycle.LifecycleState;
import com.obmelio.folioview.gesture.FolioViewGestureDetector;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.gesture.OnGestureListener;
import com.obmelio.folioview.toc.TocListView;
import com.obmelio.folioview.view.FolioDrawerLayout;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.obmelio.utils.factories.ViewFactory;

import java.util.List;

import javax.inject.Inject;

/**
 * Shows the folio: the article in focus in the content area of the folio view, with controllers
 * kept for the articles around it. After each move it sets the lifecycle windows: the focus
 * article in view, the pages next to it near, the rest of the neighbours far while memory lasts.
 * A horizontal swipe that the article's own views leave over pages to the neighbouring article.
 */
public class FolioViewController
{
    /**
     * Controllers exist only for articles at most this many indexes from the focus: with focus 5
     * that is indexes 3 to 7, so at most five at once.
     */
    private static final int MAX_DISTANCE = 2;
    /**
     * Room given to each side's WindowSize, which is shared by every neighbour on that side.
     */
    private static final int NEAR_SLICES = 2;
    /**
     * A fling pages only when its horizontal speed is above this and also above its vertical
     * speed, in the units the gesture detector reports.
     */
    private static final int MIN_SWIPE_VELOCITY = 500;

    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject NavigationController _navigationController;
    @Inject MemoryManager _memoryManager;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;
    @Inject ThreadUtils _threadUtils;

    private final Folio _folio;
    private final Activity _activity;
    private final FolioDrawerLayout _view;
    private final FrameLayout _articleContainer;
    /**
     * Keyed by article index, so gaps are normal and get on a missing index returns null.
     */
    private final SparseArray<ArticleViewController> _controllers = new SparseArray<ArticleViewController>();
    /**
     * Starts at -1 so the first showFocusArticle always treats its focus as new, and get(-1) finds
     * no previous controller.
     */
    private int _focusIndex = -1;
    /**
     * Horizontal scroll summed since the last down; the content never scrolls sideways, so this is
     * the only record of the drag.
     */
    private int _swipeX = 0;
    /**
     * Set by the first page move in a gesture and cleared only in onDown, so one gesture pages at
     * most once.
     */
    private boolean _swiped = false;

    FolioViewController(Folio folio, Activity activity)
    {
        // Injection has to come first: every @Inject field used below is null until then.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _folio = folio;
        _activity = activity;
        _view = _viewFactory.createFolioView(activity);
        _view.setGestureDetector(_gestureDetector);
        _articleContainer = (FrameLayout) _view.findViewById(R.id.folio_content);
        // Each registration here is undone in onDestroy; without that, the singletons would keep
        // calling into this controller after its view is gone.
        _gestureListener.addListener(_articleContainer, _pagerListener);
        _folio.getChangedSignal().add(_folioChangedHandler);
        _memoryManager.getLifecycleWindowsInvalidatedSignal().add(_windowsInvalidatedHandler);
        // Controllers and lifecycle windows are set up before the constructor returns, so getView
        // already holds the focus article.
        showFocusArticle();
    }

    public View getView()
    {
        return _view;
    }

    public void onDestroy()
    {
        _folio.getChangedSignal().remove(_folioChangedHandler);
        _memoryManager.getLifecycleWindowsInvalidatedSignal().remove(_windowsInvalidatedHandler);
        _gestureListener.removeListener(_articleContainer);
        // Each controller gives up its content before the map is emptied; clearing alone would
        // drop them without removeContentAndDisableController ever running.
        for (int i = 0; i < _controllers.size(); i++)
        {
            _controllers.valueAt(i).removeContentAndDisableController();
        }
        _controllers.clear();
        ((TocListView) _view.findViewById(R.id.toc_listview)).onDestroy();
    }

    /** Keeps controllers for the articles near the focus, shows the focus article and resets the windows. */
    private void showFocusArticle()
    {
        // Read from NavigationController on every call and already clamped to the article list, so
        // this follows the folio's scroll position, not a stored index.
        final int focus = _navigationController.getFocusIndex();
        final List<Article> articles = _folio.getArticles();
        for (int i = 0; i < articles.size(); i++)
        {
            // Example: focus 5 of 10 articles creates any missing controllers for 3 to 7 and
            // disables and drops those at 0-2 and 8-9; controllers already in range are kept as
            // they are.
            final int distance = Math.abs(i - focus);
            final ArticleViewController controller = _controllers.get(i);
            if (distance <= MAX_DISTANCE && controller == null)
            {
                // Only distance 0 is created visible to the user; every article gets scale 1.0 and
                // no fill dimension.
                _controllers.put(i, _controllerFactory.createArticleController(articles.get(i), i, _activity, distance, distance == 0, 1.0f, null));
            }
            else if (distance > MAX_DISTANCE && controller != null)
            {
                controller.removeContentAndDisableController();
                _controllers.remove(i);
            }
        }
        final ArticleViewController focusController = _controllers.get(focus);
        // Nothing is swapped when the focus is unchanged or has no controller, as in an empty
        // folio where the focus is 0; the lifecycle update still runs.
        if (focus != _focusIndex && focusController != null)
        {
            final ArticleViewController previous = _controllers.get(_focusIndex);
            if (previous != null)
            {
                // The article being left goes back to its default scale before it stops being
                // shown.
                previous.setArticleScaleToDefault();
            }
            _focusIndex = focus;
            _articleContainer.removeAllViews();
            final View articleView = focusController.getView();
            // A view can have only one parent and addView throws if it already has one, so it is
            // detached from any old parent first.
            if (articleView.getParent() != null)
            {
                ((ViewGroup) articleView.getParent()).removeView(articleView);
            }
            _articleContainer.addView(articleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        updateLifecycles();
    }

    private void updateLifecycles()
    {
        // Uses _focusIndex, the article actually shown, which stays behind the navigation focus
        // when that article had no controller.
        final ArticleViewController focusController = _controllers.get(_focusIndex);
        if (focusController == null)
        {
            return;
        }
        // Estimates restart from zero each pass; the order below decides who gets memory first:
        // the focus, then the neighbours at distance 1 on each side, then distance 2.
        _memoryManager.resetEstimate();
        for (int i = 0; i < _controllers.size(); i++)
        {
            _controllers.valueAt(i).onLifecycleUpdateStarting();
        }
        focusController.setDistanceFromFocusArticle(0, true);
        focusController.addMemoryEstimate(WindowLocation.CURRENT);
        focusController.setContentLifecycle(WindowLocation.CURRENT, LifecycleState.IN_VIEW);
        // One window per side, passed to both neighbours on that side, so what the distance-1
        // neighbour takes can leave the distance-2 one without room.
        final WindowSize before = new WindowSize(NEAR_SLICES);
        final WindowSize after = new WindowSize(NEAR_SLICES);
        for (int distance = 1; distance <= MAX_DISTANCE; distance++)
        {
            // Indexes before 0 or past the end find no controller and are skipped in
            // updateNeighbour.
            updateNeighbour(_controllers.get(_focusIndex - distance), distance, WindowLocation.BEFORE, before);
            updateNeighbour(_controllers.get(_focusIndex + distance), distance, WindowLocation.AFTER, after);
        }
    }

    /** A neighbour is near while the window has room for its pages, else far while memory lasts. */
    private void updateNeighbour(ArticleViewController controller, int distance, WindowLocation where, WindowSize window)
    {
        if (controller != null)
        {
            controller.setDistanceFromFocusArticle(distance, false);
            // Memory decides first: if the estimate no longer fits, the article is UNLOADED
            // whatever room the window has; otherwise NEAR while the window has room, else FAR.
            final LifecycleState state = !controller.addMemoryEstimate(where) ? LifecycleState.UNLOADED
                    : window.hasRoom() ? LifecycleState.NEAR : LifecycleState.FAR;
            // The window is updated only after the state is chosen, so room is tested before this
            // neighbour's own pages are counted.
            controller.updateWindowSize(window);
            controller.setContentLifecycle(where, state);
        }
    }

    /**
     * One Runnable in a field, posted to the UI thread on each scrollPosition change because
     * showFocusArticle changes views.
     */
    private final Runnable _showFocusArticleRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            showFocusArticle();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes)
        {
            // Only a scrollPosition change matters; returning at the first one posts a single
            // refresh per batch of changes.
            for (PropertyChange<Folio> change : changes)
            {
                if ("scrollPosition".equals(change.getPropertyName()))
                {
                    _threadUtils.runOnUiThread(_showFocusArticleRunnable);
                    return;
                }
            }
        }
    };

    private final Signal.Handler<Void> _windowsInvalidatedHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void value)
        {
            // Posted to the UI thread like the focus refresh; only lifecycle states change, the
            // shown article does not.
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateLifecycles();
                }
            });
        }
    };

    /** Turns what is left of a horizontal swipe or fling into a move to the neighbouring article. */
    private final OnGestureListener _pagerListener = new OnGestureListener.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(android.view.MotionEvent e)
        {
            // Each gesture starts with no drag and free to page once.
            _swipeX = 0;
            _swiped = false;
            return true;
        }

        @Override
        public Vector2D allowScroll(Vector2D delta)
        {
            // The horizontal part is kept here and removed from what the content may scroll, so
            // the article scrolls only vertically while the swipe is measured.
            _swipeX += delta.x;
            return new Vector2D(0, delta.y);
        }

        @Override
        public Vector2D allowFling(Vector2D velocity)
        {
            // Example: velocity (-800, 200) is mostly horizontal and above 500, so swipe(-800)
            // steps to the lower index and only (0, 200) passes on; (300, 100) is too slow and
            // passes through unchanged.
            if (Math.abs(velocity.x) > Math.abs(velocity.y) && Math.abs(velocity.x) > MIN_SWIPE_VELOCITY)
            {
                swipe(velocity.x);
                return new Vector2D(0, velocity.y);
            }
            return velocity;
        }

        @Override
        public void onUp()
        {
            // A drag pages only past a quarter of the container width, using integer division: a
            // 1000-pixel container needs more than 250 pixels either way.
            if (Math.abs(_swipeX) > _articleContainer.getWidth() / 4)
            {
                swipe(_swipeX);
            }
            // _swiped stays set, so a fling followed by the up in the same gesture pages only
            // once.
            _swipeX = 0;
        }
    };

    /** Articles lie left to right by index, so moving the content left shows the next index. */
    private void swipe(int direction)
    {
        if (!_swiped)
        {
            // Steps by raw index through gotoNeighbour, not gotoNextArticle, so right binding does
            // not flip the direction.
            _swiped = true;
            _navigationController.gotoNeighbour(direction > 0 ? 1 : -1);
        }
    }
}
