package hob.proxy.wspuc;

import hob.comm.Hobjni;
import hob.tools.CHM;
import hob.tools.MessageDialog;
import hob.tools.PNode;
import hob.tools.logging.Log;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Automated redirection of MS Outlook: at start the mail servers of Outlook's accounts are
 * pointed at the SMTP, POP3 and IMAP gateways, at exit the original values come back.
 */
class OlkRedirFunc
{
	private static final String		SZ_ACCOUNTS		= "HKEY_CURRENT_USER\\Software\\Microsoft\\Internet Account Manager\\Accounts";
	private static final String[]	PSZ_SERVERS		= { "SMTP Server", "POP3 Server", "IMAP Server" };	// as in as_prot_ipadr
	private static final String		SZ_SAVE_FILE	= "WSPUC_olkredir.xml";	// original values, in the user's HOB folder

	/**
	 * Redirects (at start) or restores (at exit) the server values of Outlook's accounts.
	 * @param as_prot_ipadr : addresses of the SMTP, POP3 and IMAP gateways.
	 * @param ai_olkstat : status; bits 0x10000 SMTP, 0x20000 POP3, 0x40000 IMAP; bit 1 set while redirected.
	 * @param bRedirect : true to redirect, false to restore.
	 * @return number of values changed, 0 if nothing was changed, negative on error.
	 */
	public static int doOutlookRedirection(Frame fPrnt, Hobjni cla_hobjni, ResourceBundle resP,
			String[] as_prot_ipadr, int[] ai_olkstat, boolean bRedirect)
	{
		if (cla_hobjni == null)
		{
			Log.ds_log.m_log("hob.wspuc", 1000, "OlkRedirFunc.doOutlookRedirection: hobjni not available.", null, null);
			return -1;
		}
		if (!bRedirect && (ai_olkstat[0] & 1) == 0)
			return 0;	// nothing redirected
		String sSaveFN = ProxyGlob.sz_UserHome + SZ_SAVE_FILE;
		String sTitle = ProxyGlob.szJProxyTag + " - " + CHM.getResourceString(resP, "\u6b70");
		try
		{
			// While that process runs nothing is changed in either direction, and 0 is returned.
			// Bit 1 keeps its value.
			if (cla_hobjni.m_process_running("OUTLOOK.EXE"))
			{
				String sMsg = CHM.getResourceString(resP, "\u6b71") + "\n" + CHM.getResourceString(resP, "\u6b7e")
						+ "\n" + CHM.getResourceString(resP, bRedirect ? "\u6b7f" : "\u6b80");
				MessageDialog.messageBox(fPrnt, sTitle, sMsg, 1);
				return 0;
			}
			PNode pndSave;
			if (!bRedirect)
			{
				byte[] pbySave = CHM.getLFile(sSaveFN, 0, -1);
				// Without the save file nothing is restored, and bit 1 stays set.
				if (pbySave == null)
					return -2;
				pndSave = new PNode(pbySave);
			}
			else
			{
				// Redirecting again would overwrite the kept originals with values that are
				// already redirected, so this refuses instead.
				if (new File(sSaveFN).exists())
				{	// an earlier run did not restore
					String sMsg = CHM.getResourceString(resP, "\u6b76") + "\n" + CHM.getResourceString(resP, "\u6b77")
							+ sSaveFN + CHM.getResourceString(resP, "\u6b78") + "\n" + CHM.getResourceString(resP, "\u6b79")
							+ "\n" + CHM.getResourceString(resP, "\u6b7a") + "\n" + CHM.getResourceString(resP, "\u6b7b");
					MessageDialog.messageBox(fPrnt, sTitle, sMsg, 1);
					return 0;
				}
				pndSave = new PNode();
				pndSave.setName("OutlookRedirection");
				String[] psAccounts = cla_hobjni.m_reg_enum_keys(SZ_ACCOUNTS);
				for (int in = 0; in < psAccounts.length; in++)
					for (int ip = 0; ip < PSZ_SERVERS.length; ip++)
					{
						// ip 0, 1, 2 tests 0x10000, 0x20000, 0x40000. Servers whose gateway
						// address is null are skipped. Values an account lacks are not saved, so
						// they are never changed.
						if ((ai_olkstat[0] & (0x10000 << ip)) == 0 || as_prot_ipadr[ip] == null)
							continue;
						String sOrig = cla_hobjni.m_reg_query_value(SZ_ACCOUNTS + "\\" + psAccounts[in], PSZ_SERVERS[ip]);
						if (sOrig != null)
							pndSave.getNode(psAccounts[in]).writeString(PSZ_SERVERS[ip], sOrig, null);
					}
				// Nothing to change: no file is written, and bit 1 stays clear.
				if (pndSave.getNodeCount() == 0)
				{
					ProxyGlob.writeToStaWindow(CHM.getResourceString(resP, "\u6b82"), 1, true, false);
					return 0;
				}
				// keep the originals before changing anything
				if (!CHM.saveLFile(pndSave.toByteArray(), sSaveFN, 0, -1))
					return -3;
			}
			// set each kept value: to the gateway's address, or back to the original
			int iCount = 0;
			// Both directions walk the saved tree, so a restore touches exactly the values that
			// were redirected.
			for (Enumeration enAcc = pndSave.enumNodes(); enAcc.hasMoreElements();)
			{
				String sAccount = (String) enAcc.nextElement();
				PNode pndAccount = pndSave.getNode(sAccount);
				for (Enumeration enVal = pndAccount.enumAttrs(); enVal.hasMoreElements(); iCount++)
				{
					String sValName = (String) enVal.nextElement();
					// The value name's position in PSZ_SERVERS selects the matching gateway
					// address.
					String sValue = bRedirect ? as_prot_ipadr[Arrays.asList(PSZ_SERVERS).indexOf(sValName)]
							: pndAccount.readString(sValName, "");
					cla_hobjni.m_reg_set_value(SZ_ACCOUNTS + "\\" + sAccount, sValName, sValue);
				}
			}
			if (bRedirect)
				ai_olkstat[0] |= 1;
			else
			{
				// Only reached once every value has been set. After an exception the file and bit
				// 1 both remain.
				new File(sSaveFN).delete();
				ai_olkstat[0] &= ~1;
			}
			ProxyGlob.writeToStaWindow(CHM.getResourceString(resP, "\u6b81"), true);
			Log.ds_log.m_log("hob.wspuc", 800, "OlkRedirFunc.doOutlookRedirection: " + iCount + " value(s) "
					+ (bRedirect ? "redirected" : "restored") + ".", null, null);
			return iCount;
		}
		catch (Exception exc)
		{
			Log.ds_log.m_log("hob.wspuc", 1000, "OlkRedirFunc.doOutlookRedirection: failed.", null, exc);
			return -4;
		}
	}
}
