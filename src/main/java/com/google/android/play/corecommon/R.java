package com.google.android.play.corecommon;

import np.NPFog;

/**
 * Wrapper class for accessing resources needed in SDK.
 *
 */
public final class R {

  private R() {}

  /** Wrapper class for accessing style resources needed in SDK. */
  public static final class style {

    private style() {}

    public static final int Theme_PlayCore_Transparent = NPFog.d(2125531976);
  }
}
