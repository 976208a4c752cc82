/*
 * Shows a list of selectable app languages and saves the user's choice, restarting the app when it
 * changes. onViewBound builds the fixed list of entries, hands them to a LanguageAdapter and marks
 * the entry that matches the language saved in LanguagePrefs. A tap on a row lets the adapter
 * record the new position, and this activity redraws the list. The right title-bar button compares
 * that selection with the saved one: it either just closes the screen or writes the new code and
 * restarts the process through SplashActivity.
 */
package com.dorlavo.im.setting.myself.languagepackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.splash.SplashActivity;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言设置页面
 */
public class LanguageActivity extends ShanLiaoActivityWithCreate implements LanguageAdapter.OnLanguageCheckedListener {

    /**
     * Created in onViewBound; the save button reads its selected position, so the button only
     * works after views are bound.
     */
    private LanguageAdapter mLanguageAdapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, LanguageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setShanliaoTitle(getString(R.string.language));
        ShanliaoApplication.addActivity(this);
        // The right title-bar button shows text instead of an image and acts as the save action.
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setText(R.string.save_language);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        mLanguageAdapter = new LanguageAdapter(this);
        // Row positions are fixed by this list: 0 is AUTO, 1 is simplified Chinese and 2 is
        // traditional Chinese.
        List<LanguageBean> languageBeanList = buildLanguageList();
        mLanguageAdapter.setItems(languageBeanList);
        mLanguageAdapter.setOnLanguageCheckedListener(this);
        ListView lv = (ListView) findViewById(R.id.lv_language);
        lv.setAdapter(mLanguageAdapter);
        // Must run after setItems, because it searches the adapter's items for the saved language.
        selectCurrentLanguage();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
    }

    @Override
    protected void onRightButtonClick() {
        // Enum identity comparison; if the selection equals the saved choice, nothing is written
        // and the screen simply closes.
        if (LanguagePrefs.getSavedLanguage() == mLanguageAdapter.getSelectedLanguage()) {
            finish();
        } else {
            // Stores the enum's code string under "language"; getSavedLanguage later turns it back
            // into a Language with Language.from.
            LanguagePrefs.putPreference(this, "language", mLanguageAdapter.getSelectedLanguage().getCode());
            Logger.log2("onRightButtonClick language = " + LanguagePrefs.getPreference(this, "language", ""));
            ToastUtil.showToastResource(this, R.string.change_language_success);
            // 延迟重启应用，使新语言生效
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShanliaoApplication.exit();
                    // The splash screen is started before the process is killed, so the app comes
                    // back up as a fresh process.
                    Intent intent = new Intent(LanguageActivity.this.getActivityContext(), SplashActivity.class);
                    LanguageActivity.this.gotoActivity(intent);
                    Process.killProcess(Process.myPid());
                }
            }, 1000L);
        }
    }

    /**
     * 构建语言列表
     * @return 语言列表
     */
    private List<LanguageBean> buildLanguageList() {
        List<LanguageBean> languageList = new ArrayList<>();
        languageList.add(new LanguageBean(
                getString(R.string.auto_language),
                Language.AUTO
        ));
        languageList.add(new LanguageBean(
                getString(R.string.chinese),
                Language.SIMPLIFIED_CHINESE
        ));
        languageList.add(new LanguageBean(
                getString(R.string.traditional_chinese),
                Language.TRADITIONAL_CHINESE
        ));
        return languageList;
    }

    /**
     * 选择当前语言
     */
    private void selectCurrentLanguage() {
        // Linear search for the saved language; if none of the three rows matches (for example a
        // saved ENGLISH), the adapter keeps its initial position 0, so AUTO appears checked.
        for (int i = 0; i < mLanguageAdapter.getCount(); i++) {
            if (LanguagePrefs.getSavedLanguage().equals(mLanguageAdapter.getItem(i).getLanguageType())) {
                mLanguageAdapter.setSelectedPosition(i);
                mLanguageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onLanguageChecked(Language language, int position) {
        // The adapter has already stored the tapped position before calling back, so a redraw is
        // all that is needed to move the check icon.
        mLanguageAdapter.notifyDataSetChanged();
    }
}
