/*
 * Declares AnalyticsFolioController as an empty class with no members.
 */
package com.obmelio.analytics;

public class AnalyticsFolioController
{
}
