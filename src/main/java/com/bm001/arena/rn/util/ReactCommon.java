/*
 * Converts data between React Native bridge types and JSON trees, recursing through nested maps
 * and arrays. ReadableMap and ReadableArray go to org.json; org.json and fastjson trees go to
 * WritableMap and WritableArray through parallel converter pairs, each map converter calling its
 * array twin for nested arrays and the reverse. Plain objects, lists and maps reach the bridge by
 * first becoming an org.json tree, via Gson for objects and lists. Failures are mostly logged
 * rather than thrown, so a result can be partial or empty.
 */
package com.bm001.arena.rn.util;

import android.util.Log;

import com.bm001.arena.util.GsonHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactCommon {

    /**
     * Copies each key's value into a JSONObject by its ReadableType, recursing for nested maps and
     * arrays. Every Number is stored as a double here, so 3 becomes 3.0, unlike the array
     * converter below. A JSONException on one key is logged and that key is skipped.
     */
    public static JSONObject convertReadableToJsonObject(ReadableMap readableMap) {
        JSONObject jsonObject = new JSONObject();

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            try {
                switch (readableType) {
                    case Null:
                        // org.json removes a key when given a null value, so Null entries are
                        // absent from the result rather than stored as JSON null.
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        jsonObject.put(key, convertReadableToJsonObject(readableMap.getMap(key)));
                        break;
                    case Array:
                        jsonObject.put(key, convertReadableToJsonArray(readableMap.getArray(key)));
                        break;
                    default:
                        // Any other type drops everything converted so far and returns null for
                        // the whole map; a parent object then drops that key as a null value.
                        return null;
                }
            } catch (JSONException e) {
                Log.e("ReactCommon","error " + e);
            }
        }
        return jsonObject;
    }

    /**
     * Element types not listed in the switch are skipped, which shortens the array.
     */
    public static JSONArray convertReadableToJsonArray(ReadableArray readableArray) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType readableType = readableArray.getType(i);
            switch(readableType){
                case Null:
                    jsonArray.put(null);
                    break;
                case Boolean:
                    jsonArray.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    // Can't differentiate between integers and floating point, but double can represent integers faithfully
                    Double value = readableArray.getDouble(i);
                    // Whole finite numbers become longs and the rest stay doubles: 3.0 passes the
                    // floor test and goes in as 3, while 2.5 fails it and goes in as 2.5. Infinity
                    // is kept out of the long branch; it and NaN reach put(double), which throws
                    // for them, so they are logged and left out.
                    if (value == Math.floor(value) && !Double.isInfinite(value)) {
                        jsonArray.put(value.longValue());
                    } else {
                        try {
                            jsonArray.put(value.doubleValue());
                        } catch (JSONException exception) {
                            Log.e("ReactCommon","jsonException" + exception);
                        }
                    }
                    break;
                case String:
                    jsonArray.put(readableArray.getString(i));
                    break;
                case Map:
                    jsonArray.put(convertReadableToJsonObject(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(convertReadableToJsonArray(readableArray.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

    /**
     * Flattens only the top level into a map of strings: getString coerces each value, so 3
     * becomes "3" and a nested object becomes its JSON text. A null or empty input yields an empty
     * map, and a key that throws is skipped without logging.
     */
    public static HashMap<String, Object> toMap(JSONObject jsonValue)  {
        HashMap<String, Object> map = new HashMap<>();
        if (jsonValue == null || jsonValue.length() == 0) return map;
        Iterator<String> keys = jsonValue.keys();
        while (keys.hasNext()) {
            try {
                String k = keys.next();
                String v = jsonValue.getString(k);
                Log.d("ReactCommon","key: " + k + ",value" + v);
                map.put(k, v);
            } catch (Exception e) {

            }
        }
        return map;
    }

    /**
     * Integers go in as ints and every other Number as a double, so 5L arrives as 5.0; unknown
     * value types become null. The try wraps the whole loop, so the first exception ends the
     * conversion, leaving the keys done so far plus an "error" entry holding the exception text.
     */
    public static WritableMap convertJSONObectToWritableMap(com.alibaba.fastjson.JSONObject jo){
        WritableMap map = new WritableNativeMap();
        Iterator<String> iterator = jo.keySet().iterator();
        final Object unset = "null";
        try{
            while (iterator.hasNext()){
                String key = iterator.next();
                Object obj = jo.get(key);
                // The comparison with the literal "null" is by reference, so it matches only that
                // exact string instance; other strings reading null take the String branch.
                if(obj == null || obj ==  unset ){
                    map.putNull(key);
                }
                else if (obj instanceof Boolean){
                    map.putBoolean(key, (Boolean) obj);
                }else if (obj instanceof Integer){
                    map.putInt(key, (Integer) obj);
                }else if (obj instanceof Number) {
                    map.putDouble(key, ((Number) obj).doubleValue());
                }else if(obj instanceof String){
                    map.putString(key, (String) obj);
                }else if(obj instanceof com.alibaba.fastjson.JSONArray){
                    map.putArray(key, convertJSONArrayToWritableAarray((com.alibaba.fastjson.JSONArray) obj));
                }else if(obj instanceof com.alibaba.fastjson.JSONObject){
                    map.putMap(key, convertJSONObectToWritableMap((com.alibaba.fastjson.JSONObject) obj));
                }else {
                    map.putNull(key);
                }
            }
        }catch(Exception e){
            Log.e("BMSessionModule err:", e.getMessage());
            map.putString("error", e.toString());
        }

        return map;
    }

    /**
     * Same mapping as the fastjson version, for org.json trees. org.json holds JSON null as
     * JSONObject.NULL, which is neither null nor a listed type, so it reaches the final branch and
     * is still written as null.
     */
    public static WritableMap convertJSONObectToWritableMap(JSONObject jo){
        WritableMap map = new WritableNativeMap();
        Iterator<String> iterator = jo.keys();
        final Object unset = "null";
        try{
            while (iterator.hasNext()){
                String key = iterator.next();
                Object obj = jo.get(key);
                if(obj == null || obj ==  unset ){
                    map.putNull(key);
                }
                else if (obj instanceof Boolean){
                    map.putBoolean(key, (Boolean) obj);
                }else if (obj instanceof Integer){
                    map.putInt(key, (Integer) obj);
                }else if (obj instanceof Number) {
                    map.putDouble(key, ((Number) obj).doubleValue());
                }else if(obj instanceof String){
                    map.putString(key, (String) obj);
                }else if(obj instanceof JSONArray){
                    map.putArray(key, convertJSONArrayToWritableAarray((JSONArray) obj));
                }else if(obj instanceof JSONObject){
                    map.putMap(key, convertJSONObectToWritableMap((JSONObject) obj));
                }else {
                    map.putNull(key);
                }
            }
        }catch(JSONException e){
            Log.e("BMSessionModule err:", e.getMessage());
            map.putString("error", e.toString());
        }

        return map;
    }

    /**
     * Unlike the map converters, the try is per element, so a failing element is replaced by its
     * exception text and the remaining elements still convert.
     */
    public static WritableArray convertJSONArrayToWritableAarray(JSONArray ja){
        int length = ja.length();
        WritableArray array = new WritableNativeArray();
        for(int i = 0; i < length; i++){
            try{
                Object obj = ja.get(i);
                if(obj == null ){
                    array.pushNull();
                }else if (obj instanceof Boolean){
                    array.pushBoolean((Boolean) obj);
                }else if (obj instanceof Integer){
                    array.pushInt((Integer) obj);
                }else if (obj instanceof Number) {
                    array.pushDouble(((Number) obj).doubleValue());
                }else if(obj instanceof String){
                    array.pushString((String) obj);
                }else if(obj instanceof JSONArray){
                    array.pushArray(convertJSONArrayToWritableAarray((JSONArray) obj));
                }else if(obj instanceof JSONObject){
                    array.pushMap(convertJSONObectToWritableMap((JSONObject) obj));
                }else {
                    array.pushNull();
                }
            }catch(JSONException e){
                Log.e("BMSessionModule err:", e.getMessage());

                array.pushString( e.toString());
            }

        }

        return  array;
    }

    /**
     * Fastjson twin of the array converter above, catching any Exception with the same per-element
     * fallback.
     */
    public static WritableArray convertJSONArrayToWritableAarray(com.alibaba.fastjson.JSONArray ja){
        int length = ja.size();
        WritableArray array = new WritableNativeArray();
        for(int i = 0; i < length; i++){
            try{
                Object obj = ja.get(i);
                if(obj == null ){
                    array.pushNull();
                }else if (obj instanceof Boolean){
                    array.pushBoolean((Boolean) obj);
                }else if (obj instanceof Integer){
                    array.pushInt((Integer) obj);
                }else if (obj instanceof Number) {
                    array.pushDouble(((Number) obj).doubleValue());
                }else if(obj instanceof String){
                    array.pushString((String) obj);
                }else if(obj instanceof com.alibaba.fastjson.JSONArray){
                    array.pushArray(convertJSONArrayToWritableAarray((com.alibaba.fastjson.JSONArray) obj));
                }else if(obj instanceof com.alibaba.fastjson.JSONObject){
                    array.pushMap(convertJSONObectToWritableMap((com.alibaba.fastjson.JSONObject) obj));
                }else {
                    array.pushNull();
                }
            }catch(Exception e){
                Log.e("BMSessionModule err:", e.getMessage());

                array.pushString( e.toString());
            }

        }

        return  array;
    }

    /**
     * Serializes each element with Gson and parses the text as a JSONObject. An element whose JSON
     * is not an object, such as a string or number, makes the parse throw; that aborts the loop
     * and the empty array created first is returned, so no elements survive.
     */
    public static WritableArray convertListToWritableArray(List list){
        JSONArray ja = new JSONArray();
        WritableArray array = new WritableNativeArray();
        try {
            for (Object obj : list){
                ja.put(new JSONObject(GsonHelper.getInstance().toJson(obj)));
            }

            array = convertJSONArrayToWritableAarray(ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The keys are whatever Gson writes for the object; if that JSON is not an object the parse
     * throws and the empty map is returned.
     */
    public static WritableMap convertObjectToWritableMap(Object object){
        WritableMap map = new WritableNativeMap();
        JSONObject jo;
        try {

            jo = new JSONObject(GsonHelper.getInstance().toJson(object));
            map = convertJSONObectToWritableMap(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * org.json removes a key put with a null value, so null entries vanish, and it stores other
     * values unchanged, so a nested Java Map or List matches no converter branch and arrives as
     * null. A NaN or infinite Double makes put throw, leaving the empty map as the result.
     */
    public static WritableMap convertMapToWritableMap(Map<String, Object> map ){
        WritableMap writableMap = new WritableNativeMap();
        JSONObject jo;
        try {
            jo = new JSONObject();

            for(String key : map.keySet()){
                jo.put(key, map.get(key));
            }

            writableMap = convertJSONObectToWritableMap(jo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return writableMap;
    }

    /**
     * Only String, Integer, Double and Boolean elements are pushed; anything else, including null,
     * Long or Float, is skipped, so {"a", 1L, true} gives ["a", true] and later arguments shift
     * position. A null args array throws inside the try and yields an empty array.
     */
    public static ReadableArray convertListToWritableArray(Object[] args) {
        WritableArray params = Arguments.createArray();
        try {
            for (Object rt : args) {
                if (rt instanceof String) {
                    params.pushString((String) rt);
                } else if (rt instanceof Integer) {
                    params.pushInt((Integer) rt);
                } else if (rt instanceof Double) {
                    params.pushDouble((Double) rt);
                } else if (rt instanceof Boolean) {
                    params.pushBoolean((Boolean) rt);
                }
            }
        } catch (Exception e) {

        }
        return params;
    }

}
