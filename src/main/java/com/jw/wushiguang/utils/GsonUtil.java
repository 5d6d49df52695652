/*
 * Thin wrappers around one shared Gson instance that turn JSON into objects, objects into JSON,
 * and a JSONArray into a typed list.
 */
package com.jw.wushiguang.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class GsonUtil {

  static Gson gson = new Gson();

  /**
   * 普通对象解析
   */
  public static <T> T jsonToBean(String result, Class<T> clazz) {
    T t = gson.fromJson(result, clazz);
    return t;
  }
  public static String bean2json(Object obj){
  	return gson.toJson(obj);
  }
  /**
   * 解析带有数组的JSON
   */
  public static <T> List<T> jsonToBeans(JSONArray optJSONArray,
    Class<T> cls) {
    // A zero-length array of cls yields the runtime class T[], which lets Gson build typed
    // elements despite generic erasure.
    @SuppressWarnings("unchecked")
    T[] array = gson.fromJson(optJSONArray.toString(),
      (Class<T[]>) Array.newInstance(cls, 0).getClass());
    // The copy into ArrayList makes the list resizable, which the fixed-size view from
    // Arrays.asList is not.
    List<T> list = new ArrayList<T>(Arrays.asList(array));
    return list;
  }

}
