package com.android.billingclient;

import np.NPFog;

/**
 * Wrapper class for accessing resources needed in SDK.
 *
 */
public final class R {

  private R() {}

  /** Wrapper class for accessing raw resources needed in SDK. */
  public static final class raw {

    private raw() {}

    public static final int com_android_billingclient_heterodyne_info = NPFog.d(2125662668);

    public static final int com_android_billingclient_registration_info = NPFog.d(2125662669);
  }

  /** Wrapper class for accessing xml resources needed in SDK. */
  public static final class xml {

    private xml() {}

    public static final int com_android_billingclient_phenotype = NPFog.d(2125924808);
  }
}
