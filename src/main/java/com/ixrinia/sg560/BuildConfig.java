package com.ixrinia.sg560;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
