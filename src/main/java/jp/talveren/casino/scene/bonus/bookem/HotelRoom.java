/*
 * Shows one hotel door with a guest animation behind it, and reports to the owning BookemScene
 * once a chosen door has been opened. The door clip is drawn above the guest, and both hold frame
 * 0 until choose plays the door. The door's clip end starts the guest clip, and the guest's clip
 * end schedules onHotelRoomFinished 500 ms later. The room must be added under a BookemScene,
 * which supplies the door frames on add. setDoorSize must come before any frames are set, because
 * each frame change resizes both clips to that size.
 */
package jp.talveren.casino.scene.bonus.bookem;

import android.graphics.PointF;

import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.scene.bonus.ResultItem;

public class HotelRoom extends DisplayGroup implements ResultItem {
    private static final int CALLBACK_DELAY = 500;

    private static final int FPS = 15;

    private TextObject mValue;

    private PointF mDoorSize;

    private boolean mChosen;
    private int mResultIndex;
    private boolean mIsCriminal;

    private Clip mDoor;

    /**
     * The overridden callbacks keep every frame at the door size and route each clip end to
     * onClipEnd.
     */
    private Clip mGuest = new Clip() {

        @Override
        public void setAtlasFrame(AtlasFrame frame) {
            super.setAtlasFrame(frame);
            setSize(mDoorSize);
        }

        @Override
        public void onClipEnd(AtlasFrameSet frame) {
            HotelRoom.this.onClipEnd(mGuest);
        }
    };

    public HotelRoom() {
        super();

        mGuest.setLoop(0);

        mValue = new TextObject();

        // needs to go above the guest
        mDoor = new Clip() {

            @Override
            public void setAtlasFrame(AtlasFrame frame) {
                super.setAtlasFrame(frame);
                setSize(mDoorSize);
            }

            @Override
            public void onClipEnd(AtlasFrameSet frame) {
                HotelRoom.this.onClipEnd(mDoor);
            }
        };

        mDoor.setLoop(0);

        // bottom-most is getting added first.
        addChild(mGuest);
        addChild(mValue);
        addChild(mDoor);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        // The cast assumes the room is added under a BookemScene.
        final BookemScene bookem = (BookemScene) getScene();

        // door animation, held on its first frame
        mDoor.setAtlasFrameSet(bookem.getDoorAtlasFrameSet());
        mDoor.stopAt(0);
        mDoor.setFps(HotelRoom.FPS);
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    public void setDoorSize(PointF doorSize) {
        setSize(doorSize);
        mDoorSize = doorSize;
    }

    public void setGuestAtlasFrameSet(AtlasFrameSet frameSet) {
        // set guest
        mGuest.setAtlasFrameSet(frameSet);
        mGuest.stopAt(0);
        mGuest.setFps(HotelRoom.FPS);
    }

    public void choose() {
        // flag as chosen
        mChosen = true;

        // open the door
        mDoor.play();
    }

    public boolean isChosen() {
        return mChosen;
    }

    public void setCriminal() {
        mIsCriminal = true;
    }

    public boolean isCriminal() {
        return mIsCriminal;
    }

    /**
     * A door end starts the guest; any other clip end comes from the guest and reports back after
     * CALLBACK_DELAY ms.
     */
    private void onClipEnd(Clip clip) {
        if (clip == mDoor) {
            // animate the guest now
            mGuest.play();
        } else {
            // guest is complete. alert scene we are done.
            final BookemScene scene = (BookemScene) getScene();
            scene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    scene.onHotelRoomFinished();
                }
            }, CALLBACK_DELAY);
        }
    }
}
