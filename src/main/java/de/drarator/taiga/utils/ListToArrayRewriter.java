package de.drarator.taiga.utils;

import java.util.List;

/**
 * Turns a list into the array of texts a list dialog shows, one text per item in list order.
 */
public abstract class ListToArrayRewriter<T> {

    protected abstract String getStringValue(T object);

    public String[] rewrite(List<T> list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = getStringValue(list.get(i));
        }
        return result;
    }
}
