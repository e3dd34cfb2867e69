/*
 * Starts the proxy on settings written by the test, with an echo server as destination, and checks
 * the ways data passes through a gateway. The tests cover a fixed destination, a protocol looked
 * up in the WSP settings, SOCKS, direct mode from the ini file, the trace file, client data hooks
 * and socket options. They also check that a connection ending on either side takes both threads
 * down and leaves the gateway's list empty. connection reads a gateway's client and server threads
 * from htLstConn while one connection is open.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hob.proxy.cdh.dsd_gather_ij1;
import hob.proxy.cdh.jsuchsup;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class GatewayTest extends WspucTestBase
{
	@Test
	public void forwardsThroughTheWspAndEndsOnEitherSide() throws Exception
	{
		int iEcho = startEcho();
		int iPortDest = freePort(), iPortProt = freePort(), iPortSocks = freePort();
		// Three gateways reach the same echo server: by dest_ip_adr, by the protocol ECHO looked
		// up under socks_flags 16, and by the SOCKS address under socks_flags 1.
		writeWsp(gateway("Dest", iPortDest, el("dest_ip_adr", "127.0.0.1:" + iEcho))
				+ gateway("Prot", iPortProt, el("socks_flags", 16) + el("protocol", "ECHO"))
				+ gateway("Socks", iPortSocks, el("socks_flags", 1)),
				el("ECHO", "127.0.0.1:" + iEcho) + el("SOCKS", "127.0.0.1:" + iEcho));
		new Proxy(null, null, 1);
		assertEquals("via dest", roundTrip(iPortDest, "via dest"));
		assertEquals("via protocol", roundTrip(iPortProt, "via protocol"));
		assertEquals("via socks", roundTrip(iPortSocks, "via socks"));
		TransferThread trthrServer;
		try (Socket sock = new Socket(InetAddress.getLoopbackAddress(), iPortDest))
		{
			assertEquals("x", exchange(sock, "x"));
			trthrServer = connection("Dest")[1];
		}
		// trthrServer is assigned exactly once, so the lambda may capture it; waitFor polls until
		// the client's close has freed the server thread's socket.
		waitFor(() -> trthrServer.sockfrom == null);
		assertNull(trthrServer.sockfrom);	// the client ended: the server's socket is freed too

		try (Socket sock = new Socket(InetAddress.getLoopbackAddress(), iPortDest))
		{
			assertEquals("x", exchange(sock, "x"));
			connection("Dest");	// listed before the server ends it
			assertEquals("bye", exchange(sock, "bye"));
			// read returns -1 only after the proxy has closed the client socket, once the server
			// side ended the connection.
			assertEquals(-1, sock.getInputStream().read());	// the server ended
		}
		waitFor(() -> gateway("Dest").getNoOfConn() == 0);
		assertEquals(0, gateway("Dest").getNoOfConn());
	}

	/** The client and server thread of the gateway's open connection. */
	private static TransferThread[] connection(String sGateway) throws InterruptedException
	{
		// Waits for exactly one connection; htLstConn maps the client thread to the server thread,
		// so its single key is the client thread.
		waitFor(() -> gateway(sGateway).getNoOfConn() == 1);
		TransferThread trthrClient = (TransferThread) gateway(sGateway).htLstConn.keys().nextElement();
		return new TransferThread[] { trthrClient, (TransferThread) gateway(sGateway).htLstConn.get(trthrClient) };
	}

	@Test
	public void directModeFromTheIniFile() throws Exception
	{
		int iEcho = startEcho();
		int iPortDest = freePort(), iPortProt = freePort();
		// The ini file sets uc_swit_mode 2 for the test's DN, which ProxyGlob.iWspUcMode and the
		// Dest gateway's iConnMode must then show.
		Files.writeString(new File(FIL_HOME, "WSPUCini.xml").toPath(),
				el("HOB-WSP-UC", el("DN1", el("dn", SZ_DN) + el("uc_swit_mode", 2))));
		writeWsp(gateway("Dest", iPortDest, el("dest_ip_adr", "127.0.0.1:" + iEcho))
				+ gateway("Prot", iPortProt, el("socks_flags", 16) + el("protocol", "ECHO")),
				el("ECHO", "127.0.0.1:" + iEcho));
		new Proxy(null, null, 1);
		assertEquals(2, ProxyGlob.iWspUcMode);
		assertEquals(2, gateway("Dest").gwPxParam.iConnMode);
		assertEquals("direct", roundTrip(iPortDest, "direct"));
		// without a destination the gateway keeps to the WSP
		assertEquals(1, gateway("Prot").gwPxParam.iConnMode);
		assertEquals("selected", roundTrip(iPortProt, "selected"));
	}

	@Test
	public void traceFileGetsWhatPassed() throws Exception
	{
		int iEcho = startEcho();
		int iPort = freePort();
		File filTrace = new File(FIL_HOME, "gw.trc");
		writeWsp(gateway("Traced", iPort, el("dest_ip_adr", "127.0.0.1:" + iEcho) + el("tracefile", filTrace)), "");
		new Proxy(null, null, 1);
		assertEquals("hello trace", roundTrip(iPort, "hello trace"));
		// Waits for the server's reply as well: keepTrace calls data sent when the thread handing
		// it over is on the other side from the data.
		waitFor(() -> filTrace.length() > 0 && trace(filTrace).contains("from the server, sent"));
		String sTrace = trace(filTrace);
		// "hello trace" is 11 bytes long, and 68 65 6C 6C 6F are the hex bytes of "hello".
		assertTrue(sTrace, sTrace.contains("gateway 'Traced': from the client, received, length 11"));
		assertTrue(sTrace, sTrace.contains("68 65 6C 6C 6F"));
		assertTrue(sTrace, sTrace.contains("hello trace"));
		assertTrue(sTrace, sTrace.contains("from the server, sent"));
	}

	/**
	 * Returns "" while the file cannot be read, so the waitFor condition never throws.
	 */
	private static String trace(File filTrace)
	{
		try
		{
			return Files.readString(filTrace.toPath());
		}
		catch (Exception exc)
		{
			return "";
		}
	}

	/** The test's own hook: upper case to the server, each character one up to the client. */
	public static class ShiftHook extends jsuchsup
	{
		/**
		 * Static and volatile, because the gateway creates the hook itself and calls it on its own
		 * threads, while the test thread reads the flag.
		 */
		static volatile boolean	boEofClientSeen	= false;

		public ShiftHook(int iPara)
		{
		}

		public dsd_gather_ij1 m_recv_client(dsd_gather_ij1 adsp_gather)
		{
			boEofClientSeen |= boc_eof_client;
			// Client data gets iDown 32, so 'a' (97) becomes 'A' (65); server data gets -1, so 'A'
			// (65) becomes 'B' (66).
			return map(adsp_gather, 'a' - 'A', 'a', 'z');
		}

		public dsd_gather_ij1 m_recv_server(dsd_gather_ij1 adsp_gather)
		{
			return map(adsp_gather, -1, 'A', 'Z');
		}

		/**
		 * Consumes every element of the chain by moving inc_off_current to inc_off_end, and
		 * returns all of the data as one new element starting at offset 0, or null when nothing
		 * was left.
		 */
		private static dsd_gather_ij1 map(dsd_gather_ij1 adsp_gather, int iDown, char chFrom, char chTo)
		{
			StringBuilder sb = new StringBuilder();
			for (dsd_gather_ij1 adsl = adsp_gather; adsl != null; adsl = adsl.adsc_next)
			{
				for (; adsl.byrc_buffer != null && adsl.inc_off_current < adsl.inc_off_end; adsl.inc_off_current++)
				{
					char ch = (char) adsl.byrc_buffer[adsl.inc_off_current];
					sb.append(ch >= chFrom && ch <= chTo ? (char) (ch - iDown) : ch);
				}
			}
			if (sb.length() == 0)
				return null;
			dsd_gather_ij1 adsl_out = new dsd_gather_ij1();
			adsl_out.byrc_buffer = sb.toString().getBytes();
			adsl_out.inc_off_end = adsl_out.byrc_buffer.length;
			return adsl_out;
		}
	}

	/** Takes the client's data only once a line is complete. */
	public static class LineHook extends ShiftHook
	{
		public LineHook(int iPara)
		{
			super(iPara);
		}

		public dsd_gather_ij1 m_recv_client(dsd_gather_ij1 adsp_gather)
		{
			// Consumes nothing and returns null until an element with unconsumed data ends with
			// '\n'; then the whole chain goes through the shift, including what earlier calls
			// left.
			for (dsd_gather_ij1 adsl = adsp_gather; adsl != null; adsl = adsl.adsc_next)
				if (adsl.byrc_buffer != null && adsl.inc_off_current < adsl.inc_off_end
						&& adsl.byrc_buffer[adsl.inc_off_end - 1] == '\n')
					return super.m_recv_client(adsp_gather);
			return null;
		}
	}

	@Test
	public void clientDataHookChangesTheDataBothWays() throws Exception
	{
		int iEcho = startEcho();
		int iPort = freePort(), iPortLines = freePort();
		writeWsp(gateway("Hooked", iPort, el("socks_flags", 16) + el("protocol", "ECHO")
				+ el("cdh_class", ShiftHook.class.getName()))
				+ gateway("Lines", iPortLines, el("socks_flags", 16) + el("protocol", "ECHO")
				+ el("cdh_class", LineHook.class.getName())), el("ECHO", "127.0.0.1:" + iEcho));
		new Proxy(null, null, 1);
		// "abc" reaches the server as "ABC", its echo the client as "BCD"
		assertEquals("BCD", roundTrip(iPort, "abc"));
		waitFor(() -> ShiftHook.boEofClientSeen);
		assertTrue(ShiftHook.boEofClientSeen);
		// what the hook leaves for later stays as it was received
		try (Socket sock = new Socket(InetAddress.getLoopbackAddress(), iPortLines))
		{
			sock.setSoTimeout(10000);
			// "ab" is left in the chain; after "c\n" the hook maps "abc\n" to "ABC\n", and the
			// echo returns "BCD\n"; readNBytes blocks for all 4 bytes, bounded by the 10 s
			// timeout.
			sock.getOutputStream().write("ab".getBytes());
			Thread.sleep(300);
			sock.getOutputStream().write("c\n".getBytes());
			assertEquals("BCD\n", new String(sock.getInputStream().readNBytes(4)));
		}
	}

	@Test
	public void socketsGetKeepAliveAndTimeout() throws Exception
	{
		int iEcho = startEcho();
		int iPort = freePort();
		writeWsp(gateway("Kept", iPort, el("dest_ip_adr", "127.0.0.1:" + iEcho) + el("keepalive_in", "Y")
				+ el("keepalive_out", "Y") + el("timeout", 2)), "");
		new Proxy(null, null, 1);
		try (Socket sock = new Socket(InetAddress.getLoopbackAddress(), iPort))
		{
			assertEquals("on", exchange(sock, "on"));
			TransferThread[] ptrthrConn = connection("Kept");
			// timeout 2 shows up as 120000 ms on the client socket, so the setting counts minutes.
			assertEquals(2 * 60 * 1000, ptrthrConn[0].sockfrom.getSoTimeout());
			assertTrue(ptrthrConn[0].sockfrom.getKeepAlive());
			assertTrue(ptrthrConn[1].sockfrom.getKeepAlive());
		}
	}
}
