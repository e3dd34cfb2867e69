/*
 * Starts the proxy from settings written by the test and checks the outcome: each gateway is
 * listed in the status window, and start failures arrive as exception messages. It also checks
 * that a gateway on a taken port is reported while the others run, and that settings from the
 * startup file replace the usual ones.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

public class ProxyStartTest extends WspucTestBase
{
	@Test
	public void startsEveryGatewayAndListsEachStep() throws Exception
	{
		int iEcho = startEcho();
		int iPortA = freePort(), iPortB = freePort();
		writeWsp(gateway("A", iPortA, el("dest_ip_adr", "127.0.0.1:" + iEcho))
				+ gateway("B", iPortB, el("dest_ip_adr", "127.0.0.1:" + iEcho)), "");
		// "-v" opens a status window; the finally block disposes it and clears the static field,
		// so later tests start without one.
		new Proxy(new String[] { "-v" }, null, 1);
		try
		{
			assertEquals(2, ProxyGlob.htGateways.size());
			assertEquals("ok", roundTrip(iPortB, "ok"));
			String sText = statusText(StatusWinApplica.PnlOutpText);
			assertTrue(sText, sText.contains("Target WSP address: localhost"));
			assertTrue(sText, sText.contains("Proxy name: cn=uc1"));
			assertTrue(sText, sText.contains("Gateway 'A' : Port " + iPortA + " started in secure mode"));
			assertTrue(sText, sText.contains("Gateway 'B' : Port " + iPortB + " started in secure mode"));
		}
		finally
		{
			Proxy.claStatusWindow.dispose();
			Proxy.claStatusWindow = null;
		}
	}

	@Test
	public void startErrorsAreSaid() throws Exception
	{
		// hob.wsp names a file that does not exist.
		System.setProperty("hob.wsp", new File(FIL_HOME, "none.xml").getPath());
		assertStartFails("Connect failed");
		writeWsp("cn=stranger", gateway("A", freePort(), ""), "");
		assertStartFails("DN not found: cn=stranger");
		writeWsp(null, "");
		// Both messages come from the same unreadable settings, each checked by a start of its
		// own.
		assertStartFails("Reading settings failed; HOB WSP UC stopped.");
		assertStartFails("[error 562]");
	}

	private static void assertStartFails(String sExpected)
	{
		try
		{
			new Proxy(null, null, 1);
			// fail throws AssertionError, which is an Error, so the catch below does not take it
			// and the test fails if the proxy starts.
			fail("started");
		}
		catch (Exception exc)
		{
			assertTrue(exc.getMessage(), exc.getMessage().contains(sExpected));
		}
	}

	@Test
	public void gatewayWithPortTakenIsReportedAndTheOthersRun() throws Exception
	{
		// Holding the port makes gateway A fail to bind; its status message, kept as stsmsg in the
		// settings, must end with the port number, while B starts anyway.
		try (ServerSocket srvTaken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
		{
			int iTaken = srvTaken.getLocalPort();
			writeWsp(gateway("A", iTaken, el("dest_ip_adr", "127.0.0.1")) + gateway("B", freePort(), ""), "");
			new Proxy(null, null, 1);
			assertNull(gateway("A"));
			assertTrue(gateway("B") != null);
			String sMsg = ProxyGlob.pNodeConf.getNode("A").readString("stsmsg", "");
			assertTrue(sMsg, sMsg.endsWith(" " + iTaken));
		}
	}

	@Test
	public void settingsFromTheProxyStartupFile() throws Exception
	{
		// the resource /hob/props/wspuc_startup.xml names target/wsp-startup.xml
		int iEcho = startEcho();
		int iPortPrimary = freePort(), iPortStartup = freePort();
		File filStartupWsp = writeWsp(gateway("FromStartup", iPortStartup, el("dest_ip_adr", "127.0.0.1:" + iEcho)), "");
		Files.copy(filStartupWsp.toPath(), new File("target/wsp-startup.xml").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		writeWsp(gateway("Primary", iPortPrimary, ""), "");
		// The fourth argument true takes the settings from the startup file, so Primary from the
		// usual file is not started.
		new Proxy(null, null, 1, true);
		assertNull(gateway("Primary"));
		assertEquals("startup", roundTrip(iPortStartup, "startup"));
	}
}
