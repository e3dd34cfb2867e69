/*
 * Builds gateway settings in memory, with no proxy running, and checks how GatewVObj reads them,
 * which bits compareConfig sets for each change, and how ProxyGlob.removeExceptionTexts strips
 * exception class names.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hob.tools.PNode;

import org.junit.Test;

/** The rules that the jobs rest on: reading a gateway's settings, comparing them, the texts shown. */
public class RulesTest
{
	/**
	 * Takes alternating names and values; the node is named G.
	 */
	private static PNode settings(String... psAttrs)
	{
		PNode pnd = new PNode();
		pnd.setName("G");
		for (int i = 0; i < psAttrs.length; i += 2)
			pnd.writeString(psAttrs[i], psAttrs[i + 1], null);
		return pnd;
	}

	@Test
	public void gatewaySettingsAreRead()
	{
		// "host1:99" splits into host and port; without a port, or with one that is no number, the
		// port comes from proxy_port, 1234; under socks_flags 1 there is no target, so null and
		// -1.
		GatewVObj gvo = new GatewVObj(settings("proxy_port", "1234", "dest_ip_adr", "host1:99", "timeout", "5"), 2, false);
		assertEquals("host1", gvo.strc_target_ip);
		assertEquals(99, gvo.inc_target_port);
		assertEquals(5, gvo.i_TimeOut);
		assertEquals("0.0.0.0", gvo.sz_Proxy_InIP);
		gvo = new GatewVObj(settings("proxy_port", "1234", "dest_ip_adr", "host2"), 2, false);
		assertEquals("host2", gvo.strc_target_ip);
		assertEquals(1234, gvo.inc_target_port);
		gvo = new GatewVObj(settings("proxy_port", "1234", "dest_ip_adr", "host3:x"), 2, false);
		assertEquals(1234, gvo.inc_target_port);
		gvo = new GatewVObj(settings("socks_flags", "1", "dest_ip_adr", "host4:99"), 2, false);
		assertNull(gvo.strc_target_ip);
		assertEquals(-1, gvo.inc_target_port);
		// protocol, select_server and cdh_class count only under socks_flags 16, as the next case
		// shows.
		gvo = new GatewVObj(settings("socks_flags", "16", "protocol", "POP3", "select_server", "srv1",
				"cdh_class", "my.Hook"), 2, false);
		assertEquals("POP3", gvo.sz_wsp_Protocol);
		assertEquals("srv1", gvo.sz_Wsp_IP);
		assertEquals("my.Hook", gvo.sz_cldatahook_class);
		gvo = new GatewVObj(settings("protocol", "POP3", "cdh_class", "my.Hook"), 2, false);
		assertNull(gvo.sz_wsp_Protocol);	// only with socks_flags 0x10
		assertNull(gvo.sz_cldatahook_class);
	}

	@Test
	public void changedSettingsAreFound()
	{
		// Names sit at even indexes and values at odd ones: 1 is the port, 3 the destination, 5
		// the timeout and 7 the trace file.
		String[] psSetts = { "proxy_port", "1234", "dest_ip_adr", "host2", "timeout", "5", "tracefile", "t.trc" };
		GatewVObj gvo = new GatewVObj(settings(psSetts), 2, false);
		// Equal settings give 0; status 4 gives 1, missing settings 2 and a true last argument 16;
		// a changed port gives 4, destination 64, trace file 2048 and timeout 4096.
		assertEquals(0, gvo.compareConfig((byte) 0, settings(psSetts), false));
		assertEquals(1, gvo.compareConfig((byte) 4, settings(psSetts), false));
		assertEquals(2, gvo.compareConfig((byte) 0, null, false));
		assertEquals(16, gvo.compareConfig((byte) 0, settings(psSetts), true));
		psSetts[1] = "1235";
		assertEquals(4, gvo.compareConfig((byte) 0, settings(psSetts), false));
		psSetts[1] = "1234";
		psSetts[3] = "host3";
		assertEquals(64, gvo.compareConfig((byte) 0, settings(psSetts), false));
		psSetts[3] = "host2";
		psSetts[7] = "u.trc";
		assertEquals(2048, gvo.compareConfig((byte) 0, settings(psSetts), false));
		psSetts[7] = "t.trc";
		psSetts[5] = "6";
		assertEquals(4096, gvo.compareConfig((byte) 0, settings(psSetts), false));
		// Built from "host2:99", the same text compares equal, while "host2" alone counts as a
		// destination change.
		psSetts[3] = "host2:99";	// host and port: unchanged, but not the host alone
		gvo = new GatewVObj(settings(psSetts), 2, false);
		assertEquals(0, gvo.compareConfig((byte) 0, settings(psSetts), false));
		psSetts[3] = "host2";
		assertEquals(64, gvo.compareConfig((byte) 0, settings(psSetts), false));
	}

	@Test
	public void exceptionNamesAreRemovedFromTexts()
	{
		// The expected texts fix the exact spacing left where a name was removed; text without one
		// stays as it is, and null gives an empty string.
		assertEquals("Gateway 'A': Address already in use 123",
				ProxyGlob.removeExceptionTexts("Gateway 'A': java.lang.Exception: Address already in use 123"));
		assertEquals("Switching aborted due to errors: \" Connection refused\".", ProxyGlob.removeExceptionTexts(
				"Switching aborted due to errors: \"java.net.ConnectException: Connection refused\"."));
		assertEquals(" broken pipe ", ProxyGlob.removeExceptionTexts("  java.io.IOException: broken pipe "));
		assertEquals("no such text", ProxyGlob.removeExceptionTexts("no such text"));
		assertEquals("", ProxyGlob.removeExceptionTexts(null));
	}
}
