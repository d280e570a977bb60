/*
 * Builds a filled band that follows a payline's inversion points, drawn as a GL triangle strip
 * with a thin line strip (the hiline) on top. Each point adds an upper and a lower edge vertex.
 * End points are offset straight up and down by half the width. Inner points use the intersections
 * of neighbouring offset edges, so the band keeps its width through each bend.
 */
package jp.talveren.casino.scene.machine;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.PointF;

import com.funzio.pure2D.geom.Line;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.gl.gl10.VertexBuffer;
import com.funzio.pure2D.shapes.Shape;

import jp.talveren.casino.vo.PaylineDisplayVO;

public class PaylineShape extends com.funzio.pure2D.shapes.Shape
{

	private static final int HILINE_WIDTH = 1;
	private static final GLColor HILINE_COLOR = new GLColor(1.0f, 1.0f, 1.0f, 0.75f);

	protected float mLineWidth;
	private Shape mHiline;

	/**
	 * 
	 * @param vo
	 *            PaylineDisplayVO
	 * @param width
	 *            float
	 */
	public PaylineShape(PaylineDisplayVO vo, float width)
	{
		mLineWidth = width;
		float halfWidth = mLineWidth / 2.f;

		// Each of the N inversion points adds two vertices, so the strip has 2N vertices and 4N
		// floats, while the hiline keeps one vertex per point; for three points that is 6 strip
		// vertices, 12 floats and 3 hiline vertices.
		int points = 2 * vo.mInversionPoints.length;
		float verticesBuffer[] = new float[2 * points];
		float vertices[] = new float[2 * vo.mInversionPoints.length];
		GLColor colorBuffer[] = new GLColor[points];

		int index = 0;

		PointF p1 = new PointF();
		PointF p2 = new PointF();
		PointF upperP1 = new PointF();
		PointF upperP2 = new PointF();
		PointF lowerP1 = new PointF();
		PointF lowerP2 = new PointF();

		PointF intersectPoint = new PointF();

		for (int i = 0; i < vo.mInversionPoints.length; i++)
		{
			p1.set(vo.mInversionPoints[i]);

			int currentIndex = index;

			// End points get a plain vertical offset of half the width, upper vertex first. The
			// first point also seeds the previous upper and lower edge lines used at the first
			// bend, which is why at least two points are expected.
			if (i == 0 || i == vo.mInversionPoints.length - 1)
			{
				verticesBuffer[index++] = p1.x;
				verticesBuffer[index++] = p1.y + halfWidth;
				verticesBuffer[index++] = p1.x;
				verticesBuffer[index++] = p1.y - halfWidth;

				if (i == 0)
				{

					p2.set(vo.mInversionPoints[i + 1]);

					upperP1.set(p1.x, p1.y + halfWidth);
					upperP2.set(p2.x, p2.y + halfWidth);

					lowerP1.set(p1.x, p1.y - halfWidth);
					lowerP2.set(p2.x, p2.y - halfWidth);
				}
			}
			else
			{
				p2.set(vo.mInversionPoints[i + 1]);

				// compute shift line
				PointF s = Line.shiftLine(p1, p2, halfWidth);

				// the intersection point with previous lines
				Line.getLinesIntersection(p1, p2, upperP1, upperP2, intersectPoint);

				// The crossing of this segment's upper edge with the previous one gives a mitred
				// corner. The current edge is then stored as the previous edge for the next bend.
				upperP1.set(p1);
				upperP2.set(p2);

				verticesBuffer[index++] = intersectPoint.x;
				verticesBuffer[index++] = intersectPoint.y;

				// Moving both points by twice the shift vector s gives the parallel edge the same
				// distance away on the other side.
				p1.x -= (s.x * 2);
				p1.y -= (s.y * 2);

				p2.x -= (s.x * 2);
				p2.y -= (s.y * 2);

				Line.getLinesIntersection(p1, p2, lowerP1, lowerP2, intersectPoint);

				lowerP1.set(p1);
				lowerP2.set(p2);

				verticesBuffer[index++] = intersectPoint.x;
				verticesBuffer[index++] = intersectPoint.y;

			}

			// The hiline copies the second vertex written for each point, the lower one: for i
			// equal to 1, currentIndex is 4, so it copies floats 6 and 7.
			vertices[i * 2] = verticesBuffer[currentIndex + 2];
			vertices[(i * 2) + 1] = verticesBuffer[currentIndex + 2 + 1];

			// Upper vertices take mColor2 and lower ones mColor, so the colour blends across the
			// band's width.
			colorBuffer[i * 2] = vo.mColor2;
			colorBuffer[(i * 2) + 1] = vo.mColor;
		}

		setVertexBuffer(new VertexBuffer(GL10.GL_TRIANGLE_STRIP, points, verticesBuffer));
		setColorBuffer(new ColorBuffer(colorBuffer));

		// set up hilines
		mHiline = new Shape();
		mHiline.setColor(HILINE_COLOR);
		mHiline.setVertexBuffer(new VertexBuffer(GL10.GL_LINE_STRIP, vo.mInversionPoints.length, vertices));
	}

	@Override
	public boolean draw(GLState glState)
	{
		// The band is drawn first, then the hiline over it at a width of one.
		super.draw(glState);

		glState.setLineWidth(HILINE_WIDTH);
		mHiline.draw(glState);

		return true;
	}
}
