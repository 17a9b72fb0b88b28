package com.zenrodor.formhabit;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
