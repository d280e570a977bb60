package jp.talveren.casino.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.ButtonClickedEnumSet;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

/**
 * LobbyPanelsFragment handles rendering a small set of machine panels 
 * in the grid of machine panels rendered in the lobby. Each machine panel 
 * represents a game machine and provides pertinent metadata about that 
 * game to the players.
 */
public class LobbyPanelsFragment extends Fragment implements EventsObserver
{
    private static final String MACHINEVO_IDS_ARG = "MACHINEVO_IDS_ARG";

    /**
     * Panel slot ids in layout order; mMachineIds must not hold more ids than this array, or
     * indexing past its end throws.
     */
    private static final int[] sLobbyItemIds = {
            R.id.machine_0,
            R.id.machine_1,
            R.id.machine_2,
            R.id.machine_3,
            R.id.machine_4,
            R.id.machine_5
    };
    
    private int[] mMachineIds;
    
    private View mFragmentView;
    
    /**
     * Only the machine ids are stored; hasPageBefore and hasPageAfter are accepted but never put
     * into the arguments.
     */
    public static LobbyPanelsFragment newInstance(int[] machineVoIds, boolean hasPageBefore, boolean hasPageAfter)
    {
        Bundle args = new Bundle();
        args.putIntArray(MACHINEVO_IDS_ARG, machineVoIds);
        
        LobbyPanelsFragment fragment = new LobbyPanelsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Clearing the cached view here means a newly created fragment always inflates fresh in
        // onCreateView.
        mFragmentView = null;
        mMachineIds = getArguments().getIntArray(MACHINEVO_IDS_ARG);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // make sure machine panels are up to date
        update(Model.getInstance().getEventsClientInterface());
        Model.getInstance().getEventsClientInterface().addObserver(this);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // stop observing events while paused
        Model.getInstance().getEventsClientInterface().removeObserver(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // The inflated view is cached across view re-creation so panels keep their state; it must
        // be detached from its old parent before being returned, or adding it again fails because
        // a view can have only one parent.
        if (mFragmentView != null)
        {
            view = mFragmentView;
            if (mFragmentView.getParent() != null)
            {
                ViewGroup parent = (ViewGroup) mFragmentView.getParent();
                parent.removeView(mFragmentView);
            }
            
            // reload the panel images when reusing the existing view
            for (int i = 0; i < mMachineIds.length; i++)
            {
                MachinePanel machine_panel = (MachinePanel) view.findViewById(sLobbyItemIds[i]);
                machine_panel.loadMachinePanelImage(mMachineIds[i]);
            }
        }
        else
        {
            view = inflater.inflate(R.layout.lobby_panel_fragment_layout, container, false);
            mFragmentView = view;
            
            for (int i = 0; i < mMachineIds.length; i++)
            {
                MachinePanel machine_panel = (MachinePanel) view.findViewById(sLobbyItemIds[i]);
                machine_panel.initView(mMachineIds[i], MachinePanel.ORIGIN_LOBBY, this);
            }
        }

        ((BaseActivity) getActivity()).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.LOBBY_BTN);

        return view;
    }

    public void refreshPanels()
    {
        View view = getView();
        if (view != null)
        {
            for (int i = 0; i < mMachineIds.length; i++)
            {
                MachinePanel machine_panel = (MachinePanel) view.findViewById(sLobbyItemIds[i]);
                machine_panel.refreshMachineState();
            }
        }
        // Events are re-applied even when there is no view; update itself skips a missing view.
        update(Model.getInstance().getEventsClientInterface());
    }

    public void recyclePanels()
    {
        View view = getView();
        if (view != null)
        {
            for (int i = 0; i < mMachineIds.length; i++)
            {
                MachinePanel machine_panel = (MachinePanel) view.findViewById(sLobbyItemIds[i]);
                machine_panel.recyclePanel();
            }
        }
    }
    
    @Override
    public void update(EventsClientInterface eventsClientInterface)
    {
        // Without a view, before it is created or after it is destroyed, there is nothing to update.
        View view = getView();
        if (view == null)
        {
            return;
        }
        
        for (int i = 0; i < mMachineIds.length; i++)
        {
            MachinePanel machine_panel = (MachinePanel) view.findViewById(sLobbyItemIds[i]);
            LightMachineVO machine = MachineVO.getLightData(mMachineIds[i]);
            if (machine != null)
            {
                // only machines of type 1 get event banners
                if (MachineVO.MACHINE_TYPE_MAP.get(machine.id) == 1)
                {
                    // only active, limited or social machines get event banners
                    if (machine.isActive() || machine.isLimited() || machine.isSocial())
                    {
                        List<EventVO> machine_events = eventsClientInterface.getAllEventsForMachine(mMachineIds[i]);
                        machine_panel.configureEventBanners(machine_events);
                    }
                }
            }
        }
    }
}
