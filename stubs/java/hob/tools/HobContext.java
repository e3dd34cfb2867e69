package hob.tools;

// Stand-in for HOB's hob.tools.HobContext (see README): features of the running program by name.

import java.util.Hashtable;

public class HobContext
{
	private static final Hashtable<String, Object>	htFeatures	= new Hashtable<String, Object>();

	public static void setFeature(String sName, Object objVal)
	{
		if (objVal == null)
			htFeatures.remove(sName);
		else
			htFeatures.put(sName, objVal);
	}

	public static Object getFeature(String sName)
	{
		return htFeatures.get(sName);
	}
}
