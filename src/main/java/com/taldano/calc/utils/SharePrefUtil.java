package com.taldano.calc.utils;

/**
 * The calculator's preferences are the app's: same file, same methods.
 */
public class SharePrefUtil extends com.taldano.tiku.utils.SharePrefUtil {
}
