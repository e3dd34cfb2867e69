/*
 * An AWT applet that shows a status window: a header, a status text panel, a switch checkbox panel
 * and a row of Help, About and Exit buttons. init lays out the components (m_init1), creates a
 * Proxy engine, then sets localized texts and registers listeners (m_init2); that order is
 * required because m_init2 reads the buttons and the run state. The static iApplRunState is shared
 * by every handler: 0 means the engine is stopped and the Exit button acts as a start button, 1
 * means running, and a negative value makes processExitStart ignore presses. Pressing Exit toggles
 * between building a new Proxy from the checkbox mode and shutting the engine down, while stop and
 * emergencyShutdown tear it down when the applet ends.
 */
package hob.proxy.wspuc;

import hob.hlc.utilc.GridBagConstraintsHOBc;
import hob.tools.AHM;
import hob.tools.CHM;
import hob.tools.HobContext;
import hob.tools.logging.Log;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

/**
 * This is the main class ProxyServer of the HOB WSP Java Proxy.
 *
 * @see         ProxyGlob
 * @see         Proxy
 */
public class ProxyServer extends Applet
	implements ActionListener, ItemListener, KeyListener {


	// Set once addNotify() has been called
	boolean bFrameSizeAdjusted = false;

	// Applet runstate
	protected static int iApplRunState = 0;	// 0 = Start - then positive 1 = Running
											// Negative to Ignore (-1 = finished)

	static protected int iProxyType;


	// GUI window controls
	protected Label LblHeaderTxt = null;
	/**
	 * Static fields, so they are shared across instances; the same switch panel reference is also
	 * published in ProxyGlob.objSwtUcPnl once a Proxy is created.
	 */
	protected static StatusTxtarPanel PnlOutpText = null;
	protected static SwitchUcPanel PnlSwiChkBx = null;

	/**
	 * Holds the three buttons between two invisible spacer labels in its own GridBagLayout.
	 */
	private Panel PnlHldBtns = null;
	private Label LblBtnDumLft   = null;
	private Button BtnExit    = null;		// Exit button
	private Button BtnAbout   = null;		// About button
	private Button BtnHelp    = null;		// Help button
	private Label LblBtnDumRgt   = null;


	/**
	 * Builds four rows in one column pair: header in row 0, status text in row 1, checkboxes in
	 * row 2 and buttons in row 3. It also sets the proxy type to 2 and resets the run state to 0,
	 * so a failed start in init leaves the applet in the stopped state. It must run before any
	 * code touches PnlSwiChkBx or the buttons.
	 */
	protected void m_init1() {

		iProxyType = 2;
		iApplRunState = 0;
		CHM.setSysParam( null, this);

		// Set context feature "applet"
		HobContext.setFeature("applet", this);

		this.setBackground(SystemColor.control);
		this.setLayout(new GridBagLayout());

		// One constraints object is reused; each setGridBagConstrHOB call sets it again before the
		// matching add.
		GridBagConstraintsHOBc gbc = new GridBagConstraintsHOBc();

		LblHeaderTxt = new Label();
		LblHeaderTxt.setBackground(this.getBackground());
		LblHeaderTxt.setFont(new Font("Dialog", Font.PLAIN, 18));
		LblHeaderTxt.setText("HOB WSP Universal Client  -  Status Messages");
		gbc.setGridBagConstrHOB(0,0,2,1, 1.0,1.0, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL, new Insets(8,18,0,18),68,10);
		this.add(LblHeaderTxt,gbc);

		// Add text area panel for output information and status messages
		PnlOutpText = new StatusTxtarPanel();
		PnlOutpText.setBackground(this.getBackground());
		PnlOutpText.setFont(new Font("Dialog", Font.PLAIN, 12));
		// The 1000.0 weight, against 1.0 on the other rows, gives the status panel almost all of
		// the extra height when the applet grows.
		gbc.setGridBagConstrHOB(0,1,2,1, 1.0,1000.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,18,0,18),0,0);
		this.add(PnlOutpText,gbc);

		// Add panel for the setting checkboxes
		PnlSwiChkBx = new SwitchUcPanel(null,null);
		gbc.setGridBagConstrHOB(0,2,2,1, 1.0,1.0, GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL, new Insets(8,18,0,18),0,0 );
		this.add(PnlSwiChkBx,gbc);

		// Add 3 buttons in panel hierarchy
		// Panel for holding the buttons with LayoutManager
		PnlHldBtns = new Panel();
		PnlHldBtns.setLayout(new GridBagLayout());

		// Add dummy label on left border of button panel
			LblBtnDumLft = new Label();
		LblBtnDumLft.setText("");
		// Painting the text in the background colour makes the empty label invisible; it only
		// serves as a spacer.
		LblBtnDumLft.setForeground(LblBtnDumLft.getBackground());
			// The spacers carry weight 50.0 on each side and the buttons 10.0, so extra width goes
			// mostly to the spacers and the buttons stay centred.
			gbc.setGridBagConstrHOB(0,0,1,1,50.0,10.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,0,1,2),1,6);
		PnlHldBtns.add(LblBtnDumLft,gbc);

		//Button Exit
		BtnExit = new Button();
		BtnExit.setFont(new Font("Dialog", Font.PLAIN,12));
		BtnExit.setLabel("Exit");
			gbc.setGridBagConstrHOB(1,0,1,1,10.0,10.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(4,12,14,12),36,6);
		PnlHldBtns.add(BtnExit,gbc);

		//Button About
		BtnAbout = new Button();
		BtnAbout.setFont(new Font("Dialog", Font.PLAIN,12));
		BtnAbout.setLabel("About");
			gbc.setGridBagConstrHOB(2,0,1,1,10.0,10.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(4,12,14,12),36,6);
		PnlHldBtns.add(BtnAbout,gbc);

		//Button Help
		BtnHelp = new Button();
		BtnHelp.setFont(new Font("Dialog", Font.PLAIN,12));
		BtnHelp.setLabel("Help");
			gbc.setGridBagConstrHOB(3,0,1,1,10.0,10.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(4,12,14,12),36,6);
		PnlHldBtns.add(BtnHelp,gbc);

		// Add dummy label on right border of button panel
			LblBtnDumRgt = new Label();
		LblBtnDumRgt.setText("");
		LblBtnDumRgt.setForeground(LblBtnDumLft.getBackground());
			gbc.setGridBagConstrHOB(4,0,1,1,50.0,10.0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(1,2,1,0),1,6);
		PnlHldBtns.add(LblBtnDumRgt,gbc);

		// Put button panel into main component
		gbc.setGridBagConstrHOB(0,3,2,1,1.0,1.0,GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,new Insets(6,18,12,18),0,0);
		this.add(PnlHldBtns, gbc);
	}


	/**
	 * Expects m_init1 to have run and ProxyGlob.resP to be loaded. Listeners are added without
	 * being removed first, so a second call would register each one twice.
	 */
	protected void m_init2() {

		// A negative state means the engine is not usable, so the mode radio buttons are disabled.
		if ( iApplRunState < 0 ) {

			PnlSwiChkBx.enableSwModeRaButs(false);
		}

		//Set Button labels
		String szResText = ProxyGlob.resP.getString("\u6a52");
		BtnHelp.setLabel( szResText);

		szResText = ProxyGlob.resP.getString("\u6a53");
		BtnAbout.setLabel( szResText);

		// A running or terminated state gets one Exit label; state 0 gets a different resource
		// text, because the button then starts the engine.
		if (iApplRunState != 0) szResText = ProxyGlob.resP.getString("\u6a54");
		else	szResText = ProxyGlob.resP.getString("\u6a56");
		BtnExit.setLabel( szResText);

		//Add the listeners
		BtnHelp.addActionListener(this);
		BtnAbout.addActionListener(this);
		BtnExit.addActionListener(this);

		// Checkbox changes update live gateways, so they are only listened to while running;
		// processExitStart adds or removes this listener later.
		if (iApplRunState == 1) {
			PnlSwiChkBx.addItemListener(this);
		}

		// Key listeners provide Enter activation and arrow-key moves between the buttons, handled
		// in keyPressed and keyReleased.
		BtnHelp.addKeyListener( this);
		BtnAbout.addKeyListener( this);
		BtnExit.addKeyListener( this);
	}



	/** Initializes the "ProxyServer" Frame and Applet
	  * and starts the Proxy engine thread.
	  */
	public void init() {

		// Layout comes first so the panels exist before the proxy start and the error path below
		// use them.
		m_init1();
		Proxy m_Proxy = null;
		try {

			// Mode 0 is used for the initial start. If the constructor throws, the state stays 0
			// from m_init1, and the user can retry with the Exit button.
			m_Proxy = new Proxy( null, this, 0);

			// Runs only after a successful construction, so on failure the checkbox state is not
			// initialized from ProxyGlob.iWspUcMode.
			ProxyGlob.objSwtUcPnl = PnlSwiChkBx;
			PnlSwiChkBx.initCheckBoxState( ProxyGlob.iWspUcMode);

			iApplRunState = 1;	// Running
		}
		catch (Exception exc) {

			// The exception text is quoted after a localized prefix and shown as an error in the
			// status window.
			String szResText = new String( ProxyGlob.resP.getString("\u6ae5")+" "+"\""+exc.toString()+"\".");
			ProxyGlob.writeToStaWindow(szResText, true);

			Log.ds_log.m_log( "hob.wspuc", 1000, "ProxyServer.init: start failed.", null, exc);
			m_Proxy = null;
		}

		//--------------------------------------------
		//Set Strings from Resource Bundle
		String szResText = ProxyGlob.resP.getString("\u6a05")+" "+ProxyGlob.resP.getString("\u6a0a")+"  -  "+ProxyGlob.resP.getString("\u6a10");
		LblHeaderTxt.setText( szResText);

		PnlSwiChkBx.setCheckboxTexts( ProxyGlob.resP);
		// Receives null when the start failed.
		PnlSwiChkBx.setProxyGlobObj( m_Proxy);

		//--------------------------------------------
		m_init2();
	}

  /**
    * Creates the peer and marks this component as adjusted.
    */

	public void addNotify() {

		// The peer is created on every call; the flag only records that a first call happened.
		super.addNotify();
		if( bFrameSizeAdjusted)					// called?
			return;

		bFrameSizeAdjusted = true;
	}


	/***************************************************************/
	/*  setVisible(boolean bVisi)                                  */
	/***************************************************************/
	public void setVisible(boolean  bVisi) {

		// Show component
		super.setVisible( bVisi);
	}


	/**
	 * Paint the regular AWT Applet with three-points sized border
	 * when not running as application.
	 * @param  gra    Object to paint on.
	 */
	public void paint(Graphics gra) {

		super.paint( gra);

		// The border is drawn only when the code runs as an applet, not as an application.
		if( ProxyGlob.bApplication)
			return;

		Dimension dimSize = getSize();

		Color colOrg = gra.getColor();

		// Paint 3D effect for triple border
		gra.setColor( Color.white);
		// Offsets 0 and 1 form a raised outer edge: white and light grey (223) on top and left,
		// black and grey on bottom and right. For a width of 100, the right edges lie at x=99 and
		// x=98.
		gra.drawLine(0,0, dimSize.width-2, 0);
		gra.drawLine(0,1, 0, dimSize.height-2);
		gra.setColor( Color.black);
		gra.drawLine(dimSize.width-1,0, dimSize.width-1, dimSize.height-1);
		gra.drawLine(0,dimSize.height-1, dimSize.width-2, dimSize.height-1);
		gra.setColor( new Color(223,223,223));
		gra.drawLine(1,1, dimSize.width-3, 1);
		gra.drawLine(1,2, 1, dimSize.height-3);
		gra.setColor( Color.gray);
		gra.drawLine(dimSize.width-2,1, dimSize.width-2, dimSize.height-2);
		gra.drawLine(1,dimSize.height-2, dimSize.width-3, dimSize.height-2);

		gra.setColor( Color.lightGray);
		// Two light grey rectangles at offsets 2 and 3; with a width of 100, drawRect(2,2,95,...)
		// spans x 2 to 97.
		gra.drawRect( 2, 2, dimSize.width-5, dimSize.height-5);
		gra.drawRect( 3, 3, dimSize.width-7, dimSize.height-7);


		// Paint 3D effect for double bevel border
		gra.setColor( Color.gray);
		// Offsets 4 and 5 reverse the colours, with dark on top and left, for a sunken inner bevel
		// inside the raised frame.
		gra.drawLine(4,4, dimSize.width-6, 4);
		gra.drawLine(4,5, 4, dimSize.height-6);
		gra.setColor( new Color(223,223,223));
		gra.drawLine(dimSize.width-5,4, dimSize.width-5, dimSize.height-5);
		gra.drawLine(4,dimSize.height-5, dimSize.width-6, dimSize.height-5);

		gra.setColor( Color.black);
		gra.drawLine(5,5, dimSize.width-7, 5);
		gra.drawLine(5,6, 5, dimSize.height-7);
		gra.setColor( Color.white);
		gra.drawLine(dimSize.width-6,5, dimSize.width-6, dimSize.height-6);
		gra.drawLine(5,dimSize.height-6, dimSize.width-7, dimSize.height-6);

		// Restores the caller's colour so later painting on this Graphics is unaffected.
		gra.setColor( colOrg);
	}



  /**
    * Is called when any Button event occurs.
    *  @param  e  The Button Action event
    */

	public void actionPerformed( ActionEvent e) {

		// Dispatch compares the source by identity against the three buttons; events from other
		// sources are ignored.
		Object objButPress = e.getSource();

		if ( objButPress == BtnHelp ) 	 onHelpView();			// Help was pressed
		else
		if ( objButPress == BtnAbout ) 	 onAboutDlg();		// About was pressed
		else
		if ( objButPress == BtnExit ) 		 processExitStart();			// Exit/Start was pressed

		return;
	}

	/*************************************************************/
	/*       onHelpView                                          */
	/*************************************************************/

	private void onHelpView() {

		CHM.showDoc(ProxyGlob.resP, "WSPUC.html");
	}

	/*************************************************************/
	/*       onAboutDlg                                          */
	/*************************************************************/

	private void onAboutDlg()  {

		try {

			Frame fBoxFrame = new Frame();
			// A fresh invisible Frame serves as the dialog owner, and centring it places the
			// dialog near the screen centre.
			AHM.centerComponent(fBoxFrame);			// Center the parent frame

			DlgAbtWSPUC dlgAbtWspUc = new DlgAbtWSPUC(fBoxFrame);
			// Modal, so setVisible blocks this handler until the dialog closes.
			dlgAbtWspUc.setModal(true);
			dlgAbtWspUc.setVisible(true);
		}
		catch (Exception exc) {

			Log.ds_log.m_log( "hob.wspuc", 1000, "ProxyServer.onAboutDlg: Exception caught when starting DlgAbtWSPUC.", null, exc);
		}
	}


	/*************************************************************/
	/*       processExitStart                                    */
	/*************************************************************/

	private void processExitStart() {

		// A negative state blocks both start and exit, for example after stop or while exitApplet
		// runs.
		if ( iApplRunState < 0 ) return;

		Proxy m_Proxy = null;
		if ( iApplRunState == 0 ) {	//-------- Start

			int iMode = PnlSwiChkBx.getCheckBoxState();
			// A non-zero low byte is moved to bits 16 to 23 and flag 0x10 is set. For example,
			// 0x03 becomes (0x03<<16)|0x10 = 0x30010, because << binds tighter than |. With a zero
			// low byte the value is passed unchanged.
			if ( ( iMode & 0xFF) > 0 ) iMode = ( iMode & 0xFF) << 16 | 0x10;

			try {
				m_Proxy = new Proxy( null, this, iMode);
				// The state becomes 1 only if the constructor returns, so on failure it stays 0
				// and the label keeps its start text.
				iApplRunState = 1;	// Running

				ProxyGlob.objSwtUcPnl = PnlSwiChkBx;
			}
			catch (Exception exc) {

				String szResText = new String( ProxyGlob.resP.getString("\u6ae5")+" "+"\""+exc.toString()+"\".");
				ProxyGlob.writeToStaWindow( szResText, true);

				Log.ds_log.m_log( "hob.wspuc", 1000, "ProxyServer.processExitStart: start Proxy failed.", null, exc);
				m_Proxy = null;
			}

			PnlSwiChkBx.setProxyGlobObj( m_Proxy);

			if ( iApplRunState == 1 ) {

				String szResText = ProxyGlob.resP.getString("\u6a54");
				BtnExit.setLabel( szResText);
			}
		}
		else {	//-------- Exit

			// exitApplet leaves the state at 0 after a normal shutdown, or at -1 after an
			// emergency shutdown, which then blocks further presses.
			exitApplet();
			PnlSwiChkBx.setProxyGlobObj( null);

			String szResText;
			if ( iApplRunState == 0 ) szResText = ProxyGlob.resP.getString("\u6a56");
			else szResText = ProxyGlob.resP.getString("\u6a54");
			BtnExit.setLabel( szResText);
		}

		// The item listener follows the final state; removing a listener that is not registered
		// has no effect in AWT.
		if ( iApplRunState == 1 ) PnlSwiChkBx.addItemListener(this);
		else PnlSwiChkBx.removeItemListener(this);
	}


	/*************************************************************/
	/*       exitApplet  inner Quit                              */
	/*************************************************************/

	private void exitApplet() {

		// Marks shutdown in progress; the state stays -1 if shutdownApplication throws.
		iApplRunState = -1;

		try {

			shutdownApplication();
			iApplRunState = 0;
		}
		catch (Exception exc) {

			// Mode 0 hides, removes gateways and destroys, but neither calls stop nor exits the
			// VM.
			emergencyShutdown( 0);
		}

		String strl_msg;
		// The status message depends on whether the normal shutdown succeeded.
		if( iApplRunState == 0) strl_msg = new String( ProxyGlob.szJProxyTag+" - "+CHM.getResourceString(ProxyGlob.resP, "\u6a40"));
		else strl_msg = new String( ProxyGlob.szJProxyTag+" - "+CHM.getResourceString(ProxyGlob.resP, "\u6a30"));

		ProxyGlob.writeToStaWindow( strl_msg, false);
	}


	/*************************************************************/
	/*  shutdownApplication()                                    */
	/*************************************************************/
	private void shutdownApplication() throws Exception {

		// Checkbox events are stopped first so they cannot trigger gateway updates while the
		// gateways and the server are being removed.
		PnlSwiChkBx.removeItemListener(this);	// Stop SwitchCheckBox events

		Proxy.removeGateways();               // Remove gateways.

		Proxy.m_stopservermet();               // Stop the proxy server.

		Log.ds_log.m_log( "hob.wspuc", 800, "ProxyServer.shutdownApplication: ok.", null, null);
		return;
	}


	/***************************************************************/
	/*  emergencyShutdown(int iMode)                               */
	/*  Always: setVisible(false), removegateways, destroy         */
	/*  IN:                                                        */
	/*  iMode -> 4: stop                                           */
	/*           16: system.exit(1)                                */
	/***************************************************************/
	private void emergencyShutdown(int iMode) {

		// Bit 4 also calls stop and bit 16 ends the VM with status 1. Each step has its own try,
		// so one failing step does not skip the others.
		Log.ds_log.m_log( "hob.wspuc", 800, "ProxyServer.emergencyShutdown: method entered, Mode = 0x"+Integer.toHexString(iMode)+".", null, null);

		try {
			this.setVisible(false);
		}
		catch( Exception e) {
		}

		try {
			Proxy.removeGateways();
		}
		catch( Exception e) {
		}

		// stop itself calls this method only with mode 0, so there is no loop back into stop.
		if ((iMode & 4 ) != 0) {

			try {
				this.stop();
			}
			catch( Exception e) {
			}
		}

		try {
			this.destroy();
		}
		catch( Exception e) {
		}

		if ((iMode & 16) != 0) {

			try {
				System.exit(1);
			}
			catch( Exception e) {
			}
		}
		return;
	}


	/**
	 * Stops the applet.
	 *
	 */
	public void stop() {

		// Set only when the normal shutdown throws; the emergency path then runs after super.stop.
		boolean bEmgyShtdn = false;

		Log.ds_log.m_log( "hob.wspuc", 800, "ProxyServer.stop: method entered.", null, null);

		try {

			shutdownApplication();

			setVisible( false);
			Log.ds_log.m_log( "hob.wspuc", 800, "ProxyServer.stop: \"this.setVisible(false)\" ok.", null, null);
		}
		catch (Exception exc) {

			bEmgyShtdn = true;

			Log.ds_log.m_log( "hob.wspuc", 1000, "ProxyServer.stop: shutdownApplication() throws exception.", null, exc);
		}
		// Set whether or not the shutdown succeeded, so later button presses are ignored.
		iApplRunState = -1;	// Terminated

		super.stop();

		if ( bEmgyShtdn ) emergencyShutdown( 0);	// stopped already
	}


    /**
      * Is called when any Chooser event occurs.
      *  @param  iEveSw  The Chooser event
	  */

	public void itemStateChanged( ItemEvent iEveSw) {

		// Only a positive action code leads to a gateway update; a negative update result moves
		// focus to the Help button.
		int iTestEvt = PnlSwiChkBx.getEventAction( iEveSw);
		if (iTestEvt > 0) {

			iTestEvt = PnlSwiChkBx.doGatewayUpdate( iTestEvt);

			if ( iTestEvt < 0 ) BtnHelp.requestFocus();
		}
	}


	// ************************************************************ //
	// ***  KeyListener  Handling                               *** //
	// ************************************************************ //

	public void keyPressed( KeyEvent e) {

		Object objButPress = e.getSource();
		int iKeyCode = e.getKeyCode();

		// Help and About act when Enter is pressed. Exit only consumes the press and acts on
		// release in keyReleased, so one keystroke triggers it only once.
		if ( iKeyCode == KeyEvent.VK_ENTER ) {	// Enter

			if( objButPress == BtnHelp ) {

				e.consume();
				onHelpView();	// Help
			}
			else if ( objButPress == BtnAbout ) {

				e.consume();
				onAboutDlg();	// About
			}
			else if ( objButPress == BtnExit ) {

				e.consume();
			}
		}
	}

	public void keyReleased( KeyEvent e) {

		Object objButPress = e.getSource();
		int iKeyCode = e.getKeyCode();

		// Escape is ignored. Left moves focus from Help to About to Exit, and Right moves it back
		// from Exit to About to Help.
		if ( iKeyCode != KeyEvent.VK_ESCAPE ) {

			if( objButPress == BtnHelp ) {
				if ( iKeyCode == KeyEvent.VK_LEFT ) BtnAbout.requestFocus();		// Go to "About"
				else if ( iKeyCode == KeyEvent.VK_ENTER ) e.consume();
			}
			else if ( objButPress == BtnAbout ) {
				if ( iKeyCode == KeyEvent.VK_RIGHT ) BtnHelp.requestFocus();	// Go to "Help"
				else if ( iKeyCode == KeyEvent.VK_LEFT ) BtnExit.requestFocus();		// Go to "Exit"
				else if ( iKeyCode == KeyEvent.VK_ENTER ) e.consume();
			}
			else if ( objButPress == BtnExit ) {
				if ( iKeyCode == KeyEvent.VK_RIGHT ) BtnAbout.requestFocus();	// Go to "About"
				else if ( iKeyCode == KeyEvent.VK_ENTER ) {

					e.consume();
					// Enter on Exit starts or stops the engine just as a click does.
					processExitStart();
				}
			}
		}
	}

	/**
	 * Nothing to do; key handling is done in keyPressed and keyReleased.
	 */
	public void keyTyped( KeyEvent e) {
	}
}
