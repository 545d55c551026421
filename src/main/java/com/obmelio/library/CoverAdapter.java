/*
 * List adapter that lays a flat folio list out as rows of _numColumns covers, each row a
 * CoverGroup. getCount, getItem and getView all map a row position to folio indices start =
 * columns × position up to the next row. The adapter follows a LibraryViewModel: its changed
 * signal calls setFolioList, which swaps the list on the UI thread and notifies the ListView. The
 * filter only asks the view model to recompute its displayable folios; it returns no results and
 * publishResults does nothing, so a new list arrives through the change handler. onDestroy must be
 * called to remove that handler from the view model's signal.
 */
package com.obmelio.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.obmelio.library.model.LibraryViewModel;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.library.preview.PreviewLoadPriority;
import com.obmelio.model.Folio;
import com.obmelio.signal.Signal;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable
{
    /**
     * A null list counts as zero rows in getCount.
     */
    private List<Folio> _folioList = null;
    private final Activity _activity;
    FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
    private CoverFilter _coverFilter = null;
    /**
     * Starts at 1, and setNumColumns rejects values at or below zero, so the division in getCount
     * never has a zero divisor.
     */
    private int _numColumns = 1;
    private int _verticalSpacing;
    private int _horizontalSpacing;
    private LibraryViewModel _libraryViewModel = null;
    /**
     * Stored so onDestroy can remove the exact instance that was added.
     */
    private final Signal.Handler<Void> _changeHandler;

    public CoverAdapter(Activity activity, LibraryViewModel libraryViewModel, FolioPreviewProvider previewProvider, List<Folio> folioList)
    {
        super();
        _previewProvider = previewProvider;
        _activity = activity;
        _folioList = folioList;
        _libraryViewModel = libraryViewModel;
            
        _changeHandler = new Signal.Handler<Void>()
        {
			@Override
			public void onDispatch(Void value) 
			{
				// Uses the constructor parameter, which is the same object as _libraryViewModel.
				setFolioList(libraryViewModel.getDisplayableFolios());
			}
        };
		_libraryViewModel.getChangedSignal().add(_changeHandler);
            
        // One generator with the IN_VIEW reason is shared by every CoverGroup this adapter builds.
        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
    }

    /** Stops following the view model once the grid is gone. */
    public void onDestroy()
    {
        _libraryViewModel.getChangedSignal().remove(_changeHandler);
    }
        
    

    public void setNumColumns(int numColumns)
    {
        // Notifies only on a real change, so repeated calls with the same count cause no rebuild.
        if(numColumns > 0 && _numColumns != numColumns)
        {
            _numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    public void setSpacing(int horizontal, int vertical)
    {
        _verticalSpacing = vertical;
        _horizontalSpacing = horizontal;
    }
   
    @Override
    public int getCount() 
    {
        // Example: 7 folios in 3 columns gives ceil(7 / 3.0) = 3 rows, the last holding one folio.
        return (int) (_folioList == null ? 0 : Math.ceil((double)_folioList.size() / _numColumns));
    }

    @Override
    public int getViewTypeCount() 
    {
        return 1;
    }

    @Override
    public Object getItem(int position)
    {
    	
        // Example: position 2 with 3 columns and 7 folios gives start 6 and end min(9, 7) = 7, a
        // one-folio sublist.
        int start = _numColumns * position;
        int end = Math.min((start + _numColumns), _folioList.size());
        return (_folioList == null ? null : _folioList.subList(start, end));
    }

    @Override
    public long getItemId(int position) 
    {
        // The id is the row index, not tied to any folio.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CoverGroup toReturn = null;
        
        // A recycled row is reused only when its column count matches, since a CoverGroup has a
        // fixed number of slots; otherwise a new group is built with the current spacing.
        if(convertView instanceof CoverGroup && ((CoverGroup)convertView).getNumColumns() == _numColumns)
        {
            toReturn = (CoverGroup)convertView; 
        }
        else
        {
            toReturn = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
        }
        
        for(int idx = 0; idx < _numColumns; idx++)
        {
            // Example: row 2, slot 1, 3 columns gives index 7; with 7 folios that slot is past the
            // end and gets null.
            int finalIndex = _numColumns * position + idx;
            CoverView coverView = toReturn.getCoverView(idx);
            
            if(finalIndex < _folioList.size())
            {
            	coverView.setFolio(_folioList == null ? null : _folioList.get(finalIndex));
            }
            else 
            {
                coverView.setFolio(null);
            }
        }
        
        return toReturn;
    }

    private void setFolioList(final List<Folio> folioList)
    {
        // update list of folios
    	_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// List.equals compares element by element, so an equal list with a new identity
				// causes no redraw; a null list is ignored.
				if (folioList != null && !folioList.equals(_folioList)) {					
					
					_folioList = folioList;
                    notifyDataSetChanged();
					
					
				}
			}  	
    	});
     
    }
    
    @Override
    public Filter getFilter() {
    	
    	// Created on first request and reused afterwards.
    	if (_coverFilter == null) {
    		_coverFilter = new CoverFilter();
    	}
    	
        return _coverFilter;
    }
    
    private class CoverFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			// Runs on the Filter's worker thread; the constraint text is not used.
			_libraryViewModel.updateDisplayableFolios();
			
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
		}
    	
    }
    
}
