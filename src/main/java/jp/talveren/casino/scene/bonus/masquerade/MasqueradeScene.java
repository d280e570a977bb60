/*
 * Runs a pick-style bonus round on a 7 by 4 grid of Dancer sprites, where each dancer holds a win
 * value, a STAR or a COLLECT outcome dealt by resetDance. A tap, checked in onTouchEvent and
 * located by getDancerAtTouch, makes switchDancerAtRandom swap that dancer with a random neighbour
 * through switchDancers and reveal what it holds. A value adds to the running total and records
 * its win index in mResults. A STAR increments mDanceNumber and deals a new shuffled, animated
 * layout. A COLLECT runs doGameOver, which reveals the rest and passes mResults to the base class.
 * The shared flag mBlockInput drops taps while swaps run; it is set by switchDancers and
 * resetDance and cleared by animation-end listeners or a queued timer.
 */
package jp.talveren.casino.scene.bonus.masquerade;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.scene.machine.BonusMeterText;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.MasqueradeAssetsVO;
import jp.talveren.casino.vo.bonusGames.MasqueradeAudioVO;
import jp.talveren.jackpot.R;

public class MasqueradeScene extends BonusGameScene {

    /**
     * Neighbour directions that switchDancerAtRandom picks from; only those that stay inside the
     * grid are offered.
     */
    private enum DIRECTIONS {
        UP, DOWN, LEFT, RIGHT
    }

    protected MasqueradeAssetsVO mAssets;

    public MasqueradeConfig mConfig;
    /**
     * Running sum of revealed win values; addToTotal adds to it and makes mTotalText count up to
     * it.
     */
    private float mTotal;

    private Sprite mTitle;
    private BonusMeterText mTotalText;

    private Sprite mTotalBanner;
    private Sprite mRoseBanner;

    /**
     * Fades the title from opaque to transparent over 1000 ms; started only by the first STAR
     * found.
     */
    private AlphaAnimator mTitleAnimator;
    private ScaleAnimator mTotalTextScaleAnimator;

    private ResultItem[] mResults; // handed over when the game ends

    /**
     * Indexed [x][y] with x from 0 to 6 and y from 0 to 3; switchDancers swaps entries as soon as
     * a move starts, so each cell always names the dancer heading to that grid slot.
     */
    private Dancer[][] mDancers = new Dancer[7][4];
    /**
     * While true, onTouchEvent ignores taps and any tap already queued is dropped, so a new pick
     * cannot start during a swap or a re-deal.
     */
    private boolean mBlockInput = false;
    /**
     * Counts stars found so far and indexes the per-dance arrays in MasqueradeConfig;
     * switchDancers increments it before resetDance runs, so each re-deal uses the next dance's
     * counts.
     */
    private int mDanceNumber = 0;

    private Resources mResources;

