/*
 * Drives the keypad end to end, as SoftkeyMain starts it. newHome points user.home at a fresh
 * temporary directory, and start writes SoftKeyPad.ini there with counter 05, launches the keypad
 * and takes its connection as display. Input arrives through button clicks or direct key-listener
 * calls, each run on the event thread through invokeAndWait. Results are read from the LCD text or
 * as frames on fromKeypad. Replies written to display reach OpenSocket.Token.
 */
package lannedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.ini4j.Ini;
import org.junit.After;
import org.junit.Test;

/**
 * Runs the keypad as SoftkeyMain starts it, under a user.home of its own whose SoftKeyPad.ini
 * points at a ServerSocket on 127.0.0.1 that plays the token display.
 */
public class SoftKeyPadTest
{
	ServerSocket server;
	Socket display;
	BufferedReader fromKeypad;
	Myframe frame;

	/**
	 * The property is set for the whole JVM, so every later reader of user.home, Myframe among
	 * them, sees the new directory.
	 */
	File newHome() throws Exception
	{
		File home=Files.createTempDirectory("home").toFile();
		System.setProperty("user.home",home.getPath());
		return home;
	}

	void start() throws Exception
	{
		server=new ServerSocket(0,1,InetAddress.getLoopbackAddress());
		Files.writeString(new File(newHome(),"SoftKeyPad.ini").toPath(),
			"[Server]\nIP = 127.0.0.1\nPORT = "+server.getLocalPort()+"\nCOUNTER = 05\n");
		SoftkeyMain.main(new String[0]);
		// Ten-second timeouts make a keypad that never connects or never sends fail with
		// SocketTimeoutException instead of hanging the test.
		server.setSoTimeout(10000);
		display=server.accept();
		display.setSoTimeout(10000);
		fromKeypad=new BufferedReader(new InputStreamReader(display.getInputStream()));
		// Returns only after every event queued ahead of it has been handled.
		SwingUtilities.invokeAndWait(() -> {});
		// Frames disposed by earlier tests can still be in getFrames but are not visible, so only
		// this run's Myframe is picked.
		for(Frame f:Frame.getFrames())
			if(f instanceof Myframe&&f.isVisible())
				frame=(Myframe)f;
	}

