package com.obmelio.content.overlays;

/** Handed through to the views of an overlay's children. */
public interface IOverlayDataStore
{
}
