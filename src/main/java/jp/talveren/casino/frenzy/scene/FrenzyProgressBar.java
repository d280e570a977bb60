/*
 * Draws a ten-step vertical progress meter from a background sprite, a nine-patch fill sprite, a
 * tab sprite and one text label per entry of the multipliers map. setProgress clamps the level and
 * restarts a resize animation on the fill. On each frame, the animator's update listener moves the
 * fill so its y plus its height stays at FILL_Y_POS, and the fill grows from that fixed edge.
 * Labels are built only when the group is added to a container, and all textures come from the
 * helper, so it must have loaded them before construction.
 */
package jp.talveren.casino.frenzy.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.Pure2D;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ResizeAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.shapes.Sprite9;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.jackpot.R;

public class FrenzyProgressBar extends DisplayGroup {

  private static class FrenzyProgressConfig {
    /**
     * Unscaled height of one progress step; ten steps give a full fill of 420 before the scene's y
     * scale is applied.
     */
    public static final float FILL_INCREMENT = 42.0f;
    public static final float FILL_RECT_LEFT = 0.0f;
    public static final float FILL_RECT_RIGHT = 0.0f;

    // put all your configuration magic number here
    public static final PointF SIZE = new PointF(90.0f * Config.SCENE_SCALE.x, 457.0f * Config.SCENE_SCALE.y);
    /**
     * Values from here on are in unscaled units, multiplied at class load by the matching axis of
     * Config.SCENE_SCALE.
     */
    public static final PointF BG_POSITION = new PointF(21.0f * 1.0f * Config.SCENE_SCALE.x, 10.0f * 1.0f * Config.SCENE_SCALE.y);
    public static final PointF TAB_POS = new PointF(37.0f * Config.SCENE_SCALE.x, 55.0f * Config.SCENE_SCALE.y);
    /**
     * Top and bottom insets of the fill's nine-patch; the ends keep their shape while the band
     * between them stretches with the height.
     */
    public static final float FILL_RECT_TOP = 15f * 1f * Config.SCENE_SCALE.y;
    public static final float FILL_RECT_BOTTOM =  25f * Config.SCENE_SCALE.y;
    public static final float FILL_X_POS = 36.0f * Config.SCENE_SCALE.x;
    /**
     * Fixed y the fill is anchored to; the update listener places the fill at this value minus its
     * current height.
     */
    public static final float FILL_Y_POS = 440.0f * 1.0f * Config.SCENE_SCALE.y;
  }

  private static final TextOptions FRENZY_MULTIPLIER_TEXT_OPTIONS = TextOptions.getDefault();

