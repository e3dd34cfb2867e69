package hob.proxy.wspuc;

import hob.hlc.utilc.GridBagConstraintsHOBc;
import hob.hlc.utilc.HelperAWT;
import hob.tools.CHM;
import hob.tools.ImgViewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

public class DlgAbtWSPUC
extends Dialog
implements ActionListener, KeyListener, WindowListener {

	/**
	 * Parent frame from the constructor; when it is null the constructor stops before building
	 * anything.
	 */
	private Frame fPaFrm =  null;
	/**
	 * Bundle taken from ProxyGlob; every keyed text lookup in the dialog goes through it.
	 */
	private ResourceBundle resP = null;

  /**
   * Set by the first addNotify so the inset adjustment and centring run only once, even if the
   * peer is created again.
   */
  boolean bComponentsAdjusted = false;

  Panel pnlProduct = new Panel();
  Panel pnlImg = new Panel();
  TextField txtProd = new TextField();
  TextField txtVers = new TextField();
  Panel pnlButton = new Panel();
  /**
   * Dummy panels left and right of BtnOk share the spare width with it, so the button sits centred
   * in its row.
   */
  Panel pnlBtLftDum = new Panel();
  Button BtnOk = new Button();
  Panel pnlBtRgtDum = new Panel();
  TextField txtLine = new TextField();
  Panel pnlCopyright = new Panel();
  Label lblCoRgt1 = new Label();
  Label lblCoRgt2 = new Label();
  Panel pnlDumLogo = new Panel();
  Panel pnlHobLogo = new Panel();


  /** constructor */
  public DlgAbtWSPUC(Frame parent) {

    super(parent);
    fPaFrm = parent;
		// Without a parent the dialog is left with no title, layout, components or listeners.
		if (fPaFrm == null) {
			System.out.println("DlgAbtWSPUC.DlgAbtWSPUC: fPaFrm == null");
			return;
		}
    resP = ProxyGlob.resP;

    setBackground(SystemColor.control);
    // 425 x 210 is the content size; addNotify reads it before the peer exists and adds the window
    // insets on top.
    setSize(425, 210);
    setResizable(false);
    setVisible(false);
    setLayout(new GridBagLayout());

    String sText = new String(CHM.getResourceString(resP, "\u6af1"));
    setTitle(sText);

    // One constraints object is reused for every add; each setGridBagConstrHOB call sets all the
    // shown values again, and GridBagLayout keeps its own copy per component, so later calls do
    // not change earlier components.
    GridBagConstraintsHOBc gbc = new GridBagConstraintsHOBc();

    Font foUCD = new Font("Dialog", Font.PLAIN, 12);

    pnlButton.setLayout(new GridBagLayout());
    pnlButton.setBackground(SystemColor.control);

    pnlBtLftDum.setBackground(SystemColor.control);
    pnlBtLftDum.setForeground(SystemColor.control);
    gbc.setGridBagConstrHOB(0, 0, 1, 1, 10.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 20, 4, 2), 1, 1);
    pnlButton.add(pnlBtLftDum, gbc);

    BtnOk.setFont(foUCD);
    BtnOk.setLabel(resP.getString("\u6a55"));
    gbc.setGridBagConstrHOB(1, 0, 1, 1, 10.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 32, 8);
    pnlButton.add(BtnOk, gbc);

    pnlBtRgtDum.setBackground(SystemColor.control);
    pnlBtRgtDum.setForeground(SystemColor.control);
    gbc.setGridBagConstrHOB(2, 0, 1, 1, 10.0D, 1.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4, 20), 1, 1);
    pnlButton.add(pnlBtRgtDum, gbc);

    txtLine.setEditable(false);
    // A 1-point bold font with ipady -6 shrinks the disabled field to a thin rule spanning all
    // three columns below the button.
    txtLine.setFont(new Font("Dialog", Font.BOLD, 1));
    gbc.setGridBagConstrHOB(0, 1, 3, 1, 10.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 20, 2, 20), 0, -6);
    pnlButton.add(txtLine, gbc);
    txtLine.setEnabled(false);

    gbc.setGridBagConstrHOB(0, 1, 1, 1, 10.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0);
    add(pnlButton, gbc);


    pnlProduct.setLayout(new GridBagLayout());
    pnlProduct.setBackground(SystemColor.control);

    sText = new String("/hob/img/wspuc64.png");
    pnlImg.setLayout(new BorderLayout());
    Image imgLogo = CHM.getResourceImg(getClass(), sText);
    Dimension dimImgSize;
    // A loaded logo is scaled to 64 x 64 and needs no padding; when loading fails a blue panel
    // padded by 64 x 64 keeps the same space.
    if (imgLogo != null) {
    	pnlImg.setBackground(SystemColor.control);
      imgLogo = imgLogo.getScaledInstance(64, 64, Image.SCALE_DEFAULT);
      ImgViewer imgVwr = new ImgViewer(imgLogo);
      pnlImg.add(imgVwr, BorderLayout.CENTER);
      dimImgSize = new Dimension(0,0);
    } else {
      System.out.println("DlgAbtWSPUC.DlgAbtWSPUC: cannot load image '"+sText+"'.");
      dimImgSize = new Dimension(64,64);
    	pnlImg.setBackground(Color.blue);
    	pnlImg.setForeground(Color.blue);
    }
    gbc.setGridBagConstrHOB(0, 0, 1, 2, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 20, 6, 10), dimImgSize.width, dimImgSize.height);
    pnlProduct.add(pnlImg, gbc);

    txtProd.setEditable(false);
    // Type 2 builds the name from two resource strings; any other type shows a fixed name.
    if (ProxyGlob.iJProxType == 2) {
    	txtProd.setText(" "
    			+ CHM.getResourceString(resP, "\u6a00")
    			+ " "+CHM.getResourceString(resP, "\u6a0a")
    			+" ");
    } else {
    	txtProd.setText(" HOB ProxyServer ");
    }
    txtProd.setFont(foUCD);
    txtProd.setBackground(SystemColor.control);
    gbc.setGridBagConstrHOB(1, 0, 1, 1, 10.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 12, 2, 20), 4, 0);
    pnlProduct.add(txtProd, gbc);

    txtVers.setEditable(false);
    // Version line is the label text, the version string from ProxyGlob, then the ProxyGlob tag in
    // parentheses.
    sText = new String(" "+CHM.getResourceString(resP, "\u6af2")+":  "
    		+ ProxyGlob.getStrVersion(1353)
    		+"      ("+ProxyGlob.szJProxyTag+") ");
    txtVers.setText(sText);
    txtVers.setFont(foUCD);
    txtVers.setBackground(SystemColor.control);
    gbc.setGridBagConstrHOB(1, 1, 1, 1, 10.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 6, 20), 4, 0);
    pnlProduct.add(txtVers, gbc);

    gbc.setGridBagConstrHOB(0, 0, 1, 1, 10.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0);
    add(pnlProduct, gbc);


    pnlCopyright.setLayout(new GridBagLayout());
    pnlCopyright.setBackground(SystemColor.control);

    lblCoRgt1.setText(resP.getString("\u6af3"));
    lblCoRgt1.setAlignment(Label.CENTER);
    lblCoRgt1.setFont(foUCD);
    // Labels sit in column 1, between the placeholder in column 0 and the logo in column 2.
    gbc.setGridBagConstrHOB(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 1, 4), 10, 1);
    pnlCopyright.add(lblCoRgt1, gbc);

    lblCoRgt2.setText(resP.getString("\u6af4"));
    lblCoRgt2.setAlignment(Label.CENTER);
    lblCoRgt2.setFont(foUCD);
    gbc.setGridBagConstrHOB(1, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 6, 4), 10, 1);
    pnlCopyright.add(lblCoRgt2, gbc);


    pnlHobLogo.setLayout(new BorderLayout());
    sText = new String("/hob/img/HChob_sm.png");
    imgLogo = CHM.getResourceImg(getClass(), sText);
    // A missing logo leaves dimImgSize at 0 x 0, so the left placeholder takes no space either.
    if (imgLogo == null) {
      System.out.println("DlgAbtWSPUC.DlgAbtWSPUC: cannot load image '"+sText+"'.");
    	dimImgSize = new Dimension(0,0);
    	pnlHobLogo.setBackground(SystemColor.control);
    	pnlHobLogo.setForeground(SystemColor.control);
    } else {
        ImgViewer imgVwr = new ImgViewer(imgLogo);
      dimImgSize = imgVwr.getPreferredSize();
      // A preferred width or height of 1 or less is replaced by 36 or 19 so the placeholder on the
      // left still gets a usable size.
      if (dimImgSize.width <= 1) {
        dimImgSize.width = 36;
      }
      if (dimImgSize.height <= 1) {
        dimImgSize.height = 19;
      }
      pnlHobLogo.add(imgVwr, BorderLayout.CENTER);
    }

    gbc.setGridBagConstrHOB(2, 0, 1, 2, 1.0D, 1.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(8, 10, 8, 20), 0, 0);
    pnlCopyright.add(pnlHobLogo, gbc);

    // placeholder on the left, sized like the logo, keeps the labels centred
    pnlDumLogo.setBackground(SystemColor.control);
    pnlDumLogo.setForeground(SystemColor.control);
    gbc.setGridBagConstrHOB(0, 0, 1, 2, 1.0D, 1.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(8, 20, 8, 10), dimImgSize.width, dimImgSize.height);
    pnlCopyright.add(pnlDumLogo, gbc);

    gbc.setGridBagConstrHOB(0, 2, 1, 1, 10.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0);
    add(pnlCopyright, gbc);

    // Focus is asked for before the dialog is shown; addNotify asks again once the peer exists.
    BtnOk.requestFocus();
    addWindowListener(this);
    BtnOk.addActionListener(this);
    // Key listeners on the dialog, the button and both text fields let Esc and Enter act wherever
    // focus is among them.
    addKeyListener(this);
    BtnOk.addKeyListener(this);
    txtProd.addKeyListener(this);
    txtVers.addKeyListener(this);
  }

  /* Called by the framework, when the dialog will be displayed. */
  public void addNotify() {

    // Read before super.addNotify so this is the content size from the constructor; with insets 4,
    // 4, 30, 4 (left, right, top, bottom) the window becomes 433 x 244.
    Dimension dimSize = getSize();
    super.addNotify();

    // Later peer creations skip the resize, child shifting and centring.
    if (bComponentsAdjusted) return;

    BtnOk.requestFocus();

    Insets insets = getInsets();
    setSize(insets.left + insets.right + dimSize.width,
            insets.top + insets.bottom + dimSize.height);
    // Each child is shifted by the top-left inset so none sits under the title bar or border.
    Component[] components = getComponents();
    for (int in = 0; in < components.length; in ++) {
      Point p = components[in].getLocation();
      p.translate(insets.left, insets.top);
      components[in].setLocation(p);
    }

		// Centred after the resize so the final size is used.
		HelperAWT.centerCompToScreen(this);

    bComponentsAdjusted = true;
  }

  /**
   * Only delegates to Dialog.setVisible.
   */
  public void setVisible(boolean bVisi) {

    super.setVisible(bVisi);
  }


  /** event consumers */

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
  /** user has pressed [X] button to close the window */
  public void windowClosing(WindowEvent event) {
    Object object = event.getSource();
    // Only hides the dialog; dispose is not called on this path, unlike the OK path.
    if (object == this) {
      setVisible(false);
    }
  }

  /** somebody has pressed a button in this dialog */
  public void actionPerformed(ActionEvent event) {
    Object object = event.getSource();
    // OK closes through the shared shutdown routine.
    if (object == BtnOk) {
      DlgAbtWSPUC_shutdown();
    }
  }

  public void keyReleased(KeyEvent event) {
    Object obj = event.getSource();
    int iKeyCode = event.getKeyCode();
    // Enter released on any listened component other than OK moves focus to OK, so the next Enter
    // press closes the dialog.
    if (iKeyCode == KeyEvent.VK_ENTER) {
      if (obj != BtnOk) BtnOk.requestFocus();
    }
  }
  public void keyTyped(KeyEvent event) {
  }
  public void keyPressed(KeyEvent event) {
    int iKeyCode = event.getKeyCode();
    // Esc closes from any listened component and is consumed.
    if (iKeyCode == KeyEvent.VK_ESCAPE) {  // [Esc]
      DlgAbtWSPUC_shutdown();
      event.consume();
    }
    else if (iKeyCode == KeyEvent.VK_ENTER) {
      Object obj = event.getSource();
      if (obj == BtnOk) {
        DlgAbtWSPUC_shutdown();
        event.consume();
      }
      else {
    	BtnOk.requestFocus();
      }
    }
  }

  private void DlgAbtWSPUC_shutdown() {

    // Hidden before disposing; any exception from either call is logged and not rethrown.
    try {
      setVisible(false);
      dispose();
    }
    catch (Exception exc) {
      System.out.println("DlgAbtWSPUC: setVisible(false) exception = "+exc.toString()+".");
    }
  }

}  // class DlgAbtWSPUC
