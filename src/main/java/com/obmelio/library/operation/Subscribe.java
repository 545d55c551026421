/*
 * doWork checks the purchase, then builds a Subscription for the name starting now, adds it to the
 * library model under the key handed over at registration and persists it.
 * OperationFactory.createSubscribe creates it with the given model as owner.
 */
package com.obmelio.library.operation;

import com.obmelio.ViewerException;
import com.obmelio.ViewerExceptionCode;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.model.Subscription;
import com.obmelio.purchasing.PurchasingService.PurchaseResponse;

import java.util.Collections;
import java.util.Date;

/**
 * Adds a current subscription to the library, but only for a paid purchase of that very product.
 */
public class Subscribe extends Operation<Void>
{
    private final LibraryModel _libraryModel;
    private final String _subscriptionName;
    private final PurchaseResponse _purchaseResponse;

    Subscribe(LibraryModel libraryModel, String subscriptionName, PurchaseResponse purchaseResponse)
    {
        super(libraryModel, true);
        _libraryModel = libraryModel;
        _subscriptionName = subscriptionName;
        _purchaseResponse = purchaseResponse;
    }

    @Override
    protected void doWork() throws Exception
    {
        // A null response, an unpaid purchase or another product id throws INVALID_PURCHASE before
        // anything is added.
        if (_purchaseResponse == null || !_purchaseResponse.isPaid() || !_subscriptionName.equals(_purchaseResponse.getProductId()))
        {
            throw new ViewerException(ViewerExceptionCode.INVALID_PURCHASE, "No paid purchase of " + _subscriptionName) {};
        }
        // The start date is the moment doWork runs.
        Subscription subscription = new Subscription(_subscriptionName, new Date(), null);
        _libraryModel.addSubscriptions(_modificationKey, Collections.singletonList(subscription));
        subscription.persist();
    }
}
