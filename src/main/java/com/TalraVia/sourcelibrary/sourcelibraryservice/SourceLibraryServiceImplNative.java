/*
 * Runs a source library session through a native library that is loaded when the class
 * initialises, and shows a licence dialog. The constructor sets the session folders, sends the
 * init string and, if that string holds startprocess=ok, writes the session buffers through
 * InitService. Each later sendMessage adds session and drive values, stores any image and blend in
 * the data folder, and adds launch details from Src.nfo when asked. It then passes the text to the
 * native server under a lock on the class object that also guards LoadServer. activate builds a
 * modal dialog whose buttons, countdown timer and native code check decide whether it returns 0 or
 * 1.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.script.BlendScript;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.imageio.BasicPMPImageIO;
import com.mivavik.net.util.URLs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SourceLibraryServiceImplNative extends SourceLibraryServiceImplBase implements SourceLibraryService
{

	/**
	 * Runs once when the class is first used; nothing here works without the native library, so a
	 * failed load prints a message and ends the whole JVM with status 1 rather than throwing.
	 */
	static
	{
	        try
		{
		        System.loadLibrary ( "SourceLibraryService" ) ;
		}
		catch ( UnsatisfiedLinkError Err )
		{
		     	System.out.println ( "Failed to find or validate source image library service...." ) ;
		        System.exit ( 1 ) ;
                }
	}

	File FileSystemWriterFile ;

	public SourceLibraryServiceImplNative ( URL newInitData ,
	                                        String newInitString ,
	                                        File newMntPoint ,
	                                        ProgressListener newProgressProc ) 
	throws IOException		
	{
		// The listener is optional; when one is given, a dot is appended to its current message to
		// show that start-up has progressed.
		if ( newProgressProc != null )
		{
			newProgressProc.progressEvent ( newProgressProc.getProgressMessage ( ) + "." ) ;
		}
		
		this.SessionMntPoint	= newMntPoint ;
		// The data folder is a child of the mount folder, and its URL form is kept for rewriting
		// replies.
		this.SessionDataMntPoint = new File ( newMntPoint , DATA_FOLDER ) ;
		this.SessionDataMntPointURL	= SessionDataMntPoint.toURI ( ).toURL ( ).toString ( ) ;
		// The reply is discarded; sendMessage returns exceptions as an error string rather than
		// throwing, so a failure here does not stop the constructor. With startprocess set to ok
		// the yes branch is skipped, which matters because Src.nfo does not exist until
		// InitService runs below.
		sendMessage ( newInitString , 
		              null ,
		              null ,
		              newProgressProc ) ;
		
		// The check reads the init string as the factory built it, not the native reply; any value
		// other than ok aborts construction with an IOException that has no message.
		if ( SourceLibraryServiceUtils.getValue ( newInitString , "startprocess" ).equals ( "ok" ) )
		{
			if ( newInitData != null )
			{
				InitService ( newInitData ) ;
			}
		}

		else
		{
			throw new IOException ( ) ;			
		}
        }
	                                        
	
	/**
	 * Writes the folder name in angle brackets, then each plain file on its own line, recursing
	 * depth-first into subfolders so a nested folder's listing appears inline. listFiles gives
	 * null for a non-folder or on an I/O error, and then only the header is printed. It always
	 * returns true and does not flush the writer.
	 */
	public static boolean printFolderContents(File newFolder, PrintWriter newWriter)
	{

		newWriter.println("<" + newFolder.toString() + ">");
		File[] FolderContents = newFolder.listFiles();
		if ((FolderContents != null) && (FolderContents.length > 0) )
		{
			for (File FolderContent : FolderContents)
			{
				if (FolderContent.isFile())
				{
					newWriter.println(FolderContent.toString());
				}
				else
				{
					printFolderContents(FolderContent,newWriter) ;
				}

			}
		}

		return true ;
	}



        /**
         * Platform codes returned by getPlatform; activate uses OSX to shrink fonts and WIN32 to
         * give panels a white background.
         */
        public static final int 	PLATFORM_WIN32 		= 0 ;
        public static final int 	PLATFORM_OSX 		= 1 ;
        public static final int 	PLATFORM_LINUX 		= 2 ;
        public static final int 	PLATFORM_SOLARIS 	= 3 ;
        public static final int 	PLATFORM_UNIX 		= 4 ;
        public static final int 	PLATFORM_UNKNOWN 	= 5 ;




        /**
         * Tests os.name in a fixed order and returns the first match, so the order decides
         * overlaps. For example, Windows 10 gives WIN32, Mac OS X gives OSX through MAC, SunOS
         * gives SOLARIS and Linux gives LINUX, while a name matching nothing, such as AIX, gives
         * UNKNOWN.
         */
        public static int getPlatform(){
            int platform  = PLATFORM_UNKNOWN;
    
            String osname = System.getProperty("os.name");
    
            if (osname.toUpperCase().indexOf("WINDOWS")!=-1 ||
                 osname.toUpperCase().indexOf("MICROSOFT")!=-1)
            {
                platform = PLATFORM_WIN32;
            }
    
            else if (System.getProperty("mrj.version")!=null ||
                     osname.toUpperCase().indexOf("APPLE")!=-1 ||
                     osname.toUpperCase().indexOf("MAC")!=-1)
            {
                platform = PLATFORM_OSX;
            }
    
            else if (osname.toUpperCase().indexOf("SUN")!=-1 ||
                     osname.toUpperCase().indexOf("SOLARIS")!=-1)
            {
                platform = PLATFORM_SOLARIS;
            }
    
            else if (osname.toUpperCase().indexOf("LINUX")!=-1 ||
                     osname.toUpperCase().indexOf("REDHAT")!=-1 ||
                     osname.toUpperCase().indexOf("SUSE")!=-1 ||
                     osname.toUpperCase().indexOf("MANDRAKE")!=-1 ||
                     osname.toUpperCase().indexOf("DEBIAN")!=-1)
            {
                platform = PLATFORM_LINUX;
            }
    
            else if (osname.toUpperCase().indexOf("NIX")!=-1)
            {
                platform = PLATFORM_UNIX;
            }
    
            return platform;
        }

	
	/**
	 * Rewrites the message, updates the data folder, calls the native server and rewrites its
	 * reply. Before sending, session_id is set to the data folder name and discdrive to the mount
	 * folder path. In the reply, discdrive is replaced with the data folder's URL, so callers see
	 * a file URL for the data folder rather than the mount path.
	 */
	public String sendMessage ( String newMessage ,
                                    BufferedImage newImage ,
                                    BlendScript newBlend ,
                                    ProgressListener newProgressProc ) 
	{
	        newMessage = SourceLibraryServiceUtils.setValue ( newMessage , 
	                                                          "session_id" , 
	                                                          DATA_FOLDER ) ;
		newMessage = SourceLibraryServiceUtils.setValue ( newMessage , 
		                                                  "discdrive" , 
		                                                  SessionMntPoint.toString ( ) ) ;

		// One lock on the class object covers every instance and LoadServer, since the native
		// server is static and shared, so no two messages or a load reach it at once, and buffer
		// writes finish before the send.
		synchronized ( SourceLibraryServiceImplNative.class )
		{
			try
			{
				// An image replaces keepbuffer.bmp in the data folder; a blend script is
				// serialised to keepbuffer.pfx only when an image is also given, and is ignored
				// otherwise.
				if ( newImage != null )
				{
	        			if ( "bmp".toLowerCase ( ).equals ( "bmp" ) )
	        			{
                                                BasicBMPImageIO.write ( new File ( SessionDataMntPoint , 
                                                                                   OUTPUT_BUFFER + ".bmp" ) , 
                                                                        newImage ) ;
	        			}
	        			
	        			else if ( "bmp".toLowerCase ( ).equals ( "pmp" ) )
	        			{
                                                BasicPMPImageIO.write ( newImage , 
                                                                        new File ( SessionDataMntPoint , 
                                                                                   OUTPUT_BUFFER + ".bmp" ) ) ;
 	        			}
	        			
	        			else
	        			{
	        				ImageIO.write ( newImage , 
	        				                "bmp" , 
	        				                new File ( SessionDataMntPoint , 
	        				                           OUTPUT_BUFFER + ".bmp" ) ) ;
	        			}

				        if ( newBlend != null )
				        {
                                                ObjectOutputStream out = new ObjectOutputStream ( new BufferedOutputStream ( new FileOutputStream ( new File ( SessionDataMntPoint , 
                                                                                                                                               OUTPUT_BUFFER + ".pfx" ) ) ) ) ;
								out.writeObject ( newBlend ) ;
								out.close ( ) ;
				        }
	        		}
	        		
	        		// startprocess=yes asks for a launch: the two sizes are read from Src.nfo in
	        		// the order InitService wrote them, so this gives an error reply if
	        		// InitService has not run for this mount folder.
	        		if ( SourceLibraryServiceUtils.getValue ( newMessage , "startprocess" ).equals ( "yes" ) )
	        		{
	        			ObjectInputStream in = new ObjectInputStream ( new BufferedInputStream ( new FileInputStream ( new File ( SessionMntPoint , 
	        			                                                                                                          "Src.nfo" ) ) ) ) ;
					Dimension SourceSize = ( Dimension ) in.readObject ( ) ;
					Dimension ThumbnailSize = ( Dimension ) in.readObject ( ) ;
					in.close ( ) ;
					newMessage = SourceLibraryServiceUtils.getLaunchString ( newMessage , 
					                                                         OUTPUT_BUFFER + ".bmp" , 
					                                                         SourceSize , 
					                                                         ThumbnailSize ) ;
	        		}

				// The static overload makes the native call, and its reply, not the request, gets
				// the discdrive rewrite.
				newMessage = SourceLibraryServiceUtils.setValue ( sendMessage ( newMessage ) , 
				                                                  "discdrive" , 
				                                                  SessionDataMntPointURL ) ;

				return newMessage ;
			
			}
			catch ( Exception Ex )
			{
		      		// Any exception, checked or not, becomes a reply string; for example, a
		      		// missing Src.nfo gives error=[java.io.FileNotFoundException - followed by the
		      		// exception's message and a closing bracket, so callers must test replies for
		      		// the error key.
		      		return "error=[" + Ex.getClass ( ).getName ( ) + " - " + Ex.getMessage ( ) + "]" ;
		      	}
		}
	}
	
	/**
	 * Takes no lock itself; the instance sendMessage calls it inside the class lock.
	 */
	protected static String sendMessage ( String newMessage )
	{

                                  return SendNativeServerMessage ( newMessage ) ;
	}
	
	private static native String SendNativeServerMessage			( String newMessage ) ;

	/**
	 * Holds the same class lock as sendMessage so that loading never overlaps a message.
	 */
	public static void LoadServer ( )
	{
		synchronized ( SourceLibraryServiceImplNative.class )
		{
			LoadNativeServer ( ) ;
		}
	}
	
	private static native void LoadNativeServer ( ) ;

		/**
		 * Returns the licence dialog's result: 0 when the OK button closes it, and 1 for Quit or
		 * Buy.
		 */
		public static int activate ( int UsageCounter )
		{
			return activateNative ( UsageCounter ) ;
		}
			
		private static int activateNative ( final int UsageCounter )
		{
			// Only APP_NAME is read from this bundle; a missing bundle or key throws
			// MissingResourceException.
			final ResourceBundle APP_STRINGS = ResourceBundle.getBundle ( "com/TalraVia/iArt/language/App_Strings" ) ;
			
			// The OK button starts disabled with a countdown label; the timer or a valid code
			// enables it.
			final JButton OkButton = new JButton ( "Use Trial Version - 3" ) ;
			final JButton QuitButton = new JButton ( "Quit" ) ;
			
			final JTextField EntryField = new JTextField ( ) ;
			
			final int Platform = getPlatform ( ) ;
			
			// ReturnValue defaults to 1, so the result is 1 unless a button sets it otherwise.
			// EnableCounter drives the countdown: starting from a label of - 3, the first two
			// ticks show - 2 and then - 1. The third tick sets Use Trial Version, enables the
			// button and stops the timer, about three seconds after activation.
			class LicenseDialog extends JDialog
			{
				int ReturnValue	= 1 ;
				int EnableCounter	= 2 ;
				Timer EnableTimer ;
				
				public LicenseDialog ( )
				{
					super ( ) ;
					this.addWindowListener ( new WindowAdapter ( )
					{
						public void windowActivated ( WindowEvent event )
						{
							// With no uses left the timer never starts, so the OK button stays
							// disabled unless a valid code is typed.
							if ( UsageCounter > 0 )
							{
								LicenseDialog.this.EnableTimer = new Timer ( 1000 , new ActionListener ( )
								{
									public void actionPerformed ( ActionEvent event )
									{
										if ( EnableCounter > 0 )
										{
											// If a valid code has already turned the button into
											// Activate, the countdown ends at once and the button
											// is enabled.
											if ( !OkButton.getText ( ).equals ( "Activate" ) )
											{
												OkButton.setText ( "Use Trial Version - " + EnableCounter ) ;
												--EnableCounter ;
											}
											
											else
											{
												OkButton.setEnabled ( true ) ;
												EnableTimer.stop ( ) ;
											}
										}
										
										else
										{
											if ( !OkButton.getText ( ).equals ( "Activate" ) )
											{
												OkButton.setText ( "Use Trial Version" ) ;
											}
											
											OkButton.setEnabled ( true ) ;
											EnableTimer.stop ( ) ;
										}
									}
								} ) ;
								
								EnableTimer.setRepeats ( true ) ;
								EnableTimer.start ( ) ;
							}
						}
					} ) ;
				}
	
				public void setReturnValue ( int newValue ) 
				{
					ReturnValue = newValue ;
				}
	
				public int getReturnValue ( ) 
				{
					return ReturnValue ;
				}
	
				/**
				 * The dialog is modal, so show blocks until a button hides it, and ReturnValue is
				 * read only after that.
				 */
				public int showDialog ( ) 
				{
					show ( ) ;
					return ReturnValue ;
				}
				
				public void hideDialog ( )
				{
					hide ( ) ;
				}
			
			}
	
			LicenseDialog newDialog = new LicenseDialog ( ) ;

			// Draws the logo at its natural size; the preferred, minimum and maximum sizes all
			// equal the icon size, so the vertical BoxLayout neither stretches nor shrinks it.
			JPanel LogoPanel = new JPanel ( )
			{
				ImageIcon LogoImage = new ImageIcon ( SourceLibraryServiceImplNative.class.getClassLoader ( ).getResource ( "com/TalraVia/iArt/images/LicenseTop.png" ) ) ;
				Dimension Size = new Dimension ( ) ;

				public void paintComponent ( Graphics g )
				{
					LogoImage.paintIcon ( this , g , 0 , 0 ) ;
				}
				
				public Dimension getPreferredSize ( )
				{
					Size.setSize ( LogoImage.getIconWidth ( ) , LogoImage.getIconHeight ( ) ) ;
					return Size ;
				}
				
				public Dimension getMaximumSize ( ) 
				{
					return getPreferredSize ( ) ;
				}
				
				public Dimension getMinimumSize ( ) 
				{
					return getPreferredSize ( ) ;
				}
			} ;
						
			JLabel UsageLabel1 = new JLabel ( "IF YOU HAVE A VALID AUTHORISATION KEY," ) ;
			UsageLabel1.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			// On OSX each label and button font is made 2 points smaller.
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = UsageLabel1.getFont ( ) ;
				UsageLabel1.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JLabel UsageLabel2 = new JLabel ( "PLEASE ENTER IT IN THE BOX BELOW," ) ;
			UsageLabel2.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = UsageLabel2.getFont ( ) ;
				UsageLabel2.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JLabel UsageLabel3 = new JLabel ( "and you will not see this message screen again." ) ;
			UsageLabel3.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = UsageLabel3.getFont ( ) ;
				UsageLabel3.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JPanel TopUsagePanel = new JPanel ( ) ;
			TopUsagePanel.setBorder ( BorderFactory.createEmptyBorder ( 5 , 0 , 5 , 0 ) ) ;
			TopUsagePanel.setLayout ( new GridLayout ( 3 , 1 ) ) ;
			
			if ( Platform == PLATFORM_WIN32 )
			{
				TopUsagePanel.setBackground ( Color.WHITE ) ;
			}
			TopUsagePanel.add ( UsageLabel1 ) ;
			TopUsagePanel.add ( UsageLabel2 ) ;
			TopUsagePanel.add ( UsageLabel3 ) ;
			
			EntryField.setBorder ( BorderFactory.createLoweredBevelBorder ( ) ) ;
			// All three handlers run the same check: the whole field text goes to the native
			// CheckActivationCode, and a result of 1 turns the OK button into an enabled Activate
			// button. Otherwise only the label reverts to Use Trial Version, and the enabled state
			// is left as it was.
			EntryField.getDocument ( ).addDocumentListener ( new DocumentListener ( )
			{
				public void insertUpdate ( DocumentEvent event )
				{
					if ( CheckActivationCode ( EntryField.getText ( ) ) == 1 )
					{
						OkButton.setText ( "Activate" ) ;
						OkButton.setEnabled ( true ) ;
					}
					
					else
					{
						if ( OkButton.getText ( ).equals ( "Activate" ) )
						{
							OkButton.setText ( "Use Trial Version" ) ;
						}		
					}
				}
				
				public void removeUpdate ( DocumentEvent event )
				{
					if ( CheckActivationCode ( EntryField.getText ( ) ) == 1 )
					{
						OkButton.setText ( "Activate" ) ;
						OkButton.setEnabled ( true ) ;
					}
					
					else
					{
						if ( OkButton.getText ( ).equals ( "Activate" ) )
						{
							OkButton.setText ( "Use Trial Version" ) ;
						}		
					}
				}
				
				public void changedUpdate ( DocumentEvent event )
				{
					if ( CheckActivationCode ( EntryField.getText ( ) ) == 1 )
					{
						OkButton.setText ( "Activate" ) ;
						OkButton.setEnabled ( true ) ;
					}
					
					else
					{
						if ( OkButton.getText ( ).equals ( "Activate" ) )
						{
							OkButton.setText ( "Use Trial Version" ) ;
						}		
					}
				}
			} ) ;
			
			JPanel EntryPanel = new JPanel ( ) ;
			EntryPanel.setBorder ( BorderFactory.createEmptyBorder ( 5 , 0 , 5 , 0 ) ) ;
			EntryPanel.setLayout ( new BoxLayout ( EntryPanel , BoxLayout.Y_AXIS ) ) ;
			EntryPanel.add ( EntryField ) ;
			
			JLabel BottomUsageLabel1 = new JLabel ( "If you do not have an Authorization Key" ) ;
			BottomUsageLabel1.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = BottomUsageLabel1.getFont ( ) ;
				BottomUsageLabel1.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JLabel BottomUsageLabel2 = new JLabel ( APP_STRINGS.getString ( "APP_NAME" ) + " can be user a limited number of times," ) ;
			BottomUsageLabel2.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = BottomUsageLabel2.getFont ( ) ;
				BottomUsageLabel2.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JLabel BottomUsageLabel3 = new JLabel ( "after which you will need to buy an Authorisation Key" ) ;
			BottomUsageLabel3.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = BottomUsageLabel3.getFont ( ) ;
				BottomUsageLabel3.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			// Negative counters are clamped, so a counter of -2 reads as another 0 times.
			JLabel BottomUsageLabel4 = new JLabel ( "You may use " + APP_STRINGS.getString ( "APP_NAME" ) + " another " + Math.max ( UsageCounter , 0 ) + " times." ) ;
			BottomUsageLabel4.setHorizontalAlignment ( SwingConstants.CENTER ) ;
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = BottomUsageLabel4.getFont ( ) ;
				BottomUsageLabel4.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JPanel BottomUsagePanel = new JPanel ( ) ;
			BottomUsagePanel.setBorder ( BorderFactory.createEmptyBorder ( 5 , 0 , 5 , 0 ) ) ;
			BottomUsagePanel.setLayout ( new GridLayout ( 4 , 1 ) ) ;

			if ( Platform == PLATFORM_WIN32 )
			{
				BottomUsagePanel.setBackground ( Color.WHITE ) ;
			}
			
			BottomUsagePanel.add ( BottomUsageLabel1 ) ;
			BottomUsagePanel.add ( BottomUsageLabel2 ) ;
			BottomUsagePanel.add ( BottomUsageLabel3 ) ;
			BottomUsagePanel.add ( BottomUsageLabel4 ) ;
			
			// Stays disabled until the countdown ends or a valid code is entered.
			OkButton.setEnabled ( false ) ;
			
			OkButton.addActionListener ( new ActionListener ( )
			{
				public void actionPerformed ( ActionEvent event )
				{
					// 0 means the user chose to go on, whether the button reads Activate or shows
					// the trial label.
					newDialog.setReturnValue ( 0 ) ;
					newDialog.hideDialog ( ) ;
				}
			} ) ;
			OkButton.setAlignmentX ( 0.0f ) ;
			
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = OkButton.getFont ( ) ;
				OkButton.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			QuitButton.addActionListener ( new ActionListener ( )
			{
				public void actionPerformed ( ActionEvent event )
				{
					newDialog.setReturnValue ( 1 ) ;
					newDialog.hideDialog ( ) ;
				}
			} ) ;
			QuitButton.setAlignmentX ( 0.0f ) ;
			
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = QuitButton.getFont ( ) ;
				QuitButton.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JButton BuyButton = new JButton ( "Buy Authorisation Key" ) ;
			
			BuyButton.addActionListener ( new ActionListener ( )
			{
				public void actionPerformed ( ActionEvent event )
				{
					// Buying also closes the dialog with 1, the same result as Quit.
					URLs.openLink ( "http://www.vendor.example" ) ;
					newDialog.setReturnValue ( 1 ) ;
					newDialog.hideDialog ( ) ;
				}
			} ) ;
			BuyButton.setAlignmentX ( 0.0f ) ;
			
			if ( Platform == PLATFORM_OSX )
			{
				Font gFont = BuyButton.getFont ( ) ;
				BuyButton.setFont ( gFont.deriveFont ( gFont.getSize ( ) - 2.0f ) ) ;
			}
			
			JPanel TopButtonPanel = new JPanel ( ) ;
			TopButtonPanel.setBorder ( BorderFactory.createEmptyBorder ( 10 , 0 , 0 , 0 ) ) ;
			TopButtonPanel.setLayout ( new GridLayout ( 1 , 2 ) ) ;
			
			TopButtonPanel.add ( OkButton ) ;
			TopButtonPanel.add ( QuitButton ) ;
			
			
			JPanel BottomButtonPanel = new JPanel ( ) ;
			BottomButtonPanel.setBorder ( BorderFactory.createEmptyBorder ( 5 , 0 , 0 , 0 ) ) ;
			BottomButtonPanel.setLayout ( new GridLayout ( ) ) ;
			BottomButtonPanel.add ( BuyButton ) ;
			
			JPanel BorderPanel = new JPanel ( ) ;
			BorderPanel.setBorder ( BorderFactory.createEmptyBorder ( 10 , 10 , 10 , 10 ) ) ;
			BorderPanel.setLayout ( new BoxLayout ( BorderPanel , BoxLayout.Y_AXIS ) ) ;
			BorderPanel.add ( LogoPanel ) ;
			BorderPanel.add ( TopUsagePanel ) ;
			BorderPanel.add ( EntryPanel ) ;			
			BorderPanel.add ( BottomUsagePanel ) ;			
			BorderPanel.add ( TopButtonPanel ) ;
			BorderPanel.add ( BottomButtonPanel ) ;

			
			newDialog.setModal ( true ) ;
			newDialog.getContentPane ( ).setLayout ( new BoxLayout ( newDialog.getContentPane ( ) , BoxLayout.Y_AXIS) ) ;
			// With no close action and no window decorations, only the three buttons can close the
			// dialog.
			newDialog.setDefaultCloseOperation ( JDialog.DO_NOTHING_ON_CLOSE ) ;
			newDialog.getContentPane ( ).add ( BorderPanel ) ;
			newDialog.setUndecorated ( true ) ;
			newDialog.setAlwaysOnTop ( true ) ;
			newDialog.pack ( ) ;
			
			// Centres the packed dialog on the screen's centre point; for example, a 400 by 300
			// dialog with centre (960, 540) is placed at (760, 390).
			Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment ( ).getCenterPoint ( ) ;
			Dimension LoadDialogSize = new Dimension ( newDialog.getWidth ( ) , newDialog.getHeight ( ) ) ;
			Point LoadDialogSizePos = new Point ( CentrePoint.x - LoadDialogSize.width / 2  , CentrePoint.y - LoadDialogSize.height / 2 ) ;

			newDialog.setLocation ( LoadDialogSizePos ) ;

			int ReturnValue = newDialog.showDialog ( ) ;
			return ReturnValue ;
		}
		
		/**
		 * Native check of a typed code; 1 is treated as valid and any other value as invalid.
		 */
		public static native int CheckActivationCode ( String newValue ) ;
		
                
}
