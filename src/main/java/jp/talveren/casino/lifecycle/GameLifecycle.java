package jp.talveren.casino.lifecycle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Observable;
import java.util.Random;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Manages the state of whether the game is 'on'.
 * 
 * When the game becomes inactive it stops being responsive immediately. The series of runnables
 * posted from there are staged: the audio is stopped shortly afterwards, the game is actually
 * stopped once the session expiration time has passed, and at a larger offset it is marked as
 * backgrounded. A notification alarm is scheduled at the same time.
 * 
 * If at any point activity occurs, the events that have been queued up are cancelled.
 * 
 * NOTE: All of this assumes a single loop entry mode, so the methods can be called from different
 * contexts, but they must not be called concurrently. See the setAlive() method below.
 */
public class GameLifecycle extends Observable implements Lifecycle {

    private static final String TAG = "lifecycle";
    
    /**
     * Time without activity after which the game is stopped.
     */
    private final static long SESSION_EXPIRATION_TIME = 180 * 1000; // 3 min
    
    /**
     * Delay after which all audio is muted while the game is kept alive.
     */
    private final static long SONG_STOP_TIME          = 150;
    
    /**
     * Delay after which the game is marked as backgrounded.
     */
    private final static long BACKGROUNDING_PERIOD    = 30 * 60 * 1000;  // 30 min
    
    
    private boolean   mIsAlive = false;

    private boolean   mIsResponsive = false;

    // Representing the "half dead" state.
    private boolean   mIsBackgrounded = false;
    
    
    /**
     * Created on the constructing thread's looper, so all the staged runnables run there.
     */
    private final Handler mHandler = new Handler();

    private Runnable  mStopGame = new Runnable() {
        public void run() {
            mIsAlive = false;
            mIsResponsive = false;
            setChanged();
            notifyObservers("stopgame");
            // The runnable has already been dequeued when it runs, so this removal only drops any
            // duplicate posts still waiting.
            mHandler.removeCallbacks(mStopGame);
            Log.d(TAG, "game is stopped");
        }
    };
    
    private Runnable mStopSongs = new Runnable() {

        @Override
        public void run() {
            CasinoSoundManager.getInstance().setSoundsOn(false);
            // Observable ignores notifyObservers() unless setChanged() was called first; the same
            // holds in every runnable here.
            setChanged(); // Needed before notifyObservers() is called.
            notifyObservers("stopsongs");
            mHandler.removeCallbacks(mStopSongs);
            Log.d(TAG, "stopping songs");
        }   
        
    };
    
    private Runnable mMakeBackgrounded = new Runnable() {

        @Override
        public void run() {
            mIsResponsive = false;
            mIsBackgrounded = true;
            setChanged();
            notifyObservers("backgrounded");
            mHandler.removeCallbacks(mMakeBackgrounded);
            Log.d(TAG, "game is backgrounded");
        }   
        
    };
    
    
    @Override
    public void setAlive(final boolean yes) {
    
        AlarmManager am = (AlarmManager)CasinoApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = CasinoApplication.getInstance().getPendingNotificationIntent();
        if(yes) {
            mIsResponsive = true;
            mIsAlive = true;
            mIsBackgrounded = false;
            
            // Clean up any remaining post deactivation callbacks.
            mHandler.removeCallbacks(mStopGame);
            mHandler.removeCallbacks(mStopSongs);
            mHandler.removeCallbacks(mMakeBackgrounded);
            Log.d(TAG, "game is alive");
            
            // The notification alarm only matters while inactive, so it is dropped as soon as the
            // game is active again.
            am.cancel(pi);
        }
        else {    
            mIsResponsive = false;
            // The alarm fires between 3 and 6 minutes after deactivation: the 180000 ms base plus
            // a random 0 to 179999 ms.
            am.set(AlarmManager.RTC, System.currentTimeMillis()+SESSION_EXPIRATION_TIME+new Random().nextInt((int)SESSION_EXPIRATION_TIME), pi);
            mHandler.postDelayed(mStopGame, SESSION_EXPIRATION_TIME);
            // Sound stops 150 ms after deactivation, well before the game stops at 3 min or is
            // backgrounded at 30 min.
            mHandler.postDelayed(mStopSongs, SONG_STOP_TIME);
            mHandler.postDelayed(mMakeBackgrounded, BACKGROUNDING_PERIOD);
            
            Log.d(TAG, "posting stop...");
            
        }
    }
    
    /** 
     * Whether the game has received any activity within the session expiration time.
     * @return True if the game has not been stopped since it was last set alive.
     */
    @Override
    public boolean isAlive() {
        return mIsAlive;
    }
    
    public boolean isResponsive() {
        return mIsResponsive;
    }
    
    public boolean isBackgrounded() {
        return mIsBackgrounded;
    }
    
    
}
