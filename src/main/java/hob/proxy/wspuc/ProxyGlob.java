/*
 * Holds the proxy client's process-wide static state and helper routines. The state covers the
 * resource bundle, the tag strings, the mode flags, the gateway table and a global lock. The
 * helpers load resources, format version numbers, write timestamped status messages and keep
 * per-DN window settings in an XML file under the user home directory. Call setProxyTypeID before
 * writeToStaWindow and loadProxResources before any localized text is needed, because output
 * depends on both. The DN helpers share sIniXmlDN: setDnIniName or getDnIniPNode stores it, and
 * saveInitXmlData returns -160 until one of them has.
 */
package hob.proxy.wspuc;

import hob.hlc.HlSet;
import hob.tools.CHM;
import hob.tools.PNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Subclasses must implement updateGatewaysOnSwitch; everything else is static and shared by all
 * instances.
 */
abstract public class ProxyGlob
{
	protected static ResourceBundle							resP;
	protected static String									szJProxyTag;
	protected static String									szPrxSetAtt;
	protected static String									sz_BaseDir;
	protected static String									sz_InstallDir;
	protected static String									sz_UserHome;
	protected static String									sz_ProxyName;
	protected static String									sz_FS;							// file separator character
	protected static char									c_FS;							// file separator character
	protected static int									iJProxType;
	protected static int									iProxCatego;
	protected boolean										b_SysWin;
	protected int											i_TimeOut;
	protected int											i_Proxy_AID;
	protected static int									iWspUcMode;
	protected static int									iUcDirSwitch;
	protected static Object									objSwtUcPnl;
	protected static HlSet									clsHlSet;
	protected static boolean								bo_hlset_2;
	protected static HlSet									clsHlSet_secondary;
	protected static PNode									pNode_secondary;
	protected static PNode									pNodeConf;
	protected static Hashtable								htGateways;
	protected static boolean								boc_authentlogging;
	/**
	 * Held while writeToStaWindow appends a message and its newline, so that messages from
	 * concurrent threads are not interleaved.
	 */
	protected static Object									objGLock;
	protected static boolean								boc_insecurity;
	protected static boolean								bWspNoSSL;						// do not support connection to unprotect port on WSP
	protected static boolean								bApplication;
	protected static java.applet.Applet						claApplet;
	protected static boolean								bVerbosStatus	= false;
	protected static boolean								bSSLMonitoring	= false;		// monitoring ssl handshake on WSP
	protected static boolean								bUsingNSP		= false;		// using NSP for encryption if true
	/**
	 * Null until a valid DN is passed to setDnIniName or getDnIniPNode; saveInitXmlData refuses to
	 * run while it is null.
	 */
	private static String									sIniXmlDN		= null;			// Distinctive Name for 'Application window'

	abstract public int updateGatewaysOnSwitch();

	/**
	 * Sets defaults for the time before setProxyTypeID runs; because iJProxType starts at -1,
	 * writeToStaWindow prints nothing until the type id is set.
	 */
	static
	{
		resP = null;
		szJProxyTag = new String("uninitialized ");
		szPrxSetAtt = null;
		sz_ProxyName = new String("");
		sz_FS = new String("\\");
		// c_FS is taken from sz_FS, so the two separator fields must be changed together.
		c_FS = sz_FS.charAt(0);
		iJProxType = -1;
		iProxCatego = 120;
		iWspUcMode = -1;
		iUcDirSwitch = 0;
		objSwtUcPnl = null;
		clsHlSet = null;
		bo_hlset_2 = false;
		clsHlSet_secondary = null;
		pNode_secondary = null;
		pNodeConf = null;
		htGateways = new Hashtable();
		boc_authentlogging = true;
		objGLock = new Object();
		boc_insecurity = true;
		bWspNoSSL = false;
		bApplication = true;
		claApplet = null;
		bVerbosStatus = false;
		bSSLMonitoring = false;
		bUsingNSP = false;
	}

