package hob.proxy.wspuc;

import hob.comm.Hobjni;
import hob.hlc.HlSet;
import hob.hlc.HlSetsvc;
import hob.tools.AHM;
import hob.tools.CHM;
import hob.tools.HobContext;
import hob.tools.MessageDialog;
import hob.tools.PNode;
import hob.tools.logging.Log;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class Proxy extends ProxyGlob
{
  private static boolean b_SvrStop;
	protected int i_Proxy_OwnPort = 13272;
	private static Hobjni cla_hobjni = null;	// object for native method in hobjni
	/** Host address from the command line or the applet parameter, null if not given or invalid. */
	private String szHostAdr = null;
	/** Contains the distinguished name or the managers of distinguished name of the proxy. */
	private String sDN_Proxy;
	/** Contains the id of the proxy. */
	protected String sID_Proxy;
	private boolean bMangrOfFound;
	private int iCreateGwCount = 0;
	protected static StatusWinApplica claStatusWindow = null;
	private static boolean bo_conn_found = false;
	private static Method methNatConnClose = null;  
	/**
	 * Bit use in this class: 0x1000000 makes createGateway record mail gateways, and 0x400000
	 * means at least one was recorded. 0x10000, 0x20000 and 0x40000 stand for SMTP, POP3 and IMAP,
	 * and 0x8000 means redirection was attempted at startup. Zero means there is nothing to
	 * restore on shutdown.
	 */
	private static  int i_olk_rd_stat = 0;	// status of automated outlook redirection
	private static String[] as_prot_ipadr = null;	// incoming IP addresses of SMTP, POP3 and IMAP gateways for outlook redirection
	private static Object obj_nspthd = null;
	private static Method meth_ctrl_nsptd = null;

	/**
	 * Starts HOB WSP UC as application.
	 */
	public static void main(String[] args) throws Exception
	{
		try
		{
			new Proxy(args, null, 1);
		}
		catch (Exception exc)
		{
			// The failure goes to the status window and is then rethrown unchanged.
			writeToStaWindow(CHM.getResourceString(resP, "\u6ae5") + " \"" + exc.toString() + "\".", true);
			throw exc;
		}
	}

	/**
	 * The main constructor for proxy startup
	 */
	public Proxy(String[] args, Applet applet, int iModeFlags) throws Exception
	{
	  this(args, applet, iModeFlags, false); 
	}
	
	public Proxy(String[] args, Applet applet, int iModeFlags, boolean bo_settings_from_file) throws Exception
	{
	  super();
		// Bit 0 selects application mode; the applet is only registered otherwise.
		bApplication = (iModeFlags & 1) != 0;
		if(!bApplication && (applet != null)) {
			HobContext.setFeature("applet", applet);
			claApplet = applet;
			bVerbosStatus = true;
		}
		setProxyTypeID();
		Log.ds_log.m_log("hob.wspuc", 800, szJProxyTag + " v" + getStrVersion(1353) + " - proxy starting up", null, null);
		loadProxResources();
		sz_FS = File.separator;
		c_FS = File.separatorChar;
		b_SysWin = (c_FS == '\\');
		bo_conn_found = true;
		Class claCremeNet = null;
		// Upper-casing with Locale.ENGLISH keeps the vendor test independent of the default
		// locale.
		String szJavaVendor = System.getProperty("java.vendor").toUpperCase(Locale.ENGLISH);
		if(szJavaVendor.indexOf("NSICOM") >= 0) {
			try {
				claCremeNet = Class.forName("creme.Net");
				Log.ds_log.m_log("hob.wspuc", 800, "Proxy.Proxy: Package 'creme.Net' found.", null, null);
			}
			catch(ClassNotFoundException cnfExc)
			{
				Log.ds_log.m_log("hob.wspuc", 900, "Proxy.Proxy: loading 'creme.Net' failed.", null, cnfExc);
				claCremeNet = null;
			}
		}

		try
		{
			//*******************************************************
			// install library for hob-jni
			//*******************************************************
			if(CHM.loadNative(this.getClass(), "hobjni", 5) < 0) {
				Log.ds_log.m_log("hob.wspuc", 900, "Proxy.Proxy - " + szJProxyTag
							+ ": CHM.loadNative failed, hobjni was not installed.", null, null);
			} else
				cla_hobjni = new Hobjni(CHM.m_OurHome);
		}
		catch(Exception exc1)
		{
			String sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
											+ ": CHM.loadNative throws exception, hobjni was not installed.");
			Log.ds_log.m_log("hob.wspuc", 900, sTempMsg, null, exc1);
			cla_hobjni = null;
		}

		sz_InstallDir = CHM.m_InstallDir;
		sz_UserHome = CHM.m_OurHome;
		// The separator is appended so that "proxy.dat" joins to a valid path.
		if(!sz_UserHome.endsWith(sz_FS))
			sz_UserHome += sz_FS;
		sz_BaseDir = sz_UserHome + "proxy.dat";
		if(bApplication) {
			// check for command line arguments
			if(args != null && args.length > 0) {
				for(int idx = 0; idx < args.length; idx++)
				{
					try
					{
						// Options are matched by prefix, so "-verbose" also sets verbose status.
						if(args[idx].length() >= 2 && args[idx].startsWith("-v"))
							bVerbosStatus = true;
						if(args[idx].length() >= 2 && args[idx].startsWith("-n"))
							bUsingNSP = false;
						if(args[idx].length() >= 2 && args[idx].startsWith("-l")) {
							bWspNoSSL = true;
							Log.ds_log.m_log("hob.wspuc", 900, "Attention ! Proxy: HOB WSP UC without SSL.", null, null);
						}
					}
					catch (Exception e) { }
				} // end for searching for command line arguments
			} // end using command line arguments
			if(bVerbosStatus) {
				// show the status window for HOB WSP UC and set to visible
				try
				{
					// The status window is shown only in verbose application mode, and any failure
					// just leaves it null.
					claStatusWindow = new StatusWinApplica(AHM.getNearestFrame(applet), this, resP, 0);
					if(claStatusWindow != null)
						claStatusWindow.setVisible(true);
					} catch(Exception exc3)	// just ignore exception
					{
					claStatusWindow = null;
				}
			}	// end application behaviour
		} else {
			if(applet != null) {
				String sTempMsg = applet.getParameter("noNSP");
				// "true" or "yes" in any case turns off the name service.
				if(sTempMsg != null && (sTempMsg.equalsIgnoreCase("true") || sTempMsg.equalsIgnoreCase("yes")))
					bUsingNSP = false;
			}
		}
		String sTempMsg = new String(szJProxyTag + " v" + getStrVersion(1353) + " - "
                + resP.getString("\u6aa5") + "...");
		writeToStaWindow(sTempMsg, false);
		Log.ds_log.m_info(sTempMsg);
		PNode pNodeConnect = null;
		HlSet[] hlset = new HlSet[1];
		Method methGetNatConns = null;
		Method methNatConnOpen = null;
		methNatConnClose = null;
		int[] piRetuVal = null;
		// When set, a second settings object is built from the startup file resource. The ID
		// lookup and settings load then use it instead of the signed-in one.
		bo_hlset_2 = bo_settings_from_file;	// settings from the proxy startup file
		int idx;
		// Each pass first tries the server connection while bo_conn_found is true and leaves the
		// loop on success. If no native-connection class is present, a failed pass throws.
		// Otherwise a native connection is chosen and opened, and the next pass retries. The bound
		// of 512 caps how often the user can be asked again after a failed native open.
		for(idx = 0; idx < 512; idx++)	// long time loop would be only entered, is there any fault on native connections
		{
			// Everything is reset per pass, so a failed pass leaves no partial result.
			hlset[0] = null;
			clsHlSet = null;
			clsHlSet_secondary = null;
			pNodeConnect = null;
			if(bo_conn_found) // run first with the HOB's config data
			{
				sTempMsg = null;
				try
				{
					if(bWspNoSSL)
						HobContext.setFeature("WSP_NO_SSL", "YES");
					HlSetsvc.iModeReport = 5;
					pNodeConnect = HlSetsvc.hConnect(null, applet, args, null, hlset);
					clsHlSet = hlset[0];
					// Marks the session active; m_stopservermet sends the matching false.
					HlSetsvc.updateSessionStatus(11, true);
					if (bo_hlset_2) 
                    {
						// Creating a new clsHlSet at the background
						HlSet[] hlset_secondary = new HlSet[1];
						Log.ds_log.m_log(null, 800,"Proxy Startup file: "+CHM.m_StartupFile_proxy, null, null);
						byte[] by_startup_secondary = CHM.getResourceAsByte(this.getClass(), "/hob/props/" + CHM.m_StartupFile_proxy);
						PNode pnode_secondary = null;
						if (by_startup_secondary != null) 
                        {
							pnode_secondary = new PNode(by_startup_secondary);
							// pNodeConnect is replaced by the result of the secondary connect, so
							// the DN below comes from the startup file settings.
							pNodeConnect = HlSetsvc.hConnect(null, applet, args, pnode_secondary, hlset_secondary);
							clsHlSet_secondary = hlset_secondary[0];
						} 
                        else 
                        {
							try 
                            {
								String str_msg = "Proxy Startup file is missing! "+CHM.m_StartupFile_proxy;
								MessageDialog.messageBox(AHM.getNearestFrame(null), "Proxy Startup file", str_msg, 1);
								Log.ds_log.m_log(null, 1000, str_msg, null, null);
							} 
                             catch (Exception ds_exp) 
                            { 
							   Log.ds_log.m_log(null, 1000, "Couldn't show message", null, ds_exp);
						    }
							// Without the startup file, the primary settings are used for
							// everything.
							bo_hlset_2 = false;	// go on with the settings of the WSP signed in to
						}
					}
					break;
				}
				catch(Exception excConn)
				{
					clsHlSet = null;
					clsHlSet_secondary = null;	// hConnect not successful
					sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
											+ ": HlSetsvc.hConnect throws exception.");
					Log.ds_log.m_log("hob.wspuc", 900, sTempMsg, null, excConn);
					sTempMsg = new String("Proxy: " + resP.getString("\u6020") + ": " + excConn.toString());
					writeToStaWindow(sTempMsg, 0, false, false);
				}	// end try catch on exception at HlSetsvc.hConnect
			} // end if 'run first with the HOB's config data'
			// sTempMsg is non-null when this pass's connect threw. It is also non-null when
			// bo_conn_found was false and the reset above was skipped, so the previous pass's
			// message remains and the native selection is offered again.
			if(sTempMsg != null) // only there is an error of the EA connection nothing was initialized
			{
				if(claCremeNet != null) 
				{
					String[] pszCremeFoundConns = null;
					// Reset to true for each native attempt; any failure below sets it false. That
					// makes the next pass skip the server connect and return here.
					bo_conn_found = true; // will be set to false at return errors later
					if(piRetuVal == null)
						piRetuVal = new int[1];
					if(methGetNatConns == null)
					{
						try
						{
							methGetNatConns = claCremeNet.getMethod("getNativeConnections");
							sTempMsg = new String("Proxy.Proxy: get method 'getNativeConnections' succeeded.");
							Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
						} 
						catch(Throwable thrExc2) 
						{
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
													+ ": get method 'getNativeConnections' failed.");
							Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, thrExc2);
							writeToStaWindow(sTempMsg, 0, false, false);
							bo_conn_found = false;
						}
					}
					if(methNatConnOpen == null)
					{
						try
						{
							methNatConnOpen = claCremeNet.getMethod("nativeConnectionOpen",
																String.class, int.class);
							sTempMsg = new String("Proxy.Proxy: get method 'nativeConnectionOpen' succeeded.");
							Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
						}
						catch(Throwable thrExc3)
						{
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
											+ ": get method 'nativeConnectionOpen' failed.");
							Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, thrExc3);
							writeToStaWindow(sTempMsg, 0, false, false);
							bo_conn_found = false;
						}
					}
					if(methNatConnClose == null)
					{
						try
						{
							methNatConnClose = claCremeNet.getMethod("nativeConnectionClose");
							sTempMsg = new String("Proxy.Proxy: get method 'nativeConnectionClose' succeeded.");
							Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null,null);
						}
						catch(Throwable thrExc4)
						{
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
											+ ": get method 'nativeConnectionClose' failed.");
							Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, thrExc4);
							writeToStaWindow(sTempMsg, 0, false, false);
							bo_conn_found = false;
						}
					}
					// -3 stays as the result when the dialog writes no index. It lies outside the
					// cancel range -2..-1, so it is reported as an error.
					piRetuVal[0] = -3;
					if(!bo_conn_found)
						break;
					try
					{
						pszCremeFoundConns = (String[])methGetNatConns.invoke(null);
						if(pszCremeFoundConns != null)
						{
							int iLen = pszCremeFoundConns.length;
							for(int j = 0; j < iLen; j++) {
								sTempMsg = new String("Proxy.Proxy: Connection [" + j + "] = '"
														+ pszCremeFoundConns[j] + "'.");
								Log.ds_log.m_log("hob.wspuc", 500, sTempMsg, null, null);
							}
							try
							{
								Frame fBoxFrame = new Frame();
								AHM.centerComponent(fBoxFrame);
								SelCrmConn obj_selcrmconn = new SelCrmConn(fBoxFrame, pszCremeFoundConns, piRetuVal);
								obj_selcrmconn.setModal(true);
								obj_selcrmconn.toFront();
								obj_selcrmconn.setVisible(true);// now waiting
							}
							catch(Exception excSelDlg)
							{
								sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
														+ ": Exception caught when starting SelCrmConn.");
								piRetuVal[0] = -4;
								Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg,
												String.valueOf(piRetuVal[0]), excSelDlg);
								bo_conn_found = false;
							}
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
									+ ": SelCrmConn dialog returned selected index = "
									+ piRetuVal[0] + ".");
							Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
						}
						else
						{
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
									+ ": method 'getNativeConnections' returned 'null'.");
							writeToStaWindow(sTempMsg, 0, false, false);
							piRetuVal[0] = -5;
							Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg,
											String.valueOf(piRetuVal[0]), null);
							bo_conn_found = false;
						}
					}
					catch(Throwable thrExc6)
					{
						sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
								+ ": invoke method 'getNativeConnections' failed.");
						writeToStaWindow(sTempMsg, 0, false, false);
						piRetuVal[0] = -6;
						Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg,
										String.valueOf(piRetuVal[0]), thrExc6);
						bo_conn_found = false;
					}
					// Only 0..length-1 selects a connection; -1 and -2 mean the user cancelled,
					// and -3 to -6 are the error codes set above. For negative codes the first
					// test decides, so length is read only when the value is not negative.
					if(piRetuVal[0] < 0 || piRetuVal[0] >= pszCremeFoundConns.length)
					{
						if(piRetuVal[0] >= -2 && piRetuVal[0] <= -1) {
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
								+ ": user canceled the native connection selection.");
							Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
						} else
						{
							sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
									+ ": error on native connection.");
							writeToStaWindow(sTempMsg, 0, false, false);
							sTempMsg += " Additional native connection error status = "
								+ piRetuVal[0] + ".";
							Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg,
											String.valueOf(piRetuVal[0]), null);
						}
						bo_conn_found = false;
						break;
					}
					try
					{
						String sConnectionName = new String(pszCremeFoundConns[piRetuVal[0]]);
						Boolean boNatCnOpen = (Boolean)
								methNatConnOpen.invoke(null, sConnectionName, new Integer(0));
						bo_conn_found = boNatCnOpen.booleanValue();
						sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
								+ ": invoking method 'nativeConnectionOpen' returned "
								+ bo_conn_found + ".");
						Log.ds_log.m_log("hob.wspuc", 500, sTempMsg, null, null);
						// A false result from the native open is recorded as -16. The loop then
						// asks for a connection again instead of retrying the server connect.
						if(!bo_conn_found)
							piRetuVal[0] = -16;
					}
					catch(Throwable thrExc7)
					{
						sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
								+ ": invoke method 'getNativeConnections' failed.");
						writeToStaWindow(sTempMsg, 0, false, false);
						piRetuVal[0] = -17;
						Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg,
										String.valueOf(piRetuVal[0]), thrExc7);
						bo_conn_found =false;
					}
					if(!bo_conn_found)
					{
					}
				} // if(claCremeNet != null)
				else
					throw new Exception(sTempMsg);
				
			} // end of EA connection error handling
		} // end of connection loop
		// Reached after a break on a native error or cancel, or after all 512 passes; both leave
		// pNodeConnect or clsHlSet null.
		if(pNodeConnect == null || clsHlSet == null) {
			sTempMsg = new String("Proxy.Proxy: connection to EA failed.");
			Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, null);
			throw new Exception(sTempMsg);
		}
		sz_ProxyName = (String) HobContext.getFeature("DEST_WSP_IPNAME");
		sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
							+ ": HobContext.getFeature(\"DEST_WSP_IPNAME\") = '");
		if(sz_ProxyName != null)
			sTempMsg += sz_ProxyName + "'.";
		else
		{
			sTempMsg += "null'.";
			sz_ProxyName = new String("");
		}

		Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
		writeToStaWindow(resP.getString("\u6aa7") + ": " + sz_ProxyName, false);
		// The displayed name is cleared here and set from the DN further below.
		sz_ProxyName = new String("");

		// A "managerof" entry takes precedence over the proxy's own "dn"; bMangrOfFound records
		// which one was used.
		sDN_Proxy = pNodeConnect.readString("managerof", "");
		sID_Proxy = null;
		bMangrOfFound = true;
		if(sDN_Proxy.equals(""))
		{
			sDN_Proxy = pNodeConnect.readString("dn", "");
			bMangrOfFound = false;
		}

		//**************************************
		// Get the id corresponding to the DN of the proxy.
		//**************************************
		PNode pNdCmd = new PNode();
		// Command 11 with the DN asks the server for the matching ID; the reply must carry "id".
		pNdCmd.writeInt("cmd", 11, -1);
		pNdCmd.writeString("dn", sDN_Proxy, null);
		byte[] pbyByte = null;
		try
		{
			if (!bo_hlset_2) {
				pbyByte = clsHlSet.hlGeneric(pNdCmd, null);
			} else {
				pbyByte = clsHlSet_secondary.hlGeneric(pNdCmd,null);
			}
		}
		catch (Exception exc5)
		{
			if(exc5.getMessage() != null && exc5.getMessage().indexOf("7111") != -1)
				throw new Exception("Proxy.Proxy: Server could not handle command. "
										+ "Possibly the server version is to low ("
										+ exc5.getMessage() + ").");
			else
				throw new Exception(exc5.toString());
		}
		if(pbyByte == null)
		{
			sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
							+ ": PNode-coding to get Proxy ID failed, pNdCmd = "
							+ pNdCmd.encode() + ".");
			Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, null);
			throw new Exception("Proxy.Proxy: DN not found: " + sDN_Proxy);
		}
		pNdCmd = new PNode(pbyByte);
		sID_Proxy = pNdCmd.readString("id", null);
		if(sID_Proxy == null)
		{
			sTempMsg = new String("Proxy.Proxy - " + szJProxyTag + ": ID not in server response.");
			Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, null);
			throw new Exception("Proxy.Proxy: ID not in server response.");
		}
		//**************************************
		// Read the HOB WSP UC initialization data "WSPUCini.xml"
		// and get the HOB WSP UC switch mode from it
		//**************************************
		boolean bDoReInit = false;
		PNode pndIniData = null;
		// Example: iModeFlags 0x00020001 means application mode with switch mode 2.
		int i_mofl = ((iModeFlags >>> 16) & 0xff);	// switch mode from bits 16..23 of the mode flags
		// Bit 0x10 skips reading the initialization file, so the switch mode comes only from the
		// mode flags.
		if((iModeFlags & 0x10) == 0) {
			sTempMsg = null;
			// get preference DN, primary is the proxy DN, secondary the proxy ID
			if(sDN_Proxy != null)
				sTempMsg = new String(sDN_Proxy);
			if(sTempMsg == null)
				sTempMsg = new String(sID_Proxy);
			int[] piRetVal = new int[1];
			piRetVal[0] = -1;	// all damaged input is like missing input
			pbyByte = readUsHoXmlData("WSPUCini.xml", piRetVal);
			if(piRetVal[0] <= 0)	// 0 is nothing, also missing input
				pbyByte = null;
			if(pbyByte != null) {
				pndIniData = getDnIniPNode(sTempMsg, pbyByte, piRetVal);
				bDoReInit = true;
				// Without an "uc_swit_mode" entry, mode 1 is used.
				i_mofl = pndIniData.readInt("uc_swit_mode", 1);
			} else {	// there is no initialization data
				idx = setDnIniName(sTempMsg);
				if(idx < 0 && piRetVal[0] >= 0)	// keep the precise errors
					piRetVal[0] = idx;
			}
		}
		// unknown switch mode values fall back to mode 1
		if(i_mofl != 1 && i_mofl != 2) {
			i_mofl = 1;
			if(pndIniData != null) {
				// The corrected value is written back so the saved data holds a valid mode.
				pndIniData.writeInt("uc_swit_mode", i_mofl, -1024);
			}
		}
		// The status window is rebuilt only when initialization data was read.
		if(claStatusWindow != null && bDoReInit) {
			sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
					+ ": processing method 'claStatusWindow.initWindowComponents';  'switch param' = " + i_mofl + ".");
			Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
			claStatusWindow.initWindowComponents(pndIniData);
		}
		iWspUcMode = i_mofl;
		// the proxy name is the first part of the proxy DN
		int iSep = sDN_Proxy.indexOf(",");
		// Example: the DN "cn=px1,o=org" gives the name "cn=px1".
		sz_ProxyName = (iSep == -1 ? sDN_Proxy : sDN_Proxy.substring(0, iSep));

		//**********************
		// Read the parameters from the commandline, if exists.
		//**********************
		if(args != null && args.length > 0)
		{
			for(idx = 0; idx < args.length; idx++)
			{
				if(args[idx].startsWith("-a") && args[idx].length() > 3) {
					szHostAdr = args[idx].substring(2);
					if(szHostAdr != null) {
						sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
											+ ": command line argument 'Host address' = " + szHostAdr + ".");
						Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
					}
					break;
				}
			}	// end for searching for necessary command line arguments
		}	// end using command line arguments

		//*************************
		// Read the parameters from the applet HTML page, if exists.
		//**************************
		if(applet != null)
		{
			// In applet mode the page parameter replaces any command line value, even with null
			// when the parameter is absent.
			szHostAdr = applet.getParameter("HostAdr");
			if(szHostAdr != null) {
				sTempMsg = new String("Proxy.Proxy - " + szJProxyTag
										+ ": HTML page parameter 'Host address' = "
										+ szHostAdr + ".");
				Log.ds_log.m_log("hob.wspuc", 800, sTempMsg, null, null);
			}
		}	// end begining of applet if condition

		//***************************
		// Check for the HostAdr is valid or not.
		// if it is invalid assign it to null .
		//****************************
		if(szHostAdr != null)
		{
			try
			{
				// Resolution only validates the name. An unresolvable address is dropped, and the
				// result is not kept.
				InetAddress.getByName(szHostAdr);
			}
			catch(UnknownHostException excUH)
			{
				sTempMsg = new String("Proxy.Proxy - " + szJProxyTag + ": checking host name throws exception.");
				Log.ds_log.m_log("hob.wspuc", 1000, sTempMsg, null, excUH);
				szHostAdr = null;
			}
		}
		Random claR3 = new Random();
		// nextInt covers the whole int range, so the ID can be negative or zero.
		i_Proxy_AID = claR3.nextInt();
		// The name service thread must exist before startServer, which starts it through
		// obj_nspthd.
		if(bUsingNSP)
			initUDPCommunicForNSP();
		startServer();	// start the proxy
		if(claStatusWindow != null)
			claStatusWindow.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} // end public Proxy(String[] args, Applet applet, int iModeFlags, boolean bo_settings_from_file)


	protected Vector[] m_load_hobk() throws Exception 
  {
		String[] psFiles = new String[1];
		psFiles[0] = szPrxSetAtt;
		int[] piMeth= new int[1];
		// Method 2 is requested for the single file named by szPrxSetAtt, from whichever settings
		// object is active.
		piMeth[0] = 2;
		if (!bo_hlset_2) {
			return clsHlSet.getfiles(sID_Proxy, psFiles, piMeth);
		} else {
			return clsHlSet_secondary.getfiles(sID_Proxy, psFiles, piMeth);
		}	
	}

	public void startServer() throws Exception
	{
		PNode PNodeColl = null;
		PNode pnLogSettings = null;
		try
		{
			Vector[] VecR = m_load_hobk();	// can be error free but entirely empty result, without exception!
			if(VecR != null) {
				if(VecR[0] == null)
					readSettingsError("[error 503]");
				byte[] pbySettingsArray = null;
                if(VecR[0].size() > 0)
				{
					int pos = 0;
					// VecR[0] is a flat list of triples (id, dn, settings bytes). If the element
					// count is not a multiple of 3, elementAt throws, and the catch below reports
					// it as a settings error.
					while(pos < VecR[0].size())
					{
						String sID = (String) VecR[0].elementAt(pos++);
						String sDN = (String) VecR[0].elementAt(pos++);
						pbySettingsArray = (byte[]) VecR[0].elementAt(pos++);
						if(pbySettingsArray != null)
						{
							// The first non-empty settings block supplies the root attributes.
							// Later blocks only contribute their gateway subnodes.
							if(PNodeColl == null) // Creates the one time PNode
							{
								PNodeColl = new PNode();
								PNodeColl.setName(szJProxyTag);
								if (iJProxType == 2) 
									PNodeColl.writeBool("in_security",false,true);
								PNode PNodeTemp = new PNode(pbySettingsArray);
								for(Enumeration enNdEnum = PNodeTemp.enumAttrs();
										enNdEnum.hasMoreElements();)
								{
									String sNodeName = (String)enNdEnum.nextElement();
									if(sNodeName != null && sNodeName.length() > 0)
									{
										sID = PNodeTemp.readString(sNodeName, "");
										PNodeColl.writeString(sNodeName, sID, "");
									}
								}
							}

							PNode PNodeTemp = new PNode(pbySettingsArray);
							String sNodeName = null;
							for(Enumeration enNdEnum = PNodeTemp.enumNodes();
									enNdEnum.hasMoreElements();)
							{
								sNodeName = (String)enNdEnum.nextElement();
								if(sNodeName != null && sNodeName.length() > 0)
								{
									PNode ndNameSubn = PNodeTemp.getNode(sNodeName);
									// Each gateway node is tagged with the DN of the settings
									// block it came from.
									ndNameSubn.writeString("dn", sDN, "");
									PNodeColl.addNode(ndNameSubn);
								}
							}	// end of copy gateway property nodes
						}
					} // While condition
					// Every block had null settings bytes.
					if(PNodeColl == null)
					{
						Log.ds_log.m_log("hob.wspuc", 1000,
								"Proxy.startServer: reading the settings failed.", String.valueOf(557), null);
						readSettingsError("[error 557]");
					}
				}	// end if(VecR[0].size() > 0)
				else // VecR[0].size() <= 0
				{
					Log.ds_log.m_log("hob.wspuc", 1000,
							"Proxy.startServer: reading the settings failed.", String.valueOf(562), null);
					readSettingsError("[error 562]");
				}
			}
			else // VecR == null
			{
				Log.ds_log.m_log("hob.wspuc", 1000,
						"Proxy.startServer: reading the settings failed.", String.valueOf(567), null);
				readSettingsError("[error 567]");
			}
		}
		catch (Exception exc1)
		{
			Log.ds_log.m_log("hob.wspuc", 1000,
							"Proxy.startServer: reading the settings failed.", null, exc1);
			readSettingsError(exc1.toString());
		}

		if(PNodeColl != null)
		{
			String sz_Temp = new String("Proxy.startServer: " + szJProxyTag + ".");
			Log.ds_log.m_log("hob.wspuc", 800, sz_Temp, null, null);
			if (iWspUcMode == 2)
				sz_Temp = CHM.getResourceString(resP, "\u6a50");
			else
				sz_Temp = CHM.getResourceString(resP, "\u6a51");
			Log.ds_log.m_log("hob.wspuc", 800, sz_Temp, String.valueOf(22), null);
		}

		b_SvrStop = false;
		int i_Proxy_OwnPortTmp = 0;
		String sz_Temp = new String(resP.getString("\u6aa8") + ": " + sz_ProxyName);
        writeToStaWindow(sz_Temp,false);
		sz_Temp += new String(" (" + (bMangrOfFound ? "manager" : "distinguished name") + ").");
		Log.ds_log.m_log("hob.wspuc", 800, sz_Temp, null, null);
		sz_Temp = new String(szJProxyTag + " v" + getStrVersion(1353) + " "
				+ (iWspUcMode != 2 ? resP.getString("\u6b23"):resP.getString("\u6b24")));
		writeToStaWindow(sz_Temp,true);	// presets these settings and shows it
		Log.ds_log.m_log("hob.wspuc", 800, sz_Temp, null, null);
		sz_Temp = szJProxyTag + " v" + getStrVersion(1353) + " parameters: "
					+ " Host address = " + szHostAdr + ", proxy own "
					+ "Port = " + String.valueOf(i_Proxy_OwnPortTmp) + ".";
		Log.ds_log.m_log("hob.wspuc", 800, sz_Temp, String.valueOf(4), null);
		PNodeColl.writeInt("version", 1353, 0);
		pNodeConf = PNodeColl;
		boc_insecurity = PNodeColl.readBool("in_security", false);	// exists only at proxy type 2
		// attribute for authentlogging:
		boc_authentlogging = PNodeColl.readBool("ssllog", boc_insecurity);
		if(boc_authentlogging || boc_insecurity) {
			sz_Temp = new String("Proxy.startServer: special settings found with digressive values; AL = "
								+ String.valueOf(boc_authentlogging) + ", IS = "
								+ String.valueOf(boc_insecurity) + ".");
			Log.ds_log.m_log("hob.wspuc", 800, sz_Temp, null, null);
		}
		// The timeout is stored in seconds and converted to milliseconds; the default 300 becomes
		// 300000.
		i_TimeOut = PNodeColl.readInt("timeout", 300);
		i_TimeOut *= 1000;
		//***********************************
		//       Make the data structure ready to read and write outlook redirection external data
		//***********************************
		as_prot_ipadr = new String[3];
		as_prot_ipadr[0] = null;	// SMTP
		as_prot_ipadr[1] = null;	// POP3
		as_prot_ipadr[2] = null;	// IMAP
		// This bit makes createGateway record mail gateways during the following updateGateways
		// call.
		i_olk_rd_stat = 0x1000000;
//*******************
//        READ GATEWAYS
//*******************
		updateGateways();	// create active gateways

		//*******************
		// Execute automated outlook redirection, only successfully created gateways willed be taken
		//*******************
		if((i_olk_rd_stat & 0x400000) != 0)
		{
			// 0x8000 marks that redirection was attempted. Together with bit 0 of the returned
			// status it decides the value passed to the name service thread below.
			i_olk_rd_stat |= 0x8000;
			int rc;
			try
			{
				Frame fPrnt;
				if(claStatusWindow != null)
					fPrnt = claStatusWindow.fParentFrame;
				else
					fPrnt = AHM.getNearestFrame(claApplet);
				int[] ai_olkstat = new int[1];
				ai_olkstat[0] = i_olk_rd_stat;
				rc = OlkRedirFunc.doOutlookRedirection(fPrnt, cla_hobjni,
										resP, as_prot_ipadr, ai_olkstat, true);
				i_olk_rd_stat = ai_olkstat[0];
			} catch(Throwable thrExc)
			{
				sz_Temp = new String("Proxy.startServer: invoke method 'checkOutlookRedirection' failed with exception.");
				Log.ds_log.m_log("hob.wspuc", 1000, 
						sz_Temp, null, thrExc);
				rc = -8;
				// The mask 0xfeb8ffff clears 0x1000000, 0x400000 and the protocol bits 0x10000,
				// 0x20000 and 0x40000. The attempt bit 0x8000 and the low status bits are kept.
				i_olk_rd_stat &= 0xfeb8ffff;
			}
			if(rc < 0)
			{
				sz_Temp = new String("Proxy.startServer: method 'OlkRedirFunc.checkOutlookRedirection' returned error ("
						+ Integer.toString(rc) + ").");
				Log.ds_log.m_log("hob.wspuc", 1000, sz_Temp, null, null);
				i_olk_rd_stat &= 0xfeb8ffff;	// reset any internal refernce to not released resources
			}
		} else
			i_olk_rd_stat = 0;	// no outlook redirection used
//*********************************
//Starts UDP Server for Name Sever Provider
//*********************************
		if(obj_nspthd != null)
		{
			int rc = 0;
			// The name service thread is passed 0x10000 plus 1 only when redirection was attempted
			// and bit 0 of its status is set; otherwise it gets 0x10000. A return of zero or less
			// is logged as a failure.
			if((i_olk_rd_stat & 0x8000) != 0 && (i_olk_rd_stat & 1) != 0)
				rc = 1;
			try
			{
				Object objReturn = meth_ctrl_nsptd.invoke(obj_nspthd,
										new Object[]{
												new Integer(0x10000 | rc),
												new Boolean(true)
												}
										);
				rc = ((Integer)objReturn).intValue();
			} catch(Throwable thrwexc2)
			{
				Log.ds_log.m_log("hob.wspuc", 1000, "Proxy.startServer", null, thrwexc2);
				thrwexc2.printStackTrace();
				rc = -55;
			}
			if(rc <= 0) {
				sz_Temp = new String("Proxy.startServer: method 'NamSvProvThrd.controlNSPThrd' not successfully passed, return value = "
									+ String.valueOf(rc) + ".");
				Log.ds_log.m_log("hob.wspuc", 1000, sz_Temp, null, null);
			}
		}
	}


	/**
	 * Synchronizes the gateways settings means creates and removes gateways depending upon the entries in the file.
	 * This will be done only after the server side is reloaded and the connection is established by
	 * executing the Proxy.startServer.
	 */
	public void updateGateways() throws Exception
	{
		Gateway gatewayTemp = null;
		String sGatewayName = null;
		synchronized(objGLock)
		{
			iCreateGwCount = 0;	// number of yet created gateways
			int iLen = pNodeConf.getNodeCount();
			// One extra slot guarantees a trailing null, which ends the loop over psGwCollNames
			// below.
			iLen++; // size must be larger then one
			String[] psGwCollNames = new String[iLen];
			int idx;
			for(idx = 0; idx < iLen; idx++)
				psGwCollNames[idx] = null;
			idx = 0;
			for(Enumeration enNodesRoot = pNodeConf.enumNodes(); enNodesRoot.hasMoreElements();)
			{
				sGatewayName = (String) enNodesRoot.nextElement();
				if(sGatewayName != null && sGatewayName.length() > 0) {
					psGwCollNames[idx] = sGatewayName;
					idx++;
				}
			}
			int iGwSize = htGateways.size();
			// Each running gateway enters the removal list at most once, either as dropped or as
			// changed. This size therefore always leaves a trailing null for the removal loop.
			iGwSize += iLen;	// maximum needed size
			String[] psGwRemovNames = new String[iGwSize];
			for(idx = 0; idx < iGwSize; idx++)
				psGwRemovNames[idx] = null;
			try
			{
				sGatewayName = null;
				idx = 0;
				//**********************************
				// Collect the running gateways that no longer exist in the settings
				// into "psGwRemovNames".
				//**********************************
				for(Enumeration enNodesGtws = htGateways.keys(); enNodesGtws.hasMoreElements();)
				{
					sGatewayName = (String) enNodesGtws.nextElement();
					// A running gateway whose name no longer exists in the settings is removed.
					if(pNodeConf.getExistingChild(sGatewayName) == null) {
						psGwRemovNames[idx++] = sGatewayName;
					}
				}
				int k;
				for(k = 0; psGwCollNames[k] != null; k++)
				{
					sGatewayName = psGwCollNames[k];
					PNode pnodeGateway = pNodeConf.getNode(sGatewayName);
					gatewayTemp = (Gateway) htGateways.get(sGatewayName);

					//**********************************
					// Compare the old values to the new values "psGwCollNames"
					// Check if the settings of the gateways are changed or not
					//**********************************
					if(gatewayTemp != null && htGateways.contains(gatewayTemp))
					{
						int iTest;
						if (gatewayTemp.claGWVO != null) {
							iTest = gatewayTemp.claGWVO.compareConfig(gatewayTemp.byStatus,
																	pnodeGateway, boc_insecurity);
						} else
							iTest = 1;
						if (iTest != 0) 
                        {
						// settings changed: remove the gateway, it will be created again
							psGwRemovNames[idx++] = sGatewayName;
						}
						else
						{	// Used settings 
							// Direct-mode checks run only for proxy type 2 after a switch.
							// iUcDirSwitch is reset to 0 at the end of every update.
							if (iJProxType == 2 && iUcDirSwitch > 0) 
                            {	// do direct mode tests
								iTest = gatewayTemp.claGWVO.checkDirectMode(pnodeGateway);
								if(iTest != 0)
									psGwRemovNames[idx++] = sGatewayName;	// next step: remove
								else
									psGwCollNames[k] = null;	// keep the running gateway
							} 
                            else 
                            {
								psGwCollNames[k] = null;	// keep the running gateway
							}				
						}	// Used settings
					}	// Existing gateway
				}	// end of using all new entries for exist. gateways

				// Removals run before creations, so a changed gateway is shut down before its
				// replacement is started.
				for(k = 0; psGwRemovNames[k] != null; k++)
				{
					try
					{
						sGatewayName = psGwRemovNames[k];
						//******************
						//remove the gateways that are eliminated or changed
						//******************
						removeGateway(sGatewayName);
					}
					catch (Exception exc1)
					{
						String szTmp = new String("Proxy.updateGateways: method 'removeGateway' for "
									+ sGatewayName + " failed with exception.");
						Log.ds_log.m_log("hob.wspuc", 1000, szTmp, String.valueOf(1), exc1);
						szTmp = exc1.getMessage();
						// The failure text is stored as "stsmsg" on that gateway's settings node.
						pNodeConf.getNode(sGatewayName).writeString("stsmsg", szTmp, "");
					}
				}
				// Iterates the full length because kept gateways were nulled in the middle of the
				// list.
				for(idx = 0; idx < iLen; idx++)
				{
					if(psGwCollNames[idx] != null)
					{
						try
						{
							sGatewayName = psGwCollNames[idx];
							PNode pnodeGateway = pNodeConf.getNode(sGatewayName);
							createGateway(sGatewayName, pnodeGateway);
							// Counts only gateways that started; updateGatewaysOnSwitch reports
							// this count.
							iCreateGwCount++;
						}
						catch (Exception exc2) 
                        {
							String szTmp = new String("Proxy.updateGateways: method 'createGateway' for "
											+ sGatewayName + " failed with exception.");
							Log.ds_log.m_log("hob.wspuc", 1000, szTmp, String.valueOf(1), exc2);
							szTmp = exc2.toString();
							pNodeConf.getNode(sGatewayName).writeString("stsmsg", szTmp, "");
							szTmp = new String(resP.getString("\u6aa9")
												+ " '" + sGatewayName + "': " + exc2.toString());
							writeToStaWindow(szTmp, true, true);
						}
					}
				}
			}
			catch (Exception exc)
			{
				if(sGatewayName == null)
					sGatewayName = ProxyGlob.szJProxyTag;
				String szTmp = new String("Proxy.updateGateways: processing "
											+ sGatewayName + " failed with exception.");
				Log.ds_log.m_log("hob.wspuc", 1000, szTmp, String.valueOf(1), exc);
				szTmp = exc.getMessage();
				pNodeConf.getNode(sGatewayName).writeString("stsmsg", szTmp, "");
			}
		iUcDirSwitch = 0;
		}	//end Synchronizing ********
	
		// Reported only when no gateway was created and none is running.
		if(iCreateGwCount <= 0) {
			int iGwSize = htGateways.size();
			if(iGwSize <= 0) {
				String szTmp = new String(resP.getString("\u6aec"));
				writeToStaWindow(szTmp, 1, true, false);
				szTmp = new String("Proxy.updateGateways: Configuration data not available. Created: "
						+ iCreateGwCount + ", running: " + iGwSize + ".");
				Log.ds_log.m_log("hob.wspuc", 900, szTmp, null, null);
			}
		}
	}	// end public void updateGateways()

	private static void createGateway(String szGatewayName, PNode pnodeGateway) throws Exception
	{
	  /*
	  * Create the Gateway object for one gateway node of the proxy settings
	  * and add it to the running gateways.
	  */
	  GatewVObj claGWVO = new GatewVObj(pnodeGateway, iJProxType, boc_insecurity);
	  gw gwProxyInputPara;
	  if (iWspUcMode != 2)
		  gwProxyInputPara = getGtWyParamByPNode(claGWVO);
	  else
		  gwProxyInputPara = getDirectParamByPNode(claGWVO);

		// Recording happens before the Gateway is built, while 0x1000000 is set.
		if((i_olk_rd_stat & 0x1000000) != 0)
			i_olk_rd_stat = setOutlookFlags(i_olk_rd_stat, claGWVO);
		Gateway gatewayTemp = new Gateway(gwProxyInputPara, claGWVO, resP);
		// Only a gateway with status 0 is registered; any other status throws and leaves
		// htGateways unchanged.
		if (gatewayTemp.byStatus == 0)
		{
			synchronized(htGateways)
			{
				htGateways.put(szGatewayName, gatewayTemp);
			}
		} else
			throw new Exception(resP.getString("\u6003"));
	}

	  /*
	   * This method assigns the gw class member variables values.
	   * Assigns the class member variable value to the new gw object variables.
	   *
	   */
	  private static final gw getGtWyParamByPNode(GatewVObj dsp_cla_gwvo)
	  {
		if(dsp_cla_gwvo == null)
			return null;
		gw dsl_gw_gtwythrdpar = new gw();

		dsl_gw_gtwythrdpar.sGateway_Name = dsp_cla_gwvo.sz_GatewayName;
		dsl_gw_gtwythrdpar.iGateway_Mode = dsp_cla_gwvo.iMode;
		dsl_gw_gtwythrdpar.sIncom_IP = dsp_cla_gwvo.sz_Proxy_InIP;
		dsl_gw_gtwythrdpar.iIncom_Port = dsp_cla_gwvo.i_Proxy_Port;
		dsl_gw_gtwythrdpar.iIncom_Port_System = 0;
		dsl_gw_gtwythrdpar.iWTSrv_Port = -1;
		dsl_gw_gtwythrdpar.iOutgo_Port = dsp_cla_gwvo.inc_target_port;
		// Bit 0x10 of inc_socksadvflags selects WSP. When it is clear, the gateway speaks SOCKS to
		// the configured target.
		if ((dsp_cla_gwvo.inc_socksadvflags & 0x10) == 0) {
			dsl_gw_gtwythrdpar.sOutgo_IP = dsp_cla_gwvo.strc_target_ip;
			dsl_gw_gtwythrdpar.sWspProtocol = "SOCKS";	// SOCKS protocol indicator
		}
		else  // WSP
		{
			if (dsp_cla_gwvo.sz_Wsp_IP != null && dsp_cla_gwvo.sz_Wsp_IP.length() > 0) 
            {
				dsl_gw_gtwythrdpar.sOutgo_IP = dsp_cla_gwvo.sz_Wsp_IP;
			} else
				dsl_gw_gtwythrdpar.sOutgo_IP = null;
			dsl_gw_gtwythrdpar.sWspProtocol = dsp_cla_gwvo.sz_wsp_Protocol;
		}
		dsl_gw_gtwythrdpar.bOutgo_SSL = dsp_cla_gwvo.bOutgo_SSL;
		dsl_gw_gtwythrdpar.bIncom_SSL = dsp_cla_gwvo.bIncom_SSL;
		dsl_gw_gtwythrdpar.sClntDaHkCls = null;
		if(dsp_cla_gwvo.sz_cldatahook_class != null
				&& !dsp_cla_gwvo.sz_cldatahook_class.equals(""))
			dsl_gw_gtwythrdpar.sClntDaHkCls = new String(dsp_cla_gwvo.sz_cldatahook_class);
		dsl_gw_gtwythrdpar.iTimeOut = dsp_cla_gwvo.i_TimeOut;
		// Connection mode 1 for proxy type 2, 0 otherwise; direct parameters use mode 2.
		if (iJProxType == 2) 
        {
			dsl_gw_gtwythrdpar.iConnMode = 1;
		} 
        else 
        {
			dsl_gw_gtwythrdpar.iConnMode = 0;
		}
		dsl_gw_gtwythrdpar.bIncom_KeepAlive = dsp_cla_gwvo.bKeepAlive_In;
		dsl_gw_gtwythrdpar.bOutgo_KeepAlive = dsp_cla_gwvo.bKeepAlive_Out;
		dsl_gw_gtwythrdpar.bDontUseRDVPN = false;
		dsl_gw_gtwythrdpar.bDoTracing = false;	// no tracing
		// A trace file name needs more than two characters to enable tracing.
		if(dsp_cla_gwvo.sz_TraceFile != null
				&& dsp_cla_gwvo.sz_TraceFile.length() > 2) 
        {	
            dsl_gw_gtwythrdpar.bDoTracing = true;
			dsl_gw_gtwythrdpar.sTrace_FN = dsp_cla_gwvo.sz_TraceFile;
		}
		return dsl_gw_gtwythrdpar;
	}	// end of 'getGtWyParamByPNode' method


	/** 
     * Sets the parameters of the listener to accept
	 * a direct connection to a target address.
	 */
	private static final gw getDirectParamByPNode(GatewVObj dsp_cla_gwvo)
	{
		if(dsp_cla_gwvo == null)
			return null;
		gw dsl_gw_gtwythrdpar = new gw();

		dsl_gw_gtwythrdpar.sGateway_Name = dsp_cla_gwvo.sz_GatewayName;
		dsl_gw_gtwythrdpar.iGateway_Mode = dsp_cla_gwvo.iMode;
		dsl_gw_gtwythrdpar.sIncom_IP = dsp_cla_gwvo.sz_Proxy_InIP;
		dsl_gw_gtwythrdpar.iIncom_Port = dsp_cla_gwvo.i_Proxy_Port;
		dsl_gw_gtwythrdpar.iWTSrv_Port = -1;
		dsl_gw_gtwythrdpar.iOutgo_Port = dsp_cla_gwvo.inc_target_port;
		if ((dsp_cla_gwvo.inc_socksadvflags & 0x10) == 0) 
        {
			// With bit 0x01 set, a SOCKS gateway keeps the normal gateway parameters even in
			// direct mode.
			if ((dsp_cla_gwvo.inc_socksadvflags & 1) != 0)
				return getGtWyParamByPNode(dsp_cla_gwvo);
			dsl_gw_gtwythrdpar.sOutgo_IP = dsp_cla_gwvo.strc_target_ip;
		} 
        else  // WSP
		{
			if (dsp_cla_gwvo.strc_target_ip != null && dsp_cla_gwvo.strc_target_ip.length() > 0) 
            {
				dsl_gw_gtwythrdpar.sOutgo_IP = dsp_cla_gwvo.strc_target_ip;
			} 
            else
				return getGtWyParamByPNode(dsp_cla_gwvo);
		}

		dsl_gw_gtwythrdpar.bIncom_SSL = false;
		dsl_gw_gtwythrdpar.bOutgo_SSL = false;
		dsl_gw_gtwythrdpar.sWspProtocol = "";
		dsl_gw_gtwythrdpar.sClntDaHkCls = null;
		dsl_gw_gtwythrdpar.iTimeOut = dsp_cla_gwvo.i_TimeOut;
		dsl_gw_gtwythrdpar.iConnMode = 2;
		dsl_gw_gtwythrdpar.bIncom_KeepAlive = dsp_cla_gwvo.bKeepAlive_In;
		dsl_gw_gtwythrdpar.bOutgo_KeepAlive = dsp_cla_gwvo.bKeepAlive_Out;
		dsl_gw_gtwythrdpar.bDontUseRDVPN = true;
		dsl_gw_gtwythrdpar.bDoTracing = false;	// no tracing
		if(dsp_cla_gwvo.sz_TraceFile != null
				&& dsp_cla_gwvo.sz_TraceFile.length() > 2) 
        {	
            dsl_gw_gtwythrdpar.bDoTracing = true;
			dsl_gw_gtwythrdpar.sTrace_FN = dsp_cla_gwvo.sz_TraceFile;
		}
		return dsl_gw_gtwythrdpar;
	}	// end of 'getDirectParamByPNode' method


	/**
	 * Supports only outlook for the automated redirection and makes the flags ready for
	 * the outlook redirection without any overwritting on previuous values of the external data.
	 * @param ip_olk_rd_para : external redirection data.
	 * @param claGWVO : used for the classmembers.
	 * @return : the int value of the result, bits with consisted settings
	 * */
	protected static final int setOutlookFlags(int ip_olk_rd_para, GatewVObj claGWVO)
	{
		// Only gateways with bit 0x01 of inc_emailflags and a protocol name of at least four
		// characters qualify. Only the first four characters are compared, case-sensitively, so
		// "IMAP4" counts as IMAP.
		if(	(claGWVO.inc_emailflags & 1) != 0	//Make sure the gateway is Eligible for Outlook
			&&	claGWVO.sz_wsp_Protocol.length() >= 4)
		{
			String s_inco_ip = claGWVO.sz_Proxy_InIP;
			// A missing or wildcard listen address cannot name a target, so the slot gets
			// "localhost" instead.
			if(s_inco_ip == null || s_inco_ip.length() <= 0
			|| s_inco_ip.equalsIgnoreCase("0.0.0.0"))
				s_inco_ip = new String("localhost");
			String s_proto = claGWVO.sz_wsp_Protocol.substring(0, 4);
			if(s_proto.compareTo("POP3") == 0)
			{
				// Each protocol sets its own bit plus 0x400000. A later gateway of the same
				// protocol replaces the address in its slot.
				ip_olk_rd_para |= 0x420000;
				as_prot_ipadr[1] = s_inco_ip;	// 1 is POP3
			} else if(s_proto.compareTo("IMAP") == 0)
			{
				ip_olk_rd_para |= 0x440000;
				as_prot_ipadr[2] = s_inco_ip;	// 2 is IMAP
			} else if(s_proto.compareTo("SMTP") == 0)
			{
				ip_olk_rd_para |= 0x410000;
				as_prot_ipadr[0] = s_inco_ip;	// 0 is SMTP
			}
		} // end if Eligible for Outlook
	return ip_olk_rd_para;
	} // end protected static final int setOutlookFlags(int ip_olk_rd_para, GatewVObj claGWVO)


	/** 
	 * If there are active connections this method asks the user to stop or continue the operation.
	 */
	@Override
	public int updateGatewaysOnSwitch()
	{
		// Returns 0 when nothing was done or the user declined, a negative value on error, and
		// otherwise the number of gateways created.
		int iRetVal = 0;

		//*****************************
		// Only executed for proxy type 2, otherwise nothing is done.
		//*****************************
		if(iJProxType != 2) 
          return iRetVal;
		String sResText;
		int code;
		if(iWspUcMode != 2)
		{
			sResText = new String(CHM.getResourceString(resP, "\u6b13"));
			code = 16;
		} 
        else 
        {
			sResText = new String(CHM.getResourceString(resP, "\u6b10"));
			code = 15;
		}
		writeToStaWindow(sResText,true);
		Log.ds_log.m_log("hob.wspuc", 800, sResText, String.valueOf(code), null);
		String[][] ppsNamesList = new String[1][];
		ppsNamesList[0] = null;

		//************************
		// find HTE CONNECTIONS if IT EXIST
		//************************
		int iNmbOfGwConn = getActiveConnections(ppsNamesList);
		//************************
		// HTE CONNECTIONS EXIST so get the authorization from HOB WSP UC, first 
        // ask the user and show the opportunity to cancel the switch
		//************************
		if(iNmbOfGwConn > 0)
		{
			int iUsrSel;
			String sTitle, sMsg, sTemp;
			sResText = new String(CHM.getResourceString(resP, "\u6b20"));
			sTitle = new String(szJProxyTag + " - " + sResText);
			if(iWspUcMode != 2)
				sResText = new String(CHM.getResourceString(resP, "\u6b3a"));
			else
				sResText = new String(CHM.getResourceString(resP, "\u6b3b"));
			if(iNmbOfGwConn == 1)
				sTemp = new String(CHM.getResourceString(resP, "\u6b32") + " ");
			else
				sTemp = new String(CHM.getResourceString(resP, "\u6b33") + " ");
			// Bounded by the array length as well, because the name array can be shorter than the
			// reported count.
			for(code = 0; code < iNmbOfGwConn; code++)
			{
				if(code < ppsNamesList[0].length) 
                {
					if(code > 0)
						sTemp += ", ";
					sTemp += ppsNamesList[0][code];
				}
			}
			sMsg = new String(CHM.getResourceString(resP, "\u6b30") + " ("
				+ sTemp + ").\n"
				+ CHM.getResourceString(resP, "\u6b38") + "\n\n" + sResText);
			//***********************
			// ask the user and show the opportunity to cancel the switch
			//***********************
			Frame fPrnt;
			if(claStatusWindow != null)
				fPrnt = claStatusWindow.fParentFrame;
			else
				fPrnt = AHM.getNearestFrame(claApplet);
			// Only answer 4 from the dialog continues the switch; any other answer cancels it.
			iUsrSel = MessageDialog.messageBox(fPrnt, sTitle, sMsg, 12);
			if(iUsrSel != 4) 
            {
				//***********************
				// Mode change cancelled by the user
				//***********************
				if(iNmbOfGwConn == 1)
					sResText = new String(CHM.getResourceString(resP, "\u6b3d"));
				else
					sResText = new String(CHM.getResourceString(resP, "\u6b3e"));
				writeToStaWindow(sResText, true);
				Log.ds_log.m_log("hob.wspuc", 800, sResText, String.valueOf(17), null);
				return iRetVal;	// iRetVal = 0
			}	// end if(iUsrSel != 4)
		}	// end allowed by user or no existing connections
		//***********************
		// find HTE CONNECTIONS is not OK -> do not update
		//***********************
		else	// if(iNmbOfGwConn > 0)
		if(iNmbOfGwConn < 0)
		{
			sResText = new String("Proxy.updateGatewaysOnSwitch: method 'getActiveConnections' failed;Error "
						+ iNmbOfGwConn + " found.");
			Log.ds_log.m_log("hob.wspuc", 900, sResText, String.valueOf(18), null);

			String sTitle, sMsg;
			int iUsrSel;
			sResText = new String(CHM.getResourceString(resP, "\u6b20"));
			sTitle = new String(szJProxyTag + " - " + sResText);
			sMsg = new String(CHM.getResourceString(resP, "\u6b40") + "\n"
						+ CHM.getResourceString(resP, "\u6b43"));
				Frame fPrnt;
				if(claStatusWindow != null)
					fPrnt = claStatusWindow.fParentFrame;
				else
					fPrnt = AHM.getNearestFrame(claApplet);
				iUsrSel = MessageDialog.messageBox(fPrnt, sTitle, sMsg, 12);
				// When active connections cannot be determined, the user must confirm as well;
				// otherwise the error code is returned.
				if(iUsrSel != 4) {
					iRetVal = iNmbOfGwConn;
					return iRetVal;	// iRetVal < 0
				}
		}

		//*****************
		//call updategateways if and only if there are no active connections or the 
		//yes is clicked for active connection.
		//*****************
		try
		{
			updateGateways();
			if(iCreateGwCount > 0)
				iRetVal = iCreateGwCount;
		} catch (Exception exc)
		{
			sResText = new String(CHM.getResourceString(resP, "\u6b47") + " \"" + exc.toString() + "\".");
			writeToStaWindow(sResText, true, true);
			sResText = new String("Proxy.updateGatewaysOnSwitch: processing 'updateGateways' failed.");
			Log.ds_log.m_log("hob.wspuc", 1000, sResText, String.valueOf(19), exc);
			// A failed update leaves the mode at 0.
			iWspUcMode = 0;
			iRetVal = -1;
			return iRetVal;	// iRetVal < 0
		}
		if(iRetVal > 0)	// creation of minimum one Gateway successful
		{
			String sTemp;
			if(iWspUcMode != 2)
			{
				sResText = new String(CHM.getResourceString(resP, "\u6b54"));
				code = 21;
			} 
            else 
            {
				sResText = new String(CHM.getResourceString(resP, "\u6b52"));
				code = 20;
			}
			if(iRetVal > 1)
				sTemp = new String(CHM.getResourceString(resP, "\u6b5b"));
			else
				sTemp = new String(CHM.getResourceString(resP, "\u6b5a"));
			sTemp = new String(Integer.toString(iRetVal) + " " + sTemp);	// join number with resource text
			sResText = new String(sResText + " " + sTemp);	// join modus text and number and resource text
			writeToStaWindow(sResText, true);
			Log.ds_log.m_log("hob.wspuc", 800, sResText, String.valueOf(code), null);
		} 
        else 
        {
			sResText = new String(CHM.getResourceString(resP, "\u6b5c"));
			writeToStaWindow(sResText, true);
			String sTemp = new String("Proxy.updateGatewaysOnSwitch: method 'updateGatewaysOnSwitch' returns value "
					+ iRetVal + " without further effect. " + sResText);
			Log.ds_log.m_log("hob.wspuc", 900, sTemp, String.valueOf(19), null);
		}
	return iRetVal;
	} // end of updateGatewaysOnSwitch()


	/** 
	 * Gives the number of gateways with active connections and their names.
	 * @param ppsNamesList : StringArray list with the names of the gateways with active connections.
	 * @return : Number of gateways with active connections, -1 on error.
	 */
	protected static final int getActiveConnections(String[][] ppsNamesList)
	{
		Gateway gatewayTemp = null;
		String sGatewayName = null;
		// With no gateways the size itself is returned, which is 0.
		int iGwSize = htGateways.size();
		if(iGwSize <= 0)
			return iGwSize;

		String[] psGwCollNames = new String[iGwSize];	// maximum needed size
		int idx;
		for(idx = 0; idx < iGwSize; idx++)
			psGwCollNames[idx] = null;
		try
		{
				sGatewayName = null;
				idx = 0;
				for(Enumeration enNodesGtws = htGateways.keys();
														enNodesGtws.hasMoreElements();)
				{
						sGatewayName = (String) enNodesGtws.nextElement();	// name of the gateway
						if((sGatewayName == null) || (sGatewayName.length() <= 0))
							continue;
						gatewayTemp = (Gateway) htGateways.get(sGatewayName);
						if((gatewayTemp == null) || (!htGateways.contains(gatewayTemp)))
							continue;
						int connCount = gatewayTemp.getNoOfConn();	// existing connections
						if(connCount <= 0)
							continue;
						if(idx >= iGwSize) {	// safety purpose only
							break;
						}
						psGwCollNames[idx] = sGatewayName;
						idx++;
				}
			// ppsNamesList[0] is set only when at least one gateway has connections. The array can
			// hold trailing nulls, so callers must use the returned count rather than its length.
			if((idx > 0) && (ppsNamesList != null))
				ppsNamesList[0] = psGwCollNames;
			return idx;
		}
		catch (Exception exc) // safety purpose only
		{
			if(ppsNamesList != null) {
				psGwCollNames = new String[1];
				psGwCollNames[0] = new String(exc.toString());
			}
		}
		// Any exception while scanning yields -1.
		idx = -1;
		return idx;
	}	// end protected static final int getActiveConnections(String[][] ppsNamesList)


	/** 
	 * Initialize UDP connection for the Name Service Provider.
	 * When there was any error at the preparations the static variables become reset to "null".
	 */
	@SuppressWarnings("unchecked")
	private void initUDPCommunicForNSP()
	{
		Class claNamSvProvThrd = null;
		Constructor constrcNSPT = null;
		Object objNSPT = null;
		String s_temp;
		try
		{
			claNamSvProvThrd = Class.forName("hob.proxy.wspuc.NamSvProvThrd");
			s_temp = new String("Proxy.initUDPCommunicForNSP: class 'NamSvProvThrd' found.");
			Log.ds_log.m_log("hob.wspuc", 800, s_temp, null, null);
		} catch (Throwable threxc1)
		{
			s_temp = new String("Proxy.initUDPCommunicForNSP: loading 'hob.proxy.wspuc.NamSvProvThrd' failed with exception.");
			Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, threxc1);
			claNamSvProvThrd = null;
			meth_ctrl_nsptd = null;
			return;
		}	// end of catching exception in for access to class 'claNamSvProvThrd'

		try
		{
			// The thread class needs a constructor that takes ProxyGlob; this proxy is passed in.
			constrcNSPT = claNamSvProvThrd.getConstructor(ProxyGlob.class);
		} catch (Throwable threxc2)
		{
			s_temp = new String("Proxy.initUDPCommunicForNSP: getConstructor for 'hob.proxy.wspuc.NamSvProvThrd' failed with exception.");
			Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, threxc2);
			claNamSvProvThrd = null;
			constrcNSPT = null;
			meth_ctrl_nsptd = null;
			return;
		}	// end of catching exception in for retriving parameter of main constr.

		try
		{
			objNSPT = constrcNSPT.newInstance(this);
		} catch (Throwable threxc3)
		{
			s_temp = new String("Proxy.initUDPCommunicForNSP: newInstance of 'hob.proxy.wspuc.NamSvProvThrd' "
								+ "failed with exception when initializing NamSvProvThrd.");
			Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, threxc3);
			claNamSvProvThrd = null;
			constrcNSPT = null;
			objNSPT = null;
			meth_ctrl_nsptd = null;
			return;
		}	// end of catching exception in for instanciation
		// obj_nspthd is published only after construction succeeded and is cleared again if
		// controlNSPThrd is missing. Callers therefore only test obj_nspthd before using
		// meth_ctrl_nsptd.
		obj_nspthd = objNSPT;
	
		try
		{// get the method to control the thread
			Class[] arCls = new Class[]{int.class, boolean.class};
			meth_ctrl_nsptd = claNamSvProvThrd.getMethod("controlNSPThrd", arCls);
		} catch(Throwable threxc4)
		{
			s_temp = new String("Proxy.initUDPCommunicForNSP: get method 'controlNSPThrd' in"
								+ "class 'hob.proxy.wspuc.NamSvProvThrd' failed with exception.");
			Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, threxc4);
			claNamSvProvThrd = null;
			constrcNSPT = null;
			objNSPT = null;
			obj_nspthd = null;
			meth_ctrl_nsptd = null;
		}
	}

	/** Close the java gateway and remove entry in the hashtable htGateways.
	 */
	public static void removeGateway(String gatewayName)
	{
	Gateway gateway;
		synchronized(htGateways)
		{
			gateway = (Gateway)htGateways.remove(gatewayName);
			// For proxy type 2, every live client/server connection pair is closed and listening
			// is released while still holding the table lock.
			if(gateway != null && iJProxType == 2) 
            {
              /*
              * Remove the current connections of the gateway.
              */
              if (gateway.htLstConn != null)
              {
                Enumeration enNodesConns = gateway.htLstConn.keys();
                while(enNodesConns.hasMoreElements())
                {
                  TransferThread trthrClient = (TransferThread)enNodesConns.nextElement();
                  if(trthrClient != null && gateway.htLstConn.containsKey(trthrClient)) 
                  {
                    TransferThread trthrServer = (TransferThread)gateway.htLstConn.get(trthrClient);
                    if(trthrServer != null) 
                    {
                      gateway.removeConnection(trthrClient);
                    }
                  }
                }
              }
              if (gateway.gwThd != null)
              {
                gateway.gwThd.releaseListening();
              }
            }
		}

		if(gateway == null)
			return;
		// Shutdown runs outside the lock, after the entry is already gone from htGateways.
		gateway.shutDown();	// finally shut down the gateway
	}

	/**
	 * Method shutdown terminates any threads used by the proxy
	 */
	public static void removeGateways()
	{
		String s_temp;
		int rc = 0;
		if(obj_nspthd != null)
		{
			try
			{// stop the thread procedure, but it may still now not stop the listening
				// The first control command is 262144. The second, 65536, is sent only if the
				// first returned a positive value.
				Object objReturn = meth_ctrl_nsptd.invoke(obj_nspthd,
										new Object[]{
												new Integer(262144), new Boolean(false)}
										);
				rc = ((Integer)objReturn).intValue();
			} catch(Throwable thrwexc1)
			{
				rc = -56;
				s_temp = new String("Proxy.removeGateways: invoking method 'controlNSPThrd' in"
					+ "class 'hob.proxy.wspuc.NamSvProvThrd' failed with exception.");
				Log.ds_log.m_log("hob.wspuc", 1000, s_temp, String.valueOf(rc), thrwexc1);
			}
			if(rc > 0)
			{
				try
				{// stop the thread procedure, but it may still now not stop the listening
					Object objReturn = meth_ctrl_nsptd.invoke(obj_nspthd,
											new Object[]{
													new Integer(65536), new Boolean(false)}
											);
					rc = ((Integer)objReturn).intValue();
				} catch(Throwable thrwexc1)
				{
					rc = -57;
					s_temp = new String("Proxy.removeGateways: invoking method 'controlNSPThrd' in"
						+ "class 'hob.proxy.wspuc.NamSvProvThrd' failed with exception.");
					Log.ds_log.m_log("hob.wspuc", 1000, s_temp, String.valueOf(rc), thrwexc1);
				}
				s_temp = new String("Proxy.removeGateways: method 'NamSvProvThrd.controlNSPThrd'"
									+ " stopped thread, return value = " + String.valueOf(rc) + ".");
				Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, null);
			}
		}	// end of shut down running server thread
		// Gateways are removed only after the name service thread was told to stop.
		Enumeration enumKey = htGateways.keys();
		while(enumKey.hasMoreElements())
			removeGateway((String)enumKey.nextElement());
		// Starts as false, so a failed invoke is logged as a connection that could not be closed.
		Boolean boNatNnClose = false;
		// Closing is attempted only if the close method was resolved during startup.
		if(bo_conn_found && methNatConnClose != null)
		{
			try
			{
				boNatNnClose = (Boolean)methNatConnClose.invoke(null);
			} catch(Throwable e)
			{
			}	// never matter
			if(!boNatNnClose.booleanValue())
			{
				s_temp = new String("Proxy.removeGateways: the native connection via creme.Net could not be closed.");
				Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, null);
			}
		}

		// Writes the current view of settings into the xml format and saves it.
			int iRetVal = saveInitXmlData(claStatusWindow);
		if(iRetVal < 0) {
			s_temp = new String("Proxy.removeGateways: method 'saveInitXmlData failed'; error = " + iRetVal + ".");
			Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, null);
		}

		// restore the status if necessary
		if(i_olk_rd_stat != 0)
		{
			// Restoring sets 0x1000000 again and calls the redirection with false. Any error
			// leaves the status reset to 0.
			i_olk_rd_stat |= 0x1000000;
			try
			{
				Frame fPrnt;
				if(claStatusWindow != null)
					fPrnt = claStatusWindow.fParentFrame;
				else
					fPrnt = AHM.getNearestFrame(claApplet);
				int[] ai_olkstat = new int[1];
				ai_olkstat[0] = i_olk_rd_stat;
				iRetVal = OlkRedirFunc.doOutlookRedirection(fPrnt, cla_hobjni,
										resP, as_prot_ipadr, ai_olkstat, false);
				i_olk_rd_stat = ai_olkstat[0];
			} catch(Throwable thrExc2)
			{
				iRetVal = -9;
				s_temp = new String("Proxy.removeGateways: invoking method 'restoreOutlookRedirection' "
									+ "failed with exception.");
				Log.ds_log.m_log("hob.wspuc", 1000, s_temp, String.valueOf(iRetVal), thrExc2);
			}
			if(iRetVal < 0)
			{
				s_temp = new String("Proxy.removeGateways: method 'restoreOutlookRedirection' failed; error = "
										+ iRetVal + ".");
				Log.ds_log.m_log("hob.wspuc", 1000, s_temp, String.valueOf(iRetVal), null);
				s_temp = new String("Proxy.removeGateways: the status of the automated outlook redirection"
										+ " is unpredicted; value = " + i_olk_rd_stat + " (0x" 
										+ Integer.toHexString(i_olk_rd_stat) + ").");
				Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, null);
				i_olk_rd_stat = 0;
			}
		}	// end automated outlook redirection status not successfully finished
	}	// end of method "removeGateways()".


	public static void m_stopservermet()
	{
		// b_SvrStop lets the session end status be sent only once; startServer clears the flag
		// again.
		if (!b_SvrStop) 
        {
			b_SvrStop = true;
			HlSetsvc.updateSessionStatus(11, false);	
		}
	}

}	// end of class Proxy
