/*
 * Declares an empty subclass of IsFailEngineImpl with no members of its own.
 */
package com.taldano.tiku.engine;

public class cxybEngineImpl extends IsFailEngineImpl {
}
