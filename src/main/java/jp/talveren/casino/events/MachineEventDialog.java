/*
 * Shows one event in a dialog fragment with its title, its description and a timer text that
 * refreshes over time, and logs analytics when the dialog is shown or cancelled. newInstance
 * stores the event as a Serializable argument, and onCreate reads it back from the arguments so it
 * is available again when the fragment is recreated. onCreateView then gets the timer text source
 * for the event's id from the events client interface.
 */
package jp.talveren.casino.events;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.jackpot.R;

/*
 * Dismissable dialog showing the title, description and remaining time of a machine event.
 */
public class MachineEventDialog extends BaseDialogFragment {
    
    /**
     * The same key is used to write the event in newInstance and to read it in onCreate.
     */
    private static final String EVENT_ARG_KEY = "event_arg_key";
    private EventVO mEvent;
    
    /**
     * Use this factory instead of the constructor, because onCreate expects the event to be in the
     * arguments bundle.
     */
    public static MachineEventDialog newInstance(EventVO event) {
        MachineEventDialog dialog = new MachineEventDialog();
        Bundle b = new Bundle();
        b.putSerializable( EVENT_ARG_KEY, event );
        dialog.setArguments( b );
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        mEvent = (EventVO) getArguments().getSerializable( EVENT_ARG_KEY );
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.dialog_machine_event, container, false ); 
        RefreshableTextView tv = (RefreshableTextView)v.findViewById( R.id.tv_event_timer );
        // A period of 1000 matches the seconds shown by the countdown text.
        tv.setPeriod( 1000L );
        tv.setTextSource( Model.getInstance().getEventsClientInterface().getEventTimerTextSource( mEvent.id ) );

        TextView description = (TextView)v.findViewById( R.id.tv_description );
        description.setText( mEvent.description );

        TextView title = (TextView)v.findViewById( R.id.tv_title );
        title.setText( mEvent.title );
        
        Button bt = (Button)v.findViewById( R.id.btn_okay );
        bt.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dismisses only while the fragment is attached. dismissAllowingStateLoss still
                // works after the activity's state has been saved.
                if( isAdded() ) {
                    dismissAllowingStateLoss();
                }
            }
        });
        
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the dialog sends "display" again.
        sendAnalyticsEvent("display");
    }
    
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a cancel, such as back or a tap outside, reports "back click". The OK button's
        // dismiss does not reach onCancel.
        sendAnalyticsEvent("back click");
    }
 
    @Override
    protected void sendAnalyticsEvent(String detail) {
        Activity activity = getActivity();
        // Skips the analytics call when the fragment is detached or the event has not been read
        // yet.
        if (activity != null && mEvent != null) {
            SlotsAnalytics.send(SlotsAnalytics
                    .newUIEvent()
                    .setSubclass(mEvent.title)
                    .setEntrySource(SlotsAnalytics.getSourceFor(activity))
                    .setEventDetail(detail),
                    activity);
        }
    }
}
