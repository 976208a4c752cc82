package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.userentry.content.ContentView;

/**
 * View of content whose settings are NotifySettings; PlainItemSource and EmptyItemSource implement
 * it.
 */
public interface ItemSource extends ContentView<NotifySettings> {

}
