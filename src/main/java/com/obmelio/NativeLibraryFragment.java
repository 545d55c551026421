/*
 * Builds the native library screen: a grid of folio covers fed by the view model's displayable
 * folios, plus an info view shown only while the user is signed out. Dependencies come from the
 * application graph in the constructor, so they are set before onCreateView runs. onCreateView
 * adds a handler to the library model's changed signal and onDestroyView removes it, so the
 * handler only touches the info view while that view exists. A change to isSignedIn is posted to
 * the info view's thread, where the visibility is recomputed.
 */
package com.obmelio;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.library.CoverAdapter;
import com.obmelio.library.CoverGridView;
import com.obmelio.library.LibraryInfoView;
import com.obmelio.library.PreviewCachingStrategy;
import com.obmelio.library.PreviewCachingStrategyFactory;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.model.LibraryViewModel;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.model.PropertyChange;
import com.obmelio.signal.Signal;

import java.util.List;

import javax.inject.Inject;

/**
 * The native library, shown when no HTML library ships: a grid of covers under a sign-in line.
 */
public class NativeLibraryFragment extends Fragment
{
    @Inject
    LibraryModel _libraryModel;

    @Inject
    LibraryViewModel _libraryViewModel;

    @Inject
    FolioPreviewProvider _previewProvider;

    @Inject
    PreviewCachingStrategyFactory _cachingStrategyFactory;

    private LibraryInfoView _libraryInfoView;

    /**
     * Reacts only to the isSignedIn property. A batch holding several isSignedIn entries posts one
     * update per entry, and each update recomputes the same visibility.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _modelChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes)
        {
            for (PropertyChange<LibraryModel> change : changes)
            {
                if (change.getPropertyName().equals("isSignedIn"))
                {
                    // post queues the update on the thread that runs the view's messages, whatever
                    // thread dispatched the signal.
                    _libraryInfoView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateLibraryInfo();
                        }
                    });
                }
            }
        }
    };

    public NativeLibraryFragment()
    {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_native_library, container, false);

        final CoverGridView gridView = (CoverGridView) view.findViewById(R.id.cover_grid);
        // The folio list is read from the view model once, when the adapter is made; the preview
        // provider goes to the adapter with it.
        final CoverAdapter adapter = new CoverAdapter(getActivity(), _libraryViewModel, _previewProvider, _libraryViewModel.getDisplayableFolios());
        gridView.setAdapter(adapter);
        // One caching strategy per grid both listens to scrolling and observes the adapter's data,
        // so it sees scroll position and list changes alike.
        final PreviewCachingStrategy cachingStrategy = _cachingStrategyFactory.create(gridView);
        gridView.setOnScrollListener(cachingStrategy);
        adapter.registerDataSetObserver(cachingStrategy);

        _libraryInfoView = (LibraryInfoView) view.findViewById(R.id.library_info);
        _libraryInfoView.setOnLinkClickListener(new LibraryInfoView.OnLinkClickListener()
        {
            @Override
            public void onClick(String url)
            {
                // The sign-in line's link is "signin"; others open in the in-app browser.
                if ("signin".equals(url))
                {
                    ((LibraryActivity) getActivity()).showAuthentication();
                }
                else
                {
                    startActivity(new Intent(getActivity(), InAppBrowserActivity.class).putExtra("url", url));
                }
            }
        });
        // The handler is added before the direct call below. A sign-in change after this point is
        // therefore handled, and the direct call sets the visibility for the current state.
        _libraryModel.getChangedSignal().add(_modelChangedHandler);
        updateLibraryInfo();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the add in onCreateView. Without it, the model's signal would keep calling
        // into a destroyed view and would hold on to this fragment.
        _libraryModel.getChangedSignal().remove(_modelChangedHandler);
        super.onDestroyView();
    }

    private void updateLibraryInfo()
    {
        // GONE takes no space, so a signed-in user sees the grid alone.
        _libraryInfoView.setVisibility(_libraryModel.isSignedIn() ? View.GONE : View.VISIBLE);
    }
}
