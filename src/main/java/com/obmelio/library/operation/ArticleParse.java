/*
 * doWork runs only for an article not yet marked loaded, passing the registration key to both the
 * reader and the flag's setter; if the reader throws, the flag stays unset and a later parse reads
 * the manifest again.
 */
package com.obmelio.library.operation;

import com.obmelio.foliomodel.parser.FolioXmlReader;
import com.obmelio.model.Article;

import javax.inject.Inject;

/**
 * Reads one article's manifest into its tiles and marks it loaded. It changes the article's
 * state, so its folio owns it and hands it the folio's key.
 */
public class ArticleParse extends Operation<Void>
{
    @Inject
    FolioXmlReader _folioXmlReader;

    private final Article _article;

    public ArticleParse(Article article)
    {
        super(article.getFolio(), true);
        _article = article;
    }

    @Override
    protected void doWork() throws Exception
    {
        if (!_article.isArticleManifestLoaded())
        {
            _folioXmlReader.readArticleXml(_article, _modificationKey);
            _article.setArticleManifestLoaded(_modificationKey, true);
        }
    }
}
