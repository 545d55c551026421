/*
 * Creates one PurchasingService along with the factory and returns that same instance on every
 * call.
 */
package com.obmelio.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchasingServiceFactory
{
    private final PurchasingService _purchasingService = new PurchasingService();

    @Inject
    public PurchasingServiceFactory()
    {
    }

    /** The billing service, or null where purchasing is not available. */
    public PurchasingService getPurchasingService()
    {
        return _purchasingService;
    }
}
