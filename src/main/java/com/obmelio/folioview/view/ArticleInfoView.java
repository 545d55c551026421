/*
 * Shows an article's kicker and title in layout children, and decodes its ToC thumbnail only while
 * the article is at most one step from focus. Moving two or more steps away releases the thumbnail
 * through its reference count. setArticle needs the children already inflated, and no thumbnail
 * loads before an article is set.
 */
package com.obmelio.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.model.Article;

import javax.inject.Inject;

/**
 * Stands in for an article until its manifest is loaded: its title, kicker and, while the article
 * is in focus or next to it, its ToC thumbnail.
 */
public class ArticleInfoView extends LinearLayout
{
    @Inject BitmapFactory _bitmapFactory;

    private Article _article = null;
    private RefCountedBitmap _thumbnail = null;

    public ArticleInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Injection fills _bitmapFactory here, before any other method uses it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    public void setArticle(Article article)
    {
        _article = article;
        ((TextView) findViewById(R.id.article_info_kicker)).setText(article.getKicker());
        ((TextView) findViewById(R.id.article_info_title)).setText(article.getTitle());
    }

    public void setDistanceFromFocusArticle(int distance)
    {
        // Example: distance 2 releases the thumbnail, while 0 or 1 loads it once; repeated calls
        // keep an existing thumbnail.
        if (distance > 1)
        {
            removeContent();
        }
        else if (_thumbnail == null && _article != null && _article.getTocThumbnail() != null)
        {
            _thumbnail = _bitmapFactory.decodeFile(_article.getTocThumbnail().getPath());
            if (_thumbnail != null)
            {
                ((ImageView) findViewById(R.id.article_info_thumb)).setImageBitmap(_thumbnail.getBitmap());
            }
        }
    }

    /** Releases the thumbnail. */
    public void removeContent()
    {
        if (_thumbnail != null)
        {
            ((ImageView) findViewById(R.id.article_info_thumb)).setImageDrawable(null);
            // The image view is cleared first, because a released bitmap may be reused by the pool
            // and must not stay on screen.
            _thumbnail.release();
            _thumbnail = null;
        }
    }
}
