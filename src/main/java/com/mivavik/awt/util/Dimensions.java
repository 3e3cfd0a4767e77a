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
    double s0         = PrvWidth / dst.width;
    double s1         = PrvHeight / dst.height;
    double PrvScale   = ( ( s0 == 1.0 && s1 == 1.0 ) ? 1.0 : ( ( ( s0 < s1 ) ? Math.min(s0, 1.0) : Math.min(s1, 1.0) ) ) );
    prv.setSize( dst.width * PrvScale, dst.height * PrvScale );     
    return prv;
  }

  
  
  
}
