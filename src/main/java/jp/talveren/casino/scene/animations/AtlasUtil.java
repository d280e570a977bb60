package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.gl.gl10.textures.Texture;

public class AtlasUtil {

	private static final String FORMAT_CLIP_NAME = "%s_%05d";

	/**
	 * Create an atlas from a spritesheet.
	 *
	 * @param baseName All the frames will be named as baseName_00000, baseName_00001, etc.
	 * @param texture The Texture data.
	 * @param numFrames The maximum number of frames to create.
	 * @param columns The number of columns in the map.
	 * @param rows The number of rows in the map.
	 * @return Atlas object.
	 */
	public static Atlas createAtlasFromTexture(String baseName, Texture texture, int numFrames, int columns, int rows) {
		return createAtlasFromTexture(baseName, texture, numFrames, columns, rows, false, false);
	}
	
	/**
	 * Create an atlas from a spritesheet.
	 *
	 * @param baseName All the frames will be named as baseName_00000, baseName_00001, etc.
	 * @param texture The Texture data.
	 * @param numFrames The maximum number of frames to create.
	 * @param columns The number of columns in the map.
	 * @param rows The number of rows in the map.
	 * @param isFlippedHorizontally Whether each frame is flipped horizontally.
	 * @param isFlippedVertically Whether each frame is flipped vertically.
	 * @return The atlas with all the frames.
	 */
	public static Atlas createAtlasFromTexture(String baseName, Texture texture, int numFrames, int columns, int rows, boolean isFlippedHorizontally, boolean isFlippedVertically) {
		// Integer division of the texture size gives the cell size. Leftover pixels at the right
		// or bottom edge are never used.
		final int width = (int) (texture.getSize().x / columns);
		final int height = (int) (texture.getSize().y / rows);
		int cellIndex = 0;

		final Atlas atlas = new Atlas();
		AtlasFrame atlasFrame;

		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				final int topX = x * width;
				// Rectangles are inclusive, so a 64 px cell in column 1 spans 64 to 127.
				final int bottomX = (x + 1) * width - 1;
				final int topY = y * height;
				final int bottomY = (y + 1) * height - 1;

				// The second argument is the column, not cellIndex, so frames in different rows
				// share indexes.
				atlasFrame = new AtlasFrame(texture, x, String.format(FORMAT_CLIP_NAME, baseName, cellIndex));
				// Flipping swaps the corners of each rectangle instead of changing the pixels.
				atlasFrame.setRect(
				        isFlippedHorizontally ? bottomX : topX,
				        isFlippedVertically ? bottomY : topY,
				        isFlippedHorizontally ? topX : bottomX,
				        isFlippedVertically ? topY : bottomY);
				atlas.addFrame(atlasFrame);
                cellIndex++;

				// Stops once numFrames frames exist, even mid-row. If numFrames exceeds columns
				// times rows, all cells are returned.
				if (cellIndex >= numFrames) {
					return atlas;
				}
			}
		}

		return atlas;
	}
}
