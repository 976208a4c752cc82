/*
 * Lists incoming contact applications, each row with avatar, name, first apply message and an
 * action button whose text and checked state follow the application's status and whether
 * ContactManager has a label for the user. Row taps and button taps go to an
 * OnContactActionListener. The exception is the button on a status-0 application without a label,
 * which sends the agree action itself through DataFacade and redraws on success. A long press
 * shows one shared, lazily created delete dialog whose item click is re-pointed at the pressed row
 * each time, and setItems replaces the whole list.
 */
package com.dorlavo.im.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.enums.friend.FriendRequestEnums.FriendRequestAction;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder.ApplyAppContact;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.ContactManager;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.dialog.DeleteDialogFactory;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.CustomCheckableTextView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class NewContactAdapter extends BaseAdapter {
    /**
     * Final and owned by the adapter; setItems refills it in place rather than keeping the
     * caller's list.
     */
    private final List<ApplyAppContact> items;
    private LayoutInflater inflater;

    private Context context;
    private OnContactActionListener actionListener;
    /**
     * Created on the first long press and reused for every row after that.
     */
    private AlertListDialog popupMenu;

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * Null or empty input just clears the list; other input is copied in, so later changes to
     * appContacts are not seen.
     */
    public void setItems(List<ApplyAppContact> appContacts) {
        items.clear();

        if (appContacts != null && appContacts.size() > 0) {
            this.items.addAll(appContacts);
        }

        notifyDataSetChanged();
    }

    public void setActionListener(OnContactActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Every callback is skipped while no listener is set.
     */
    public interface OnContactActionListener {
        void onItemClick(ApplyAppContact contact, int position);


        void onBtnViewClick(ApplyAppContact contact, int position);

        void onPopupItemDeleteClick(ApplyAppContact contact, int position);
    }

    public NewContactAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * There is no range check, so an index outside 0 to getCount()-1 makes the list throw.
     */
    public ApplyAppContact getContact(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_new_contact, null);

            holder = new ViewHolder();

            holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.cri_avatar);
            holder.actionButton = (CustomCheckableTextView) convertView.findViewById(R.id.tv_see_detail);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.divider = convertView.findViewById(R.id.divide_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ApplyAppContact contact = getContact(position);
        // Listeners capture this bind's contact and position and are replaced on each bind, so a
        // recycled view acts on the row it now shows.
        convertView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onItemClick(contact, position);
            }
        });

        // Returning true below consumes the long press, so the row's click listener does not also
        // fire.
        convertView.setOnLongClickListener(v -> {
            if (popupMenu == null) {
                popupMenu = DeleteDialogFactory.createDeleteDialog(context);
            }
            // Set again on every long press because one dialog serves all rows; otherwise a delete
            // would go to the row that first created it.
            popupMenu.setOnItemClickListener((parent, view, pos) -> {
                if (actionListener != null) {
                    actionListener.onPopupItemDeleteClick(contact, position);
                }

            });
            if (!popupMenu.isShowing()) {
                popupMenu.show();
            }

            return true;
        });

        holder.actionButton.setOnClickListener(v -> {
            if (actionListener != null) {
                // For example, status 0 with no label calls acceptRequest, while status 0 with a
                // label, or any other status, goes to onBtnViewClick. With no listener set, even
                // the accept path does nothing.
                if (contact.getStatus() == 0 && !ContactManager.getInstance().hasLabel(contact.getUserId())) {
                    acceptRequest(contact);
                } else {
                    actionListener.onBtnViewClick(contact, position);
                }
            }
        });
        // Statuses 1, 2 and 3 each show a fixed label in the checked state. Any other value, 0
        // included, shows R.string.added checked when ContactManager has a label for the user and
        // R.string.pass unchecked otherwise, matching the button's accept rule above.
        switch (contact.getStatus()) {
            case 1:
                holder.actionButton.setText(R.string.added);
                holder.actionButton.setChecked(true);
                break;
            case 2:
                holder.actionButton.setText(R.string.ignored);
                holder.actionButton.setChecked(true);
                break;
            case 3:
                holder.actionButton.setText(R.string.blackened);
                holder.actionButton.setChecked(true);
                break;
            default:
                if (ContactManager.getInstance().hasLabel(contact.getUserId())) {
                    holder.actionButton.setText(R.string.added);
                    holder.actionButton.setChecked(true);
                } else {
                    holder.actionButton.setText(R.string.pass);
                    holder.actionButton.setChecked(false);
                }
                break;
        }

        loadAvatar(holder.avatar, contact);

        setDisplayName(holder.nameText, contact);
        setRemark(holder.remarkText, contact);

        return convertView;
    }

    /**
     * Uses the dispatcher's display name when it is non-empty and falls back to the nickname, the
     * same rule as setDisplayName, so the avatar's name and the name text agree.
     */
    private void loadAvatar(CustomRoundImage avatar, ApplyAppContact contact) {
        String displayName = RequestDispatcher.getInstance().getDisplayName(contact.getUserId());
        if (!displayName.isEmpty()) {
            avatar.loadUrlWithName(contact.getUserAvatar(), displayName);
        } else {
            avatar.loadUrlWithName(contact.getUserAvatar(), contact.getUserNickName());
        }
    }

    private void setDisplayName(TextView nameText, ApplyAppContact contact) {
        String displayName = RequestDispatcher.getInstance().getDisplayName(contact.getUserId());
        if (!displayName.isEmpty()) {
            nameText.setText(displayName);
        } else {
            nameText.setText(contact.getUserNickName());
        }
    }

    private void setRemark(TextView remarkText, ApplyAppContact contact) {
        remarkText.setText(contact.getFirstApplyMessage());
    }

    /**
     * A tap within the throttle interval does nothing. The loading dialog is dismissed on both
     * success and failure, and success only redraws, so the button changes only once the status or
     * label data read in getView has changed.
     */
    private void acceptRequest(final ApplyAppContact contact) {
        // 防止重复点击
        if (AppUtils.isThrottleIntervalPassed(1000L)) {
            LoadingDialog.show(context, false);
            DataFacade.getInstance().load(response -> {
                if (response.isSuccess()) {
                    notifyDataSetChanged();
                } else {
                    // The error message is resolved against the top activity, not the adapter's
                    // own context.
                    ToastUtil.showToast(context, ResponseErrors.getErrorMessage(AppUtils.getTopActivity(), response));
                }
                LoadingDialog.dismiss();
            }, contact.getFirstApplyId(), FriendRequestAction.AGREE, null);
        }
    }

    final class ViewHolder {
        CustomRoundImage avatar;
        TextView nameText;
        TextView remarkText;
        CustomCheckableTextView actionButton;
        View divider;
    }
}
