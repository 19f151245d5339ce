/*
 * A ZipFile whose getInputStream throws RejectedEntryException for any entry that
 * RejectedEntryException.isRejected flags; all other entries open as usual.
 */
package com.tencent.basemodule.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SafeZipFile extends ZipFile {

	public SafeZipFile(String name) throws IOException {
		super(name);
	}

	@Override
	public InputStream getInputStream(ZipEntry entry) throws IOException {
		if (RejectedEntryException.isRejected(entry)) throw new RejectedEntryException();
		return super.getInputStream(entry);
	}

}
