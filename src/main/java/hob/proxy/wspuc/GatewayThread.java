/*
 * Runs one listening gateway: the constructor copies the gateway's settings into its own gw record
 * and opens a plain or SSL listen socket, then starts this thread. run() accepts clients one at a
 * time and applies keep-alive and the read timeout to each. In modes 0 and 1 it connects to the
 * outgoing destination and joins the two sockets with a pair of TransferThreads; other modes start
 * a single TransferThread. claGateway.byStatus is shared with the gateway: 0 after a successful
 * start, 4 after an accept or hand-over failure. When accept fails, the loop ends and
 * releaseListening() closes the listen socket.
 */
package hob.proxy.wspuc;

import hob.hlc.HlSet;
import hob.ssl.hsslcsoc;
import hob.ssl.hsslssoc;
import hob.tools.CHM;
import hob.tools.logging.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

// take an incoming connection and answer it. Then transfer the connection to TransferThread and
// establish a new 'listening mode', so that a second gateway <-> WHATEVER can run in parallel
// on the same socket
class GatewayThread extends Thread {
    /**
     * Plain listen socket; GTWThreadStart sets only this one or SSLlistenSocket, depending on
     * bIncom_SSL, and run() reads the matching one.
     */
    protected ServerSocket listenSocket = null;
    /**
     * SSL listen socket, used instead of listenSocket when incoming SSL is on; releaseListening()
     * closes and nulls whichever one is set.
     */
    protected hsslssoc SSLlistenSocket = null;
    protected Gateway claGateway;
    /**
     * Per-thread copy of the gateway parameters, so run() and the transfer setup read values fixed
     * at start-up rather than the shared gwPxParam.
     */
    protected gw gwGwThrdPar;

    public GatewayThread(Gateway init_Gateway) throws Exception {
        this.claGateway = init_Gateway;
        this.gwGwThrdPar = new gw();
        this.gwGwThrdPar.sGateway_Name = this.claGateway.gwPxParam.sGateway_Name;
        this.gwGwThrdPar.iGateway_Mode = this.claGateway.gwPxParam.iGateway_Mode;
        this.gwGwThrdPar.sIncom_IP = this.claGateway.gwPxParam.sIncom_IP;
        this.gwGwThrdPar.sOutgo_IP = this.claGateway.gwPxParam.sOutgo_IP;
        this.gwGwThrdPar.iIncom_Port = this.claGateway.gwPxParam.iIncom_Port;
        // Reset to 0 here and filled in only after the listen socket is bound, from the gateway's
        // recorded system port.
        this.gwGwThrdPar.iIncom_Port_System = 0;
        this.gwGwThrdPar.iOutgo_Port = this.claGateway.gwPxParam.iOutgo_Port;
        // Must come last: the listen socket is opened and the thread started only after every
        // field used by run() is set.
        GTWThreadStart();
    }


