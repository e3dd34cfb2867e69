package hob.tools;

// Stand-in for HOB's hob.tools.AHM (see README): AWT helpers.

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class AHM
{
	/** The frame that holds the component, else a new hidden frame. */
	public static Frame getNearestFrame(Component comp)
	{
		for (Component compUp = comp; compUp != null; compUp = compUp.getParent())
			if (compUp instanceof Frame)
				return (Frame) compUp;
		return new Frame();
	}

	public static void centerComponent(Component comp)
	{
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dimComp = comp.getSize();
		comp.setLocation((dimScreen.width - dimComp.width) / 2, (dimScreen.height - dimComp.height) / 2);
	}
}
