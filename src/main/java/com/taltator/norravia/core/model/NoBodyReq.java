package com.taltator.norravia.core.model;

/**
 * An empty body, sent as {}.
 */
public class NoBodyReq {
}
