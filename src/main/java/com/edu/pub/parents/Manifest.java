package com.edu.pub.parents;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  /**
   * Custom permission string; must match the declaration in the app manifest.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.edu.pub.parents.permission.JPUSH_MESSAGE";
  }
}
