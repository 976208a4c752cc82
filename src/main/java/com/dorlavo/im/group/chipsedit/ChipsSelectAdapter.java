/*
 * Backs a two-section picker list in which group members come first and contact requests follow. A
 * tap on a row toggles it in the matching selected list and notifies the hosting activity. After
 * construction and after each refresh, a task run through ChatCacheManager builds the side-index
 * letters, then on the UI thread hands them to the index listener and redraws. Section headers
 * appear where a friend's index letter differs from the row above, so friends are expected in
 * index-letter order. Friend selection is held both in selectedFriends and in each member's own
 * selected flag.
 */
package com.dorlavo.im.group.chipsedit;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.group.holder.GroupItemViews;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ChipsSelectAdapter extends BaseAdapter {


	//appcontacts
	private List<GroupMember> friends = new ArrayList<GroupMember>();
	/**
	 * Contact-request rows, placed after all friend rows; any position at or beyond friends.size()
	 * maps into this list.
	 */
	private List<ContactRequestItem> strangers = new ArrayList<ContactRequestItem>();
	/**
	 * Members ticked here are appended on a tap or by selectFriendById and removed on un-tap.
	 * setSelectedFriends replaces this list object itself, so later taps change the list the
	 * caller passed in.
	 */
	private List<GroupMember> selectedFriends = new ArrayList<GroupMember>();
	/**
	 * Requests ticked so far; updateStrangerCheck matches them by getId, while toggleStranger uses
	 * contains and remove.
	 */
	private List<ContactRequestItem> selectedStrangers = new ArrayList<ContactRequestItem>();


	private ChipsSelectionListener selectionListener;


	private LayoutInflater inflater;
	private BaseInviteChatActivity activity;
	/**
	 * The search text passed to the status and remark binders and to highlighting; it stays null
	 * until the first refresh.
	 */
	private String keyword;


	public ChipsSelectAdapter(BaseInviteChatActivity activity, List<GroupMember> friends,List<ContactRequestItem> strangers) {
		inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.friends=friends;
		this.strangers=strangers;
		this.activity=activity;

		// The letters are built in a background task because buildIndexLetters scans every friend
		// once per letter. Only the listener callback and notifyDataSetChanged are posted back to
		// the UI thread.
		ChatCacheManager.getInstance().runTask((Cancelable) () -> {
			final List list=buildIndexLetters();
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(indexListener!=null){
						indexListener.onLettersUpdated(list);
					}
					notifyDataSetChanged();
				}
			});


		});


	}


	public List<GroupMember> getSelectedFriends(){

		return selectedFriends==null?new ArrayList<GroupMember>():selectedFriends;
	}

	/**
	 * Swaps both data lists and the keyword, then rebuilds the index as the constructor does. The
	 * redraw happens only when the background task posts back, not when this method returns.
	 */
	public void refresh(List<GroupMember> friends,List<ContactRequestItem> strangers,String keyword) {

		this.friends=friends;
		this.strangers=strangers;
		this.keyword=keyword;


		ChatCacheManager.getInstance().runTask((Cancelable) () -> {
			final List list=buildIndexLetters();
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(indexListener!=null){
						indexListener.onLettersUpdated(list);
					}
					notifyDataSetChanged();
				}
			});


		});
	}



	public void setSelectedFriends(List<GroupMember> selectedFriends) {
		this.selectedFriends = selectedFriends;
	}

	public void setSelectedStrangers(List<ContactRequestItem> selectedStrangers) {
		this.selectedStrangers = selectedStrangers;
	}


	public void setSelectionListener(ChipsSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}


	/**
	 * When true, a friend tap also asks the selection listener to clear the search bar.
	 */
	private boolean searching;
	public void setSearching(boolean searching){
		this.searching = searching;
	}

	@Override
	public int getCount() {

		// There is one row per friend plus one per request; for example, 3 friends and 2 requests
		// give 5 rows, with positions 3 and 4 being requests.
		return (friends.size()+strangers.size());
	}

	@Override
	public Object getItem(int position) {

		return 0;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}



	@Override
	public int getItemViewType(int position) {

		// Type 0 covers the friend section and 1 covers everything after it. Together with a view
		// type count of 2, this keeps a recycled stranger layout from being handed to a friend
		// row.
		if(position>=0&&position<friends.size()) {
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0:
				return bindFriendView(convertView, position, parent);

			case 1:
				return getStrangerView(convertView, position, parent);
				default:
					return new View(activity);

		}

	}
	private View bindFriendView(View convertView, int position, ViewGroup parent) {
		final FriendViewHolder viewHolder;
		// Child views are looked up once when the row is inflated and then reused from the tag
		// whenever the list recycles the row.
		if (convertView == null) {
			viewHolder = new FriendViewHolder();
			convertView = inflater.inflate(R.layout.base_item_friends, parent, false);

			viewHolder.contentLayout = convertView.findViewById(R.id.rlContent);
			viewHolder.avatar = convertView.findViewById(R.id.ivPortrait);
			viewHolder.statusText = convertView.findViewById(R.id.tvStatus);
			viewHolder.nameText = convertView.findViewById(R.id.tvContactName);
			viewHolder.divider = convertView.findViewById(R.id.topdivider);
			viewHolder.checkBox = convertView.findViewById(R.id.cbChoose);
			viewHolder.numberText = convertView.findViewById(R.id.tvNumber);
			viewHolder.certificationIcon = convertView.findViewById(R.id.ivCertification);
			viewHolder.catalogText=convertView.findViewById(R.id.catalog);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) convertView.getTag();
		}

		if (friends.size() > 0) {
			// The view type guarantees that position is below friends.size() here.
			final GroupMember contact = friends.get(position);
			ContactAccount member=contact.getSource();
			viewHolder.avatar.loadUrlWithName(AvatarUrls.buildUrl(member.getFormattedText()), member.getIdentity().displayName());
			AvatarLoader.setEmojiText(member.getIdentity().displayName(),viewHolder.nameText);

			// Compares the first index letter of the previous row with this row's; friends
			// lettered A, A, B show headers on rows 0 and 2 only. If getIndexLetter throws, the
			// trace is printed and whichever characters are still ' ' are compared instead.
			char catalog = ' ';
			int lastCateLog=position-1;
			char last = ' ';
			try {
				if (lastCateLog >= 0) {
					last = ContactUtils.getIndexLetter(friends.get(lastCateLog).getSource().getIdentity().sortKey()).charAt(0);
				}
				catalog = ContactUtils.getIndexLetter(contact.getSource().getIdentity().sortKey()).charAt(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (catalog != last) {
				viewHolder.catalogText.setVisibility(View.VISIBLE);
				viewHolder.catalogText.setText(ContactUtils.getIndexLetter(contact.getSource().getIdentity().sortKey()));
				viewHolder.divider.setVisibility(View.GONE);
			} else {
				viewHolder.catalogText.setVisibility(View.GONE);
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
			ViewMediaUtils.showViews(viewHolder.numberText);
			ViewMediaUtils.hideViews(viewHolder.statusText);
			ContactUtils.bindUserStatusWithHint(viewHolder.statusText, contact, keyword);
			AppUtils.highlightKeyword(viewHolder.statusText, keyword);
			AppUtils.highlightKeyword(viewHolder.nameText, keyword);
			updateFriendCheck(viewHolder, contact);
			// Passes true only for the last friend row; for example, with 5 friends that is
			// position 4.
			ViewMediaUtils.setViewsVisible(friends.size() == position + 1, viewHolder.divider);

			// During the toggle the checkbox's selected state is the source of truth, so
			// updateFriendCheck must already have set it from the member. The new state is then
			// copied into the member flag and selectedFriends before the listener and the activity
			// are told.
			viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!viewHolder.checkBox.isSelected()){
						viewHolder.checkBox.setSelected(true);
						viewHolder.checkBox.setImageResource(R.drawable.icon_choose_yes);
					}else{
						viewHolder.checkBox.setSelected(false);
						viewHolder.checkBox.setImageResource(R.drawable.icon_choose_no);

					}
					contact.setSelected(viewHolder.checkBox.isSelected());

					if(viewHolder.checkBox.isSelected()){
						selectedFriends.add(contact);
					}else{
						selectedFriends.remove(contact);
					}
					if(selectionListener!=null) {
						selectionListener.setResultBarContentWithApp(contact, selectedFriends);
					}
					if (searching) {
						if(selectionListener!=null) {
							selectionListener.clearSearchBarContent();
						}
					}
					activity.onSelectionChanged();

				}

			});
			// A certified member gets a name width of 160dp instead of 230dp while the
			// certification icon is shown beside the name.
			CertificationInfo conversation= ConversationSyncManager.getInstance().loadConversation(contact.getUserId());
			if(null!=conversation&&conversation.hasCertType()){
				viewHolder.nameText.setMaxWidth(ViewMediaUtils.dpToPx(160));
				int certIconRes = CertificationIcons.getCertificateIcon(conversation.getDetail().getIcon());
				viewHolder.certificationIcon.setImageResource(certIconRes);
				viewHolder.certificationIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.nameText.setMaxWidth(ViewMediaUtils.dpToPx(230));
				viewHolder.certificationIcon.setVisibility(View.GONE);
			}
		}

		return convertView;
	}



	static class FriendViewHolder {
		CustomRoundImage avatar;
		TextView statusText;
		TextView nameText;
		TextView numberText;
		RelativeLayout contentLayout;
		View divider;
		ImageView checkBox;
		ImageView certificationIcon;
		TextView catalogText;

	}


	/**
	 * Copies the member's flag onto the recycled checkbox, so a reused row never shows the tick of
	 * the member it last displayed.
	 */
	private void updateFriendCheck(FriendViewHolder viewHolder, GroupMember friend) {
		if (friend.isSelected()) {
			viewHolder.checkBox.setSelected(true);
			viewHolder.checkBox.setImageResource(R.drawable.icon_choose_yes);
			friend.setSelected(true);
		} else {
			viewHolder.checkBox.setSelected(false);
			viewHolder.checkBox.setImageResource(R.drawable.icon_choose_no);
			friend.setSelected(false);
		}
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private View getStrangerView(View convertView, int position, ViewGroup parent) {
		// Index into strangers; with 3 friends, position 4 maps to index 1.
		final int index=position-friends.size();
		GroupItemViews holderView;

		if (strangers.size() > 0) {
			final ContactRequestItem output=strangers.get(index);

			if (convertView == null) {
				holderView = new GroupItemViews();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_stranger, parent, false);
				holderView.statusText = (TextView) convertView.findViewById(R.id.tvName);
				holderView.arrowImage = (ImageView) convertView.findViewById(R.id.cbChoose);
				holderView.titleText = (TextView) convertView.findViewById(R.id.catalog);
				holderView.itemView=convertView.findViewById(R.id.layoutDivider);
				holderView.subtitleText=(TextView)convertView.findViewById(R.id.tvNumber);
				holderView.avatarImage=(CustomRoundImage) convertView.findViewById(R.id.ivPortrait);


				convertView.setTag(holderView);
			} else {
				holderView = (GroupItemViews) convertView.getTag();
			}
			// Only the first request row shows the section title.
			if(index==0){
				holderView.titleText.setVisibility(View.VISIBLE);
			}else{
				holderView.titleText.setVisibility(View.GONE);
			}
			AvatarLoader.setEmojiText(output.getContact().displayName(),holderView.statusText);
			AppUtils.setRemarkText(holderView.subtitleText, output, keyword);
			holderView.avatarImage.loadUrlWithName(output.getRemarkText(), output.getContact().displayName());

			updateStrangerCheck(holderView, output);
			AppUtils.highlightKeyword(holderView.subtitleText, keyword);

			final GroupItemViews finalHolderView = holderView;
			// The listener is set again on every bind so that it captures this row's request, not
			// the one the recycled view last showed.
			convertView.setOnClickListener(v -> toggleStranger(finalHolderView, output));
		}

		return convertView;
	}

	/**
	 * Selection is matched by request id, so a different object for the same request still shows
	 * as ticked. With nothing selected, every row is unticked.
	 */
	private void updateStrangerCheck(GroupItemViews holderView, ContactRequestItem output) {
		if(selectedStrangers.size()>0){
			List<Long> ids=new ArrayList<>();
			for(ContactRequestItem contact:selectedStrangers){
				ids.add(contact.getId());
			}
			if(ids.contains(output.getId())){
				holderView.arrowImage.setSelected(true);
				holderView.arrowImage.setImageResource(R.drawable.icon_choose_yes);
			}else{
				holderView.arrowImage.setSelected(false);
				holderView.arrowImage.setImageResource(R.drawable.icon_choose_no);
			}
		}else{
			holderView.arrowImage.setSelected(false);
			holderView.arrowImage.setImageResource(R.drawable.icon_choose_no);
		}
	}


	/**
	 * The checkbox state decides the direction of the toggle, and the contains checks keep
	 * selectedStrangers free of duplicates. The activity then receives the request, whether it is
	 * now selected, and the whole selected list.
	 */
	private void toggleStranger(GroupItemViews holderView, ContactRequestItem output) {
		if(!holderView.arrowImage.isSelected()){
			if(!selectedStrangers.contains(output)) {
				selectedStrangers.add(output);
			}
			holderView.arrowImage.setSelected(true);
			holderView.arrowImage.setImageResource(R.drawable.icon_choose_yes);
		}else{
			if(selectedStrangers.contains(output)){
				selectedStrangers.remove(output);
			}
			holderView.arrowImage.setSelected(false);
			holderView.arrowImage.setImageResource(R.drawable.icon_choose_no);
		}
		if(holderView.arrowImage.isSelected()){

			activity.setResultBarContentWithContact(output,true,selectedStrangers);
		}else{
			activity.setResultBarContentWithContact(output,false,selectedStrangers);
		}
		activity.onSelectionChanged();
	}

	/**
	 * Compares getSource().time() with id and marks only the first match; if nothing matches,
	 * nothing changes. The listener is told and the list redrawn only when a selection listener is
	 * set.
	 */
	public void selectFriendById(long id) {
		int index = -1;
		int size=friends.size();
		for (int i =0;i<size;i++) {
			if (friends.get(i).getSource().time()==id) {
				friends.get(i).setSelected(true);
				index = i;
				break;
			}
		}
		if(index>-1) {
			selectedFriends.add(friends.get(index));
		}
		if(selectionListener!=null&&index>-1) {
			selectionListener.setResultBarContentWithApp(friends.get(index), selectedFriends);
			notifyDataSetChanged();
		}
	}

	/**
	 * Friend-tap callbacks: the tapped member together with the updated selection list, and a
	 * request to empty the search field while searching.
	 */
	public interface ChipsSelectionListener {
		void setResultBarContentWithApp(GroupMember friend, List<GroupMember> targetContacts);

		void clearSearchBarContent();

	}

	private IndexLetterListener indexListener;


	public void setIndexListener(IndexLetterListener indexListener) {
		this.indexListener = indexListener;
	}


	/**
	 * Candidate letters in display order; buildIndexLetters keeps only those that some friend's
	 * index letter matches.
	 */
	final String[] letters=new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

	/**
	 * Produces the arrow entry, then each letter that findPositionByLetter finds, then "#";
	 * friends under B and D give [arrow, B, D, #]. With no friends the result is empty, and "#" is
	 * added whether or not any friend falls under it.
	 */
	private List<String> buildIndexLetters(){
		List<String> letters=new ArrayList<>();
		if(friends.size()>=1) {
			letters.add("\u2191");
			for (int i = 0; i < this.letters.length; i++) {
				int position = findPositionByLetter(this.letters[i].charAt(0));
				if (position != -1) {
					letters.add(this.letters[i]);
				}
			}
			letters.add("#");
		}
		return letters;
	}

	// -2 for the top arrow, -1 when no friend starts with the letter
	public int findPositionByLetter(int letter){
		char hit="\u2191".charAt(0);
		if(hit==letter){
			return -2;
		}
		// A linear scan returns the first friend whose index letter equals the given character,
		// which is where that letter's section starts.
		int size=friends.size();
		for(int i=0;i<size;i++){
			if(ContactUtils.getIndexLetter(friends.get(i).getSource().getIdentity().sortKey()).charAt(0)==letter){
				return i;
			}
		}
		return -1;
	}


	/**
	 * Matches by user id, clears only that member's flag and redraws; selectedFriends is left
	 * unchanged.
	 */
	public void deselectFriend(GroupMember members){
		int size=friends.size();
		for(int i=0;i< size;i++){
			if(members.getUserId()==friends.get(i).getUserId()){
				friends.get(i).setSelected(false);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Receives the rebuilt letters on the UI thread after construction and after each refresh.
	 */
	public interface IndexLetterListener{
		void onLettersUpdated(List<String> letters);
	}
}
