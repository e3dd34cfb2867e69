/*
 * Holds one gateway's listen and target settings read from a PNode settings node, and tells
 * whether a later node differs from them. The constructor parses the node into public fields, and
 * compareConfig re-reads the same keys with the same defaults, reporting the first difference as a
 * single bit. Bits in the socks flags decide which optional keys are read, and outgoing SSL
 * follows the ProxyGlob switch rather than the node.
 */
package hob.proxy.wspuc;

import hob.tools.PNode;

public class GatewVObj {
  /**
   * The constructor sets 0; compareConfig expects 1 for a node with ftp set and 2 for one with wts
   * set.
   */
  public int iMode=0;
  
  public int i_Proxy_Port;
  public int i_TimeOut = 0;
  public int inc_socksadvflags = 0;
  public int inc_emailflags = 0;

  public boolean bIncom_SSL = false;
  public boolean bOutgo_SSL = false;
  public boolean bKeepAlive_In = false;
  public boolean bKeepAlive_Out = false;

  public String sz_GatewayName;

  /**
   * -1 together with a null target IP when socks flag bit 1 is set; otherwise parsed from
   * dest_ip_adr.
   */
  public int inc_target_port = 0;
  public String strc_target_ip = null;
  /**
   * These three and sz_cldatahook_class stay null unless socks flag bit 0x10 is set.
   */
  public String sz_wsp_Protocol = null;
  public String sz_Wsp_IP = null;
  public String sz_Proxy_InIP;
  public String sz_cldatahook_class = null;
  
  public String sz_TraceFile = null;

  /**
   * The WSP type argument is ignored; construction is the same as the two-argument form.
   */
  public GatewVObj(PNode pndSettings, int i_para_wsp_type, boolean b_para_in_sec)	{

	  this (pndSettings, b_para_in_sec);
  }
  
