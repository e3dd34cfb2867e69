package hob.ssl;

// Stand-in for HOB's hob.ssl.hsslcsoc (see README): the client socket of HOB's SSL;
// this one is a plain TCP socket, no TLS is written.

import java.io.IOException;
import java.net.Socket;

public class hsslcsoc extends Socket
{
	public hsslcsoc()
	{
	}

	public hsslcsoc(String sHost, int iPort) throws IOException
	{
		super(sHost, iPort);
	}

	/** The TCP socket under the SSL layer. */
	public Socket getNativeSocket()
	{
		return this;
	}

	/** Gives the SSL connection data (certificate names); a plain socket has none: length 0. */
	public int GetConnQDat(byte[] pbyBuffer, int[] piLen)
	{
		piLen[0] = 0;
		return 0;
	}
}
