/*
 * Holds one gateway's settings as public fields: name and mode, incoming and outgoing addresses
 * and ports, SSL and keep-alive switches, the hook class name, connection mode, timeout and
 * tracing options.
 */
package hob.proxy.wspuc;

public final class gw
{
  public String sGateway_Name;
  public int iGateway_Mode;
	    
  public String sIncom_IP;
  public String sOutgo_IP;
    
  public int iIncom_Port;
  public int iIncom_Port_System;
  public int iOutgo_Port;
  public int iWTSrv_Port;
   
  public boolean bIncom_SSL;
  public boolean bOutgo_SSL;
  
  public boolean bIncom_KeepAlive;
  public boolean bOutgo_KeepAlive; 
	    
  public String sWspProtocol;
  public String sClntDaHkCls;

  public int iConnMode;
  public int iTimeOut;
  
  /**
   * Both switches start off; every other field keeps its Java default until assigned.
   */
  public boolean bDontUseRDVPN = false;
  public boolean bDoTracing = false;
  public String sTrace_FN;
  
  public gw()
  {
  }  
}
