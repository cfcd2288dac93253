/*
 * Response with one public boolean: the EuropeUnion flag.
 */
package com.taltator.norravia.core.model;

public class EuropeanUnionEntity {
    public boolean EuropeUnion;
}
