package com.landerex.parents.utils;

/**
 * An empty class: it declares no fields, methods or behavior.
 */
public class CleanCacheTools {
}
