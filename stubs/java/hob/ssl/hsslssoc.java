package hob.ssl;

// Stand-in for HOB's hob.ssl.hsslssoc (see README): the listening socket of HOB's SSL;
// incoming SSL is never on in WSP UC, so this one accepts plain TCP connections.

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class hsslssoc extends ServerSocket
{
	public hsslssoc(Object objSslIn, int iPort) throws IOException
	{
		super(iPort);
	}

	public hsslssoc(Object objSslIn, int iPort, int iBacklog, InetAddress inaBind) throws IOException
	{
		super(iPort, iBacklog, inaBind);
	}

	@Override
	public hsslcsoc accept() throws IOException
	{
		hsslcsoc sock = new hsslcsoc();
		implAccept(sock);
		return sock;
	}
}
