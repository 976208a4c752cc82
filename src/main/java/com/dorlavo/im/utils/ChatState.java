/*
 * Holds process-wide chat and UI state in public static fields that any screen can read or
 * replace. Nothing here synchronizes access, so each field stays only as consistent as its callers
 * keep it.
 */
package com.dorlavo.im.utils;

import android.app.Activity;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.forward.ForwardData;
import com.dorlavo.im.chat.forward.ForwardItem;
import com.dorlavo.im.chat.recent.ConversationInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatState {
	
	/**
	 * Each list starts empty and lives as long as the process, so its entries stay until a caller
	 * removes them.
	 */
	public static List<ConversationInfo> photosToForward = new ArrayList<>();
	public static List<ConversationInfo> previewPhotos = new ArrayList<>();
	
	public static List<Activity> activityStack = new LinkedList<>();

	/**
	 * The sending and apkDownloading flags are AtomicBoolean, so compareAndSet can claim them once across
	 * threads, unlike the plain boolean fields below.
	 */
	public static AtomicBoolean sending = new AtomicBoolean(false);
	
	public static List<ForwardItem> forwardRecords = new ArrayList<>();
	public static List<ForwardData> forwardTasks = new ArrayList<>();
	public static List<String> forwardIds = new ArrayList<>();
	/**
	 * Unlike the lists, shareTargets and selectedItems start as null, so readers need a null check
	 * until they are first assigned.
	 */
	public static ImmutableList<ContentEntry> shareTargets;

	public static ChatMessage cardMessage = new ChatMessage();

	public static AtomicBoolean apkDownloading = new AtomicBoolean(false);

	public static boolean mainTabCreated  = false;
	public static boolean unlockScreenOpen = false;
	public static boolean hasNewMessage = false;
	public static boolean shareScreenOpen = false;

	public static boolean visible = false;


	public static List<ContentResult.ContentEntry> selectedItems;

}
