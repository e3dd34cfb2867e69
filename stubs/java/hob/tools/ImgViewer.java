package hob.tools;

// Stand-in for HOB's hob.tools.ImgViewer (see README): paints an image at its size.

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImgViewer extends Canvas
{
	private final Image	img;

	public ImgViewer(Image imgShow)
	{
		img = imgShow;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(img.getWidth(this), img.getHeight(this));
	}

	public void paint(Graphics gra)
	{
		gra.drawImage(img, 0, 0, this);
	}
}
