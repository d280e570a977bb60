/*
 * Shows one large outlined text label centred on the group's origin and plays an animation on it.
 * The text uses a shared countdown style. Animation is delegated to a FrenzyTextAnimator, by
 * default a fade-scale animator over one second, which callers can replace. setListener hands the
 * listener to whichever animator is current at that moment, so replace the animator before setting
 * the listener.
 */
package jp.talveren.casino.frenzy.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES10;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.jackpot.R;

public class FrenzyText extends DisplayGroup {

  private static final TextOptions FRENZY_COUNTDOWN_TEXT_OPTIONS = TextOptions.getDefault();
  private static final int DEFAULT_ANIM_DURATION = 1000;//ms

  static {
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("Helvetica LT 97"));
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inTextPaint.setTextSize(170.0f * BonusGameConfig.TEXT_SCALE);
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inTextPaint.setColor(Config.RESOURCES.getColor(R.color.light_yellow));
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inPaddingY = 24f;
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inPaddingX = 24f;
    // The outline copies the text paint and becomes a black stroke one seventh of the text size,
    // e.g. 170 × TEXT_SCALE gives about 24.3 × TEXT_SCALE.
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inStrokePaint = new Paint(FRENZY_COUNTDOWN_TEXT_OPTIONS.inTextPaint);
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(FRENZY_COUNTDOWN_TEXT_OPTIONS.inTextPaint.getTextSize() / 7f);
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
    FRENZY_COUNTDOWN_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
  }

  protected TextObject mText;

  protected FrenzyTextAnimator mAnimator;

  protected FrenzyTextureHelper mTextureHelper;

  public FrenzyText(Scene scene, FrenzyTextureHelper helper) {
    mScene = scene;
    mTextureHelper = helper;
    mText = new TextObject();
    mText.setOriginAtCenter();
    mText.setPosition(0, 0);
    addChild(mText);
    // The default animator is given the text, this group and a 1000 ms duration.
    mAnimator = new FrenzyFadeScaleAnimator(mText, this, DEFAULT_ANIM_DURATION);
  }

  public void setFrenzyTextAnimator(FrenzyTextAnimator animator) {
    // Replaces the animator without carrying over a listener set on the previous one.
    mAnimator = animator;
  }

  public void setText(String text) {
    // Each new string rebuilds the text texture, so filtering and blend mode are applied again and
    // the origin is recentred for the new size.
    mText.setText(text, FRENZY_COUNTDOWN_TEXT_OPTIONS, true);
    mText.getTexture().setFilters(GLES10.GL_LINEAR, GLES10.GL_LINEAR);
    mText.setBlendFunc(BlendModes.PREMULTIPLIED_ALPHA_FUNC);
    mText.setOriginAtCenter();
  }

  public void setListener(Timeline.Listener listener) {
    mAnimator.setTimelineListener(listener);
  }

  public void animate() {
    mAnimator.animate();
  }

  public TextObject getTextObject() {
    return mText;
  }
}
