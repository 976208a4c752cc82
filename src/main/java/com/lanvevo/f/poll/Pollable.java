package com.lanvevo.f.poll;

import com.alsara.lib.behind.client.util.Abortable;

/**
 * 表示支持轮询的
 */

public interface Pollable extends Abortable {
}
