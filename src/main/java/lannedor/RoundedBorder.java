/*
 * Draws an outline of rounded corners and asks for insets slightly larger than the radius, with
 * one pixel less on the right than on the left.
 */
package lannedor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

	/**
	 * Border that draws a rounded rectangle of the given corner radius.
	 */
	public class RoundedBorder implements Border
	{
		private int radius;

		public RoundedBorder(int radius)
		{
			this.radius=radius;
		}
		public Insets getBorderInsets(Component c)
		{
			return new Insets(radius+1,radius+1,radius+2,radius);
		}
		public boolean isBorderOpaque()
		{
			return false;
		}
		public void paintBorder(Component c,Graphics g,int x,int y,int width,int height)
		{
			// Width and height shrink by one because drawRoundRect covers width+1 by height+1
			// pixels.
			g.drawRoundRect(x,y,width-1,height-1,radius,radius);
		}
	}
