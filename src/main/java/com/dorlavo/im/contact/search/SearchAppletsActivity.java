/*
 * An applet search screen built on BaseSearchActivity. For an empty keyword, performSearch clears
 * the list. Otherwise it asks AppletFacade for the first page of recommended applets matching the
 * keyword on Android. The callback rebuilds the applets list and calls updateUi, and
 * onResultsLoaded then appends those applets to the results. Each AppletResult is drawn with the
 * applet's icon and name, and binding a result opens it through the AppletFloatWindow created in
 * onCreate.
 */
package com.dorlavo.im.contact.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.gameinfo.response.AppletRecommendListResponseData;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.AppletFloatWindow;
import com.dorlavo.im.contact.search.item.SearchContactViewHolder;
import com.dorlavo.im.contact.search.result.AppletResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class SearchAppletsActivity extends BaseSearchActivity {

    private AppletFloatWindow audioPlayer;
    /**
     * Shared by the request callback, which refills it, and onResultsLoaded, which reads it. It
     * starts empty and is never reassigned, so it is never null.
     */
    private List<AppletResult> applets = new ArrayList<>();


    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.APPLET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView.setEmptyHintText(R.string.applets_not_found);
        // onResultBound opens applets through this window, so it must exist before any result is
        // bound.
        audioPlayer = new AppletFloatWindow(this);
    }

    @Override
    protected boolean isLengthRuleEnabled() {
        return true;
    }

    @Override
    protected int getSearchHintRes() {
        return R.string.search_applets;
    }

    @Override
    protected void performSearch() {
        // An empty keyword skips the network call: the list is emptied and the UI is refreshed on
        // the main thread, leaving no applet results.
        if (TextUtils.isEmpty(keyword)) {
            applets.clear();
            ThreadUtils.runOnMainThread(this::updateUi);
        } else {
            onSearchKeyword(keyword);
        }
    }

    @Override
    protected void onSearchKeyword(String text) {
        GameRecommendListRequestData requestData = new GameRecommendListRequestData();
        // Only page 1 is requested; no later page is fetched here.
        requestData.setPage(1);
        requestData.setKeyword(text);
        requestData.setPlatform(DevicePlatform.ANDROID);
        AppletFacade.getInstance().requestRecommendListPage(response -> {
            AppletRecommendListResponseData resp = (AppletRecommendListResponseData) response;
            // The list is cleared before the success check, so a failed response leaves it empty
            // instead of keeping the previous keyword's applets.
            applets.clear();
            if (resp.isSuccess()) {
                if (resp.getAppletList() != null && !resp.getAppletList().isEmpty()) {
                    for (int i = 0; i < resp.getAppletList().size(); i++) {
                        AppletInfo info = resp.getAppletList().get(i);
                        applets.add(new AppletResult(info));
                    }
                }
            }
            // updateUi runs on every response, whether it succeeded or failed.
            updateUi();
        }, requestData);
    }

    @Override
    protected void onResultsLoaded(List<SearchResult> results) {
        if (results != null && !applets.isEmpty()) {
            results.addAll(applets);
        }
    }

    @Override
    protected ViewHolder createResultHolder(View convertView, SearchResult result, int index) {
        ViewHolder holder;
        if (result instanceof AppletResult) {
            // The item is cast to AppletInfo, which depends on each AppletResult being built from
            // an AppletInfo as in onSearchKeyword.
            holder = getAppletHolder(this, convertView, (AppletInfo) result.getItem());
        } else {
            holder = super.createResultHolder(convertView, result, index);
        }
        return holder;
    }

    public ViewHolder getAppletHolder(Context context, View convertView, AppletInfo appletInfo) {
        SearchContactViewHolder holder;
        // Follows the same recycling as the other rows: inflate and tag on first use, otherwise
        // read the holder back from the tag. The SearchContactViewHolder is returned as a
        // ViewHolder.
        if (convertView == null) {
            holder = new SearchContactViewHolder();
            convertView = View.inflate(context, R.layout.item_applet_list, null);
            holder.rootView = convertView;
            holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivChose);
            convertView.setTag(holder);
        } else {
            holder = (SearchContactViewHolder) convertView.getTag();
        }
        // The icon path is resolved to a full URL first, and the game name is passed with it as
        // the avatar's name.
        holder.avatarView.loadUrlWithName(NetUtils.resolveUrl(appletInfo.getIcon()), appletInfo.getGameName());
        holder.nameView.setText(appletInfo.getGameName());
        return holder;
    }

    @Override
    protected void onResultBound(SearchResult result) {
        if (result instanceof AppletResult) {
            AppletInfo info = (AppletInfo) result.getItem();
            // The applet is opened with an empty string as the second argument.
            audioPlayer.openApplet(info, "");
        }
    }

}
