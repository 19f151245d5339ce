package com.tencent.basemodule.localres.apk;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Fields of a ZIP End of Central Directory record, parsed from a stream positioned at its
 * signature.
 */
public class EocdRecord {
    /**
     * Disk number as recorded in this end of central dir record.
     */
    public short diskNumber;
    /**
     * Number of the disk on which the central directory starts.
     */
    public short centralDirDiskNumber;

    /**
     * Number of entries contained in the central directory stored on disk (i.e. on "this" disk).
     */
    public short entriesOnDisk;

    /**
     * Number of entries contained in the central directory.
     */
    public short totalEntries;
    /**
     * Number of bytes occupied by the central directory.
     */
    public int centralDirSize;

    /**
     * Offset, relative to the start of the Zip archive, of the start of the central directory.
     */
    public int centralDirOffset;

    /**
     * Length of the comment stored in this class.
     */
    public short commentLength;


    public byte[] comment;

    /**
     * Size of the record in bytes, including the comment.
     */
    public long recordLength = 0;

    public void readFrom(DataInputStream input) throws IOException {
        int signature = input.readInt();
        // 0x06054b50 as read big-endian
        if (signature != 1347093766) {
            throw new IOException("signature != EndOfCentralDirRecord.SIGNATURE");
        } else {
            // All numeric fields are little-endian on disk while DataInputStream reads big-endian,
            // hence every swap.
            diskNumber = ByteSwap.reverseShort(input.readShort());
            centralDirDiskNumber = ByteSwap.reverseShort(input.readShort());
            entriesOnDisk = ByteSwap.reverseShort(input.readShort());
            totalEntries = ByteSwap.reverseShort(input.readShort());
            centralDirSize = ByteSwap.reverseInt(input.readInt());
            centralDirOffset = ByteSwap.reverseInt(input.readInt());
            commentLength = ByteSwap.reverseShort(input.readShort());
            // A comment length above 32767 reads as a negative short here, and the array
            // allocation throws.
            comment = new byte[commentLength];
            if (commentLength > 0) {
                input.read(comment, 0, commentLength);
            }

            // Adds to any previous value, so calling readFrom twice on one instance accumulates
            // the length.
            recordLength += commentLength + 22;
        }
    }
}
