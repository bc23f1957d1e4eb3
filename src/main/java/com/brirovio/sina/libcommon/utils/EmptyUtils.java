package com.brirovio.sina.libcommon.utils;

import android.util.SparseArray;

import java.util.Collection;

public class EmptyUtils {

    /** True for null and for a collection or SparseArray without entries. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof Collection) return ((Collection) obj).isEmpty();
        if (obj instanceof SparseArray) return ((SparseArray) obj).size() == 0;
        // Anything else counts as not empty, an empty string or array included.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
