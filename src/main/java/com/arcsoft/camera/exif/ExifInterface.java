/*
 * Collects EXIF tags for one JPEG as strings and writes them, with an optional JPEG thumbnail,
 * into the photo bytes. setCaptureInfo fills the map through the private setters. writeExif first
 * splices the thumbnail in as its own APP1 segment, then copies the map into the image through
 * android.media.ExifInterface on a temporary file. readExif only keeps a parsed copy of existing
 * bytes, which getOrientation consults when no orientation tag has been set.
 */
package com.arcsoft.camera.exif;

import android.graphics.Bitmap;
import android.location.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * EXIF tags of one JPEG: read from its bytes, set, and written with the photo through
 * android.media.ExifInterface. Values of setTag are in the form setAttribute takes.
 */
public class ExifInterface {
    private final Map<String, String> mTags = new HashMap<String, String>();
    private android.media.ExifInterface mReadExif;
    private byte[] mThumbnail;

    public void readExif(byte[] jpeg) throws IOException {
        mReadExif = new android.media.ExifInterface(new ByteArrayInputStream(jpeg));
    }

    private void setTag(String tag, String value) {
        mTags.put(tag, value);
    }

    /**
     * The orientation in degrees: 0, 90, 180 or 270.
     */
    public int getOrientation() {
        // A tag set on this object wins over one read by readExif. A value that is not an integer
        // makes parseInt throw NumberFormatException, and any code other than the three rotations
        // gives 0.
        String value = mTags.get(android.media.ExifInterface.TAG_ORIENTATION);
        if (value == null && mReadExif != null) {
            value = mReadExif.getAttribute(android.media.ExifInterface.TAG_ORIENTATION);
        }
        int orientation = value == null ? 0 : Integer.parseInt(value);
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private void setOrientation(int degrees) {
        int orientation;
        // The angle is first brought into 0..359, so -90 becomes (-90 + 360) % 360 = 270 and maps
        // to ORIENTATION_ROTATE_270. Angles that are not a multiple of 90 are written as
        // ORIENTATION_NORMAL.
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                orientation = android.media.ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = android.media.ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = android.media.ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = android.media.ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        setTag(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    }

    private void setExposureTime(long nanoseconds) {
        // Nanoseconds become seconds as a decimal; for example, 10000000 ns gives "0.01".
        setTag(android.media.ExifInterface.TAG_EXPOSURE_TIME, String.valueOf(nanoseconds / 1e9));
    }

    private void setDateTime(long millis) {
        String date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(millis));
        setTag(android.media.ExifInterface.TAG_DATETIME, date);
        setTag(android.media.ExifInterface.TAG_DATETIME_ORIGINAL, date);
    }

    private void setLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        setTag(android.media.ExifInterface.TAG_GPS_LATITUDE, toDegreesMinutesSeconds(latitude));
        setTag(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
        setTag(android.media.ExifInterface.TAG_GPS_LONGITUDE, toDegreesMinutesSeconds(longitude));
        setTag(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
    }

    private static String toDegreesMinutesSeconds(double value) {
        // The sign is dropped here and carried by the N/S or E/W ref tag instead. For 12.3456,
        // degrees is 12; 0.3456 × 60 = 20.736 gives minutes 20; and 0.736 × 60000 rounds to 44160.
        // The result is "12/1,20/1,44160/1000", with seconds in thousandths.
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        long milliSeconds = Math.round((value - minutes) * 60000);
        return degrees + "/1," + minutes + "/1," + milliSeconds + "/1000";
    }

    /**
     * The tags of a captured photo: ISO, exposure time, orientation, date, the compass heading
     * when known (0 or more), the thumbnail and the location when given.
     */
    public void setCaptureInfo(int iso, long exposureTime, int orientation, long date, int heading,
            Bitmap thumbnail, Location location) {
        setTag(android.media.ExifInterface.TAG_ISO_SPEED_RATINGS, String.valueOf(iso));
        setExposureTime(exposureTime);
        setOrientation(orientation);
        setDateTime(date);
        // A negative heading, such as the -1 PhotoModule keeps while the heading is unknown,
        // writes no direction tags. "M" marks the heading as magnetic.
        if (heading >= 0) {
            setTag(android.media.ExifInterface.TAG_GPS_IMG_DIRECTION_REF, "M");
            setTag(android.media.ExifInterface.TAG_GPS_IMG_DIRECTION, heading + "/1");
        }
        if (thumbnail != null) {
            setThumbnail(thumbnail);
        }
        if (location != null) {
            setLocation(location);
        }
    }

    private void setThumbnail(Bitmap thumbnail) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        mThumbnail = out.toByteArray();
    }

    /**
     * The JPEG with the tags set and the thumbnail.
     */
    public byte[] writeExif(byte[] jpeg) throws IOException {
        // The thumbnail goes in before the tags, so the file read back below already holds that
        // segment and the tags are saved over it. With no tags and no thumbnail, the input array
        // itself is returned.
        byte[] data = mThumbnail == null ? jpeg : insertThumbnail(jpeg, mThumbnail);
        if (mTags.isEmpty()) {
            return data;
        }
        // android.media.ExifInterface saves only into a file.
        File file = File.createTempFile("exif", ".jpg");
        try {
            Files.write(file.toPath(), data);
            android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
            for (Map.Entry<String, String> tag : mTags.entrySet()) {
                exif.setAttribute(tag.getKey(), tag.getValue());
            }
            exif.saveAttributes();
            return Files.readAllBytes(file.toPath());
        } finally {
            // The temporary file is removed whether saving succeeded or threw.
            file.delete();
        }
    }

    /**
     * android.media.ExifInterface keeps a thumbnail it has read but cannot set one, so the
     * thumbnail goes in first as an EXIF segment of its own after SOI: IFD0 with the orientation,
     * IFD1 pointing to the thumbnail.
     */
    private static byte[] insertThumbnail(byte[] jpeg, byte[] thumbnail) {
        // Offsets count from the TIFF header, which takes 8 bytes. IFD0 at 8 takes 2 + 12 + 4 = 18
        // bytes and ends at 26. IFD1 at 26 takes 2 + 2 × 12 + 4 = 30 bytes and ends at 56, where
        // the thumbnail starts. The segment adds a 2-byte marker, a 2-byte length and the 6-byte
        // Exif header, hence the extra 10; the length field counts itself and that header, hence 8
        // + tiffLength. The input must start with its 2-byte SOI marker.
        int tiffLength = 56 + thumbnail.length;
        ByteBuffer buffer = ByteBuffer.allocate(jpeg.length + 10 + tiffLength);
        buffer.put(jpeg, 0, 2);
        buffer.putShort((short) 0xFFE1).putShort((short) (8 + tiffLength));
        buffer.put(new byte[] {'E', 'x', 'i', 'f', 0, 0});
        buffer.put(new byte[] {'M', 'M'}).putShort((short) 42).putInt(8);
        // IFD0: Orientation normal, then the offset of IFD1
        buffer.putShort((short) 1);
        // This is tag 0x0112 of type SHORT, count 1. With the big-endian MM order, the value 1
        // sits in the first two bytes of the four-byte value field.
        buffer.putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort((short) 1).putShort((short) 0);
        buffer.putInt(26);
        // IFD1: JPEGInterchangeFormat and its length, no next IFD
        buffer.putShort((short) 2);
        buffer.putShort((short) 0x0201).putShort((short) 4).putInt(1).putInt(56);
        buffer.putShort((short) 0x0202).putShort((short) 4).putInt(1).putInt(thumbnail.length);
        buffer.putInt(0);
        buffer.put(thumbnail);
        buffer.put(jpeg, 2, jpeg.length - 2);
        return buffer.array();
    }
}
