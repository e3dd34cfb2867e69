package hob.tools;

// Stand-in for HOB's hob.tools.CHM (see README): the program's environment,
// resources and files.

import hob.tools.logging.Log;

import java.applet.Applet;
import java.awt.Desktop;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;

public class CHM
{
	/** the HOB home folder: system property hob.home, else the user's home */
	public static String	m_OurHome			= System.getProperty("hob.home", System.getProperty("user.home"));
	public static String	m_InstallDir		= System.getProperty("user.dir");
	/** the proxy startup file, a resource under /hob/props/ */
	public static String	m_StartupFile_proxy	= "wspuc_startup.xml";
	/** 0 Windows, 1 other */
	public static int		osType				= System.getProperty("os.name").startsWith("Windows") ? 0 : 1;
	public static int		osSubType			= 0;
	/** the RD-VPN settings, not rebuilt */
	public static Vector	vRD_VPN				= null;
	private static Applet	claApplet			= null;

	/** The startup node in use: it names the WSP directory of system property hob.wsp. */
	public static PNode get_startup()
	{
		PNode pndStartup = new PNode();
		pndStartup.setName("startup");
		pndStartup.writeString("wsp", System.getProperty("hob.wsp"), null);
		return pndStartup;
	}

	public static void setSysParam(Object objPara, Applet applet)
	{
		claApplet = applet;
	}

	/** The bundle of the default locale, else the English one. */
	public static ResourceBundle getResourceBundle(String sName, Locale locale)
	{
		try
		{
			return ResourceBundle.getBundle(sName, locale != null ? locale : Locale.getDefault());
		}
		catch (MissingResourceException exc)
		{
			return ResourceBundle.getBundle(sName + "_en");
		}
	}

	/** The text of the key, the key itself when missing. */
	public static String getResourceString(ResourceBundle res, String sKey)
	{
		try
		{
			return res.getString(sKey);
		}
		catch (Exception exc)
		{
			return sKey;
		}
	}

	public static byte[] getResourceAsByte(Class cla, String sPath)
	{
		try (InputStream is = cla.getResourceAsStream(sPath))
		{
			return is != null ? is.readAllBytes() : null;
		}
		catch (Exception exc)
		{
			return null;
		}
	}

	public static Image getResourceImg(Class cla, String sPath)
	{
		byte[] pbyImg = getResourceAsByte(cla, sPath);
		try
		{
			return pbyImg != null ? ImageIO.read(new ByteArrayInputStream(pbyImg)) : null;
		}
		catch (Exception exc)
		{
			return null;
		}
	}

	/** Reads iLen bytes (-1: all) of the file from iOff, null when it cannot be read. */
	public static byte[] getLFile(String sPath, int iOff, int iLen)
	{
		try
		{
			byte[] pbyAll = Files.readAllBytes(new File(sPath).toPath());
			int iEnd = iLen < 0 ? pbyAll.length : Math.min(pbyAll.length, iOff + iLen);
			return java.util.Arrays.copyOfRange(pbyAll, iOff, iEnd);
		}
		catch (Exception exc)
		{
			return null;
		}
	}

	/** Writes iLen bytes (-1: all) of the data from iOff to the file. */
	public static boolean saveLFile(byte[] pbyData, String sPath, int iOff, int iLen)
	{
		File fil = new File(sPath);
		if (fil.getParentFile() != null)
			fil.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(fil))
		{
			fos.write(pbyData, iOff, iLen < 0 ? pbyData.length - iOff : iLen);
			return true;
		}
		catch (Exception exc)
		{
			Log.ds_log.m_log("hob.tools", 1000, "CHM.saveLFile: writing " + sPath + " failed.", null, exc);
			return false;
		}
	}

	/** Loads the native library; the stand-ins of HOB's native helpers need none. */
	public static int loadNative(Class cla, String sLib, int iMode)
	{
		try
		{
			System.loadLibrary(sLib);
			return 0;
		}
		catch (Throwable thr)
		{
			return 1;
		}
	}

	/** Opens the online help page, HELPBASE + name on the WSP, in the desktop browser, else logs its address. */
	public static void showDoc(ResourceBundle res, String sDoc)
	{
		String sAddr = getResourceString(res, "HELPBASE") + sDoc;
		try
		{
			URL urlBase = claApplet != null ? claApplet.getDocumentBase()
					: new URL("https://" + HobContext.getFeature("DEST_WSP_IPNAME") + "/");
			URI uri = new URL(urlBase, sAddr).toURI();
			sAddr = uri.toString();
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(uri);
				return;
			}
		}
		catch (Exception exc)
		{
			Log.ds_log.m_log("hob.tools", 900, "CHM.showDoc: " + exc, null, null);
		}
		Log.ds_log.m_log("hob.tools", 900, "CHM.showDoc: no desktop browser; help page: " + sAddr, null, null);
	}
}
