package com.taldano.tiku.bean;

/**
 * A video of a chapter, named only by the VideoEngine interface.
 */
public class video {
}
