/*
 * Builds and plays a full-screen animated jackpot overlay whose art comes from the jackpot layout
 * config of machine 10044. The constructor creates the meter text and every reusable animator,
 * set() builds and positions each sprite off screen and attaches those animators, and addIntro()
 * and addOuttro() then schedule timeline actions that start them. set() must therefore run before
 * the intro is added, because the actions read the sprites and the camera stored there. Several
 * sprites share one animator across steps, so each step resets duration and interpolator before
 * starting it.
 */
package jp.talveren.casino.scene.jackpot.jungle;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;

public class JungleJackpotOverlay extends BaseJackpotWin {

    /**
     * Set() reads mSkulls[1] to place the ghost, so this count must stay at least 2.
     */
    private final int NUM_SKULLS     = 2;
    private final int NUM_SPEARS     = 15; 

    private Sprite  mBackground;
    private Sprite[] mSkulls;
    private Sprite  mDialog;
    private Sprite  mGhost;
    
    private Sprite  mLogo;
    private Sprite  mBiker;
    private Sprite  mActionButton;
    private Sprite[] mSpears;
    private TextObject mProgressiveText;
    
    /**
     * Shows the jackpot amount; it stays hidden until the last intro step fades it in.
     */
    private JungleJackpotMeterText mMeterText;
    private TextOptions mIntroTextOptions;
    
    /**
     * Reused by the outro with new values, so the outro restarts this same animator rather than a
     * new one.
     */
    private AlphaAnimator mBackgroundIntroAnimator;
    private AlphaAnimator mMeterTextAnimator;
    /**
     * The biker's rotator and mover are restarted by four timeline steps in turn, each one setting
     * its own duration and interpolator first.
     */
    private RotateAnimator mBikerRotator;
    private MoveAnimator mLogoMover;
    private MoveAnimator mBikerMover;
    private MoveAnimator mGhostMover;
    private MoveAnimator mDialogMover;
    private MoveAnimator mButtonMover;
    private MoveAnimator mProgressiveTextMover;
 
    /**
     * Kept from set() so timeline actions that run later can compute targets relative to the view.
     */
    private Camera mCamera;

    
	/**
	 * Creates only the animators and meter text here; the sprites they drive are made in set().
	 */
	public JungleJackpotOverlay(double amount, boolean isMachineIntro) {
		super(amount, isMachineIntro);

		mMeterText = new JungleJackpotMeterText(amount);
		mMeterText.setVisible(false);
		
        // Passing false picks the smaller of the two text sizes.
        mIntroTextOptions = getDefaultTextOption(false);
		
		// Initialize animations
        mBackgroundIntroAnimator = new AlphaAnimator(Config.LIN_INTER);
        mMeterTextAnimator 		 = new AlphaAnimator(Config.BOUNCE_INTER);
        mBikerRotator            = new RotateAnimator(Config.LIN_INTER);
        mLogoMover               = new MoveAnimator(Config.DEC_INTER);
        mBikerMover              = new MoveAnimator(Config.ACC_INTER);
        mGhostMover              = new MoveAnimator(Config.ACC_INTER);
        mDialogMover             = new MoveAnimator(Config.DEC_INTER);
        mButtonMover             = new MoveAnimator(Config.DEC_INTER);
        mProgressiveTextMover    = new MoveAnimator(Config.BOUNCE_INTER);
	}

