/*
 * Builds the payline pip sprites once and splits them into a left and a right group, each cached
 * when framebuffer objects are supported. Each pip's position is treated as its centre. Every
 * group's bounds grow to cover its pips, and then the group is moved to those bounds with its
 * children shifted to match. The group is set not alive, so it is not updated each frame.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.Pure2D;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.PaylineDisplayVO;

/**
 * Container class for payline "pips", the little graphic that tells the user which payline they
 * are dealing with.
 * 
 */
public class PipContainer extends DisplayGroup
{

	private SlotMachine mMachine;
	private LayoutConfigVO mLayoutConfigVO;

	private DisplayGroup mLeftPips;
	private DisplayGroup mRightPips;

	public PipContainer(SlotMachine machine, LayoutConfigVO layoutConfigVO)
	{
		mMachine = machine;
		mLayoutConfigVO = layoutConfigVO;
		// don't update
		setAlive(false);

		createChildren();
	}

	private void createChildren()
	{
		int numPaylines = mLayoutConfigVO.getPaylineNum();
		// The width of the machine's front texture is the axis used to mirror pips onto the right
		// side.
		float machineWidth = mMachine.mTextureManager.mFrontTexture.getSize().x;

		mLeftPips = new DisplayGroup();
		if (Pure2D.GL_FBO_SUPPORTED)
		{
			mLeftPips.setCacheEnabled(true);
		}
		addChild(mLeftPips);
		mRightPips = new DisplayGroup();
		if (Pure2D.GL_FBO_SUPPORTED)
		{
			mRightPips.setCacheEnabled(true);
		}

		addChild(mRightPips);

		// Bounds start inverted, so the first pip's edges replace them through compareAndSet.
		RectF leftBounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
		RectF rightBounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);

		for (int i = 0; i < numPaylines; i++)
		{
			// Paylines are looked up from 1, not 0.
			PaylineDisplayVO payline = mLayoutConfigVO.getPayline(i + 1);
			Texture pipTexture = mMachine.mTextureManager.getPipTexture(payline.getAssetName());

			Sprite pip = new Sprite();
			pip.setTexture(pipTexture);
			pip.setPosition(payline.mPipPosition);

			float x = pip.getX();
			float y = pip.getY();
			float halfWidth = pip.getWidth() * 0.5f;
			float halfHeight = pip.getHeight() * 0.5f;

			float leftEdge = x - halfWidth;
			float topEdge = y - halfHeight;
			float rightEdge = x + halfWidth;
			float bottomEdge = y + halfHeight;

			// Right-side pips are flipped and go into the right group and its bounds; all others
			// go left.
			if (payline.mPipOnRightSide)
			{
				compareAndSet(leftEdge, topEdge, rightEdge, bottomEdge, rightBounds);
				pip.flipTextureCoordBuffer(1);
				mRightPips.addChild(pip);
			}
			else
			{
				compareAndSet(leftEdge, topEdge, rightEdge, bottomEdge, leftBounds);
				mLeftPips.addChild(pip);

			}

			// With nine paylines or fewer, every pip also gets a flipped copy mirrored across the
			// machine: a pip at x 100 on a 640-wide front texture gets a copy at 540 in the right
			// group.
			if (numPaylines <= 9)
			{
				pip = new Sprite();
				pip.setTexture(pipTexture);
				pip.flipTextureCoordBuffer(1);
				pip.setPosition(machineWidth - x, y);

				x = pip.getX();
				y = pip.getY();
				halfWidth = pip.getWidth() * 0.5f;
				halfHeight = pip.getHeight() * 0.5f;

				leftEdge = x - halfWidth;
				topEdge = y - halfHeight;
				rightEdge = x + halfWidth;
				bottomEdge = y + halfHeight;

				compareAndSet(leftEdge, topEdge, rightEdge, bottomEdge, rightBounds);
				mRightPips.addChild(pip);
			}
		}

		// Alignment must wait until every pip has been added, so the bounds cover the whole group.
		alignChildrenAndMove(mLeftPips, leftBounds);
		alignChildrenAndMove(mRightPips, rightBounds);
	}

	/**
	 * After alignment this is the top edge of the highest left-side pip.
	 */
	protected float getPipStartY()
	{
		return mLeftPips.getY();
	}

	/**
	 * Widens boundsToSet on each side where the given edges reach further out.
	 */
	private static void compareAndSet(float left, float top, float right, float bottom, RectF boundsToSet)
	{
		if (left < boundsToSet.left)
		{
			boundsToSet.left = left;
		}
		if (right > boundsToSet.right)
		{
			boundsToSet.right = right;
		}
		if (top < boundsToSet.top)
		{
			boundsToSet.top = top;
		}
		if (bottom > boundsToSet.bottom)
		{
			boundsToSet.bottom = bottom;
		}
	}

	/**
	 * Shifts each child from its centre position to a position relative to the bounds' top-left
	 * corner, then places the group there. A pip at x 100, width 20, sets a left bound of 90; it
	 * moves by -90 - 10 to x 0, and the group sits at 90, so the pip spans 90 to 110, centred on
	 * 100.
	 */
	private static void alignChildrenAndMove(DisplayGroup group, RectF bounds)
	{
		for (int i = 0; i < group.getNumChildren(); i++)
		{
			DisplayObject child = group.getChildAt(i);
			PointF size = child.getSize();

			child.move(-bounds.left - size.x * 0.5f, -bounds.top - size.y * 0.5f);
		}
		group.setPosition(bounds.left, bounds.top);
		group.setSize(bounds.width(), bounds.height());
	}
}