	void click(String label) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> button(frame,label).doClick());
	}

	/**
	 * Depth first: each component is checked before its children, and the first match in component
	 * order wins, or null if no component has that text.
	 */
	AbstractButton button(Container c,String label)
	{
		for(Component child:c.getComponents())
		{
			if(child instanceof AbstractButton&&((AbstractButton)child).getText().equals(label))
				return (AbstractButton)child;
			AbstractButton found=(child instanceof Container)?button((Container)child,label):null;
			if(found!=null)
				return found;
		}
		return null;
	}

	int buttons(Container c)
	{
		int n=0;
		// A button counts as one and is not searched inside.
		for(Component child:c.getComponents())
			n+=(child instanceof AbstractButton)?1:(child instanceof Container)?buttons((Container)child):0;
		return n;
	}

	void type(char key) throws Exception
	{
		// The listener is called directly, with the character as both key code and key char, so no
		// keyboard focus is needed.
		Softkey keypad=(Softkey)frame.getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> keypad.mainPnl.getKeyListeners()[0]
			.keyPressed(new KeyEvent(keypad.mainPnl,KeyEvent.KEY_PRESSED,0,0,key,key)));
	}

	String shown()
	{
		return Softkey.lcdtxt.getText().trim();
	}

	/** Reads one frame and the empty line that println puts after its own "\r\n". */
	void expect(String frame) throws Exception
	{
		assertEquals(frame,fromKeypad.readLine());
		assertEquals("",fromKeypad.readLine());
	}

	@After
	public void stop() throws Exception
	{
		if(frame!=null)
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		if(display!=null)
			display.close();
		if(server!=null)
			server.close();
	}

	@Test
	public void firstRunWritesDefaultsAndExistingFileStays() throws Exception
	{
		File ini=new File(newHome(),"SoftKeyPad.ini");
		SoftkeyMain.CheckIniFile();
		Ini written=new Ini(ini);
		assertEquals("192.168.4.1",written.get("Server","IP"));
		assertEquals("1234",written.get("Server","PORT"));
		assertEquals("01",written.get("Server","COUNTER"));

		// A file lacking PORT and COUNTER must come back unchanged, not filled with defaults.
		Files.writeString(ini.toPath(),"[Server]\nIP = 127.0.0.1\n");
		SoftkeyMain.CheckIniFile();
		assertEquals("[Server]\nIP = 127.0.0.1\n",Files.readString(ini.toPath()));
	}

	@Test
	public void startOpensTheKeypadConnectedToTheDisplay() throws Exception
	{
		start();
		assertTrue(frame.isShowing());
		assertEquals(16,buttons(frame));
		assertTrue(Softkey.lcdtxt.isShowing());
	}

	@Test
	public void keysAndButtonsShowUpToThreeDigitsThenStartOver() throws Exception
	{
		start();
		type('1');
		type('2');
		// 'x' changes nothing, and a fourth digit, 4, replaces "123" instead of being appended.
		type('x');
		type('3');
		assertEquals("123",shown());
		type('4');
		assertEquals("4",shown());
		click("5");
		click("6");
		assertEquals("456",shown());
		click("7");
		assertEquals("7",shown());
	}

	@Test
	public void enterSendsTheShownNumberPaddedAndNothingWhenEmptyOrNotANumber() throws Exception
	{
		start();
		// Enter on an empty display and on "ab" must send nothing, because the first frame read is
		// the one for 7, padded to 007.
		click("Enter");
		SwingUtilities.invokeAndWait(() -> Softkey.lcdtxt.setText("ab"));
		click("Enter");
		click("7");
		click("Enter");
		expect("@00*05*!*007*000$");
	}

	@Test
	public void nextPrivAndResetSendTheirFrames() throws Exception
	{
		start();
		click("NEXT");
		click("PRIV");
		click("Reset");
		expect("@00*05*U*000*000$");
		expect("@00*05*D*000*000$");
		expect("@00*05*C*000*000$");
	}

	@Test
	public void repeatResendsTheTokenTheDisplayLastAnswered() throws Exception
	{
		start();
		// With no token, Repeat sends nothing, so the first frame read is NEXT's.
		OpenSocket.Token=null;
		click("Repeat");
		click("NEXT");
		expect("@00*05*U*000*000$");

		PrintWriter toKeypad=new PrintWriter(display.getOutputStream(),true);
		// The reader thread must skip the blank line. The poll below waits at most 100 × 50 ms,
		// which is five seconds.
		toKeypad.println();
		toKeypad.println("@00*05*U*012*000$");
		for(int i=0;i<100&&!"012".equals(OpenSocket.Token);i++)
			Thread.sleep(50);
		click("Repeat");
		expect("@00*05*!*012*000$");
	}

	@Test
	@SuppressWarnings("removal")
	public void exitClosesTheConnectionAndEndsWithStatusZero() throws Exception
	{
		start();
		int[] status={-1};
		// checkExit records the status and throws so that System.exit cannot end the test JVM. The
		// throw comes back wrapped in InvocationTargetException.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission perm)
			{
			}
			public void checkExit(int code)
			{
				status[0]=code;
				throw new SecurityException("exit "+code);
			}
		});
		try
		{
			click("Exit");
		}
		catch(InvocationTargetException e)
		{
			assertTrue(e.getCause() instanceof SecurityException);
		}
		finally
		{
			System.setSecurityManager(null);
		}
		assertEquals(0,status[0]);
		// null shows the keypad closed its side of the connection.
		assertNull(fromKeypad.readLine());
	}

	@Test
	public void playsoundPlaysAWavAndPrintsWhatIsNotAudio() throws Exception
	{
		File dir=Files.createTempDirectory("sound").toFile();
		File wav=new File(dir,"beep.wav");
		// At 2 bytes per frame, 1600 bytes are 800 frames, a tenth of a second at 8000 Hz.
		AudioFormat format=new AudioFormat(8000,16,1,true,false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]),format,800),
			AudioFileFormat.Type.WAVE,wav);
		File text=new File(dir,"note.wav");
		Files.writeString(text.toPath(),"not a sound");

		PrintStream stdout=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed,true));
		try
		{
			Softkey.playsound(wav);
			assertEquals("",printed.toString());
			// Once playsound returns, no open descriptor may point at the WAV.
			for(File fd:new File("/proc/self/fd").listFiles())
				assertNotEquals(wav.getCanonicalPath(),fd.getCanonicalPath());
			// Two seconds is well past the clip, so no mixer may keep an open source line.
			Thread.sleep(2000);
			for(Mixer.Info mixer:AudioSystem.getMixerInfo())
				assertEquals(0,AudioSystem.getMixer(mixer).getSourceLines().length);
			// A text file named .wav must be reported on the captured System.out, not thrown.
			Softkey.playsound(text);
			assertTrue(printed.toString().contains("UnsupportedAudioFileException"));
		}
		finally
		{
			System.setOut(stdout);
		}
	}
}
