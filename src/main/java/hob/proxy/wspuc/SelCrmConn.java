package hob.proxy.wspuc;

import hob.hlc.utilc.GridBagConstraintsHOBc;
import hob.hlc.utilc.HelperAWT;
import hob.tools.CHM;
import hob.tools.MList;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ResourceBundle;

/**
 * Modal selection dialog; the caller passes a one-element array and reads the user's choice from
 * it once the dialog is hidden.
 */
public class SelCrmConn extends Dialog implements ActionListener, KeyListener,
		WindowListener {

	// Private Variablen
	protected Frame fParentFrame;
	private String[] pszConnLst;
	private int[] pnUsrDecs;
	private ResourceBundle resP;

	protected boolean frameSizeAdjusted = false;

	private Label LblSelConn = new Label();
	private Label LblErrTxt = new Label();
	private MList MListConnDa;
	Panel pnlButton = new Panel();
	Panel pnlBtLftDum = new Panel(); // Dummy links fuer Button-Layout
	Button BtnOk = new Button();
	Button BtnCnc = new Button();
	Panel pnlBtRgtDum = new Panel(); // Dummy rechts fuer Button-Layout

	// Konstruktor
	public SelCrmConn(Frame fPrntFrame, String[] pszTextList,
			int[] pnUserDecision) {
		// Parameter: aufrufendes Fenster, String Array mit Texten
		// (null waere moeglich) sowie int Array (nur 1er Array), in dem
		// die Nutzerentscheidung zurueckgegeben wird:
		// >= 0: ausgewaehlter Eintrag, -1: Cancel,
		// -2: Dialogbox ueber das Fenster geschlossen

		// Dialogbox wird modal, d.h. Nutzer muss sofort OK oder Cancel
		// druecken
		super(fPrntFrame);
		fParentFrame = fPrntFrame;

		pszConnLst = pszTextList;
		pnUsrDecs = pnUserDecision;
		resP = ProxyGlob.resP;

		// .....Anfang AWT-Generator-Code
		setBackground(SystemColor.control);
		setSize(272, 160);

		setResizable(true);
		setVisible(false);
		setLayout(new GridBagLayout());
		setModal(true);

		String sResTxt = new String(CHM.getResourceString(resP, "\u6bb5"));
		setTitle(sResTxt);

		GridBagConstraintsHOBc gbc = new GridBagConstraintsHOBc();
		Font foUCD = new Font("Dialog", Font.PLAIN, 8);

		// Bildschirmelemente Buttons
		pnlButton.setLayout(new GridBagLayout());
		pnlButton.setBackground(SystemColor.control);

		pnlBtLftDum.setBackground(SystemColor.control);
		pnlBtLftDum.setForeground(SystemColor.control);
		gbc.setGridBagConstrHOB(0, 0, 1, 1, 10.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 20, 4, 2), 1, 1);
		pnlButton.add(pnlBtLftDum, gbc);

		BtnOk.setFont(foUCD);
		BtnOk.setLabel(resP.getString("\u6a55"));
		gbc.setGridBagConstrHOB(1, 0, 1, 1, 10.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 20, 6);
		pnlButton.add(BtnOk, gbc);

		BtnCnc.setFont(foUCD);
		BtnCnc.setLabel(resP.getString("\u6a57"));
		gbc.setGridBagConstrHOB(2, 0, 1, 1, 10.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 20, 6);
		pnlButton.add(BtnCnc, gbc);

		pnlBtRgtDum.setBackground(SystemColor.control);
		pnlBtRgtDum.setForeground(SystemColor.control);
		gbc.setGridBagConstrHOB(3, 0, 1, 1, 10.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 20), 1, 1);
		pnlButton.add(pnlBtRgtDum, gbc);

		// Row 2 keeps the buttons below the label (row 0) and the list or error text (row 1) in
		// both branches.
		gbc.setGridBagConstrHOB(0, 2, 1, 1, 10.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 5, 0), 0, 0);
		add(pnlButton, gbc);

		int iLen;
		// A null and an empty list are handled alike: no MList is built, MListConnDa stays null,
		// and only Cancel, ESC or closing the window can end the dialog.
		if (pszConnLst != null && pszConnLst.length > 0)
			iLen = pszConnLst.length;
		else
			iLen = 0;

		if (iLen > 0) {
			// es existieren einige Verbindungen, aus denen wir wählen können
			// ......Anfang Listenbox
			LblSelConn.setText(resP.getString("\u6bb6"));
			LblSelConn.setFont(foUCD);
			gbc.setGridBagConstrHOB(0, 0, 1, 1, 10.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(7, 16, 3, 16), 0, 0);
			add(LblSelConn, gbc);

			MListConnDa = new MList(1); // MList
			MListConnDa.setMultipleMode(false);
			MListConnDa.setAllowSorting(false);
			MListConnDa.setFont(foUCD);
			MListConnDa.setHeading(resP.getString("\u6bb7"), 0);
			int[] sizes = { 330 };
			// A vetoed column size is ignored, and the column keeps its default width.
			try {
				MListConnDa.setColumnSizes(sizes);
			} catch (PropertyVetoException e) {
			}

			// erst alle Einträge löschen...
			MListConnDa.clear();
			// jetzt alle vorhandenen hinzufügen
			for (int in = 0; in < iLen; in++) {
				// The row number equals the array index, so the selected row can be returned as an
				// index into pszConnLst.
				MListConnDa.addCell(in, 0, pszConnLst[in]);
			}
			// The first entry is preselected so that OK or Enter works without a click.
			MListConnDa.setSelectedRow(0);
			// A weighty of 200 against 1 for the other rows gives the list nearly all extra height
			// on resize.
			gbc.setGridBagConstrHOB(0, 1, 1, 1, 10.0, 200.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(4, 16, 4, 16), 0, 0);
			add(MListConnDa, gbc);
			// ......Ende Listenbox
			// .....Ende AWT-Generator-Code
		} else {
			// keine Verbindungen, aus denen wir wählen könnten, vorhanden
			LblSelConn.setText(resP.getString("\u6bba"));
			LblSelConn.setFont(foUCD);
			gbc.setGridBagConstrHOB(0, 0, 1, 1, 10.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(8, 16, 2, 16), 0, 0);
			add(LblSelConn, gbc);

			LblErrTxt.setText(resP.getString("\u6bbc"));
			LblErrTxt.setFont(foUCD);
			gbc.setGridBagConstrHOB(0, 1, 1, 1, 10.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(4, 16, 4, 16), 0, 0);
			add(LblErrTxt, gbc);
		}

		// .....Beginn Event-Listener
		addWindowListener(this);
		BtnOk.addActionListener(this);
		BtnCnc.addActionListener(this);
		BtnOk.addKeyListener(this);
		BtnCnc.addKeyListener(this);
		// die Liste existiert nur, wenn Verbindungen vorhanden sind
		if (MListConnDa != null)
			MListConnDa.addKeyListener(this);
	}

	/**
	 * show, Positioniere Fenster bei Aktivierung
	 */
	public void setVisible(boolean bVisi) {
		if (bVisi) {
			// Centres the dialog over its parent. A parent at x=100 with width 800 gives x = 100 +
			// (800 - 272) / 2 = 364.
			Rectangle bounds = getParent().getBounds();
			Dimension dimSize = getSize();
			setLocation(
					bounds.x + (bounds.width - dimSize.width) / 2,
					bounds.y
							+ (bounds.height - dimSize.height) / 2);
		}

		BtnOk.requestFocus();
		super.setVisible(bVisi);
	}

	/**
	 * Passt die Fenstergroesse einmalig an die Insets an und zentriert
	 * das Fenster auf dem Bildschirm.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents
		// addNotify.
		Dimension dimSize = getSize();

		super.addNotify();

		BtnOk.requestFocus();

		// addNotify can run again after a removeNotify. Without this flag the window would grow by
		// the insets each time.
		if (frameSizeAdjusted) {
			return;
		}
		frameSizeAdjusted = true; // Don't rerun this code twice!

		// Adjust components according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + dimSize.width, insets.top
				+ insets.bottom + dimSize.height);

		// Zentrieren des AWT-Fensters auf dem Monitor
		HelperAWT.centerCompToScreen(this);
	}

	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		if (object == this)
			SelCrmConn_windowClosing(event);
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}

	private void SelCrmConn_windowClosing(WindowEvent event) {
		// Schliessen ueber das Fenster: Fehlercode -2 setzen
		if (pnUsrDecs != null)
			pnUsrDecs[0] = -2;
		shutdownSelCrmConn();
		return;
	}

	/**
	 * Hiding the dialog ends the modal wait. An exception here is only printed, so the value
	 * already written to the array stands.
	 */
	private void shutdownSelCrmConn() {
		// Dialog wird beendet
		try {
			setVisible(false);
		} catch (Exception exc) {
			System.out.println("SelCrmConn: setVisible(false) exception = "
					+ exc.toString() + ".");
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == BtnOk) {
			BtnOK_actionPerformed(event);
		} else if (object == BtnCnc) {
			BtnCnc_actionPerformed(event);
		}
	}

	/**
	 * Pressing OK without a valid selection changes nothing and leaves the dialog open. The
	 * caller's array keeps whatever value it held before.
	 */
	private void BtnOK_actionPerformed(ActionEvent event) {
		// ohne Verbindungen gibt es keine Liste und nichts auszuwaehlen
		if (MListConnDa == null)
			return;
		int iSel = MListConnDa.getSelectedRow();
		if (iSel < 0) {
			// keine Selektion vorhanden
		} else if (iSel >= pszConnLst.length) {
			// Selektion ausserhalb der Liste
		} else {
			// Aktivierung des Eintrags #iSel
			if (pnUsrDecs != null) {
				pnUsrDecs[0] = iSel;
			}
			shutdownSelCrmConn();
		}
		return;
	}

	private void BtnCnc_actionPerformed(ActionEvent event) {
		// Nutzer entscheidet Abbruch der Dialogbox
		if (pnUsrDecs != null) {
			pnUsrDecs[0] = -1;
		}
		shutdownSelCrmConn();
		return;
	}

	public void keyPressed(KeyEvent event) {
		Object object = event.getSource();
		if (object == BtnOk || object == BtnCnc || object == MListConnDa)
			SelCrmConn_keyPressed(event);
		return;
	}

	public void keyReleased(KeyEvent event) {
		SelCrmConn_keyReleased(event);
		return;
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Enter on a button acts on key press and is consumed. Enter in the list only moves focus to
	 * OK on release, so a second Enter is needed to accept.
	 */
	private void SelCrmConn_keyPressed(KeyEvent event) {
		Object object = event.getSource();
		int nKeyCode = event.getKeyCode();
		if (nKeyCode == KeyEvent.VK_ENTER) {
			// Buttons mit Return aktivieren
			if (object == BtnOk || object == BtnCnc) {
				// The synthesized event keeps the button as its source, like a click.
				ActionEvent actEvt = new ActionEvent(event.getSource(),
						ActionEvent.ACTION_PERFORMED, event.toString());
				if (object == BtnOk) {
					BtnOK_actionPerformed(actEvt);
				} else if (object == BtnCnc) {
					BtnCnc_actionPerformed(actEvt);
				}
				event.consume();
			}
		}
	}

	private void SelCrmConn_keyReleased(KeyEvent event) {
		Object object = event.getSource();
		int nKeyCode = event.getKeyCode();
		// ESC cancels on release from any listened component, the list included, and stores -1.
		if (nKeyCode == KeyEvent.VK_ESCAPE) {
			// ESC immer Cancel
			ActionEvent actEvt = new ActionEvent(event.getSource(),
					ActionEvent.ACTION_PERFORMED, event.toString());
			BtnCnc_actionPerformed(actEvt);
		} else if (object == BtnOk) {
			if (nKeyCode == KeyEvent.VK_RIGHT) {
				BtnCnc.requestFocus();
			} else if (nKeyCode == KeyEvent.VK_UP && MListConnDa != null) {
				MListConnDa.requestFocus();
			}
		} else if (object == BtnCnc) {
			if (nKeyCode == KeyEvent.VK_LEFT) {
				BtnOk.requestFocus();
			} else if (nKeyCode == KeyEvent.VK_UP && MListConnDa != null) {
				MListConnDa.requestFocus();
			}
		} else if (nKeyCode == KeyEvent.VK_ENTER) {
			// Return in der Liste setzt den Fokus auf OK
			BtnOk.requestFocus();
		}
		return;
	}
}