	protected static void setProxyTypeID()
	{
		// Type id 2 is the only value for which writeToStaWindow produces output.
		iJProxType = 2;
		szJProxyTag = new String("HOB WSP UC");
		szPrxSetAtt = new String("hobk");
		iProxCatego = 122;
	}

	/**
	 * On failure resP is left null, which makes readSettingsError use its English fallback and
	 * stops writeToStaWindow from writing anything; the message is printed and also thrown to the
	 * caller.
	 */
	protected static void loadProxResources() throws Exception
	{
		String sResToLoad = null;
		try
		{
			sResToLoad = "hob.proxy.wspuc.res.RcUC";
			resP = CHM.getResourceBundle(sResToLoad, null);
		}
		catch (Exception excResLoad)
		{
			String sTemp = new String("ProxyGlob.loadProxResources: Resources (" + sResToLoad + ") for " + szJProxyTag
					+ " not found. Internal exception = " + excResLoad.toString() + ".");
			System.out.println(sTemp);
			resP = null;
			throw new Exception(sTemp);
		}
	}

	/**
	 * Always throws; the message is localized when resP is loaded, and any sExcOpt text is
	 * appended after a space.
	 */
	public static void readSettingsError(String sExcOpt) throws Exception
	{
		String szTemp;
		if (resP != null)
			szTemp = new String(resP.getString("\u6001")+"; "
					+ szJProxyTag + " " + resP.getString("\u6002")+".");
		else
			szTemp = new String("Reading settings failed; " + szJProxyTag + " stopped.");
		if (sExcOpt != null)
			szTemp = szTemp + " " + sExcOpt;
		throw new Exception(szTemp);
	}

	public static byte[] fileContent(String sz_FileName) throws Exception
	{
		FileInputStream FileInput_Stream = new FileInputStream(sz_FileName);
		// The buffer size comes from available() and is filled by a single read call.
		int i_full_length = FileInput_Stream.available();
		byte by_filecontents[] = new byte[i_full_length];
		FileInput_Stream.read(by_filecontents, 0, i_full_length);
		FileInput_Stream.close();
		return by_filecontents;
	}

	/**
	 * Splits the integer into thousands, hundreds and a two-digit remainder, padding the last part
	 * to two digits: 2107 gives "2.1.07" and 12345 gives "12.3.45".
	 */
	public static final String getStrVersion(int iVers)
	{
		int iMaxVers = iVers / 1000;
		int iMidVers = (iVers - (iMaxVers * 1000)) / 100;
		int iMinVers = iVers - (iMaxVers * 1000) - (iMidVers * 100);
		return String.valueOf(iMaxVers) + "." + String.valueOf(iMidVers) + (iMinVers < 10 ? ".0" : ".")
				+ String.valueOf(iMinVers);
	}

	public static final void writeToStaWindow(String sShowText, boolean bAddDateTime)
	{
		// Message type 3 falls into the final branch of the label selection.
		writeToStaWindow(sShowText, 3, bAddDateTime, false);
	}

	public static final void writeToStaWindow(String sShowText, boolean bAddDateTime, boolean bRemoveExcTxt)
	{
		int iMsgType = 3;
		// Stripping exception text also switches the message to type 0, which selects the first
		// label.
		if (bRemoveExcTxt)
			iMsgType = 0;
		writeToStaWindow(sShowText, iMsgType, bAddDateTime, bRemoveExcTxt);
	}

