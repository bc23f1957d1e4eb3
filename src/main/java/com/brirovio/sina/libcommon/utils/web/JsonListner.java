package com.brirovio.sina.libcommon.utils.web;

import org.json.JSONObject;

/**
 * A listener of an answer in JSON: a body that is no JSON object reads as an empty one.
 */
public abstract class JsonListner extends URLListner<JSONObject> {

    @Override
    public JSONObject parse(String body) {
        // Any parse failure, a null body included, yields an empty object, so onData never
        // receives null from here.
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
