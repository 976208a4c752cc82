/*
 * Recolors the selection dividers of a TimePicker's hour, minute and AM/PM wheels to a light grey.
 * tintPickers finds the wheels by the platform's internal view ids and hands each one to
 * setDividerColor, which swaps the private divider drawable.
 */
package com.dorlavo.im.setting.myself.nodisturbing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

public class TimePickerTinter {

	private static final String TAG = TimePickerTinter.class.getSimpleName();

	public static void tintPickers(TimePicker picker, Context context) {

			Resources system = Resources.getSystem();
			// The ids are resolved at run time by name from the android package, not taken from
			// public constants.
			int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
			int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
			int amPmNumberPickerId = system.getIdentifier("amPm", "id", "android");
	 
			NumberPicker hourNumberPicker = (NumberPicker) picker.findViewById(hourNumberPickerId);
			NumberPicker minuteNumberPicker = (NumberPicker) picker.findViewById(minuteNumberPickerId);
			NumberPicker amPmNumberPicker = (NumberPicker) picker.findViewById(amPmNumberPickerId);
	 
			setDividerColor(hourNumberPicker, Color.rgb(242, 242, 242));
			setDividerColor(minuteNumberPicker, Color.rgb(242, 242, 242));
			setDividerColor(amPmNumberPicker, Color.rgb(242, 242, 242));
	}
	
	// Replaces the private selection divider drawable of NumberPicker via reflection
	private static void setDividerColor(NumberPicker picker, int color) {
	    // A wheel that findViewById could not locate arrives here as null and is skipped.
	    if (picker == null) return;
	    Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
	    for (Field field : numberPickerFields) {

	        // If no field has this name, the loop ends without changing anything; a failed set
	        // only prints the stack trace.
	        if (field.getName().equals("mSelectionDivider")) {
	            field.setAccessible(true);
	            try {
	                field.set(picker, new ColorDrawable(color));
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            }

	            break;
	           }
	       }
	}
	
}
