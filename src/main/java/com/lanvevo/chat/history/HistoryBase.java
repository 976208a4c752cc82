/*
 * Empty package-private supertype that the history query singletons here extend.
 */
package com.lanvevo.chat.history;

abstract class HistoryBase {
}
