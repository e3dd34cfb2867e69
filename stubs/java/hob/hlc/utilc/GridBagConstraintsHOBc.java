package hob.hlc.utilc;

// Stand-in for HOB's hob.hlc.utilc.GridBagConstraintsHOBc (see README).

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagConstraintsHOBc extends GridBagConstraints
{
	public void setGridBagConstrHOB(int iGridx, int iGridy, int iGridwidth, int iGridheight, double dWeightx,
			double dWeighty, int iAnchor, int iFill, Insets insPad, int iIpadx, int iIpady)
	{
		gridx = iGridx;
		gridy = iGridy;
		gridwidth = iGridwidth;
		gridheight = iGridheight;
		weightx = dWeightx;
		weighty = dWeighty;
		anchor = iAnchor;
		fill = iFill;
		insets = insPad;
		ipadx = iIpadx;
		ipady = iIpady;
	}
}
