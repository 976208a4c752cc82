/*
 * Renders a received contact-card message row in a chat list. A row's child views are looked up
 * once and kept in a ChatMessageViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. Each bind then shows the card user's certification icons, name, avatar and subtitle.
 * Certification is read from a local lookup first, and when that gives nothing usable an
 * asynchronous fetch keyed by the card user id decides it. The name and avatar come from the chat
 * history store when the card is the current user, from the request dispatcher otherwise, and from
 * the message itself as a fallback.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.lanvevo.client.service.api.remote.call.response.contact.GroupList;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class ContactCardCell extends GroupMessageBaseCell {
	/**
	 * Holder of the row bound most recently, replaced on every createView call and returned by
	 * getHolder.
	 */
	private ChatMessageViewHolder holder;
	@Override
	public View createView(View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up here. Otherwise the holder is read back from the tag set below.
		if (convertView == null) {
			holder = new ChatMessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
			
			holder.roundImage = (CustomRoundImage) convertView.findViewById(R.id.CardPortrait);
			holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
			holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
			holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvName);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvNumber);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
			holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
			holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
			holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
			holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
			holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);

			convertView.setTag(holder);
		} else {
			holder = (ChatMessageViewHolder) convertView.getTag();
		}

		// Card data is bound first, then the bubble menu view is tagged, then bindEmpty runs,
		// which does nothing.
		bindContactData(holder, message);
		setTagged(holder.getMenuView());
		bindEmpty(holder);
		return convertView;
	}

    protected int getLayoutId() {
        return R.layout.chat_row_receive_card;
    }

	private void bindEmpty(ChatMessageViewHolder holder) {
		
	}

	protected void bindContactData(final ChatMessageViewHolder holder, final ChatMessage message) {

		if (holder.iconTwo != null) {
			holder.iconTwo.setVisibility(View.GONE);
			// The card key is stored on the icon before any fetch starts. A row recycled for
			// another card gets a different tag, so a late response for the old card fails the tag
			// check and leaves the icon hidden.
			final String cardKey = String.valueOf(message.getCardUserId());
			holder.iconTwo.setTag(cardKey);
			// A local result with a certification type is shown at once; a null result or one
			// without a type falls through to the session fetch.
			CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(message.getCardUserId());
			if (certificationInfo != null && certificationInfo.hasCertType()) {
				showCertification(certificationInfo, holder);
			}else {
				ConversationSyncManager.getInstance().fetchBySession(res -> {
                    List<? extends CertificationInfo> certificationInfos = ((GroupList) res).getGroups();
                    // An empty or null group list, or a row rebound to another card, leaves the
                    // icon hidden.
                    if(certificationInfos != null && certificationInfos.size() > 0 && cardKey.equals(holder.iconTwo.getTag())){
                        CertificationInfo certificationInfo1 = certificationInfos.get(0);
                        if (certificationInfo1 != null && certificationInfo1.hasCertType()) {
                            showCertification(certificationInfo1, holder);
                        }
                    }
                }, cardKey);
			}
		}
		if (holder.iconThree != null) {
			holder.iconThree.setVisibility(View.GONE);
			// A non-null local result sets iconThree through setContactVisibility. Otherwise the
			// first entry of the fetched group list decides, and an empty or null list keeps the
			// icon hidden.
			GroupCertificationInfo certInfo = ConversationSyncManager.getInstance().loadConversation(message.getCardUserId());
			if (certInfo != null) {
				setContactVisibility(certInfo, holder);
			}else {
				ConversationSyncManager.getInstance().fetchBySession(res -> {
                    List<? extends CertificationInfo> certificationInfos = ((GroupList) res).getGroups();
                    if(certificationInfos != null && certificationInfos.size() > 0){
                        setContactVisibility(certificationInfos.get(0), holder);
                    } else {
                        holder.iconThree.setVisibility(View.GONE);

                    }
                }, String.valueOf(message.getCardUserId()));
			}
		}
		bindHeaderViews(holder.durationText, holder.headerText);
		String name = null;
		String avatar = null;
		// Stays -1 unless a lookup succeeds. In the self branch it holds the self id, so the
		// avatar step below picks the store's portrait URL.
		long timestamp = -1;
		// Any exception from these lookups is swallowed, leaving name and avatar null so the
		// message's own fields are used instead.
		try {
            ChatHistoryStore chatHistoryStore = ChatHistoryStore.getInstance();
            if(message.getCardUserId() == chatHistoryStore.getSelfId()){
                name = chatHistoryStore.getSelfName();
                avatar = chatHistoryStore.getPortraitUrl();
                timestamp = chatHistoryStore.getSelfId();
                holder.nameText.setText(getStringById(R.string.review_contact));
            } else {
                AccountProfile status = RequestDispatcher.getInstance().getStatus(message.getCardUserId());
                if (status instanceof GeneralAccount) {
                    name = ((GeneralAccount) status).getName();
                    avatar = ((GeneralAccount) status).getAvatarUrl().orNull();
                    timestamp = ((GeneralAccount) status).getTimestamp();
                    holder.nameText.setText(getStringById(R.string.review_contact));
                }
            }
            
        } catch (Exception e) {
            // ignore
        }

		// An empty name or avatar from the lookup falls back to the message's remark and avatar
		// URL.
		if (StringUtils.isEmpty(name)) {
			name = message.getRemark();
		}
		if (StringUtils.isEmpty(avatar)) {
			avatar = message.getAvatarUrl();
		}
		// Matches only when the self branch ran, or when an account timestamp happens to equal the
		// self id. In that case the store's portrait URL is used instead of the resolved avatar.
		if(ChatHistoryStore.getInstance().getSelfId() == timestamp){
			ViewMediaUtils.loadAvatar(holder.roundImage, ChatHistoryStore.getInstance().getPortraitUrl(), name);
		}else {
			ViewMediaUtils.loadAvatar(holder.roundImage, avatar, name);

		}
		// The tvName view, held in timeText, shows the resolved name, and nameText shows the
		// contact subtitle.
		holder.timeText.setText(name);
		setTextColors(holder.nameText, holder.timeText);
		bindTime(holder);

		setAvatar(holder);
		setSenderInfo(holder);
		bindCommonAndCheckBox(holder);

	}

	/**
	 * A certification type makes iconThree visible; null info or no type hides it.
	 */
	private void setContactVisibility (CertificationInfo certInfo, ChatMessageViewHolder holder) {
		if (certInfo != null && certInfo.hasCertType()) {
			holder.iconThree.setVisibility(View.VISIBLE);
		}else {
			holder.iconThree.setVisibility(View.GONE);

		}
	}

    /**
     * The icon is shown only when the info has a certification type and the message is selected.
     * Otherwise it keeps the GONE state set at the start of the bind.
     */
    private void showCertification (CertificationInfo certInfo, ChatMessageViewHolder holder) {
        if (certInfo != null && certInfo.hasCertType()) {
            if (message.isSelected()) {
                holder.iconTwo.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
	public ChatMessageViewHolder getHolder() {
		return holder;
	}

}
