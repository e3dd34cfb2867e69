// Stand-in for the ICA-port endpoint of the HOB WebSecureProxy (see README), for ProxyAuto:
// java stubs/WspIcaPort.java PORT
// listens on 127.0.0.1:PORT, takes POST /protected/wsg/ica-port with body port=N, prints the port, answers 200.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WspIcaPort
{
	public static void main(String[] args) throws Exception
	{
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		srv.createContext("/protected/wsg/ica-port", exch -> {
			String sBody = new String(exch.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			int iStatus = exch.getRequestMethod().equals("POST") && sBody.startsWith("port=") ? 200 : 400;
			if (iStatus == 200)
				System.out.println("ICA port " + sBody.substring(5));
			byte[] pbyAnswer = (iStatus == 200 ? "OK" : "port=N expected").getBytes(StandardCharsets.UTF_8);
			exch.sendResponseHeaders(iStatus, pbyAnswer.length);
			exch.getResponseBody().write(pbyAnswer);
			exch.close();
		});
		srv.start();
		System.out.println("WSP ICA-port endpoint on http://127.0.0.1:" + args[0] + "/");
	}
}
