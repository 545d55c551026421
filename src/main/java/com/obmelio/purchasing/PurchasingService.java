/*
 * Builds each PurchaseResponse from the given product id and the current value of one volatile
 * flag, so a single setAnswersPaid call changes every later answer; no purchase is recorded.
 */
package com.obmelio.purchasing;

/**
 * Stand-in for the app store's billing service, which this build cannot reach: every purchase
 * answers unpaid. Only a test's own call to setAnswersPaid makes it answer paid.
 */
public class PurchasingService
{
    /**
     * An immutable result that pairs the requested product id with whether it counts as paid.
     */
    public static class PurchaseResponse
    {
        private final String _productId;
        private final boolean _paid;

        public PurchaseResponse(String productId, boolean paid)
        {
            _productId = productId;
            _paid = paid;
        }

        public String getProductId()
        {
            return _productId;
        }

        public boolean isPaid()
        {
            return _paid;
        }
    }

    private volatile boolean _answersPaid = false;

    public PurchaseResponse purchase(String productId)
    {
        return new PurchaseResponse(productId, _answersPaid);
    }

    /** For tests only. */
    public void setAnswersPaid(boolean answersPaid)
    {
        _answersPaid = answersPaid;
    }
}