	public static final void writeToStaWindow(String sShowText, int iMsgType, boolean bAddDateTime, boolean bRemoveExcTxt)
	{
		// Writes nothing unless the type id is 2 and verbose status is on; the write itself also
		// needs resP and the output target for the current mode.
		if (iJProxType != 2)
			return;
		if (!bVerbosStatus)
			return;
		if (bRemoveExcTxt)
			sShowText = removeExceptionTexts(sShowText);
		if (bAddDateTime)
		{
			// Used only when resP is null; otherwise the label comes from the bundle.
			String sMesgType = new String("Information");
			if (resP != null)
			{
				if (iMsgType == 0)
					sMesgType = resP.getString("\u6b92");
				else if (iMsgType == 1)
					sMesgType = resP.getString("\u6b91");
				else
					sMesgType = resP.getString("\u6b90");
			}
			String sDateTime = getCurrTime();
			sShowText = new String(sDateTime + " - " + sMesgType + ": " + sShowText);
		}
		if (bApplication)
		{
			if (Proxy.claStatusWindow != null && resP != null)
				synchronized (objGLock)
				{
					int iLenWritten = StatusTxtarPanel.addTextToTxtArea(sShowText);
					// The newline is added only when the text call reports a positive length, so
					// empty messages add no blank lines.
					if (iLenWritten > 0)
						StatusTxtarPanel.addTextToTxtArea("\n");
				}
		}
		// sending messages to the JProxyServer panel
		else
		{
			// When not running as an application, messages go to the server panel instead, but
			// through the same text-area call.
			if (ProxyServer.PnlOutpText != null && resP != null)
				synchronized (objGLock)
				{
					int iLenWritten = StatusTxtarPanel.addTextToTxtArea(sShowText);
					if (iLenWritten > 0)
						StatusTxtarPanel.addTextToTxtArea("\n");
				}
		}
	}

	/**
	 * Removes each exception class name such as "java.io.IOException" and its trailing colon,
	 * keeping the surrounding words. For example, "Connect failed: java.io.IOException: refused"
	 * becomes "Connect failed: refused". Null or empty input gives an empty string, and text
	 * without "Exception" is returned unchanged.
	 */
	public static final String removeExceptionTexts(String sInputText)
	{
		if (sInputText != null && sInputText.length() > 0)
		{
			int iPos = sInputText.indexOf("Exception");
			if (iPos < 0)
				return sInputText;
			StringBuffer sb = new StringBuffer();
			boolean bEndsWithBlnk = true;
			int iPosB, iPosS;
			String sTemp = new String(sInputText);
			int iCnt, in;
			for (iCnt = 0; iCnt < 1459; iCnt++)
			{
				// Walks back from the match to the previous whitespace, giving the earliest
				// possible start of the class name.
				for (in = iPos; in >= 0 && !Character.isWhitespace(sTemp.charAt(in)); in--)
				{
				}
				iPosB = in;
				if (iPos >= 0)
					iPosS = sTemp.lastIndexOf(':', iPos);
				else
					iPosS = sTemp.length();
				if (iPos > 0)
				{
					// The class name starts after whichever comes later, the whitespace or the
					// last colon before the match; the loop then stops at the first character that
					// is not a letter or a dot.
					iPosB = Math.max(iPosB, iPosS);
					for (in = iPos - 1; in > iPosB; in--)
					{
						char chTst = sTemp.charAt(in);
						if (!Character.isUpperCase(chTst) && !Character.isLowerCase(chTst) && chTst != '.')
							break;
					}
					iPosS = in;
				}
				if (iPosS >= sTemp.length())
					iPosS--;
				// After whitespace, leading blanks of the kept segment are skipped; otherwise a
				// single space is inserted so that the words on either side of the removed name do
				// not join.
				if (bEndsWithBlnk)
					for (in = 0; in < iPosS + 1 && Character.isWhitespace(sTemp.charAt(in)); in++)
						;
				else
				{
					if (!Character.isWhitespace(sTemp.charAt(0)))
						sb.append(" ");
					in = 0;
				}
				String sHlp = sTemp.substring(in, iPosS + 1);
				for (int ij = 0; ij < sHlp.length(); ij++)
				{
					char chTst = sHlp.charAt(ij);
					// A segment is kept only if it holds a letter, a digit or a character above
					// 0xFF, so runs of punctuation between exception names are dropped.
					if (Character.isUpperCase(chTst) || Character.isLowerCase(chTst) || Character.isDigit(chTst)
							|| (chTst & 0xFFFF) > 0xFF)
					{
						sb.append(sHlp);
						break;
					}
				}
				if (in < iPosS + 1)
				{
					if (iPosS < 0)
						iPosS = 0;
					bEndsWithBlnk = Character.isWhitespace(sTemp.charAt(iPosS));
				}
				// Stops when the match is at the start, when no match remains (iPos is -1), or
				// when nothing follows the nine characters of "Exception".
				if (iPos <= 0 || sTemp.length() <= iPos + 9)
				{
					sTemp = new String("");
					break;
				}
				// Skips the nine characters of "Exception" and any colons or whitespace after them
				// before searching the rest of the text.
				iPosS = iPos + 9;
				for (in = iPosS; in < sTemp.length(); in++)
				{
					char chTst = sTemp.charAt(in);
					if (!Character.isWhitespace(chTst) && chTst != ':')
						break;
				}
				iPosS = in;
				sTemp = sTemp.substring(iPosS);
				iPos = sTemp.indexOf("Exception");
			}
			// The loop normally ends through the break; if the iteration cap is reached, the
			// original text is returned instead.
			if (iCnt < 1459)
			{
				sTemp = sb.toString().trim();
				sb.setLength(0);
				// Trimming the assembled text removes its edges, so one leading and one trailing
				// space are put back when the input had them.
				if (Character.isWhitespace(sInputText.charAt(0)))
					sb.append(" ");
				sb.append(sTemp);
				if (Character.isWhitespace(sInputText.charAt(sInputText.length() - 1)))
					sb.append(" ");
				sTemp = sb.toString();
			}
			else
				sTemp = new String(sInputText);
			return sTemp;
		}
		else
			return new String("");
	}

