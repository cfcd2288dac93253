package com.taltator.norravia.plugins.pay.model;

/**
 * The answer of a confirmed order, which carries nothing the SDK reads.
 */
public class ConfirmOrderEntity {
}
