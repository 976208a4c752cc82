/*
 * Turns emoji in chat text into image spans and answers related queries. applyEmojiChar reads the
 * text one UTF-16 unit at a time. It packs surrogate pairs, two-pair flags and digit-plus-keycap
 * runs into a long key for PhotoLauncher.packedEmojis, matches lone units against
 * PhotoLauncher.singleEmojiChars, and collects short "[...]" tags for CharacterUtil.tagEmojis;
 * each hit becomes an EmojiSpan over an EmojiDrawable. findFirstEmoji repeats that scan but stops
 * at the first match, findEmojiTags reuses only the tag rules, and fitToWidth uses those tags to
 * trim text to one line. Each scan owns a fresh ParseState, so calls share no mutable state.
 */
package com.dorlavo.im.chat.emoji2;

import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.lanvevo.facade.RequestDispatcher;
import com.dorlavo.im.R;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.labeled.LabeledNode;
import com.dorlavo.im.labeled.BaseNode;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AlignTextView;

import java.util.ArrayList;
import java.util.List;

public class AvatarLoader {

	public static CharSequence replaceEmoji(CharSequence src, Paint.FontMetricsInt fontMetrics, int defaultHeight) {
		return replaceEmoji(src, fontMetrics, defaultHeight, true);
	}

	public static CharSequence replaceEmoji(CharSequence src, Paint.FontMetricsInt fontMetrics, int defaultHeight, boolean alignment) {
		return replaceEmojiRange(src, fontMetrics, defaultHeight, alignment, 0, src.length());

	}

	public static CharSequence replaceEmojiRange(CharSequence src, Paint.FontMetricsInt fontMetrics, int defaultHeight, boolean alignment, int start, int end) {
		// A null source or an end of 0 returns src as is, so empty text is never wrapped in a
		// Spannable.
		if(src == null || end == 0/*不替换*/) {
			return src;
		}

		Spannable spannable;
		// A Spannable input gets its spans in place, on the caller's own object; any other
		// CharSequence is wrapped in a new Spannable first.
		if (src instanceof Spannable) {
			spannable = (Spannable) src;
		} else {
			spannable = Spannable.Factory.getInstance().newSpannable(src);
		}
		final ParseState ps = new ParseState();
		try {
			// A keycap at index start looks back at src[start-1], so its span can begin one unit
			// before start.
			for (int i = start; i < end; i++) {
				char ch = src.charAt(i);
				applyEmojiChar(src, fontMetrics, defaultHeight, spannable, ps, i, ch, alignment);
			}
			return spannable;
		} catch (Exception e) {
			Logger.logError(e);
		}
		return src;

	}

	public static void setEmojiText(CharSequence src, TextView contentText, boolean isHighlight, boolean setbackground) {
		if (contentText != null) {
			// src must be non-null here because toString() is called on it; the same hint
			// background is applied in both branches when setbackground is true.
			if (isHighlight && AppUtils.isHighlightFont(src.toString())) {
				if (setbackground) {
					contentText.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
				}
				if(contentText instanceof AlignTextView){
					((AlignTextView)contentText).setMText(Html.fromHtml(toSpannable(src, (int) contentText.getTextSize(),
							contentText.getPaint().getFontMetricsInt()).toString()));
				}else{
					contentText.setText(
							Html.fromHtml(toSpannable(src, (int) contentText.getTextSize(), contentText.getPaint().getFontMetricsInt())
									.toString()),
							TextView.BufferType.SPANNABLE);
				}
				
			} else {
				if (setbackground) {
					contentText.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
				}
				// Non-highlighted text keeps its emoji spans and is not HTML-parsed.
				if(contentText instanceof AlignTextView){
					((AlignTextView)contentText).setMText(toSpannable(src, (int) contentText.getTextSize(),
							contentText.getPaint().getFontMetricsInt()));
				}else{
					contentText.setText(toSpannable(src, (int) contentText.getTextSize(), contentText.getPaint().getFontMetricsInt()),
							TextView.BufferType.SPANNABLE);
				}
			}
		}
	}