	public static String getCurrTime()
	{
		// Short date and medium time in the default locale.
		DateFormat instDateFmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		return instDateFmt.format(new java.util.Date());
	}

	public static byte[] readUsHoXmlData(String sUsHoFileName, int piRetSucc[])
	{
		// sz_UserHome is joined to the name directly, so it must already end with a separator.
		String sPathFN = new String(sz_UserHome + sUsHoFileName);
		byte[] pbyDataBuf = CHM.getLFile(sPathFN, 0, -1);
		if (pbyDataBuf != null)
		{
			// Reports the byte count, or 0 when nothing was read, so callers can test the length
			// without checking for null.
			if (piRetSucc != null)
				piRetSucc[0] = pbyDataBuf.length;
		}
		else
		{
			if (piRetSucc != null)
				piRetSucc[0] = 0;
		}
		return pbyDataBuf;
	}

	public static int setDnIniName(String sDNID)
	{
		// Returns -126 for null and -127 for empty; otherwise stores a copy of the DN and returns
		// 0.
		int iRetVal = 0;
		if (sDNID == null)
			iRetVal = -126;
		else if (sDNID.length() <= 0)
			iRetVal = -127;
		else
			sIniXmlDN = new String(sDNID);
		if (iRetVal >= 0)
		{
			String sTemp = getSimpleDnName(sIniXmlDN, 0);
			System.out.println("ProxyGlob.setDnIniName: sSimpleDnName = " + sTemp + ", sIniXmlDN = " + sIniXmlDN + ".");
			System.out.println("ProxyGlob.setDnIniName: sIniXmlDN = " + sIniXmlDN + ".");
		}
		return iRetVal;
	}