	@Override
	public void set(JackpotTextureManager jtm, Camera cam) {
        mCamera = cam;
        
		// Create the jungle intro
        SlotMachineVO jungle = (SlotMachineVO) MachineVO.get(10044);
        LayoutConfigVO config = jungle.getLayoutConfig();

        // Returning here leaves every sprite field null, and the intro actions then have nothing
        // to animate.
        if(config == null || config.jackpot == null){
            return;
        }

        // create background
        mBackground = new Sprite();
        mBackground.setTexture( jtm.getFileTexture(config.jackpot.assets.get("bg" )) );
        // Sizing to the camera and centering on its position makes the background cover exactly
        // the visible area.
        mBackground.setSize(cam.getSize());
        mBackground.setOriginAtCenter();
        mBackground.setPosition(cam.getPosition());
        addChild(mBackground);
        
        mDialog = new Sprite();
        mDialog.setTexture(jtm.getFileTexture(config.jackpot.assets.get("dialog")));
        mDialog.setOriginAtCenter();
        // Starts one camera height below centre, off screen, so the intro can slide it up.
        mDialog.setPosition(cam.getPosition().x, cam.getPosition().y+cam.getSize().y);
        mDialog.setVisible(true);
        
        mDialog.addManipulator(mDialogMover);
        
        mLogo = new Sprite();
        
        if(mIsMachineIntro){
        	mLogo.setTexture(jtm.getFileTexture(config.jackpot.assets.get("logo")));
        }
        else{
        	mLogo.setTexture(jtm.getFileTexture(config.jackpot.assets.get("jackpot")));
        }
        mLogo.setOriginAtCenter();
        // Starts one camera height above centre, off screen; the intro moves it down to 210 scaled
        // units above centre.
        mLogo.setPosition(cam.getPosition().x, cam.getPosition().y-cam.getSize().y);
        // Auto-updated bounds keep getBounds() in step with the mover, which matters for the
        // button's hit area.
        mLogo.setAutoUpdateBounds(true);
        mLogo.setVisible(true);
        addChild(mLogo);
        mLogo.addManipulator(mLogoMover);
        
        if(mIsMachineIntro)
        {
        	mActionButton =  new Sprite();
            mActionButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_playnow")));
        }
        else
        {
        	mActionButton = new Sprite();
            mActionButton.setTexture( jtm.getFileTexture( config.jackpot.assets.get("btn_claim")));
        }
        mActionButton.setOriginAtCenter();
        // Placed 100 scaled units below the dialog; the intro moves it to 240 while the dialog
        // goes to 140, so that gap is kept.
        mActionButton.setPosition(mDialog.getPosition().x, mDialog.getPosition().y + (100 * Config.SCENE_SCALE.y));
        mActionButton.setVisible(true);
        mActionButton.setAutoUpdateBounds(true);
        addChild(mActionButton);
        mActionButton.addManipulator(mButtonMover);
        
        mProgressiveText = new TextObject();
        if(mIsMachineIntro)
        {
        	mProgressiveText.setText("PROGRESSIVE:", mIntroTextOptions, true);
        }
        else
        {
        	mProgressiveText.setText("WIN AMOUNT:",mIntroTextOptions, true);
        }      
        
        mProgressiveText.setOriginAtCenter();
        mProgressiveText.setVisible(false);
        // With a scale of 1 this starts at 165 left and 80 below centre, then the mover lifts it
        // 60 units to 20 below centre over 250.
        mProgressiveText.setPosition(
    		cam.getPosition().x - (165 * Config.SCENE_SCALE.x),
    		cam.getPosition().y + (80 * Config.SCENE_SCALE.y)
        );
        mProgressiveTextMover.setValues(mProgressiveText.getPosition().x, mProgressiveText.getPosition().y,
        		mProgressiveText.getPosition().x, mProgressiveText.getPosition().y - (60*Config.SCENE_SCALE.y)
        );
        mProgressiveTextMover.setDuration(250);
        mProgressiveText.addManipulator(mProgressiveTextMover);
        addChild(mProgressiveText);
        
        mBiker = new Sprite();
        mBiker.setTexture(jtm.getFileTexture(config.jackpot.assets.get("biker")));
        mBiker.setOriginAtCenter();
        // Starts at the top-right corner outside the view, ready for its first dive onto the
        // dialog.
        mBiker.setPosition(cam.getPosition().x + cam.getSize().x, cam.getPosition().y - cam.getSize().y);

        mBiker.addManipulator(mBikerMover);
        mBiker.addManipulator(mBikerRotator);
        
        addChild(mBiker);
        // The dialog is created and positioned earlier because the button and skulls are placed
        // from it, but it joins the children only here, after the biker.
        addChild(mDialog);
        mMeterText.setOriginAtCenter();
        // This centre position is temporary; the intro re-places the meter on the dialog before
        // showing it.
        mMeterText.setPosition(cam.getPosition());
        
        mMeterTextAnimator.setValues(0.0f, 1.0f);
        mMeterTextAnimator.setDuration(600);
        mMeterText.addManipulator(mMeterTextAnimator);
        addChild(mMeterText);
        
        Texture skullTexture = jtm.getFileTexture(config.jackpot.assets.get("skull"));

        mSkulls = new Sprite[NUM_SKULLS];
        for (int i = 0; i < NUM_SKULLS; i++) {
            mSkulls[i] = new Sprite();
            mSkulls[i].setTexture(skullTexture);
            mSkulls[i].setOriginAtCenter();
            // Skull 0 sits 180 scaled units right of centre and skull 1 220 units left (180 -
            // 400), both 65 units above the dialog.
            mSkulls[i].setPosition(cam.getPosition().x+((180-400*i)* Config.SCENE_SCALE.x), mDialog.getPosition().y - (65 * Config.SCENE_SCALE.y));
           
            RotateAnimator rotater = new RotateAnimator(Config.LIN_INTER);
            // Index order matters: knockOffSkull() reads manipulator 0 as this rotator and 1 as
            // the mover added below.
            rotater.setLoop(1);
            // Gives each skull a random spin time between 100 and 1599.
            rotater.setDuration(Config.RANDOM.nextInt(1500) + 100);
            // Even and odd skulls spin in opposite directions.
            rotater.setValues(0.0f, (i % 2 == 0) ? -360 : 360);
            mSkulls[i].addManipulator(rotater);

            MoveAnimator mover = new MoveAnimator(Config.DEC_INTER);
            mSkulls[i].addManipulator(mover);
            mover.setTarget(mSkulls[i]);
            
            addChild(mSkulls[i]);
        }
        
        Texture spearTexture = jtm.getFileTexture(config.jackpot.assets.get("spear"));
        mSpears = new Sprite[NUM_SPEARS];
        
        for (int i = 0; i < NUM_SPEARS; i++) {
            // Vertical offset in [-150, 100) before screen scaling; rand in [0, 0.5) stretches how
            // far past the left edge the spear flies.
            float diff = Config.RANDOM.nextFloat() * 250 - 150;
            float rand = Config.RANDOM.nextFloat() * 0.5f;
            
            // The spear flies cam.width*(1.75+rand) leftward and scaled diff vertically, so atan2
            // of those two distances aligns it with its path, then 10 degrees are subtracted; with
            // diff 0 the angle is -10.
            float angle = (float) Math.toDegrees(Math.atan2(Config.SCREEN_SCALE.y * diff, cam.getSize().x * (1.75 + rand))) - 10;
            
            mSpears[i] = new Sprite();
            mSpears[i].setTexture(spearTexture);
            mSpears[i].setOriginAtCenter();
            // Every spear starts one camera width right of centre, beyond the right edge.
            mSpears[i].setPosition(cam.getPosition().x + cam.getSize().x, cam.getPosition().y + (Config.SCREEN_SCALE.y * diff));
            mSpears[i].setRotation(angle);

            MoveAnimator moveAnimator = new MoveAnimator(Config.LIN_INTER);  
            // Flies to 0.75+rand camera widths left of centre at centre height, so spears above or
            // below centre converge on that line.
            moveAnimator.setValues(
                    mSpears[i].getPosition().x,
                    mSpears[i].getPosition().y,
                    cam.getPosition().x - (cam.getSize().x * (0.75f + rand)),
                    cam.getPosition().y);
            moveAnimator.setDuration(650);
            mSpears[i].addManipulator(moveAnimator);
           
            addChild(mSpears[i]);
        }
        
        mGhost = new Sprite();
        mGhost.setTexture(jtm.getFileTexture(config.jackpot.assets.get("ghost")));
        mGhost.setOriginAtCenter();
        // Starts one camera height below skull 1 and rises four heights over 2000, crossing the
        // whole view.
        mGhost.setPosition(mSkulls[1].getPosition().x, mSkulls[1].getPosition().y + cam.getSize().y);
        mGhostMover.setValues(mGhost.getPosition().x, mGhost.getPosition().y,
        				mGhost.getPosition().x, mGhost.getPosition().y - cam.getSize().y * 4);
        mGhostMover.setDuration(2000);
        mGhost.addManipulator(mGhostMover);
        
        addChild(mGhost);
	}
	
