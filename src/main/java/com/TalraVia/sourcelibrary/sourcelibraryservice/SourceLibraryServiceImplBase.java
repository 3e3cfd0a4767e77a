/*
 * Prepares a session's folders and image buffers from an initial picture. InitService clears or
 * creates the mount folder, creates the data folder and loads the picture by URL extension. It
 * writes the picture as Src.bmp in the mount folder and as the keep buffer in the data folder,
 * then serialises the source and thumbnail sizes to Src.nfo. Subclasses must set the mount and
 * data folder fields before calling it, and must read Src.nfo back in the same order.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.imageio.BasicPMPImageIO;
import com.mivavik.io.util.Files;
import com.mivavik.net.util.URLs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

class SourceLibraryServiceImplBase
{
	/**
	 * Target box for the thumbnail size; InitService passes it to getFillSize together with the
	 * picture's own size.
	 */
	protected static final Dimension DEFAULT_LIBRARY_SERVICE_THUMBNAIL_SIZE	= new Dimension ( 80 , 80 ) ;
	protected File SessionMntPoint ;
	protected File SessionDataMntPoint ;
	protected String SessionDataMntPointURL ;
	
        /**
         * Name of the data folder inside the mount folder; the native subclass also sends it as
         * the session_id value.
         */
        protected static final String DATA_FOLDER = "sessiondata" ;
        /**
         * Base name of the working buffer: keepbuffer.bmp holds the pixels and keepbuffer.pfx
         * holds a serialised blend script.
         */
        protected static final String OUTPUT_BUFFER = "keepbuffer" ;

	protected void InitService ( URL newInitData ) 
	throws IOException
	{
		InitService ( newInitData ,
		              DEFAULT_LIBRARY_SERVICE_THUMBNAIL_SIZE ) ;
	}
	

	private void InitService ( URL newInitData ,
	                           Dimension newThumbnailSize ) 
	throws IOException
	{
		BufferedImage InitImage ;
		// Old session files are removed so buffers left by an earlier run are not picked up.
		if ( SessionMntPoint.isDirectory ( ) )
		{
			Files.deleteFolderContents ( SessionMntPoint ) ;
		}
		
		else
		{
			SessionMntPoint.mkdir ( ) ;
		}

		// For the native subclass the data folder lies inside the mount folder, so it must be made
		// after the mount folder.
		SessionDataMntPoint.mkdir ( ) ;
		
		if ( URLs.getExtension ( newInitData ).equals ( "bmp" ) )
		{
                        InitImage = BasicBMPImageIO.read ( newInitData , null , null , null ) ;
		}
		
		else if ( URLs.getExtension ( newInitData ).equals ( "pmp" ) )
		{
                        InitImage = BasicPMPImageIO.read ( null , newInitData ) ;
		}
		
		else
		{
			InitImage = ImageIO.read( newInitData ) ;

			// The bmp writer only handles 3 byte BGR data, so grey, paletted and alpha pictures are converted
			if ( InitImage.getType ( ) != BufferedImage.TYPE_3BYTE_BGR )
			{
				BufferedImage BGRImage = new BufferedImage ( InitImage.getWidth ( ) , InitImage.getHeight ( ) , BufferedImage.TYPE_3BYTE_BGR ) ;
				// Drawing with a white background colour turns transparent pixels white in the
				// opaque BGR copy, instead of leaving them black.
				BGRImage.createGraphics ( ).drawImage ( InitImage , 0 , 0 , Color.WHITE , null ) ;
				InitImage = BGRImage ;
			}
		}
		
		// The session buffers are always written in bmp format
	        if ( "bmp".toLowerCase ( ).equals ( "bmp" ) )
	        {
                        // Src.bmp keeps the untouched source, while the keep buffer in the data
                        // folder is the copy that each later sendMessage carrying an image
                        // overwrites.
                        BasicBMPImageIO.write ( new File ( SessionMntPoint , 
                                                           "Src.bmp" ) , 
                                                InitImage ) ;



                        BasicBMPImageIO.write ( new File ( SessionDataMntPoint , 
                                                           OUTPUT_BUFFER + ".bmp" ) , 
                                                InitImage ) ;

	        }

	        else if ( "bmp".toLowerCase ( ).equals ( "pmp" ) )
	        {
                        BasicPMPImageIO.write ( InitImage , 
                                                new File ( SessionMntPoint , 
                                                           "Src.bmp" ) ) ;

                        BasicPMPImageIO.write ( InitImage , 
                                                new File ( SessionDataMntPoint , 
                                                           OUTPUT_BUFFER + ".bmp" ) ) ;
	        }
	        
	        else
	        {
                        ImageIO.write ( InitImage , 
                                        "bmp" , 
                                        new File ( SessionMntPoint , 
                                                   "Src.bmp" ) ) ;
                        ImageIO.write ( InitImage , 
                                        "bmp" , 
                                        new File ( SessionDataMntPoint , 
                                                   OUTPUT_BUFFER + ".bmp" ) ) ;
	        }

                Dimension SourceSize = new Dimension ( InitImage.getWidth ( ) , 
                                                       InitImage.getHeight ( ) ) ;

                Dimension ThumbnailSize = SourceLibraryServiceUtils.getFillSize ( SourceSize , 
                                                                                  newThumbnailSize ) ;

                // The two Dimensions are written source first and thumbnail second; the native
                // sendMessage reads them back in that order, so the order must match.
                ObjectOutputStream out = new ObjectOutputStream ( new BufferedOutputStream ( new FileOutputStream ( new File ( SessionMntPoint , 
                                                                                                                               "Src.nfo" ) ) ) ) ;
                out.writeObject ( SourceSize ) ;
                out.writeObject ( ThumbnailSize ) ;
                out.close ( ) ;
	}
}
