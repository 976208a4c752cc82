package com.dorlavo.im.bot;

import com.dorlavo.im.personal.NewPersonDetailActivity;

/**
 * The detail screen of a bot, opened with the bot's INTENT_KEY_USERID / INTENT_KEY_USER_NAME /
 * INTENT_KEY_USER_HEAD_URL: the user detail screen, which shows a bot's own rows and actions
 * (it reads the account type of the user).
 */
public class NewBotDetailActivity extends NewPersonDetailActivity {
}
