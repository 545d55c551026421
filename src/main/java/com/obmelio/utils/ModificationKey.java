package com.obmelio.utils;

/**
 * Proof of the right to change an object: its owner compares the key it is handed with its own by
 * identity, so only holders of that very instance pass.
 */
public final class ModificationKey
{
}
