/*
 * Loads the saved download segments for a task key from SegFileTable. If their saved lengths do
 * not add up to the expected total, the segments and their rows are dropped. Otherwise writeFile
 * can serialize them into a segment config file. With an empty key there is no table access, and
 * segments stays null.
 */
package com.tencent.download;

import android.text.TextUtils;

import com.tencent.table.SegFileTable;
import com.tencent.downloader.core.segment.SegmentConfig;
import com.tencent.downloader.core.segment.item.SegmentItem;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SegmentStore {
	private String key;
	private long downloadedLength = 0;
	private SegFileTable db;
	public ArrayList<SegFile> segments;

	public SegmentStore(String taskKey, long totalLength) {
		key = taskKey;
		if (!TextUtils.isEmpty(key)) {
			db = new SegFileTable();
			segments = db.getSegments(key);
			if (segments == null) {
				segments =  new ArrayList<SegFile>();
			}

			// Stored segments that do not add up to the expected length are discarded.
			boolean del = false;
			if (!segments.isEmpty()) {
				for (int i = 0; i < segments.size(); i++) {
					downloadedLength += segments.get(i).savedLength;
				}
				// For example, segments saving 300 and 700 bytes match a total of 1000; any other
				// sum clears them.
				if (totalLength != this.downloadedLength) {
					del = true;
				}
			}

			if (del) {
				segments.clear();
				db.deleteByTaskId(key);
			}
		}
	}

	/**
	 * Removes the stored rows only; segments in memory are left as they are.
	 */
	public void deleteCache() {
		if (db != null) {
			db.deleteByTaskId(this.key);
		}
	}

	public void writeFile(String path, long totalLength) {
		SegmentConfig cfg = new SegmentConfig("");
		cfg.totalLength = totalLength;
		cfg.downloadedLength = this.downloadedLength;

		List<SegmentItem> segs = new ArrayList<SegmentItem>();
		for (SegFile info : segments) {
			// A segment at start 0, length 100 and saved 40 becomes an item with values 0, 100,
			// 100, 40.
			segs.add(new SegmentItem(cfg, info.startPos, info.startPos + info.totalLength, info.startPos + info.totalLength, info.startPos + info.savedLength));
		}

		// Nothing is written unless SegmentConfig accepts the items. writeUTF throws for text over
		// 65535 encoded bytes; such exceptions are caught and printed.
		if (cfg.validate(segs)) {
			try {
				RandomAccessFile raf = new RandomAccessFile(path, "rw");
				String content = cfg.serialize();
				raf.writeUTF(content);
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
