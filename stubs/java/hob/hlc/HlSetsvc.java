package hob.hlc;

// Stand-in for HOB's hob.hlc.HlSetsvc (see README): the sign-in to the WSP.
// The WSP's directory is an XML file in PNode form, named by system property hob.wsp
// or by the attribute "wsp" of the startup node.

import hob.tools.CHM;
import hob.tools.HobContext;
import hob.tools.PNode;
import hob.tools.logging.Log;

import java.applet.Applet;

public class HlSetsvc
{
	public static int		iModeReport		= 0;
	/** the session state last reported, by kind */
	private static boolean[]	pboSessStat	= new boolean[32];

	/** Signs in to the WSP of the startup node (null: the one in use, CHM.get_startup), fills hlset[0] and returns
	 * the signed-in entry: dn and managerof. */
	public static PNode hConnect(Object objCaller, Applet applet, String[] args, PNode pndStartup, HlSet[] hlset)
			throws Exception
	{
		PNode pndDir = readDirectory(pndStartup != null ? pndStartup : CHM.get_startup());
		HobContext.setFeature("DEST_WSP_IPNAME", pndDir.readString("wsp_name", null));
		hlset[0] = new HlSet(pndDir);
		PNode pndRet = new PNode();
		pndRet.setName("connect");
		pndRet.writeString("dn", pndDir.readString("dn", ""), "");
		pndRet.writeString("managerof", pndDir.readString("managerof", ""), "");
		Log.ds_log.m_log("hob.hlc", 800, "HlSetsvc.hConnect: signed in to " + pndDir.readString("wsp_name", "") + ".", null,
				null);
		return pndRet;
	}

	/** The WSP directory that the startup node names. */
	static PNode readDirectory(PNode pndStartup) throws Exception
	{
		String sFile = pndStartup.readString("wsp", null);
		if (sFile == null)
			throw new Exception("no WSP given (system property hob.wsp)");
		byte[] pbyDir = CHM.getLFile(sFile, 0, -1);
		if (pbyDir == null)
			throw new Exception("WSP " + sFile + " not reachable");
		PNode pndDir = new PNode(pbyDir);
		if (!pndDir.bXML)
			throw new Exception("WSP " + sFile + " answers no directory");
		return pndDir;
	}

	public static void updateSessionStatus(int iKind, boolean bActive)
	{
		pboSessStat[iKind] = bActive;
	}
}
