/*
 * Shows a read-only, vertically scrolling text area that fills the panel, and lets any code append
 * status text through a static method. The text area sits in a static field, so each new panel
 * becomes the target of addTextToTxtArea. Before any panel is built, appends write nothing and
 * return -1.
 */
package hob.proxy.wspuc;

import hob.hlc.utilc.GridBagConstraintsHOBc;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;

public class StatusTxtarPanel extends Panel {

	// statische Variable, damit addTextToTxtArea ohne Instanz schreiben kann
	private static TextArea TxArTxtOutp = null;

	public StatusTxtarPanel() {
		// Konstruktor

		GridBagConstraintsHOBc gbc = new GridBagConstraintsHOBc();
		Font foUCD = new Font("Dialog", Font.PLAIN, 12);

		TxArTxtOutp = new TextArea("", 80, 25, TextArea.SCROLLBARS_VERTICAL_ONLY);
		TxArTxtOutp.setFont(foUCD);
		TxArTxtOutp.setEnabled(true);
		TxArTxtOutp.setEditable(false);

		setLayout(new GridBagLayout());
		gbc.setGridBagConstrHOB(0, 0, 1, 1, 10.0, 10.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		add(TxArTxtOutp, gbc);

		return;
	}

	@Override
	public void setBackground(Color colNew) {
		// Hintergrundfarbe von TxArTxtOutp
		super.setBackground(colNew);
		TxArTxtOutp.setBackground(colNew);
		return;
	}

	@Override
	public void setFont(Font foNew) {
		// Schriftart von TxArTxtOutp
		super.setFont(foNew);
		TxArTxtOutp.setFont(foNew);
		return;
	}

	/**
	 * Returns the number of characters appended, for example 3 for "abc", or 0 for null or empty
	 * text.
	 */
	public static int addTextToTxtArea(String sAddText) {
		int iTxtLen = 0;
		if (sAddText == null)
			return iTxtLen;

		iTxtLen = sAddText.length();
		if (iTxtLen > 0) {
			if (TxArTxtOutp != null) {
				TxArTxtOutp.append(sAddText);
			} else {
				// No panel has been constructed yet, so the text is dropped and -1 is returned.
				iTxtLen = -1;
			}
		} else if (iTxtLen < 0) {
			iTxtLen = 0;
		}

		return iTxtLen;
	}
}
