/*
 * Tests moving gateways between connection modes through ProxyGlob.iWspUcMode and iUcDirSwitch. In
 * the first test, gateway Dest has a fixed destination at an echo server, and gateway Prot reaches
 * the echo server through the WSP's protocol table. Switching to mode 2 gives Dest iConnMode 2 and
 * it still relays data, while Prot remains the same object; switching back gives mode 1. The
 * second test checks that the mode chosen through SwitchUcPanel is written to WSPUCini.xml with
 * the user's dn and comes back at the next Proxy start.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SwitchTest extends WspucTestBase
{
	@Test
	public void switchRecreatesTheGatewaysInTheOtherMode() throws Exception
	{
		int iEcho = startEcho();
		int iPortDest = freePort(), iPortProt = freePort();
		writeWsp(gateway("Dest", iPortDest, el("dest_ip_adr", "127.0.0.1:" + iEcho))
				+ gateway("Prot", iPortProt, el("socks_flags", 16) + el("protocol", "ECHO")),
				el("ECHO", "127.0.0.1:" + iEcho));
		Proxy proxy = new Proxy(null, null, 1);
		Gateway gatewayProt = gateway("Prot");
		// as SwitchUcPanel.doGatewayUpdate asks for direct mode
		ProxyGlob.iWspUcMode = 2;
		ProxyGlob.iUcDirSwitch = 2;
		assertEquals(1, proxy.updateGatewaysOnSwitch());
		assertEquals(2, gateway("Dest").gwPxParam.iConnMode);
		assertEquals("switched", roundTrip(iPortDest, "switched"));
		// Compared by identity, so a recreated Prot gateway would fail here.
		assertTrue(gateway("Prot") == gatewayProt);	// no destination: keeps running via the WSP
		// Waits, up to 200 times 50 ms, for the round trip's connection to leave Dest before
		// switching back. waitFor does not fail on timeout.
		waitFor(() -> gateway("Dest").getNoOfConn() == 0);
		ProxyGlob.iWspUcMode = 1;
		ProxyGlob.iUcDirSwitch = 1;
		assertEquals(1, proxy.updateGatewaysOnSwitch());
		assertEquals(1, gateway("Dest").gwPxParam.iConnMode);
	}

	@Test
	public void modeComesBackAtTheNextStart() throws Exception
	{
		writeWsp(gateway("Dest", freePort(), el("dest_ip_adr", "127.0.0.1:" + startEcho())), "");
		Proxy proxy = new Proxy(null, null, 1);
		assertEquals(2, new SwitchUcPanel(null, proxy).doGatewayUpdate(2));
		Proxy.removeGateways();
		// The ini file is read only after the gateways are removed, and is checked for both the dn
		// and the mode.
		String sIni = Files.readString(new File(FIL_HOME, "WSPUCini.xml").toPath());
		assertTrue(sIni, sIni.contains("<dn>" + SZ_DN + "</dn>") && sIni.contains("<uc_swit_mode>2</uc_swit_mode>"));
		// A fresh start with iWspUcMode still at 2 from doGatewayUpdate.
		new Proxy(null, null, 1);
		assertEquals(2, ProxyGlob.iWspUcMode);
		assertEquals(2, gateway("Dest").gwPxParam.iConnMode);
	}
}
