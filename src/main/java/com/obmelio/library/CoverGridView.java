/*
 * ListView that shows library covers in rows through CoverAdapter and adds header views above
 * them: an optional entitlement banner and a spacing strip. Each constructor injects services from
 * the application graph, reads XML spacing and banner settings, then subscribes to LibraryModel
 * changes. onMeasure picks the adapter's column count from the measured width, scaled by the
 * screen's horizontal dpi, and the device orientation. The banner is shown or hidden from asset
 * availability, settings and sign-in state, and is rechecked when "isSignedIn" changes.
 */
package com.obmelio.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.configuration.SettingsService;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.model.Orientation;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;
import com.obmelio.utils.AssetUtils;
import com.obmelio.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView
{
    /**
     * Read from XML in processAttributes, used as the spacing header's height and handed to the
     * adapter in setAdapter.
     */
    private int _verticalSpacing = 0;
    private int _horizontalSpacing = 0;
    private CoverAdapter _adapter;

    private Context _context;
    private AttributeSet _attrs;
    
    private EntitlementBannerView _entitlementBanner;
    private boolean _bannerAvailable = false;
    /**
     * xdpi divided by DENSITY_DEFAULT (160); example: xdpi 320 gives 2.0, so a 1536 px width
     * counts as 768.
     */
    private float _dpiMultiplier;
    /**
     * A Boolean that may be null; canShowEntitlementBanner treats null as no auto-hide.
     */
    private Boolean _bannerAutoHide;
    
    @Inject
    LibraryModel _libraryModel;
    @Inject
    DeviceUtils _deviceUtils; 
    @Inject
    SettingsService _settingsService;
    @Inject
    AssetUtils _assetUtils;
    
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
    {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes)
		{
            for (PropertyChange<LibraryModel> change : changes)
            {
            	if (change.getPropertyName().equals("isSignedIn")) {
            		// A Runnable is posted only when the wanted visibility differs from the
            		// current one.
            		if (canShowEntitlementBanner() != isShowingEntitlementBanner()) {
            			// The visibility is set on the view's thread, from the state when the runnable
            			// runs.
            			post(new Runnable(){
    						@Override
    						public void run()
    						{	
    							// change banner visibility
    							_entitlementBanner.setVisibility(canShowEntitlementBanner() ? View.VISIBLE : View.GONE);
    						}
    					});
            		}
            	}
            }
		}
    };
    
    public CoverGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _context = context;
        _attrs = attrs;
        // processAttributes reads _settingsService and _assetUtils, so it must run after the
        // injection above.
        processAttributes();
        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    /**
     * Same steps in the same order as the three-argument constructor.
     */
    public CoverGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _context = context;
        _attrs = attrs;
        processAttributes();
        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        _libraryModel.getChangedSignal().add(_changeHandler);
    }   
    
    // The models and the bridge services outlive the grid, which leaves the window only when its
    // library screen is gone.
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        _libraryModel.getChangedSignal().remove(_changeHandler);
        if (_adapter != null)
        {
            _adapter.onDestroy();
        }
        if (_entitlementBanner != null)
        {
            _entitlementBanner.releaseBridge();
        }
    }

    private void processAttributes()
    {
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
        _bannerAvailable = _assetUtils.evaluateBannerAvailability();
        
        // The spacing values are read before addHeaders, which needs _verticalSpacing for the
        // spacing header, and the array is recycled only after that.
        TypedArray array = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        _horizontalSpacing = array.getDimensionPixelOffset(R.styleable.CoverGridView_android_horizontalSpacing, 0);
        _verticalSpacing = array.getDimensionPixelOffset(R.styleable.CoverGridView_android_verticalSpacing, 0);
        
        // Headers are added during construction, before any adapter is set, which older ListView
        // versions require.
        addHeaders();
        
        array.recycle();
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Any other adapter type is neither passed to ListView nor stored.
        if(adapter instanceof CoverAdapter)
        {
            ((CoverAdapter)adapter).setSpacing(_horizontalSpacing, _verticalSpacing);
            super.setAdapter(adapter);
            _adapter = (CoverAdapter)adapter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // This follows super.onMeasure so the measured width is valid. Example: a portrait width
        // of 768 gives 3 columns, and a landscape width of 768 gives 5.
        float width = getMeasuredWidth() / _dpiMultiplier;
        // Before an adapter is set the width is computed but not used.
        if(_adapter != null)
        {
            // Portrait thresholds 300, 512 and 1024 give 1 to 4 columns; landscape thresholds 400,
            // 500, 700 and 1024 give 2 to 6. Example: width 450 gives 2 in portrait and 3 in
            // landscape.
            if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT)
            {
                if(width < 300)
                {
                    _adapter.setNumColumns(1);
                }
                else if(width < 512)
                {
                    _adapter.setNumColumns(2);
                }
                else if(width < 1024)
                {
                    _adapter.setNumColumns(3);
                }
                else
                {
                    _adapter.setNumColumns(4);
                }
            }
            
            else
            {
                if(width < 400)
                {
                    _adapter.setNumColumns(2);     
                }
                else if(width < 500)
                {
                    _adapter.setNumColumns(3);
                }
                else if (width < 700)
                {
                    _adapter.setNumColumns(4);
                }
                else if(width < 1024)
                {
                    _adapter.setNumColumns(5);
                }
                else
                {
                    _adapter.setNumColumns(6);
                }
            }
        }
    }
    
    private void addHeaders()
    {
    	addEntitlementBanner();

        // add Spacing
        View spacing = new View(getContext());
        // The strip's height equals the vertical spacing, so the first row of covers has the same
        // gap above it as between rows.
        spacing.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, _verticalSpacing));
		addHeaderView(spacing);
    }
    
    private void addEntitlementBanner()
    {
    	// When not configured, no banner is inflated and _entitlementBanner stays null.
    	if (entitlementBannerConfigured()) {
        	
    		
    		
    		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View headerView = inflater.inflate(R.layout.entitlement_banner, null);
    		// Visibility is toggled on the banner view found inside the inflated header, not on
    		// the header itself.
    		_entitlementBanner = (EntitlementBannerView)headerView.findViewById(R.id.entitlement_banner);
    		
    		// default state
    		_entitlementBanner.setVisibility(View.GONE);
    		addHeaderView(headerView);
    		
    		// check state and update visibility
    		if (canShowEntitlementBanner()) {
    			_entitlementBanner.setVisibility(View.VISIBLE);
    		}
    		
        }
    }
    
    private boolean canShowEntitlementBanner() {
        // Example: configured, signed in and auto-hide true gives hidden; signed out, or auto-hide
        // false or null, gives shown.
        return entitlementBannerConfigured() && (!_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide);
    }
    
    private boolean entitlementBannerConfigured() {
    	// Both banner assets must be available and the settings service's viewer check must be
    	// false.
    	return _bannerAvailable && !_settingsService.isAdobeContentViewer();
    }
    
    private boolean isShowingEntitlementBanner() {
    	// The && short-circuits, so _entitlementBanner is read only when configured, the one case
    	// in which it was inflated.
    	return (entitlementBannerConfigured() && _entitlementBanner.getVisibility() != View.GONE);
    }
    


}
