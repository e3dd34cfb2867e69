package hob.proxy.wspuc;

import java.awt.TextArea;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Test helpers: the directory of the stand-in WSP, echo servers and free ports on loopback;
 * clears the HOB home folder before and stops the proxy after each test.
 */
public abstract class WspucTestBase
{
	/**
	 * The dn that the directory is signed in as; entry uc1 carries it too.
	 */
	protected static final String	SZ_DN		= "cn=uc1,ou=users,o=test";
	/**
	 * hob.home must be set, since new File(null) throws and the class then fails to load.
	 */
	protected static final File		FIL_HOME	= new File(System.getProperty("hob.home"));
	private final List<ServerSocket>	lstServers	= new ArrayList<ServerSocket>();

	@Before
	public void clearHome()
	{
		// Only files and empty folders go, because delete() fails quietly on a folder with
		// content.
		FIL_HOME.mkdirs();
		for (File fil : FIL_HOME.listFiles())
			fil.delete();
	}

	@After
	public void stopProxy() throws Exception
	{
		// Closing the echo servers makes accept() throw, which ends their accept loops.
		Proxy.removeGateways();
		for (ServerSocket srv : lstServers)
			srv.close();
	}

	protected static int freePort() throws IOException
	{
		// The port is released on return, so it is only likely, not certain, to be free when the
		// caller binds it.
		try (ServerSocket srv = new ServerSocket(0))
		{
			return srv.getLocalPort();
		}
	}

	/** An echo server on loopback; after echoing "bye" it closes the connection. */
	protected int startEcho() throws IOException
	{
		ServerSocket srv = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		lstServers.add(srv);
		Thread thr = new Thread(() -> {
			while (!srv.isClosed())
				try
				{
					Socket sock = srv.accept();
					new Thread(() -> echo(sock)).start();
				}
				catch (IOException exc)
				{
				}
		});
		// A daemon thread, so it does not keep the JVM alive.
		thr.setDaemon(true);
		thr.start();
		return srv.getLocalPort();
	}

	private static void echo(Socket sock)
	{
		try (Socket sockEcho = sock)
		{
			byte[] pbyBuf = new byte[4096];
			int iRead;
			while ((iRead = sockEcho.getInputStream().read(pbyBuf)) > 0)
			{
				sockEcho.getOutputStream().write(pbyBuf, 0, iRead);
				// Checks only the bytes of this one read, so a "bye" split over two reads does not
				// end the connection.
				if (new String(pbyBuf, 0, iRead).endsWith("bye"))
					break;
			}
		}
		catch (IOException exc)
		{
		}
	}

	protected static String el(String sName, Object objVal)
	{
		// The value is not escaped, so it must not contain '<' or '&'. For example, el("a", 5)
		// gives <a>5</a>.
		return "<" + sName + ">" + objVal + "</" + sName + ">";
	}

	/** A gateway's settings: listening on 127.0.0.1 at the port, with the further elements. */
	protected static String gateway(String sName, int iPort, String sMore)
	{
		return el(sName, el("proxy_in_ip", "127.0.0.1") + el("proxy_port", iPort) + sMore);
	}

	/** Writes the WSP directory, signed in as SZ_DN with the settings (hobk) given, and names it in hob.wsp. */
	protected static File writeWsp(String sSignedIn, String sHobk, String sProtocols) throws IOException
	{
		// A temp file outside the home folder, so clearHome leaves it in place.
		File fil = File.createTempFile("wsp", ".xml");
		fil.deleteOnExit();
		// With sHobk null the entry has no hobk element; otherwise timeout 300 always comes first
		// in it.
		String sEntry = el("dn", SZ_DN) + (sHobk != null ? el("hobk", el("timeout", 300) + sHobk) : "");
		Files.writeString(fil.toPath(), el("WSP", el("wsp_name", "localhost") + el("dn", sSignedIn)
				+ el("protocols", sProtocols) + el("entries", el("uc1", sEntry))));
		System.setProperty("hob.wsp", fil.getPath());
		return fil;
	}

	protected static File writeWsp(String sHobk, String sProtocols) throws IOException
	{
		return writeWsp(SZ_DN, sHobk, sProtocols);
	}

	protected static Gateway gateway(String sName)
	{
		// Null when no gateway of that name exists.
		return (Gateway) ProxyGlob.htGateways.get(sName);
	}

	/** Sends the text and reads as many bytes back. */
	protected static String exchange(Socket sock, String sText) throws IOException
	{
		// A silent peer ends the read with SocketTimeoutException after 10 s instead of hanging.
		sock.setSoTimeout(10000);
		sock.getOutputStream().write(sText.getBytes());
		InputStream is = sock.getInputStream();
		// Sized in chars, so it matches the sent bytes only for single-byte text.
		byte[] pbyBuf = new byte[sText.length()];
		int iOff = 0, iRead = 0;
		// At end of stream the bytes that arrived are returned, which can be fewer than were sent.
		while (iOff < pbyBuf.length && (iRead = is.read(pbyBuf, iOff, pbyBuf.length - iOff)) > 0)
			iOff += iRead;
		return new String(pbyBuf, 0, iOff);
	}

	protected static String roundTrip(int iPort, String sText) throws IOException
	{
		try (Socket sock = new Socket(InetAddress.getLoopbackAddress(), iPort))
		{
			return exchange(sock, sText);
		}
	}

	protected static void waitFor(BooleanSupplier bsCond) throws InterruptedException
	{
		// At most 200 rounds of 50 ms, about 10 s. On timeout it returns without failing, so the
		// caller must assert the condition.
		for (int i = 0; i < 200 && !bsCond.getAsBoolean(); i++)
			Thread.sleep(50);
	}

	protected static String statusText(StatusTxtarPanel pnlText)
	{
		// The first child of the panel must be a TextArea, or the cast throws.
		return ((TextArea) pnlText.getComponent(0)).getText();
	}
}
