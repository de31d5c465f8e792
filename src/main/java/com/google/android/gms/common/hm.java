/*
 * Passes its byte array unchanged to fb and overrides zzmk to return c.zzbO's result for a
 * literal.
 */
package com.google.android.gms.common;

final class hm extends fb {

  hm(final byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] zzmk() {
    return c.zzbO("");
  }

}