    @Override
    protected void displayAmount(double myAmount) {
        // Forwarded to the meter text, which owns the display of the amount.
        mMeterText.setAmount(myAmount);
    }

	@Override
	protected void addIntro(Timeline myTimeline) {
        // Background fade and widgets sliding in
        myTimeline.addAction(new Timeline.Action(100, 0, 600) {
        	public void run(){
        		mBackgroundIntroAnimator.setDuration(600);
        		// A machine intro keeps the background fully opaque (1 to 1); a win fades it in
        		// from 0.
        		if(!mIsMachineIntro)
        		{
        			mBackgroundIntroAnimator.setValues(0, 1);
        		}
        		else
        		{
        			mBackgroundIntroAnimator.setValues(1, 1);
        		}
        		mBackground.addManipulator(mBackgroundIntroAnimator);
        		mBackgroundIntroAnimator.start();
        		
        		mLogoMover.setDuration(1400);
        		// Start with two values moves from the sprite's current spot, so only y changes
        		// here.
        		mLogoMover.start(mLogo.getPosition().x, mCamera.getPosition().y + (-210*Config.SCENE_SCALE.y));
        		
        		mDialogMover.setDuration(1400);
        		mDialogMover.start(mDialog.getPosition().x, mCamera.getPosition().y + 140*Config.SCENE_SCALE.y);
        		
                // Manipulator 1 is each skull's mover; skulls drop with the dialog to 75 units
                // below centre, 65 above its 140.
                for (int i = 0; i < mSkulls.length; i++) {
                    ((MoveAnimator) mSkulls[i].getManipulator(1)).setDuration(1400);
                    ((MoveAnimator) mSkulls[i].getManipulator(1)).start(
                            mSkulls[i].getPosition().x,
                            mCamera.getPosition().y + (75 * Config.SCENE_SCALE.y)
                    );
                }
                
                mButtonMover.setDuration(1400);
                mButtonMover.start(mActionButton.getPosition().x, mCamera.getPosition().y + (240*Config.SCENE_SCALE.y) );
            }
        });
        
        for (int i = 0; i < mSpears.length; i++) {
            final int spearNum = i;

            // Spear i starts at 1000 + 150*i plus up to 99 random, so spear 0 falls in 1000..1099
            // and spear 14 in 3100..3199.
            myTimeline.addAction(new Timeline.Action(1000 + i * 150 + Config.RANDOM.nextInt(100), 0, 500) {
            	public void run(){
            		((MoveAnimator) mSpears[spearNum].getManipulator(0)).start();
            	
            	}
            });
        }
        
        myTimeline.addAction(new Timeline.Action(1700, 0, 600) {        	
			public void run(){
				
				// No interpolator is set in this step, so it relies on the accelerating one from
				// the constructor; later steps change it.
				mBiker.setRotation(20);
                mBikerMover.setDuration(1000);
                mBikerMover.start(mDialog.getX() + (230 * Config.SCENE_SCALE.x), 
                		mDialog.getY() - mDialog.getHeight());
			}
        });
        
        myTimeline.addAction(new Timeline.Action(2700, 0, 800) {
        	public void run(){
                
        		mProgressiveText.setVisible(true);
        		mProgressiveTextMover.start();
        		
                // Levels the biker to 0 and nudges it 70 units left as it hits skull 0, giving a
                // bounce on landing.
                mBikerRotator.setDuration(200);
                mBikerRotator.setInterpolator(Config.BOUNCE_INTER);
                mBikerRotator.start(0);
                mBikerMover.setDuration(200);
                mBikerMover.setInterpolator(Config.DEC_INTER);
                mBikerMover.start(mBiker.getPosition().x - (70 * Config.SCENE_SCALE.x), mBiker.getPosition().y);

                knockOffSkull(mSkulls[0]);
            }
        });
        
        myTimeline.addAction(new Timeline.Action(2900, 0, 600) {
			public void run(){
                // Tilts to -20 while sliding to the dialog's left edge, ready to leave.
                mBikerRotator.setDuration(400);
                mBikerRotator.setInterpolator(Config.BOUNCE_INTER);
                mBikerRotator.start(-20);
                mBikerMover.setDuration(400);
                mBikerMover.setInterpolator(Config.ACC_INTER);
                mBikerMover.start(
                		mDialog.getX() - mDialog.getWidth()/2, 
                		mDialog.getY() - mDialog.getHeight());
            }
        });
        
        myTimeline.addAction(new Timeline.Action(3300, 0, 600) {
			public void run(){
                mBikerMover.setDuration(300);
                mBikerMover.setInterpolator(Config.LIN_INTER);
                // Sends the biker a full camera width left of centre, off screen, as it knocks off
                // skull 1.
                mBikerMover.start(mCamera.getPosition().x - mCamera.getSize().x, mCamera.getPosition().y + mCamera.getSize().y/4);
                knockOffSkull(mSkulls[1]);
            }
        });
        
        // This step is registered after the 3300 one but keyed at 3000, while the biker is still
        // on the dialog.
        myTimeline.addAction(new Timeline.Action(3000, 0, 800) {
			public void run(){
                mGhostMover.start();
            }
        });
        
        
        myTimeline.addAction(new Timeline.Action(3700, 0, 800) {
			public void run(){
                
                // Moves the meter onto the dialog and starts its own play() while hidden; the 4300
                // step reveals it.
                mMeterText.setPosition(
                		mDialog.getPosition().x, 
                		mDialog.getPosition().y + (5 * Config.SCREEN_SCALE.y)
                );
                mMeterText.setVisible(false);
                mMeterText.play();
            }
        });
        
        myTimeline.addAction(new Timeline.Action(4300, 0, 800) {
			public void run(){
                // Fades from 0 to 1 with a bounce over 600, as set in set().
                mMeterTextAnimator.start();
                mMeterText.setVisible(true);
            }
        });
    }
	
