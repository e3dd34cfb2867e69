package hob.proxy.wspuc;

import hob.tools.logging.Log;

/**
 * Variant of the ProxyServer applet that starts a ProxyAuto engine.
 *
 * @see         ProxyServer
 * @see         ProxyGlob
 */
public class ProxyServerAuto extends ProxyServer {


	/** Initializes the "ProxyServer" Frame and Applet
	  * and starts the Proxy engine thread.
	  */
	public void init() {

		// Same sequence as ProxyServer.init, except that the engine is a ProxyAuto.
		m_init1();
		Proxy m_Proxy = null;
		try {

			m_Proxy = new ProxyAuto( null, this, 0);

			ProxyGlob.objSwtUcPnl = PnlSwiChkBx;
			PnlSwiChkBx.initCheckBoxState( ProxyGlob.iWspUcMode);

			// Set only if ProxyAuto was created; otherwise the state stays 0.
			iApplRunState = 1;	// Running
		}
		catch (Exception exc) {

			String szResText = new String( ProxyGlob.resP.getString("\u6ae5")+" "+"\""+exc.toString()+"\".");
			ProxyGlob.writeToStaWindow(szResText, true);

			Log.ds_log.m_log( "hob.wspuc", 1000, "ProxyServerAuto.init: start failed.", null, exc);
			m_Proxy = null;
		}

		//--------------------------------------------
		//Set Strings from Resource Bundle
		String szResText = ProxyGlob.resP.getString("\u6a05")+" "+ProxyGlob.resP.getString("\u6a0a")+"  -  "+ProxyGlob.resP.getString("\u6a10");
		LblHeaderTxt.setText( szResText);

		PnlSwiChkBx.setCheckboxTexts( ProxyGlob.resP);
		// null when the start failed.
		PnlSwiChkBx.setProxyGlobObj( m_Proxy);

		//--------------------------------------------
		m_init2();
	}
}
