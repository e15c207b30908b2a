package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.request.Param;

/**
 * The older name of a request {@link Param}: one key and its value.
 */
public class ParaItem extends Param {

    public static ParaItem buildItem(String key, String value) {
        ParaItem item = new ParaItem();
        item.key = key;
        item.value = value;
        return item;
    }
}
