package hob.proxy.wspuc;

import hob.hlc.utilc.GridBagConstraintsHOBc;
import hob.tools.CHM;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;
import java.util.Vector;

/**This class defines a panel that handles the user switch between UC via WSP
 * and direct UC. It contains the check boxes and delegates item and
 * key listeners to them.<br>
 */
public class SwitchUcPanel extends Panel {

 //reference to the outer object
 protected ProxyGlob claProxy = null;

 //Panel for checkboxes
 private Panel PnlHldChkBx = null;

 //group of two checkboxes for UC via WSP and direct UC
 private CheckboxGroup chkGroup = null;
 /**
  * Both checkboxes share chkGroup, so selecting one deselects the other; throughout this class
  * mode 1 means via WSP and mode 2 means direct.
  */
 private Checkbox chkbxViaWSP = null;
 private Checkbox chkbxDirect = null;

 //collection of objects for the item listeners for this component
 private Vector vcItmListnrs = null;

 /**Constructor to set object references and construct all graphics elements.
  * The checkbox texts are taken from the resource bundle, or default
  * texts are used if no bundle is given.
  * 
  * @param resProx  resource bundle or null
  * @param paraProxy  reference to the proxy object
  */
 public SwitchUcPanel(ResourceBundle resProx, ProxyGlob paraProxy) {
	// constructor 
	 
  claProxy = paraProxy;

  //initialize handler collection
  this.vcItmListnrs = new Vector(3,1);

  //create the GridBag constraints
  GridBagConstraintsHOBc gbc = new GridBagConstraintsHOBc();

  //Panel for direct connection or connection via server switch
  Font foUCD = new Font("Dialog",Font.PLAIN,12);  //UCDialog
  this.setLayout(new GridBagLayout());
  //00: checkboxes for direct and proxy based connection
  this.PnlHldChkBx = new Panel();
  this.PnlHldChkBx.setLayout(new GridBagLayout());
  this.chkGroup = new CheckboxGroup();
  String sResText;
  // Without a bundle, fixed English texts are used; setCheckboxTexts ignores a null bundle, so
  // these texts stay until a bundle is given.
  if(resProx != null) {
      sResText = CHM.getResourceString(resProx, "\u6a51");
  }
  else {
      sResText=new String("via WSP UC");
  }
  // Labels are padded with one space on each side here and in setCheckboxTexts; both places should
  // stay alike.
  this.chkbxViaWSP = new Checkbox(" " + sResText + " ");
  this.chkbxViaWSP.setCheckboxGroup(this.chkGroup);
  this.chkbxViaWSP.setFont(foUCD);
  gbc.setGridBagConstrHOB(0,0,1,1, 10.0,10.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(4,12,4,12),10,0);
  PnlHldChkBx.add(this.chkbxViaWSP, gbc);
  //01
  if(resProx != null) {
        sResText = CHM.getResourceString(resProx, "\u6a50");
  }
  else {
        sResText=new String("via direct connection");
  }
  this.chkbxDirect = new Checkbox(" " + sResText + " ");
  this.chkbxDirect.setCheckboxGroup(this.chkGroup);
  this.chkbxDirect.setFont(foUCD);
  gbc.setGridBagConstrHOB(1,0,1,1, 10.0,10.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,12,4,12),10,0);
  PnlHldChkBx.add(this.chkbxDirect, gbc);
  // The same constraints object is reused; this call resets it so the inner panel fills cell 0,0
  // of this panel.
  gbc.setGridBagConstrHOB(0,0,1,1, 10.0,10.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
  add(this.PnlHldChkBx,gbc);

  //set radio button check state to UC via WSP.
  this.chkbxViaWSP.setState(true);
  // The start state is via WSP, matching the default mode 1 that
  // StatusWinApplica.initWindowComponents reads.
  this.chkbxDirect.setState(false);

 } ////end SwitchUcPanel (constructor)

 /**Method to set the text of the checkboxes. Call if the language changes.
  */
 public void setCheckboxTexts(ResourceBundle resProx) {
	//method setCheckboxTexts 
		
  if (resProx == null) return;

  String sResText = CHM.getResourceString(resProx, "\u6a51");
  this.chkbxViaWSP.setLabel(" " + sResText + " ");
  sResText = CHM.getResourceString(resProx, "\u6a50");
  this.chkbxDirect.setLabel(" " + sResText + " ");

 } ////end setCheckboxTexts

 /**Method to set the reference to the Proxy object.
  */
 public void setProxyGlobObj(ProxyGlob paraProxy) {
	//method setProxyGlobObj
	 
  this.claProxy = paraProxy;

 } ////end setProxyGlobObj