	public static void setEmojiText(CharSequence src, TextView contentText) {
		if (contentText != null) {
			// A null view is ignored; a null src shows as empty text because toSpannable maps it
			// to "".
			contentText.setText(toSpannable(src, (int) contentText.getTextSize(), contentText.getPaint().getFontMetricsInt()), TextView.BufferType.SPANNABLE);
		}
	}

	/** Shows the user's display name, with its emoji drawn, in the view. */
	public static void showNickname(long uid, TextView view) {
		setEmojiText(RequestDispatcher.getInstance().getDisplayName(uid), view);
	}

	/**
	 * If <code>fontMetrics</code> is <code>null</code>, then this method will use default value for the size.
	 * 
	 * @param fontMetrics
	 *            This can be <code>null</code>.
	 */
	public static SpannableString toSpannable(CharSequence src, int defaultHeight, Paint.FontMetricsInt fontMetrics) {
		return toSpannable(src, defaultHeight, fontMetrics, true);
	}

	/**
	 * If <code>fontMetrics</code> is <code>null</code>, then this method will use default value for the size.
	 * 
	 * @param fontMetrics
	 *            This can be <code>null</code>.
	 */
	public static SpannableString toSpannable(CharSequence src, int defaultHeight, Paint.FontMetricsInt fontMetrics, boolean align) {
		// Always returns a new SpannableString, never null, so src is left unchanged; unlike
		// replaceEmojiRange, failures during the scan are not caught.
		SpannableString spannable = null;
		if (src == null || src.length() == 0) {
			spannable = new SpannableString("");
		} else {
			spannable = new SpannableString(src);
			final ParseState ps = new ParseState();
			for (int i = 0; i < src.length(); i++) {
				char ch = src.charAt(i);
				applyEmojiChar(src, fontMetrics, defaultHeight, spannable, ps, i, ch, align);
			}
		}
		return spannable;
	}

