package com.alsara.lib.behind.client.data.holder;

/**
 * The model a ModelMessage carries to its listeners.
 */
public class ModelInfo {
}
