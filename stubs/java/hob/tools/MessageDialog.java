package hob.tools;

// Stand-in for HOB's hob.tools.MessageDialog (see README): a modal AWT message box.

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MessageDialog
{
	private static final int	OK	= 1;
	private static final int	YES	= 4;
	private static final int	NO	= 8;

	/** Shows the message and waits. Type 12 asks Yes/No and returns YES or NO, other types show OK;
	 * closing the box returns 0. */
	public static int messageBox(Frame fPrnt, String sTitle, String sMsg, int iType)
	{
		final Dialog dlg = new Dialog(fPrnt, sTitle, true);
		final int[] piRet = new int[] { 0 };
		String[] psLines = sMsg.split("\n");
		Panel pnlText = new Panel(new GridLayout(psLines.length, 1));
		for (String sLine : psLines)
			pnlText.add(new Label(sLine));
		Panel pnlBtns = new Panel(new FlowLayout());
		String[] psBtns = iType == 12 ? new String[] { "Yes", "No" } : new String[] { "OK" };
		int[] piBtnRet = iType == 12 ? new int[] { YES, NO } : new int[] { OK };
		for (int i = 0; i < psBtns.length; i++)
		{
			Button btn = new Button(psBtns[i]);
			final int iBtnRet = piBtnRet[i];
			btn.addActionListener(evt -> {
				piRet[0] = iBtnRet;
				dlg.dispose();
			});
			pnlBtns.add(btn);
		}
		dlg.add(pnlText, "Center");
		dlg.add(pnlBtns, "South");
		dlg.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				dlg.dispose();
			}
		});
		dlg.pack();
		AHM.centerComponent(dlg);
		dlg.setVisible(true);	// waits until the box is closed
		return piRet[0];
	}
}
