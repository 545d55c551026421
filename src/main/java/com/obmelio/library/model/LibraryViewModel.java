/*
 * The constructor hooks one handler to the add and remove signals of LibraryModel's folio map and
 * computes the first list. Each recompute copies the map's values under the model's lock, sorts
 * the copy by id, wraps it read-only and publishes it through a volatile field, so
 * getDisplayableFolios can be read from any thread. Changes inside a folio do not recompute the
 * list.
 */
package com.obmelio.library.model;

import com.obmelio.model.Folio;
import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;
import com.obmelio.signal.SignalFactory.SignalImpl;
import com.obmelio.signal.collection.SignalingMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folios the library shows, in id order. It follows the LibraryModel's folio map; the changed
 * signal fires whenever the list changes.
 */
@Singleton
public class LibraryViewModel
{
    private final LibraryModel _libraryModel;
    private final SignalImpl<Void> _changedSignal;
    /**
     * Starts empty, so a first recompute that finds folios fires the changed signal.
     */
    private volatile List<Folio> _displayableFolios = Collections.emptyList();

    private final Signal.Handler<List<Folio>> _foliosChangedHandler = new Signal.Handler<List<Folio>>()
    {
        @Override
        public void onDispatch(List<Folio> folios)
        {
            updateDisplayableFolios();
        }
    };

    @Inject
    public LibraryViewModel(LibraryModel libraryModel, SignalFactory signalFactory)
    {
        _libraryModel = libraryModel;
        _changedSignal = signalFactory.createSignal();
        SignalingMap<String, Folio> folios = _libraryModel.getFolios();
        folios.getAddSignal().add(_foliosChangedHandler);
        folios.getRemoveSignal().add(_foliosChangedHandler);
        updateDisplayableFolios();
    }

    public Signal<Void> getChangedSignal()
    {
        return _changedSignal;
    }

    public List<Folio> getDisplayableFolios()
    {
        return _displayableFolios;
    }

    /** Recomputes the list from the model; the changed signal fires only when it differs. */
    public void updateDisplayableFolios()
    {
        List<Folio> folios;
        // The model changes its map while holding its own lock.
        synchronized (_libraryModel)
        {
            // Only the copy is made under the lock; sorting runs outside it.
            folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
        }
        Collections.sort(folios, new Comparator<Folio>()
        {
            @Override
            public int compare(Folio a, Folio b)
            {
                // Ids compare as strings, so "folio10" sorts before "folio2".
                return a.getId().compareTo(b.getId());
            }
        });
        folios = Collections.unmodifiableList(folios);
        // List equality compares element by element, so the same folios in the same order publish
        // nothing and fire no signal.
        if (!folios.equals(_displayableFolios))
        {
            _displayableFolios = folios;
            _changedSignal.dispatch(null);
        }
    }
}
