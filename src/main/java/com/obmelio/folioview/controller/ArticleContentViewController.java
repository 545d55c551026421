/*
 * Builds a scrolling row or column of page views for one article, each tile scaled to the screen
 * width with its overlays placed on top, and drives every page's content lifecycle from the
 * article's window location and the page in view. The constructor injects dependencies, builds the
 * views once tiles exist, and subscribes to article changes. User scrolling updates the current
 * page and writes it back to the article, while scroll position changes arriving from the article
 * scroll the view. The near window is counted by onLifecycleUpdateStarting and updateWindowSize,
 * so both must run before setContentLifecycle for that count to take effect.
 */
package com.obmelio.folioview.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmelio.MainApplication;
import com.obmelio.content.ContentFactory;
import com.obmelio.content.MemoryManager;
import com.obmelio.content.delegates.IContentLifecycle;
import com.obmelio.content.delegates.IContentLifecycle.LifecycleState;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.foliomodel.LayoutType;
import com.obmelio.foliomodel.Overlay;
import com.obmelio.foliomodel.Tile;
import com.obmelio.folioview.view.ScrollView2D;
import com.obmelio.model.Article;
import com.obmelio.model.Orientation;
import com.obmelio.model.PropertyChange;
import com.obmelio.model.ScrollPosition;
import com.obmelio.signal.Signal;
import com.obmelio.utils.concurrent.ThreadUtils;
import com.obmelio.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows a loaded article: its pages (tiles) in a ScrollView2D, one after another down or across as
 * the article's layout says, each fitted to the screen width, with their overlays over them. It
 * keeps the article's page position and the page contents' lifecycles: in the focus article the
 * page in view is in view, the next ones near, then far; in a neighbouring article the pages
 * closest to the focus are near while the window has room, then far; pages further away unload.
 */
public class ArticleContentViewController
{
    /** Pages further than this from the view, or from the focus article, are unloaded. */
    private static final int FAR_PAGES = 2;

    /**
     * These stay null until the inject call in the constructor fills them, so nothing may use them
     * before that call.
     */
    @Inject ViewFactory _viewFactory;
    @Inject ContentFactory _contentFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject MemoryManager _memoryManager;
    @Inject ThreadUtils _threadUtils;

    private final Article _article;
    private final Context _context;
    private final float _scale;
    private final ScrollView2D _scrollView;
    private final LinearLayout _pages;
    /**
     * Both lists are indexed by page; each entry of _pageContents holds the tile content first,
     * then the overlay contents. Both stay empty until updateContent finds tiles.
     */
    private final List<View> _pageViews = new ArrayList<View>();
    private final List<List<IContentLifecycle>> _pageContents = new ArrayList<List<IContentLifecycle>>();
    /**
     * Bytes for all pages at four per pixel, summed while the pages are built.
     */
    private long _memoryEstimate = 0;
    private boolean _visibleToUser;
    private boolean _enabled = true;
    /**
     * May point past the last page while no pages are built, so every use checks it against the
     * page count.
     */
    private int _currentPage;
    /**
     * The value -1 means no scroll is waiting for layout.
     */
    private int _pendingPage;
    /**
     * The number of pages granted a window slice in the current lifecycle update; only pages at or
     * within this distance may be near.
     */
    private int _nearSlices = 0;
    private WindowLocation _location = WindowLocation.CURRENT;
    private LifecycleState _state = LifecycleState.UNLOADED;