 /**Method to enable / disable all checkboxes.
  */
 public void enableSwModeRaButs(boolean bVal) {
	//method enableSwModeRaButs 
  this.chkbxViaWSP.setEnabled(bVal);
  this.chkbxDirect.setEnabled(bVal);
  
 } ////end enableSwModeRaButs


 /**Method to set the state of the checkboxes from outside.
  * 1 selects UC via WSP, 2 selects direct UC; other values are ignored.
  */
 public void initCheckBoxState(int iModeToShow) {
	//method initCheckBoxState 
	 
  if (iModeToShow == 1) {
   // Values other than 1 and 2 leave the current selection unchanged.
   this.chkbxViaWSP.setState(true);
   this.chkbxDirect.setState(false);
  }
  else if (iModeToShow == 2) {
   this.chkbxDirect.setState(true);
   this.chkbxViaWSP.setState(false);
  }

 } ////end initCheckBoxState


 /**Method to return the state of the checkboxes:
  * 1 for UC via WSP, 2 for direct UC, 0 if none is selected.
  */
 public int getCheckBoxState() {
	//method getCheckBoxState 
	
  int iRetState = 0;

  // 0 is returned only when neither checkbox is checked.
  if (this.chkbxViaWSP.getState()) {
   iRetState = 1;
  }
  else if (this.chkbxDirect.getState()) {
   iRetState = 2;
  }

  return iRetState;

 } ////end getCheckBoxState
 

 /**Repaints this panel and the inner checkbox panel.
  */
 public void repaint() {
	//method repaint
		
  super.repaint();
  // The null check covers calls made before the constructor has created the inner panel.
  if (this.PnlHldChkBx != null) this.PnlHldChkBx.repaint();

 } ////end repaint

 /**Lays out this panel and the inner checkbox panel.
  */
 public void doLayout() {
	 //method doLayout
		
  super.doLayout();
  if (this.PnlHldChkBx != null) this.PnlHldChkBx.doLayout();

 } ////end doLayout


 //REDEFINED AND AGGREGATED METHODS FROM ITEM LISTENING 

 /**Method to add an handler of item events. The item events
  * of the encapsulated checkboxes are delegated to the new instances.
  */
 public void addItemListener(ItemListener itmListener) {
	//method addItemListener 
	 
  int iIdx; 
  if (itmListener == null) return;

  //delegate the handler to the used encapsulated components
  this.chkbxViaWSP.addItemListener(itmListener);
  // The checkboxes receive the listener on every call, while the own list keeps each listener only
  // once.
  this.chkbxDirect.addItemListener(itmListener);

  //add handler to the own handler list
  iIdx = this.vcItmListnrs.indexOf(itmListener);
  if (iIdx < 0) this.vcItmListnrs.addElement(itmListener);

 } ////end addItemListener

 /**Method to get an array of the currently installed item listeners of
  * this object, or null if there are none.
  */
 public ItemListener[] getItemListeners() {
	//method getItemListeners 
	
  ItemListener[] pitlstCollArr = null;

  int iLen = this.vcItmListnrs.size();
  if (iLen > 0) {
   // With no listeners, null is returned and not an empty array; callers must check for it.
   pitlstCollArr = new ItemListener[iLen];
   for (int in=0; in<iLen; in++) {
    pitlstCollArr[in] = (ItemListener)this.vcItmListnrs.elementAt(in);
   }
  }

  return pitlstCollArr;

 } ////end getItemListeners
 
 /**Method to remove an handler of item events.
  */
 public void removeItemListener(ItemListener itmListener) {
	//method removeItemListener 
	 
  int iLen,iIdx; 
  if (itmListener == null) return;

  //remove the handler from the used encapsulated components
  this.chkbxViaWSP.removeItemListener(itmListener);
  this.chkbxDirect.removeItemListener(itmListener);

  //remove the handler from the own handler list
  iLen = this.vcItmListnrs.size();
  if (iLen > 0) {
   iIdx = this.vcItmListnrs.indexOf(itmListener);
   if (iIdx >= 0) this.vcItmListnrs.removeElementAt(iIdx);
  }

 } ////end removeItemListener

 /**Method gets the action needed for a checkbox selection. The action int value
  * returned is the requested gateway mode, -1 if the selected checkbox is
  * disabled, or 0 for other events.
  */
 public int getEventAction(ItemEvent itmEvent) {
	//method getEventAction 
  int iRetVal = 0;

  // Only SELECTED events count; the DESELECTED event of the other checkbox in the group yields 0.
  if (itmEvent.getStateChange() == ItemEvent.SELECTED) {
   Object object = itmEvent.getSource();
   if (object == this.chkbxViaWSP) {
    if (this.chkbxViaWSP.isEnabled()) iRetVal = 1;
    else iRetVal = -1;
   }
   else if (object == this.chkbxDirect) {
    if (this.chkbxDirect.isEnabled()) iRetVal = 2;
    else iRetVal = -1;
   }
  }

  return iRetVal;

 } ////end getEventAction

