package hob.comm;

// Stand-in for HOB's hob.comm.Hobjni (see README), HOB's native helper library, with the calls that the
// Outlook redirection needs. The Windows registry is kept in a properties file in the given folder,
// hobjni_registry.properties (key\value name = value); the process list is this machine's.

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.TreeSet;

public class Hobjni
{
	private final File	filRegistry;

	public Hobjni(String sHomeDir)
	{
		filRegistry = new File(sHomeDir, "hobjni_registry.properties");
	}

	private Properties loadRegistry() throws IOException
	{
		Properties props = new Properties();
		if (filRegistry.exists())
			try (FileInputStream fis = new FileInputStream(filRegistry))
			{
				props.load(fis);
			}
		return props;
	}

	/** The names of the subkeys of the key. */
	public synchronized String[] m_reg_enum_keys(String sKey) throws IOException
	{
		TreeSet<String> tsKeys = new TreeSet<String>();
		String sPrefix = sKey + "\\";
		for (String sName : loadRegistry().stringPropertyNames())
		{
			int iEnd = sName.indexOf('\\', sPrefix.length());
			if (sName.startsWith(sPrefix) && iEnd > sPrefix.length())
				tsKeys.add(sName.substring(sPrefix.length(), iEnd));
		}
		return tsKeys.toArray(new String[0]);
	}

	/** The value of the key, null when missing. */
	public synchronized String m_reg_query_value(String sKey, String sValName) throws IOException
	{
		return loadRegistry().getProperty(sKey + "\\" + sValName);
	}

	public synchronized void m_reg_set_value(String sKey, String sValName, String sVal) throws IOException
	{
		Properties props = loadRegistry();
		props.setProperty(sKey + "\\" + sValName, sVal);
		try (FileOutputStream fos = new FileOutputStream(filRegistry))
		{
			props.store(fos, "registry of the Hobjni stand-in");
		}
	}

	/** Whether a process of this program (file name, as OUTLOOK.EXE) runs on this machine. */
	public boolean m_process_running(String sProgName)
	{
		return ProcessHandle.allProcesses().anyMatch(
				ph -> ph.info().command().map(sCmd -> new File(sCmd).getName().equalsIgnoreCase(sProgName)).orElse(false));
	}
}
