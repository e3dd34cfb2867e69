package hob.tools.logging;

// Stand-in for HOB's hob.tools.logging.Log (see README): writes to standard error.

public class Log
{
	public static final Log	ds_log	= new Log();

	/** Logs a message of the component at the level (800 info, 900 warning, 1000 error). */
	public void m_log(String sComp, int iLevel, String sMsg, String sCode, Throwable thrExc)
	{
		System.err.println(iLevel + " " + (sComp != null ? sComp : "-") + ": " + sMsg
				+ (sCode != null ? " [" + sCode + "]" : ""));
		if (thrExc != null)
			thrExc.printStackTrace();
	}

	public void m_info(String sMsg)
	{
		m_log(null, 800, sMsg, null, null);
	}
}
