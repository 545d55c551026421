/*
 * Lays out one row of CoverView children side by side, giving each the same width and aligning
 * them to the bottom of a row as tall as the tallest cover plus the vertical spacing. The
 * constructor inflates exactly numColumns covers, so every index from 0 to numColumns - 1 is valid
 * from the start. onMeasure computes the shared width and pushes it to each cover. When that width
 * changes, onMeasure also passes it to the preview provider's portrait cache. onLayout then places
 * the children using the width stored by the last measure pass, so layout depends on measure
 * having run first.
 */
package com.obmelio.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obmelio.R;
import com.obmelio.foliomodel.Dimension;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.library.preview.PreviewLoadPriority;

import java.util.ArrayList;
import java.util.List;

public class CoverGroup extends ViewGroup {
    private int _numColumns;
    private List<CoverView> _coverViews;
    private FolioPreviewProvider _previewProvider;
    /**
     * Holds the width last handed to the preview provider; starting at 0 means the first nonzero
     * measured width is always pushed.
     */
    private Dimension _coverDimension = new Dimension(0, 0);
    private int _coverWidth = 0;

    private final int _horizontalSpacing;
    private final int _verticalSpacing;
    private final int _paddingLeft;
    private final int _paddingRight;

    public CoverGroup(Context context, int numColumns, int horizontalSpacing, int verticalSpacing, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(context);

        _numColumns = numColumns;
        _coverViews = new ArrayList<>(_numColumns);
        _previewProvider = previewProvider;

        _horizontalSpacing = horizontalSpacing;
        _verticalSpacing = verticalSpacing;

        // The side padding matches the horizontal spacing between covers.
        _paddingLeft = _horizontalSpacing;
        _paddingRight = _horizontalSpacing;

        for (int i = 0; i < numColumns; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so addView below supplies default layout parameters; the
            // cover's real size comes from the measure spec in onMeasure.
            CoverView coverView = (CoverView) inflater.inflate(R.layout.cover_item, null);
            coverView.setLoadPriorityGenerator(priorityGenerator);
            _coverViews.add(coverView);
            addView(coverView);
        }
    }

    public CoverView getCoverView(int index) {
        return _coverViews.get(index);
    }

    public int getNumColumns() {
        return _numColumns;
    }

    /**
     * Returns 0 until the first measure pass has run.
     */
    public int getCoverWidth() {
        return _coverWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLeft = _paddingLeft;

        for (int i = 0; i < _numColumns; ++i) {
            CoverView coverView = getCoverView(i);

            // Each cover's bottom sits _verticalSpacing above the row's bottom, so shorter covers
            // line up at the bottom with the tallest one, whose top lands at 0 because the
            // measured height is maxHeight + _verticalSpacing.
            coverView.layout(
                    currentLeft,
                    getMeasuredHeight() - coverView.getMeasuredHeight() - _verticalSpacing,
                    currentLeft + coverView.getMeasuredWidth(),
                    getMeasuredHeight() - _verticalSpacing);

            // Steps by the shared cover width plus spacing; with padding 20, width 306 and spacing
            // 20, the lefts are 20, 346 and 672.
            currentLeft += (_coverWidth + _horizontalSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Subtracts the gaps between covers and both side paddings, then splits the rest evenly;
        // for width 1000, spacing 20 and 3 columns, (1000 - 40 - 20 - 20) / 3 = 306, and integer
        // division leaves 2 px unused on the right.
        _coverWidth = (width - (_horizontalSpacing * (_numColumns - 1)) - _paddingLeft - _paddingRight) / _numColumns;

        if (_coverDimension.width != _coverWidth) {
            _coverDimension.width = _coverWidth;
            _previewProvider.setPortraitWidthToCache(_coverWidth);
        }

        // Every cover gets the same width; the group is as tall as the tallest cover.
        int maxHeight = 0;
        for (int i = 0; i < _numColumns; ++i) {
            CoverView coverView = getCoverView(i);
            coverView.setCoverWidth(_coverWidth);
            // Forces a fresh measure even when the spec is unchanged, so the width just set
            // through setCoverWidth takes effect.
            coverView.forceLayout();
            // The width is fixed, while the height is unconstrained so each cover reports its
            // natural height.
            coverView.measure(
                    MeasureSpec.makeMeasureSpec(_coverWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            if (coverView.getMeasuredHeight() > maxHeight) {
                maxHeight = coverView.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, maxHeight + _verticalSpacing);
    }
}