    @Override
    protected void addOuttro(Timeline myTimeline) {
        // Fade out the overlay
        myTimeline.addAction(new Timeline.Action(10, 0, 300) {
        	public void run(){
        		// Reverses the intro fade, 1 to 0 over 300.
        		mBackgroundIntroAnimator.setValues(1, 0);
        		mBackgroundIntroAnimator.setDuration(300);
        		// Attached to the overlay itself rather than the background, so every child fades
        		// out together.
        		addManipulator(mBackgroundIntroAnimator);
        		mBackgroundIntroAnimator.start();
            }
        });
    }
    
    @Override
    protected RectF getClaimButtonBounds() {
        // Bounds follow the button's slide because auto-update was enabled in set().
        return mActionButton.getBounds();
    }
    


    /**
     * Reads manipulators by index, so the skull must have been built in set() with rotator first
     * and mover second.
     */
    private void knockOffSkull(Sprite skull) {
        RotateAnimator rotater = (RotateAnimator) skull.getManipulator(0);
        MoveAnimator   mover   = (MoveAnimator)   skull.getManipulator(1);
        
        rotater.start();
        mover.setInterpolator(Config.ACC_INTER);
        mover.setDuration(800);
        // Drops the skull one camera height straight down from where it is, speeding up over 800
        // while its spin runs.
        mover.start(
                skull.getPosition().x,
                skull.getPosition().y,
                skull.getPosition().x,
                skull.getPosition().y + mCamera.getSize().y
        );
    }
    
