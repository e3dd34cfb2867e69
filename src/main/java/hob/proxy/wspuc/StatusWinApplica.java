package hob.proxy.wspuc;

import hob.hlc.utilc.GridBagConstraintsHOBc;
import hob.hlc.utilc.HelperAWT;
import hob.tools.CHM;
import hob.tools.PNode;
import hob.tools.logging.Log;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Locale;
import java.util.ResourceBundle;

/**This class is the main status frame of the proxy application.
 * It contains a panel for console like text output, a checkbox panel for
 * switching between UC via WSP and direct UC operation, and buttons for
 * exit, about and help.<br>
 */
public class StatusWinApplica extends Frame
                         implements ActionListener, ItemListener,
                                    KeyListener, WindowListener {

	//class StatusWinApplica
	
 protected Frame fParentFrame;
 protected ProxyGlob claProxy;
 protected static ResourceBundle resPrx = null;
 protected int iOpSys;

 //flag if one addNotify() call was already processed
 private boolean bFrameSizeAdjusted = false;

 //Panel for console like text outputs
 protected static StatusTxtarPanel PnlOutpText = null;

 //Panel for direct connection or connection via server switch
 protected static SwitchUcPanel PnlSwiChkBx = null;

 //Panel for the command buttons
 private Panel PnlHldBtns = null;
 private Label LblBtnDumLft = null;
 private Button BtnExit = null;
 private Button BtnAbout = null;
 private Button BtnHelp = null;
 private Label LblBtnDumRgt = null;

 /**Constructor to construct the proxy main window.
  *
  * @param fPrntFrame  reference to the parent frame
  * @param paraProxy  reference to the pointer for this proxy
  * @param resProx  resource bundle
  * @param iModeSel  mode selection
  */
 public StatusWinApplica(Frame fPrntFrame,ProxyGlob paraProxy,
                         ResourceBundle resProx, int iModeSel) {
 	//constructor StatusWinApplica
 	
  super();

  fParentFrame = fPrntFrame;
  claProxy = paraProxy;
  resPrx = resProx;
  // The title is built from three resource strings joined by a space and " - "; the same text is
  // also written to the log below.
  String sTitle = new String(CHM.getResourceString(resPrx, "\u6a00") + " " +
  		                       CHM.getResourceString(resPrx, "\u6a0a") + " - " +
		                           CHM.getResourceString(resPrx, "\u6a18"));
  setTitle(sTitle);

  Log.ds_log.m_log("hob.wspuc",800,
		  "StatusWinApplica.StatusWinApplica: " + sTitle + " started.",
  		             null,null);

  // A missing proxy reference is only logged; the window is still built and the null reference is
  // passed on to SwitchUcPanel.
  if (claProxy == null) {  
  	Log.ds_log.m_log("hob.wspuc",900,
  			"StatusWinApplica.StatusWinApplica: applet parameter not available.",
  			             null,null);
  }

  //allow resizing
  setResizable(true);

  //init this container
  setBackground(SystemColor.control);
  setLayout(new GridBagLayout());
  // This is the content size before insets; addNotify adds the insets on top of it once the native
  // peer exists.
  setSize(520,350);
  String sResText = new String("/hob/img/wspuc32.png");
  Image imgCapIco = CHM.getResourceImg(getClass(), sResText);
  // A missing icon is not fatal; the frame keeps the platform default icon and only a log entry is
  // written.
  if (imgCapIco != null) {
  	setIconImage(imgCapIco);
  }
  else {
  	Log.ds_log.m_log("hob.wspuc",900,
  			"StatusWinApplica.StatusWinApplica: cannot load image '" +
  			sResText + "'.", null,null);
  }

  //create the GridBag constraints
  GridBagConstraintsHOBc gbc = new GridBagConstraintsHOBc();

  Font foUCD = new Font("Dialog",Font.PLAIN,12);   //UCDialog
  //00: Panel for console like text output
  PnlOutpText = new StatusTxtarPanel();
  PnlOutpText.setBackground(this.getBackground());
  PnlOutpText.setFont(foUCD);
  // Weight y 1000 against 1.0 for each of the two rows below gives the text panel nearly all extra
  // height; with 100 extra pixels it gets about 99.8 of them.
  gbc.setGridBagConstrHOB(0,0,1,1,1.0,1000.0, GridBagConstraints.CENTER,
	                        GridBagConstraints.BOTH, new Insets(10,18,0,18),0,0);
  add(PnlOutpText,gbc);

  //01: Panel for direct connection or proxy based connection
  PnlSwiChkBx = new SwitchUcPanel(resPrx, claProxy);
  gbc.setGridBagConstrHOB(0,1,1,1,1.0,1.0, GridBagConstraints.SOUTH,
	                        GridBagConstraints.HORIZONTAL, new Insets(8,18,0,18),0,0);
  add(PnlSwiChkBx,gbc);

  //02: Panel for the command buttons
  PnlHldBtns = new Panel();
  PnlHldBtns.setLayout(new GridBagLayout());
  //00
  LblBtnDumLft = new Label();   //spacer label
  LblBtnDumLft.setText("");
  // Foreground equals background, so the spacer shows no visible text even if one is set later.
  LblBtnDumLft.setForeground(LblBtnDumLft.getBackground());
  // Spacers weigh 120 and buttons 100, so extra width is shared 120:100:100:100:120; with 540
  // extra pixels each spacer gets 120 and each button 100, which keeps the buttons centred.
  gbc.setGridBagConstrHOB(0,0,1,1, 120.0,10.0, GridBagConstraints.WEST,
		                      GridBagConstraints.HORIZONTAL, new Insets(2,0,2,1),1,6);
  PnlHldBtns.add(LblBtnDumLft,gbc);
  //01
  BtnExit = new Button();
  BtnExit.setFont(foUCD);
  sResText = CHM.getResourceString(resPrx, "\u6a54");
  BtnExit.setLabel(sResText);
  // Buttons sit left to right as exit, about and help in columns 1 to 3; the arrow key handling in
  // keyReleased relies on this order.
  gbc.setGridBagConstrHOB(1,0,1,1, 100.0,10.0, GridBagConstraints.CENTER,
	                        GridBagConstraints.HORIZONTAL, new Insets(2,10,2,10),32,6);
  PnlHldBtns.add(BtnExit,gbc);
  //02
  BtnAbout = new Button();
  BtnAbout.setFont(foUCD);
  sResText = CHM.getResourceString(resPrx, "\u6a53");
  BtnAbout.setLabel(sResText);
  gbc.setGridBagConstrHOB(2,0,1,1, 100.0,10.0, GridBagConstraints.CENTER,
	                        GridBagConstraints.HORIZONTAL, new Insets(2,10,2,10),32,6);
  PnlHldBtns.add(BtnAbout,gbc);
  //03
  BtnHelp = new Button();
  BtnHelp.setFont(foUCD);
  sResText = CHM.getResourceString(resPrx, "\u6a52");
  BtnHelp.setLabel(sResText);
  gbc.setGridBagConstrHOB(3,0,1,1, 100.0,10.0, GridBagConstraints.CENTER,
	                        GridBagConstraints.HORIZONTAL, new Insets(2,10,2,10),32,6);
  PnlHldBtns.add(BtnHelp,gbc);
  //04
  LblBtnDumRgt = new Label();   //spacer label
  LblBtnDumRgt.setText("");
  LblBtnDumRgt.setForeground(LblBtnDumLft.getBackground());
  gbc.setGridBagConstrHOB(4,0,1,1, 120.0,10.0, GridBagConstraints.EAST,
		                   GridBagConstraints.HORIZONTAL, new Insets(2,1,2,0),1,6);
  PnlHldBtns.add(LblBtnDumRgt,gbc);
  gbc.setGridBagConstrHOB(0,2,1,1, 1.0,1.0, GridBagConstraints.SOUTH,
	                        GridBagConstraints.HORIZONTAL, new Insets(8,18,10,18),0,0);
  add(PnlHldBtns,gbc);

  //make the switch panel globally available
  ProxyGlob.objSwtUcPnl = PnlSwiChkBx;

  //set focus to the help button
  BtnHelp.requestFocus();

  //determine the operating system type
  if (CHM.osType == 0) {
  	// The "CE" test runs first, so it wins over any CHM.osSubType value; iOpSys is set only in
  	// this block.
  	String szOsName = System.getProperty("os.name");
   	if (szOsName.indexOf("CE") != -1) {
   		iOpSys = 8;
   	}
  	else if (CHM.osSubType == 0 ||
  		CHM.osSubType == 1 ||
  		CHM.osSubType == 8) {
   		iOpSys = 3;
  	}
  	else {
   		iOpSys = 2;
  	}
  }
  else {
   // Any non-zero CHM.osType yields -1 without reading os.name.
   iOpSys = -1;
  }

  //add listener for the window events of itself
  addWindowListener(this);

  //add listeners for the button events
  BtnHelp.addActionListener(this);
  BtnAbout.addActionListener(this);
  BtnExit.addActionListener(this);

  //add listeners for the item events
  PnlSwiChkBx.addItemListener(this);

  //add key listeners for ENTER handling and arrow key focus movement
  PnlOutpText.addKeyListener(this);
  // SwitchUcPanel forwards this listener to its two checkboxes, so these key events arrive with a
  // checkbox as source and match no branch in keyPressed or keyReleased.
  PnlSwiChkBx.addKeyListener(this);
  BtnHelp.addKeyListener(this);
  BtnAbout.addKeyListener(this);
  BtnExit.addKeyListener(this);

 } ////end StatusWinApplica (constructor)


 //REDEFINITION MEMBER METHODS OF Component

 /**This function implements addNotify().
  * Only on the first call the frame size is enlarged by the insets
  * and the frame is centered on the screen.
  */
 public void addNotify() {
 	//method addNotify
 	
    Dimension size = this.getSize();
    // The size is read before super.addNotify because the insets are only valid once the peer
    // exists.
    super.addNotify();
    // Without this flag, every later addNotify call would grow the frame by the insets again.
    if (bFrameSizeAdjusted) return;
    bFrameSizeAdjusted = true;

    //set focus to the help button
    BtnHelp.requestFocus();
    
    //so far the frame has no menu bar
    int menuBarHeight = 0;

    //set size of frame
    Insets insets = this.getInsets();
    // Example: a 520 x 350 content size with left, right, top and bottom insets of 8, 8, 30 and 8
    // gives a 536 x 388 frame.
    this.setSize( insets.left + insets.right + size.width,
                  insets.top + insets.bottom + size.height + menuBarHeight);

    // Centering has to follow the resize so that it uses the final size.
    HelperAWT.centerCompToScreen(this);

 } ////end addNotify

 /**Shows or hides the frame by delegating to the super class.
  * @param bVisi if true, the frame becomes visible
  */
 public void setVisible(boolean bVisi) {
 	//method setVisible
 
  super.setVisible(bVisi);

 } ////end setVisible

 /**The method uses the values of the given node to set the size of the
  * window, the state of the switch checkboxes, and centers the window
  * on the screen.
  * @param pndWndSetts parsing node from which the proper values are taken
  *        or null
  */
 protected void initWindowComponents(PNode pndWndSetts) {
 	//method initWindowComponents

  if (pndWndSetts == null) return;

  //get values from the node
  int iWndWidth = pndWndSetts.readInt("appl_wnd_wdt",-1);
  int iWndHeight = pndWndSetts.readInt("appl_wnd_hgt",-1);
  // A missing width or height reads as -1, which also skips the relayout below; a missing mode
  // reads as 1, selecting UC via WSP.
  int iUcSwiMode = pndWndSetts.readInt("uc_swit_mode",1);

  // init size of this frame
  Dimension dimWndSize = ProxyGlob.getWindowSizeParams(iWndWidth,iWndHeight);

  //apply these settings
  if (dimWndSize != null) {
  	//no resizing on NSIcom JVMs
  	String szJavaVendor = System.getProperty("java.vendor").toUpperCase(Locale.ENGLISH);
  	// The vendor is upper-cased with a fixed locale so the match does not depend on the case rules
  	// of the default locale.
  	if (szJavaVendor.indexOf("NSICOM") < 0) {
  		if  (dimWndSize.width > 0 && dimWndSize.height > 0) {
  			this.setSize(dimWndSize);
  		}
  	}
  }
  if (PnlSwiChkBx != null) {
   PnlSwiChkBx.initCheckBoxState(iUcSwiMode);
  }
  // The relayout runs only when both stored dimensions are positive, whether or not setSize was
  // applied above.
  if  (iWndWidth > 0 && iWndHeight > 0) {
  	//repaint the parts of the frame
  	invalidate();
  	this.repaint();
  	this.doLayout();
  	HelperAWT.centerCompToScreen(this);
  	PnlOutpText.repaint();
  	PnlOutpText.doLayout();
  	PnlSwiChkBx.repaint();
  	PnlSwiChkBx.doLayout();
  	PnlHldBtns.repaint();
  	PnlHldBtns.doLayout();
  	this.repaint();
  	this.doLayout();
  }

 } //// end initWindowComponents
 

 /**Method for proper application shutdown. A try/catch wrapper
  * executes the shutdown method and falls back to an emergency shutdown.</br>
  * This method is called on SWA_windowClosing() or by the exit button.
  */
 private void exitApplication() {
 	//method exitApplication

  try {
   // shutdownApplication ends in System.exit(0), so this normally does not return; any Exception
   // before that point switches to the emergency path, which exits with status 1.
   shutdownApplication();
  }catch (Exception exc) {
   //cleanup failed; force the shutdown
   emergencyShutdown();
  } 

 } ////end exitApplication

 /**This method hides the window, removes the gateways, stops the server,
  * disposes this frame and the parent frame and exits the process.
  */
 private void shutdownApplication() throws Exception {
 	//method shutdownApplication
 
	setVisible(false);
	// Gateways are removed before the server is stopped; the emergency path removes them but does
	// not stop the server.
	Proxy.removeGateways();
	Proxy.m_stopservermet();
	Log.ds_log.m_log("hob.wspuc", 800,
                   "StatusWinApplica.shutdownApplication: ok.",
                                null, null);
    this.dispose();
    // A null parent frame throws here, which leads to the emergency path.
    this.fParentFrame.dispose();
    Log.ds_log.m_log("hob.wspuc", 800,
                    "StatusWinApplica.shutdownApplication: method finished.",
                                        null, null);

    System.exit(0);

 } ////end shutdownApplication

 /**Emergency shutdown method for unexpected exceptions.
  * The method is called upon an exception during exitApplication().
  * Each cleanup step is done in its own try block, then the application
  * exits using System.exit().
  */
 private void emergencyShutdown() {

  Log.ds_log.m_log("hob.wspuc",800,
		  "StatusWinApplica.emergencyShutdown: method entered.",
		                null,null);
  // Each step has its own try block so that one failing step does not stop the later steps or the
  // exit from running.
  try {
   this.setVisible(false);
  }catch(Exception exc) {}
  try {
   Proxy.removeGateways();
  }catch(Exception exc) {}
  try {
	  this.dispose();
  }catch(Exception exc) {}
  try {
	  this.fParentFrame.dispose();
  }catch(Exception exc) {}
  try {
   System.exit(1);
  }catch(Exception exc) {}
  
 } ////end emergencyShutdown


 //REDEFINITION EVENT DELEGATORS METHODS FOR THE WINDOW LISTENER INTERFACE

 public void windowActivated(WindowEvent event) {
  return;
 }
 public void windowClosed(WindowEvent event) {
  return;
 }

 /**Event delegator method for window events.
  * The shutdown is done by delegating to the SWA_windowClosing()
  * method.
  */
 public void windowClosing(WindowEvent event) {
 	//method windowClosing
  if (event.getSource() == this) {
    SWA_windowClosing(event);
  }
 } ////end windowClosing
 
 public void windowDeactivated(WindowEvent event) {
  return;
 }
 public void windowDeiconified(WindowEvent event) {
  return;
 }
 public void windowIconified(WindowEvent event) {
  return;
 }
 public void windowOpened(WindowEvent event) {
  return;
 }

 /**Handler method for window closing events.
  * This method terminates the application session.
  */
 private void SWA_windowClosing(WindowEvent event) {
 	//private method SWA_windowClosing

  try {
   exitApplication();
  }catch (Exception exc) {
   Log.ds_log.m_log("hob.wspuc",900,
		   "StatusWinApplica.SWA_windowClosing: exitApplication() failed.",
		   null,exc
                             );
  }
  return;

 } ////end SWA_windowClosing


 //REDEFINITION EVENT DELEGATORS METHODS FOR ActionListener TYPES

 /**Method taking action upon push of buttons.
  * This method is implemented as the delegator for the interface
  * method actionPerformed. The method knows all buttons and allows
  * to call the proper method to select between actions.
  */
 public void actionPerformed(ActionEvent event) {
 	//method actionPerformed

  Object object = event.getSource();
  if (object == this.BtnHelp) {
    // Help and about run on an action event here as well as on an ENTER press in keyPressed.
    onHelpView();
  }
  else if (object == this.BtnAbout) {
    onAboutDlg();
  }
  else if (object == this.BtnExit) {
    exitApplication();
  }

 } ////end actionPerformed

private void onHelpView() {
 CHM.showDoc(resPrx, "WSPUC.html");

} ////end onHelpView

 private void onAboutDlg() {

  try {
   DlgAbtWSPUC dlgAbtWspUc = new DlgAbtWSPUC(this);
   // Because the dialog is modal, setVisible blocks until the about dialog is closed.
   dlgAbtWspUc.setModal(true);
   dlgAbtWspUc.setVisible(true);
  }catch (Exception exc) {
   // A failure to open the about dialog is only logged; the main window stays open.
   Log.ds_log.m_log("hob.wspuc",900,
		   "StatusWinApplica.onAboutDlg: exception caught when starting DlgAbtWSPUC.",
		          null,exc
		                  );
  }
  return;

 } ////end onAboutDlg


 //REDEFINITION EVENT DELEGATORS METHODS FOR ItemListener TYPE
 
 /**If the user selects a different state of the switch checkboxes,
  * the gateways are switched to the selected mode. If the switch
  * fails, the focus returns to the help button.
  */
 public void itemStateChanged(ItemEvent event) {
 	//method itemStateChanged

  int iTestEvt = this.PnlSwiChkBx.getEventAction(event);
  // Only the selection of an enabled checkbox gives a positive mode; deselections give 0 and are
  // ignored.
  if (iTestEvt > 0) {
   iTestEvt = this.PnlSwiChkBx.doGatewayUpdate(iTestEvt);
   // A negative value means the mode was already active or no mode is known; 0, meaning another
   // switch is in progress, leaves the focus where it is.
   if (iTestEvt < 0) {
    this.BtnHelp.requestFocus();
   }
  }
  return;

 } ////end itemStateChanged


 //REDEFINITION EVENT DELEGATORS METHODS FOR KeyListener TYPE

 /**Method taking action on key pressed events. The ENTER key events
  * on the buttons are consumed; help and about are started here.<br>
  */
 public void keyPressed(KeyEvent event) {
 	//method keyPressed
 
  Object object = event.getSource();
  int iKeyCode = event.getKeyCode();	
  // Help and about act on the ENTER press, while exit acts only on the release in keyReleased; the
  // press on exit is just consumed.
  if (iKeyCode == KeyEvent.VK_ENTER) {
   if (object == this.BtnHelp) {
	   event.consume();
    onHelpView();
   }
   else if (object == this.BtnAbout) {
	    event.consume();
     onAboutDlg();
   }
   else if (object == this.BtnExit) {
	   event.consume();
   }
  }
  return;
  
 } ////end keyPressed

 /**Method taking action to switch over to other graphics elements in case of
  * focus traversal with arrow keys. ENTER on the exit button ends the application.
  */
 public void keyReleased(KeyEvent event) {
 	//method keyReleased
 	
  Object object = event.getSource();
  int iKeyCode = event.getKeyCode();
  // ESCAPE is ignored on every component.
  if (iKeyCode == KeyEvent.VK_ESCAPE) {
  	return;
  }
  if (object == this.BtnHelp) {
   // LEFT and RIGHT move the focus to the neighbouring button in the layout order exit, about,
   // help; neither end wraps around.
   if (iKeyCode == KeyEvent.VK_LEFT) {
    this.BtnAbout.requestFocus();
   }
   else if (iKeyCode == KeyEvent.VK_ENTER) {
	    event.consume();
   }
  }
  else if (object == this.BtnAbout) {
   if (iKeyCode == KeyEvent.VK_RIGHT) {
    this.BtnHelp.requestFocus();
   }
   else if (iKeyCode == KeyEvent.VK_LEFT) {
    this.BtnExit.requestFocus();
   }
   else if (iKeyCode == KeyEvent.VK_ENTER) {
	   event.consume();
   }
  }
  else if (object == this.BtnExit) {
   if (iKeyCode == KeyEvent.VK_RIGHT) {
    this.BtnAbout.requestFocus();
   }
   else if (iKeyCode == KeyEvent.VK_ENTER) {
	   event.consume();
	   // ENTER on exit ends the application here, on release, and not in keyPressed.
	   exitApplication();
   } 
  }
  return;

 } ////end keyReleased

 public void keyTyped(KeyEvent keyEvent) {
	 return;
 }

} ////end StatusWinApplica
