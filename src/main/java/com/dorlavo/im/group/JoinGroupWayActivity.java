/*
 * Lets the user choose how people may join a group: three switches stand for anyone, member
 * invitation and area-code restriction, and turning one off stores NOT_ALLOW. Each switch change
 * goes to GroupInfoFacade.updateJoinWay. Every reply re-runs applyStoredJoinWay, which sets the
 * switches from groupInfo with their listeners detached, checking at most one. In area-code mode
 * the codes are fetched and shown as either an allow list or a deny list. Dial codes typed into
 * the two inputs are matched against CountryRegistry to show a country name. Adding or deleting a
 * code calls the server and, on success, fetches the lists again.
 */
package com.dorlavo.im.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Optional;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.n.contact.IndexedLabel;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.o.a.b.b.a.holder.ListBinding;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.login.CountryRegistry;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupWayActivity extends ShanLiaoActivityWithBack implements CompoundButton.OnCheckedChangeListener {

    LayoutInflater inflater;

    /**
     * Group being configured, read from INTENT_KEY_GROUPID with 0 as the default.
     */
    private long groupId;

    /**
     * Snapshot taken in parseIntentExtras; applyStoredJoinWay reads its join way each time it
     * runs.
     */
    private GroupInfo groupInfo;
    /**
     * Last applied join way. It keeps its previous value, starting at 0 (NOT_ALLOW), when
     * groupInfo has none.
     */
    private int joinWayType;
    /**
     * True when the fetched area codes form an allow list and false for a deny list. It is taken
     * from ListBinding.isLoaded() and stays false before any non-empty fetch.
     */
    private boolean isAllowList;

    /**
     * Join-way codes compared with groupInfo.getJoinWay() and sent to updateJoinWay. PROBLEM and
     * APPLICATION_INFORMATION have no switch on this screen, so a stored value of either leaves
     * the switches as they were and hides the area-code rows.
     */
    public static final int NOT_ALLOW = 0;
    public static final int EVERYONE = 1;
    public static final int PROBLEM = 2;
    public static final int APPLICATION_INFORMATION = 3;
    public static final int AREA_CODE = 4;
    public static final int MEMBER_INVITATION = 5;

    /**
     * Entries from the last non-empty fetch; null until then, and an empty fetch leaves the old
     * entries in place.
     */
    private List<IndexedLabel> areaCodes;

    @BindView(R.id.sb_allow_anyone)
    Switch sbAllowAnyone;
    @BindView(R.id.sb_member_invitation)
    Switch sbMemberInvitation;
    @BindView(R.id.sb_area_code_restriction)
    Switch sbAreaCodeRestriction;

    @BindView(R.id.rl_area_code_restriction_allow)
    RelativeLayout rlAreaCodeRestrictionAllow; //允许列表
    @BindView(R.id.rl_area_code_restriction_not_allow)
    RelativeLayout rlAreaCodeRestrictionNotAllow; //禁止列表
    @BindView(R.id.iv_area_code_restriction_allow)
    ImageView ivAreaCodeRestrictionAllow;
    @BindView(R.id.iv_area_code_restriction_not_allow)
    ImageView ivAreaCodeRestrictionNotAllow;
    /**
     * Each list holds its add row followed by one inflated row per area code.
     */
    @BindView(R.id.ll_not_allow_list)
    LinearLayout llNotAllowList;
    @BindView(R.id.ll_allow_list)
    LinearLayout llAllowList;
    @BindView(R.id.tv_allow_add)
    TextView tvAllowAdd;
    @BindView(R.id.tv_not_allow_add)
    TextView tvNotAllowAdd;
    @BindView(R.id.rl_add_allow_area_code)
    RelativeLayout rlAddAllowAreaCode;
    @BindView(R.id.rl_add_not_allow_area_code)
    RelativeLayout rlAddNotAllowAreaCode;
    @BindView(R.id.tv_allow_area_code)
    TextView tvAllowAreaCode;
    @BindView(R.id.et_allow_area_code)
    EditText etAllowAreaCode;
    @BindView(R.id.tv_allow_country)
    TextView tvAllowCountry;
    @BindView(R.id.tv_not_allow_area_code)
    TextView tvNotAllowAreaCode;
    @BindView(R.id.et_not_allow_area_code)
    EditText etNotAllowAreaCode;
    @BindView(R.id.tv_not_allow_country)
    TextView tvNotAllowCountry;

    /**
     * Choosing the allow or deny row only changes what is shown and focuses its input. The choice
     * reaches the server only when a code is added, as the flag that addAreaCode passes to
     * addAreaCodes.
     */
    @OnClick(value = {R.id.rl_area_code_restriction_not_allow, R.id.tv_not_allow_add, R.id.rl_area_code_restriction_allow, R.id.tv_allow_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_area_code_restriction_not_allow:
                ivAreaCodeRestrictionNotAllow.setImageResource(R.drawable.icon_choose_yes);
                llNotAllowList.setVisibility(View.VISIBLE);
                AppUtils.focusAndShowKeyboard(etNotAllowAreaCode);
                ivAreaCodeRestrictionAllow.setImageResource(R.drawable.icon_choose_no);
                llAllowList.setVisibility(View.GONE);
                break;
            case R.id.tv_not_allow_add:
                addAreaCode(false);
                break;
            case R.id.rl_area_code_restriction_allow:
                ivAreaCodeRestrictionAllow.setImageResource(R.drawable.icon_choose_yes);
                llAllowList.setVisibility(View.VISIBLE);
                AppUtils.focusAndShowKeyboard(etAllowAreaCode);
                ivAreaCodeRestrictionNotAllow.setImageResource(R.drawable.icon_choose_no);
                llNotAllowList.setVisibility(View.GONE);
                break;
            case R.id.tv_allow_add:
                addAreaCode(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_way);
        setShanliaoTitle(getString(R.string.add_group));
        ButterKnife.bind(this);
        // This needs groupInfo, which must already be set by parseIntentExtras during
        // super.onCreate, and the views bound just above.
        applyStoredJoinWay();

    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0l);
        groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);

    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        // Every keystroke looks up the dial code, so the country label beside each input stays
        // current. The two watchers differ only in which input and label they use.
        etNotAllowAreaCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCountryName(etNotAllowAreaCode.getText().toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etAllowAreaCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCountryName(etAllowAreaCode.getText().toString(), true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 恢复显示状态
     */
    private void applyStoredJoinWay() {
        if (groupInfo.getJoinWay().isPresent()) {
            joinWayType = groupInfo.getJoinWay().get();
        }
        // Listeners are removed before setChecked, so these programmatic changes do not reach
        // onCheckedChanged and send another update. onViewsReady at the end attaches them again.
        removeCheckListeners();
        if (joinWayType == AREA_CODE) {
            sbAllowAnyone.setChecked(false);
            sbMemberInvitation.setChecked(false);
            sbAreaCodeRestriction.setChecked(true);
            // The area-code rows appear only after this fetch succeeds.
            loadAreaCodes();
        } else {
            if (joinWayType == JoinGroupWayActivity.NOT_ALLOW) {
                sbAllowAnyone.setChecked(false);
                sbAreaCodeRestriction.setChecked(false);
                sbMemberInvitation.setChecked(false);
            } else if (joinWayType == JoinGroupWayActivity.EVERYONE) {
                sbAllowAnyone.setChecked(true);
                sbAreaCodeRestriction.setChecked(false);
                sbMemberInvitation.setChecked(false);
            } else if (joinWayType == JoinGroupWayActivity.MEMBER_INVITATION) {
                sbAllowAnyone.setChecked(false);
                sbAreaCodeRestriction.setChecked(false);
                sbMemberInvitation.setChecked(true);
            }
            // Outside area-code mode, both list choices and both lists are hidden.
            rlAreaCodeRestrictionNotAllow.setVisibility(View.GONE);
            rlAreaCodeRestrictionAllow.setVisibility(View.GONE);
            llNotAllowList.setVisibility(View.GONE);
            llAllowList.setVisibility(View.GONE);
        }
        onViewsReady();
    }

    /**
     * 恢复原先显示状态
     */
    private void showAreaCodeList() {
        // Shows only the list that matches isAllowList and marks its choice icon; the other list
        // is not touched here.
        if (isAllowList) {
            llAllowList.setVisibility(View.VISIBLE);
            ivAreaCodeRestrictionAllow.setImageResource(R.drawable.icon_choose_yes);
            addAreaCodeViews(true);
        } else {
            llNotAllowList.setVisibility(View.VISIBLE);
            ivAreaCodeRestrictionNotAllow.setImageResource(R.drawable.icon_choose_yes);
            addAreaCodeViews(false);
        }
    }

    private void addAreaCodeViews(boolean isAllowAddView) {
        if (areaCodes != null) {
            for (int i = 0; i < areaCodes.size(); i++) {
                final IndexedLabel areaCode = areaCodes.get(i);
                // Each entry becomes one 60dp row appended after the container's existing
                // children, showing getCount() as the code and getLabel() as the country.
                inflater = LayoutInflater.from(this);
                View areaCodeView = inflater.inflate(R.layout.layout_join_group_way_area_code, null);
                TextView countryCodeTv = (TextView) areaCodeView.findViewById(R.id.tv_area_code);
                TextView countryNameTv = (TextView) areaCodeView.findViewById(R.id.tv_country);
                TextView deleteTv = (TextView) areaCodeView.findViewById(R.id.tv_delete);
                countryCodeTv.setText(String.valueOf(areaCode.getCount()));
                countryNameTv.setText(areaCode.getLabel());
                //layout params
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewMediaUtils.dpToPx(60.0F));
                deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete sends the entry's getIndex() as the id to remove.
                        removeAreaCode(areaCode.getIndex());
                    }
                });
                if (isAllowAddView) {
                    llAllowList.addView(areaCodeView, params);
                } else {
                    llNotAllowList.addView(areaCodeView, params);
                }
            }
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Attaches this activity to all three switches. applyStoredJoinWay calls this last, so the
        // listeners return after its own setChecked calls.
        sbMemberInvitation.setOnCheckedChangeListener(this);
        sbAreaCodeRestriction.setOnCheckedChangeListener(this);
        sbAllowAnyone.setOnCheckedChangeListener(this);

    }

    private void removeCheckListeners() {
        sbMemberInvitation.setOnCheckedChangeListener(null);
        sbAreaCodeRestriction.setOnCheckedChangeListener(null);
        sbAllowAnyone.setOnCheckedChangeListener(null);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning a switch on saves only that way. The other switches go off when saveJoinWay's
        // reply re-runs applyStoredJoinWay, which checks at most one switch.
        switch (buttonView.getId()) {
            case R.id.sb_allow_anyone:
                AppUtils.hideKeyboard();
                if (isChecked) {
                    saveJoinWay(EVERYONE);
                } else {
                    // Turning any switch off saves NOT_ALLOW rather than falling back to
                    // another way.
                    saveJoinWay(NOT_ALLOW);
                }
                break;
            case R.id.sb_area_code_restriction:
                AppUtils.hideKeyboard();
                if (isChecked) {
                    saveJoinWay(AREA_CODE);
                } else {
                    saveJoinWay(NOT_ALLOW);
                }
                break;
            case R.id.sb_member_invitation:
                AppUtils.hideKeyboard();
                if (isChecked) {
                    saveJoinWay(MEMBER_INVITATION);
                } else {
                    saveJoinWay(NOT_ALLOW);
                }
                break;
            default:
                break;
        }
    }

    private void saveJoinWay(final int joinWay) {
        // The reply re-applies groupInfo to the switches whatever the outcome, with listeners
        // detached; a failure also adds an error toast.
        GroupInfoFacade.getInstance().updateJoinWay(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                applyStoredJoinWay();
                if (!message.isSuccess()) {
                    showToast(ResponseErrors.getErrorMessage(JoinGroupWayActivity.this, message));
                }
            }
        }, groupId, joinWay);
    }

    private void loadAreaCodes() {
        GroupInfoFacade.getInstance().fetchAreaCodes(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // Only a successful reply changes the screen; a failed fetch leaves the lists and
                // rows untouched.
                if (message.isSuccess()) {
                    // The container cleared here is chosen by isAllowList before this reply
                    // updates it, and it is left holding only its add row.
                    if (isAllowList) {
                        llAllowList.removeAllViews();
                        llAllowList.addView(rlAddAllowAreaCode);
                    } else {
                        llNotAllowList.removeAllViews();
                        llNotAllowList.addView(rlAddNotAllowAreaCode);
                    }
                    // Both list choices become visible even when the group has no area codes yet.
                    rlAreaCodeRestrictionAllow.setVisibility(View.VISIBLE);
                    rlAreaCodeRestrictionNotAllow.setVisibility(View.VISIBLE);
                    ListBinding listBinding = (ListBinding) message;
                    // An empty result returns before isAllowList and areaCodes are updated, so no
                    // rows are added.
                    if (listBinding.getEntries().size() == 0) {
                        return;
                    }
                    isAllowList = listBinding.isLoaded();
                    areaCodes = listBinding.getEntries();
                    showAreaCodeList();
                }
            }
        }, groupId);
    }

    private void addAreaCode(final boolean isAllowAddView) {
        // Stops if the inputs are not bound yet.
        if (etAllowAreaCode == null || etNotAllowAreaCode == null) {
            return;
        }
        String countryCode = isAllowAddView ? etAllowAreaCode.getText().toString() : etNotAllowAreaCode.getText().toString();
        //区号校验
        CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByDialCode(countryCode);
        if (countryInfo == null) {
            showToast(R.string.can_not_identify_this_country_code);
            return;
        }
        if (isAllowAddView ? TextUtils.isEmpty(etAllowAreaCode.getText()) : TextUtils.isEmpty(etNotAllowAreaCode.getText())) {
            return;
        }
        List<IndexedLabel> indexedLabels = new ArrayList<>();
        IndexedLabel indexedLabel;
        String countryName;
        int code;
        if (isAllowAddView) {
            // The code is parsed as an int. The country name comes from the label that
            // updateCountryName filled, not from countryInfo.
            code = Integer.parseInt(etAllowAreaCode.getText().toString());
            countryName = tvAllowCountry.getText().toString();
        } else {
            code = Integer.parseInt(etNotAllowAreaCode.getText().toString());
            countryName = tvNotAllowCountry.getText().toString();
        }
        // Sent as a one-element list with 0 as the first argument. On success the lists are
        // reloaded and the input that was used is cleared.
        indexedLabel = new IndexedLabel(0, code, countryName);
        indexedLabels.add(indexedLabel);
        GroupInfoFacade.getInstance().addAreaCodes(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    loadAreaCodes();
                    if (isAllowAddView) {
                        etAllowAreaCode.setText("");
                    } else {
                        etNotAllowAreaCode.setText("");
                    }
                } else {
                    showToast(ResponseErrors.getErrorMessage(JoinGroupWayActivity.this, message));
                }
            }
        }, groupId, isAllowAddView, Optional.of(indexedLabels));
    }

    /**
     * areaCodeId comes from a row's IndexedLabel.getIndex(). Success reloads the lists, and
     * failure shows the server's error.
     */
    private void removeAreaCode(int areaCodeId) {
        GroupInfoFacade.getInstance().removeAreaCodes(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    loadAreaCodes();
                } else {
                    showToast(ResponseErrors.getErrorMessage(JoinGroupWayActivity.this, message));
                }
            }
        }, groupId, areaCodeId, true);
    }

    /**
     * 根据区号更新国家名称
     *
     * @param countryCode
     * @param isAllowAddView
     */
    private void updateCountryName(String countryCode, boolean isAllowAddView) {
        if (TextUtils.isEmpty(countryCode)) {
            if (isAllowAddView) {
                tvAllowCountry.setText("");
            } else {
                tvNotAllowCountry.setText("");
            }
        } else {
            // Any exception here, including calling getName() on a null lookup result, shows the
            // unknown-country text.
            try {
                CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByDialCode(countryCode);
                if (isAllowAddView) {
                    tvAllowCountry.setText(countryInfo.getName());
                } else {
                    tvNotAllowCountry.setText(countryInfo.getName());
                }
            } catch (Exception e) {
                if (isAllowAddView) {
                    tvAllowCountry.setText(R.string.unknow_country);
                } else {
                    tvNotAllowCountry.setText(R.string.unknow_country);
                }
            }
        }
    }


}