	/**
	 * If <code>fontMetrics</code> is <code>null</code>, then this method will use default value for the size.
	 * 
	 * @param fontMetrics
	 *            This can be <code>null</code>.
	 */
	private static void applyEmojiChar(CharSequence src, Paint.FontMetricsInt fontMetrics, int defaultHeight, Spannable spannable, ParseState ps, int indexInSrc,
			char ch, boolean alignment) {
		// The else branch accumulates a unit when it is the high surrogate 0xD83C or 0xD83D, or
		// when it is a regional-indicator low surrogate (0xDDE6..0xDDFA) arriving while packed
		// holds one or two units; every other unit is classified below.
		if (ch != '\ud83c' && ch != '\ud83d'
				&& (ps.packed == 0 || (ps.packed & ~0xffffffffL) != 0 || ch < '\udde6' || ch > '\uddfa')) {
			// Example: flag units 0xD83C 0xDDE8 0xD83C 0xDDF3 accumulate the first three, then the
			// fourth gives packed 0xD83CDDE8D83CDDF3 and a span over i-3..i+1; the pair 0xD83D
			// 0xDE00 gives 0xD83DDE00 over i-1..i+1.
			if (ps.packed > 0 && (0xf000 & ch) == 0xd000) {
				ps.packed <<= 16;
				ps.packed |= ch;
				EmojiDrawable ed = createEmojiDrawable(ps.packed, fontMetrics);
				// No table entry means no span, but packed is still cleared so the next sequence
				// starts fresh.
				if(ed != null) {
					EmojiSpan span = new EmojiSpan(ed, ImageSpan.ALIGN_BOTTOM, defaultHeight, fontMetrics, alignment, true);
					if (ch >= '\udde6' && ch <= '\uddfa') {
						// 国旗由两个区域指示符组成，共4个char
						spannable.setSpan(span, indexInSrc - 3, indexInSrc + 1, 0);
					} else {
						spannable.setSpan(span, indexInSrc - 1, indexInSrc + 1, 0);
					}
				}
				ps.packed = 0;
			} else if (ch == '\u20e3') {
				if (indexInSrc > 0) {
					char head = src.charAt(indexInSrc - 1);
					// Only a digit or '#' before U+20E3 forms a keycap: '1' gives key 0x003120E3,
					// and the span covers both units.
					if (head >= '0' && head <= '9' || head == '#') {
						ps.packed = head;
						ps.packed <<= 16;
						ps.packed |= ch;
						EmojiDrawable ed = createEmojiDrawable(ps.packed, fontMetrics);
						if(ed != null) {
							EmojiSpan span = new EmojiSpan(ed, ImageSpan.ALIGN_BOTTOM, defaultHeight, fontMetrics, alignment, true);
							spannable.setSpan(span, indexInSrc - 1, indexInSrc + 1, 0);
						}
						ps.packed = 0;
					}
				}

			} else if (containsChar(ch, PhotoLauncher.singleEmojiChars)) {
				// The char widens to long, so single-unit keys are the bare UTF-16 value.
				EmojiDrawable ed = createEmojiDrawable(ch, fontMetrics);
				if(ed != null) {
					EmojiSpan span = new EmojiSpan(ed, ImageSpan.ALIGN_BOTTOM, defaultHeight, fontMetrics, alignment, true);
					spannable.setSpan(span, indexInSrc, indexInSrc + 1, 0);
				}

			} else if (ch == '[') {
				// A '[' always starts a fresh buffer and discards any unfinished tag.
				ps.buffer = new StringBuffer();
				ps.buffer.append(ch);
			} else if (ch == ']' && ps.buffer != null) {
				ps.buffer.append(ch);
				// Tag emoji get a fixed 15dp default height and no 1.1 enlargement, and the
				// covered range is also posted on AppEventBus as a BaseNode.
				EmojiDrawable ed = createEmojiDrawable(ps.buffer.toString(), fontMetrics);
				if(ed != null) {
					EmojiSpan span = new EmojiSpan(ed, ImageSpan.ALIGN_BOTTOM, ViewMediaUtils.dpToPx(15.0F), fontMetrics, alignment, false);
					// The start is i - length + 1: "[ok]" closing at i=4 spans 1..5.
					spannable.setSpan(span, indexInSrc - ps.buffer.length() + 1, indexInSrc + 1, 0);
					BaseNode range = new BaseNode(indexInSrc - ps.buffer.length() + 1, indexInSrc + 1);
					AppEventBus.getEventBus().post(range);
				}
				// Cleared whether or not the tag matched, so a later lone ']' is ignored.
				ps.buffer = null;
			} else if(ps.buffer != null && ps.buffer.length() > 0){
				// Units are added only while the buffer is under 8, so the longest tag is '[' plus
				// seven units plus ']' (9 units); a longer run abandons the tag.
				if(ps.buffer.length() < 8) {
					ps.buffer.append(ch);
				} else{
					ps.buffer = null;
				}
			}
		} else {
			// 高位代理或国旗的后续字符，先累积到packed
			ps.packed <<= 16;
			ps.packed |= ch;
		}
	}

	private static boolean containsChar(char match, char[] all) {
		boolean ret = false;
		for (char cc : all) {
			if (cc == match) {
				ret = true;
				break;
			}
		}
		return ret;

	}

	/**
	 * buffer is non-null only while a '[' tag is open; packed holds pending units at 16 bits each,
	 * oldest in the highest bits, up to four for a flag.
	 */
	private static class ParseState {
		StringBuffer buffer;
		long packed = 0;
	}
	