    /**
     * Builds the intro text style on top of the library default.
     */
    private TextOptions getDefaultTextOption(boolean isJackpot){
    	TextOptions.getDefault();
        TextOptions textOptions = TextOptions.getDefault();
        textOptions.inPaddingX = BonusGameConfig.TEXT_SCALE * 6;
        textOptions.inPaddingY = BonusGameConfig.TEXT_SCALE * 6;
        textOptions.inTextPaint.setTypeface(FontManager.getInstance().getFont("PiekosFX_Basic_BB"));

        // Size is 128 or 64 times TEXT_SCALE depending on the flag.
        textOptions.inTextPaint.setTextSize( isJackpot ? 128 * BonusGameConfig.TEXT_SCALE : 64 * BonusGameConfig.TEXT_SCALE);

        // The stroke paint copies the fill paint's font and size, then draws an outline one tenth
        // of the text size wide.
        textOptions.inStrokePaint = new Paint(textOptions.inTextPaint);
        textOptions.inStrokePaint.setStrokeWidth(textOptions.inTextPaint.getTextSize()/10);
        textOptions.inStrokePaint.setStyle(Paint.Style.STROKE);
        textOptions.inStrokePaint.setColor(Color.parseColor("#FF110000"));

        textOptions.inTextPaint.setColor(Color.parseColor("#FF7503"));

        return textOptions;
    }



}
