package lannedor;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import org.ini4j.Ini;

	/**
	 * Main window: one Softkey, connected to the token display at the IP and PORT of
	 * ~/SoftKeyPad.ini.
	 */
	public class Myframe extends JFrame
	{
		/**
		 * This keypad's counter number, key COUNTER of ~/SoftKeyPad.ini, carried by every frame.
		 */
		static String strCounter;

		public Myframe()
		{
			super("SoftKeyPad");
			try
			{
				Ini ini=new Ini(new File(System.getProperty("user.home")+"/SoftKeyPad.ini"));
				strCounter=ini.get("Server","COUNTER");
				new OpenSocket(ini.get("Server","IP"),Integer.parseInt(ini.get("Server","PORT")));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			add(new Softkey());
			pack();
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
	}
