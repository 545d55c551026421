/*
 * Keeps the current folio and a back stack of reading positions, and turns navigation requests
 * into scroll positions on the folio and its articles. An article's page is always set before the
 * folio's scroll position, so anything reacting to the folio change finds the article already at
 * its page. Until setCurrentFolio is called, most calls return early. The back stack is read and
 * changed under this object's lock.
 */
package com.obmelio.folioview.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obmelio.InAppBrowserActivity;
import com.obmelio.LibraryActivity;
import com.obmelio.MainApplication;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.library.FolioOpenController;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;
import com.obmelio.model.ScrollPosition;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.ExternalIntentHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader through the current folio: between articles, to an article or page, back to
 * saved reading positions, and along navto: and goto: links.
 * <ul>
 * <li>navto://ARTICLE_ID[#PAGE] jumps to an article (and its page, counted from 0);
 * navto://relative/next|previous|first|last|back moves relative to the article in focus.</li>
 * <li>goto://library shows the library; goto://FOLIO_ID[/ARTICLE_ID] opens a folio of the library.</li>
 * </ul>
 * Jumps save the position they leave on the back stack; paging between neighbours does not.
 */
@Singleton
public class NavigationController
{
    /**
     * Which end of an article's pages setArticlePosition moves to.
     */
    public enum ArticleBoundary
    {
        FIRST, LAST
    }

    /**
     * Whether a jump also sends the article back to its first page.
     */
    public enum SetFolioPositionOptions
    {
        KEEP_ARTICLE_POSITION, RESET_ARTICLE_POSITION
    }

    @Inject FolioViewUtils _folioViewUtils;
    @Inject ExternalIntentHandler _externalIntentHandler;
    @Inject LibraryModel _libraryModel;
    @Inject FolioOpenController _folioOpenController;

    private Folio _folio = null;
    // Saved positions as {article index, page index}, newest first.
    private final LinkedList<int[]> _backStack = new LinkedList<int[]>();
    /**
     * Dispatched after each push onto the back stack, outside the lock.
     */
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
    /**
     * Dispatched only when goToLastSavedPosition actually restores a position.
     */
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;

    @Inject
    public NavigationController(SignalFactory signalFactory)
    {
        _newPositionSavedSignal = signalFactory.createSignal();
        _navigatedBackSignal = signalFactory.createSignal();
    }

    public synchronized void setCurrentFolio(Folio folio)
    {
        _folio = folio;
        // Saved indexes refer to the old folio's articles, so they are dropped.
        _backStack.clear();
    }

