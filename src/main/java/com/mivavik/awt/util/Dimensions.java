/*
 * Scales dst down to fit inside prv, never above dst's own size, and writes the result into prv.
 */
package com.mivavik.awt.util;

import java.awt.Dimension;

public
class Dimensions
{

  public static
  Dimension fit(final Dimension dst, final Dimension prv)
  {
    double PrvWidth   = prv.width;
    double PrvHeight  = prv.height;
    double ScaleWidth         = PrvWidth / dst.width;
    double ScaleHeight         = PrvHeight / dst.height;
    // Example: dst 200x100 and prv 100x100 give ratios 0.5 and 1.0; the smaller ratio wins, so prv
    // becomes 100x50.
    double PrvScale   = ( ( ScaleWidth == 1.0 && ScaleHeight == 1.0 ) ? 1.0 : ( ( ( ScaleWidth < ScaleHeight ) ? Math.min(ScaleWidth, 1.0) : Math.min(ScaleHeight, 1.0) ) ) );
    prv.setSize( dst.width * PrvScale, dst.height * PrvScale );     
    return prv;
  }

  
  
  
}
