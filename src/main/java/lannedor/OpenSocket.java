package lannedor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

	/**
	 * The TCP connection to the token display. Softkey writes its frames to out; a thread of
	 * its own reads the display's replies from in and keeps the token that they show in Token.
	 */
	public class OpenSocket extends Thread
	{
		static PrintWriter out;
		static BufferedReader in;
		/**
		 * Token field of the display's last reply, such as "005" in "@00*01*U*005*000$".
		 */
		static String Token;

		public OpenSocket(String ip,int port)
		{
			try
			{
				Socket socket=new Socket(ip,port);
				out=new PrintWriter(socket.getOutputStream(),true);
				in=new BufferedReader(new InputStreamReader(socket.getInputStream()));
				start();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		public void run()
		{
			try
			{
				String line;
				while((line=in.readLine())!=null)
				{
					if(!line.trim().equals(""))
						Token=line.trim().split("\\*")[3];
				}
			}
			catch(IOException e)
			{
				// Exit closed the connection while a reply was awaited.
			}
		}
	}