 /**Method does the switching to another gateway mode by evaluating
  * the requested gateway mode.
  * The returned value is either the new active mode after successful switch,
  * or the old active mode, if the switch did not succeed.
  * The method returns 0 if another switch is in progress, -1 if the mode is
  * already active, and -2 if no valid mode is known.
  */
 public int doGatewayUpdate(int iSwitchToMode) {
	//method doGatewayUpdate 
  int iWspUcModeSaver = -1;
  int iSwitchVal = 0;

  if (this.claProxy != null) {

   //check whether another switchover is still in progress
   if (ProxyGlob.iUcDirSwitch != 0) return 0;

   // The current mode is kept so the checkboxes can be put back if the switch fails.
   iWspUcModeSaver = ProxyGlob.iWspUcMode ;

   //determine the value for the gateway switch to execute
   if (iSwitchToMode > 0) {

    //check whether no changes are necessary
    if (ProxyGlob.iWspUcMode  == iSwitchToMode) return -1;

    //save the new requested mode to squeeze it into the method updateGatewaysOnSwitch()
    ProxyGlob.iWspUcMode  = iSwitchToMode;
    // A non-zero iUcDirSwitch marks a switch in progress until it is reset to 0 below; the early
    // return of -1 above leaves both globals unchanged.
    ProxyGlob.iUcDirSwitch = iSwitchToMode;
    // updateGatewaysOnSwitch reads the new mode from ProxyGlob, so both globals must be set before
    // this call.
    iSwitchVal = this.claProxy.updateGatewaysOnSwitch();

   }
  }

  //determine whether this switching was successful and
  //in case of success, set this value as active
  int iSelVal;
  // Example: active mode 1 and requested mode 2; a positive result selects 2 and returns 2, while
  // a result of 0 restores checkbox 1 and returns 1.
  if (iSwitchVal > 0) iSelVal = iSwitchToMode;
  else iSelVal = iWspUcModeSaver;
  // A negative selection, as when claProxy is null, returns -2 and leaves the checkboxes
  // untouched.
  if (iSelVal < 0) {
   iSwitchVal =  -2;
  }
  else {

   //read actual item listener list and clear this list
   ItemListener[] plstItemLstnr = this.getItemListeners();
   // While the listeners are detached, no item event from the state change below can reach them
   // and start another switch.
   if (plstItemLstnr != null) {
    for (int in=0; in<plstItemLstnr.length; in++) {
     this.removeItemListener(plstItemLstnr[in]);
    }
   }

   //modify the checkbox state
   if (iSelVal == 1) {
    this.chkbxViaWSP.setState(true);
    this.chkbxDirect.setState(false);
    this.chkbxViaWSP.requestFocus();
   }
   else {
    this.chkbxDirect.setState(true);
    this.chkbxViaWSP.setState(false);
    this.chkbxDirect.requestFocus();
   }

   //reset the listener list
   if (plstItemLstnr != null) {
    for (int in=0; in<plstItemLstnr.length; in++) {
     this.addItemListener(plstItemLstnr[in]);
    }
   }

   //give the new gateway to the program objects
   if (this.claProxy != null) {
	    // The final mode is stored and the in-progress mark cleared only after the checkboxes show
	    // that mode.
	    ProxyGlob.iWspUcMode  = iSelVal;
	    ProxyGlob.iUcDirSwitch = 0;
   }

   // A negative result from updateGatewaysOnSwitch is returned unchanged, even though the
   // checkboxes were already reset to the old mode.
   if (iSwitchVal >= 0) iSwitchVal = iSelVal;
  }

  return iSwitchVal;

 } ////end doGatewayUpdate


 //REDEFINED AND AGGREGATED METHODS FROM KEY LISTENING

 /**Method for adding key listeners to the components in the panel.
  */
 public void addKeyListener(KeyListener keyLstnr) {
	//method addKeyListener 
  this.chkbxViaWSP.addKeyListener(keyLstnr);
  // The listener is not registered on the panel itself, so its key events always have a checkbox
  // as source.
  this.chkbxDirect.addKeyListener(keyLstnr);
  
 } ////end addKeyListener

 /**Method for removing key listeners from the components in the panel.
  */
 public void removeKeyListener(KeyListener keyLstnr) {
	//method removeKeyListener 
	 
  this.chkbxViaWSP.removeKeyListener(keyLstnr);
  this.chkbxDirect.removeKeyListener(keyLstnr);
  
 } ////end removeKeyListener

} ////end SwitchUcPanel
