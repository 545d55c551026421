/*
 * Checks that in-folio links move the reading position and can be undone, and that relative links
 * follow the folio's reading direction. The helper builds a folio with three articles and makes it
 * the controller's current folio. Each test then drives the controller with navto URIs and reads
 * the positions back from the folio and its articles. The controller is the same object
 * throughout, so each test must call the helper before it navigates.
 */
package com.obmelio.folioview.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.model.ScrollPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NavigationControllerTest
{
    /**
     * Taken from the application graph rather than built here, so it works with whatever the graph
     * injects.
     */
    private final NavigationController _navigation = MainApplication.getApplication().getApplicationGraph().get(NavigationController.class);

    /**
     * Builds folio "f" whose articles a, b and c sit at indices 0, 1 and 2, sets its binding
     * first, and only then makes it current, so the controller sees the binding when the folio
     * arrives.
     */
    private Folio folio(boolean rightBinding)
    {
        final FolioFactory factory = new FolioFactory();
        final Folio folio = factory.createFolio("f");
        for (String id : new String[] {"a", "b", "c"})
        {
            factory.createArticle(folio, id);
        }
        folio.setRightBinding(rightBinding);
        _navigation.setCurrentFolio(folio);
        return folio;
    }

    @Test
    public void navToJumpsToArticlePageAndBackRestoresBoth()
    {
        final Folio folio = folio(false);
        // A saved page on the first article that the back step below must bring back.
        folio.getArticles().get(0).setScrollPosition(new ScrollPosition(2));
        final AtomicInteger back = new AtomicInteger();
        _navigation.getNavigatedBackSignal().add(v -> back.incrementAndGet());

        // The host names the third article and the fragment names page 3. The folio's focus
        // becomes index 2 and that article's focus becomes 3, and the jump is pushed onto the back
        // history.
        _navigation.handleUri(Uri.parse("navto://C#3"), false);
        assertEquals(2, folio.getScrollPosition().getFocusIndex());
        assertEquals(3, folio.getArticles().get(2).getScrollPosition().getFocusIndex());
        assertTrue(_navigation.canGoToPreviousReadingPosition());

        // Going back undoes both levels: the folio returns to index 0, the first article keeps its
        // page 2, the history empties and the back signal fires exactly once.
        _navigation.goToLastSavedPosition();
        assertEquals(0, folio.getScrollPosition().getFocusIndex());
        assertEquals(2, folio.getArticles().get(0).getScrollPosition().getFocusIndex());
        assertFalse(_navigation.canGoToPreviousReadingPosition());
        assertEquals(1, back.get());
    }

    @Test
    public void relativeLinksFollowReadingOrderAndUnknownArticlesAreIgnored()
    {
        final Folio folio = folio(false);
        // An id that matches no article changes nothing and pushes no history entry.
        _navigation.handleNavToUri(Uri.parse("navto://nosuch"));
        assertFalse(_navigation.canGoToPreviousReadingPosition());
        // In a left-bound folio "last" moves to index 2 and then "previous" moves back to 1.
        _navigation.handleNavToUri(Uri.parse("navto://relative/last"));
        assertEquals(2, folio.getScrollPosition().getFocusIndex());
        _navigation.handleNavToUri(Uri.parse("navto://relative/previous"));
        assertEquals(1, folio.getScrollPosition().getFocusIndex());

        // Right binding reverses reading order. The folio starts at index 2, "next" moves down to
        // 1, and "first" means index 2.
        final Folio rightBound = folio(true);
        assertEquals("a right-bound folio starts at its last article", 2, _navigation.getFocusIndex());
        _navigation.handleNavToUri(Uri.parse("navto://relative/next"));
        assertEquals(1, rightBound.getScrollPosition().getFocusIndex());
        _navigation.handleNavToUri(Uri.parse("navto://relative/first"));
        assertEquals(2, rightBound.getScrollPosition().getFocusIndex());
    }
}