	/**
	 * Every bracketed run that fits the tag rules is returned in order, without overlaps, whether
	 * or not it names a known emoji: "a[ok]b" gives one node (1, 5, "[ok]").
	 */
	public static List<LabeledNode> findEmojiTags(CharSequence src){
		ArrayList<LabeledNode> ret = new ArrayList<LabeledNode>();
		if(TextUtils.isEmpty(src)) {
			return ret;
		}
		final ParseState ps = new ParseState();
		for(int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			collectTag(ps, i, c, ret);
		}
		return ret;
	}
	
	/**
	 * Moves an index inside a tag to the tag's end (forward) or start; tags must be in ascending
	 * order. The scan runs from the last tag and stops at the first tag that starts before the
	 * index, because earlier tags end before that one starts. With tag (1, 5): index 3 becomes 5
	 * forward or 1 backward, and 5 stays 5.
	 */
	private static int snapToTagBound(int indexInSrc, List<LabeledNode> tags, boolean forward) {
		if (!tags.isEmpty()) {
			for (int i = tags.size() - 1; i >= 0; i--) {
				LabeledNode lbn = tags.get(i);
				if(lbn.getStart() <= indexInSrc && lbn.getEnd() > indexInSrc) {
					indexInSrc = forward ? lbn.getEnd() : lbn.getStart();
					break;
				}else if(lbn.getStart() < indexInSrc){
					break;
				}
			}
		}
		return indexInSrc;
	}
	
	private static void collectTag(ParseState ps, int indexInSrc, char ch, List<LabeledNode> tags) {
		if (ch == '[') {
			ps.buffer = new StringBuffer();
			ps.buffer.append(ch);
		} else if (ch == ']' && ps.buffer != null) {
			ps.buffer.append(ch);
			LabeledNode tag = new LabeledNode(indexInSrc - ps.buffer.length() + 1, indexInSrc + 1, ps.buffer.toString());
			tags.add(tag);
			ps.buffer = null;
		} else if(ps.buffer != null && ps.buffer.length() > 0){
			if(ps.buffer.length() < 8) {
				ps.buffer.append(ch);
			} else{
				ps.buffer = null;
			}
		}
	}

