package com.lanvevo.android.contact;

import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;

/**
 * The JSON factory the app registers at startup (AppInitializer.registerContactModule fills the
 * registry's JsonFactory slot with it, which hasJsonFactory reads); ModelFactory makes and parses
 * every bundle through it.
 */
public class ContactModuleProvider extends JsonFactoryImpl {
}
