/*
 * A Swing keypad panel that builds up a number of at most three digits in a large text area and
 * turns command buttons into text messages written to OpenSocket.out. Digits arrive either from
 * button clicks through actionPerformed or from key presses through the keylistener field, and
 * both paths follow the same display rules and share the clear flag. Enter sends the shown number
 * zero-padded to three digits, while Repeat does the same with OpenSocket.Token, and NEXT, PRIV
 * and Reset send fixed codes. Every message embeds Myframe.strCounter, and Exit closes both socket
 * streams before ending the JVM.
 */
package lannedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

	public class Softkey extends JPanel implements ActionListener
	{
		GridLayout grdlyt;
		BorderLayout brdlyt1;
		BorderLayout brdlyt2;
		JSplitPane hpane;
		JSplitPane vpane;
		JButton cmdbtn;
		JButton numbtn;
		JPanel keypadPnl;
		JPanel lcdPnl;
		JPanel mainPnl;
		JPanel cmdPnl;
		/**
		 * Static, so every Softkey shares one display and each new instance replaces it; the key
		 * listener and actionPerformed both read and write it.
		 */
		static JTextArea lcdtxt;
		/**
		 * While false, the next digit replaces whatever is shown. Each digit path sets it true,
		 * and nothing sets it back.
		 */
		boolean clear=false;
		/**
		 * Static; holds the last number that Enter or Repeat parsed before it was formatted and
		 * sent.
		 */
		private static int token=0;

		public Softkey()
		{
			Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
			Color c=new Color(98,129,239);

			lcdPnl =new JPanel();
			lcdPnl.setLayout(new FlowLayout(FlowLayout.CENTER));	
			lcdPnl.setBorder(new EtchedBorder(EtchedBorder.RAISED));
			lcdPnl.setBackground(Color.WHITE);
			// This second border call replaces the etched border set just above.
			lcdPnl.setBorder(new RoundedBorder(10));
			
			lcdtxt = new JTextArea(2,10);
			lcdtxt.setFont (new Font("Bookman Old style", Font.BOLD,38));
			lcdtxt.setBackground(Color.WHITE);
			lcdtxt.setForeground(c);
			lcdtxt.setAlignmentX(0.5f);
			lcdtxt.setAlignmentY(0.5f);

			lcdPnl.add(lcdtxt);
			lcdtxt.setFocusable(true);
			lcdPnl.setVisible(true);

			keypadPnl=new JPanel();
			// Four rows of three fill in the order the buttons are added: 1 to 9, then PRIV, 0 and
			// NEXT.
			keypadPnl.setLayout(new GridLayout(4,3,3,3));
			keypadPnl.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			
			numbtn=new JButton("1");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			// Each button's label doubles as its action command, which is the string
			// actionPerformed matches on.
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("2");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("3");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);

			numbtn=new JButton("4");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("5");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("6");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);

			numbtn=new JButton("7");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("8");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("9");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);

			numbtn=new JButton("PRIV");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,25));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("0");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,42));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);
			numbtn=new JButton("NEXT");
			numbtn.setBounds(10,40, 50, 20);
			numbtn.setBorder(new RoundedBorder(10));
			numbtn.setFont (new Font("Bookman Old Style",Font.BOLD,25));
			numbtn.addActionListener(this);
			keypadPnl.add(numbtn);

			keypadPnl.setVisible(true);

			cmdPnl=new JPanel();
			cmdPnl.setLayout(new GridLayout(2,3));
			cmdPnl.setBorder(new RoundedBorder(10));

			cmdbtn=new JButton("Repeat");
			cmdbtn.setBounds(10,40, 50, 20);
			cmdbtn.setBorder(new RoundedBorder(10));
			cmdbtn.setFont (new Font("TimesNewRoman",Font.BOLD,18));
			cmdbtn.addActionListener(this);
			cmdPnl.add(cmdbtn);

			cmdbtn=new JButton("Enter");
			cmdbtn.setBounds(10,40, 50, 20);
			cmdbtn.setBorder(new RoundedBorder(5));
			cmdbtn.setFont (new Font("TimesNewRoman",Font.BOLD,18));
			cmdbtn.addActionListener(this);
			cmdPnl.add(cmdbtn);

			cmdbtn=new JButton("Reset");
			cmdbtn.setBounds(10,40, 50, 20);
			cmdbtn.setBorder(new RoundedBorder(10));
			cmdbtn.setFont (new Font("TimesNewRoman",Font.BOLD,18));
			cmdbtn.addActionListener(this);
			cmdPnl.add(cmdbtn);

			cmdbtn=new JButton("Exit");
			cmdbtn.setBounds(10,40, 50, 20);
			cmdbtn.setBorder(new RoundedBorder(10));
			cmdbtn.setFont (new Font("TimesNewRoman",Font.BOLD,18));
			cmdbtn.addActionListener(this);
			cmdPnl.add(cmdbtn);

			mainPnl=new JPanel();
			mainPnl.setLayout(new BorderLayout());
			mainPnl.setBorder(new BevelBorder(BevelBorder.RAISED));

			vpane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			vpane.setBorder(border);
			vpane.setDividerSize(20);
			// Places the divider 375 pixels from the top, giving the display area that height.
			vpane.setDividerLocation(375);
			vpane.setTopComponent(lcdPnl);
			vpane.setBottomComponent(keypadPnl);

			mainPnl.add(vpane,BorderLayout.NORTH);
			mainPnl.add(keypadPnl,BorderLayout.CENTER);
			mainPnl.add(cmdPnl,BorderLayout.SOUTH);
			mainPnl.setFocusable(true);
			// Key events reach this listener only while mainPnl has keyboard focus. The
			// keylistener field is already set by then because field initializers run before the
			// constructor body.
			mainPnl.addKeyListener(keylistener);

			setLayout(new BorderLayout());
			add(mainPnl,BorderLayout.CENTER);
		}
		KeyListener keylistener=new KeyListener(){
			
			// Uses the same rules as the digit branches of actionPerformed, but in reverse order,
			// and ignores every character that is not a digit.
			public void keyPressed(KeyEvent e){
				char key =e.getKeyChar();
				System.out.println("key event: "+key);
				// With clear false the display starts over even if it holds text: the text is
				// emptied and the digit is written after leading spaces. Either way the digit
				// becomes the first character of a new number.
				if((key >='0')&&(key <='9')&& (clear==false))
				{
					if((lcdtxt.getText().equalsIgnoreCase("")))
					{
						lcdtxt.append("            "+String.valueOf(key));
					}
					else
					{
						lcdtxt.setText("");
						lcdtxt.append("            "+String.valueOf(key));
					}
					clear=true;
				}
				else if((key >='0')&&(key <='9')&& (clear==true))
				{
					// A fourth digit restarts the number. For example, keys 1, 2, 3 show "123"
					// (three digits once trimmed), so pressing 4 then shows only "4".
					if(lcdtxt.getText().trim().length()>2)
					{
						lcdtxt.setText("");
						lcdtxt.append("            "+String.valueOf(key));
					}
					else
					{
						lcdtxt.append(String.valueOf(key));
					}

				}
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		};
		/**
		 * Returns at once while the clip plays on its own line. A missing file, an unsupported
		 * format or an unavailable line is only printed, and no sound plays.
		 */
		public static void playsound(File f)
		{

			try(AudioInputStream stream= AudioSystem.getAudioInputStream(f)){
				Clip clip=AudioSystem.getClip();

				// Once open, the clip holds the sound: the stream closes here, the clip when it stops.
				clip.addLineListener(e -> { if(e.getType()==LineEvent.Type.STOP) clip.close(); });
				clip.open(stream);
				clip.start();
			}
			catch(UnsupportedAudioFileException uae)
			{
				System.out.println(uae);
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
			}
			catch(LineUnavailableException lua)
			{
				System.out.println(lua);
			}
		}
		public void actionPerformed(ActionEvent ae)
		{				
			String cmd;
			cmd=ae.getActionCommand();

			// The digit buttons have one-character labels, so this pattern selects exactly the ten
			// digit buttons; the named commands never match it.
			if((cmd.matches("[0-9]+"))&&(clear==true))
			{
				if(lcdtxt.getText().trim().length()>2)
				{
					lcdtxt.setText("");
					lcdtxt.append("            "+ae.getActionCommand());
				}
				else
					lcdtxt.append(ae.getActionCommand());

			}
			else if((cmd.matches("[0-9]+"))&&(clear==false))
			{
				if(lcdtxt.getText().equalsIgnoreCase(""))
				{
					lcdtxt.append("            "+ae.getActionCommand());
				}
				else
				{
					lcdtxt.setText("");
					lcdtxt.append("            "+ae.getActionCommand());
				}
				clear=true;
			}
			else if(cmd.equalsIgnoreCase("NEXT"))
			{
				try{
					// Sends the fixed code letter U with both number fields at 000. Any failure is
					// printed, and the display is left as it was.
					OpenSocket.out.println("@00*"+Myframe.strCounter+"*U*000*000$\r\n");	
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(cmd.equalsIgnoreCase("PRIV"))
			{
				try {
					// Same frame as NEXT, with the code letter D.
					OpenSocket.out.println("@00*"+Myframe.strCounter+"*D*000*000$\r\n");	
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(cmd.equalsIgnoreCase("Enter"))
			{
				// Nothing is sent while the display is empty.
				if(!lcdtxt.getText().equalsIgnoreCase(""))
				{
					try {
						// Trimming strips the leading spaces that the digit paths add. For
						// example, a display of "  7" parses to 7, and %03d turns that into "007",
						// giving "@00*<counter>*!*007*000$" followed by the explicit CRLF and
						// println's own line separator.
						token=Integer.parseInt(lcdtxt.getText().trim());
						String StrToken=String.format("%03d", token);
						OpenSocket.out.println("@00*"+Myframe.strCounter+"*!*"+StrToken+"*000$\r\n");
					}catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
			else if(cmd.equalsIgnoreCase("Repeat"))
			{
				try
				{
				    // Resends the number held in OpenSocket.Token in the same frame as Enter. A
				    // value that is not numeric throws, and that exception is caught and printed.
				    token=Integer.parseInt(OpenSocket.Token);
					String StrToken=String.format("%03d", token);
					if(OpenSocket.Token.equalsIgnoreCase("000"))
							OpenSocket.out.println("@00*"+Myframe.strCounter+"*!*"+StrToken+"*000$\r\n");
					else
						OpenSocket.out.println("@00*"+Myframe.strCounter+"*!*"+StrToken+"*000$\r\n");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(cmd.equalsIgnoreCase("Reset"))
			{
				// Unlike the other sends, this one has no try block, so an exception here
				// propagates out of the listener.
				OpenSocket.out.println("@00*"+Myframe.strCounter+"*C*000*000$\r\n");
			}
			else if(cmd.equalsIgnoreCase("Exit"))
			{
				// The output stream is closed first, then the input stream; System.exit then ends
				// the whole program even if closing the input failed.
				OpenSocket.out.close();
				try {
					OpenSocket.in.close();
				} catch (IOException e)
				{				
					e.printStackTrace();
				}
				System.exit(0);
			}
	  }
	}
