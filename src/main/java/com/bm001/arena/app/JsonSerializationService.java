/*
 * Lets ARouter turn object parameters into JSON text and back with fastjson. object2Json writes
 * the sending side, json2Object rebuilds a plain class, and parseObject rebuilds a generic Type on
 * the receiving side.
 */
package com.bm001.arena.app;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * 路由传对象参数（withObject / @Autowired 对象字段）时的序列化，用fastjson
 */
public class JsonSerializationService implements SerializationService {
    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return JSON.parseObject(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }
}
