/*
 * Shows the current events in a list and reacts to taps by opening a purchase dialog, a machine, a
 * popup or a goal dialog. The event list arrives through the fragment arguments and is sorted once
 * in onCreate. After that, updates come only from the events client, which has this fragment as an
 * observer between onResume and onPause. Each update filters out ticker-hidden events, writes the
 * result back into the arguments and refreshes EventAdapter. EventAdapter picks a standard or goal
 * row layout, fills the icon, texts and a live countdown, and caches machine icons across rows.
 */
package jp.talveren.casino.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.BuyBoostsDialogFragment;
import jp.talveren.casino.dialogs.LimitedGoalStatusDialog;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.helpers.ThemeSkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.GoalTreeVO;
import jp.talveren.casino.vo.GoalVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PopupInfoVO;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class EventsFragment extends Fragment implements EventsObserver {
	public static final String FRAGMENT_TAG = EventsFragment.class.getSimpleName();
	/**
	 * Keys into EventVO.data for the goal and the goal tree that goal rows read.
	 */
	public static final String GOAL_KEY = "goal";
	public static final String GOAL_TREE_KEY = "goal_tree_info";

	private static final String EVENT_LIST_ARG = "event_list_arg";

	private EventAdapter mAdapter;
	private ListView mEventListView;
	/**
	 * Starts as the argument list and is replaced by each update call; the adapter holds the same
	 * list object.
	 */
	private ArrayList<EventVO> mEvents;
	private LobbyItemHelper mLobbyItemHelper;

	public static EventsFragment newInstance(ArrayList<EventVO> events) {
		EventsFragment f = new EventsFragment();
		Bundle b = new Bundle();
		b.putSerializable(EVENT_LIST_ARG, events);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sorts by sort_order ascending, so values 3, 1, 2 come out as 1, 2, 3; equal values
		// compare as 0.
		mEvents = (ArrayList<EventVO>) getArguments().getSerializable(EVENT_LIST_ARG);
		Collections.sort(mEvents, new Comparator<EventVO>() {
			@Override
			public int compare(EventVO lhs, EventVO rhs) {
				return lhs.sort_order > rhs.sort_order ? 1 : (lhs.sort_order < rhs.sort_order ? -1 : 0);
			}
		});
		mLobbyItemHelper = new LobbyItemHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saveInstanceState) {
		View v = inflater.inflate(R.layout.dialog_event_layout, group, false);
		mEventListView = (ListView) v.findViewById(R.id.lv_event_list);
		mEventListView.setOnItemClickListener(mOnEventClickListener);
		return v;
	}

	/**
	 * The adapter needs an activity context, so it is built here and not in onCreate.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new EventAdapter(getActivity());
		mAdapter.setEventList(mEvents);
		mEventListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and removing in onPause means update runs only while the fragment is
		// resumed, after onActivityCreated has created mAdapter.
		Model.getInstance().getEventsClientInterface().addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Model.getInstance().getEventsClientInterface().removeObserver(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void update(EventsClientInterface eventsInterface) {
		// Fetches the events ordered by time remaining, so after the first update the list follows
		// that order and no longer sort_order.
		ArrayList<EventVO> unfilteredEvents = eventsInterface.getSortedEvents(new EventsClientInterface.TimeReminingAsc());
		// remove all events hidden from the ticker
		if (unfilteredEvents != null && !unfilteredEvents.isEmpty()) {
			Iterator<EventVO> mEventItr = unfilteredEvents.iterator();
			while (mEventItr.hasNext()) {
				EventVO e = mEventItr.next();
				if (e.hide_from_ticker)
					mEventItr.remove();
			}
		}
		// The filtering above removes hidden events from the fetched list in place, so this is
		// that same list object.
		mEvents = unfilteredEvents;

		Bundle args = getArguments();
		// Storing the list back in the arguments lets a recreated fragment start from the latest
		// events and not from the list it was first given.
		args.putSerializable(EVENT_LIST_ARG, mEvents);
		mAdapter.setEventList(mEvents);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends a click analytics event when the fragment is attached, then branches on
	 * action_on_touch; any value not matched below does nothing. Most branches check isAdded
	 * first, since getActivity is used to show dialogs or remove this fragment.
	 */
	private AdapterView.OnItemClickListener mOnEventClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EventVO event = (EventVO) parent.getItemAtPosition(position);
			Activity activity = getActivity();
			if (activity != null) {
				SlotsAnalytics.send(SlotsAnalytics.newUIEvent()
						.setCategory("ticker")
						.setSubclass(event.type)
						.setEntrySource(SlotsAnalytics.getSourceFor(activity))
						.setEventDetail("action click"), activity);
			}
			if ("iap".equals(event.action_on_touch)) {
				if (isAdded()) {
					AddFundsDialogFragment addFunds = AddFundsDialogFragment.newInstance(false);
					addFunds.show(getActivity());
				}
			} else if ("machine".equals(event.action_on_touch)) {
				// Only the first machine id is opened, though the whole list is checked against
				// the machine being played.
				if (event.machine_ids != null && !event.machine_ids.isEmpty()) {
					if (isAdded()) {
						MachineVO m = MachineVO.get(event.machine_ids.get(0));
						if (m != null) {

							Activity a = getActivity();
							if (a instanceof HudActivity) {
								((HudActivity) a).showEventsArrow(false);
							}

							// Before navigating, the events arrow is hidden, this fragment is
							// removed and the blocking view is hidden, the same steps the lobby
							// and goal branches take.
							getActivity().getSupportFragmentManager().beginTransaction().remove(EventsFragment.this).commit();
							getActivity().findViewById(R.id.blocking_view).setVisibility(View.GONE);

							if (a instanceof MachineActivity) {
								MachineActivity playActivity = (MachineActivity) a;
								// only switch machines when the event isn't for the one being played
								if (!event.machine_ids.contains(playActivity.getMachineId())) {
									// The current machine screen finishes only if the helper
									// reports a start; autospin is switched off first on slot
									// screens, so the finishing screen does not go on spinning.
									boolean started = mLobbyItemHelper.onClick(m, (BaseActivity) getActivity(), EventsFragment.this, null);
									if (started) {
										if (playActivity instanceof SlotActivity) {
											((SlotActivity) playActivity).setAutoSpin(false);
										}
										playActivity.finish();
									}
								}
							} else {
								mLobbyItemHelper.onClick(m, (BaseActivity) getActivity(), EventsFragment.this, null);
							}
						}
					}
				}
			} else if ("lobby".equals(event.action_on_touch)) {
				if (isAdded()) {

					Activity a = getActivity();
					if (a instanceof HudActivity) {
						((HudActivity) a).showEventsArrow(false);
					}
					getActivity().getSupportFragmentManager().beginTransaction().remove(EventsFragment.this).commit();
					getActivity().findViewById(R.id.blocking_view).setVisibility(View.GONE);

					// Only a SlotActivity is finished here; on any other activity the fragment is
					// just removed.
					if (a instanceof SlotActivity) {
						SlotActivity playActivity = (SlotActivity) activity;
						playActivity.setAutoSpin(false);
						playActivity.finish();
					}
				}
			} else if ("booster".equals(event.action_on_touch)) {
				if (isAdded()) {
					BuyBoostsDialogFragment.newInstance().show(getActivity());
				}
			} else if ("popup".equals(event.action_on_touch)) {
				if (isAdded()) {
					PopupInfoVO popupInfos = CasinoApplication.getInstance().getObjectMapper().convertValue(event.getDataField("popup_info"), new TypeReference<PopupInfoVO>() {
					});
					EventsClientInterface eventManager = Model.getInstance().getEventsClientInterface();
					// Converts milliseconds to whole seconds by integer division, so 90500 ms
					// becomes 90.
					popupInfos.time_remaining_in_secs = (int) eventManager.getEventTimerTextSource(event.id).getTimeRemainingMillis() / 1000;
					ArrayList<PopupInfoVO> popups = new ArrayList<PopupInfoVO>();
					popups.add(popupInfos);
					GenericPopupManager.launchPopups((BaseActivity) getActivity(), popups);
				}
			} else if ("delegate".equals(event.action_on_touch)) {
				if ("goal".equals(event.type)) {
					LimitedGoalStatusDialog d = LimitedGoalStatusDialog.newInstance(event);
					if (isAdded()) {
						d.show(getActivity());
						Activity a = getActivity();
						if (a instanceof HudActivity) {
							((HudActivity) a).showEventsArrow(false);
						}
						getActivity().getSupportFragmentManager().beginTransaction().remove(EventsFragment.this).commit();
						getActivity().findViewById(R.id.blocking_view).setVisibility(View.GONE);
					}
				}
			}

		}
	};

	/**
	 * Adapts the event list for the ListView, using two row layouts so goal rows can show a
	 * progress bar and progress text.
	 */
	public static class EventAdapter extends BaseAdapter {
		/**
		 * Counts the constants declared in ViewType by reflection, which gives 2, so adding a
		 * constant there raises the view type count with it.
		 */
		private static final int VIEW_TYPE_COUNT = ViewType.class.getFields().length;
		private interface ViewType {
			public static final int STANDARD = 0;
			public static final int GOAL = 1;
		}
		/**
		 * Machine icons keyed by machine id, so an icon is built once and reused by every row that
		 * falls back to that machine.
		 */
		private SparseArray<Bitmap> mMachineIcons = new SparseArray<Bitmap>();
		private Bitmap mMainIcon;
		private ArrayList<EventVO> mEventList;
		private LayoutInflater mInflater;
		private Resources mResources;

		public EventAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResources = context.getResources();
		}

		public void setEventList(ArrayList<EventVO> eventList) {
			mEventList = eventList;
		}

		@Override
		public int getCount() {
			return mEventList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEventList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mEventList.get(position).id;
		}

		@Override
		public int getItemViewType(int position) {
			EventVO item = (EventVO) getItem(position);
			// A row is a goal row only when its type is exactly "goal"; every other type, null
			// included, gets the standard layout.
			return "goal".equals(((EventVO)getItem(position)).type) ? ViewType.GOAL : ViewType.STANDARD ;
			
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			boolean isGoal = (getItemViewType(position) == ViewType.GOAL); 
			// A new row view is inflated only when there is none to reuse; a recycled view is
			// assumed to hold the holder type that matches its view type, which the two view types
			// make sure of.
			if (convertView == null) {
				if(isGoal){
					holder = new GoalViewHolder();
					convertView = mInflater.inflate(R.layout.goal_item_layout, parent, false);
					((GoalViewHolder)holder).progressBar = (ProgressBar) convertView.findViewById(R.id.goal_progress_meter);
					((GoalViewHolder)holder).progressText = (TextView) convertView.findViewById(R.id.goal_progress_text);
				} else {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.event_item_layout, parent, false);
				}
				holder.icon = (SubSamplingImageView) convertView.findViewById(R.id.siv_event_icon);
				holder.title = (CustomTextView) convertView.findViewById(R.id.ctv_event_title);
				holder.description = (CustomTextView) convertView.findViewById(R.id.ctv_event_description);
				holder.time = (RefreshableTextView) convertView.findViewById(R.id.ctv_timer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EventVO event = mEventList.get(position);
			ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
			// The icon comes from the event's own image path if it is non-empty, else from its
			// first machine's icon, else from a shared default bitmap.
			if (event.icon_image_path != null && !"".equals(event.icon_image_path)) {
				BitmapBindingHelper.bindBitmap(holder.icon, new BitmapBindingHelper.DefaultPathRetriever(event.icon_image_path));
			} else if (event.machine_ids != null && event.machine_ids.size() > 0) {
				int machineId = event.machine_ids.get(0);
				Bitmap icon = mMachineIcons.get(machineId);
				if (icon == null) {
					MachineVO machine = MachineVO.get(machineId);
					if (machine != null) {
						icon = ThemeSkinningHelper.getIcon(holder.icon, machine);
						mMachineIcons.put(machineId, icon);
					}
				}
				// If the machine id is unknown, no icon is cached and the image is set to null.
				holder.icon.setImageBitmap(icon);
			} else {
				// The default bitmap is decoded once at the size of the icon's layout params and
				// then reused for every row that reaches this branch.
				if (mMainIcon == null) {
					if(isGoal){
						mMainIcon = BitmapHelper.getSubSampledBitmap(mResources, R.drawable.icon_ltg, params.width, params.height);
					} else {
						mMainIcon = BitmapHelper.getSubSampledBitmap(mResources, R.drawable.icon_event, params.width, params.height);
					}
				}
				holder.icon.setImageBitmap(mMainIcon);
			}

			holder.title.setText(event.title);

			// Some row layouts may not contain a description view, so this stays null for them.
			if (holder.description != null) {
				holder.description.setText(event.description);
			}

			TimeRemainingTextSource ts = Model.getInstance().getEventsClientInterface().getEventTimerTextSource(event.id);
			holder.time.setTextSource(ts);
			// The timer text refreshes with a period of 1000 from its text source.
			holder.time.setPeriod(1000);

			// Events with one hour (3600000 ms) or less remaining show red, for example 59
			// minutes; with 2 hours left, or no timer source, the text is white.
			if (ts != null && ts.getTimeRemainingMillis() <= 3600000) {
				holder.time.setTextColor(Color.RED);
			} else {
				holder.time.setTextColor(Color.WHITE);
			}
			if(isGoal){
				// Goal rows convert the raw data entries into value objects; the bar's maximum is
				// total_progress and its value is progress, so 3 of 10 fills 30 percent.
				GoalVO goal = CasinoApplication.getInstance().getObjectMapper().convertValue(event.data.get(GOAL_KEY), GoalVO.class);
				GoalTreeVO vo = CasinoApplication.getInstance().getObjectMapper().convertValue(event.data.get(GOAL_TREE_KEY), GoalTreeVO.class);
				List<RedeemResultVO.RewardVO> rewards = goal.rewards;
				((GoalViewHolder)holder).progressText.setText(goal.specialFormatProgress() + " Steps Complete");
				((GoalViewHolder)holder).progressBar.setMax(goal.total_progress);
				((GoalViewHolder)holder).progressBar.setProgress(goal.progress);
			}

			return convertView;
		}

		/**
		 * Caches the child views of a row so getView can rebind a recycled row without looking
		 * them up again.
		 */
		public static class ViewHolder {
			public SubSamplingImageView icon;
			public CustomTextView title;
			public CustomTextView description;
			public RefreshableTextView time;
		}
		
		/**
		 * Adds the goal-only views; getView fills progressText and progressBar when it inflates a
		 * goal row.
		 */
		public static class GoalViewHolder extends ViewHolder{
			public TextView progressText;
			public View goalRewardLayout;
			public ProgressBar progressBar;
		}
	}
}
