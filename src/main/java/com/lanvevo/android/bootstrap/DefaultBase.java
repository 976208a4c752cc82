/*
 * A concrete BaseService with no added members, typed as a ServiceInterface.
 */
package com.lanvevo.android.bootstrap;

import com.alsara.lib.behind.client.api.service.BaseService;
import com.alsara.lib.behind.client.api.service.ServiceInterface;

public class DefaultBase extends BaseService implements ServiceInterface {}
