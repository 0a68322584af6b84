/*
 * Holds a snapshot list response with its total count. Each snapshot carries its metadata plus
 * state used only on the device: header text for grid section rows, selection flags and bitmaps. A
 * row counts as a header when its header text is non-empty. Thumbnails are decoded from the base64
 * image data on first request and cached, and a small fallback bitmap is used when decoding yields
 * null.
 */
package com.zalvono.dscam.snapshot.vos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.ArrayList;

public final class SrvSnapshotListVo extends BasicVo {

    /**
     * Stays null unless filled, and getData, getTotal and size dereference it without a check.
     */
    private DataVo data;

    private final class DataVo {
        private ArrayList<SnapshotVo> data;
        private int total;
    }

    public final class SnapshotVo{
        private int id;
        private String fileName;
        private String camName;
        private long createdTm;
        private int camId;
        private String imageData;
        private boolean locked;
        private String headerText;
        private int width;
        private int height;
        private Bitmap playerSnapshotImg;
        private boolean inSelectionMode;
        private boolean selected;
        private Bitmap decodedImg;

        /**
         * Id and camera id start at -1 rather than 0. Both bitmaps start null, so the thumbnail is
         * decoded on first use.
         */
        public SnapshotVo() {
            id = -1;
            camId = -1;
            locked = false;
            inSelectionMode = false;
            selected = false;
            decodedImg = null;
            playerSnapshotImg = null;
        }

        public void setId(int id) { this.id = id;}
        public int getId() { return id; }

        public void setCamId(int id) { camId = id; }
        public int getCamId() { return camId; }

        public void setImageData(String str) { imageData = str; }
        public String getImageData() { return imageData; }

        public void setCamName(String str) { camName = str; }
        public String getCamName() { return camName; }

        public void setFileName(String fileName) { this.fileName = fileName; }
        public String getFileName() { return fileName; }

        public void setCreatedTm(long tm) { createdTm = tm; }
        public long getCreatedTm() { return createdTm; }

        public void setLocked(boolean isLocked) { locked = isLocked; }
        public boolean isLocked() { return locked; }
        public void setHeaderText(String str) { headerText = str; }
        /**
         * Never returns null, so a caller can pass the result straight to a TextView.
         */
        public String getHeaderText() {
            return headerText == null ? "" : headerText;
        }
        public void setWidth(int width) { this.width = width; }
        public int getWidth() { return width; }
        public void setHeight(int height) { this.height = height; }
        public int getHeight() { return height; }
        public void setPlayerSnapshotImg(Bitmap img) { playerSnapshotImg = img; }
        public Bitmap getPlayerSnapshotImg() { return playerSnapshotImg; }

        /**
         * A null or empty header text marks a snapshot row; any other text marks a section header
         * row.
         */
        public boolean isHeader() {
            return !TextUtils.isEmpty(headerText);
        }

        public void setInSelectionMode(boolean inSelectionMode) {
            this.inSelectionMode = inSelectionMode;
        }

        public boolean isInSelectionMode() {
            return inSelectionMode;
        }

        public void setSelected(boolean bSelected) {
            selected = bSelected;
        }

        public boolean isSelected() {
            return selected;
        }

        //Convert base64 image string to bitmap, for local consumption
        public Bitmap getThumbnailBitmap(@ColorInt Integer optColor) {
            // The result is cached after the first call, so later calls ignore optColor and a
            // changed imageData is not decoded again.
            if (decodedImg == null) {
                decodedImg = SynoUtils.decodeBase64ToBitmap(imageData);
                if (decodedImg == null) {
                    // A 20 by 20 fallback keeps callers from getting null. Without optColor it
                    // stays fully transparent, since a new ARGB_8888 bitmap starts with every
                    // pixel zero.
                    decodedImg = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                    if (optColor != null) new Canvas(decodedImg).drawColor(optColor);
                }
            }
            return decodedImg;
        }
    }

    public ArrayList<SnapshotVo> getData() { return data.data; }
    public int getTotal() { return data.total; }

    /**
     * Counts the entries held in the list, unlike getTotal, which returns the total field as
     * received.
     */
    public int size(){ return data.data.size(); }

}
