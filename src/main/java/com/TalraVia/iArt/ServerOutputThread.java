/*
 * Thread that drains lines from iArt's ServerReader until it returns null or ServerProcess becomes
 * null, writing each to ServerOut.log in the working directory when RedirectOut is set, else
 * handing it to iArt.outServer.
 */
package com.TalraVia.iArt;

import java.io.FileOutputStream;
import java.io.PrintStream;

// Forwards the server process output to a log file or to the console.
class ServerOutputThread extends Thread {
   private final iArt art;

   ServerOutputThread(iArt art) {
      this.art = art;
   }

   public final void run() {
      try {
         String line = null;
         PrintStream stream = null;
         if (this.art.Config.RedirectOut) {
            stream = new PrintStream(new FileOutputStream(System.getProperty("user.dir") + "\\ServerOut.log"));
         }

         while(this.art.ServerProcess != null && (line = this.art.ServerReader.readLine()) != null) {
            if (this.art.Config.RedirectOut) {
               stream.println(line);
            } else {
               iArt.outServer(line);
            }
         }

         System.out.println("Server Process Terminated...");
         // Once reading stops, a true ServerState ends the whole JVM with status 1; otherwise the
         // thread just returns.
         if (this.art.ServerState) {
            System.exit(1);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
