/*
 * Relays a TCP stream between two paired threads: each reads its own socket and passes the bytes
 * to its peer, whose sendToPeer writes them to the peer's socket. init must link the peer before
 * run starts, since forwarding and shutdown both go through remoteThread. With a jsuchsup hook,
 * received bytes become dsd_gather_ij1 chains handed to the hook's client or server receive
 * method, and the returned chain is sent on. The input chain and any unsent output are kept in
 * dsGatherInp and dsGatherOut between reads. End of stream or a read failure removes the
 * connection from the gateway, after which the server-side thread shuts its peer down.
 */
package hob.proxy.wspuc;

import hob.proxy.cdh.dsd_gather_ij1;
import hob.proxy.cdh.jsuchsup;
import hob.tools.logging.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;

class TransferThread extends Thread
{
  protected int WTS_State = 0;
  protected Gateway gateway;
  protected GatewayThread gateThread;
  protected Socket sockfrom;
  /**
   * Peer thread set by init; sendToPeer is called on it to forward data, and a server-side thread
   * closes it when its own loop ends.
   */
  protected TransferThread remoteThread;
  protected DataInputStream DS_in;
  protected DataOutputStream DSout;
  /**
   * Set only once both streams are open in the constructor; shutDown logs a client disconnect only
   * while it is set, then clears it.
   */
  protected boolean bConnected = false;
  protected boolean bClient;
  protected String str_thrdtype;
  /**
   * Optional data hook; when null, run forwards raw bytes straight to the peer.
   */
  protected jsuchsup claSuchSup = null;
  /**
   * Input chain last handed to the hook; prepareRecvDsdGather appends each new read to it and
   * drops spent elements.
   */
  protected dsd_gather_ij1 dsGatherInp = null;
  /**
   * Output left over when a send threw; processSendDsdGather sends it ahead of the hook's next
   * result.
   */
  protected dsd_gather_ij1 dsGatherOut = null;
  protected String remoteHost;
  protected String remoteHostName = ""; 
  protected String localHost;
  protected String localHostName = "";
  protected int remotePort;
  protected int localPort;
  private int i_New_localPort;
  private int iNewRead = 0;
  private int iMode;