    private void GTWThreadStart() throws Exception {
        // create Listen-Socket
        try {
            this.gwGwThrdPar.bIncom_SSL = this.claGateway.gwPxParam.bIncom_SSL;
            this.gwGwThrdPar.bOutgo_SSL = this.claGateway.gwPxParam.bOutgo_SSL;
            this.gwGwThrdPar.bIncom_KeepAlive = this.claGateway.gwPxParam.bIncom_KeepAlive;
            this.gwGwThrdPar.bOutgo_KeepAlive = this.claGateway.gwPxParam.bOutgo_KeepAlive;
            this.gwGwThrdPar.sWspProtocol = this.claGateway.gwPxParam.sWspProtocol;
            this.gwGwThrdPar.iTimeOut = this.claGateway.gwPxParam.iTimeOut;
            this.gwGwThrdPar.iWTSrv_Port = this.claGateway.gwPxParam.iWTSrv_Port;
            this.gwGwThrdPar.bDontUseRDVPN = this.claGateway.gwPxParam.bDontUseRDVPN;
            this.gwGwThrdPar.iConnMode = this.claGateway.gwPxParam.iConnMode;
            // Without the shared connection list there is no other route, so an empty outgoing IP
            // is rejected; sOutgo_IP must not be null here. The exception lands in the catch below
            // and is rethrown with the port appended.
            if (this.gwGwThrdPar.bDontUseRDVPN && this.gwGwThrdPar.sOutgo_IP.length() <= 0) {
                String sConsolTxt = new String(this.claGateway.resP.getString("\u6b60"));
                throw (new Exception(sConsolTxt));
            }
            if (this.gwGwThrdPar.bIncom_SSL) {    // SSL operable
                if (this.gwGwThrdPar.sIncom_IP == null) {
                    this.SSLlistenSocket = new hsslssoc(this.claGateway.sslIn, this.gwGwThrdPar.iIncom_Port);
                } else {
                    // Backlog of 50 pending connections, bound only to the configured local
                    // address instead of all interfaces.
                    this.SSLlistenSocket = new hsslssoc(this.claGateway.sslIn, this.gwGwThrdPar.iIncom_Port, 50, InetAddress.getByName(this.gwGwThrdPar.sIncom_IP));
                }
                // With port 0 the system picks the port; the real number is stored on the shared
                // gateway parameters so it can be reported.
                this.claGateway.gwPxParam.iIncom_Port_System = this.SSLlistenSocket.getLocalPort();

            } else {  // plain Socket
                if (this.gwGwThrdPar.sIncom_IP == null) {
                    this.listenSocket = new ServerSocket(this.gwGwThrdPar.iIncom_Port);
                } else {
                    this.listenSocket = new ServerSocket(this.gwGwThrdPar.iIncom_Port, 50, InetAddress.getByName(this.gwGwThrdPar.sIncom_IP));
                }
                this.claGateway.gwPxParam.iIncom_Port_System = this.listenSocket.getLocalPort(); // for Automatic-Port-Numbering, with port=0
            }
            // The thread is started only after the socket exists, so run() never sees a null
            // listen socket.
            super.start();
            this.claGateway.byStatus = 0;

        } catch (Exception exc) {
            int iResulPort = 0;
            // Reports the real port when one was configured as 0 but already assigned, e.g.
            // configured 0 and bound to 50123 gives 50123.
            if (this.gwGwThrdPar.iIncom_Port == 0 && this.claGateway.gwPxParam.iIncom_Port_System != 0) {
                iResulPort = this.claGateway.gwPxParam.iIncom_Port_System;
            } else {
                iResulPort = this.gwGwThrdPar.iIncom_Port;
            }
            String sConsolTxt = new String("GatewayThread.GTWThreadStart: exception caught; "
                    + "Gateway name = " + this.gwGwThrdPar.sGateway_Name
                    + ", incoming Port = " + iResulPort
                    + ".");
            Log.ds_log.m_log("hob.wspuc", 1000, sConsolTxt, null, exc);
            sConsolTxt = exc.getMessage() + " " + iResulPort;
            // Callers see the original message plus the port, e.g. "Address already in use 8080".
            throw (new Exception(sConsolTxt));
        }
        // For auto-numbered ports the displayed port is the system one; otherwise the configured
        // one.
        int iResulPort = this.gwGwThrdPar.iIncom_Port;
        if (iResulPort == 0) {
            iResulPort = this.claGateway.gwPxParam.iIncom_Port_System;
        }
        this.gwGwThrdPar.iIncom_Port_System = this.claGateway.gwPxParam.iIncom_Port_System;
        String sConsolTxt = new String("GatewayThread.GTWThreadStart: processing gateway start up; "
                + "Gateway name = " + this.gwGwThrdPar.sGateway_Name
                + ", incoming Port = " + String.valueOf(iResulPort)
                + ", Status = " + this.claGateway.byStatus
                + ".");
        Log.ds_log.m_log("hob.wspuc", 800, sConsolTxt, String.valueOf(2), null);
        sConsolTxt = new String(this.claGateway.resP.getString("\u6aa9") + " '" + this.gwGwThrdPar.sGateway_Name + "' : " + this.claGateway.resP.getString("\u6aae") + " " + String.valueOf(iResulPort));
        // Connection mode 1 and 2 each add their own resource text to the status line; any other
        // value adds a third.
        if (this.gwGwThrdPar.iConnMode == 1) {
            sConsolTxt = new String(sConsolTxt + " " + this.claGateway.resP.getString("\u6b26"));
        } else if (this.gwGwThrdPar.iConnMode == 2) {
            sConsolTxt = new String(sConsolTxt + " " + this.claGateway.resP.getString("\u6b27"));
        } else {
            sConsolTxt = new String(sConsolTxt + " " + this.claGateway.resP.getString("\u6005"));
        }
        ProxyGlob.writeToStaWindow(sConsolTxt, true);
        Log.ds_log.m_log("hob.wspuc", 800, "GatewayThread.GTWThreadStart: method passed; "
                + sConsolTxt
                , null, null);
    }


