/*
 * Runs the puzzle pick bonus game: a 3x6 grid of covering pieces over a picture, on which the
 * player taps up to NUM_TRIES pieces. The constructor loads the layout from PuzzleConfig and the
 * saved picked state for this machine. createChildren builds the pieces and tap boxes and leaves
 * out pieces saved as picked. onTouchEvent maps an ACTION_DOWN to a box and queues
 * onPuzzlePieceTouched, which spends a try, picks the piece, shows its win value and ends the game
 * either as a full-puzzle win or when the tries run out. Work that touches scene children is
 * queued through queueEvent, some of it with delays.
 */
package jp.talveren.casino.scene.bonus.puzzle;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.text.TextObject;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.GravityCoinFountain;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.InYourFaceText;
import jp.talveren.casino.scene.bonus.ParticleGroup;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.PuzzleAssetsVO;
import jp.talveren.casino.vo.bonusGames.PuzzleAudioVO;
import jp.talveren.jackpot.R;

public class PuzzleScene extends BonusGameScene implements AnimationScene {

	/**
	 * Cache for getAssetTexture, holding one texture per asset path.
	 */
	private final Map<String, Texture> mAssetTexture;

	protected Context mContext;
	protected final PuzzleAssetsVO mAssetsVO;
	protected final PuzzleConfig mConfig;

	/**
	 * Matches mPuzzlePieces by index but has no entry for the picture piece, so the picture piece
	 * can never be tapped.
	 */
	private RectF[] mPuzzleCollisionBoxes;
	private GravityCoinFountain mCoinFountain;
	private ParticleGroup mParticleGroup = null;
	private PuzzlePiece[] mPuzzlePieces;
	/**
	 * Saved picked flag per piece index, or null when there is no saved state, in which case every
	 * piece is added.
	 */
	private boolean[] mInitialPuzzleState;
	private Texture mSmokeTexture;
	/**
	 * Decremented once for each accepted tap.
	 */
	private int mNumTriesLeft;

