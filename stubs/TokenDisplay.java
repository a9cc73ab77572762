/*
 * Stand-in for the token display device, which this machine lacks. Run as
 * "java stubs/TokenDisplay.java PORT": it listens on 127.0.0.1 and serves one keypad after
 * another until stopped. For each frame "@00*<counter>*<command>*<token>*000$" it keeps the token
 * that the counter shows (U one up, D one down but not below 000, ! the frame's token, C back to
 * 000), prints it and answers "@00*<counter>*<command>*<token, 3 digits>*000$".
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class TokenDisplay
{
	public static void main(String[] args) throws Exception
	{
		Map<String,Integer> shown=new HashMap<String,Integer>();
		ServerSocket server=new ServerSocket(Integer.parseInt(args[0]),1,InetAddress.getLoopbackAddress());
		System.out.println("token display on 127.0.0.1:"+server.getLocalPort());
		while(true)
		{
			try(Socket keypad=server.accept())
			{
				BufferedReader in=new BufferedReader(new InputStreamReader(keypad.getInputStream()));
				PrintWriter out=new PrintWriter(keypad.getOutputStream(),true);
				String line;
				while((line=in.readLine())!=null)
				{
					if(line.trim().equals(""))
						continue;
					String[] field=line.trim().replace("@","").replace("$","").split("\\*");
					String counter=field[1];
					int token=shown.getOrDefault(counter,0);
					if(field[2].equals("U"))
						token++;
					else if(field[2].equals("D"))
						token=Math.max(0,token-1);
					else if(field[2].equals("!"))
						token=Integer.parseInt(field[3]);
					else if(field[2].equals("C"))
						token=0;
					shown.put(counter,token);
					String strToken=String.format("%03d",token);
					System.out.println("counter "+counter+" shows "+strToken);
					out.println("@00*"+counter+"*"+field[2]+"*"+strToken+"*000$");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
