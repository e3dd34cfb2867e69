package hob.hlc.utilc;

// Stand-in for HOB's hob.hlc.utilc.HelperAWT (see README).

import hob.tools.AHM;

import java.awt.Component;

public class HelperAWT
{
	public static void centerCompToScreen(Component comp)
	{
		AHM.centerComponent(comp);
	}
}
