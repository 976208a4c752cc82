/*
 * Shows two time pickers for the quiet period and a text line with both times, and passes each
 * start or end change to the hosting activity through NoDisturbingTimeListener. onAttach rejects
 * any activity that lacks that interface, and the casts in applyPeriod and onTimeChanged rely on
 * that check. onCreateView builds and tints the pickers before onActivityCreated loads the stored
 * period into them, so the pickers already exist when they are set.
 */
package com.dorlavo.im.setting.myself.nodisturbing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.dorlavo.im.R;

import java.util.Locale;

public class NoDisturbingTimePickerFragment extends Fragment implements TimePicker.OnTimeChangedListener{
	private TimePicker startPicker, endPicker;
	private TextView periodText;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!NoDisturbingTimeListener.class.isInstance(activity)) {
			throw new ClassCastException("Activity must implement OnWidgetTimeSetListener.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_disturbing_date_pick,
				container, false);

		startPicker = (TimePicker) view.findViewById(R.id.tpNoDisturbingPeriodStart);
		endPicker = (TimePicker) view.findViewById(R.id.tpNoDisturbingPeriodEnd);
		periodText = (TextView) view.findViewById(R.id.tv_time_period);
		
		TimePickerTinter.tintPickers(startPicker, getActivity());
		TimePickerTinter.tintPickers(endPicker, getActivity());
		
		startPicker.setOnTimeChangedListener(this);
		endPicker.setOnTimeChangedListener(this);

		// Shows the pickers' initial values until onActivityCreated loads the stored period.
		updatePeriodText();
		return view;
	}
	
	private void updatePeriodText() {
		int startHour = startPicker.getCurrentHour();
		int startMinute = startPicker.getCurrentMinute();
		int endHour = endPicker.getCurrentHour();
		int endMinute = endPicker.getCurrentMinute();
		// Zero-padded 24-hour text: for example, a start of 22:00 and an end of 8:00 give "22:00
		// -- 08:00".
		String text = String.format(Locale.getDefault(), "%02d:%02d -- %02d:%02d", startHour, startMinute, endHour, endMinute);
		periodText.setText(text);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadSavedTimes(); 
	}
	
	private void loadSavedTimes() {
		// Only the stored start hour is passed here; a negative hour makes applyPeriod use the
		// default period.
		applyPeriod(((NotifySettings)ChatHistoryStore.getInstance().getUserSettings()).getQuietPeriod().getStartTime().getHour());
	}
	
	private void applyPeriod(int period) {

		int startHour, startMinute, endHour, endMinute;

		// The default quiet period runs from 22:00 to 08:00.
		if (period < 0) {

			startHour = 22;

			startMinute = 0;

			endHour =8;

			endMinute = 0;

		} else {
			startHour = ((NotifySettings)ChatHistoryStore.getInstance().getUserSettings()).getQuietPeriod().getStartTime().getHour();

			startMinute = ((NotifySettings)ChatHistoryStore.getInstance().getUserSettings()).getQuietPeriod().getStartTime().getMinute();

			endHour = ((NotifySettings)ChatHistoryStore.getInstance().getUserSettings()).getQuietPeriod().getEndTime().getHour();

			endMinute = ((NotifySettings)ChatHistoryStore.getInstance().getUserSettings()).getQuietPeriod().getEndTime().getMinute();

		}

		// After filling the pickers, the activity is told both times directly, so it holds the
		// same values the pickers show.
		startPicker.setCurrentHour(startHour);
		startPicker.setCurrentMinute(startMinute);
		endPicker.setCurrentHour(endHour);
		endPicker.setCurrentMinute(endMinute);
		
		((NoDisturbingTimeListener)getActivity()).onWidgetStartTimeSet(startHour, startMinute);
		((NoDisturbingTimeListener)getActivity()).onWidgetEndTimeSet(endHour, endMinute);
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Both pickers share this listener, and the view id tells which end changed; any other id
		// is ignored.
		switch (view.getId()) {
		case R.id.tpNoDisturbingPeriodStart:
			((NoDisturbingTimeListener)getActivity()).onWidgetStartTimeSet(hourOfDay, minute);
			updatePeriodText();
			break;

		case R.id.tpNoDisturbingPeriodEnd:
			((NoDisturbingTimeListener)getActivity()).onWidgetEndTimeSet(hourOfDay, minute);
			updatePeriodText();
			break;

		}
	}

	

}
