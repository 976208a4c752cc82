/*
 * Fragment base that serves as a vertical-scroll delegate and fling-over listener for the
 * scrollable library, leaving those callbacks to subclasses. Each resume first stores false in the
 * activity-tracker cache under the personal chat activity's simple name.
 */
package com.dorlavo.im.base;

import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public abstract class GameBaseFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {

    @Override
    public void onResume() {

        CacheUtils.ActivityTracker.putBoolean(UiUtils.getContext(), PersonalChatActivity.class.getSimpleName(), PersonalChatActivity.class.getSimpleName(), false);
        super.onResume();
    }


}
