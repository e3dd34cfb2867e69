/*
 * Runs the proxy's applets and its about dialog without a browser, through a minimal applet stub.
 * The first test presses the one Exit/Start button, by action and by the Enter key. It then checks
 * the label, the status text, the gateway table, and that the same port forwards again after each
 * restart. The second test lets ProxyServerAuto post its port to a local HTTP server at the
 * document base, then talks through the gateway it names. The third checks the product and version
 * texts of the about dialog.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AppletTest extends WspucTestBase
{
	/**
	 * Gives the applet a stub whose document base is also its code base, with no parameters and no
	 * context, then calls init only; start is left to the caller.
	 */
	private static void host(Applet applet, String sDocBase) throws Exception
	{
		URL urlDocBase = new URL(sDocBase);
		applet.setStub(new AppletStub()
		{
			public boolean isActive()
			{
				return true;
			}

			public URL getDocumentBase()
			{
				return urlDocBase;
			}

			public URL getCodeBase()
			{
				return urlDocBase;
			}

			public String getParameter(String sName)
			{
				return null;
			}

			public AppletContext getAppletContext()
			{
				return null;
			}

			public void appletResize(int iWidth, int iHeight)
			{
			}
		});
		applet.init();
	}

	/**
	 * Searches depth-first in component order; Button is no Container, so only nested containers
	 * recurse, and null means no button has that label.
	 */
	private static Button button(Container cont, String sLabel)
	{
		for (Component comp : cont.getComponents())
		{
			Button btn = comp instanceof Container ? button((Container) comp, sLabel) : null;
			if (comp instanceof Button && ((Button) comp).getLabel().equals(sLabel))
				return (Button) comp;
			if (btn != null)
				return btn;
		}
		return null;
	}

	@Test
	public void proxyServerShowsStatusAndStopsAndStarts() throws Exception
	{
		int iPort = freePort();
		writeWsp(gateway("Web", iPort, el("dest_ip_adr", "127.0.0.1:" + startEcho())), "");
		ProxyServer applet = new ProxyServer();
		host(applet, "http://localhost/wspuc.html");
		// Only init has run here, yet the gateway must already be listening.
		assertTrue(statusText(ProxyServer.PnlOutpText).contains("Gateway 'Web' : Port " + iPort + " started"));
		Button btnExit = button(applet, "Exit");
		// One button toggles: pressed while labelled Exit, it removes every gateway and becomes
		// Start.
		applet.actionPerformed(new ActionEvent(btnExit, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(0, ProxyGlob.htGateways.size());
		assertEquals("Start", btnExit.getLabel());
		assertTrue(statusText(ProxyServer.PnlOutpText).contains("Select 'Start' to restart WSP UC."));
		applet.actionPerformed(new ActionEvent(btnExit, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("Exit", btnExit.getLabel());
		assertEquals("again", roundTrip(iPort, "again"));
		// Enter released on the button toggles it as a click does: Exit to Start, then Start back
		// to Exit.
		for (String sLabel : new String[] { "Start", "Exit" })	// Enter on the button does the same
		{
			applet.keyReleased(new KeyEvent(btnExit, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			assertEquals(sLabel, btnExit.getLabel());
		}
		assertEquals("once more", roundTrip(iPort, "once more"));
		applet.stop();
		assertEquals(0, ProxyGlob.htGateways.size());
	}

	@Test
	public void proxyServerAutoPostsItsPortAndListens() throws Exception
	{
		StringBuilder sbPosted = new StringBuilder();
		HttpServer srvWsp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the posted body and answers 200; the length -1 means the response has no body.
		srvWsp.createContext("/protected/wsg/ica-port", exch -> {
			sbPosted.append(new String(exch.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exch.sendResponseHeaders(200, -1);
			exch.close();
		});
		srvWsp.start();
		try
		{
			writeWsp("", el("SOCKS", "127.0.0.1:" + startEcho()));
			host(new ProxyServerAuto(), "http://127.0.0.1:" + srvWsp.getAddress().getPort() + "/wspuc.html");
			assertTrue(sbPosted.toString(), sbPosted.toString().startsWith("port="));
			// A body of "port=5123" gives 5123, and a gateway named "ICA-5123" must then exist and
			// reach the echo server through the SOCKS address.
			int iPort = Integer.parseInt(sbPosted.substring(5));
			assertTrue(gateway("ICA-" + iPort) != null);
			assertEquals("ica via socks", roundTrip(iPort, "ica via socks"));
		}
		finally
		{
			srvWsp.stop(0);
		}
	}

	@Test
	public void aboutShowsProductAndVersion() throws Exception
	{
		ProxyGlob.setProxyTypeID();
		ProxyGlob.loadProxResources();
		Frame frm = new Frame();
		DlgAbtWSPUC dlg = new DlgAbtWSPUC(frm);
		dlg.setVisible(true);
		assertEquals(" HOB WebSecureProxy Universal Client ", dlg.txtProd.getText());
		assertTrue(dlg.txtVers.getText(), dlg.txtVers.getText().contains("Version:  1.3.53"));
		dlg.actionPerformed(new ActionEvent(dlg.BtnOk, ActionEvent.ACTION_PERFORMED, ""));
		assertFalse(dlg.isShowing());
		frm.dispose();
	}
}
