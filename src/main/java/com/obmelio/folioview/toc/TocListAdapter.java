/*
 * Keeps a ListView-ready copy of a signaling article list, showing only articles not hidden from
 * the table of contents, reversed for right-bound folios. List add, remove and reorder signals and
 * per-article change signals all post one shared runnable to the UI thread, which refilters and
 * notifies the list. onDestroy must be called to drop those subscriptions.
 */
package com.obmelio.folioview.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.model.Article;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;
import com.obmelio.signal.collection.SignalingList;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TocListAdapter extends BaseAdapter 
{
	/**
	 * Only changes to these property names trigger a rebuild; changes to any other article
	 * property are ignored here.
	 */
	private static final String[] DATA_SET_CHANGE_PROPERTIES = {
		"title",
		"kicker",
		"tocThumbnail",
		"hideFromToc"
	};
	
	
	@Inject ThreadUtils _threadUtils;
	
	
	/**
	 * What the list displays; getCount, getItem, getItemId and getView all index into this, never
	 * into _articles.
	 */
	private final List<Article> _filteredArticles = new ArrayList<Article>();
	private final SignalingList<Article> _articles;
	private final LayoutInflater  _layoutInflater;
	private final boolean _isRightBinding;
	
	/**
	 * Shared by both handlers so every trigger schedules the same work; refiltering before
	 * notifyDataSetChanged makes the list read the new contents.
	 */
	private final Runnable _updateArticlesRunnable = new Runnable() 
	{
		public void run() 
		{
			updateFilteredArticles();
			notifyDataSetChanged();
		}
	};
	
	private final Signal.Handler<List<Article>> _articleListChangeHandler = new Signal.Handler<List<Article>>() 
	{
		public void onDispatch(List<Article> articles) 
		{
			// An article no longer in the list no longer triggers rebuilds.
			for (final Article article : articles) 
			{
				if (!_articles.contains(article)) 
				{
					article.getChangedSignal().remove(_articleChangeHandler);
				}
			}
			_threadUtils.postOnUiThread(_updateArticlesRunnable, 0, true);
		}
	};
	
	private final Signal.Handler<List<PropertyChange<Article>>> _articleChangeHandler =
		new Signal.Handler<List<PropertyChange<Article>>>() 
		{
			public void onDispatch(List<PropertyChange<Article>> changes) 
			{
				for(final PropertyChange<Article> change : changes) 
				{
					final String propertyName = change.getPropertyName();
					for(final String testName : DATA_SET_CHANGE_PROPERTIES) 
					{
						if(testName.equals(propertyName)) 
						{
							_threadUtils.postOnUiThread(_updateArticlesRunnable, 0, true);
							// One matching property is enough; returning avoids posting again for
							// the same batch of changes.
							return;
						}
					}
				}
			}
	};
	
			
	public TocListAdapter(final Context context, final SignalingList<Article> articles, final boolean isRightBinding) 
	{
		if (context == null) 
		{
			throw new IllegalArgumentException("Expected a non-null context.");
		}
		
		if (articles == null) 
		{
			throw new IllegalArgumentException("Expected a non-null list of articles.");
		}
		
		// Injection comes first so _threadUtils exists before any handler registered below can
		// fire.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		
		_articles = articles;
		_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_isRightBinding = isRightBinding;
		
		articles.getAddSignal().add(_articleListChangeHandler);
		articles.getRemoveSignal().add(_articleListChangeHandler);
		articles.getReorderSignal().add(_articleListChangeHandler);
		
		// Fills the list synchronously so the first getCount is correct without waiting for a
		// posted rebuild.
		updateFilteredArticles();
	}
	
	/**
	 * Release references to other components that we should no longer listen to.
	 **/
	public void onDestroy() 
	{
		_articles.getAddSignal().remove(_articleListChangeHandler);
		_articles.getRemoveSignal().remove(_articleListChangeHandler);
		_articles.getReorderSignal().remove(_articleListChangeHandler);
		
		final Article[] allArticles = new Article[_articles.size()];
		_articles.toArray(allArticles);
		
		for(final Article article : allArticles) 
		{
			article.getChangedSignal().remove(_articleChangeHandler);
		}
	}
	
	//Implementation from the BaseAdapter
	@Override
	public int getCount() 
	{
		return _filteredArticles.size();
	}

	@Override
	public Object getItem(final int position) 
	{
		// With 3 visible items, positions 0 to 2 pass and 3 throws; on an empty list every
		// position throws because size - 1 is -1.
		if (position < 0 || position > (_filteredArticles.size() - 1)) 
		{
			throw new IllegalArgumentException("Requested item that doesn't exist!");
		}
		return _filteredArticles.get(position);
	}

	@Override
	public long getItemId(final int position) 
	{
		if (position < 0 || position > (_filteredArticles.size() - 1)) 
		{
			throw new IllegalArgumentException("Requested id for item that doesn't exist!");
		}
		
		return position;
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) 
	{
		final TocListItemView returnView;
		if (convertView != null) 
		{
			// A recycled row is rebound below, so its article subscription moves to the new
			// article.
			returnView = (TocListItemView) convertView;
		} 
		else 
		{
			returnView = (TocListItemView) _layoutInflater.inflate(R.layout.toc_list_item, parent, false);
		}
			
		returnView.setArticle(_filteredArticles.get(position));
		return returnView;
	}

	private void updateFilteredArticles() 
	{
		_filteredArticles.clear();
		final Article[] allArticles = new Article[_articles.size()];
		
		_articles.toArray(allArticles);
		for(final Article article : allArticles) 
		{
			// Hidden articles are subscribed too, so a change to hideFromToc can bring them back
			// into view.
			article.getChangedSignal().add(_articleChangeHandler);
			if (!article.hideFromToc()) 
			{
				_filteredArticles.add(article);
			}
		}
		
		if (_isRightBinding) 
		{
			// Example: articles A, B, C with B hidden filter to [A, C], which become [C, A] here.
			Collections.reverse(_filteredArticles);
		}
	}
}
