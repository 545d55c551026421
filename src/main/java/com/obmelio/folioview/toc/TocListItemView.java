/*
 * Shows one article as a table-of-contents row with thumbnail, kicker and title, plus a background
 * color while checked. setArticle moves the change subscription to the new article and syncs at
 * once; each later change posts a weakly held UpdateRunnable that resyncs the row. The row owns a
 * reference-counted thumbnail and releases the previous one whenever a sync replaces it.
 */
package com.obmelio.folioview.toc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.RefCountedBitmap;
import com.obmelio.model.Article;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class TocListItemView extends LinearLayout implements Checkable 
{
	/**
	 * Resolved once when the class loads, from the application's resources, so the application
	 * must exist before any row is created.
	 */
	private static final int CHECKED_ITEM_COLOR = MainApplication.getApplication().getResources().getColor(R.color.toc_item_checked);

	
	@Inject BitmapFactory _bitmapFactory;
	
	private Article _article = null;
	private boolean _isChecked = false;
	/** The decoded thumbnail the row shows; released when another replaces it. */
	private RefCountedBitmap _thumbnail = null;
	
	private final Signal.Handler<List<PropertyChange<Article>>> _propertyChangedHandler =
			new Signal.Handler<List<PropertyChange<Article>>>() {
				public void onDispatch(List<PropertyChange<Article>> propertyChanges) 
				{
					// Every change batch resyncs all fields, whichever property changed; post
					// defers that to the view's message queue.
					post(new UpdateRunnable(TocListItemView.this));
				}
			};
			
	public TocListItemView(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);
		((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
	}
			
			
	/**
	 * Set the article that will be represented by this view.
	 */
	public void setArticle(final Article article) 
	{
		if (article == null)
			throw new IllegalArgumentException("Expected non-null article!");
		
		// Without this, a recycled row would keep refreshing for the article it showed before.
		if (_article != null)
			_article.getChangedSignal().remove(_propertyChangedHandler);
		
		_article = article;
		_article.getChangedSignal().add(_propertyChangedHandler);
		syncWithArticle();
	}
	
	/**
	 * Return the article represented by this view.
	 */
	public Article getArticle() 
	{
		return _article;
	}
			
	/**
	 * Sync properties of this view with the article's properties.
	 */
	private void syncWithArticle() 
	{
		final Bitmap thumb;
		RefCountedBitmap rcBitmap = null;
		final String kickerText;
		final String titleText;
		
		if (_article != null) 
		{
			final Uri thumbUri = _article.getTocThumbnail();
			
			if (thumbUri != null) 
			{
				// The thumbnail file is decoded again on every sync; a null result leaves thumb
				// null and clears the image.
				rcBitmap =  _bitmapFactory.decodeFile(thumbUri.getPath());
				
				if (rcBitmap != null) 
				{
					thumb = rcBitmap.getBitmap();
				} 
				else 
				{
					thumb = null;
				}
			} 
			else 
			{
				thumb = null;
			}
		
			kickerText = _article.getKicker();
			titleText = _article.getTitle();
		} 
		else 
		{
			thumb = null;
			kickerText = "";
			titleText = "";
		}
		
		final ImageView thumbView = (ImageView) findViewById(R.id.toc_item_thumb);
		thumbView.setImageBitmap(thumb);
		// The new bitmap is set on the ImageView before the old reference is released, so the view
		// never holds a released bitmap.
		if (_thumbnail != null)
		{
			_thumbnail.release();
		}
		_thumbnail = rcBitmap;
		
		final TextView kickerTextView = (TextView) findViewById(R.id.toc_item_kicker);
		kickerTextView.setText(kickerText);
		// Using the text as the content description lets accessibility services read it out.
		kickerTextView.setContentDescription(kickerText);
		
		final TextView titleTextView = (TextView) findViewById(R.id.toc_item_title);
		titleTextView.setText(titleText);
		titleTextView.setContentDescription(titleText);
	}

	@Override
	public void setChecked(boolean checked) 
	{
		setBackgroundColor(checked ? CHECKED_ITEM_COLOR : Color.TRANSPARENT);
		_isChecked = checked;
	}

	@Override
	public boolean isChecked() 
	{
		return _isChecked;
	}

	@Override
	public void toggle() 
	{
		setChecked(!_isChecked);
	}
	
	static class UpdateRunnable implements Runnable 
	{
		/**
		 * Held weakly so a queued update does not keep a detached row alive; once the row is
		 * collected, run does nothing.
		 */
		final WeakReference<TocListItemView> _view;
		
		public UpdateRunnable(final TocListItemView view) 
		{
			_view = new WeakReference<TocListItemView>(view);
		}
		
		public void run() 
		{
			final TocListItemView view = _view.get();
			
			if (view != null) 
			{
				view.syncWithArticle();
			}
		}
	};
}
