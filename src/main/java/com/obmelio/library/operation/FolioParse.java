/*
 * Owned by the library model but not state-changing itself; each article gets its own
 * ArticleParse, injected from the graph and run on this thread, so articles are read one at a
 * time.
 */
package com.obmelio.library.operation;

import com.obmelio.model.Folio;

import dagger.ObjectGraph;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Reads the manifests of a folio's articles in the background: the focused article first, then
 * its neighbours outwards. The first article that cannot be read ends the parse with its error.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
    /** The progress type of the parse; it reports only when all its work is done. */
    public static final class Progress
    {
    }

    /**
     * Runs the command before execute returns, so the ArticleParse has finished and its throwable
     * is set when start returns.
     */
    private static final Executor SAME_THREAD = new Executor()
    {
        @Override
        public void execute(Runnable command)
        {
            command.run();
        }
    };

    @Inject
    ObjectGraph _graph;

    private final Folio _folio;
    private final int _indexToFocus;

    public FolioParse(OperationOwner owner, Folio folio, int indexToFocus)
    {
        super(owner, false);
        _folio = folio;
        _indexToFocus = indexToFocus;
    }

    public String getFolioId()
    {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Exception
    {
        final int count = _folio.getArticles().size();
        // Clamps the focus into range: index 9 with 5 articles gives 4, and -2 gives 0.
        final int focus = Math.max(0, Math.min(_indexToFocus, count - 1));
        // With 5 articles and focus 1 the order is 1, 2, 0, 3, 4; indexes out of range are
        // skipped.
        for (int distance = 0; distance < count; distance++)
        {
            parse(focus + distance);
            if (distance > 0)
            {
                parse(focus - distance);
            }
        }
    }

    private void parse(int index) throws Exception
    {
        // Cancellation is checked before each article, so a cancel stops the parse at the next
        // article.
        if (index < 0 || index >= _folio.getArticles().size() || isCancelled())
        {
            return;
        }
        final ArticleParse parse = new ArticleParse(_folio.getArticles().get(index));
        _graph.inject(parse);
        parse.start(SAME_THREAD);
        final Throwable error = parse.getThrowable();
        if (error != null)
        {
            // A Throwable that is not an Exception is wrapped so it fits doWork's throws clause.
            throw error instanceof Exception ? (Exception) error : new Exception(error);
        }
    }
}
