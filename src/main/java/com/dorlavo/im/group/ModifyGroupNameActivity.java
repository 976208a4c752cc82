/*
 * Edits a group name in a single-line field that allows 1 to 15 counts. On save it returns the
 * trimmed name under INTENT_KEY_STRING with RESULT_OK. The current name arrives in the same extra
 * and is used both as the starting text and as the hint. When no name is passed, a default prompt
 * is shown instead.
 */
package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Intent;

import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

public class ModifyGroupNameActivity extends ModifyOneLineTextBaseActivity {
	
	@Override
	protected String getHintText() {
		if(StringUtils.isEmpty(getInitialText())) {
		    return getResources().getString(R.string.activity_group_name_info);
		}else{
		    return getInitialText();	
		}
    }

    /**
     * Replaces the base check so it also enforces the maximum, using toasts that name the
     * normal-group label. If the name equals the passed-in value, the screen finishes with no
     * result set and false is returned, so save never runs. For example, initial "Team" and typed
     * "Team" gives finish and the default canceled result.
     */
    @Override
    protected boolean validate() {
        boolean validated = false;
        String name = this.editText.getTextString();
        if (!this.editText.isMinCountMet(name)) {
            String tips = context.getString(R.string.check_min_group_name,
                    AppUtils.getGroupTypeLabel(GroupType.NORMAL_GROUP));
            ToastUtil.showToast(context, tips);
        } else if (!this.editText.isMaxCountMet(name)) {
            String tips = context.getString(R.string.check_max_group_name,
                    AppUtils.getGroupTypeLabel(GroupType.NORMAL_GROUP));
            ToastUtil.showToast(context, tips);
        } else {
            String originValue = getInitialText();
            if (originValue == null) {
                validated = true;
            } else if (name.compareTo(originValue) == 0) {
                finish();
            } else {
                validated = true;
            }
        }
        return validated;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.activity_group_name);
    }

	@Override
	protected boolean save() {
		// The name is trimmed here only, after validate has compared the untrimmed text.
		String name = editText.getText().toString().trim();
	
    	Intent intent = new Intent();
    	intent.putExtra("INTENT_KEY_STRING", name);
    	this.setResult(Activity.RESULT_OK, intent);
    	
    	return true;
	}

	@Override
	protected int getMaxCount() {
		// Passed to EditTextCountController when the editor is created, so changing it affects
		// both the limit and the counter display.
		return 15;
	}

	@Override
	protected int getMinCount() {
		return 1;
	}

	@Override
	protected String getInitialText() {
	    return getIntent().getStringExtra("INTENT_KEY_STRING");
	}

}