    /** The article in focus: a right-bound folio that was never moved starts at its last article. */
    public int getFocusIndex()
    {
        // Read once so a concurrent setCurrentFolio cannot swap folios partway through.
        final Folio folio = _folio;
        if (folio == null || folio.getArticles().isEmpty())
        {
            return 0;
        }
        // Example: a right-bound folio of 8 articles still at BEGINNING reports 7.
        if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING) && folio.isRightBinding())
        {
            return folio.getArticles().size() - 1;
        }
        // Clamped to 0..size-1: a stored 12 in a 10-article folio gives 9, a negative one gives 0.
        return Math.max(0, Math.min(folio.getScrollPosition().getFocusIndex(), folio.getArticles().size() - 1));
    }

    public Signal<Void> getNewPositionSavedSignal()
    {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal()
    {
        return _navigatedBackSignal;
    }

    /** Jumps to the article, saving the position left. */
    public void setFolioPosition(Article article, SetFolioPositionOptions options)
    {
        // With no folio the article counts as absent and nothing moves.
        final int index = _folio == null ? -1 : _folio.getArticles().indexOf(article);
        if (index < 0)
        {
            DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "Article %s is not in the current folio", article.getId());
            return;
        }
        // Saved before anything moves, so the back stack holds the position being left.
        savePosition();
        if (options == SetFolioPositionOptions.RESET_ARTICLE_POSITION)
        {
            // The page is reset before the folio moves, so the article is already at its first
            // page when the new folio position is set.
            setArticlePosition(article, ArticleBoundary.FIRST);
        }
        _folio.setScrollPosition(new ScrollPosition(index));
    }

    public void setArticlePosition(Article article, ArticleBoundary boundary)
    {
        final List<?> tiles = _folioViewUtils.getCurrentArticleTiles(article);
        // No tiles yet or an empty list both give page 0, so LAST then means the first page.
        final int last = tiles == null ? 0 : Math.max(0, tiles.size() - 1);
        article.setScrollPosition(new ScrollPosition(boundary == ArticleBoundary.FIRST ? 0 : last));
    }

    /** Pages to the following article in reading order (towards lower indexes in a right-bound folio). */
    public boolean gotoNextArticle()
    {
        return gotoNeighbour(_folio != null && _folio.isRightBinding() ? -1 : 1);
    }

    public boolean gotoPreviousArticle()
    {
        return gotoNeighbour(_folio != null && _folio.isRightBinding() ? 1 : -1);
    }

    boolean gotoNeighbour(int step)
    {
        // Steps by raw index; a step past either end returns false and changes nothing.
        final int index = getFocusIndex() + step;
        if (_folio == null || index < 0 || index >= _folio.getArticles().size())
        {
            return false;
        }
        setArticlePosition(_folio.getArticles().get(index), ArticleBoundary.FIRST);
        _folio.setScrollPosition(new ScrollPosition(index));
        return true;
    }

    public synchronized boolean canGoToPreviousReadingPosition()
    {
        return !_backStack.isEmpty();
    }

    public void goToLastSavedPosition()
    {
        final int[] position;
        synchronized (this)
        {
            // poll takes the newest entry, since savePosition pushes onto the head, and gives null
            // when the stack is empty.
            position = _backStack.poll();
        }
        // An entry that no longer fits the folio is still consumed, so the next back goes to the
        // one before it.
        if (position == null || _folio == null || position[0] >= _folio.getArticles().size())
        {
            return;
        }
        _folio.getArticles().get(position[0]).setScrollPosition(new ScrollPosition(position[1]));
        _folio.setScrollPosition(new ScrollPosition(position[0]));
        _navigatedBackSignal.dispatch(null);
    }

    private void savePosition()
    {
        final int index = getFocusIndex();
        synchronized (this)
        {
            // Only reached from setFolioPosition after the article was found, so _folio is not
            // null here.
            _backStack.push(new int[] {index, _folio.getArticles().get(index).getScrollPosition().getFocusIndex()});
        }
        _newPositionSavedSignal.dispatch(null);
    }

    public void handleNavToUri(Uri uri)
    {
        if (_folio == null || uri.getHost() == null)
        {
            return;
        }
        if ("relative".equalsIgnoreCase(uri.getHost()))
        {
            // Lower-cased with Locale.US so NEXT matches too and the result does not depend on the
            // device locale.
            final String where = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase(Locale.US);
            final int last = _folio.getArticles().size() - 1;
            if ("next".equals(where))
            {
                gotoNextArticle();
            }
            else if ("previous".equals(where))
            {
                gotoPreviousArticle();
            }
            else if ("back".equals(where))
            {
                goToLastSavedPosition();
            }
            else if (("first".equals(where) || "last".equals(where)) && last >= 0)
            {
                // In a right-bound folio the first article in reading order is the last index:
                // "first" gives true != true, i.e. false, so index last; "last" gives index 0.
                final boolean first = "first".equals(where) != _folio.isRightBinding();
                // Unlike next and previous, this goes through setFolioPosition, so the position
                // left is saved.
                setFolioPosition(_folio.getArticles().get(first ? 0 : last), SetFolioPositionOptions.RESET_ARTICLE_POSITION);
            }
            // Unknown relative commands are ignored.
            return;
        }
        final Article article = findArticle(_folio, uri.getHost());
        if (article == null)
        {
            DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s", uri);
            return;
        }
        setFolioPosition(article, SetFolioPositionOptions.RESET_ARTICLE_POSITION);
        // The page is applied after setFolioPosition has already reset the article to page 0.
        if (uri.getFragment() != null)
        {
            try
            {
                // Kept inside the article's pages once its manifest has given them.
                final List<?> tiles = _folioViewUtils.getCurrentArticleTiles(article);
                // With no tiles only the lower bound applies. Example: #7 on a 5-page article
                // gives page 4; #-2 gives 0.
                final int last = tiles == null ? Integer.MAX_VALUE : tiles.size() - 1;
                article.setScrollPosition(new ScrollPosition(Math.max(0, Math.min(Integer.parseInt(uri.getFragment()), last))));
            }
            catch (NumberFormatException e)
            {
                // A page that is not a number leaves the article at its first page; the jump
                // itself stands.
                DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "Bad page in %s", uri);
            }
        }
    }

    public void handleGoToUri(Uri uri)
    {
        final String host = uri.getHost();
        // A goto: link without a host also goes to the library.
        if (host == null || "library".equalsIgnoreCase(host))
        {
            gotoLibrary();
            return;
        }
        // The host is used as the folio's key in the library's folios.
        final Folio folio = _libraryModel.getFolios().get(host);
        if (folio == null || !folio.isViewable())
        {
            DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No viewable folio for %s", uri);
            return;
        }
        // Only the last path segment names the article; if it is missing or unknown, the folio's
        // scroll position is left as it was.
        final Article article = uri.getLastPathSegment() == null ? null : findArticle(folio, uri.getLastPathSegment());
        if (article != null)
        {
            // Set before openFolio is called, so the folio already points at that article.
            folio.setScrollPosition(new ScrollPosition(folio.getArticles().indexOf(article)));
        }
        _folioOpenController.openFolio(folio);
    }

    /** navto: and goto: links navigate; others open in the in-app browser, or outside the app. */
    public void handleUri(Uri uri, boolean inApp)
    {
        final String scheme = uri.getScheme();
        if ("navto".equalsIgnoreCase(scheme))
        {
            handleNavToUri(uri);
        }
        else if ("goto".equalsIgnoreCase(scheme))
        {
            handleGoToUri(uri);
        }
        else if (inApp && MainApplication.getCurrentActivity() != null)
        {
            final Activity activity = MainApplication.getCurrentActivity();
            activity.startActivity(new Intent(activity, InAppBrowserActivity.class).putExtra("url", uri.toString()));
        }
        else if (!_externalIntentHandler.handleUri(uri))
        {
            DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No activity for %s", uri);
        }
    }

    /** Brings the library forward and closes the folio view. */
    public void gotoLibrary()
    {
        final Activity activity = MainApplication.getCurrentActivity();
        if (activity != null)
        {
            // With CLEAR_TOP and SINGLE_TOP an existing library activity is brought forward and
            // activities above it are closed, instead of a new library being created.
            activity.startActivity(new Intent(activity, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            if (activity instanceof FolioActivity)
            {
                activity.finish();
            }
        }
    }

    private static Article findArticle(Folio folio, String id)
    {
        for (Article article : folio.getArticles())
        {
            // The first article whose id matches ignoring case wins; id itself must not be null.
            if (id.equalsIgnoreCase(article.getId()))
            {
                return article;
            }
        }
        return null;
    }
}
