/*
 * Shows a contact card message: the card owner's name and avatar, a fixed label, the time, the
 * portrait and the send status, plus an optional certification badge. createView inflates and
 * caches a ChatMessageViewHolder on a new row, or reuses the one tagged on a recycled row, and
 * then calls bindCard. bindCard resolves the name and avatar from the current user, from a
 * looked-up GeneralAccount, or from values stored on the message, and then hands off to the
 * BaseRowCell binders. The badge comes from a cached GroupCertificationInfo, or else from an
 * asynchronous fetch that is matched back to the row through the view tag.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.client.service.api.remote.call.response.contact.GroupList;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class CardRowCell extends BaseRowCell {

    /**
     * The holder of the row most recently built or rebound by createView, which getHolder returns.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new row looks up its views once and stores the holder as the view's tag. A recycled
        // row gets its holder back from the tag, so the same lookups are not repeated.
        if (convertView == null) {
            this.holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            this.holder.roundImage = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            this.holder.timeText = (TextView) convertView.findViewById(R.id.tvName);
            this.holder.nameText = (TextView) convertView.findViewById(R.id.tvNumber);
            // nameText is used without a null check here and in bindCard, so the layout must
            // contain tvNumber.
            this.holder.nameText.setVisibility(View.VISIBLE);
            View frame = convertView.findViewById(R.id.llContentFrame);
            // The content frame is optional in the layout, and the cast happens only when it is
            // present.
            if (frame != null) {
                this.holder.contentFrame = (LinearLayout) frame;
            }
            this.holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            this.holder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);

            this.holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            this.holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            this.holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            this.holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            this.holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            this.holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);

            this.holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            this.holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);

            this.holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);

            convertView.setTag(this.holder);
        } else {
            this.holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindCard(this.holder);
        setTagged(holder.getMenuView());
        return convertView;
    }

    /**
     * Subclasses may override this to use another card layout, as long as the layout keeps the
     * view ids looked up in createView.
     */
    protected int getLayoutId() {
        return R.layout.chat_row_send_card;
    }

    private void bindCard(final ChatMessageViewHolder holder) {
        String mname = null;
        String bobAvatar = null;
        // -1 means no contact was resolved. It is compared with the current user id below to
        // choose the avatar source.
        long contactId = -1;
        try {
            ChatHistoryStore vm = ChatHistoryStore.getInstance();
            // A card for the current user takes its name, portrait and id from ChatHistoryStore
            // instead of the account lookup.
            if (message.getCardUserId() == vm.getUserId()) {
                mname = vm.getNickname();
                bobAvatar = vm.getPortraitUrl();
                contactId = vm.getUserId();
                holder.nameText.setText(getStringById(R.string.review_contact));
            } else {
                AccountProfile account = RequestDispatcher.getInstance().getStatus(message.getCardUserId());
                // Only a GeneralAccount provides name, portrait and id. Any other account type
                // leaves the name unset and the contact id at -1, so the values stored on the
                // message are used.
                if (account instanceof GeneralAccount) {
                    mname = ((GeneralAccount) account).getName();
                    bobAvatar = ((GeneralAccount) account).getPortraitUrl();
                    contactId = ((GeneralAccount) account).getId();
                    holder.nameText.setText(getStringById(R.string.review_contact));
                } else {
                    bobAvatar = null;
                    contactId = -1;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // When the lookup gave no name or avatar, including when an exception skipped it, the
        // nickname and avatar URL stored on the message are used.
        if (StringUtils.isEmpty(mname)) {
            mname = message.getNickname();
        }

        if (StringUtils.isEmpty(bobAvatar)) {
            bobAvatar = message.getAvatarUrl();
        }

        // For example, a card of the current user with id 42 sets contactId to 42, so the store's
        // portrait is loaded instead of bobAvatar.
        if (ChatHistoryStore.getInstance().getUserId() == contactId) {
            ViewMediaUtils.loadAvatar(holder.roundImage, ChatHistoryStore.getInstance().getPortraitUrl(), mname);
        } else {
            ViewMediaUtils.loadAvatar(holder.roundImage, bobAvatar, mname);
        }

        holder.timeText.setText(mname);
        // The time is bound here, and bindStatus binds it again along with the common views and
        // the checkbox.
        setTextColors(holder.nameText, holder.timeText);
        bindHeaderViews(holder.durationText, holder.extraText);

        bindTime(holder);

        bindPortrait(holder);

        bindStatus(holder);

        if (holder.iconTwo != null) {
            // The badge starts hidden, and the card id is stored as the view tag so an
            // asynchronous result can check that the row still shows this card.
            holder.iconTwo.setVisibility(View.GONE);
            final String cardKey = String.valueOf(message.getCardUserId());
            holder.iconTwo.setTag(cardKey);
            GroupCertificationInfo certificationInfo = ConversationSyncManager.getInstance()
                    .loadConversation(message.getCardUserId());
            Logger.log2("cardrow certificationInfo:" + certificationInfo + " message.getCardUserId():"
                    + message.getCardUserId());
            if (certificationInfo != null) {
                showCertification(certificationInfo, holder);
            } else {
                // Nothing cached for this card, so an asynchronous fetch is made. A result for a
                // row since rebound to another card is dropped. Only the first group in the result
                // is used.
                ConversationSyncManager.getInstance().fetchBySession(o -> {
                    if (!cardKey.equals(holder.iconTwo.getTag())) {
                        return;
                    }
                    GroupList list = (GroupList) o;
                    if (list.getGroups() != null && list.getGroups().size() > 0) {
                        CertificationInfo certificationInfo1 = list.getGroups().get(0);
                        showCertification(certificationInfo1, holder);
                    } else {
                        holder.iconTwo.setVisibility(View.GONE);
                    }
                }, cardKey);
            }
        }
    }


    private void showCertification(CertificationInfo certificationInfo, ChatMessageViewHolder holder) {
        // The badge is shown only when the info is present, has a certification type and the
        // message is selected. Every other case hides it.
        if (certificationInfo != null && certificationInfo.hasCertType() && message.isSelected()) {
            holder.iconTwo.setVisibility(View.VISIBLE);
        } else {
            holder.iconTwo.setVisibility(View.GONE);
        }
    }


}
