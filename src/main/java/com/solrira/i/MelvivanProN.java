package com.solrira.i;

/**
 * Declares no methods; MelvivanTT extends it.
 */
public interface MelvivanProN {
}
