/*
 * Copies or transforms an image held as three separate byte planes (banks 0, 1 and 2) into a
 * destination with the same layout, using one of eight transforms: plain copy, inversion,
 * horizontal flip, vertical flip, or a combination. setTrgts must run first, because it caches the
 * plane arrays and the width and height that every inner processor reads from the enclosing
 * object. getTrnsProcessor returns the transform chosen by a 3-bit mode, and process runs it at
 * once. Each flip writes the destination in row-major order and computes which source index to
 * read.
 */
package com.TalraVia.imageprocessors.rgbb;

import com.TalraVia.imageprocessors.TrnsProcessor;
import com.TalraVia.imageprocessors.TrnsProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RGBbTrnsProcessors implements TrnsProcessors
{
  private final TrnsProcessor TrnsCpy = new RGBbTrnsCpyImpl();
  private final TrnsProcessor TrnsInv = new RGBbTrnsInvImpl();
  private final TrnsProcessor TrnsFlpX = new RGBbTrnsFlpXImpl();
  private final TrnsProcessor TrnsFlpY = new RGBbTrnsFlpYImpl();
  private final TrnsProcessor TrnsFlpXY = new RGBbTrnsFlpXYImpl();
  private final TrnsProcessor TrnsInvFlpX = new RGBbTrnsInvFlpXImpl();
  private final TrnsProcessor TrnsInvFlpY = new RGBbTrnsInvFlpYImpl();
  private final TrnsProcessor TrnsInvFlpXY = new RGBbTrnsInvFlpXYImpl();

  /**
   * Because these two references are static, every instance of this class shares them, and each
   * setTrgts call replaces them for all instances.
   */
  protected static DataBufferByte SrcDB = null;
  protected static DataBufferByte DstDB = null;

  protected byte[] SrcRdB = null, SrcGnB = null, SrcBlB = null;
  protected byte[] DstRdB = null, DstGnB = null, DstBlB = null;

  /**
   * These come from the bounds given to setTrgts, and the flip loops assume each plane holds
   * Width*Height bytes in row-major order.
   */
  protected int Width = 0, Height = 0;

  public final void setTrgts(Rectangle BounDs, DataBuffer SrcDb, DataBuffer DstDb,
                             ProgressListener PrgL)
  {
    // Both casts need DataBufferByte buffers with at least three banks, and the processors write
    // into the returned destination arrays in place.
    SrcDB = (DataBufferByte)SrcDb; DstDB = (DataBufferByte)DstDb;
    SrcRdB = SrcDB.getData(0); SrcGnB = SrcDB.getData(1); SrcBlB = SrcDB.getData(2);
    DstRdB = DstDB.getData(0); DstGnB = DstDB.getData(1); DstBlB = DstDB.getData(2);
    Width = BounDs.width; Height = BounDs.height;
  }

  // Mode bits: 1 = invert, 2 = flip horizontally, 4 = flip vertically
  public final TrnsProcessor getTrnsProcessor(int MoDe, ProgressListener PrgL)
  {
    // Each bit adds one effect, so 5 is invert plus vertical flip, and 0 or any value outside 1 to
    // 7 falls through to the plain copy.
    switch(MoDe)
    {
      case 1: return TrnsInv;
      case 2: return TrnsFlpX;
      case 3: return TrnsInvFlpX;
      case 4: return TrnsFlpY;
      case 5: return TrnsInvFlpY;
      case 6: return TrnsFlpXY;
      case 7: return TrnsInvFlpXY;
      default: return TrnsCpy;
    }
  }

  public final void process(int MoDe, ProgressListener PrgL)
  {
    switch(MoDe)
    {
      case 1:
      { TrnsInv.processImage(); break; }
      case 2:
      { TrnsFlpX.processImage(); break; }
      case 3:
      { TrnsInvFlpX.processImage(); break; }
      case 4:
      { TrnsFlpY.processImage(); break; }
      case 5:
      { TrnsInvFlpY.processImage(); break; }
      case 6:
      { TrnsFlpXY.processImage(); break; }
      case 7:
      { TrnsInvFlpXY.processImage(); break; }
      default:
      { TrnsCpy.processImage(); break; }
    }
  }

  class RGBbTrnsCpyImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      // The full source length is copied, so each destination plane must be at least as long as
      // its source plane.
      System.arraycopy(SrcRdB, 0, DstRdB, 0, SrcRdB.length);
      System.arraycopy(SrcGnB, 0, DstGnB, 0, SrcGnB.length);
      System.arraycopy(SrcBlB, 0, DstBlB, 0, SrcBlB.length);
    }
  }

  class RGBbTrnsInvImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int SpOs = 0; SpOs < SrcRdB.length; SpOs++)
      {
        // Subtracting the signed byte from 255 and narrowing gives 255 minus the unsigned value:
        // 0x10 gives 239, and 0xFF (read as -1) gives 256, which narrows to 0.
        DstRdB[SpOs] = (byte)(255 - SrcRdB[SpOs]);
        DstGnB[SpOs] = (byte)(255 - SrcGnB[SpOs]);
        DstBlB[SpOs] = (byte)(255 - SrcBlB[SpOs]);
      }
    }
  }

  class RGBbTrnsFlpXImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int Row = 0, DpOs = 0, SpOs = 0; Row < Height; Row++)
      {
        for(int Col = 0; Col < Width; Col++, DpOs++, SpOs++)
        {
          // This reads the mirrored column of the same row: with Width 4, Row 1 and Col 0, it
          // reads source 3 + 4 = 7 and writes destination 4.
          int SrOs = (Width - 1 - Col) + (Width * Row);

          DstRdB[DpOs] = SrcRdB[SrOs]; 
          DstGnB[DpOs] = SrcGnB[SrOs];
          DstBlB[DpOs] = SrcBlB[SrOs];
        }
      }
    }
  }

  class RGBbTrnsFlpYImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int Row = 0, DpOs = 0, SpOs = 0; Row < Height; Row++)
      {
        for(int Col = 0; Col < Width; Col++, DpOs++, SpOs++)
        {
          // With Width 4 and Height 3, Row 0 and Col 2 read index 2 + 4*2 = 10, which is in the
          // bottom row.
          int SrOs = Col + (Width * (Height - 1 - Row));

          DstRdB[DpOs] = SrcRdB[SrOs];
          DstGnB[DpOs] = SrcGnB[SrOs];
          DstBlB[DpOs] = SrcBlB[SrOs];
        }
      }
    }
  }

  class RGBbTrnsFlpXYImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int Row = 0, DpOs = 0, SpOs = 0; Row < Height; Row++)
      {
        for(int Col = 0; Col < Width; Col++, DpOs++, SpOs++)
        {
          // Mirroring both axes rotates the image 180 degrees, so destination 0 reads Width*Height
          // - 1.
          int SrOs = (Width - 1 - Col)+(Width * (Height - 1 - Row));

          DstRdB[DpOs] = SrcRdB[SrOs]; 
          DstGnB[DpOs] = SrcGnB[SrOs]; 
          DstBlB[DpOs] = SrcBlB[SrOs];
        }
      }
    }
  }

  class RGBbTrnsInvFlpXImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int Row = 0, DpOs = 0, SpOs = 0; Row < Height; Row++)
      {
        for(int Col = 0; Col < Width; Col++, DpOs++, SpOs++)
        {
          int SrOs = (Width - 1 - Col) + (Width * Row);

          DstRdB[DpOs] = (byte)(255 - SrcRdB[SrOs]); 
          DstGnB[DpOs] = (byte)(255 - SrcGnB[SrOs]); 
          DstBlB[DpOs] = (byte)(255 - SrcBlB[SrOs]);
        }
      }
    }
  }

  class RGBbTrnsInvFlpYImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int Row = 0, DpOs = 0, SpOs = 0; Row < Height; Row++)
      {
        for(int Col = 0; Col < Width; Col++, DpOs++, SpOs++)
        {
          int SrOs = Col + (Width * (Height - 1 - Row));

          DstRdB[DpOs] = (byte)(255 - SrcRdB[SrOs]);
          DstGnB[DpOs] = (byte)(255 - SrcGnB[SrOs]);
          DstBlB[DpOs] = (byte)(255 - SrcBlB[SrOs]);
        }
      }
    }
  }

  class RGBbTrnsInvFlpXYImpl implements TrnsProcessor
  {
    public final void processImage()
    {
      for(int Row = 0, DpOs = 0, SpOs = 0; Row < Height; Row++)
      {
        for(int Col = 0; Col < Width; Col++, DpOs++, SpOs++)
        {
          // Only DpOs tracks the destination, which it walks in sequence.
          int SrOs = (Width - 1 - Col)+(Width * (Height - 1 - Row));

          DstRdB[DpOs] = (byte)(255 - SrcRdB[SrOs]); 
          DstGnB[DpOs] = (byte)(255 - SrcGnB[SrOs]); 
          DstBlB[DpOs] = (byte)(255 - SrcBlB[SrOs]);
        }
      }
    }
  }
}