	public PuzzleScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener,
			Context context) {
		super(bonusGameVO, bonusGameParamsVO, listener);

		mContext = context;
		mAssetsVO = (PuzzleAssetsVO) mBonusGameVO.getPayload().getAssets();

		// The layout scale depends on whether the machine is a tablet.
		mConfig = new PuzzleConfig(mBonusGameVO.getMachineVO().isTablet());

		mAssetTexture = new HashMap<String, Texture>();
		setWinBucket(bonusGameParamsVO.bucket_id);

		// Grab our current puzzle state. If there are some pieces that are
		// already picked, we will not add them as children to the PuzzlePieces
		mInitialPuzzleState = Model.getInstance().mPlayerVO.mGamePayload
				.getPuzzleBucket(bonusGameParamsVO.machine_id);

		// Set game over at 3
		mNumTriesLeft = PuzzleConfig.NUM_TRIES;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		// Turns on mipmaps for the smoke texture that the particle group built in createChildren
		// uses.
		TextureOptions options = TextureOptions.getDefault();
		options.inMipmaps = 1;
		mSmokeTexture = getTextureManager().createDrawableTexture(R.drawable.smoke_small, options);
	}

	@Override
	protected void createChildren() {
		super.createChildren();

		// Coin Fountain
		int numLines = 80;
		mCoinFountain = new GravityCoinFountain(this, null, -200, numLines, (int) getWidth());
		mCoinFountain.setAngleRange(180f);
		mCoinFountain.setCoinDelay(30);
		mCoinFountain.setGravity(5f);
		mCoinFountain.setVelocityModifier(30f);
		mCoinFountain.setCoinAutoDeath(true);

		// Smoke particles
		Point xVeloRange = new Point(6, 3);
		Point yVeloRange = new Point(10, 5);
		mParticleGroup = new ParticleGroup(this, mSmokeTexture);
		mParticleGroup.setNumParticles(20);
		mParticleGroup.setPositionRange(new PointF(100f, 50f));
		mParticleGroup.setVelocityRange(xVeloRange, yVeloRange);

		// Create and set positions of all the puzzle pieces
		mPuzzlePieces = new PuzzlePiece[PuzzleConfig.NUM_PUZZLE_PIECES + 1];
		mPuzzleCollisionBoxes = new RectF[PuzzleConfig.NUM_PUZZLE_PIECES];
		int index = 0;
		for (int i = 0; i < PuzzleConfig.NUM_ROWS; i++) {
			for (int j = 0; j < PuzzleConfig.NUM_COLUMNS; j++) {
				// Row-major index; for example, i = 2 and j = 1 give 13, which matches
				// mPiecePos[13] and texture c2.
				index = i * PuzzleConfig.NUM_COLUMNS + j;
				mPuzzlePieces[index] = new PuzzlePiece(this, mAssetsVO, index);
				mPuzzlePieces[index].setPosition(mConfig.mPiecePos[index].x, mConfig.mPiecePos[index].y);
				mPuzzlePieces[index].setColorBuffer(new ColorBuffer(getPuzzleColorForRow(i)));
				// The box spans columns j to j+1. Because row edges descend, top is
				// mRowYStart[i+1] and bottom is mRowYStart[i], so top stays below bottom as
				// RectF.contains needs. Row 0, column 0 spans x 0-187 and y 426-621 before
				// scaling.
				mPuzzleCollisionBoxes[index] = new RectF(mConfig.mColXStart[j], mConfig.mRowYStart[i + 1],
						mConfig.mColXStart[j + 1], mConfig.mRowYStart[i]);
				// Check if this piece is already picked state that has been
				// saved. If so, set it as picked and don't add it as a child
				if (mInitialPuzzleState != null && mInitialPuzzleState[index]) {
					// Restored pieces still count as picked in checkWinCondition and in tap
					// filtering.
					mPuzzlePieces[index].setPicked(true);
				} else {
					addChild(mPuzzlePieces[index]);
				}
			}

		}

		// Create the picture that shows under the puzzle when all pieces are
		// revealed
		mPuzzlePieces[PuzzleConfig.NUM_PUZZLE_PIECES] = new PuzzlePiece(this, mAssetsVO,
				PuzzleConfig.NUM_PUZZLE_PIECES);
	}

	/**
	 * Rows 1 and 2 get darker tints; row 0, and any other value, falls back to the first row's
	 * colors.
	 */
	private GLColor[] getPuzzleColorForRow(int row) {
		GLColor colorBuffer[] = PuzzleConfig.PUZZLE_PIECE_ROW_1_COLORS;

		if (row == 1) {
			colorBuffer = PuzzleConfig.PUZZLE_PIECE_ROW_2_COLORS;
		} else if (row == 2) {
			colorBuffer = PuzzleConfig.PUZZLE_PIECE_ROW_3_COLORS;
		}

		return colorBuffer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass handles the event even after the game is over.
		super.onTouchEvent(event);

		// Check if game is over
		if (isGameOver())
			return false;

		int action = event.getAction();
		// Converts screen coordinates to scene coordinates so they can be compared with the tap
		// boxes.
		final PointF gpt = getGlobalPoint(event.getX(), event.getY());

		if (action == MotionEvent.ACTION_DOWN) {

			// Only grid boxes are tested; a tap on the box of an uncovered piece, or outside every
			// box, does nothing.
			for (int i = 0; i < PuzzleConfig.NUM_PUZZLE_PIECES; i++) {
				// If we found it, then we don't need to check any more.
				if (mPuzzleCollisionBoxes[i].contains(gpt.x, gpt.y) && !mPuzzlePieces[i].isPicked()) {
					// Collision box found, grab the puzzle piece
					final PuzzlePiece puzzlePiece = mPuzzlePieces[i];
					// The pick is queued, so the try count, animations and children change on the
					// scene's queue rather than inside the touch callback.
					queueEvent(new Runnable() {
						public void run() {
							onPuzzlePieceTouched(puzzlePiece);
						}
					});
					break;
				}
			}
		}

		// Consumes the event whether or not a piece was hit.
		return true;
	}

	private void onPuzzlePieceTouched(PuzzlePiece puzzlePiece) {
		if (puzzlePiece == null) {
			return;
		}

		// Each accepted tap costs one try before the sound plays; with 3 tries, the three taps
		// play ids 101, 102 and 103.
		mNumTriesLeft--;
		CasinoSoundManager.getInstance().play(103 - mNumTriesLeft);

		puzzlePiece.pick();

		// The value is looked up from the result index that pick() just set and is placed at the
		// centre of the piece's current bounds.
		showPopupText(Config.formatforBonusGame(getWinValue(puzzlePiece.getResultIndex())), puzzlePiece.getBounds()
				.centerX(), puzzlePiece.getBounds().centerY());

		// The win check comes first, so a last try that completes the puzzle takes the win path
		// instead of the plain game over.
		if (checkWinCondition()) {
			// Congrats, you won the entire puzzle!
			CasinoSoundManager.getInstance().play(PuzzleAudioVO.REWARD);
			onGameWon();
		} else if (mNumTriesLeft <= 0) {
			CasinoSoundManager.getInstance().play(PuzzleAudioVO.REWARD);
			doGameOver(mPuzzlePieces);
		}
	}

	/**
	 * The user uncovered the entire puzzle, so reveal the final picture and
	 * show the final winnings.
	 */
	private void onGameWon() {
		// Picking the picture piece sets its result index to NUM_PUZZLE_PIECES, whose win value is
		// shown as the final total.
		final PuzzlePiece piece = mPuzzlePieces[PuzzleConfig.NUM_PUZZLE_PIECES];
		piece.pick();

		// Show the congratulations
		queueEvent(new Runnable() {
			public void run() {
				// The title is queued 400 ms after this call. showFinalWinnings then delays the
				// amount, smoke and coins by a further 2000 ms, so they arrive at about 2400 ms,
				// before the cleanup at 4400 ms.
				showFinalWinnings(mContext.getString(R.string.puzzle_bonus_complete), getWinValue(piece.getResultIndex()));
			}
		}, 400);

		// Clean up
		queueEvent(new Runnable() {
			public void run() {
				doGameOver(mPuzzlePieces);
			}
		}, 4400);
	}

	/**
	 * Only the 18 grid pieces are checked, so pieces restored as picked count too; the loop stops
	 * at the first unpicked piece.
	 */
	private boolean checkWinCondition() {
		// Check win condition
		boolean win = true;
		for (int i = 0; i < PuzzleConfig.NUM_PUZZLE_PIECES; i++) {
			if (!mPuzzlePieces[i].isPicked()) {
				win = false;
				break;
			}
		}
		return win;
	}

	/**
	 * Creates a rising text floatie on the scene queue and shifts x so the whole text stays within
	 * the camera's horizontal bounds.
	 */
	private void showPopupText(final String text, final float x, final float y) {
		queueEvent(new Runnable() {
			public void run() {
				TextFloatie floatie = new TextFloatie();
				addChild(floatie);
				floatie.setText(text, PuzzleConfig.FLOATIE_OPTIONS, true);
				floatie.setZ(0.95f);
				floatie.setAlphaTestEnabled(true);

				// Keep it on screen
				float leftBound = getCamera().getBounds().left;
				float rightBound = getCamera().getBounds().right;
				float leftEdge = x - floatie.getWidth() / 2f;
				float rightEdge = x + floatie.getWidth() / 2f;
				float floatieX = x;
				// For example, a width of 200 at x 50 with a left bound of 0 gives a left edge of
				// -50, so x moves to 100. Text wider than the camera is aligned to the left bound.
				if (leftEdge < leftBound) {
					floatieX = leftBound + floatie.getWidth() / 2f;
				} else if (rightEdge > rightBound) {
					floatieX = rightBound - floatie.getWidth() / 2f;
				}

				floatie.setPosition(floatieX, y);
				// The floatie is given y + 300 as its target, so it rises 300 units from where it
				// starts.
				floatie.start(y + 300f);
			}
		});
	}

	/**
	 * Show the winnings in an inyourface style fashion and send some coins and
	 * smoke flying to celebrate the total winnings.
	 */
	private void showFinalWinnings(final String winText, final float totalWin) {
		// The title is added at once with a centred origin; the amount, smoke and coins follow
		// 2000 ms later.
		queueEvent(new Runnable() {
			public void run() {
				TextObject joinText = new InYourFaceText();
				addChild(joinText);
				joinText.setText(winText, PuzzleConfig.FLOATIE_OPTIONS, true);
				joinText.setOriginAtCenter();
				joinText.setPosition(mConfig.mWinTextX, mConfig.mWinTextY);
			}
		});

		queueEvent(new Runnable() {
			public void run() {
				InYourFaceText joinAmtText = new InYourFaceText();
				addChild(joinAmtText);
				// The amount is shown as a raw float string; for example, 1500 becomes "1500.0".
				joinAmtText.setText(Float.toString(totalWin), PuzzleConfig.FLOATIE_OPTIONS);
				joinAmtText.setPosition(mConfig.mWinAmtTextX, mConfig.mWinAmtTextY);
				joinAmtText.start(PuzzleConfig.WIN_AMOUNT_TEXT_DURATION, PuzzleConfig.WIN_AMOUNT_TEXT_DEST_SCALE_X,
						PuzzleConfig.WIN_AMOUNT_TEXT_DEST_SCALE_Y);

				mParticleGroup.addParticles(new PointF(mConfig.mWinAmtTextX, mConfig.mWinAmtTextY));
				// Coins shoot from the horizontal centre of the scene at y 0.
				mCoinFountain.shootSmallCoins(PuzzleConfig.COIN_FOUNTAIN_NUM_COINS, getWidth() / 2, 0,
						PuzzleConfig.COIN_FOUNTAIN_VELOCITY, PuzzleConfig.COIN_FOUNTAIN_SHOOT_ANGLE);
			}
		}, 2000);
	}

	@Override
	public Texture getAssetTexture(String path) {
		Texture assetTexture;
		if (mAssetTexture.containsKey(path)) {
			assetTexture = mAssetTexture.get(path);
		} else {
			assetTexture = mTextureManager.createAssetTexture(path, TextureOptions.getDefault());
			mAssetTexture.put(path, assetTexture);
		}
		return assetTexture;
	}
}
