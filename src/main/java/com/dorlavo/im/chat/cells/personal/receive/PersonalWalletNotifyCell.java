/*
 * Renders a received wallet notification in a one-to-one chat as a card with a title, an amount
 * label and amount, an optional icon, a detail text and up to four title/value rows. createView
 * inflates a new row view or reuses one, keeps its child views in a ChatMessageViewHolder stored
 * both as the view tag and in the holder field, then calls applyStatus. applyStatus resets
 * visibility, reads the WalletNotifyMessage from message, and picks one bind method from the
 * sub-status and, for sub-statuses 1 to 4, from the decoded channel. Each bind method fills the
 * header texts and calls setItemRow, which writes through the holder field, so that field must
 * point at the current view's holder before any bind runs.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.wallet.WalletNotifyMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;

public final class PersonalWalletNotifyCell extends GroupMessageBaseCell {


    /**
     * Holder of the view most recently passed through createView. setItemRow and getHolder read
     * it, so it is reassigned on every createView call, whether the view is new or recycled; it
     * stays null until the first call.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    /**
     * Layout inflated for new rows; every findViewById in createView must find its id in it, or
     * the bind methods will meet null views.
     */
    protected int getLayoutId() {
        return R.layout.chat_row_personal_receive_wallet_notify;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A null convertView means there is nothing to recycle, so the layout is inflated and each
        // card view is looked up once. The holder is then stored as the tag so later calls skip
        // the lookups.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);

            holder.detailLayoutOne = convertView.findViewById(R.id.llWalletNotifyItems);
            holder.detailTextOne = convertView.findViewById(R.id.tvWalletNotifyTitle);
            holder.detailTextTwo = convertView.findViewById(R.id.tvWalletNotifyAmountTitle);
            holder.detailTextThree = convertView.findViewById(R.id.tvWalletNotifyAmount);
            holder.detailImage = convertView.findViewById(R.id.ivWalletNotifyIcon);
            holder.detailLayoutTwo = convertView.findViewById(R.id.llItem1);
            holder.detailLayoutThree = convertView.findViewById(R.id.llItem2);
            holder.detailLayoutFour = convertView.findViewById(R.id.llItem3);
            holder.detailLayoutFive = convertView.findViewById(R.id.llItem4);
            holder.detailTextFive = convertView.findViewById(R.id.tvItemTitle1);
            holder.detailTextSeven = convertView.findViewById(R.id.tvItemTitle2);
            holder.detailTextNine = convertView.findViewById(R.id.tvItemTitle3);
            holder.detailTextEleven = convertView.findViewById(R.id.tvItemTitle4);
            holder.detailTextSix = convertView.findViewById(R.id.tvItemContent1);
            holder.detailTextEight = convertView.findViewById(R.id.tvItemContent2);
            holder.detailTextTen = convertView.findViewById(R.id.tvItemContent3);
            holder.detailTextTwelve = convertView.findViewById(R.id.tvItemContent4);
            holder.detailTextFour = convertView.findViewById(R.id.tvWalletNotifyDetail);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder from its first inflation; assigning it to the
            // field here keeps setItemRow writing into this view rather than into the last one
            // created.
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Runs on every call, for new and recycled views alike, so the dotted line view always has
        // a software layer when the card is shown.
        convertView.findViewById(R.id.tvWalletNotifyDottedLine).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Binding happens only after the holder field is set, because the bind methods reach the
        // rows through that field.
        applyStatus(holder, convertView);
        return convertView;
    }

    @Override
    public MessageType getType() {
        return MessageType.PERSONAL_RECEIVE_WALLET_NOTIFY_NEW;
    }

    /**
     * Resets everything a previous message may have shown before binding this one, since views are
     * recycled: the detail text is visible, and the icon and rows 1 to 4 are hidden.
     */
    private void applyStatus(ChatMessageViewHolder holder, View convertView) {
        holder.detailTextFour.setVisibility(View.VISIBLE);
        holder.detailImage.setVisibility(View.GONE);
        holder.detailLayoutTwo.setVisibility(View.GONE);
        holder.detailLayoutThree.setVisibility(View.GONE);
        holder.detailLayoutFour.setVisibility(View.GONE);
        holder.detailLayoutFive.setVisibility(View.GONE);
        // message comes from the base class, and its content state is cast without a check, so
        // this cell must only be used for messages whose content is a WalletNotifyMessage.
        WalletNotifyMessage notify = (WalletNotifyMessage) message.getContentState();
        // The sub-status picks the branch. For 1 to 4 the channel is decoded by that branch's own
        // enum fromValue (RechargeStatus, TransferStatus, CashStatus, RedPacketStatus), and any
        // constant not listed falls to bindDefault. Sub-statuses 5 to 7 ignore the channel, and
        // any other sub-status also goes to bindDefault.
        switch (notify.getSubStatus()) {
            case 1: {
                WalletNotifyMessage.RechargeStatus status = WalletNotifyMessage.RechargeStatus.fromValue(notify.getChannel());
                switch (status) {
                    case RECHARGE_WAIT_ACK://wait to recharge
                        bindRechargeWait(holder, notify);
                        break;
                    case RECHARGE_ACK_SUCCESS://recharge in
                        bindRecharge(holder, notify);
                        break;
                    case RECHARGE_ACK_FAILURE://refund
                        bindRechargeFail(holder, notify);
                        break;
                    default:
                        bindDefault(holder, notify);
                        break;
                }
                break;
            }
            case 2: {
                WalletNotifyMessage.TransferStatus status = WalletNotifyMessage.TransferStatus.fromValue(notify.getChannel());
                switch (status) {
                    case TRANSFER_TIMEOUT://refund
                        bindTransferRefund(holder, notify);
                        break;
                    case TRANSFER_REFUSE_RECEIVE://refund
                        bindTransferReturn(holder, notify);
                        break;
                    case TRANSFER_ACK_RECEIVE:
                        bindTransferNormal(holder, notify);
                        break;
                    default:
                        bindDefault(holder, notify);
                        break;
                }
                break;
            }
            case 3: {
                WalletNotifyMessage.CashStatus status = WalletNotifyMessage.CashStatus.fromValue(notify.getChannel());
                switch (status) {
                    // Three cash states share one card. For example, a channel that decodes to
                    // CASH_WAIT_AUDIT shows the same in-progress layout as CASH_BEGIN.
                    case CASH_WAIT_ACK:
                    case CASH_BEGIN:
                    case CASH_WAIT_AUDIT:
                        bindWithdrawStart(holder, notify);
                        break;
                    case CASH_SUCCESS:
                        bindWithdrawSuccess(holder, notify);
                        break;
                    case CASH_FAILURE://refund
                        bindWithdrawFail(holder, notify);
                        break;
                    default:
                        bindDefault(holder, notify);
                        break;
                }
                break;
            }
            case 4: {
                WalletNotifyMessage.RedPacketStatus status = WalletNotifyMessage.RedPacketStatus.fromValue(notify.getChannel());
                switch (status) {
                    // Only RedPacket_Timeout has its own card; every other red packet status shows
                    // the default text.
                    case RedPacket_Timeout://refund
                        bindRedPacketRefund(holder, notify);
                        break;
                    default:
                        bindDefault(holder, notify);
                        break;
                }
                break;
            }
            case 5: {
                bindGameWithdraw(holder, notify);
                break;
            }
            case 6: {
                bindGameRecharge(holder, notify);
                break;
            }
            case 7: {
                bindConsume(holder, notify);
                break;
            }
            default: {
                bindDefault(holder, notify);
                break;
            }
        }
    }

    /**
     * 默认（高版本才支持） 文案
     */
    private void bindDefault(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        // Shown for any combination this cell has no card for. The rows stay hidden from
        // applyStatus, and the amount is set to empty so no amount from a recycled message
        // remains. The detail text becomes INVISIBLE, which keeps its space in the layout, unlike
        // GONE.
        holder.detailTextOne.setText(R.string.wallet_notify_title_high_version);
        holder.detailTextTwo.setText(R.string.wallet_notify_title_high_version_hint);
        holder.detailTextThree.setText("");
        holder.detailTextFour.setVisibility(View.INVISIBLE);
    }

    /**
     * 充值游戏钱包成功
     */
    private void bindGameRecharge(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        // The order id is used twice: it fills the title format and is passed as the name to
        // loadUrlWithName, next to the URL that NetUtils.resolveUrl builds from getBankCard().
        holder.detailTextOne.setText(context.getString(R.string.wallet_notify_title_game_recharge, notify.getOrderId()));
        holder.detailTextTwo.setText(R.string.wallet_notify_recharge_amount);
        // The amount is getUpdateTime() passed through AppUtils.formatMoney and put into the x_rmb
        // string. Every bind method except bindDefault builds the amount this same way.
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        // applyStatus hides the icon on every bind, so it has to be made visible here before the
        // image is loaded.
        holder.detailImage.setVisibility(View.VISIBLE);
        holder.detailImage.loadUrlWithName(NetUtils.resolveUrl(notify.getBankCard()), notify.getOrderId());
        setItemRow(getStringById(R.string.wallet_notify_pay_reason), getStringById(R.string.reason_pay_wallet_to__game), 1);
        // Row 2 shows getDeadline() formatted as a date-time. Rows 3 and 4 stay hidden for this
        // card.
        setItemRow(getStringById(R.string.wallet_notify_pay_time),  DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
    }

    /**
     * 游戏钱包中提现成功
     */
    private void bindGameWithdraw(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        // Same layout as bindGameRecharge, with the withdraw-amount label, a withdraw reason in
        // row 1 and an arrival-time title on row 2.
        holder.detailTextOne.setText(context.getString(R.string.wallet_notify_title_game_withdraw_success, notify.getOrderId()));
        holder.detailTextTwo.setText(R.string.wallet_notify_withdraw_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        holder.detailImage.setVisibility(View.VISIBLE);
        holder.detailImage.loadUrlWithName(NetUtils.resolveUrl(notify.getBankCard()), notify.getOrderId());
        setItemRow(getStringById(R.string.wallet_notify_withdraw_reason), getStringById(R.string.reason_withdraw_game_to_wallet), 1);
        setItemRow(getStringById(R.string.wallet_notify_refund_time_of_arrival),  DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
    }

    /**
     * 转账接收方退回
     */
    private void bindTransferReturn(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        // Three rows are used: a fixed refusal reason, the return time from getDeadline() and the
        // transfer time from getSendTime(). The detail text keeps the VISIBLE state set by
        // applyStatus.
        holder.detailTextOne.setText(R.string.wallet_notify_title_transf_return);
        holder.detailTextTwo.setText(R.string.wallet_notify_return_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        setItemRow(getStringById(R.string.wallet_notify_return_reason), getStringById(R.string.reason_trans_refuse), 1);
        setItemRow(getStringById(R.string.wallet_notify_return_time), DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
        setItemRow(getStringById(R.string.wallet_notify_transf_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 3);
    }

    /**
     * 正常转账
     */
    private void bindTransferNormal(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_transf_normal);
        holder.detailTextTwo.setText(R.string.wallet_notify_transf_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        setItemRow(getStringById(R.string.wallet_notify_transf_way), getStringById(R.string.app_wallet), 1);
        setItemRow(getStringById(R.string.wallet_notify_transf_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 2);
        // Row 3 shows getNote() as it is, with no fallback text when the note is empty.
        setItemRow(getStringById(R.string.wallet_notify_transf_remark), notify.getNote(), 3);
    }

    /**
     * 充值 等待到账
     */
    private void bindRechargeWait(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_recharge_wait);
        holder.detailTextTwo.setText(R.string.wallet_notify_recharge_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        // INVISIBLE hides the detail text for a pending recharge while it still takes its space in
        // the layout.
        holder.detailTextFour.setVisibility(View.INVISIBLE);
        setItemRow(getStringById(R.string.wallet_notify_recharge_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 1);
    }

    /**
     * 充值 成功
     */
    private void bindRecharge(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_recharge);
        holder.detailTextTwo.setText(R.string.wallet_notify_recharge_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        // Row 1 shows the send time and row 2 the arrival time from getDeadline(), so a successful
        // recharge shows both moments.
        setItemRow(getStringById(R.string.wallet_notify_recharge_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 1);
        setItemRow(getStringById(R.string.wallet_notify_refund_time_of_arrival), DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
    }

    /**
     * 充值 失败
     */
    private void bindRechargeFail(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_recharge_fail);
        holder.detailTextTwo.setText(R.string.wallet_notify_recharge_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        // The refund reason is a fixed string; only the send time varies per message.
        setItemRow(getStringById(R.string.wallet_notify_refund_reason), getStringById(R.string.reason_recharge_fail), 1);
        setItemRow(getStringById(R.string.wallet_notify_recharge_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 2);
    }

    /**
     * 正在提现
     */
    private void bindWithdrawStart(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_withdraw_start);
        holder.detailTextTwo.setText(R.string.wallet_notify_withdraw_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        String userNameOfAccount = notify.getReceiverName();
        // Only the last four characters of a longer name are kept: "abcdef" has length 6, so
        // substring(2) gives "cdef". Names of four or fewer characters stay whole.
        if (userNameOfAccount != null && userNameOfAccount.length() > 4) {
            userNameOfAccount = userNameOfAccount.substring(userNameOfAccount.length()-4);
        }
        // Produces the order number followed by the kept name in brackets; for example "A1" and
        // "abcdef" give "A1(cdef)". A null name is concatenated as the text null.
        userNameOfAccount = notify.getOrderNo()+"("+userNameOfAccount+")";
        setItemRow(getStringById(R.string.wallet_notify_withdraw_account), userNameOfAccount, 1);
        setItemRow(getStringById(R.string.wallet_notify_withdraw_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 2);
    }

    /**
     * 提现成功
     */
    private void bindWithdrawSuccess(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_withdraw_success);
        holder.detailTextTwo.setText(R.string.wallet_notify_withdraw_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        String userNameOfAccount = notify.getReceiverName();
        if (userNameOfAccount != null && userNameOfAccount.length() > 4) {
            userNameOfAccount = userNameOfAccount.substring(userNameOfAccount.length()-4);
        }
        userNameOfAccount = notify.getOrderNo()+"("+userNameOfAccount+")";
        setItemRow(getStringById(R.string.wallet_notify_withdraw_account), userNameOfAccount, 1);
        setItemRow(getStringById(R.string.wallet_notify_withdraw_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 2);
        // Adds a third row over bindWithdrawStart: the arrival time from getDeadline().
        setItemRow(getStringById(R.string.wallet_notify_refund_time_of_arrival), DateUtils.formatDateTimeMillis(notify.getDeadline()), 3);
    }

    /**
     * 提现失败
     */
    private void bindWithdrawFail(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_withdraw_fail);
        // The label is the return amount rather than the withdraw amount, since this card reports
        // money sent back.
        holder.detailTextTwo.setText(R.string.wallet_notify_return_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        String userNameOfAccount = notify.getReceiverName();
        if (userNameOfAccount != null && userNameOfAccount.length() > 4) {
            userNameOfAccount = userNameOfAccount.substring(userNameOfAccount.length()-4);
        }
        userNameOfAccount = notify.getOrderNo()+"("+userNameOfAccount+")";
        setItemRow(getStringById(R.string.wallet_notify_withdraw_time), DateUtils.formatDateTimeMillis(notify.getSendTime()), 1);
        setItemRow(getStringById(R.string.wallet_notify_return_time), DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
        // The reason goes to row 3, after the withdraw time and the return time.
        setItemRow(getStringById(R.string.wallet_notify_return_reason), getStringById(R.string.reason_withdraw_fail), 3);
    }

    /**
     * 转账 退款
     */
    private void bindTransferRefund(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_transf_refund);
        holder.detailTextTwo.setText(R.string.wallet_notify_refund_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));

        String refundReason;
        // The two ids read from getCreateTime() and getExpireTime() are compared with the current
        // user id. When it equals fromMid, the reason names the toMid user and the detail text
        // stays VISIBLE. Otherwise the reason names the fromMid user and the detail text is
        // removed with GONE.
        long fromMid = notify.getCreateTime();
        long toMid = notify.getExpireTime();
        if (ChatHistoryStore.getInstance().getCurrentUserId() == fromMid) {
            refundReason = context.getString(R.string.reason_transf_send_timeout_refund, RequestDispatcher.getInstance().getDisplayName(toMid));
            holder.detailTextFour.setVisibility(View.VISIBLE);
        } else {
            refundReason = context.getString(R.string.reason_transf_recv_timeout_refund, RequestDispatcher.getInstance().getDisplayName(fromMid));
            holder.detailTextFour.setVisibility(View.GONE);
        }
        setItemRow(getStringById(R.string.wallet_notify_refund_reason), refundReason, 1);
        setItemRow(getStringById(R.string.wallet_notify_refund_time), DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
        // The same comparison picks row 3. On the fromMid side, rows 2 and 3 both show
        // getDeadline(); on the other side, row 3 shows getSendTime().
        if (ChatHistoryStore.getInstance().getCurrentUserId() == fromMid) {
            setItemRow(getStringById(R.string.wallet_notify_refund_time_of_arrival), DateUtils.formatDateTimeMillis(notify.getDeadline()), 3);
        } else {
            setItemRow(getStringById(R.string.wallet_notify_refund_time_of_transf), DateUtils.formatDateTimeMillis(notify.getSendTime()), 3);
        }
    }

    /**
     * 红包 退款
     */
    private void bindRedPacketRefund(ChatMessageViewHolder holder, WalletNotifyMessage notify) {
        holder.detailTextOne.setText(R.string.wallet_notify_title_redpacket_refund);
        holder.detailTextTwo.setText(R.string.wallet_notify_refund_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        // Uses all four rows; row 4 has its own container, title and content views.
        setItemRow(getStringById(R.string.wallet_notify_refund_way), getStringById(R.string.app_wallet), 1);
        setItemRow(getStringById(R.string.wallet_notify_refund_time_of_arrival), DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
        setItemRow(getStringById(R.string.wallet_notify_refund_reason), context.getString(R.string.reason_redpacket_timeout_refund), 3);
        setItemRow(getStringById(R.string.wallet_notify_refund_remark), getStringById(R.string.wallet_notify_remark_content), 4);
    }

    /**
     * Row 1 to 3 shows llItem1 to llItem3. Row 4 makes llItem4 visible and fills the
     * tvItemTitle4 and tvItemContent4 views. Any other row number is ignored.
     */
    private void setItemRow(String title, String value, int row) {
        // Returns before touching any row unless the containers for rows 1 to 3 are all present.
        if (holder.detailLayoutTwo == null || holder.detailLayoutThree == null || holder.detailLayoutFour == null) {
            return;
        }
        // Rows are only ever made visible here. Hiding them again on a recycled view depends on
        // applyStatus running first.
        switch (row) {
            case 1: {
                holder.detailLayoutTwo.setVisibility(View.VISIBLE);
                holder.detailTextFive.setText(title);
                holder.detailTextSix.setText(value);
                break;
            }
            case 2: {
                holder.detailLayoutThree.setVisibility(View.VISIBLE);
                holder.detailTextSeven.setText(title);
                holder.detailTextEight.setText(value);
                break;
            }
            case 3: {
                holder.detailLayoutFour.setVisibility(View.VISIBLE);
                holder.detailTextNine.setText(title);
                holder.detailTextTen.setText(value);
                break;
            }
            case 4: {
                holder.detailLayoutFive.setVisibility(View.VISIBLE);
                holder.detailTextEleven.setText(title);
                holder.detailTextTwelve.setText(value);
                break;
            }
        }
    }

    private void bindConsume(ChatMessageViewHolder holder,
                             WalletNotifyMessage notify) {
        // Unlike the game-wallet cards, the icon here is a fixed drawable rather than a loaded
        // URL. Row 1 holds a fixed pay reason and row 2 the pay time from getDeadline().
        holder.detailTextOne.setText(context.getString(R.string.wallet_notify_title_consume_normal));
        holder.detailTextTwo.setText(R.string.wallet_notify_consume_amount);
        holder.detailTextThree.setText(context.getString(R.string.x_rmb, AppUtils.formatMoney(notify.getUpdateTime())));
        holder.detailImage.setVisibility(View.VISIBLE);
        holder.detailImage.setImageResource(R.drawable.wallet_icon_bigbalance);
        setItemRow(getStringById(R.string.wallet_notify_pay_reason), getStringById(R.string.buy_virtual_number_out), 1);
        setItemRow(getStringById(R.string.wallet_notify_pay_time), DateUtils.formatDateTimeMillis(notify.getDeadline()), 2);
    }
}
