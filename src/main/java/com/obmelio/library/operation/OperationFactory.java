/*
 * Each create method calls a package-private constructor and fills the operation's injected fields
 * from the ObjectGraph before returning it, so callers can start it at once. createUpdate and
 * createSubscribe use the model they are given; the others fetch LibraryModel through the Provider
 * at each call.
 */
package com.obmelio.library.operation;

import com.obmelio.library.model.LibraryModel;
import com.obmelio.model.Folio;
import com.obmelio.purchasing.PurchasingService.PurchaseResponse;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Builds operations and fills their injected members. Operations without an explicit owner are
 * owned by the LibraryModel.
 */
@Singleton
public class OperationFactory
{
    @Inject
    ObjectGraph _graph;

    @Inject
    Provider<LibraryModel> _libraryModel;

    @Inject
    public OperationFactory()
    {
    }

    /**
     * Returns the same instance with its static type kept, so each create method can return the
     * concrete class.
     */
    private <O extends Operation<?>> O inject(O operation)
    {
        _graph.inject(operation);
        return operation;
    }

    public LibraryUpdate createUpdate(LibraryModel libraryModel)
    {
        return inject(new LibraryUpdate(libraryModel));
    }

    public SignIn createSignIn(String username, String password, OperationOwner owner)
    {
        // A null owner falls back to the library model.
        return inject(new SignIn(owner != null ? owner : _libraryModel.get(), username, password));
    }

    public SignOut createSignOut()
    {
        return inject(new SignOut(_libraryModel.get()));
    }

    public Subscribe createSubscribe(LibraryModel libraryModel, String subscriptionName, PurchaseResponse purchaseResponse)
    {
        return inject(new Subscribe(libraryModel, subscriptionName, purchaseResponse));
    }

    public FolioParse createFolioParse(Folio folio, int indexToFocus)
    {
        return inject(new FolioParse(_libraryModel.get(), folio, indexToFocus));
    }
}
