package com.obmelio.purchasing;

import com.obmelio.utils.DpsFragmentActivity;

/**
 * Base of the activities from which purchases are made.
 */
public class PurchasingActivity extends DpsFragmentActivity
{
}
