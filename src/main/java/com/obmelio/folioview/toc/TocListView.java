package com.obmelio.folioview.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.folioview.controller.FolioViewUtils;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.folioview.view.FolioDrawerLayout;
import com.obmelio.model.Article;
import com.obmelio.model.Folio;

import javax.inject.Inject;

/**
 * ListView representation of the ToC for a given Folio.
 */
public class TocListView extends ListView 
{
	@Inject FolioViewModel _viewModel;
	@Inject NavigationController _navController;
	@Inject FolioViewUtils _folioViewUtils;
	
	private Folio _folio = null;
	private FolioDrawerLayout _drawerLayout = null;
	private final TocListAdapter _adapter;
	
	
	public TocListView(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Injection has to come first, because _viewModel is read on the next line.
		MainApplication.getApplication().getApplicationGraph().inject(TocListView.this);
		_folio = _viewModel.getCurrentFolio();
		
		// The view cannot be inflated until a current folio exists, since both the adapter and the
		// selection depend on it.
		if (_folio == null) 
		{
			throw new IllegalStateException("Folio must be set before creating the ToC");
		}
		
		_adapter = new TocListAdapter(context, _folio.getArticles(), _folio.isRightBinding());
		setAdapter(_adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) 
			{
				// This cast holds because the adapter's getView always returns a TocListItemView.
				final TocListItemView itemView = (TocListItemView) view;
				final Article article = itemView.getArticle();
				
				// Jumps to the start of the chosen article. The drawer is closed only if one was
				// set through setDrawerLayout.
				_navController.setFolioPosition(article, NavigationController.SetFolioPositionOptions.RESET_ARTICLE_POSITION);
								
				if (_drawerLayout != null) 
				{
					_drawerLayout.closeDrawers();
				}
			}
		});
		setContentDescription(getResources().getString(R.string.toc_content_description));
		// Single-choice mode is what lets setItemChecked in updateSelectedArticle keep exactly one
		// row highlighted.
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
	}
	
	/**
	 * Set a drawer layout that will be closed on item selections.
	 */
	public void setDrawerLayout(final FolioDrawerLayout drawerLayout) 
	{
		_drawerLayout = drawerLayout;
		// Refreshes the highlighted row as the drawer opens, so it matches the current reading
		// position.
		_drawerLayout.setDrawerListener(new FolioDrawerLayout.DpsDrawerListener() {
			
			@Override
			public void onDrawerStateChanged(final int newState) 
			{
				switch(newState) 
				{
					// Drawer started being dragged
					case FolioDrawerLayout.STATE_DRAGGING: 
					{
						// Only runs when the drag starts with the drawer hidden. Dragging an
						// already visible drawer leaves the selection alone.
						if (!_drawerLayout.isDrawerVisible(Gravity.LEFT)) 
						{
							updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
						}
						break;
					}
				}
			}
			
			@Override
			public void onDrawerOpening(final int newState) 
			{
				updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
			}
		});
	}
	
	/**
	 * Move the ListView selection to be on the article at given focus index.
	 */
	private void updateSelectedArticle(final int focusIndex) 
	{
		final Article[] articles = new Article[_folio.getArticles().size()];		
		_folio.getArticles().toArray(articles);

		// Find the next usable article (either requested article or one close to it that may be visible)
		int usableIndex = Math.max(0, Math.min(articles.length - 1, focusIndex));
		final int adapterLength = _adapter.getCount();
		Article usableArticle = articles[usableIndex];
		while((usableArticle.isAdvertisement() || usableArticle.hideFromToc()) && usableIndex > 0) 
		{
			usableIndex--;
			usableArticle = articles[usableIndex];
		}
		
		// Set the list selection to the index of that article's ID in the adapter
		final String usableArticleId = usableArticle.getId();
		// Rows are matched by article ID because the adapter's rows are filtered and may be
		// reversed relative to the folio's list.
		int currentItemIndex = 0;
		for(; currentItemIndex < adapterLength; ++currentItemIndex) 
		{
			if (((Article) _adapter.getItem(currentItemIndex)).getId() == usableArticleId)
				break;
		}
		
		// If unable to find an article, select the first item
		if (currentItemIndex == adapterLength) 
			currentItemIndex = 0;
		
		setItemChecked(currentItemIndex, true);
		// Besides checking the row, this scrolls it into view.
		setSelection(currentItemIndex);
	}
	
	/**
	 * Release references to components that will no longer exist.
	 */
	public void onDestroy() 
	{
		// Call this when discarding the view so the adapter drops its subscriptions to the article
		// list and the articles.
		_adapter.onDestroy();
	}
}
