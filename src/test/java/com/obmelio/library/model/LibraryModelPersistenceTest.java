/*
 * Checks what LibraryModel stores and loads back. A test builds folios, articles and subscriptions
 * under the model's key and calls persist. It then builds a second graph, reads the library back,
 * and compares identities, order and links. Between tests, setUp empties the folio and
 * subscription tables so each test starts from zero rows.
 */
package com.obmelio.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmelio.ApplicationModule;
import com.obmelio.MainApplication;
import com.obmelio.model.Article;
import com.obmelio.model.ContentImpl;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.model.ScrollPosition;
import com.obmelio.model.Subscription;
import com.obmelio.utils.ModificationKey;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryModelPersistenceTest
{
	private MainApplication _app;
	private LibraryModel _model;
	private FolioFactory _factory;

	@Before
	public void setUp() throws Exception
	{
		_app = (MainApplication) RuntimeEnvironment.getApplication();
		_model = _app.getApplicationGraph().get(LibraryModel.class);
		_factory = _app.getApplicationGraph().get(FolioFactory.class);
		// Rows left by an earlier test in this process.
		for (Folio folio : Folio.getDao().queryForAll())
		{
			// Each folio is unpersisted one at a time instead of clearing the table, presumably so
			// that its dependent rows go too.
			folio.unpersist();
		}
		// Subscriptions are deleted in one bulk statement.
		Subscription.getDao().deleteBuilder().delete();
	}

	/** The folio's own key, read as FolioActivity reads it. */
	private static ModificationKey keyOf(Folio folio) throws Exception
	{
		final Field field = ContentImpl.class.getDeclaredField("modificationKey");
		field.setAccessible(true);
		return (ModificationKey) field.get(folio);
	}

	/** A new graph with fresh singletons and object cache, as in a new process. */
	private LibraryModel reload()
	{
		// injectStatics fills the modules' static injection points from this graph, so static
		// lookups point at the new objects and not the old ones.
		final ObjectGraph graph = ObjectGraph.create(new ApplicationModule(_app));
		graph.injectStatics();
		return graph.get(LibraryModel.class);
	}

	private Folio folio(String id, boolean shouldPersist, boolean installed) throws Exception
	{
		final Folio folio = _factory.createFolio(id);
		// Every setter needs the folio's own key, not the library's.
		folio.setShouldPersist(keyOf(folio), shouldPersist);
		folio.setInstalled(keyOf(folio), installed);
		return folio;
	}

	@Test
	public void folioWithArticlesAndSubscriptionSurviveReload() throws Exception
	{
		final Folio folio = folio("f1", true, false);
		_factory.createArticle(folio, "a1").setTitle("One");
		_factory.createArticle(folio, "a2").setTitle("Two");
		// Focus index 1 is what the reload is expected to restore.
		folio.setScrollPosition(new ScrollPosition(1));
		// Part ids repeat across folios.
		final Folio other = folio("f2", true, false);
		_factory.createArticle(other, "a1").setTitle("Other");
		_model.addFolios(_model._modificationKey, Arrays.asList(folio, other));
		// Created with a date of 1000 ms and null as its third argument, the subscription counts
		// as current after reload. Setting its end date to 2000 ms, long past, makes it no longer
		// current.
		_model.addSubscriptions(_model._modificationKey, Collections.singletonList(new Subscription("monthly", new Date(1000), null)));
		_model.persist();

		final LibraryModel reloaded = reload();
		final Folio back = reloaded.getFolios().get("f1");
		// The reloaded folio is a new object, so the data must have come from storage and not from
		// a cache.
		assertNotSame(folio, back);
		final List<Article> articles = back.getArticles();
		assertEquals(Arrays.asList("a1", "a2"), Arrays.asList(articles.get(0).getId(), articles.get(1).getId()));
		assertEquals("One", articles.get(0).getTitle());
		assertEquals("Other", reloaded.getFolios().get("f2").getArticles().get(0).getTitle());
		// Loading rebuilds the links both ways: each article points back at its folio, and the
		// folio's parts map holds the same article objects as its list.
		assertSame(back, articles.get(0).getFolio());
		assertSame(articles.get(1), back.getPartsMap().get("a2"));
		assertEquals(1, back.getScrollPosition().getFocusIndex());

		assertTrue(reloaded.isCurrentlySubscribed());
		reloaded.getSubscriptions().values().iterator().next().setEndDate(new Date(2000));
		assertFalse(reloaded.isCurrentlySubscribed());
	}

	@Test
	public void loadDeletesFoliosThatNeitherPersistNorAreInstalled() throws Exception
	{
		final Folio dropped = folio("dropped", false, false);
		_factory.createArticle(dropped, "d1");
		_model.addFolios(_model._modificationKey, Arrays.asList(folio("kept", true, false), folio("installed", false, true), dropped));
		_model.persist();

		// All three rows are written, including the folio that will be dropped; only loading
		// removes it.
		assertEquals(3, Folio.getDao().countOf());
		final LibraryModel reloaded = reload();
		assertEquals(2, reloaded.getFolios().size());
		assertTrue(reloaded.getFolios().containsKey("kept") && reloaded.getFolios().containsKey("installed"));
		assertNull(Folio.getDao().queryForId("dropped"));
		// Article rows use the folio id, a slash and the article id as their key, so the dropped
		// folio's article goes too.
		assertNull(Article.getDao().queryForId("dropped/d1"));
	}

	@Test
	public void addAndRemoveFoliosCheckTheKey() throws Exception
	{
		final Folio a = folio("a", true, false);
		final Folio b = folio("b", true, false);
		try
		{
			// A newly created key is not the library's, so adding is refused.
			_model.addFolios(new ModificationKey(), Collections.singletonList(a));
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		_model.addFolios(_model._modificationKey, Arrays.asList(a, b));

		// Without the library's key, each folio must accept the key given.
		for (List<Folio> folios : Arrays.asList(Collections.singletonList(b), Collections.<Folio> emptyList()))
		{
			try
			{
				// Folio b does not accept a's key, so removing b is refused. An empty list is
				// refused as well, because no folio accepts the key.
				_model.removeFolios(keyOf(a), folios);
				fail();
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
		// Each folio here accepts the key it was given, so only a is removed.
		_model.removeFolios(keyOf(a), Collections.singletonList(a));
		assertEquals(Collections.singleton("b"), _model.getFolios().keySet());
	}
}
