/*
 * Empty class with no fields or methods, so it holds no state or behaviour.
 */
package com.dorlavo.im.chat.cells.rows;

public class CellPlaceholder {
}