    ArticleContentViewController(Article article, Context context, int distanceFromFocusArticle, boolean visibleToUser, float scale, Dimension scaleHtmlArticlesToFillDimension)
    {
        // Must come first because the scroll view at the next steps comes from the injected view
        // factory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _context = context;
        _visibleToUser = visibleToUser;
        _scale = scale;
        _currentPage = article.getScrollPosition().getFocusIndex();
        _pendingPage = _currentPage;
        _scrollView = _viewFactory.createScrollView(context);
        _pages = new LinearLayout(context);
        // Wrap content lets the page strip grow past the viewport, so the scroll view has
        // something to scroll.
        _scrollView.addView(_pages, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        _scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                onScrolled();
            }
        });
        // Scroll offsets are all zero before layout, so a scroll requested early is held in
        // _pendingPage and done here once the pages have positions.
        _pages.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob)
            {
                scrollToPendingPage();
            }
        });
        // Removed when the controller is disabled and added again when it is enabled.
        _article.getChangedSignal().add(_articleChangedHandler);
        updateContent();
    }

    public View getView()
    {
        return _scrollView;
    }

    /** Builds the page views once the article has tiles for the current orientation. */
    void updateContent()
    {
        final List<Tile> tiles = _folioViewUtils.getCurrentArticleTiles(_article);
        // The guard builds the views only once, and it waits when tiles for the current
        // orientation are not yet available, so this method is safe to call again later.
        if (tiles == null || !_pageViews.isEmpty())
        {
            return;
        }
        final Orientation orientation = _folioViewUtils.getCurrentOrientation();
        _pages.setOrientation(_folioViewUtils.getCurrentArticleLayoutPolicy(_article) == LayoutType.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        final int screenWidth = _context.getResources().getDisplayMetrics().widthPixels;
        for (Tile tile : tiles)
        {
            // For example, with _scale 1, a 1080 pixel screen and a 768 by 1024 tile, the scale is
            // 1.40625 and the page is 1080 by 1440. Taking at least 1 avoids dividing by zero for
            // a zero-width tile.
            final float scale = _scale * screenWidth / Math.max(1, tile.bounds.width());
            final int width = Math.round(tile.bounds.width() * scale);
            final int height = Math.round(tile.bounds.height() * scale);
            final FrameLayout pageView = new FrameLayout(_context);
            final List<IContentLifecycle> contents = new ArrayList<IContentLifecycle>();
            final IContentLifecycle page = _contentFactory.contentForTile(_context, _article, tile, width, height);
            pageView.addView(page.getView(), new FrameLayout.LayoutParams(width, height));
            contents.add(page);
            for (Overlay overlay : tile.overlays)
            {
                final Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
                // Overlays without bounds for the current orientation are skipped.
                final IContentLifecycle content = bounds == null ? null : _contentFactory.contentForOverlay(_context, _article, overlay, orientation);
                if (content != null)
                {
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(bounds.width() * scale), Math.round(bounds.height() * scale));
                    // Margins are the overlay's offset from the tile origin, scaled by the page's
                    // factor.
                    params.leftMargin = Math.round((bounds.left - tile.bounds.left) * scale);
                    params.topMargin = Math.round((bounds.top - tile.bounds.top) * scale);
                    pageView.addView(content.getView(), params);
                    contents.add(content);
                }
            }
            // A 1080 by 1440 page adds 6,220,800; the long arithmetic keeps large pages from
            // overflowing an int.
            _memoryEstimate += 4L * width * height;
            _pages.addView(pageView, new LinearLayout.LayoutParams(width, height));
            _pageViews.add(pageView);
            _pageContents.add(contents);
        }
        // Focus comes first, then each page gets its lifecycle state for the current location.
        focusContents();
        applyLifecycle();
    }

    private void focusContents()
    {
        for (List<IContentLifecycle> contents : _pageContents)
        {
            for (IContentLifecycle content : contents)
            {
                if (_visibleToUser)
                {
                    content.onFocus();
                }
                else
                {
                    content.onUnfocus();
                }
            }
        }
    }

    public void removeContentAndDisableController()
    {
        // With _enabled false, applyLifecycle moves every page to unloaded.
        _enabled = false;
        _article.getChangedSignal().remove(_articleChangedHandler);
        applyLifecycle();
    }

    public void enableController()
    {
        _enabled = true;
        _article.getChangedSignal().add(_articleChangedHandler);
        // No lifecycle is reapplied here; pages keep their state until the next
        // setContentLifecycle or visibility change.
        _memoryManager.onLifecycleWindowsInvalidated();
    }

    void setDistanceFromFocusArticle(int distance, boolean visible)
    {
        // Only a change of visibility triggers any work.
        if (_visibleToUser != visible)
        {
            setImmediateVisibility(visible);
        }
    }

    /** Focuses the contents of the article the user sees, and shows its page in view at once. */
    void setImmediateVisibility(boolean visible)
    {
        _visibleToUser = visible;
        focusContents();
        // The page in view is shown at once, before the next lifecycle update, but only when
        // enabled and pages exist.
        if (visible && _enabled && _currentPage < _pageContents.size())
        {
            setLifecycle(_pageContents.get(_currentPage), LifecycleState.IN_VIEW, 0, WindowLocation.CURRENT);
        }
    }

    void onLifecycleUpdateStarting()
    {
        _nearSlices = 0;
    }

    /** Each page takes a slice of the window while it has room; those pages are loaded ahead. */
    void updateWindowSize(WindowSize containerWindow)
    {
        // Each page takes one slice while the window has room; with room for two slices and five
        // pages, _nearSlices becomes 2.
        for (int i = 0; i < _pageViews.size() && containerWindow.hasRoom(); i++)
        {
            containerWindow.consumeVerticalSlice();
            _nearSlices++;
        }
    }

    boolean addMemoryEstimate(WindowLocation windowLocation)
    {
        // Passes the estimate summed in updateContent, which is zero until pages are built, and
        // returns the memory manager's answer.
        return _memoryManager.addEstimate(_memoryEstimate);
    }

    void setContentLifecycle(WindowLocation windowLocation, LifecycleState state)
    {
        _location = windowLocation;
        _state = state;
        applyLifecycle();
    }

    /** Pages are always shown fitted to the screen width: there is no zoom to undo. */
    public void setContentScaleToDefault()
    {
    }

    private void applyLifecycle()
    {
        final int count = _pageContents.size();
        for (int i = 0; i < count; i++)
        {
            // In the focus article, distance counts from the current page. Before the focus it
            // counts back from the last page, and after the focus it counts forward from the
            // first, so the page beside the focus article is 1. For five pages before the focus,
            // page 4 is 1 and page 2 is 3.
            final int distance = _location == WindowLocation.CURRENT ? Math.abs(i - _currentPage)
                    : _location == WindowLocation.BEFORE ? count - i : i + 1;
            LifecycleState state;
            if (!_enabled || _state == LifecycleState.UNLOADED)
            {
                state = LifecycleState.UNLOADED;
            }
            else if (distance > FAR_PAGES)
            {
                state = LifecycleState.UNLOADED;
            }
            else if (_state == LifecycleState.IN_VIEW)
            {
                // In view means 0 is in view, 1 is near, 2 is far.
                state = distance == 0 ? LifecycleState.IN_VIEW : distance == 1 ? LifecycleState.NEAR : LifecycleState.FAR;
            }
            else
            {
                // Near pages need a window slice. With _nearSlices 1 after the focus, page 0 is
                // near, page 1 is far and page 2 is unloaded; a far article makes all kept pages
                // far.
                state = _state == LifecycleState.NEAR && distance <= _nearSlices ? LifecycleState.NEAR : LifecycleState.FAR;
            }
            setLifecycle(_pageContents.get(i), state, distance, _location);
        }
    }

    private static void setLifecycle(List<IContentLifecycle> contents, LifecycleState state, int distance, WindowLocation where)
    {
        for (IContentLifecycle content : contents)
        {
            // Contents already in the target state get no callback, so repeated passes do not
            // repeat transitions.
            if (content.getLifecycleState() == state)
            {
                continue;
            }
            switch (state)
            {
                case IN_VIEW:
                    content.onInView();
                    break;
                case NEAR:
                    content.onNear(distance, where);
                    break;
                case FAR:
                    content.onFar(distance, where);
                    break;
                // Any other state, which here means unloaded, leaves the far state.
                default:
                    content.onExitFar();
                    break;
            }
        }
    }

    /** The page whose area holds the middle of the view. */
    private void onScrolled()
    {
        final boolean horizontal = _pages.getOrientation() == LinearLayout.HORIZONTAL;
        // The middle of the viewport in content coordinates, along the strip's direction.
        final int middle = horizontal ? _scrollView.getScrollX() + _scrollView.getWidth() / 2 : _scrollView.getScrollY() + _scrollView.getHeight() / 2;
        for (int i = 0; i < _pageViews.size(); i++)
        {
            final View page = _pageViews.get(i);
            // The first page ending past the middle wins, and the last page catches a middle
            // beyond the content. With 1440 pixel pages, scrollY 2000 and a 1920 pixel view, the
            // middle is 2960, so page 2 wins.
            if (middle < (horizontal ? page.getRight() : page.getBottom()) || i == _pageViews.size() - 1)
            {
                if (i != _currentPage)
                {
                    // Set before writing back, so a scrollPosition change for this same page
                    // reaching the handler finds no difference and does not scroll again.
                    _currentPage = i;
                    _article.setScrollPosition(new ScrollPosition(i));
                    // Only an article in view ranks its pages around the current page on every
                    // scroll.
                    if (_state == LifecycleState.IN_VIEW)
                    {
                        applyLifecycle();
                    }
                }
                return;
            }
        }
    }

    /** Scrolls to the pending page once the pages are laid out. */
    private void scrollToPendingPage()
    {
        // A zero height means the pages are not laid out yet, so the layout listener retries.
        if (_pendingPage >= 0 && _pendingPage < _pageViews.size() && _pages.getHeight() > 0)
        {
            final View pageView = _pageViews.get(_pendingPage);
            // Cleared first so later layouts do not jump back to this page.
            _pendingPage = -1;
            _scrollView.scrollTo(pageView.getLeft(), pageView.getTop());
        }
    }

    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangedHandler = new Signal.Handler<List<PropertyChange<Article>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes)
        {
            for (PropertyChange<Article> change : changes)
            {
                if ("scrollPosition".equals(change.getPropertyName()))
                {
                    // Read on the dispatching thread, then applied on the UI thread because views
                    // are touched.
                    final int page = _article.getScrollPosition().getFocusIndex();
                    _threadUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (page != _currentPage)
                            {
                                _currentPage = page;
                                _pendingPage = page;
                                scrollToPendingPage();
                                applyLifecycle();
                            }
                        }
                    });
                    // Only the first scroll position change in a batch is handled.
                    return;
                }
            }
        }
    };
}