    /**
     * Synchronized and null-checked, so calling it from another thread and again at the end of
     * run() closes each socket once; close errors are ignored.
     */
    public synchronized void releaseListening() {    // close socket
        if (listenSocket != null) {
            try {
                listenSocket.close();
            } catch (IOException e) {
            }
            listenSocket = null;
            String s_temp = new String("GatewayThread.releaseListening: socket closed; Gateway name = " + this.gwGwThrdPar.sGateway_Name + ", incoming Port = " + this.gwGwThrdPar.iIncom_Port + ".");
            Log.ds_log.m_log("hob.wspuc", 800, s_temp, String.valueOf(3), null);
        }
        if (SSLlistenSocket != null) {
            try {
                SSLlistenSocket.close();
            } catch (IOException e) {
            }
            SSLlistenSocket = null;
            String s_temp = new String("GatewayThread.releaseListening: SSL socket closed; Gateway name = " + this.gwGwThrdPar.sGateway_Name + ", incoming Port = " + this.gwGwThrdPar.iIncom_Port + ".");
            Log.ds_log.m_log("hob.wspuc", 800, s_temp, String.valueOf(3), null);
        }
    }


    public void run() {
        boolean bCont = true;
        TransferThread tftd_client;
        TransferThread tftd_server = null;

        while (bCont) {
            Socket svrSock = null;
            Socket clientSock = null;
            try {  // wait for client connection on port iIncom_Port
                if (this.gwGwThrdPar.bIncom_SSL) {
                    clientSock = this.SSLlistenSocket.accept();    // blocks until a client connects
                    if (this.gwGwThrdPar.bIncom_KeepAlive) {
                        // The SSL client socket wraps a native socket, and keep-alive is set on
                        // that inner socket.
                        GatewayThread.setDynSocktKeepAlive(((hsslcsoc) clientSock).getNativeSocket(), true);
                    }
                } else {
                    clientSock = this.listenSocket.accept();    // blocks until a client connects
                    if (this.gwGwThrdPar.bIncom_KeepAlive) {
                        GatewayThread.setDynSocktKeepAlive(clientSock, true);
                    }
                }
                // The timeout is configured in minutes and converted to milliseconds, e.g. 5 gives
                // 300000 ms; 0 disables the timeout.
                clientSock.setSoTimeout(this.gwGwThrdPar.iTimeOut * 60 * 1000/*ms*/);
            } catch (Exception exc) {    // closing the listen socket makes accept() throw and ends the loop
                this.claGateway.byStatus = 4;  // then go out
                String s_temp = new String("GatewayThread.run: exception for accept caught; " + "Gateway name = " + this.gwGwThrdPar.sGateway_Name + ", incoming Port = " + this.gwGwThrdPar.iIncom_Port + ".");
                Log.ds_log.m_log("hob.wspuc", 1000, s_temp, String.valueOf(4), exc);
                try {
                    if (clientSock != null) {
                        clientSock.close();
                    }
                } catch (Exception exc2) {
                }
                clientSock = null;
                bCont = false;
                break;    // liberate (close) port
            }
            // Shared list passed to the outgoing connect; it is replaced by null when the gateway
            // is configured not to use it.
            Vector vcRD_VPN = CHM.vRD_VPN;
            if (this.gwGwThrdPar.bDontUseRDVPN) {
                vcRD_VPN = null;
            }
            if (this.gwGwThrdPar.iGateway_Mode == 0 ||
                    this.gwGwThrdPar.iGateway_Mode == 1) {
                // Only modes 0 and 1 open an outgoing connection here; the client address is
                // passed for the failure log.
                svrSock = CreateServerSocket(this.gwGwThrdPar.sOutgo_IP, this.gwGwThrdPar.iOutgo_Port, clientSock.getInetAddress().getHostAddress(), vcRD_VPN);
                if (svrSock == null && clientSock != null) {
                    try {
                        clientSock.close(); // liberate (reset) port
                    } catch (Exception exc3) {
                        String s_temp = new String("GatewayThread.run: close on client-Socket throws exception; " + "Gateway name = " + this.gwGwThrdPar.sGateway_Name + ", incoming Port = " + this.gwGwThrdPar.iIncom_Port + ".");
                        Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, exc3);
                    }
                    continue; // no server connection: drop this client
                }
            }
            // hand the connection over to transfer threads
            try {
                // The client-side thread is always created; its partner depends on the mode.
                tftd_client = new TransferThread(clientSock, true, claGateway, this.gwGwThrdPar.iGateway_Mode, this, null);  // client -> server
                if (this.gwGwThrdPar.iGateway_Mode != 0 &&
                        this.gwGwThrdPar.iGateway_Mode != 1) {
                    // Modes other than 0 and 1 run with a single transfer thread and no partner.
                    tftd_client.init(null);
                    if (!tftd_client.isAlive()) {
                        tftd_client.start();
                    }
                } else {
                    // The server-side thread shares claSuchSup with the client-side thread, and
                    // each is given its partner through init() before either starts.
                    tftd_server = new TransferThread(svrSock, false, claGateway, this.gwGwThrdPar.iGateway_Mode, this, tftd_client.claSuchSup); // server -> client
                    tftd_client.init(tftd_server);
                    tftd_server.init(tftd_client);
                    if (!tftd_client.isAlive()) {  // start transfer
                        tftd_client.start();
                    }
                    if (!tftd_server.isAlive()) {  // start transfer
                        tftd_server.start();
                    }
                    // The pair is recorded in the gateway's connection table, keyed by the
                    // client-side thread.
                    claGateway.htLstConn.put(tftd_client, tftd_server);
                }
                // Get Common Name:
                boolean bInSSL = false;
                String sCommonName = "";
                if (this.gwGwThrdPar.bIncom_SSL && claGateway.getSSLAuthLogging()) {
                    String cn = new String("");
                    int[] iLen = new int[1];
                    iLen[0] = 512;
                    byte[] byBuffer = new byte[512];
                    ((hsslcsoc) clientSock).GetConnQDat(byBuffer, iLen);
                    // The length is taken from one fixed byte, then every second byte after it is
                    // taken as one character of the name.
                    int cnLength = byBuffer[193];
                    for (int j = 0; j != cnLength; j++) {
                        cn = cn + (char) byBuffer[195 + j * 2];
                    }
                    bInSSL = true;
                    sCommonName = "(CommonName: " + cn + ")";
                }
                // Logged only in modes 0 and 1, because only there does tftd_server exist to
                // supply the remote host and port.
                if ((this.gwGwThrdPar.iGateway_Mode == 0 ||
                        this.gwGwThrdPar.iGateway_Mode == 1)) {
                    String s_Temp = "GatewayThread.run: " + (bInSSL ? "SSL-" : "") + "client connected; "
                            + "Gateway name = " + this.gwGwThrdPar.sGateway_Name
                            + ", local Host name = " + tftd_client.localHostName
                            + ", local Port = " + String.valueOf(tftd_client.localPort)
                            + ", remote Host name = " + tftd_server.remoteHostName
                            + ", remote Port = " + tftd_server.remotePort
                            + ", Common name = " + sCommonName
                            + ", outgoing IP = " + this.gwGwThrdPar.sOutgo_IP
                            + ".";
                    Log.ds_log.m_log("hob.wspuc", 800, s_Temp, String.valueOf(5), null);
                    // The status text shows the outgoing IP if set, otherwise one of two resource
                    // texts chosen by whether the protocol is "SOCKS".
                    if (this.gwGwThrdPar.sOutgo_IP != null && this.gwGwThrdPar.sOutgo_IP.trim().length() > 0) {
                        s_Temp = new String(this.gwGwThrdPar.sOutgo_IP);
                    } else if (this.gwGwThrdPar.sWspProtocol != null && this.gwGwThrdPar.sWspProtocol.compareTo("SOCKS") == 0) {
                        s_Temp = new String("'" + this.claGateway.resP.getString("\u6aa3") + "'");
                    } else {
                        s_Temp = new String("'" + this.claGateway.resP.getString("\u6aa2") + "'");
                    }
                    s_Temp = new String(this.claGateway.resP.getString("\u6aa0") + " '" + this.gwGwThrdPar.sGateway_Name + "': " + this.claGateway.resP.getString("\u6aa1") + " = " + s_Temp + ".");
                    if (this.claGateway.gwPxParam.bDoTracing) {
                        s_Temp += " " + this.claGateway.resP.getString("\u6ab4") + ".";
                    }
                    ProxyGlob.writeToStaWindow(s_Temp, true);
                    Log.ds_log.m_log("hob.wspuc", 800, s_Temp, null, null);
                }
            } catch (Exception exc4) {
                // Unlike an accept failure, this marks status 4 but keeps looping, so later
                // clients are still accepted after both sockets are closed.
                this.claGateway.byStatus = 4;
                Log.ds_log.m_log("hob.wspuc", 1000, "GatewayThread.run: exception on handing the connection over; Gateway name = " + this.gwGwThrdPar.sGateway_Name + ".", null, exc4);
                try {
                    clientSock.close();
                } catch (IOException e) {
                }
                try {
                    if (svrSock != null) {
                        svrSock.close();
                    }
                } catch (IOException e) {
                }
                clientSock = null;
                svrSock = null;
            }
        } // end while
        // Reached only after the loop breaks on an accept failure; it frees the listening port.
        releaseListening();
    }


    public Socket CreateServerSocket(String szDest_IP, int iDest_Port, String sClientIP, Vector vRD_VPN) {    // Connect to the WHATEVER-Server
        Socket svrSock = null;
        try {
            // Any Throwable from the connect or from the keep-alive cast below is shown in the
            // status window, logged, and turned into a null return, which run() treats as dropping
            // that client.
            svrSock = HlSet.getSocket(szDest_IP, iDest_Port, CHM.get_startup(), this.gwGwThrdPar.sWspProtocol, this.gwGwThrdPar.bOutgo_SSL, vRD_VPN);
            if (svrSock != null && this.gwGwThrdPar.bOutgo_KeepAlive) {
                GatewayThread.setDynSocktKeepAlive(((hsslcsoc) svrSock).getNativeSocket(), true);
            }
        } catch (Throwable thrwExc) {
            String sz_Error = new String(this.claGateway.resP.getString("\u6aa9") + " '" + this.gwGwThrdPar.sGateway_Name + "' " + this.claGateway.resP.getString("\u6003") + ": \"" + thrwExc.getMessage() + "\".");
            ProxyGlob.writeToStaWindow(sz_Error, true, true);
            sz_Error = "GatewayThread.CreateServerSocket: HlSet.getSocket failed; " + "Gateway name = " + this.gwGwThrdPar.sGateway_Name + ", destination IP = " + szDest_IP + ", destination Port = " + String.valueOf(iDest_Port) + ", client IP = " + sClientIP + ".";
            Log.ds_log.m_log("hob.wspuc", 1000, sz_Error, String.valueOf(6), thrwExc);
            svrSock = null;
        }
        return svrSock;
    }


    /*
     * Switches the socket's keep-alive property.
     * */
    private static void setDynSocktKeepAlive(Socket claSockVar, boolean bOn) throws Exception {
        claSockVar.setKeepAlive(bOn);
    }

} // End of class GatewayThread
