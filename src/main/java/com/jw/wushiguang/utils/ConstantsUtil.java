/*
 * Shared constants: several timing values in whole numbers and the asset file name of a stop tip
 * sound.
 */
package com.jw.wushiguang.utils;

public class ConstantsUtil {
  
 
  /**
   * Throwing here blocks even reflective instantiation, so the class can only be used for its
   * static constants.
   */
  private ConstantsUtil() throws IllegalAccessException {
    throw new IllegalAccessException("");
  }

  public static final int TIME_10000 = 1000 * 20;
  public static final int TIME_1000 = 1000;
  public static final int TIME_800 = 800;
  public static final int TIME_500 = 500;
  public static final int TIME_200 = 200;
  public static final int TIME_80 = 80;
  
 
  public static final String FILE_TIP_STOP = "tip_stop.wav";
}
