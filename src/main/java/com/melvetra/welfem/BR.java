/*
 * tutorialViewModel takes id 1; the mapper turns both ids into names.
 */
package com.melvetra.welfem;

/**
 * Ids of the variables the data-binding layouts declare; 0 stands for all of them.
 */
public class BR {
  public static final int _all = 0;

  public static final int tutorialViewModel = 1;
}