	public static PNode getDnIniPNode(String sDNID, byte pbyXmlData[], int piRetSucc[])
	{
		int iRetVal = 0;
		PNode pndXmlData = null;
		PNode pndDnData = null;
		// Uses the same checks as setDnIniName but with its own codes, -128 and -129, and it also
		// replaces the stored DN.
		if (sDNID == null)
			iRetVal = -128;
		else if (sDNID.length() <= 0)
			iRetVal = -129;
		else
			sIniXmlDN = new String(sDNID);
		if (iRetVal >= 0)
		{
			String sTemp = getSimpleDnName(sIniXmlDN, 0);
			System.out.println("ProxyGlob.getDnIniPNode: sSimpleDnName = " + sTemp + ", sIniXmlDN = " + sIniXmlDN
					+ ".");
			System.out.println("ProxyGlob.getDnIniPNode: sIniXmlDN = " + sIniXmlDN + ".");
			if (pbyXmlData != null)
				pndXmlData = new PNode(pbyXmlData);
			if (pndXmlData != null)
			{
				int iTmp = pndXmlData.getNodeCount();
				if (iTmp > 0)
				{
					PNode pndNameSubn;
					Enumeration enNdEnum;
					String sDnName;
					enNdEnum = pndXmlData.enumNodes();
					while (enNdEnum.hasMoreElements())
					{
						sTemp = (String) enNdEnum.nextElement();
						if (sTemp != null && sTemp.length() > 0)
						{
							pndNameSubn = pndXmlData.getNode(sTemp);
							sDnName = pndNameSubn.readString("dn", "");
							// Only an exact, case-sensitive match on the "dn" attribute selects an
							// existing child node.
							if (sDnName != null && sDnName.length() > 0 && sDnName.compareTo(sIniXmlDN) == 0)
							{
								pndDnData = pndNameSubn;
								break;
							}
						}
					}
				}
			}
			if (pndDnData == null)
			{ // still null - define default
				// When no child matches, builds a node named from the DN hash, with width and
				// height of -1 and uc_swit_mode set to 1.
				pndDnData = new PNode();
				sTemp = getSimpleDnName(sIniXmlDN, 0);
				pndDnData.setName(sTemp);
				pndDnData.writeString("dn", sIniXmlDN, "");
				// now some defaults:
				pndDnData.writeInt("appl_wnd_wdt", -1, -10000);
				pndDnData.writeInt("appl_wnd_hgt", -1, -10000);
				pndDnData.writeInt("uc_swit_mode", 1, -1024);
			}
			int iTmp = pndDnData.getAttrCount();
			// piRetSucc receives the attribute count when it is positive; otherwise it keeps 0 or
			// the negative validation code.
			if (iTmp > 0)
				iRetVal = iTmp;
		}
		if (piRetSucc != null)
			piRetSucc[0] = iRetVal;
		return pndDnData;
	} // end of getDnIniPNode

