/*
 * Computes an MD5 over the start of an APK up to its APK Signing Block, or up to the central
 * directory when no block is found. findEocdOffset scans backward from the end of the file for the
 * End of Central Directory record. getSigningBlockOffset reads that record through
 * SliceInputStream and EocdRecord, then checks the 16-byte magic that ends at the central
 * directory. getCutEocdMd5 passes offset 0 and the resulting cut offset to
 * FileNameHelper.md5Prefix.
 */
package com.tencent.basemodule.localres.apk;

import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.LogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApkEocdHasher {
    public final static String getCutEocdMd5(String apkPth) {
        int cutOffset = getSigningBlockOffset(apkPth);
        String value = "";
        // A cut offset of -1 (lookup failed) or 0 skips hashing, and an empty string is returned.
        if (cutOffset > 0) {
            value = FileNameHelper.md5Prefix(apkPth, 0L, cutOffset);
        }

        LogUtils.logWithCaller("getCutEocdMd5", apkPth + ":" + value);
        return value;
    }


    private static int getSigningBlockOffset(String apkPath) {
        int index = -1;
        int eocdIndex = (int) findEocdOffset(apkPath);
        DataInputStream mByteInput = null;
        SliceInputStream mIn = null;
        try {
            mIn = new SliceInputStream(apkPath);
            mByteInput = new DataInputStream(mIn);
            mIn.seek(eocdIndex);
            EocdRecord eocd = new EocdRecord();
            eocd.readFrom(mByteInput);

            // The signing block ends with an 8-byte size field followed by the 16-byte magic,
            // right before the central directory, so the size field sits 24 bytes back.
            mIn.seek(eocd.centralDirOffset - 24);
            long sigBlockSize = toUnsigned(mByteInput.readLong());
            mIn.seek(eocd.centralDirOffset - 16);
            byte[] sigMagicByte = new byte[16];
            mIn.read(sigMagicByte);
            String sigMagic = new String(sigMagicByte, "UTF-8");
            index = eocd.centralDirOffset;
            if (sigMagic.equals("APK Sig Block 42")) {
                // DataInputStream read the size big-endian while the file stores it little-endian,
                // so it is swapped once the magic confirms the block exists.
                sigBlockSize = ByteSwap.reverseLong(sigBlockSize);
                // The size excludes the block's own leading 8-byte size field; for example, a
                // central directory at 1000 with a size of 200 gives a block start of 792.
                index = eocd.centralDirOffset - (int) sigBlockSize - 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mByteInput != null) {
                try {
                    mByteInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays -1 if reading fails before the central directory offset is known.
        return index;
    }


    /**
     * Maximum size of ZIP file comment.
     */
    private static final int MAX_ZIP_COMMENT_SIZE = 65535;

    /**
     * Size of the buffer that's used for locating the End of Central Directory record.
     * This is expected to be enough for the majority of ZIP files.
     */
    private static final int EOCD_SEARCH_BUFFER_SIZE_BYTES = 8096;

    /**
     * Returns the file offset of the ZIP End of Central Directory record or {@code -1} if it is not found.
     */
    public final static long findEocdOffset(String apkPath) {
        long eocdOffset = -1;
        File mApkFile = new java.io.File(apkPath);
        if (mApkFile.length() >= 22) {
            // The record is 22 bytes plus a comment of at most 65535 bytes, so it must start
            // within the last 65557 bytes, or anywhere in a shorter file.
            int eocdSize = MAX_ZIP_COMMENT_SIZE + 22;
            eocdSize = Math.min(eocdSize, (int) mApkFile.length());

            int readSize = Math.min(EOCD_SEARCH_BUFFER_SIZE_BYTES, eocdSize);
            long mFileOffset = mApkFile.length() - (long) readSize;

            // Comment length a record at the current position would need; keeps counting across reads
            int tailingCommentLength = 0;
            while (readSize >= 22) {
                ByteBuffer mCachedData = readFileBytes(mApkFile, mFileOffset, readSize);
                checkLittleEndian(mCachedData);
                // Candidates are tried from the end backward; a match needs the signature plus a
                // comment-length field equal to the number of bytes after the record, so a record
                // with no comment matches at capacity - 22 on the first pass.
                for (int offset = mCachedData.capacity() - 22; offset >= 0; offset--) {
                    // End of Central Directory signature 0x06054b50
                    if (mCachedData.getInt(offset) == 101010256
                            && readUnsignedShort(mCachedData, offset + 22 - 2) == tailingCommentLength) {
                        return offset + mFileOffset;
                    }

                    tailingCommentLength++;
                }

                // The next window overlaps the previous one by 21 bytes, so its last candidate is
                // the byte just before the last one checked. readSize shrinks so that no candidate
                // lies beyond the largest possible comment, and the loop ends once fewer than 22
                // bytes remain.
                readSize = Math.min(readSize, eocdSize - tailingCommentLength);
                mFileOffset = mFileOffset - (long) (readSize - 22 + 1);
            }
        }

        return eocdOffset;
    }

    private static final void checkLittleEndian(ByteBuffer paramByteBuffer) {
        if (paramByteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    /**
     * Masks to 16 bits so comment lengths above 32767 compare as positive.
     */
    private static final int readUnsignedShort(ByteBuffer paramByteBuffer, int paramInt) {
        return 0xFFFF & paramByteBuffer.getShort(paramInt);
    }

    /**
     * If opening or reading fails, the unread part of the array stays zero.
     */
    private static final ByteBuffer readFileBytes(File apkFile, long fileOffset, int readSize) {
        FileInputStream input = null;
        byte[] bytes = new byte[readSize];
        try {
            input = new FileInputStream(apkFile);
            input.skip(fileOffset);
            input.read(bytes, 0, readSize);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ByteBuffer cachedBuffer = ByteBuffer.wrap(bytes);
        cachedBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return cachedBuffer;
    }

    private static final long toUnsigned(long l) {
        return l & 0xFFFFFFFFFFFFFFFFL;
    }
}
