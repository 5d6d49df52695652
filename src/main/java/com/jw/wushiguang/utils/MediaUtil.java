/*
 * Loads one asset sound into a SoundPool and keeps its id under slot 1. playStopSound plays that
 * sound, and release frees the pool.
 */
package com.jw.wushiguang.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import java.io.IOException;

public class MediaUtil {

  private SoundPool soundPool;
  private SparseArray sparseArray;

  public MediaUtil(Context context, String fileName1) {

    sparseArray = new SparseArray();

    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

    try {
      AssetFileDescriptor stopDescriptor = context
          .getResources().getAssets().openFd(fileName1);
      // load works asynchronously and returns the sound id at once. If openFd throws, slot 1 stays
      // empty, and playStopSound then falls back to id 0, which plays nothing.
      sparseArray.put(1, soundPool.load(stopDescriptor, 1));
      stopDescriptor.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Plays at full left and right volume with priority 1, no loop and normal rate. It must not be
   * called after release, because release nulls the pool.
   */
  public void playStopSound() {
    // 播放停止的声音
	  soundPool.play((int) sparseArray.get(1, 0), 1, 1, 1, 0, 1f);  
  }
  
  public void release(){
	  if (soundPool != null) {
          soundPool.release();
          soundPool = null;
      }
  }

}
