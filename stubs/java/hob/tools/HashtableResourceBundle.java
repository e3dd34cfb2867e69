package hob.tools;

// Stand-in for HOB's hob.tools.HashtableResourceBundle (see README):
// a resource bundle that getContents fills with put.

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public abstract class HashtableResourceBundle extends ResourceBundle
{
	private Hashtable<String, Object>	htContents	= null;

	protected abstract void getContents();

	protected void put(String sKey, Object objVal)
	{
		htContents.put(sKey, objVal);
	}

	private synchronized Hashtable<String, Object> contents()
	{
		if (htContents == null)
		{
			htContents = new Hashtable<String, Object>();
			getContents();
		}
		return htContents;
	}

	@Override
	protected Object handleGetObject(String sKey)
	{
		return contents().get(sKey);
	}

	@Override
	public Enumeration<String> getKeys()
	{
		return contents().keys();
	}
}
