/*
 * Keeps a client-side cache of active tournaments, reconciles it with tournament events, and
 * schedules a reward-claim request for when the next tournament ends. Server replies reach three
 * listener fields, which rewrite mTournaments and fan results out to registered info or ranking
 * observers. A single Timer fires EXPIRE_TIME_BUFFER ms after the earliest upcoming end time,
 * which is persisted in CasinoPreferences so a restart can resume or catch up. sharedInstance()
 * must be followed by initialize() before observers are added, since initialize() creates the
 * observer lists. Claiming waits until setReady(true) and setActivity() have both run.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.util.TournamentRequestHelper;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.tournament.RankVO;
import jp.talveren.casino.vo.tournament.TournamentClaimVO;
import jp.talveren.casino.vo.tournament.TournamentHistoryVO;
import jp.talveren.casino.vo.tournament.TournamentPlayerRankVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class TournamentsManager {
    /**
     * Milliseconds added to a tournament end time before the poller fires or a stored expiry
     * counts as past, giving the server time to close the tournament.
     */
    private static final int EXPIRE_TIME_BUFFER = 3000;
    private static final String TAG = "Tourney Manager";
    private static String TOURNAMENT_ID_KEY = "tournament_id";
    private static String TOURNAMENT_ICON_KEY = "icon_image_path";
    private static String TOURNAMENT_BG_KEY = "background_image_path";
    public static boolean mIsTournamentsEnabled;
    public static boolean mIsManagerReady;
    private static TournamentsManager sTournamentManager = null;
    /**
     * Held weakly so the singleton does not keep a finished Activity alive; every use checks get()
     * for null.
     */
    private WeakReference<FragmentActivity> mActivity;
    public ArrayList<TournamentsInfoVO.TournamentVO> mTournaments;
    public TournamentClaimVO mTournamentClaimVO;
    public TournamentHistoryVO mTournamentHistoryVO;
    private ArrayList<TournamentInfoObserver> mInfoObservers;
    private ArrayList<TournamentRankingObserver> mRankingObservers;
    private Timer mPoller;
    /**
     * End time in ms that the running TimerTask compares with the clock; it is set to the
     * scheduled time each time the poller is scheduled.
     */
    private Long mPollerNextExireTime;
    /**
     * Set when a claim check is owed but could not be sent yet; checkUnclaimedRewards() or the
     * poller clears it after sending the request.
     */
    private boolean mCheckForUnclaimedRewardsFlag;
    
    /**
     * Orders history newest first by tournament end date: an entry ending at 2000 sorts before one
     * ending at 1000, and equal end times compare as 0.
     */
    public Comparator<TournamentHistoryVO.TournamentHistoryInfoVO> mHistorySorter = new Comparator<TournamentHistoryVO.TournamentHistoryInfoVO>() {
        public int compare( TournamentHistoryVO.TournamentHistoryInfoVO lhs, TournamentHistoryVO.TournamentHistoryInfoVO rhs ) {
            Long lhs_time = lhs.tournament_instance.end_date.getTime();
            Long rhs_time = rhs.tournament_instance.end_date.getTime();
            return ( lhs_time.longValue() < rhs_time.longValue() ? 1 : ( lhs_time.longValue() > rhs_time.longValue() ? -1 : 0 ) );
        }
    };
    
    /**
     * Handles a single-tournament refresh. Only the first tournament in the reply is merged,
     * replacing the cached entry with the same id at the same index so list order is kept. If no
     * id matches, the cache is left as is, yet observers are still told. An unsuccessful or empty
     * reply is ignored.
     */
    private FullCommandCompleteListener<CommandResponse> mUpdateInfoListener =
        new FullCommandCompleteListener<CommandResponse>() {
            @Override
            public void onCommandComplete( CommandResponse response ) {
                try {
                    TournamentsInfoVO newInfoVO = (TournamentsInfoVO)response.mReturnValue;
                    if ( newInfoVO.success && newInfoVO.tournaments != null && newInfoVO.tournaments.size() > 0 ) {
                        if ( mTournaments != null ) {
                            TournamentsInfoVO.TournamentVO updateVO = newInfoVO.tournaments.get( 0 );
                            for ( int i = 0; i < mTournaments.size(); i++ ) {
                                TournamentsInfoVO.TournamentVO existingVO = mTournaments.get( i );
                                if ( existingVO.tournament_id == updateVO.tournament_id ) {
                                    mTournaments.remove( i );
                                    mTournaments.add( i, updateVO );
                                    break;
                                }
                            }
                        } else {
                            // With no cache yet, the whole reply list becomes the cache.
                            mTournaments = newInfoVO.tournaments;
                        }
                        for ( TournamentInfoObserver observers : mInfoObservers ) { 
                            observers.notifyUpdatedInfo( newInfoVO.tournaments );
                        }
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                    Log.e( TAG, "TournamentInfoCommand response Error:" );
                }
            }
            
            @Override
            public void onCommandError( CommandResponse response, boolean displayToUser, String message ) {
                Log.e( TAG, "Error:" + message );
                if ( mActivity != null && mActivity.get() != null ) {
                    Activity a = mActivity.get();
                    AlertDialogFragment.newInstance( a.getString( R.string.error ), a
                        .getString( R.string.general_server_error_msg ), a.getString( R.string.okay ),
                        304 ).show( a, "error_dialog" );
                }
                StackDialogManager.get().closeAllDialogs();
            }
        };
    
    /**
     * Handles a full refresh. The reply replaces the cache, is pruned to tournaments that have
     * both a matching tournament event and a tournament instance, and then observers are told and
     * the poller is re-planned against the new end times.
     */
    private FullCommandCompleteListener<CommandResponse> mNewInfoListener =
        new FullCommandCompleteListener<CommandResponse>() {
            @Override
            public void onCommandComplete( CommandResponse response ) {
                try {
                    TournamentsInfoVO newInfoVO = (TournamentsInfoVO)response.mReturnValue;
                    if ( newInfoVO.success && newInfoVO.tournaments != null ) {
                        mTournaments = newInfoVO.tournaments;
                        
                        ArrayList<EventVO> tournamentEvents = getTournamentAllEvents();
                        ArrayList<Integer> tournamentIdList = new ArrayList<Integer>();
                        // Maps tournament_id to its event so each cached tournament can be checked
                        // in one lookup.
                        SparseArray<EventVO> eventMap = new SparseArray<EventVO>();
                        if ( tournamentEvents != null && tournamentEvents.size() > 0 ) {
                            for ( EventVO event : tournamentEvents ) {
                                Integer tournamentId = (Integer)event.data.get( TOURNAMENT_ID_KEY );
                                eventMap.put( tournamentId, event );
                                tournamentIdList.add( tournamentId );
                            }
                        }
                        
                        // Filter out all tourneys that don't have an active event
                        for ( int i = mTournaments.size() - 1; i >= 0; i-- ) {
                            TournamentsInfoVO.TournamentVO tournamentVO = mTournaments.get( i );
                            if ( eventMap.get( tournamentVO.tournament_id ) == null ) {
                                // Event missing!
                                mTournaments.remove( i );
                            }  else if ( tournamentVO.tournament_instance == null ) {
                                // Missing tournament instance!
                                mTournaments.remove( i );
                            }
                        }
                        
                        Log.i( TAG, "new information available" );
                        for ( TournamentInfoObserver observers : mInfoObservers ) {
                            observers.notifyNewInfo( mTournaments );
                        }
                        // Runs after pruning, so only kept tournaments can set the next expiry
                        // time.
                        reschedulePoller();
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                    Log.e( TAG, "TournamentInfoCommand response Error:" );
                }
            }
            
            @Override
            public void onCommandError( CommandResponse response, boolean displayToUser, String message ) {
                Log.e( TAG, "Error:" + message );
                if ( mActivity != null && mActivity.get() != null ) {
                    Activity a = mActivity.get();
                    AlertDialogFragment.newInstance( a.getString( R.string.error ), a
                        .getString( R.string.general_server_error_msg ), a.getString( R.string.okay ),
                        304 ).show( a, "error_dialog" );
                }
                StackDialogManager.get().closeAllDialogs();
            }
        };
    
    /**
     * Forwards a successful ranking reply to every ranking observer. A failed reply that carries a
     * reason is only logged, and any exception raised while handling the reply is caught and
     * logged.
     */
    private FullCommandCompleteListener<CommandResponse> mGetRankingListener =
        new FullCommandCompleteListener<CommandResponse>() {
            @Override
            public void onCommandComplete( CommandResponse response ) {
                try {
                    TournamentPlayerRankVO playerRanksVO = (TournamentPlayerRankVO)response.mReturnValue;
                    if ( playerRanksVO != null && playerRanksVO.success && mRankingObservers != null ) {
                        for ( TournamentRankingObserver observers : mRankingObservers ) {
                            observers.notifyNewGetRanking( playerRanksVO );
                        }
                    } else if ( playerRanksVO.reason != null ) {
                        Log.e( TAG, "Get Ranking Error: " + playerRanksVO.reason );
                    }
                } catch ( Exception e ) {
                    Log.e( TAG, "Server command response error encountered: " );
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onCommandError( CommandResponse response, boolean displayToUser, String message ) {
                Log.e( TAG, "Error:" + message );
            }
        };
    
    /**
     * An observer may implement both interfaces and is then added to both lists. Calls are ignored
     * while tournaments are disabled, and adding the same observer twice gives it duplicate
     * notifications.
     */
    public void addObserver( Object observer ) {
        if ( mIsTournamentsEnabled ) {
            if ( observer instanceof TournamentInfoObserver ) {
                mInfoObservers.add( (TournamentInfoObserver)observer );
            }
            if ( observer instanceof TournamentRankingObserver ) {
                mRankingObservers.add( (TournamentRankingObserver)observer );
            }
        }
    }
    
    /**
     * Removes one occurrence from each list the observer belongs to; ignored while tournaments are
     * disabled.
     */
    public void removeObserver( Object observer ) {
        if ( mIsTournamentsEnabled ) {
            if ( observer instanceof TournamentInfoObserver ) {
                if ( mInfoObservers.contains( observer ) ) {
                    mInfoObservers.remove( observer );
                }
            }
            if ( observer instanceof TournamentRankingObserver ) {
                if ( mRankingObservers.contains( observer ) ) {
                    mRankingObservers.remove( observer );
                }
            }            
        }
    }
    
    /**
     * A non-null id asks for that tournament and merges it through mUpdateInfoListener. A null id
     * asks for all tournaments and rebuilds the cache through mNewInfoListener.
     */
    public void updateTournamentInfo( String tournamentId ) {
        Log.i( TAG, "updateTournamentInfo" );
        if ( tournamentId != null ) {
            TournamentRequestHelper.requestTournamentInfo( tournamentId, null, true, mUpdateInfoListener );
        } else {
            TournamentRequestHelper.requestTournamentInfo( null, null, true, mNewInfoListener );
        }
    }
    
    public void updatePlayerRankForMachine( int machine_id ) {
        Log.i( TAG, "updatePlayerRankForMachine:" + machine_id );
        TournamentRequestHelper.requestTournamentPlayerRanking( null, machine_id, "", 1, mGetRankingListener );
    }
    
    /**
     * Lazily creates the singleton on first call. Creation also forces mIsTournamentsEnabled to
     * false until initialize() reads the real setting.
     */
    public static TournamentsManager sharedInstance() {
        if ( sTournamentManager == null ) {
            sTournamentManager = new TournamentsManager();
            sTournamentManager.mCheckForUnclaimedRewardsFlag = false;
            mIsTournamentsEnabled = false;
        }
        return sTournamentManager;
    }
    
    private TournamentsManager() {
    }
    
    /**
     * Enables tournaments only when the player's "tournament" A/B value is exactly 1, and empties
     * both observer lists. It then decides from the persisted expiry time whether a reward check
     * is owed now or a poller should be re-armed. Claim and history data are cleared each time.
     */
    public void initialize() {
        Integer tournaments = Model.getInstance().mPlayerVO.mAbTest.get( "tournament" );
        mIsTournamentsEnabled = ( tournaments != null && tournaments.intValue() == 1 );
        mIsManagerReady = false;
        if ( mInfoObservers != null ) {
            mInfoObservers.clear();
        } else {
            mInfoObservers = new ArrayList<TournamentInfoObserver>();
        }
        if ( mRankingObservers != null ) {
            mRankingObservers.clear();
        } else {
            mRankingObservers = new ArrayList<TournamentRankingObserver>();
        }
        // When disabled, the cache is emptied rather than set to null so later lookups see an
        // empty list.
        if ( mIsTournamentsEnabled == false ) {
            if ( mTournaments != null ) {
                mTournaments.clear();
            } else {
                mTournaments = new ArrayList<TournamentsInfoVO.TournamentVO>();
            }
        } else {
            mPollerNextExireTime = CasinoPreferences.getInstance().getTournamentExpireTime();
        }
        
        // Check for unclaimed rewards here
        Long expireTime = CasinoPreferences.getInstance().getTournamentExpireTime();
        // A negative stored time means no pending expiry is known, so a claim check is queued for
        // when the app is ready.
        if ( expireTime < 0 ) {
            mCheckForUnclaimedRewardsFlag = true;
        } else if ( expireTime + EXPIRE_TIME_BUFFER < ( new Date() ).getTime() ) {
            CasinoPreferences.getInstance().setTournamentExpireTime( Long.valueOf( -1 ) );
            mCheckForUnclaimedRewardsFlag = true;
        } else {
            // Reschedule poller for the next expiring tournament
            reschedulePoller();
        }
        mTournamentClaimVO = null;
        mTournamentHistoryVO = null;
    }
    
    /**
     * Either setReady or setActivity may come last; both call checkUnclaimedRewards so the queued
     * check runs once every condition holds.
     */
    public void setReady( boolean flag ) {
        mIsManagerReady = flag;
        checkUnclaimedRewards();
    }
    
    public void setActivity( FragmentActivity activity ) {
        if ( mIsTournamentsEnabled ) {
            mActivity = new WeakReference<FragmentActivity>( activity );
            checkUnclaimedRewards();
        }
    }
    
    /**
     * Sends at most one claim request per queued flag, and only once tournaments are enabled, the
     * manager is ready and a live Activity other than MainActivity is set.
     */
    private void checkUnclaimedRewards() {
        if ( mIsTournamentsEnabled && mIsManagerReady && mActivity != null && mActivity.get() != null && 
             ( mActivity.get() instanceof MainActivity ) == false && mCheckForUnclaimedRewardsFlag ) {
            TournamentRequestHelper.requestTournamentClaimReward( null );
            mCheckForUnclaimedRewardsFlag = false;
        }
    }
    
    /**
     * Sorts the caller's list in place with mHistorySorter before storing it, so readers get
     * newest-first order.
     */
    public void setHistoryVO( TournamentHistoryVO vo ) {
        ArrayList<TournamentHistoryVO.TournamentHistoryInfoVO> history_info = vo.tournament_info;
        Collections.sort( history_info, mHistorySorter );
        mTournamentHistoryVO = vo;
    }
    
    public static ArrayList<EventVO> getTournamentAllEvents() {
        return Model.getInstance().getEventsClientInterface().getEventsByType( "tournament" );
    }
    
    /**
     * Returns the machine_ids of the last tournament event whose tournament_id equals the
     * argument, because the loop does not stop at a match. It returns null when tournaments are
     * disabled or no event matches.
     */
    public static ArrayList<Integer> getTournamentEventMachineIds( Integer tournamentId ) {
        ArrayList<Integer> machineIds = null;
        if ( mIsTournamentsEnabled ) {
            ArrayList<EventVO> tournamentEvents = getTournamentAllEvents();
            if ( tournamentEvents != null ) {
                for ( EventVO tournamentEvent : tournamentEvents ) {
                    if ( tournamentEvent.data != null && tournamentEvent.data.containsKey( TOURNAMENT_ID_KEY ) ) { 
                        int tournamentEventId = (Integer)tournamentEvent.data.get( TOURNAMENT_ID_KEY );
                        if ( tournamentId.intValue() == tournamentEventId ) {
                            machineIds = tournamentEvent.machine_ids;
                        }
                    } 
                }            
            }
        }
        return machineIds;
    }
    
    /**
     * Returns the first tournament event that is running now and allowed for this client version,
     * and whose machine list names machineId. Events outside their date window, events that need a
     * newer client and events with no machine list are skipped.
     */
    public static EventVO getTournamentEventForMachineId( int machineId ) {
        if ( mIsTournamentsEnabled ) {
            ArrayList<EventVO> tournamentEvents = getTournamentAllEvents();
            if ( tournamentEvents != null ) {
                Date current = new Date();
                for ( EventVO vo : tournamentEvents ) {
                    if ( current.before( vo.start_date ) || current.after( vo.end_date ) ) {
                        continue;
                    }
                    String data = (String) vo.getDataField( "min_android_client_version" );
                    // A min version of "1.2" gives 10200 and a client "1.10" gives 11000, so that
                    // client passes. A null string gives 0, so no minimum applies.
                    long min_event_version = getVersionValue( data );
                    long client_version = getVersionValue( Config.CLIENT_VERSION_NAME );
                    if ( client_version < min_event_version ) {
                        continue;
                    }
                    ArrayList<Integer> machine_ids = vo.machine_ids;
                    if ( machine_ids == null ) {
                        continue;
                    }
                    for ( int machine_id: machine_ids ) {
                        // An id of 0 is skipped, so a machineId of 0 never matches.
                        if ( machine_id == 0 ) {
                            // Skip entries that target all machines
                            continue;
                        }
                        if ( machine_id == machineId ) {
                            return vo;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns null unless tournaments are enabled and the event is a "tournament" event that
     * carries a tournament_id.
     */
    public static Integer getTournamentIdForEvent( EventVO eventVO ) {
        if ( mIsTournamentsEnabled && eventVO != null && eventVO.type.equals( "tournament" ) && 
             eventVO.data != null && eventVO.data.containsKey( TOURNAMENT_ID_KEY ) ) {
            return (Integer)eventVO.data.get( TOURNAMENT_ID_KEY );
        }
        return null;
    }

    /**
     * Unlike getTournamentIdForEvent, this and the background lookup do not check whether
     * tournaments are enabled.
     */
    public static String getTournamentEventIconPath( EventVO eventVO ) {
        if ( eventVO != null && eventVO.type.equals( "tournament" ) && 
             eventVO.data != null && eventVO.data.containsKey( TOURNAMENT_ICON_KEY ) ) {
           return (String) eventVO.data.get( TOURNAMENT_ICON_KEY );
        }
        return null;
    }

    public static String getTournamentEventBackgroundPath( EventVO eventVO ) {
        if ( eventVO != null && eventVO.type.equals( "tournament" ) && 
             eventVO.data != null && eventVO.data.containsKey( TOURNAMENT_BG_KEY ) ) {
           return (String) eventVO.data.get( TOURNAMENT_BG_KEY );
        }
        return null;
    }
    
    /**
     * Writes the rank and score into the cached tournament instance in place, so later readers of
     * mTournaments see them without a refresh. Unknown ids or null arguments do nothing.
     */
    public void updateTournamentRank( Integer tourney_id, RankVO rankVO ) {
        if ( rankVO != null && tourney_id != null ) {
            TournamentsInfoVO.TournamentVO tournamentVO = getTournamentWithId( tourney_id.intValue() );
            if ( tournamentVO != null && tournamentVO.tournament_instance != null ) {
                tournamentVO.tournament_instance.player_rank = rankVO.rank;
                tournamentVO.tournament_instance.player_score = rankVO.score;
            }
        }
    }
    
    public TournamentsInfoVO.TournamentVO getTournamentWithId( int tournament_id ) {
        if ( mTournaments != null ) {
            for ( TournamentsInfoVO.TournamentVO vo : mTournaments ) {
                if ( vo.tournament_id == tournament_id ) {
                   return vo;
                }
            }
        }
        return null;
    }
    
    /**
     * Same first-match lookup as the overload above, but over a list the caller supplies.
     */
    public TournamentsInfoVO.TournamentVO getTournamentWithId( ArrayList<TournamentsInfoVO.TournamentVO> tournaments, int tournament_id ) {
        if ( tournaments != null ) {
            for ( TournamentsInfoVO.TournamentVO vo : tournaments ) {
                if ( vo.tournament_id == tournament_id ) {
                   return vo;
                }
            }
        }
        return null;
    }

    /**
     * Adopts the newly computed end time when the stored one is unset, later than the new one, or
     * already past, and cancels the running timer in those cases. A timer is then created only if
     * none is running, so a kept stored time with a live timer changes nothing. Example: stored
     * now+10s and new now+5s gives a timer at now+8s.
     */
    private void reschedulePoller() {
        Long nextPollTime = CasinoPreferences.getInstance().getTournamentExpireTime();
        Long newNextPollTime = getNextTournamentExpireDate();
        if ( nextPollTime < 0 || newNextPollTime < nextPollTime || 
             nextPollTime < ( new Date() ).getTime() ) {
            nextPollTime = newNextPollTime;
            if ( mPoller != null ) {
                mPoller.cancel();
                mPoller = null;
            }
        }
        Log.d(TAG, "next poll in " + ((nextPollTime - ( new Date() ).getTime() ) / 1000 ) + "s");
        if ( mPoller == null && mIsTournamentsEnabled ) {
            Log.d(TAG, "rescheduling poller for " + ( ( nextPollTime - ( new Date() ).getTime() ) / 1000 ) + "s");
            // Persisted so initialize() can catch an expiry that happens while the app is not
            // running.
            CasinoPreferences.getInstance().setTournamentExpireTime( nextPollTime );
            mPollerNextExireTime = nextPollTime;
            mPoller = new Timer();
            mPoller.schedule( new TimerTask() {  
                  @Override  
                  public void run() {  
                      // The task compares against mPollerNextExireTime, which is set to the
                      // scheduled time each time the poller is scheduled.
                      if ( mPollerNextExireTime <=( new Date() ).getTime() ) {
                          // Check for rewards
                          CasinoPreferences.getInstance().setTournamentExpireTime( Long.valueOf( -1 ) );
                          // If the game is not responsive, the claim is deferred by raising the
                          // flag, and checkUnclaimedRewards sends it later.
                          if ( CasinoApplication.getInstance().getGameLifecycle().isResponsive() ) {
                              mTournamentClaimVO = null;
                              TournamentRequestHelper.requestTournamentClaimReward( null );
                              mCheckForUnclaimedRewardsFlag = false;
                          } else {
                              mCheckForUnclaimedRewardsFlag = true;
                          }
                      }
                  }  
             }, new Date( nextPollTime.longValue() + EXPIRE_TIME_BUFFER ) );  
        }
    }
    
    /**
     * Returns now plus the shortest positive time until a cached tournament ends. With ends 60s
     * and 5s away it returns now+5000. With none ahead it returns now + Integer.MAX_VALUE ms,
     * about 24.8 days.
     */
    private Long getNextTournamentExpireDate() {
        long current_time = ( new Date() ).getTime();
        long next_expire_interval = Integer.MAX_VALUE;
        if ( mTournaments != null ) {
            for ( TournamentsInfoVO.TournamentVO tournament : mTournaments ) {
                if ( tournament.tournament_instance != null ) {
                    long end_time = tournament.tournament_instance.end_date.getTime();
                    long time_remaining = end_time - current_time;
                    // Ignore tournaments that have already ended
                    if ( time_remaining > 0 ) {
                        next_expire_interval = Math.min( next_expire_interval, time_remaining );
                    }
                }
            }        
        }
        return current_time + next_expire_interval;
    }
    
    /**
     * Packs a dotted version into a number by adding each part and then multiplying by 100:
     * "1.2.3" gives ((1*100+2)*100+3)*100 = 1020300. A null version makes the tokenizer throw
     * NullPointerException, which is swallowed, so the result is 0. A non-numeric part throws
     * NumberFormatException to the caller.
     */
    public static long getVersionValue( String version ) {
        long versionNum = 0;
        try {
            StringTokenizer tokens = new StringTokenizer( version, "." );
            while ( tokens.hasMoreTokens() ){
                String token = tokens.nextToken();
                versionNum += Integer.parseInt( token );
                versionNum *= 100;
            }

        }  catch (NullPointerException e ) {
        }
        return versionNum;
    }
    
    /**
     * Info observers get notifyNewInfo with the full pruned cache after a full refresh, and
     * notifyUpdatedInfo with the raw reply list after a single-tournament refresh.
     */
    public static interface TournamentInfoObserver {
        void notifyUpdatedInfo( ArrayList<TournamentsInfoVO.TournamentVO> tournaments );
        
        void notifyNewInfo( ArrayList<TournamentsInfoVO.TournamentVO> tournaments );
    }
    
    /**
     * Gets every successful ranking reply requested through updatePlayerRankForMachine.
     */
    public static interface TournamentRankingObserver {
        void notifyNewGetRanking( TournamentPlayerRankVO playerRanksVO );
    }
}
