/*
 * Creates new in-memory folios and their parts; each part is created against its folio and added
 * to it at once, which links it, indexes it and sets articleIndex for articles. Nothing here
 * writes to the database.
 */
package com.obmelio.model;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Creates new folios and their parts; each part joins its folio. */
@Singleton
public class FolioFactory
{
	@Inject
	public FolioFactory()
	{
	}

	public Folio createFolio(String id)
	{
		return new Folio(id);
	}

	public Article createArticle(Folio folio, String id)
	{
		final Article article = new Article(folio, id);
		// Without addPart, the article would be missing from the folio's lists and would get no
		// articleIndex.
		folio.addPart(article);
		return article;
	}

	public Section createSection(Folio folio, String id)
	{
		final Section section = new Section(folio, id);
		folio.addPart(section);
		return section;
	}

	public OtherFolioPart createOtherFolioPart(Folio folio, String id)
	{
		final OtherFolioPart part = new OtherFolioPart(folio, id);
		folio.addPart(part);
		return part;
	}
}
