/*
 * Integer IDs for bindable property names, matching the reverse lookup table in
 * DataBinderMapperImpl.
 */
package com.zalvono.dscam;

public class BR {
  public static final int _all = 0;

  public static final int recommendViewModel = 1;

  public static final int viewModel = 2;
}
