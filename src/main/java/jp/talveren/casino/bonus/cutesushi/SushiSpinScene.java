/*
 * Runs the sushi wheel game on top of the generic spin scene. It supplies its own config, builds
 * the background, chef, counter, cat, wheel base, wheel and spin button, and maps each wheel part
 * to a named texture. Once the GL surface exists it loads the smoke texture and builds a particle
 * group. When a spin finishes it plays the chef animation and emits smoke around the wheel center.
 */
package jp.talveren.casino.bonus.cutesushi;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.shapes.Sprite;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.jackpot.R;

public class SushiSpinScene extends SpinScene {

	/**
	 * Null until onSurfaceCreated runs, so spinFinished relies on the surface having been created
	 * first.
	 */
	public RadialParticleGroup mParticleGroup = null;

	private ChefHost mChefHost;

	private Texture mSmokeTexture;

	public SushiSpinScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener, SpinActivity activity) {
		super(bonusGameVO, bonusGameParamsVO, listener, activity);
	}

	@Override
	public SpinConfig getSpinConfig(boolean isIPad) {
		return new SushiSpinConfig(isIPad);
	}

	@Override
	protected void createChildren() {

		// Children are added back to front, so the counter top is drawn over the chef and the
		// button over the wheel.
		mBackground = new Sprite();
		mBackground.setTexture(mTextureManager.mBackgroundTexture);
		mBackground.setAlive(false);
		addChild(mBackground);

		mChefHost = new ChefHost(this);
		addChild(mChefHost);

		Sprite counterTop = new Sprite();
		counterTop.setTexture(mTextureManager.getTexture(((SushiSpinAssetsVO) mAssetsVO).countertopsmall));
		final PointF counterTopSize = counterTop.getTexture().getSize();
		// The counter top is stretched to the background's width but keeps its texture's height.
		counterTop.setSize(mBackground.getWidth(), counterTopSize.y);
		counterTop.setAlphaTestEnabled(true);
		addChild(counterTop);

		addChild(new CatHost(this));

		addChild(new WheelBase(this));

		// The return value is not used; the call comes first so that mSpinWheelPlayer is set
		// before it is added.
		getSpinWheelPlayer();
		addChild(mSpinWheelPlayer);

		mSpinButton = createSpinButton();
		mSpinButton.setAutoUpdateBounds(true);
		mSpinButton.setPosition(SushiSpinConfig.WHEEL_CENTER_POS);
		// Centering the origin puts the middle of the button, not its corner, on the wheel center.
		mSpinButton.setOriginAtCenter();
		addChild(mSpinButton);
	}

	@Override
	public Sprite createSpinButton() {
		Sprite sprite = new Sprite();
		sprite.setTexture(mTextureManager.getTexture(((SushiSpinAssetsVO) mAssetsVO).spinbutton));
		return sprite;
	}

	@Override
	public Sprite createSpinWheel() {
		Sprite sprite = new Sprite();
		sprite.setTexture(mTextureManager.getTexture(((SushiSpinAssetsVO) mAssetsVO).wheel));
		return sprite;
	}

	@Override
	public Sprite createSpinClicker() {
		Sprite sprite = new Sprite();
		sprite.setTexture(mTextureManager.getTexture(((SushiSpinAssetsVO) mAssetsVO).wheelmarker));
		return sprite;
	}

	@Override
	public Sprite createSpinClickerHolder() {
		Sprite sprite = new Sprite();
		sprite.setTexture(mTextureManager.getTexture(((SushiSpinAssetsVO) mAssetsVO).wheelmarkerbase));
		return sprite;
	}

	@Override
	public Sprite createSpinDialog() {
		Sprite sprite = new Sprite();
		sprite.setTexture(mTextureManager.getTexture(((SushiSpinAssetsVO) mAssetsVO).dialogbox));
		return sprite;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		TextureOptions options = TextureOptions.getDefault();
		// The smoke texture gets mipmaps, and the group emits 30 particles per burst on the
		// configured ring.
		options.inMipmaps = 1;
		mSmokeTexture = getTextureManager().createDrawableTexture(R.drawable.smoke_small, options);

		mParticleGroup = new RadialParticleGroup(this, mSmokeTexture);
		mParticleGroup.setNumParticles(30);
		mParticleGroup.setPositionRange(((SushiSpinConfig) mConfig).mParticleRange);

	}
	
	@Override
	public void spinFinished() {
		// The base spin handling runs first, then the chef animation and a smoke burst at the
		// wheel center.
		super.spinFinished();

		mChefHost.play();
		mParticleGroup.addParticles(SushiSpinConfig.WHEEL_CENTER_POS);
	}



}
