package com.taltator.norravia.plugins.pay.model;

/**
 * The answer of an order's meta, which carries nothing the SDK reads.
 */
public class SetOrderMetaEntity {
}
