package com.taldano.tiku.bean;

/**
 * A question related to another one; the list is parsed but none of its keys is read.
 */
public class RealationQuestion {
}