	/**
	 * Reads WSPUCini.xml, finds or creates the node for the current DN, writes the window size and
	 * iWspUcMode into it, and saves the file. Returns the number of bytes saved, 0 if saving
	 * fails, or -160 when no DN is set or no free node name can be found.
	 */
	public static int saveInitXmlData(Object objStatWinClass)
	{
		int iRetVal;
		PNode pndDnData = null;
		int[] piRetValue = null;
		byte[] pbyCurXmlData = null;
		PNode pndSaveData = null;
		int iCnt;
		iRetVal = 0;
		if (sIniXmlDN == null)
			return -160;
		iCnt = 0;
		piRetValue = new int[1];
		piRetValue[0] = -1;
		pbyCurXmlData = readUsHoXmlData("WSPUCini.xml", piRetValue);
		iRetVal = piRetValue[0];
		String sTemp;
		// Only files of 1 to 32768 bytes are parsed; anything else starts a new root named after
		// szJProxyTag with its spaces replaced by hyphens.
		if (iRetVal > 0 && iRetVal < 32769)
		{
			pndSaveData = new PNode(pbyCurXmlData);
			String sTemp1;
			sTemp1 = pndSaveData.getName();
			if (sTemp1 == null || sTemp1.length() <= 0)
			{
				sTemp1 = new String(szJProxyTag.replace(' ', '-'));
				pndSaveData.setName(sTemp1);
			}
			if (!pndSaveData.bXML)
				pndSaveData.bXML = true;
			iCnt = pndSaveData.getNodeCount();
		}
		else
		{
			pndSaveData = new PNode();
			pndSaveData.bXML = true;
			sTemp = new String(szJProxyTag.replace(' ', '-'));
			pndSaveData.setName(sTemp);
		}
		if (iCnt > 0)
		{
			PNode pndNameSubn;
			Enumeration enNdEnum;
			String sDnName;
			enNdEnum = pndSaveData.enumNodes();
			while (enNdEnum.hasMoreElements())
			{
				sTemp = (String) enNdEnum.nextElement();
				if (sTemp != null && sTemp.length() > 0)
				{
					pndNameSubn = pndSaveData.getNode(sTemp);
					sDnName = pndNameSubn.readString("dn", "");
					if (sDnName != null && sDnName.length() > 0 && sIniXmlDN != null
							&& sDnName.compareTo(sIniXmlDN) == 0)
					{
						pndDnData = pndNameSubn;
						break;
					}
				}
			}
		}
		if (pndDnData == null)
		{ // still null
			pndDnData = new PNode();
			iCnt = 0;
			PNode pndExstSubn = null;
			// Tries the names DN<hash+0>, DN<hash+1> and so on until one is not already a child,
			// giving up at the iteration cap.
			do
			{
				sTemp = getSimpleDnName(sIniXmlDN, iCnt);
				pndExstSubn = pndSaveData.getExistingChild(sTemp);
				iCnt++;
			} while (pndExstSubn != null && iCnt < 1234);
			if (iCnt >= 1234)
				return -160;
			pndDnData.setName(sTemp);
			pndDnData.writeString("dn", sIniXmlDN, "");
		}
		Dimension dimWndSize = new Dimension(-1, -1);
		// Anything that is not a Component keeps the size -1 by -1, and negative sizes are also
		// stored as -1.
		if (objStatWinClass != null && objStatWinClass instanceof Component)
		{
			dimWndSize = ((Component) objStatWinClass).getSize();
			if (dimWndSize.width < 0)
				dimWndSize.width = -1;
			if (dimWndSize.height < 0)
				dimWndSize.height = -1;
		}
		pndDnData.writeInt("appl_wnd_wdt", dimWndSize.width, -10000);
		pndDnData.writeInt("appl_wnd_hgt", dimWndSize.height, -10000);
		pndDnData.writeInt("uc_swit_mode", iWspUcMode, -1024);
		pndSaveData.addNode(pndDnData);
		byte pbyNewXmlData[] = pndSaveData.toByteArray();
		sTemp = new String(sz_UserHome + "WSPUCini.xml");
		boolean bResult = CHM.saveLFile(pbyNewXmlData, sTemp, 0, -1);
		if (bResult)
			iRetVal = pbyNewXmlData.length;
		else
			iRetVal = 0;
		return iRetVal;
	} // end of saveInitXmlData

	/**
	 * Limits the requested size to the screen size minus 20 in width and minus 15 in height,
	 * applying each limit only when the screen is larger than 80 or 60. On a 1024x768 screen, a
	 * request for 1200x700 returns 1004x700.
	 */
	public static Dimension getWindowSizeParams(int iInWidth, int iInHeight)
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Rectangle parentBounds = new Rectangle(tk.getScreenSize());
		Dimension dimReturn = new Dimension();
		int nSizeValue = iInWidth;
		// window size, width:
		if (parentBounds.width >= 0 && parentBounds.width > 80 && iInWidth > (parentBounds.width - 20))
			nSizeValue = parentBounds.width - 20;
		dimReturn.width = nSizeValue;
		nSizeValue = iInHeight;
		// window size, height:
		if (parentBounds.height >= 0 && parentBounds.height > 60 && iInHeight > (parentBounds.height - 15))
			nSizeValue = parentBounds.height - 15;
		dimReturn.height = nSizeValue;
		return dimReturn;
	} // end of getWindowSizeParams

	/**
	 * The name is "DN" followed by iCnt plus HlSet.glUsHa32 of the DN's characters; a null DN
	 * gives "DN" followed by iCnt alone.
	 */
	private static String getSimpleDnName(String sDN, int iCnt)
	{
		int iVal = iCnt;
		if (sDN != null)
			iVal += HlSet.glUsHa32(sDN.toCharArray());
		String sRet = Integer.toString(iVal);
		return "DN" + sRet;
	}

}
