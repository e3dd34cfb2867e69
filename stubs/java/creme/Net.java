package creme;

// Stand-in for creme.Net of the NSIcom CrE-ME VM (see README): the device's native network
// connections; here, this machine's network interfaces.

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Vector;

public class Net
{
	public static String[] getNativeConnections() throws SocketException
	{
		Vector<String> vcNames = new Vector<String>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			vcNames.add(ni.getName());
		return vcNames.toArray(new String[0]);
	}

	/** Whether the connection of this name is up. */
	public static boolean nativeConnectionOpen(String sName, int iMode) throws SocketException
	{
		NetworkInterface ni = NetworkInterface.getByName(sName);
		return ni != null && ni.isUp();
	}

	/** The interfaces of this machine stay as they are. */
	public static boolean nativeConnectionClose()
	{
		return true;
	}
}
