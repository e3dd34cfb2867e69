package hob.proxy.wspuc;

import hob.tools.logging.Log;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * One gateway of the proxy: its listener (GatewayThread) and its open connections,
 * a pair of TransferThreads each.
 */
class Gateway
{
  protected gw gwPxParam;
  protected GatewVObj claGWVO;
  protected ResourceBundle resP;
  protected byte byStatus;                                // 0 = listening
  /**
   * Keyed by the client thread only. A server thread is found by searching the values.
   */
  protected Hashtable htLstConn = new Hashtable();        // client TransferThread -> server TransferThread
  protected GatewayThread gwThd = null;
  /**
   * Never set by the code here.
   */
  protected Object sslIn = null;                          // incoming SSL is not supported by WSP UC
  private FileOutputStream fosTrace = null;


  public Gateway(gw gwPara, GatewVObj claGWVO, ResourceBundle resP) throws Exception
  {
    this.gwPxParam = gwPara;
    this.claGWVO = claGWVO;
    this.resP = resP;
    byStatus = 1;
    gwThd = new GatewayThread(this);  // sets byStatus to 0 when listening
  }


  public int getNoOfConn()
  {
    return htLstConn.size();
  }


  /**
   * Ends the connection of the client or server thread: both threads are shut down.
   */
  public void removeConnection(TransferThread trthr)
  {
    // Either thread of a pair may call this. The pair is found by key (client) or by value
    // (server), under the table's lock, so only one call removes the entry.
    TransferThread trthrClient = null;

    synchronized(htLstConn)
    {
      if (htLstConn.containsKey(trthr))
        trthrClient = trthr;
      else
        for (Object objKey : htLstConn.keySet())
          if (htLstConn.get(objKey) == trthr)
            trthrClient = (TransferThread) objKey;

      if (trthrClient != null)
        htLstConn.remove(trthrClient);
    }

    // Both threads are shut down even if the entry was already gone. Only the call that removed
    // the entry reports it, so a second call for the same pair logs nothing.
    trthr.shutDown();
    if (trthr.remoteThread != null)
      trthr.remoteThread.shutDown();

    if (trthrClient == null)  // ended before
      return;

    String s_temp = new String(resP.getString("\u6ab6") + " '" + gwPxParam.sGateway_Name + "', "
                               + resP.getString("\u6ab7") + ".");
    ProxyGlob.writeToStaWindow(s_temp, true);
    Log.ds_log.m_log("hob.wspuc", 800, "Gateway.removeConnection: " + s_temp, null, null);
  }


  /**
   * Ends the listener and all connections, closes the trace.
   */
  public void shutDown()
  {
    if (gwThd != null)
    {
      gwThd.releaseListening();
      try
      {
        gwThd.join(5000);  // the port is free when the listener has left accept
      }
      catch (InterruptedException excInt)
      {
      }
    }

    // Iterates over a copy, because removeConnection removes from htLstConn.
    for (Object objClient : new Vector(htLstConn.keySet()))
      removeConnection((TransferThread) objClient);

    // Same lock as keepTrace, so the file is not closed in the middle of a write.
    synchronized(this)
    {
      try
      {
        if (fosTrace != null)
          fosTrace.close();
      }
      catch (Exception exc)
      {
      }
      // The next keepTrace opens the file again, appending.
      fosTrace = null;
    }
  }


  public boolean getSSLAuthLogging()
  {
    return ProxyGlob.boc_authentlogging;
  }


  public boolean getTraceOn()
  {
    return gwPxParam.bDoTracing;
  }


  /**
   * Appends a block of a connection to the trace file: a header line, then the bytes as hex and text.
   * @param bClient true: data from the client, false: from the server.
   * @param trthr the thread that received (same side) or sends the data.
   */
  public synchronized void keepTrace(byte[] data, int off, int len, boolean bClient, TransferThread trthr)
  {
    try
    {
      if (fosTrace == null)
        fosTrace = new FileOutputStream(gwPxParam.sTrace_FN, true);

      StringBuilder sb = new StringBuilder();
      sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
        .append(" gateway '").append(gwPxParam.sGateway_Name).append("': ")
        .append(bClient ? "from the client, " : "from the server, ")
        .append(trthr.bClient == bClient ? "received" : "sent")
        .append(", length ").append(len).append('\n');

      for (int iLine = 0; iLine < len; iLine += 16)
      {
        StringBuilder sbText = new StringBuilder();
        sb.append(String.format("%04X ", iLine));
        for (int i = iLine; i < iLine + 16; i++)
        {
          if (i < len)
          {
            // The & 0xFF prints bytes 0x80..0xFF as 80..FF rather than as negative values.
            int iByte = data[off + i] & 0xFF;
            sb.append(String.format(" %02X", iByte));
            // Only 0x20..0x7E are shown as characters; everything else is shown as '.'.
            sbText.append(iByte >= 0x20 && iByte < 0x7F ? (char) iByte : '.');
          }
          else
            sb.append("   ");
        }
        sb.append("  ").append(sbText).append('\n');
      }
      fosTrace.write(sb.toString().getBytes());
    }
    catch (Exception exc)
    {
      // keepTrace never throws; a failed open or write is only logged, and the next call tries
      // again.
      String s_temp = new String("Gateway.keepTrace: writing the trace file '" + gwPxParam.sTrace_FN + "' failed.");
      Log.ds_log.m_log("hob.wspuc", 900, s_temp, null, exc);
    }
  }

}
