/*
 * Previews a built-in emotion in a fixed 72x75dp popup, showing its drawable and its id as text.
 */
package com.dorlavo.im.chat.emoji.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.EmojiInfo;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class PngPreview extends EmotionPreview {

	private LayoutInflater inflater = null;
	private RecyclingImageView emotionImage;
	private TextView emotionText;

	public PngPreview(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call super, so the dimens and offset are not read. It runs from the base
	 * constructor before inflater is assigned, and it does not need it.
	 */
	@Override
	protected void initDefaults() {

		defaultWidth = ViewMediaUtils.dpToPx(72f);
		defaultHeight = ViewMediaUtils.dpToPx(75f);

		screenWidth = SystemUtils.getScreenWidth();
		screenHeight = SystemUtils.getScreenHeight();

	}

	@Override
	protected void bindContent(View contentView, String id) {
		EmojiInfo info = CharacterUtil.emojiMap.get(id);
		if (info != null) {
			emotionImage.setImageResource(info.resId);
		}

		// Every bracket is removed, e.g. "[smile]" becomes "smile"; the image is only set when the
		// id is in emojiMap.
		if (id.contains("[")) {
			id = id.replace("[", "");
		}
		if (id.contains("]")) {
			id = id.replace("]", "");
		}
		emotionText.setText(id);
	}

	@Override
	protected View createContentView() {

		// Inflated without a parent; the base layoutContent then supplies centred RelativeLayout
		// params.
		View v = inflater.inflate(R.layout.preview_default_emoji, null);
		emotionImage = (RecyclingImageView) v.findViewById(R.id.ivEmotion);
		emotionText = (TextView) v.findViewById(R.id.tvEmotionText);
		return v;
	}

}
