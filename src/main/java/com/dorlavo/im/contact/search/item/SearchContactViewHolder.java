/*
 * Holds the name label, round avatar and icon views of one contact row in the search list as
 * public fields that the binding code sets and reads.
 */
package com.dorlavo.im.contact.search.item;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.contact.search.BaseSearchActivity;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class SearchContactViewHolder extends BaseSearchActivity.ViewHolder {
	public TextView nameView;
	public CustomRoundImage avatarView;
	public ImageView iconView;
}
