package com.dorlavo.im.base;

import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;

import ru.noties.scrollable.i;

/**
 * On each resume, records itself to the activity tracker under the personal chat activity name.
 */
public abstract class GameBaseFragment extends BaseFragment implements ru.noties.scrollable.a_2, i {

    @Override
    public void onResume() {

        // Tracked before super.onResume, so the entry exists before the resume callbacks run.
        CacheUtils.activityTracker.trackActivity(UiUtils.getContext(), PersonalChatActivity.class.getSimpleName(), PersonalChatActivity.class.getSimpleName(), false);
        super.onResume();
    }


}