  /**
   * Opens data streams on the socket and takes objSuSup as the hook when given; otherwise it tries
   * to load the hook class named in the gateway settings. If opening the streams fails, shutDown
   * closes the socket, and since bConnected is still false no disconnect is logged.
   */
  public TransferThread(Socket sock, boolean bpClient, Gateway claGateway, int ipMode, GatewayThread gateThread, Object objSuSup)
  {
	sockfrom = sock;
	gateway = claGateway;
	this.bClient = bpClient;
	
	if (bClient)
	  str_thrdtype = "client";
	else
	  str_thrdtype = "server";
	
	this.gateThread = gateThread;
    iMode = ipMode; 
	i_New_localPort = gateway.gwPxParam.iIncom_Port;
	
	try
	{
	  DS_in  = new DataInputStream(sockfrom.getInputStream());
	  DSout = new DataOutputStream(sockfrom.getOutputStream());

	  if (objSuSup == null)  
	  {
	    // Returns 1 when loading ran without error, 0 when no class name is set and -1 on failure;
	    // only a positive result is logged.
	    int iRet = loadClientDataHook(claGateway.gwPxParam.sClntDaHkCls);
	    if (iRet > 0)
	    {
	      String s_temp = new String("TransferThread.TransferThread: loadClientDataHook succeeded. ClientDataHookClass = " + claGateway.gwPxParam.sClntDaHkCls+".");
          Log.ds_log.m_log("hob.wspuc", 800, s_temp, null, null);
	    }
	  }
	  else
	  {
	    this.claSuchSup = (jsuchsup) objSuSup;
	  }
	    
	  this.bConnected = true;
	}
	catch (IOException excIO)
	{
	  String s_temp = new String("TransferThread.TransferThread: I/O Error while initializing input and output streams.");
	  Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, excIO);
	  this.shutDown();
	}
  
  }


  /**
   * Instantiates the named class through its single-int constructor and keeps the instance only if
   * it is a jsuchsup, so a class of another type still yields 1 with claSuchSup unset. Any
   * throwable, including one thrown inside the constructor, is logged and yields -1.
   */
  private int loadClientDataHook(String sClntDataHookCls)
  {
    int iRetVal = 0;
    Class claHookCls = null;
    
    if (sClntDataHookCls != null && sClntDataHookCls.length() > 0)
    {
	  try
	  {
	     claHookCls = Class.forName(sClntDataHookCls);
  
	     if (claHookCls != null)
	     {
	       Constructor constrcSuchSup = claHookCls.getConstructor( new Class[]{int.class} );
	  	  	   
	       Object objSuSu = constrcSuchSup.newInstance( new Object[] {new Integer(6529)} );
	  	  	 
	       if ( objSuSu instanceof jsuchsup)
		     claSuchSup =  (jsuchsup) objSuSu;
	     }
	     else
	     {
	       String s_temp = new String("TransferThread.loadClientDataHook: Loading class '" + sClntDataHookCls + "' failed.");
	       Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, null);
	     }
  
		 iRetVal = 1;
	  }
  	  catch (Throwable thrwExc)
	  {
	    String s_temp = new String("TransferThread.loadClientDataHook: Loading class or method throws exception.");
        Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, thrwExc);
        
	    // Reflection wraps exceptions from the constructor body, so the underlying cause is logged
	    // separately.
	    if (thrwExc instanceof InvocationTargetException)
		{
          Throwable thrwTarget = ((InvocationTargetException) thrwExc).getTargetException();
	      s_temp = new String("TransferThread.loadClientDataHook: Underlaying target throws exception.");
	      Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, thrwTarget);
		}
	    
	    claSuchSup = null;
	    iRetVal = -1;
	  }
    } 

    return iRetVal;
  }


  /**
   * Must run before start; it records the peer and the endpoint addresses used in log lines.
   */
  public void init(TransferThread trans)
  {
	remoteThread = trans;

	// On the client side the socket's own endpoint is stored as remote and its peer as local, the
	// reverse of the server branch.
	if(bClient)
	{
	  remoteHost = sockfrom.getLocalAddress().getHostAddress();
	  localHost = sockfrom.getInetAddress().getHostAddress();
	  localHostName = sockfrom.getInetAddress().getHostAddress();
	  remotePort = sockfrom.getLocalPort();
	  localPort = sockfrom.getPort();
	  
	  
	  // A configured incoming address replaces the socket's local address when it is non-empty.
	  if (gateway.gwPxParam.sIncom_IP.length() > 0)
	    remoteHost = gateway.gwPxParam.sIncom_IP;

	}
	else
	{
	  // remoteHostName is set only here, which is why the client's shutDown reads it from its
	  // server-side peer.
	  remoteHost = remoteHostName = sockfrom.getInetAddress().getHostAddress();
	  localHost = sockfrom.getLocalAddress().getHostAddress();
	  remotePort = sockfrom.getPort();
	  localPort = sockfrom.getLocalPort();
      

	}

  }


  /**
   * Closes the output stream, then the input stream, then the socket; clearing sockfrom makes
   * later calls do nothing, so both threads may call it. A close failure is logged and the
   * remaining closes in the try block are skipped.
   */
  public void shutDown()
  {
	if (sockfrom != null)
	{
	  try
	  {
	    if (DSout != null)
	    {
	      DSout.close();
	      DSout = null;
		}
	    
	    if (DS_in != null)
	    {
	      DS_in.close();
	      DS_in = null;
		}
	    
	    if (sockfrom != null)
	      sockfrom.close();
		
	  }
	  catch (IOException exc)
	  {
	    String s_temp = new String("TransferThread.shutDown: I/O Error while closing socket.");
	    Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, exc);
	  }
  
	  sockfrom = null;

	  if(bClient && bConnected)
	  {
	    String remoteHostName = "NO Server";
	    int remotePort = -1;

	    // Without a peer the log line falls back to "NO Server" and port -1.
	    if ( remoteThread != null)
	    {
	      remoteHostName = remoteThread.remoteHostName;
	      remotePort = remoteThread.remotePort;
		}

	    String s_temp = "TransferThread.shutDown: client disconnected; Gateway name = " + gateway.gwPxParam.sGateway_Name
	                    + ", local Host name = " + localHostName + ", incoming Port = " + String.valueOf(gateway.gwPxParam.iIncom_Port)
	                    + ", remote Host name = " + remoteHostName + ", remote Port = " + remotePort;
		  
		Log.ds_log.m_log("hob.wspuc", 800, s_temp, String.valueOf(7), null);
	  }
	  
	  bConnected = false;
	}
  }

  
  /**
   * Writes to this thread's own socket, so callers invoke it on the peer to forward data; tracing
   * runs only after a successful write. An IOException is logged and absorbed, so the caller sees
   * success. Any other throwable is logged, with detail on which argument was null for a
   * NullPointerException, and rethrown wrapped in an Exception.
   */
  public void sendToPeer(byte[] byr_dataread,int iOff,int bytesread,boolean bClient)
  throws Exception
  {
    try
    {
      DSout.write(byr_dataread,iOff,bytesread);
      
      if (gateway.getTraceOn())
      	gateway.keepTrace(byr_dataread, iOff, bytesread, bClient, this);

    }
    catch (Throwable thrw_exc)
    {
      if (thrw_exc instanceof IOException)
      {
        String s_temp = new String("TransferThread.sendToPeer: I/O Error while sending data.");
  	    Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, thrw_exc);
	  }
      else
      {
	    String s_temp = new String("TransferThread.sendToPeer: exception caught on data send.");
        Log.ds_log.m_log("hob.wspuc", 1000, s_temp, null, thrw_exc);
    	if (thrw_exc instanceof NullPointerException) 
      	{
      	  if (DSout == null)
      	  {
      	    s_temp = new String("TransferThread.sendToPeer: sendToPeer " + str_thrdtype + " value: 'DataOutputStream == null' found.");
      	    Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, null);
      	  }
      	  
      	  if (byr_dataread == null)
      	  {
      	    s_temp = new String("TransferThread.sendToPeer: sendToPeer " + str_thrdtype + " value: 'byr_dataread == null' found");
      	    Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, null);
      	  }
      	  
      	  if (DSout != null && byr_dataread != null)
      	  {
      	    s_temp = new String("TransferThread.sendToPeer: Values in " + str_thrdtype + ": " + "DataOutputStream = \"" + DSout.toString() + "\", byr_dataread = " + byr_dataread + ".");
      	    Log.ds_log.m_log("hob.wspuc", 800, s_temp, null, null);
      	  }
      	  
      	}
    
		throw new Exception(thrw_exc);
	  }
    }

  }


  public void run()
  {
	boolean bCont = true;
	// The buffer is reused for every read, which is why prepareRecvDsdGather clones it before
	// handing it to the hook.
	byte[] recvBuf = new byte[2048];

	while(bCont)
	{
	  try
	  {
        int iRead;

		iRead = DS_in.read(recvBuf);

		if( iRead == -1 )
		{
		  // At end of stream the hook gets its EOF flag and the pending input chain, so it can
		  // emit final output before the connection is removed.
		  if (claSuchSup != null)
		  {
			dsd_gather_ij1 dsdGatherRt;
			
			if (bClient)
			{
			  claSuchSup.boc_eof_client = true;
			  dsdGatherRt = claSuchSup.m_recv_client(dsGatherInp);
			}
			else
			{
			  claSuchSup.boc_eof_server = true;
			  dsdGatherRt = claSuchSup.m_recv_server(dsGatherInp);
			}
			
			// The unsent remainder returned here is discarded because the loop ends.
			processSendDsdGather(dsdGatherRt, dsGatherOut);
		  }
		  
		  // connection closed
		  gateway.removeConnection(this);
		  bCont = false;

		}
		else
		{
		  
		  if (gateway.getTraceOn())
		    gateway.keepTrace(recvBuf, 0, iRead, bClient, this);
		  
		  if (claSuchSup != null)
		  {
		    dsd_gather_ij1 dsdGatherSd;
		    dsd_gather_ij1 dsdGatherRt;
		    
			// Example: a 500-byte read yields a chain element over a copy of recvBuf with offsets
			// 0 to 500, appended after any input still pending.
			dsdGatherSd = prepareRecvDsdGather(recvBuf, 0, iRead, dsGatherInp);
			
			if (bClient)
			  dsdGatherRt = claSuchSup.m_recv_client(dsdGatherSd);
			else
			  dsdGatherRt = claSuchSup.m_recv_server(dsdGatherSd);
			
			// The chain given to the hook is kept so that its remaining elements are joined with
			// the next read.
			dsGatherInp = dsdGatherSd;
				
		    dsdGatherSd = processSendDsdGather(dsdGatherRt, dsGatherOut);
		    dsGatherOut = dsdGatherSd;
		    
		  }
		  else
		  {
		    // Write the data out to the other connection
			remoteThread.sendToPeer(recvBuf, 0, iRead, bClient);
		  }
		  
		} // of else; i.e. of "if( iRead == -1 )"

	  } //of try
		catch(InterruptedIOException excIO2)
		{
		  // Socket read timeouts arrive as InterruptedIOException, a subclass, and are logged with
		  // both endpoints before the connection is removed.
		  String s_temp = "TransferThread.run: InterruptedIOException occurred; Gateway name = " + gateway.gwPxParam.sGateway_Name
		                  + ", local Host name = " + localHostName + ", incoming Port = " + String.valueOf(gateway.gwPxParam.iIncom_Port)
		                  + ", remote Host name = " + remoteThread.remoteHostName + ", remote Port = " + remoteThread.remotePort;
	      Log.ds_log.m_log("hob.wspuc", 900, s_temp, String.valueOf(9), excIO2);
		  
		  gateway.removeConnection(this);
		  bCont = false;
		}
		catch(Exception exc)
		{
		  // Any other failure, including one rethrown by sendToPeer, ends the loop without
		  // logging.
		  gateway.removeConnection(this);
		  bCont = false;
		}

	} // of while(bCont)

	// Only the server-side thread closes its peer, so the peer is closed from one side only.
	if(!bClient)
	  remoteThread.shutDown();

  }

  
  /**
   * Appends ipLen bytes starting at ipOff to the chain dsdpGatherInpM and returns its first
   * element that still holds data, or a new chain when none is left. Null or empty input returns
   * the old chain unchanged.
   */
  private dsd_gather_ij1 prepareRecvDsdGather(byte[] abypInBuf, int ipOff, int ipLen, dsd_gather_ij1 dsdpGatherInpM)
  {
    dsd_gather_ij1 dsdGathAnchor = null;
    dsd_gather_ij1 dsdGathAddDat = null;
    dsd_gather_ij1 dsdGathTemp;
    dsd_gather_ij1 dsdGathPrev; 
    byte abyData[];
    int iAllocLen;
    int iLen;
    int iIdx;
    
    if (abypInBuf == null || ipLen <= 0)
      return dsdpGatherInpM;
    
    if (dsdpGatherInpM != null)
    {
      // get end of chain ...
      
      dsdGathTemp = dsdpGatherInpM;
      dsdGathPrev = null;
      do
      {
        // Elements with no buffer or no bytes left are unlinked from their predecessor; a spent
        // head simply falls before the returned anchor.
        if ((dsdGathTemp.byrc_buffer == null) || (dsdGathTemp.inc_off_current == dsdGathTemp.inc_off_end))
        {
          // delete element with empty buffer ...
          if (dsdGathPrev != null)
            dsdGathPrev.adsc_next = dsdGathTemp.adsc_next;
        }
        else
        {
          if (dsdGathAnchor == null)
            dsdGathAnchor = dsdGathTemp;
          
          dsdGathPrev = dsdGathTemp;
        }

        dsdGathTemp = dsdGathTemp.adsc_next;
      }
      while(dsdGathTemp != null);
      
      // Tail to append to: the last element with data, or null when every element was spent, in
      // which case the old chain is dropped.
      dsdGathAddDat = dsdGathPrev;
    }
    
    if (dsdGathAnchor == null)
    {
      // no end in chain found ... create new anchor element ...
      dsdGathAnchor = new dsd_gather_ij1();
      dsdGathAnchor.byrc_buffer = null;
    }
    
    // A target without a buffer is filled in place; otherwise a new element is linked after it.
    if (dsdGathAddDat == null)
      dsdGathAddDat = dsdGathAnchor;
    
    // search for element into which data might be added ...
    if (dsdGathAddDat.byrc_buffer == null)
    {
      dsdGathTemp = dsdGathAddDat;
    }
    else
    {
      dsdGathTemp = new dsd_gather_ij1();
      dsdGathTemp.byrc_buffer = null;
      dsdGathAddDat.adsc_next = dsdGathTemp;
    }
    dsdGathTemp.adsc_next = null;

    
    
    // get data in data segment ...
    if (ipLen > 0 && (ipLen + ipOff <= 2048))
    {
      // The whole source array is cloned and the element's offsets select the data, so offsets
      // stay as in the source; e.g. off 100 and len 500 give current 100 and end 600.
      dsdGathTemp.inc_size_alloc = 2048;
      dsdGathTemp.byrc_buffer = abypInBuf.clone();  // the receive buffer is read into again
      dsdGathTemp.inc_off_start = 0;
      dsdGathTemp.inc_off_current = ipOff;
      dsdGathTemp.inc_off_end = ipLen + ipOff;
      dsdGathTemp.adsc_next = null;
    }
    else if (ipLen + ipOff > 2048)
    {
      // split up incoming data chunk in to multiple short chunks ...
      
      iIdx = ipOff;
      iLen = ipLen;
      
      // Larger spans are copied into separate arrays of at most 2048 bytes; e.g. off 0 and len
      // 5000 give elements of 2048, 2048 and 904 bytes.
      while (iLen > 0)
      {
        if (iLen > 2048)
          iAllocLen = 2048;
        else
          iAllocLen = iLen;
        
        abyData = new byte[iAllocLen];
        
        System.arraycopy(abypInBuf, iIdx, abyData, 0, iAllocLen);
        
        iIdx += iAllocLen;
        iLen -= iAllocLen;
        
        dsdGathTemp.inc_size_alloc = 2048;
        dsdGathTemp.byrc_buffer = abyData;
        dsdGathTemp.inc_off_start = 0;
        dsdGathTemp.inc_off_current = 0;
        dsdGathTemp.inc_off_end = iAllocLen;
        dsdGathTemp.adsc_next = null;
        
        if (iLen > 0)
        {
          dsdGathPrev = dsdGathTemp;
          dsdGathTemp = new dsd_gather_ij1();
          dsdGathTemp.byrc_buffer = null;
          dsdGathTemp.adsc_next = null;
          dsdGathPrev.adsc_next = dsdGathTemp;
        }
        
      }

    }
    
    return dsdGathAnchor;
  }
  
  
  /**
   * Links the hook's new chain after the pending output, drops spent elements, and sends each
   * element's remaining bytes through the peer's sendToPeer in order. Returns null when everything
   * was sent, or else the first element whose send threw, so it and everything after it are
   * retried on the next call.
   */
  private dsd_gather_ij1 processSendDsdGather(dsd_gather_ij1 dsdpGatherNew, dsd_gather_ij1 dsdpGatherOutM)
  {
    dsd_gather_ij1 dsdGathAnchor = null;
    dsd_gather_ij1 dsdGathTemp;
    dsd_gather_ij1 dsdGathPrev;
    byte abyData[];
    int iOffset;
    int iLength;
    int iBufEnd;
    
    if (dsdpGatherNew == null && dsdpGatherOutM == null)
      return dsdpGatherOutM;
    dsdGathTemp = dsdpGatherOutM;
    if (dsdGathTemp != null)
    {
      dsdGathPrev = null;
      do
      {
        if (dsdGathTemp.byrc_buffer == null || dsdGathTemp.inc_off_current == dsdGathTemp.inc_off_end)
        {
          // delete element with empty buffer ...
          if (dsdGathPrev != null)
            dsdGathPrev.adsc_next = dsdGathTemp.adsc_next;
        }
        else
        {
          if (dsdGathAnchor == null)
            dsdGathAnchor = dsdGathTemp;

          dsdGathPrev = dsdGathTemp;
        }

        dsdGathTemp = dsdGathTemp.adsc_next;
      }
      while (dsdGathTemp != null);

      dsdGathTemp = dsdGathPrev; 
    }

    // dsdGathTemp here is the last element with data, so the new chain is linked behind the old
    // output.
    if (dsdGathAnchor != null)
      dsdGathTemp.adsc_next = dsdpGatherNew;
    else
      dsdGathAnchor = dsdpGatherNew;

    if (dsdGathAnchor != null)
    {
      dsdGathTemp = dsdGathAnchor;
      dsdGathAnchor = null;
      
      do
      {
        abyData = dsdGathTemp.byrc_buffer;
        iOffset = dsdGathTemp.inc_off_current; 
        iBufEnd = dsdGathTemp.inc_off_end; 
        iLength = 0;

        if (abyData != null && iOffset >= 0 && iOffset < iBufEnd)
        {
          iLength = iBufEnd - iOffset;
          
          try
          {
            remoteThread.sendToPeer(abyData, iOffset, iLength, bClient);
            
            // A successful send consumes the whole element, which moves the loop on to the next
            // one.
            dsdGathTemp.inc_off_current += iLength;
            iOffset = dsdGathTemp.inc_off_current;
          }
          catch (Throwable thrw_exc)
          {
            // Because sendToPeer absorbs IOException, only other failures leave an element unsent
            // here.
            Log.ds_log.m_log("hob.wspuc", 1000, "TransferThread.processSendDsdGather caught exception on data send.", null, thrw_exc);
          }

        }

        // Stopping at the first unsent element keeps the output in order.
        if (abyData == null || iOffset < 0 || iOffset >= iBufEnd)
        {
          dsdGathTemp = dsdGathTemp.adsc_next;
        }
        else
        {
          // data not completely sent: keep this element as new anchor and leave the loop
          dsdGathAnchor = dsdGathTemp;
          break;
        }
      }
      while (dsdGathTemp != null);
    }

    return dsdGathAnchor;
  }
  
}
