/*
 * Tests the dialog that picks a native connection (SelCrmConn). One test sets java.vendor to
 * NSIcom and points hob.wsp at a file the cleared home folder never holds, so the Proxy start
 * fails. A helper thread presses OK on the first dialog and Cancel on the second, and the test
 * expects the start to fail with "connection to EA failed" after exactly two dialogs. The other
 * test sends VK_UP key releases from both buttons of a dialog with no connections and checks that
 * the decision is left alone.
 */
package hob.proxy.wspuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SelCrmConnTest extends WspucTestBase
{
	/** Answers the next selection dialog that shows with the button. */
	private static void answer(List<SelCrmConn> lstSeen, boolean bOk) throws InterruptedException
	{
		// Polls up to 400 times, 50 ms apart (about 20 seconds), over all windows for a showing
		// SelCrmConn not yet in lstSeen. If none appears, it returns without pressing anything.
		for (int i = 0; i < 400; i++, Thread.sleep(50))
			for (Window wnd : Window.getWindows())
				if (wnd instanceof SelCrmConn && wnd.isShowing() && !lstSeen.contains(wnd))
				{
					SelCrmConn dlg = (SelCrmConn) wnd;
					lstSeen.add(dlg);
					Thread.sleep(500);	// hidden before show() waits, a modal dialog would block for good
					Button btn = bOk ? dlg.BtnOk : dlg.BtnCnc;
					// Runs the handler on the AWT event thread, with the chosen button as the
					// event source, as a real click would.
					EventQueue.invokeLater(() -> dlg.actionPerformed(new ActionEvent(btn, ActionEvent.ACTION_PERFORMED, "")));
					return;
				}
	}

	@Test
	public void nativeConnectionIsOpenedAndCancelEndsTheStart() throws Exception
	{
		String sVendor = System.getProperty("java.vendor");
		System.setProperty("java.vendor", "NSIcom");
		System.setProperty("hob.wsp", new File(FIL_HOME, "unreachable.xml").getPath());
		List<SelCrmConn> lstSeen = new ArrayList<SelCrmConn>();
		Thread thrUser = new Thread(() -> {
			try
			{
				answer(lstSeen, true);	// the first connection, then the sign-in fails again
				answer(lstSeen, false);
			}
			catch (InterruptedException exc)
			{
			}
		});
		thrUser.start();
		try
		{
			// Expected to throw once the sign-in fails and Cancel is pressed; returning normally
			// fails the test.
			new Proxy(null, null, 1);
			fail("started");
		}
		catch (Exception exc)
		{
			assertTrue(exc.getMessage(), exc.getMessage().contains("connection to EA failed"));
		}
		finally
		{
			// Restores the vendor even when the assertion fails, so later tests see the real
			// value.
			System.setProperty("java.vendor", sVendor);
		}
		// Joins before counting, so the helper has answered twice or given up.
		thrUser.join();
		assertEquals(2, lstSeen.size());
	}

	@Test
	public void upOnTheButtonsWithoutConnections() throws Exception
	{
		ProxyGlob.loadProxResources();
		Frame frm = new Frame();
		// Starts at 5, so any write the key handler makes to the decision would show.
		int[] piDecision = { 5 };
		SelCrmConn dlg = new SelCrmConn(frm, new String[0], piDecision);
		for (Button btn : new Button[] { dlg.BtnOk, dlg.BtnCnc })
			dlg.keyReleased(new KeyEvent(btn, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(5, piDecision[0]);
		frm.dispose();
	}
}
