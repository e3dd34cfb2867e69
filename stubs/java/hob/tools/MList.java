package hob.tools;

// Stand-in for HOB's hob.tools.MList (see README): a one-column list with heading,
// cells and selection.

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

public class MList extends Panel
{
	private final Label	lblHeading	= new Label();
	private final List	lstCells	= new List();

	public MList(int iColumns)
	{
		setLayout(new BorderLayout());
		add(lblHeading, BorderLayout.NORTH);
		add(lstCells, BorderLayout.CENTER);
	}

	public void setMultipleMode(boolean bMulti)
	{
		lstCells.setMultipleMode(bMulti);
	}

	/** Rows stay in the order added. */
	public void setAllowSorting(boolean bSort)
	{
	}

	public void setHeading(String sHeading, int iCol)
	{
		lblHeading.setText(sHeading);
	}

	public void setColumnSizes(int[] piSizes) throws PropertyVetoException
	{
		lblHeading.setPreferredSize(new java.awt.Dimension(piSizes[0], lblHeading.getPreferredSize().height));
	}

	public void setFont(Font font)
	{
		super.setFont(font);
		lstCells.setFont(font);
	}

	public void clear()
	{
		lstCells.removeAll();
	}

	public void addCell(int iRow, int iCol, String sText)
	{
		lstCells.add(sText, iRow);
	}

	public void setSelectedRow(int iRow)
	{
		lstCells.select(iRow);
	}

	public int getSelectedRow()
	{
		return lstCells.getSelectedIndex();
	}

	public void addKeyListener(KeyListener keyLstnr)
	{
		lstCells.addKeyListener(keyLstnr);
	}
}
