package hob.hlc;

// Stand-in for HOB's hob.hlc.HlSet (see README): the WSP's directory and connections through the WSP.
// The WSP's SSL link and RD-VPN are not rebuilt.

import hob.ssl.hsslcsoc;
import hob.tools.PNode;

import java.net.Socket;
import java.util.Vector;

public class HlSet
{
	private final PNode	pndDir;

	HlSet(PNode pndDirectory)
	{
		pndDir = pndDirectory;
	}

	/** Runs a command of the WSP; cmd 11 gives the id of the entry with the dn, null where there is none. */
	public byte[] hlGeneric(PNode pndCmd, Object objPara) throws Exception
	{
		int iCmd = pndCmd.readInt("cmd", -1);
		if (iCmd != 11)
			throw new Exception("HlSet.hlGeneric: command " + iCmd + " not supported, error 7111");
		String sId = findEntry(pndCmd.readString("dn", ""));
		if (sId == null)
			return null;
		PNode pndRet = new PNode();
		pndRet.setName("result");
		pndRet.writeString("id", sId, null);
		return pndRet.toByteArray();
	}

	private String findEntry(String sDN)
	{
		PNode pndEntries = pndDir.getNode("entries");
		for (java.util.Enumeration en = pndEntries.enumNodes(); en.hasMoreElements();)
		{
			String sId = (String) en.nextElement();
			if (pndEntries.getNode(sId).readString("dn", "").equalsIgnoreCase(sDN))
				return sId;
		}
		return null;
	}

	/** For each named file of the entry: its id, dn and the file (XML), in vector 0. */
	public Vector[] getfiles(String sId, String[] psFiles, int[] piMeth) throws Exception
	{
		Vector[] pvcRet = new Vector[] { new Vector() };
		PNode pndEntry = pndDir.getNode("entries").getExistingChild(sId);
		if (pndEntry == null)
			return pvcRet;
		for (String sFile : psFiles)
		{
			PNode pndFile = pndEntry.getExistingChild(sFile);
			if (pndFile == null)
				continue;
			pvcRet[0].add(sId);
			pvcRet[0].add(pndEntry.readString("dn", ""));
			pvcRet[0].add(pndFile.toByteArray());
		}
		return pvcRet;
	}

	/** Connects to dest:port where dest is given, else to the server that the WSP of the startup node
	 * selects for the protocol (its node protocols: name -> host:port). */
	public static Socket getSocket(String sDest, int iPort, PNode pndStartup, String sProtocol, boolean bSSL,
			Vector vRD_VPN) throws Exception
	{
		if (sDest == null || sDest.trim().length() == 0)
		{
			String sServer = HlSetsvc.readDirectory(pndStartup).getNode("protocols").readString(sProtocol, null);
			if (sServer == null)
				throw new Exception("WSP has no server for protocol " + sProtocol);
			int iPos = sServer.lastIndexOf(':');
			sDest = sServer.substring(0, iPos);
			iPort = Integer.parseInt(sServer.substring(iPos + 1).trim());
		}
		return new hsslcsoc(sDest.trim(), iPort);
	}

	/** A 32-bit hash of the characters. */
	public static int glUsHa32(char[] pchData)
	{
		int iHash = 0x811c9dc5;
		for (char ch : pchData)
			iHash = (iHash ^ ch) * 0x01000193;
		return iHash;
	}
}
