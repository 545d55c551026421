/*
 * Builds the app's custom views for a given Context, either by inflating layout resources or by
 * direct construction, and hands each new view to the caller. The folio view needs one extra
 * wiring step after inflation. The factory is an injectable singleton that holds no state.
 */
package com.obmelio.utils.factories;

import android.content.Context;
import android.view.LayoutInflater;

import com.obmelio.R;
import com.obmelio.folioview.toc.TocListView;
import com.obmelio.folioview.view.ArticleView;
import com.obmelio.folioview.view.FolioDrawerLayout;
import com.obmelio.folioview.view.ScrollView2D;

import javax.inject.Inject;
import javax.inject.Singleton;

// Factory class to facilitate View creation.
@Singleton
public class ViewFactory {

    @Inject
    public ViewFactory() {
    }

    public ScrollView2D createScrollView(Context context) {
        // The view is inflated with no parent, so its root layout parameters take effect only once
        // the caller attaches it to a container.
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ScrollView2D) inflater.inflate(R.layout.scrollview2d, null);
    }

    public ArticleView createArticleView(Context context) {
        // Built in code with no layout resource, so no XML attributes are applied.
        return new ArticleView(context);
    }

    // Inflates a folio view and hands its drawer layout
    // to the TOC list inside it
    public FolioDrawerLayout createFolioView(Context context) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FolioDrawerLayout folioDrawerLayout =
                (FolioDrawerLayout) inflater.inflate(R.layout.folio_view, null);
        // folio_view must contain a TocListView with id toc_listview; otherwise the cast or the
        // call below fails at runtime.
        final TocListView tocListView = (TocListView) folioDrawerLayout.findViewById(R.id.toc_listview);
        tocListView.setDrawerLayout(folioDrawerLayout);
        return folioDrawerLayout;
    }
}