	/**
	 * Text that already fits on one line of maxWidth minus a 10dp gap is returned untouched, with
	 * no spans and no head.
	 */
	public static CharSequence fitToWidth(CharSequence src, int maxWidth, TextPaint textPaint, String head, int defaultHeight) {
		int gap = ViewMediaUtils.dpToPx(10.0F);
		StaticLayout sl = new StaticLayout(src, textPaint, maxWidth - gap, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
		if (sl.getLineCount() <= 1) {
			return src;
		}
		// Longer text is cut to its last 50 units, and emoji are spanned so that layout measures
		// the span widths.
		src = src.length() > 50 ? replaceEmoji(
				src.subSequence(src.length() - 50, src.length()), textPaint.getFontMetricsInt(), defaultHeight) : replaceEmoji(src, textPaint.getFontMetricsInt(), defaultHeight);
		sl = new StaticLayout(src, textPaint, maxWidth - gap, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

		int suggest = 0;

		if (sl.getLineCount() > 1) {
			List<LabeledNode> tags = findEmojiTags(src);
			// The search starts at the start of the second-to-last line, moved back to a tag's
			// start when it falls inside one, so no tag is split.
			suggest = snapToTagBound(sl.getLineStart(sl.getLineCount() - 2), tags, false);
			for (int i = suggest; i < src.length(); i++) {
				// Each candidate start is pushed past any tag it lands in. Joining head by string
				// concatenation drops spans, so replaceEmoji rebuilds them before measuring; the
				// first candidate that fits on one line is returned.
				i = snapToTagBound(i, tags, true);
				CharSequence str = head + src.subSequence(i, src.length());
				str = replaceEmoji(str, textPaint.getFontMetricsInt(), defaultHeight);
				StaticLayout ss = new StaticLayout(str, textPaint, maxWidth - gap, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
				if (ss.getLineCount() <= 1) {
					return str;
				}
			}

		}
		// Reached when the trimmed tail already fits (returned without head) or when no candidate
		// fits.
		return src;
	}
	
	/*
	 * 将字符串中的Emoji替换为"[emoji]"
	 * 
	 * @params CharSequence str 要处理的字符串
	 * @return String 显示字符串
	 */
	public static String toPlainText(CharSequence str){
		String result = "";
		for(int i=0; i <str.length(); i++) {
			char ch = str.charAt(i);
		    // Each code point that CharacterUtil.isEmoji accepts becomes "[emoji]", and i skips
		    // its remaining units via charCount; other units are copied one at a time.
		    int cc = str.toString().codePointAt(i);
		    if(CharacterUtil.isEmoji(cc)){
		    	result += "[emoji]";
		    	int len = CharacterUtil.charCount(cc);
		    	i += len-1;
		    }else{
		    	result += ch;
		    }
		}
		return result;
	}
	
	/**
	 * Uses the same state machine as applyEmojiChar but returns the first EmojiInfo matched
	 * (sequence, keycap, single unit or tag) instead of spanning; returns null when nothing
	 * matches.
	 */
	static public EmojiInfo findFirstEmoji(CharSequence str) {
		final ParseState ps = new ParseState();
		for(int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);		
			if (ch != '\ud83c' && ch != '\ud83d'
					&& (ps.packed == 0 || (ps.packed & ~0xffffffffL) != 0 || ch < '\udde6' || ch > '\uddfa')) {
				if (ps.packed > 0 && (0xf000 & ch) == 0xd000) {
					ps.packed <<= 16;
					ps.packed |= ch;
					EmojiInfo ei = findEmojiInfo(ps.packed);
					if(ei != null) {
						return ei;
					}
					ps.packed = 0;
				} else if (ch == '\u20e3') {
					if (i > 0) {
						char head = str.charAt(i - 1);
						if (head >= '0' && head <= '9' || head == '#') {
							ps.packed = head;
							ps.packed <<= 16;
							ps.packed |= ch;
							EmojiInfo ei = findEmojiInfo(ps.packed);
							if(ei != null) {
								return ei;
							}
							ps.packed = 0;
						}
					}

				} else if (containsChar(ch, PhotoLauncher.singleEmojiChars)) {
					EmojiInfo ei = findEmojiInfo(ch);
					if(ei != null) {
						return ei;
					}

				} else if (ch == '[') {
					ps.buffer = new StringBuffer();
					ps.buffer.append(ch);
				} else if (ch == ']' && ps.buffer != null) {
					ps.buffer.append(ch);
					EmojiInfo ei = CharacterUtil.tagEmojis.get(ps.buffer.toString());
					if(ei != null) {
						return ei;
					}
					ps.buffer = null;
				} else if(ps.buffer != null && ps.buffer.length() > 0){
					if(ps.buffer.length() < 8) {
						ps.buffer.append(ch);
					} else {
						ps.buffer = null;
					}
				}
			} else {
				// 高位代理或国旗的后续字符，先累积到packed
				ps.packed <<= 16;
				ps.packed |= ch;
			}
			
		}
		return null;
	}
	
	public static EmojiInfo findEmojiInfo(long packed) {
		return PhotoLauncher.packedEmojis.get(packed);
	}
	
	public static EmojiDrawable createEmojiDrawable(long packed, Paint.FontMetricsInt fontMetrics) {
		return createDrawable(fontMetrics, PhotoLauncher.packedEmojis.get(packed));
	}
	
	public static EmojiDrawable createEmojiDrawable(String tag, Paint.FontMetricsInt fontMetrics) {
		return createDrawable(fontMetrics, CharacterUtil.tagEmojis.get(tag));
	}
	
	/**
	 * An unknown key yields null, which the span builders treat as no span.
	 */
	private static EmojiDrawable createDrawable(Paint.FontMetricsInt fontMetrics, EmojiInfo ei) {
		if(ei == null) { return null; }
		return new EmojiDrawable(ei, fontMetrics);
	}



}
