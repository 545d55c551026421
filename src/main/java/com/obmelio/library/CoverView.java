/*
 * The constructor injects the preview provider and open controller, reads the selector drawable
 * and installs the tap handler; onFinishInflate then finds the image, title and state views.
 * setFolio moves the changed-signal handler and the preview request from the old folio to the new
 * one, and the two handlers refresh the text and the image as events arrive.
 * setLoadPriorityGenerator must be called before setFolio receives a folio, and setCoverWidth
 * needs the inflated image view.
 */
package com.obmelio.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.library.preview.PreviewLoadPriority;
import com.obmelio.model.Folio;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;

import java.util.List;

import javax.inject.Inject;

/**
 * One cover of the library grid: the folio's preview image, its title and its state. Tapping a
 * viewable folio opens it.
 */
public class CoverView extends LinearLayout
{
    /** Covers are shown at this height to width ratio until the image is known. */
    private static final float COVER_ASPECT = 4f / 3f;

    @Inject
    FolioPreviewProvider _previewProvider;

    @Inject
    FolioOpenController _folioOpenController;

    private Folio _folio;
    private PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private ImageView _coverImage;
    private CoverTextView _titleView;
    private CoverTextView _stateView;
    private int _coverWidth;
    private final Drawable _selector;

    /**
     * post runs the update on the view's UI thread, whichever thread dispatches the folio's
     * changed signal.
     */
    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
    {
        @Override
        public void onDispatch(final List<PropertyChange<Folio>> changes)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // updateText reads _folio when the post runs, so it shows the folio the view
                    // holds at that moment.
                    updateText();
                    for (PropertyChange<Folio> change : changes)
                    {
                        // A folio that has just become viewable opens when the settings ask so.
                        if (change.getPropertyName().equals("isViewable") && change.getChangedObject() == _folio
                                && _folioOpenController.canAutoOpenFolio(_folio))
                        {
                            // The identity check skips changes queued for a folio that setFolio
                            // replaced before this post ran.
                            _folioOpenController.openFolio(_folio);
                        }
                    }
                }
            });
        }
    };

    /**
     * Sets the image directly: FolioPreviewProvider calls its handlers inside loadPreview or from
     * its main-thread handler.
     */
    private final Signal.Handler<Bitmap> _previewHandler = new Signal.Handler<Bitmap>()
    {
        @Override
        public void onDispatch(Bitmap preview)
        {
            _coverImage.setImageBitmap(preview);
        }
    };

    public CoverView(Context context, AttributeSet attrs)
    {
        // The application graph fills the injected fields right after construction; the
        // application context must be a MainApplication.
        super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoverView);
        _selector = array.getDrawable(R.styleable.CoverView_selector);
        array.recycle();
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps on an empty cell or on a folio that is not viewable do nothing.
                if (_folio != null && _folio.isViewable())
                {
                    _folioOpenController.openFolio(_folio);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        _coverImage = (ImageView) findViewById(R.id.cover_image);
        _titleView = (CoverTextView) findViewById(R.id.cover_title);
        _stateView = (CoverTextView) findViewById(R.id.cover_state);
        // The selector is drawn over the cover and shows the pressed state.
        ((FrameLayout) findViewById(R.id.cover_frame)).setForeground(_selector);
    }

    public Folio getFolio()
    {
        return _folio;
    }

    public void setLoadPriorityGenerator(PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator)
    {
        _priorityGenerator = priorityGenerator;
    }

    public void setCoverWidth(int coverWidth)
    {
        // Only a new width resizes the image: a width of 150 gives a height of round(150 * 4 / 3)
        // = 200; the layout width is left as it is.
        if (_coverWidth != coverWidth)
        {
            _coverWidth = coverWidth;
            ViewGroup.LayoutParams params = _coverImage.getLayoutParams();
            params.height = Math.round(coverWidth * COVER_ASPECT);
            _coverImage.setLayoutParams(params);
        }
    }

    /** Shows the folio, or an empty cell for null. */
    public void setFolio(Folio folio)
    {
        // Setting the same folio again does nothing, but null is always applied, so an empty cell
        // is cleared again.
        if (folio == _folio && folio != null)
        {
            return;
        }
        // The old folio's handler and preview request are dropped first, so a reused cell neither
        // shows the old cover nor reacts to its changes.
        if (_folio != null)
        {
            _folio.getChangedSignal().remove(_folioChangedHandler);
            _previewProvider.cancelPreview(_folio, _previewHandler);
        }
        _folio = folio;
        // The old cover is cleared before the load; a cover already in memory is set again inside
        // loadPreview.
        _coverImage.setImageDrawable(null);
        // INVISIBLE keeps the empty cell's space in the grid.
        setVisibility(folio == null ? View.INVISIBLE : View.VISIBLE);
        if (folio != null)
        {
            folio.getChangedSignal().add(_folioChangedHandler);
            _previewProvider.loadPreview(folio, _priorityGenerator.generate(), _previewHandler);
        }
        updateText();
    }

    private void updateText()
    {
        if (_folio == null)
        {
            _titleView.setText(null);
            _stateView.setText(null);
            return;
        }
        _titleView.setText(_folio.getId());
        boolean viewable = _folio.isViewable();
        _stateView.setText(viewable ? R.string.cover_state_viewable : R.string.cover_state_not_viewable);
        if (viewable)
        {
            _stateView.setHighlightColor();
        }
        else
        {
            _stateView.setDarkColor();
        }
    }
}