  public GatewVObj(PNode p_pnd_setts, boolean bop_para_in_sec)	{
		  iMode = 0;
		  bIncom_SSL = bop_para_in_sec;
		  if (bIncom_SSL) {
			  System.out.println("Attention ! GatewVObj: HOB WSP UC with incoming SSL not supported.");
		  }
		  
		    sz_GatewayName = p_pnd_setts.getName();
		    sz_TraceFile =  p_pnd_setts.readString("tracefile", " ");
		    i_Proxy_Port = p_pnd_setts.readInt("proxy_port", 23);
		    i_TimeOut = p_pnd_setts.readInt("timeout", 0);

		    String strl_temp = p_pnd_setts.readString("proxy_in_ip", "");
		    if (strl_temp == null || strl_temp.length() <= 0) strl_temp = new String("0.0.0.0");
		    sz_Proxy_InIP = strl_temp;
		    
		    inc_socksadvflags = p_pnd_setts.readInt("socks_flags", 0);
		    if ((inc_socksadvflags & 1)!= 0) {
		      strc_target_ip = null;
		      inc_target_port = -1;
		    } else {
		      // "host:port" or plain host, which then uses the proxy port
		      int inl_pos = -1;
		      strl_temp = p_pnd_setts.readString("dest_ip_adr", "");
		      inl_pos = strl_temp.indexOf(":");
		      if (inl_pos > 0 && inl_pos < strl_temp.length()) {
		        strc_target_ip = strl_temp.substring(0, inl_pos);
		        String strl_port = strl_temp.substring(inl_pos + 1, strl_temp.length());
		        try {
		          inc_target_port = Integer.parseInt(strl_port);
		        }
		        catch(NumberFormatException dsl_nfexc){
		          inc_target_port = i_Proxy_Port;
		        }
		      }
		      else {
		        strc_target_ip = strl_temp;
		        inc_target_port = i_Proxy_Port;
		      }
		    }
		    
		    
                   inc_emailflags = p_pnd_setts.readInt("email_flags", 0);

		   if ((inc_socksadvflags & 0x10) != 0) {
		   sz_wsp_Protocol = p_pnd_setts.readString("protocol", "");
		   sz_Wsp_IP = p_pnd_setts.readString("select_server", "");
		   sz_cldatahook_class = p_pnd_setts.readString("cdh_class", "");
                   }

		   // Outgoing SSL depends only on ProxyGlob.bWspNoSSL, never on the node.
		   if (!ProxyGlob.bWspNoSSL) {
		    	bOutgo_SSL = true;
		    } else {
                        bOutgo_SSL = false;
                        System.out.println("Attention ! GatewVObj: HOB WSP UC without SSL.");
                    }
		    bKeepAlive_In = p_pnd_setts.readBool("keepalive_in", false);
                    bKeepAlive_Out = p_pnd_setts.readBool("keepalive_out", false);
		     	
}


/**
 * Returns 0 when the node matches, else exactly one bit for the first mismatch in check order: 1
 * non-zero status, 2 null node, 4 proxy port, 8 listen IP, 16 incoming SSL, 32 socks flags, 64
 * target, 128 email flags, 256 protocol, 512 server, 1024 hook class, 2048 trace file, 4096
 * timeout, 8192 ftp, 16384 wts.
 */
public int compareConfig(byte byp_status,
		PNode p_pnd_setts,
		boolean bop_para_in_sec)
{
    int inl_status = 0;
    int inl_tstval = 0xFFFFFFFF;
    String strl_temp = null;

    if (byp_status != 0) {
      inl_status |= 1;
      return inl_status;
    }
    else if (p_pnd_setts == null) {
      inl_status |= 2;
      return inl_status;
    }
    
    if (this.i_Proxy_Port !=  p_pnd_setts.readInt("proxy_port", 23)) {
      inl_status |= 4;
      return inl_status;
    }
    
    strl_temp = p_pnd_setts.readString("proxy_in_ip", "");
    if (strl_temp == null || strl_temp.length() <= 0) strl_temp = new String("0.0.0.0");
    if (!(this.sz_Proxy_InIP.equals(strl_temp))) {
      inl_status |= 8;
      return inl_status;
    }

    if (this.bIncom_SSL != bop_para_in_sec) {
      inl_status |= 16;
      return inl_status;
    }
    
    inl_tstval = p_pnd_setts.readInt("socks_flags", 0);
    // Socks flags are compared before their bits gate later checks, so those checks run only when
    // both sides share the same flags.
    if (this.inc_socksadvflags != inl_tstval) {
      inl_status |= 32;
      return inl_status;
    }
    
    if ((this.inc_socksadvflags & 1)== 0) {
      strl_temp = p_pnd_setts.readString("dest_ip_adr", "");
      if (!(strl_temp.equals(this.strc_target_ip + ":" + this.inc_target_port)
            || (this.strc_target_ip.equals(strl_temp) && this.inc_target_port == this.i_Proxy_Port))) {
        inl_status |= 64;
        return inl_status;
      }
    }
    
    inl_tstval = p_pnd_setts.readInt("email_flags", 0);
    if (this.inc_emailflags != inl_tstval) {
      inl_status |= 128;
      return inl_status;
    }
    
    if ((this.inc_socksadvflags & 0x10) != 0) {
    	strl_temp = p_pnd_setts.readString("protocol", "");
        if (!(this.sz_wsp_Protocol.equals(strl_temp))) {
          inl_status |= 256;
          return inl_status;
        }
        
    	strl_temp = p_pnd_setts.readString("select_server", "");
        if (!(this.sz_Wsp_IP.equals(strl_temp))) {
          inl_status |= 512;
          return inl_status;
        }

        // The hook class is compared only when email flag bit 0x10 is also set.
        if ((this.inc_emailflags & 0x10) != 0) {
        	strl_temp = p_pnd_setts.readString("cdh_class", "");
                if (!(this.sz_cldatahook_class.equals(strl_temp))) {
                  inl_status |= 1024;
                  return inl_status;
                }
        }
    }
    
    // Default " " is the same as the constructor's, so an absent key on both sides matches.
    if (!(this.sz_TraceFile.equals(p_pnd_setts.readString("tracefile", " ")))) {
            inl_status |= 2048;
            return inl_status;
    }
    
    if (this.i_TimeOut != p_pnd_setts.readInt("timeout", 0)) {
      inl_status |= 4096;
      return inl_status;
    }

    // A node with ftp set needs iMode 1 and one with wts set needs iMode 2; nodes without these
    // keys pass both checks.
    if (p_pnd_setts.readBool("ftp", false) && iMode != 1) {
      inl_status |= 8192;
      return inl_status;
    }
    if (p_pnd_setts.readBool("wts", false) && iMode != 2) {
      inl_status |= 16384;
      return inl_status;
    }

  return inl_status;
}  // compareConfig()


/**
 * Returns 1 when dest_ip_adr has more than one character, else 0, so both "" and "x" give 0.
 */
public int checkDirectMode(PNode pndSettings) {
    String szTestDirIP = pndSettings.readString("dest_ip_adr", "");
    if (szTestDirIP != null && szTestDirIP.length() > 1) {
        return 1;
    } else {
        return 0;
    }
}

}  // class GatewVObj
