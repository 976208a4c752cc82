/*
 * Empty package-private supertype that the message query singletons here extend.
 */
package com.lanvevo.chat.query;

abstract class QueryBase {
}
