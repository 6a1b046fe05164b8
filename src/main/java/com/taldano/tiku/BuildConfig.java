package com.taldano.tiku;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
