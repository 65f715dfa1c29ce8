/*
 * Copies a window of at most size elements, starting at index start, into a new ArrayList.
 */
package com.telmenex.constant;

import java.util.ArrayList;

public class CollectionUtil {
    /**
     * synchronized locks CollectionUtil.class, not the list, so other code changing the list is
     * not held off.
     */
    public synchronized static <T> ArrayList<T> subList(ArrayList<T> list, int start, int size){
        int listSize = 0;
        // With 10 elements, start 8 and size 5, the test 10 > 13 fails, so listSize is 10 - 8 = 2
        // and elements 8 and 9 are copied.
        if (list.size() > start + size){
            listSize = size;
        }else{
            listSize = list.size() - start;
        }
        ArrayList<T> slice = new ArrayList<T>(listSize);
        for (int i = 0; i < listSize; i++){
            slice.add(list.get(start + i));
        }
        return slice;
    }
}
