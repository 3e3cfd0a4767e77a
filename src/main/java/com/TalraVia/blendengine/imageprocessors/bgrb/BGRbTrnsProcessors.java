/*
 * Applies one of eight pixel transforms to an image held as three separate byte banks: a copy, an
 * inversion, a left-right mirror, a top-bottom mirror, both mirrors, or a mirror combined with
 * inversion. setTrgts must run first. It casts both buffers to DataBufferByte, keeps banks 0, 1
 * and 2 of each as the Rd, Gn and Bl arrays, and records the width and height. The inner
 * processors are not static, so they read those arrays directly. The codes act as bit flags: 1
 * inverts, 2 mirrors left-right and 4 mirrors top-bottom.
 */
package com.TalraVia.blendengine.imageprocessors.bgrb;

import com.TalraVia.blendengine.imageprocessors.TrnsProcessor;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRbTrnsProcessors implements TrnsProcessors
{
  class RGBbTrnsCpyImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      // Each bank is copied at its full source length, whatever Width and Height are, so a shorter
      // destination bank makes arraycopy throw IndexOutOfBoundsException.
      System.arraycopy(SrcRdB, 0, DstRdB, 0, SrcRdB.length);
      System.arraycopy(SrcGnB, 0, DstGnB, 0, SrcGnB.length);
      System.arraycopy(SrcBlB, 0, DstBlB, 0, SrcBlB.length);
    }
  }

  class RGBbTrnsInvImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      // The loop runs over the red bank's length and indexes green and blue with the same i, so
      // all six banks must be at least that long.
      for (int i = 0; i < SrcRdB.length; i++)
      {
        // Byte arithmetic wraps modulo 256, so the signed value still inverts correctly: source
        // 200, stored as -56, gives 311, which casts to 55.
        DstRdB[i] = (byte)(255 - SrcRdB[i]);
        DstGnB[i] = (byte)(255 - SrcGnB[i]);
        DstBlB[i] = (byte)(255 - SrcBlB[i]);
      }
    }
  }

  class RGBbTrnsFlpXImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      // ii walks the destination in row-major order and always equals j + Width * i, while iii is
      // the mirrored source index.
      int ii = 0;
      int iii = 0;
      for(int i = 0; i < Height; i++)
      {
        for (int j = 0; j < Width; j++)
        {
          // Column j reads from column Width-1-j of the same row; with Width 4, row 1, column 0
          // reads index 3 + 4 = 7.
          iii = (Width - 1 - j) + Width * i;
          DstRdB[ii] = SrcRdB[iii];
          DstGnB[ii] = SrcGnB[iii];
          DstBlB[ii] = SrcBlB[iii];
          ii = ii + 1;
        }
      }
    }
  }

  class RGBbTrnsFlpYImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      int ii = 0;
      int iii = 0;
      for (int i = 0; i < Height; i++)
      {
        for (int j = 0; j < Width; j++)
        {
          // Row i reads from row Height-1-i in the same column; with Width 4 and Height 3, row 0,
          // column 1 reads index 1 + 4*2 = 9.
          iii = (j) + Width * (Height - 1 - i);
          DstRdB[ii] = SrcRdB[iii];
          DstGnB[ii] = SrcGnB[iii];
          DstBlB[ii] = SrcBlB[iii];
          ii = ii + 1;
        }
      }
    }
  }

  class RGBbTrnsFlpXYImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      int ii = 0;
      int iii = 0;
      for (int i = 0; i < Height; i++)
      {
        for (int j = 0; j < Width; j++)
        {
          // Mirroring both axes turns the image half a turn; with Width 4 and Height 3, the first
          // output pixel reads the last index, 3 + 4*2 = 11.
          iii = (Width - 1 - j) + Width * (Height - 1 - i);
          DstRdB[ii] = SrcRdB[iii];
          DstGnB[ii] = SrcGnB[iii];
          DstBlB[ii] = SrcBlB[iii];
          ii = ii + 1;
        }
      }
    }
  }

  class RGBbTrnsInvFlpXImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      int ii = 0;
      int iii = 0;
      for(int i = 0; i < Height; i++)
      {
        for (int j = 0; j < Width; j++)
        {
          iii = (Width - 1 - j) + Width * i;
          // The inversion is done in the same pass as the mirror, with the same wraparound as the
          // plain inverse.
          DstRdB[ii] = (byte)(255 - SrcRdB[iii]);
          DstGnB[ii] = (byte)(255 - SrcGnB[iii]);
          DstBlB[ii] = (byte)(255 - SrcBlB[iii]);
          ii = ii + 1;
        }
      }
    }
  }

  class RGBbTrnsInvFlpYImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      int ii = 0;
      int iii = 0;
      for (int i = 0; i < Height; i++)
      {
        for (int j = 0; j < Width; j++)
        {
          iii = (j) + Width * (Height - 1 - i);
          DstRdB[ii] = (byte)(255 - SrcRdB[iii]);
          DstGnB[ii] = (byte)(255 - SrcGnB[iii]);
          DstBlB[ii] = (byte)(255 - SrcBlB[iii]);
          ii = ii + 1;
        }
      }
    }
  }

  class RGBbTrnsInvFlpXYImpl implements TrnsProcessor
  {
    @Override
    public void processImage()
    {
      int ii = 0;
      int iii = 0;
      for (int i = 0; i < Height; i++)
      {
        for (int j = 0; j < Width; j++)
        {
          iii = (Width - 1 - j) + Width * (Height - 1 - i);
          DstRdB[ii] = (byte)(255 - SrcRdB[iii]);
          DstGnB[ii] = (byte)(255 - SrcGnB[iii]);
          DstBlB[ii] = (byte)(255 - SrcBlB[iii]);
          ii = ii + 1;
        }
      }
    }
  }

  /**
   * Each processor is built once per instance and reused, so getTrnsProcessor returns the same
   * object for the same code.
   */
  private final TrnsProcessor TrnsCpy      = new RGBbTrnsCpyImpl();
  private final TrnsProcessor TrnsInv      = new RGBbTrnsInvImpl();
  private final TrnsProcessor TrnsFlpX     = new RGBbTrnsFlpXImpl();
  private final TrnsProcessor TrnsFlpY     = new RGBbTrnsFlpYImpl();
  private final TrnsProcessor TrnsFlpXY    = new RGBbTrnsFlpXYImpl();
  private final TrnsProcessor TrnsInvFlpX  = new RGBbTrnsInvFlpXImpl();
  private final TrnsProcessor TrnsInvFlpY  = new RGBbTrnsInvFlpYImpl();
  private final TrnsProcessor TrnsInvFlpXY = new RGBbTrnsInvFlpXYImpl();

  /**
   * These two fields are static, so every instance shares them and the latest setTrgts call on any
   * instance replaces them.
   */
  protected static DataBufferByte SrcDB = null;
  protected static DataBufferByte DstDB = null;

  protected byte[] SrcRdB = null;
  protected byte[] SrcGnB = null;
  protected byte[] SrcBlB = null;
  protected byte[] DstRdB = null;
  protected byte[] DstGnB = null;
  protected byte[] DstBlB = null;

  protected int Width = 0;
  protected int Height = 0;

  @Override
  public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
  {
    // The casts throw ClassCastException unless both buffers are DataBufferByte, and getData needs
    // three banks in each.
    SrcDB = (DataBufferByte)Src;
    DstDB = (DataBufferByte)Dst;

    SrcRdB = SrcDB.getData(0);
    SrcGnB = SrcDB.getData(1);
    SrcBlB = SrcDB.getData(2);
    DstRdB = DstDB.getData(0);
    DstGnB = DstDB.getData(1);
    DstBlB = DstDB.getData(2);

    // Only the flip loops use Width and Height, and Width * Height must not exceed any bank's
    // length.
    Width  = Size.width;
    Height = Size.height;
  }

  @Override
  public TrnsProcessor getTrnsProcessor(int Trns)
  {
    // Code 0, negative codes and any code above 7 fall through to the copy processor.
    switch(Trns)
    {
      case 1 : return TrnsInv;
      case 2 : return TrnsFlpX;
      case 3 : return TrnsInvFlpX;
      case 4 : return TrnsFlpY;
      case 5 : return TrnsInvFlpY;
      case 6 : return TrnsFlpXY;
      case 7 : return TrnsInvFlpXY;
      default : return TrnsCpy;
    }
  }

  @Override
  public void process(int Trns)
  {
    // Uses the same code table as getTrnsProcessor but runs the processor at once instead of
    // returning it.
    switch(Trns)
    {
      case 1 : TrnsInv.processImage(); break;
      case 2 : TrnsFlpX.processImage(); break;
      case 3 : TrnsInvFlpX.processImage(); break;
      case 4 : TrnsFlpY.processImage(); break;
      case 5 : TrnsInvFlpY.processImage(); break;
      case 6 : TrnsFlpXY.processImage(); break;
      case 7 : TrnsInvFlpXY.processImage(); break;
      default : TrnsCpy.processImage();
    }
  }
}
