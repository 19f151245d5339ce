/*
 * Bounded pool of reusable byte arrays. Each pooled array is held in two lists: lruList keeps
 * insertion order and sortedList keeps ascending length. get takes the smallest array that is
 * large enough. put adds an array to both lists and then evicts the oldest entries until the total
 * length fits within maxSize. All three methods synchronize on the instance.
 */
package com.tencent.basemodule.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 该类维护了一个大小有限的存储byte <code>byte[]</code> 对象的内存池
 */
public class ByteArrayPool {
    public static volatile ByteArrayPool instance;
    /**
     * Subtracting lengths cannot overflow because array lengths are never negative.
     */
    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] buf1, byte[] buf2) {
            return buf1.length - buf2.length;
        }
    };
    public static final Object lock = new Object();
    public List<byte[]> lruList = new LinkedList<>();// 按照最近最少使用动作存储的队列
    public List<byte[]> sortedList = new ArrayList<>(64);// 按照大小存储的队列
    public int currentSize = 0;// 队列中所有byte数组的总大小
    final public int maxSize;// 最大池容量
    // 构造函数，创建指定内存池大小的内存池对象

    public ByteArrayPool(int mMaxSize) {
        this.maxSize = mMaxSize;
    }

    /**
     * Double-checked lazy creation of a shared 1 MiB pool; the volatile field is what makes the
     * unlocked first check valid.
     */
    public static ByteArrayPool getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ByteArrayPool(1024 * 1024);
                }
            }
        }
        return instance;
    }

    /**
     * 从内存池中获取一个不小于<code>size</code>大小的byte数组，如果数组返回的数组的大小可能大于<code>size</code>
     * 如果找不到，则新建一个指定大小的byte数组并返回。 使用该方法后，用户应该调用<code>put(byte[])</code>返回使用完毕后的byte
     * 数组，好让内存池对该数组进行管理。
     *
     * @param size <code>size</code>大小
     * @return 返回byte数组
     */
    public synchronized byte[] get(int size) {
        // sortedList is ascending, so the first match is the smallest array that fits. Removing it
        // from both lists keeps them in step.
        for (int i = 0; i < sortedList.size(); i++) {
            byte[] buf = sortedList.get(i);
            if (buf.length >= size) {
                currentSize -= buf.length;
                sortedList.remove(i);
                lruList.remove(buf);
                return buf;
            }
        }
        return new byte[size];
    }

    /**
     * 将一个不再使用的byte数组放到内存池中，同时更新内存池的状态。内存池管理的是byte数组对象
     *
     * @param buf 需要放入内存池的 <code>byte[]</code>
     */
    public synchronized void put(byte[] buf) {
        // Arrays larger than the whole pool are dropped instead of being stored.
        if (buf == null || buf.length > maxSize) {
            return;
        }
        lruList.add(buf);
        int pos = Collections.binarySearch(sortedList, buf, sizeComparator);
        if (pos < 0) {
            // For a miss, binarySearch returns -(insertion point)-1, which this undoes. A length
            // match inserts beside the existing equal.
            pos = -pos - 1;
        }
        sortedList.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    /**
     * 重新调整大小，将内存池中总大小调整到 maxSize 大小。
     */
    public synchronized void trimToSize() {
        int sum = 0;
        // Example: with maxSize 1024, putting two 600-byte arrays makes the total 1200, so the
        // first one is evicted.
        while (currentSize > maxSize) {
            byte[] buf = lruList.remove(0);
            sortedList.remove(buf);
            currentSize -= buf.length;
            sum += buf.length;
        }

    }

}
