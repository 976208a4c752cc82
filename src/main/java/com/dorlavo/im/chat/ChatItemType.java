package com.dorlavo.im.chat;

/**
 * Kinds of item shown in a chat list.
 */
public enum ChatItemType {
	MESSAGE_FROM,					// 聊天消息 -> 别人发来的聊天消息
	MESSAGE_TO,						// 聊天消息 -> 自己发给别人的聊天消息
	MESSAGE_GROUP_TIPS,             //群聊提示
	MESSAGE_GROUP_TO,               //群聊天消息：自己发出
	MESSAGE_GROUP_FROM,             //群聊聊天消息：别人发出
	MESSAGE_SECURED_FROM,			//私密聊天消息：接收的消息
	MESSAGE_SECURED_TO,				//私密聊天消息：发送的消息
	MESSAGE_TIPS,			        //Tips
	MESSAGE_UNREAD,					//未读标识
	DATE,							//时间
    ADD_STRANGER,                   //是否是好友标识
    MESSAGE_INVITE_UNREGISTER_USER, //邀请非注册用户加入的说明
    AUDIO_CHAT,                     //对讲
    BOT_WELCOME,                    //机器人欢迎消息
    CREATE_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY,    //临时群聊设置过期时间提醒
    MODIFY_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY,    //修改临时群聊设置过期时间提醒
    REACH_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY,     //临时群聊到期提醒
    REACH_DISCUSS_GROUP_EXPIRE_MAX_TIME_NOTIFY, //临时群聊已到最大过期时间提醒
    UNKNOWN,                                //不支持的消息类型
    REVOKE_BY_MYSELF, //自己撤回
}
