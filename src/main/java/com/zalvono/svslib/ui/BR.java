/*
 * Numeric ids for bindable properties, mirrored by the mapper's name table.
 */
package com.zalvono.svslib.ui;

public class BR {
  public static final int _all = 0;

  public static final int recommendViewModel = 1;

  public static final int viewModel = 2;
}