  static {
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("Helvetica LT 97"));
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inTextPaint.setTextSize(36.0f * BonusGameConfig.TEXT_SCALE);
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inTextPaint.setColor(Config.RESOURCES.getColor(R.color.light_yellow_2));
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inPaddingY = 5f;
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inPaddingX = 5f;
    // The outline paint starts as a copy of the text paint, keeping its font and size, then
    // becomes a black stroke one seventh of the text size, e.g. 36 × TEXT_SCALE gives about 5.14 ×
    // TEXT_SCALE.
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inStrokePaint = new Paint(FRENZY_MULTIPLIER_TEXT_OPTIONS.inTextPaint);
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(FRENZY_MULTIPLIER_TEXT_OPTIONS.inTextPaint.getTextSize() / 7f);
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
    FRENZY_MULTIPLIER_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
  }

  private Sprite mProgressBg;
  private Sprite9 mProgressFill;
  private Sprite mProgressTab;
  private final PointF mOriginalFillSize;
  private ResizeAnimator mResizeAnimator;
  /**
   * Maps a progress level to the multiplier shown beside it; keys outside 0..10 put labels above
   * or below the 18..438 span the bar covers before scaling.
   */
  private Map<Integer, Integer> mMultipliersVO;
  /**
   * Kept within 0..10 by setProgress.
   */
  private int mCurrentProgress = 0;

  public FrenzyProgressBar(FrenzyTextureHelper textureHelper, Map<Integer, Integer> multipliers) {
    mMultipliersVO = multipliers;
    setSize(FrenzyProgressConfig.SIZE);
    setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
    // Caching the group into a texture is turned on only when the GL driver supports frame buffer
    // objects.
    if(Pure2D.GL_FBO_SUPPORTED){
      setCacheEnabled(true);
    }

    mProgressBg = new Sprite();
    mProgressBg.setTexture(textureHelper.getTexture("frenzy/frenzy_progressbar.png"));
    // Rounded to whole units so the background sits on pixel boundaries.
    mProgressBg.setPosition(Math.round(FrenzyProgressConfig.BG_POSITION.x), Math.round(FrenzyProgressConfig.BG_POSITION.y));
    mProgressBg.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
    addChild(mProgressBg);

    mProgressFill = new Sprite9();
    mProgressFill.setTexture(textureHelper.getTexture("frenzy/frenzy_progressbar_fill.png"));
    mProgressFill.setPosition(FrenzyProgressConfig.FILL_X_POS, FrenzyProgressConfig.FILL_Y_POS);
    mProgressFill.set9Patches(0, 0, FrenzyProgressConfig.FILL_RECT_TOP, FrenzyProgressConfig
        .FILL_RECT_BOTTOM);
    mProgressFill.set9PatchEnabled(true);
    // Read after the texture is set and before any resize; its x is passed as the width on every
    // setProgress call, so only the height animates.
    mOriginalFillSize = mProgressFill.getSize();
    addChild(mProgressFill);

    mProgressTab = new Sprite();
    mProgressTab.setTexture(textureHelper.getTexture("frenzy/frenzy_progressbar_tabs.png"));
    mProgressTab.setPosition(FrenzyProgressConfig.TAB_POS);
    mProgressTab.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
    addChild(mProgressTab);

    // One animator stays attached to the fill for the bar's life, and each setProgress restarts it
    // over one second.
    mResizeAnimator = new ResizeAnimator(Config.OVER_INTER);
    mResizeAnimator.setListener(mResizeAnimatorListener);
    mResizeAnimator.setDuration(1000);
    mProgressFill.addManipulator(mResizeAnimator);

    // Must come after the animator is created because setProgress uses it; it starts the fill
    // empty and also plays the sound.
    setProgress(0);
  }

  /**
   * Adds one label per multiplier, visiting keys in ascending order; the labels are added after
   * the sprites, so they sit later in the child list.
   */
  private void initMultiplierTexts() {

    //sort the hashmap according to key values
    List<Integer> pointsKeys = new ArrayList<Integer>(mMultipliersVO.keySet());
    Collections.sort(pointsKeys);

    for (Integer points : pointsKeys) {
      Integer multiplier = mMultipliersVO.get(points);
      TextObject multiplierText = new TextObject();
      // The label is the multiplier followed by X, e.g. 5 becomes "5X".
      multiplierText.setText(multiplier + "X", FRENZY_MULTIPLIER_TEXT_OPTIONS, true);
      if (multiplier > 9) {
        // Labels step one FILL_INCREMENT (42 units) per point down from the top; points 10
        // sits at 18, points 0 at 438 (before scaling). Two-digit multipliers use a different x.
        multiplierText.setPosition(39.0f * Config.SCENE_SCALE.x, (18.0f + (10 - points) * FrenzyProgressConfig.FILL_INCREMENT) * Config.SCENE_SCALE.y);
      } else {
        // Single-digit labels sit at x 29 before scaling; y follows the same formula, e.g. points
        // 3 gives 18 + 7 × 42 = 312.
        multiplierText.setPosition(29.0f * Config.SCENE_SCALE.x, (18.0f + (10 - points) * FrenzyProgressConfig.FILL_INCREMENT) * Config.SCENE_SCALE.y);
      }
      addChild(multiplierText);
      // Called after the position is set, so that position becomes the label's centre.
      multiplierText.setOriginAtCenter();
    }

  }


  @Override
  public void onAdded(Container container) {
    super.onAdded(container);
    // Labels are created when the bar joins a container, not at construction.
    initMultiplierTexts();
  }

  /**
   * Clamps the level into 0..10 and resizes the fill to 42 × level × scene y scale, e.g. 3 gives
   * 126 and 12 is clamped to 10, giving 420 before scaling. The sound plays on every call,
   * including out-of-range and unchanged levels.
   */
  public void setProgress(int level) {
    if (level > 10 || level < 0) {
      //not allow to set anything under 0 or over 10
      if (level > 10) {
        mCurrentProgress = 10;
      } else {
        mCurrentProgress = 0;
      }
    } else {
      mCurrentProgress = level;
    }

    //set new size
    if (mCurrentProgress > 0) {
      mResizeAnimator.start(mOriginalFillSize.x, FrenzyProgressConfig.FILL_INCREMENT * mCurrentProgress * Config.SCENE_SCALE.y);
    } else {
      // For level 0 the four-argument start also sets the start size, with height 0 at both ends,
      // so the fill drops to empty instead of shrinking from its current height.
      mResizeAnimator.start(mOriginalFillSize.x, 0, mOriginalFillSize.x, FrenzyProgressConfig.FILL_INCREMENT * mCurrentProgress * Config.SCENE_SCALE.y);
    }

    CasinoSoundManager.getInstance().play(22);
  }

  public int getProgress() {
    return mCurrentProgress;
  }

  /**
   * Writes into the caller's PointF the global x of the fill's horizontal centre and the fill's
   * global y, which moves as the fill resizes.
   */
  public void getProgressFillTop(PointF top) {
    top.set(mProgressFill.getGlobalPosition().x + 0.5f * mProgressFill.getWidth(), mProgressFill.getGlobalPosition().y);
  }

  private Animator.AnimatorListener mResizeAnimatorListener = new Animator.AnimatorListener() {

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
      // Runs on every animation step; re-anchoring here keeps the fill's edge at FILL_Y_POS while
      // its height changes.
      mProgressFill.setPosition(FrenzyProgressConfig.FILL_X_POS, FrenzyProgressConfig.FILL_Y_POS - mProgressFill.getHeight());
    }
  };
}
