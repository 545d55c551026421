/*
 * Exercises LibraryModel's operations with its executor replaced by a queue. Each test starts work
 * that is only held, makes assertions while that work is pending, then drains the queue to
 * complete it. This lets the tests check cancellation, key ownership and the single running
 * state-changing operation in a fixed order. Folio directories written below SERVED_FOLIOS are
 * what the next library update receives.
 */
package com.obmelio.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmelio.MainApplication;
import com.obmelio.ViewerException;
import com.obmelio.ViewerExceptionCode;
import com.obmelio.library.operation.LibraryUpdate;
import com.obmelio.library.operation.Operation;
import com.obmelio.library.operation.Subscribe;
import com.obmelio.model.Folio;
import com.obmelio.purchasing.PurchasingService;
import com.obmelio.purchasing.PurchasingServiceFactory;
import com.obmelio.utils.ModificationKey;
import com.obmelio.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dagger.ObjectGraph;

/**
 * LibraryModel's operations against the stand-in server of stubs/ (README), which serves the
 * folio directories below target/stub-folios. Work is queued and run by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryModelOperationsTest
{
    static final File SERVED_FOLIOS = new File("target/stub-folios");

    /**
     * Holds runnables instead of running them, so a test decides when queued work happens.
     */
    static class QueueExecutor extends BackgroundExecutor
    {
        final List<Runnable> queue = new ArrayList<Runnable>();

        @Override
        public void execute(Runnable runnable)
        {
            queue.add(runnable);
        }

        void runAll()
        {
            // The loop runs until the queue is empty and removes from the front. Work queued by a
            // running task therefore also runs, after the tasks that were already waiting.
            while (!queue.isEmpty())
            {
                queue.remove(0).run();
            }
        }
    }

    private ObjectGraph _graph;
    private LibraryModel _model;
    private final QueueExecutor _executor = new QueueExecutor();

    @Before
    public void setUp()
    {
        _graph = MainApplication.getApplication().getApplicationGraph();
        _model = _graph.get(LibraryModel.class);
        // Operations the model starts from now on land in this test's queue.
        _model._executor = _executor;
    }

    @Test
    public void updateAddsThenRemovesFolioAsServerListChanges() throws Exception
    {
        // The nanoTime suffix keeps the id from matching a folio left by an earlier run.
        String id = "test-folio-" + System.nanoTime();
        File dir = new File(SERVED_FOLIOS, id);
        assertTrue(dir.mkdirs());
        try (FileWriter out = new FileWriter(new File(dir, "Folio.xml")))
        {
            // The smallest folio description: right binding and no content stacks. The right
            // binding is what isRightBinding checks below.
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folio id=\"" + id + "\" version=\"1.7\" bindingDirection=\"right\"><contentStacks/></folio>\n");
        }
        try
        {
            LibraryUpdate update = _model.update();
            _executor.runAll();
            assertNull(update.getThrowable());
            Folio folio = _model.getFolios().get(id);
            assertNotNull(folio);
            assertTrue(folio.isRightBinding());
            assertNotNull(_model.getServerLastModifiedDate());
        }
        finally
        {
            // Removing the directory in finally keeps it from leaking into later tests even when
            // an assertion fails. The second update then no longer finds the folio on the list and
            // drops it.
            new File(dir, "Folio.xml").delete();
            dir.delete();
        }
        _model.update();
        _executor.runAll();
        assertFalse(_model.getFolios().containsKey(id));
    }

    @Test
    public void signOutWaitsForCancelledUpdate() throws Exception
    {
        _model.signIn("reader", "reader-secret");
        _executor.runAll();
        assertTrue(_model.isSignedIn());

        LibraryUpdate update = _model.update();
        // While the update is still queued, signOut returns no operation but cancels the update.
        // Only once the queue runs is the user signed out and no state-changing operation left.
        assertNull(_model.signOut());
        assertTrue(update.isCancelled());
        _executor.runAll();
        assertFalse(_model.isSignedIn());
        assertNull(_model.getCurrentStateChangingOperation());
    }

    @Test
    public void onlyOneStateChangingOperationHoldsTheKey() throws Exception
    {
        final Folio folio = _graph.get(com.obmelio.model.FolioFactory.class).createFolio("keyed");
        final ModificationKey[] handedKey = new ModificationKey[1];
        // The true flag makes this a state-changing operation: the assertion below shows it
        // becomes the model's current one once started.
        Operation<Void> operation = new Operation<Void>(_model, true)
        {
            @Override
            protected void doWork()
            {
                // Stores the key the operation was given, so the test can try it again after the
                // operation finishes.
                handedKey[0] = _modificationKey;
                _model.addFolios(_modificationKey, Collections.singletonList(folio));
            }
        };
        operation.start(_executor);
        assertSame(operation, _model.getCurrentStateChangingOperation());
        // While this operation holds the state, update and signIn both return null instead of
        // starting.
        assertNull(_model.update());
        assertNull(_model.signIn("reader", "reader-secret"));
        _executor.runAll();

        assertNull(operation.getThrowable());
        assertSame(folio, _model.getFolios().get("keyed"));
        try
        {
            // The key handed to a finished operation no longer passes the library's check.
            _model.removeFolios(handedKey[0], Collections.singletonList(folio));
            fail("A finished operation's key still changes the library");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    @Test(expected = Operation.DoubleStartException.class)
    public void secondStartThrows() throws Exception
    {
        // update() has already started the operation, so a second start must throw.
        LibraryUpdate update = _model.update();
        update.start(_executor);
    }

    @Test
    public void subscribeAnswersUnpaidUnlessTestSaysPaid() throws Exception
    {
        // By default the billing service answers that a purchase is unpaid. Subscribe then fails
        // with INVALID_PURCHASE and leaves the user unsubscribed until setAnswersPaid(true).
        PurchasingService billing = _graph.get(PurchasingServiceFactory.class).getPurchasingService();
        Subscribe subscribe = _model.subscribe("monthly", billing.purchase("monthly"));
        _executor.runAll();
        assertEquals(ViewerExceptionCode.INVALID_PURCHASE, ((ViewerException) subscribe.getThrowable()).getErrorCode());
        assertFalse(_model.isCurrentlySubscribed());

        billing.setAnswersPaid(true);
        _model.subscribe("monthly", billing.purchase("monthly"));
        _executor.runAll();
        assertTrue(_model.isCurrentlySubscribed());
    }
}
