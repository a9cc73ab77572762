/*
 * Makes sure a settings file exists in the user's home directory, and then creates and shows
 * Myframe on the Swing event thread.
 */
package lannedor;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

public class SoftkeyMain
{
   public static void main(final String[] args)
   {
	   CheckIniFile();
      // The Myframe frame is built and shown on the event dispatch thread only after the settings
      // check has returned.
      SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  Myframe frame=new Myframe();
                  frame.setVisible(true);
               }
            });
   }
   public static void CheckIniFile()
   {
	   try {

		   File file = new File(System.getProperty("user.home")+"/SoftKeyPad.ini");
		   Ini ini=null;
		   
		   
		   // createNewFile returns true only when the file did not exist, so existing settings are
		   // never overwritten. The three Server keys are written on the first run only.
		   if((file.createNewFile()))
		   {
			  ini=new Ini(file);
	           ini.put("Server","IP","192.168.4.1");                 
	           ini.put("Server","PORT","1234");
	           ini.put("Server","COUNTER","01");
	          
	           ini.store();
		   }
		 

	   } catch (InvalidFileFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
   }
}
