/*
 * A clickable, non-underlined span tied to one group member inside an EditText, which must itself
 * implement ChipSpanListener to receive the span's clicks. A removable span, the default, reports
 * onChipRemove, and one marked non-removable through setRemovable reports onChipClick instead.
 */
package com.dorlavo.im.group.chipsedit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dorlavo.im.group.model.GroupMember;

public class ChipSpan extends ClickableSpan{

	private GroupMember contact;
	private boolean removable=true;

	public ChipSpan(GroupMember contact, EditText view) {
		this.contact=contact;
		// The listener is taken from the view itself, so an EditText that lacks the interface
		// fails here at construction rather than on the first click.
		if (!(view instanceof ChipSpanListener)) {
            throw new ClassCastException(view.getClass().getSimpleName()
                    + " must implement OnChangeSpanListener");
        }
        listener = (ChipSpanListener) view;


	}
	@Override
	public void updateDrawState(TextPaint ds){
		ds.setUnderlineText(false);
	}

	
	private ChipSpanListener listener;
	public GroupMember getContact() {
		return contact;
	}

	public void setRemovable(boolean removable){
		this.removable=removable;
	}
	public ChipSpan getSpan(){
		return this;
	}
	
	@ Override
	public void onClick(View widget) {
		Log.i("focus","onclick "+contact.getNickname());
		if(removable) {

			listener.onChipRemove(contact);
		}else{
			listener.onChipClick(contact);
		}
	
	}
	
	
	public interface ChipSpanListener{
		public void onChipRemove(GroupMember friend);
		public void onChipClick(GroupMember friend);

	}

	

}
