/*
 * Checks that a POP3 gateway with email_flags 1 points the mail account's POP3 server at the
 * gateway while the proxy runs. It also checks that the old value comes back when the gateways are
 * removed. The registry is seeded and read through hobjni_registry.properties in the test home.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;

public class OutlookTest extends WspucTestBase
{
	private static final String	SZ_POP3	= "HKEY_CURRENT_USER\\Software\\Microsoft\\Internet Account Manager\\Accounts\\00000001\\POP3 Server";
	private static final File	FIL_REG	= new File(FIL_HOME, "hobjni_registry.properties");

	private static String pop3Server() throws Exception
	{
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream(FIL_REG))
		{
			props.load(fis);
		}
		return props.getProperty(SZ_POP3);
	}

	@Test
	public void accountPointsAtTheGatewayUntilExit() throws Exception
	{
		Properties props = new Properties();
		props.setProperty(SZ_POP3, "pop.example.com");
		try (FileOutputStream fos = new FileOutputStream(FIL_REG))
		{
			props.store(fos, null);
		}
		writeWsp(gateway("Mail", freePort(), el("socks_flags", 16) + el("protocol", "POP3") + el("email_flags", 1)),
				el("POP3", "127.0.0.1:" + startEcho()));
		new Proxy(null, null, 1);
		assertEquals("127.0.0.1", pop3Server());
		Proxy.removeGateways();
		assertEquals("pop.example.com", pop3Server());
		// The restore also deletes the file that kept the original values.
		assertFalse(new File(FIL_HOME, "WSPUC_olkredir.xml").exists());
	}
}
