package com.taltator.norravia.core.model;

import java.util.List;

/**
 * Pass is false when the text holds listed words, which Words names.
 */
public class CheckTextEntity {
    public boolean Pass;
    public List<String> Words;
}