    public MasqueradeScene(BonusGameVO bonusGame, BonusGameParamsVO params, Listener listener, Resources resources) {
        super(bonusGame, params, listener);

        mAssets = (MasqueradeAssetsVO)mBonusGameVO.getPayload().getAssets();
        mConfig = new MasqueradeConfig(mBonusGameVO.getMachineVO().isTablet());

        mResources = resources;

        // initialize result item
        setWinBucket(params.bucket_id);
        // One result slot per win-bucket entry, indexed by win index; a slot stays at -1 unless
        // that value is revealed.
        mResults = new ResultItem[mWinBucket.size()];

        for (int i = 0; i < mWinBucket.size(); i++) {
            mResults[i] = new MasqueradeResultItem();
        }
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        // The centre has to be set before any mConfig position below is read, because the banner,
        // text and dancer positions come from it.
        mConfig.setCenter(mCamera.getPosition().x, mCamera.getSize().x);

        mBackground.setPosition(mCamera.getPosition());
        mBackground.setSize(mCamera.getSize());
        mBackground.setOriginAtCenter();

        // add Total text
        mTotalText = new BonusMeterText(0);
        mTotalText.setOriginAtCenter();
        mTotalText.setPosition(mConfig.mTotalPosition);

        mTotalTextScaleAnimator = new ScaleAnimator(Config.LIN_INTER);
        mTotalTextScaleAnimator.setDuration(300);
        mTotalTextScaleAnimator.setValues(1f, 1f, 1.1f, 1.1f);
        mTotalTextScaleAnimator.setLoop(2);
        mTotalTextScaleAnimator.setLoopCount(1);
        mTotalText.addManipulator(mTotalTextScaleAnimator);

        // add Banner & text "Total"
        mTotalBanner = new Sprite();
        mTotalBanner.setTexture(mTextureManager.getTexture(mAssets.bonuswon));
        mTotalBanner.setOriginAtCenter();
        mTotalBanner.setPosition(mConfig.mTotalBannerPosition);

        mRoseBanner = new Sprite();
        mRoseBanner.setTexture(mTextureManager.getTexture(mAssets.rosebanner));
        mRoseBanner.setOriginAtCenter();
        mRoseBanner.setPosition(mConfig.mStarBannerPosition);

        mTitle = new Sprite();
        mTitle.setTexture(mTextureManager.getTexture(mAssets.title));
        mTitle.setOriginAtCenter();
        mTitle.setPosition(mConfig.mStarBannerPosition);
        mTitle.setScale(1.266f);

        mTitleAnimator = new AlphaAnimator(Config.LIN_INTER);
        mTitleAnimator.setDuration(1000);
        mTitleAnimator.setValues(1f, 0f);
        mTitle.addManipulator(mTitleAnimator);

        // set up the dancers
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 7; x++) {
                // Every dancer starts at its grid slot from getDancerPosition, the same slot the
                // touch test uses.
                mDancers[x][y] = new Dancer(this);
                mDancers[x][y].setPosition(mConfig.getDancerPosition(x, y));
                addChild(mDancers[x][y]);
            }
        }
        // The banners, total text and title are added after the 28 dancers.
        addChild(mTotalBanner);
        addChild(mTotalText);
        addChild(mRoseBanner);
        addChild(mTitle);

        // Shows 0 on the meter and plays the first pulse.
        addToTotal(0);
        // The first deal does not swap anyone, play the dance sound or block input.
        resetDance(true);
    }

    // initialize the dances
    private void resetDance(boolean firstDance) {
        // Per-dance counts from MasqueradeConfig indexed by mDanceNumber; stars_left and
        // GameOvers_left count down as outcomes are handed out.
        final int stars = MasqueradeConfig.sNumberStars[mDanceNumber];
        int stars_left = stars;
        final int gameOvers = MasqueradeConfig.sNumberGameOvers[mDanceNumber];
        int GameOvers_left = gameOvers;
        int starting_index = 0;
        int dancers_left = 28;
        int i;

        // Win indexes are split into consecutive ranges, one per dance. For example, with bucket
        // sizes 5 and 6, dance 1 starts at index 5 and stops before index 11.
        for (i = 0; i < mDanceNumber; i++) {
            starting_index += MasqueradeConfig.sWinBucketSize[i];
        }
        int until_index = starting_index + MasqueradeConfig.sWinBucketSize[mDanceNumber];

        // shuffled win indexes belonging to this dance
        LinkedList<Integer> dancer_value = new LinkedList<Integer>();
        for (i = starting_index; i < until_index; i++) {
            dancer_value.add( i );
        }
        // Shuffling lets the order of handing out below stay fixed, column by column, while values
        // still land on random dancers.
        Collections.shuffle(dancer_value);

        // this needs to block until the dancers go away
        if( !firstDance ) {
            // Re-deals block input at once; the timer queued at the end of this method clears the
            // flag.
            mBlockInput = true;
        }

        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 4; y++) {
                mDancers[x][y].hideWinValue();
                boolean makeGameOver = false;
                boolean makeStar = false;

                // % chance to make a GameOver
                if( Config.RANDOM.nextFloat() < ((float)GameOvers_left / (float)dancers_left) ) {
                    makeGameOver = true;
                }
                // more game overs left than dancers: this one has to be a game over
                if( dancers_left < GameOvers_left ) {
                    makeGameOver = true;
                }
                else if( dancers_left <= stars_left ) {
                    makeStar = true;
                }
                else if( ! makeGameOver ) {
                    // The star chance counts only dancers not set aside for game overs. For
                    // example, with 1 star, 2 game overs and 28 dancers, the chance is 1/26.
                    if( Config.RANDOM.nextFloat() < (float)stars_left / (float)(dancers_left - GameOvers_left) ) {
                        makeStar = true;
                    }
                }

                // Either the win value is set or the winindex is set
                Dancer.DANCER_VALUE dancer = Dancer.DANCER_VALUE.VALUE;
                int winIndex = -1;
                if( makeStar ) {
                    dancer = Dancer.DANCER_VALUE.STAR;
                    stars_left--;
                }
                else if( ! makeGameOver && ! dancer_value.isEmpty()) {
                    dancer = Dancer.DANCER_VALUE.VALUE;
                    winIndex = dancer_value.removeFirst();
                }
                else {
                    dancer = Dancer.DANCER_VALUE.COLLECT;
                    GameOvers_left--;
                }

                if( winIndex == -1 ) {
                    // STAR and COLLECT dancers get a win value of 0. doGameOver relies on this
                    // when it tells them apart from value dancers.
                    mDancers[x][y].resetDance(0, 0, dancer);
                }
                else {
                    mDancers[x][y].resetDance(getWinValue(winIndex), winIndex, dancer);
                }

                dancers_left--;
            }
        }

        if( !firstDance ) {
            CasinoSoundManager.getInstance().play(MasqueradeAudioVO.DANCE);

            // dance
            boolean chosen[][] = new boolean[7][4];

            for (int x = 0; x < 7; x++) {
                for (int y = 0; y < 4; y++) {
                    chosen[x][y] = false;
                }
            }

            for (int x = 0; x < 7; x++) {
                for (int y = 0; y < 4; y++) {
                    int anim_delay = Config.RANDOM.nextInt(500);
                    // First pass: about one cell in seven tries a swap. Half of those try right
                    // and then down, and the other half try down only. Because this pass is
                    // random, the pairs differ from one dance to the next.
                    if (Config.RANDOM.nextInt() % 7 == 0) {
                        //swap left or down
                        if( Config.RANDOM.nextInt() % 2 == 0 ) {
                            if( x + 1 < 7 && !chosen[x][y] && !chosen[x + 1][y] ) {
                                switchDancers(x, y, x + 1, y, false, anim_delay);
                                chosen[x][y] = true;
                                chosen[x + 1][y] = true;
                            }
                            else if( y + 1 < 4 && !chosen[x][y] && !chosen[x][y + 1] ) {
                                switchDancers(x, y, x, y + 1, false, anim_delay);
                                chosen[x][y] = true;
                                chosen[x][y + 1] = true;
                            }
                        }
                        else {
                            if( y + 1 < 4 && !chosen[x][y] && !chosen[x][y + 1] ) {
                                switchDancers(x, y, x, y + 1, false, anim_delay);
                                chosen[x][y] = true;
                                chosen[x][y + 1] = true;
                            }
                        }
                    }
                }
            }

            // Second pass: every cell still free is paired with a free neighbour, trying right
            // first and then down. Cells with no free neighbour stay in place.
            for (int x = 0; x < 7; x++) {
                for (int y = 0; y < 4; y++) {
                    int anim_delay = Config.RANDOM.nextInt(500);
                    //swap left or down
                    if( x + 1 < 7 && !chosen[x][y] && !chosen[x + 1][y] ) {
                        switchDancers(x, y, x + 1, y, false, anim_delay);
                        chosen[x][y] = true;
                        chosen[x + 1][y] = true;
                    }
                    else if( y + 1 < 4 && !chosen[x][y] && !chosen[x][y + 1] ) {
                        switchDancers(x, y, x, y + 1, false, anim_delay);
                        chosen[x][y] = true;
                        chosen[x][y + 1] = true;
                    }
                }
            }

            // reset those that didn't get to move
            for (int x = 0; x < 7; x++) {
                for (int y = 0; y < 4; y++) {
                    if( ! chosen[x][y] ) {
                        // Dancers left out of every pair still get their chosen state cleared with
                        // no delay, like the swapped ones.
                        mDancers[x][y].setChosen(false, 0);
                    }
                }
            }

            // 1500 ms covers the 1000 ms move plus the largest random start delay of 499 ms, so
            // input returns only after the last swap ends.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mBlockInput = false;
                }
            }, 1500);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Taps count only when the base scene accepts the event and input is not blocked. Every
        // other action is then also reported as handled.
        if (super.onTouchEvent(event) && !mBlockInput) {
            // Masking removes the pointer index, so the DOWN test also works for multi-touch
            // events.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                // The point is converted and captured now, so the queued runnable does not read
                // the event later.
                final PointF global = getGlobalPoint(event.getX(), event.getY());

                queueEvent(new Runnable() {
                    public void run() {
                        Point dancer = getDancerAtTouch(global);
                        // A dancer already revealed is skipped, so one tap never counts twice;
                        // a tap queued while an earlier pick's swap is running is dropped.
                        if(!mBlockInput && dancer != null && !mDancers[dancer.x][dancer.y].isChosen()) {
                            // Blocking before the swap makes any tap queued behind this one fail
                            // the check above.
                            mBlockInput = true;
                            mDancers[dancer.x][dancer.y].playSound();
                            switchDancerAtRandom(dancer.x, dancer.y);
                        }
                    }
                });
            }
            handled = true;
        }
        return handled;
    }

    // find out which dancer the player touched
    public Point getDancerAtTouch(PointF point) {
        // Tests grid slots column by column and returns the first hit, or null when the touch is
        // outside every slot.
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 4; y++) {
                // The test uses the slot position from mConfig, not the sprite's live position, so
                // a dancer counts as being where it will land.
                if (isWithin(mConfig.getDancerPosition(x, y), point, mConfig.mTouchThreshold))
                    return new Point(x, y );
            }
        }
        return null;
    }

    /**
     * Box test with threshold as half-widths, and points on the edge count as inside. For example,
     * with threshold (50, 60), a slot at (100, 200) and a touch at (140, 250), both gaps are in
     * range and the test is true.
     */
    private boolean isWithin(PointF a, PointF b, PointF threshold) {
        if (Math.abs(a.x - b.x) > threshold.x || Math.abs(a.y - b.y) > threshold.y)
            return false;
        return true;
    }

    /**
     * row ranges over 0 to 6 and col over 0 to 3, as the checks below show. A corner such as (0,
     * 0) offers only DOWN and RIGHT, and inner cells offer all four, so the list is never empty.
     */
    private void switchDancerAtRandom(int row, int col) {
        ArrayList<DIRECTIONS> possibleDirections = new ArrayList<DIRECTIONS> ();
        // A zero delay makes the tapped dancer start moving at once, unlike the staggered moves of
        // a re-deal.
        int anim_delay = 0;

        if( row > 0 ) {
            possibleDirections.add( DIRECTIONS.LEFT );
        }
        if (col > 0) {
            possibleDirections.add( DIRECTIONS.UP );
        }
        if (col < 3) {
            possibleDirections.add( DIRECTIONS.DOWN );
        }
        if (row < 6) {
            possibleDirections.add( DIRECTIONS.RIGHT );
        }

        // choose a direction randomly
        switch (possibleDirections.get(Config.RANDOM.nextInt(possibleDirections.size()))) {
            case LEFT:
                switchDancers(row, col, row - 1, col, true, anim_delay);
                break;
            case RIGHT:
                switchDancers(row, col, row + 1, col, true, anim_delay);
                break;
            case UP:
                switchDancers(row, col, row, col - 1, true, anim_delay);
                break;
            case DOWN:
                switchDancers(row, col, row, col + 1, true, anim_delay);
                break;
            default:
                break;
        }
    }

    // swap two dancers, i.e. swap their values and animations
    private void switchDancers(int col, int row, int col2, int row2, final boolean revealValue, final int anim_delay) {
        // Positions off the grid make this a no-op, before input is blocked or any animation
        // starts.
        if(col < 0 ||  col >= 7 || row < 0 || row >= 4
            || col2 < 0 || col2 >= 7 || row2 < 0 || row2 >= 4 )
        {
            return;
        }

        mBlockInput = true;

        final float spinMult = -0.3f;
        // dancer is the one at (col, row), the one a tap reveals; dancer2 is the neighbour it
        // trades places with.
        final Dancer dancer = mDancers[col][row];
        final Dancer dancer2 = mDancers[col2][row2];
        PointF initial_position = mConfig.getDancerPosition(col, row);
        PointF final_position = mConfig.getDancerPosition(col2, row2);
        MoveAnimator mainAnim;
        MoveAnimator sideAnim;
        MoveAnimator mainAnim2;
        MoveAnimator sideAnim2;

        // Animate the two dancers
        mainAnim = new MoveAnimator(Config.ACC_DEC_INTER);
        mainAnim.setAccumulating(true);
        mainAnim.setDuration(1000);
        mainAnim.setValues(initial_position.x, initial_position.y, final_position.x, final_position.y);

        sideAnim = getPerpendicular(dancer, mainAnim, spinMult);
        dancer.addManipulator(mainAnim);
        dancer.addManipulator(sideAnim);
        mainAnim.setStartDelay(anim_delay);
        sideAnim.setStartDelay(anim_delay);
        mainAnim.start();
        sideAnim.start();

        mainAnim2 = new MoveAnimator(Config.ACC_DEC_INTER);
        mainAnim2.setAccumulating(true);
        mainAnim2.setDuration(1000);
        mainAnim2.setValues(final_position.x, final_position.y, initial_position.x, initial_position.y);

        sideAnim2 = getPerpendicular(dancer2, mainAnim2, spinMult);
        dancer2.addManipulator(mainAnim2);
        dancer2.addManipulator(sideAnim2);
        mainAnim2.setStartDelay(anim_delay);
        sideAnim2.setStartDelay(anim_delay);
        mainAnim2.start();
        sideAnim2.start();

        // The outcome is read before the grid entries are swapped; the end listener uses this same
        // value.
        final Dancer.DANCER_VALUE d = dancer.getDancerValue();
        // the new locations after animating them
        mDancers[col][row] = dancer2;
        mDancers[col2][row2] = dancer;

        // reveal what the chosen dancer holds
        if( revealValue ) {
            dancer.setChosen( true, 0 );

            switch( d ) {
                case VALUE:
                    addToTotal(dancer.getWinValue());
                    // One coin per 10 credits, capped at 50. For example, a value of 250 shoots 25
                    // coins, and 500 or more shoots 50.
                    int coins = (int) Math.min(50f, dancer.getWinValue() / 10f);
                    ShootingCoin.shootCoinsAt(this, coins, dancer.getPosition());
                    // Records the win under its own index, so mResults lists exactly the values
                    // revealed.
                    mResults[dancer.getWinIndex()].setResultIndex(dancer.getWinIndex());
                    dancer.showWinValue(true);
                    break;
                case STAR:
                    addStar(dancer.getPosition().x, dancer.getPosition().y, false);
                    if( mDanceNumber == 0 ) {
                        // first star should make the title change
                        mTitleAnimator.start();
                    }
                    // The count must rise before resetDance runs from the end listener, so the
                    // next deal reads the next dance's counts. addStar's second phase also reads
                    // this count.
                    mDanceNumber++;
                    break;
                case COLLECT:
                    showFloatieText(mResources.getString(R.string.collect), dancer.getPosition().x, dancer.getPosition().y, false, true);
                    break;
                default:
                    break;
            }
        }
        else {
            // Used by resetDance's dance: both dancers clear their chosen state after the same
            // random delay their moves use.
            dancer.setChosen( false, anim_delay );
            dancer2.setChosen( false, anim_delay );
        }

        // Only the main move of the revealed dancer gets this listener, so its end decides when
        // play resumes.
        mainAnim.setListener( new Animator.AnimatorListener() {
            private boolean swapped = false;

            @Override
            public void onAnimationUpdate(Animator animator, float value) {
                // based on the animation time, shuffle the z order
                if (!swapped && (value > 0.5f || row == row2)) {
                    swapChildren(dancer, dancer2);
                    swapped = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if( revealValue ) {
                    switch( d ) {
                        case VALUE:
                            mBlockInput = false;
                            break;
                        case STAR:
                            queueEvent( new Runnable() {
                                public void run() {
                                    // Queued, not run here: resetDance blocks input itself and
                                    // clears the block 1500 ms later. Until then, input stays
                                    // blocked from the tap.
                                    resetDance(false);
                                }
                            });
                            break;
                        case COLLECT:
                            mBlockInput = false;
                            // Input is unblocked first; then doGameOver reveals the board and
                            // hands mResults to the base scene.
                            doGameOver();
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a side move at right angles to m's delta, scaled by multiplier. For example, a delta
     * of (100, 0) with -0.3 gives (0, -30). It runs for half of m's duration, and like the main
     * move it is accumulating and targets the same dancer.
     */
    private  MoveAnimator getPerpendicular(Dancer target, MoveAnimator m, float multiplier) {
        MoveAnimator perpendicular = new MoveAnimator(Config.DEC_INTER);
        perpendicular.setDuration(m.getDuration() / 2);
        perpendicular.setLoop(2);
        perpendicular.setLoopCount(1);
        perpendicular.setAccumulating(true);
        perpendicular.setTarget(target);

        perpendicular.setDelta(m.getDelta().y * -1 * multiplier, m.getDelta().x * multiplier);
        return perpendicular;
    }

    /**
     * The count-up always runs from the shown value to the new mTotal over 600 ms, so a zero add
     * only replays the pulse.
     */
    private void addToTotal(float value){
        mTotal += value;
        mTotalText.setInterpolator(Config.DEC_INTER);
        mTotalText.setDuration(600);
        mTotalText.countUpTo(mTotal);
        mTotalText.play();
        // The pulse grows with each star found. For example, dance 0 peaks at 1.1 and dance 2 at
        // 1.3.
        final float extraScale = 1.1f + (1f * mDanceNumber/10);
        mTotalTextScaleAnimator.setValues(1f, 1f, extraScale, extraScale);
        mTotalTextScaleAnimator.start();
    }

    /**
     * With failed set, the rose is only placed at (x, y) with no animation; doGameOver uses this
     * to show stars that were never picked.
     */
    private void addStar(float x, float y, boolean failed){
        final Sprite star = new Sprite();
        star.setTexture(mTextureManager.getTexture(mAssets.rose));
        star.setOriginAtCenter();
        star.setPosition(x, y);
        addChild(star);

        if (!failed) {
            star.setScale(1.0f);
            final RotateAnimator rotateAni = new RotateAnimator(Config.DEC_INTER);
            star.addManipulator(rotateAni);
            rotateAni.setDuration(1000);
            final ScaleAnimator scaleAni = new ScaleAnimator(Config.DEC_INTER);
            star.addManipulator(scaleAni);
            scaleAni.setDuration(1000);
            final MoveAnimator moveAni = new MoveAnimator(Config.LIN_INTER);
            star.addManipulator(moveAni);
            moveAni.setDuration(1000);
            // First phase: three full turns, growth to 1.5 and a drift by mStarFloatDist, all over
            // 1000 ms.
            rotateAni.start(0f, 1080f);
            scaleAni.start(1.5f, 1.5f);
            moveAni.start(x, y, mConfig.mStarFloatDist.x + x, mConfig.mStarFloatDist.y + y);
            scaleAni.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    scaleAni.setInterpolator(Config.ACC_INTER);
                    scaleAni.start(1.1f, 1.1f);

                    rotateAni.setInterpolator(Config.ACC_INTER);
                    rotateAni.start(0f, 1080f);

                    PointF p = mConfig.getStarPosition(mDanceNumber);
                    moveAni.start(star.getPosition().x, star.getPosition().y, p.x, p.y);
                    // Removing the listener makes the second phase run only once, because
                    // restarting scaleAni would otherwise fire this end handler again.
                    scaleAni.setListener(null);
                }

                @Override
                public void onAnimationUpdate(Animator animator, float value) {
                }
            });
        }
    }

    private void showFloatieText(final String text, final float x, final float y, final boolean win, final boolean fly) {
        // Runs queued, like the other scene changes, so the popup is built outside the caller's
        // flow.
        queueEvent( new Runnable() {
            @Override
            public void run() {
                TextFloatie popupText = new TextFloatie();
                addChild(popupText);

                if (win) {
                    // win picks FLOATIE_OPTIONS and any other call picks FLOATIE_OPTIONS_FAILED;
                    // this file only passes false.
                    popupText.setText( text, BonusGameConfig.FLOATIE_OPTIONS, true);
                }
                else {
                    popupText.setText( text, BonusGameConfig.FLOATIE_OPTIONS_FAILED, true);
                }

                popupText.setZ(0.95f);
                if (!fly) {
                    // Labels that don't fly are drawn smaller; doGameOver uses them to mark
                    // dancers at the end.
                    popupText.setScale(0.6f);
                }

                float cameraLeft = getCamera().getBounds().left;
                float cameraRight = getCamera().getBounds().right;

                // Make sure that the text doesn't pop up offscreen
                float x1;
                // Keeps the label's whole width inside the camera. For example, with the left edge
                // at 0, a width of 200 and x at 50, the label is centred at 100.
                if (x - popupText.getWidth() / 2f < cameraLeft) {
                    x1 = cameraLeft + popupText.getWidth() / 2f;
                } else if (x + popupText.getWidth() / 2f > cameraRight) {
                    x1 = cameraRight - popupText.getWidth() / 2f;
                } else {
                    x1 = x;
                }
                popupText.setPosition(x1, y);

                if (fly) {
                    // Flying labels get a target 200 units from y, scaled by mConfig.mScale.y;
                    // static labels get y as their target.
                    popupText.start(y + (mConfig.mScale.y*200));
                }
                else {
                    popupText.start(y);
                }
            }
        });
    }

    /**
     * Finishes the board: every unpicked value dancer shows its value, every STAR dancer gets a
     * still rose, and every COLLECT dancer, the picked one included, gets a small collect label.
     * Then mResults is passed to the base class.
     */
    private void doGameOver() {
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 4; y++) {
                // A value dancer already picked is skipped here; it has already shown its value.
                if( mDancers[x][y].getWinValue() > 0 && ! mDancers[x][y].isChosen() ) {
                    mDancers[x][y].showWinValue(false);
                }
                else if( mDancers[x][y].getWinValue() == 0 && mDancers[x][y].getDancerValue() == Dancer.DANCER_VALUE.STAR ) {
                    addStar(mDancers[x][y].getPosition().x, mDancers[x][y].getPosition().y, true);
                }
                else if( mDancers[x][y].getWinValue() == 0 && mDancers[x][y].getDancerValue() == Dancer.DANCER_VALUE.COLLECT ) {
                    showFloatieText(mResources.getString(R.string.collect), mDancers[x][y].getPosition().x, mDancers[x][y].getPosition().y, false, false);
                }
            }
        }
        doGameOver(mResults);
    }

    /**
     * Holds one win index; -1 means that entry of the win bucket was never revealed.
     */
    private class MasqueradeResultItem implements ResultItem {
        int mWinIndex = -1;

        @Override
        public int getResultIndex() {
            return mWinIndex;
        }

        @Override
        public void setResultIndex(int index) {
            mWinIndex = index;
        }
    }
}
