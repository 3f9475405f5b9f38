/*
 * Builds a QR code bitmap with ZXing and can put a logo in its centre. It writes the result to a
 * file as JPEG and returns the image decoded back from that file. Empty or null content, an
 * encoding failure or a write failure gives null.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    /**
     * @param content 字符串内容
     * @param width   二维码宽度
     * @param height  二维码高度
     * @param logoBm  二维码中心的Logo图标（可以为null）
     * @param filePath 用于存储二维码图片的文件路径
     * @return 生成二维码及保存文件
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logoBm, String filePath) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }

            //配置参数
            Map<EncodeHintType, Object> hst = new HashMap<>();
            // High error correction lets the code still scan with its centre covered by a logo. A
            // zero margin makes the code fill the whole bitmap.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            //容错级别
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            //设置空白边距的宽度
            hst.put(EncodeHintType.MARGIN, 0);

            //生成二维码
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            //二维矩阵转为一维像素数组
            int[] pixelsArray = new int[width * height]; //原始大小像素集合

            // Fills row by row, with set modules opaque black and the rest opaque white. For a
            // width of 300, the module at x 2, y 1 lands at index 302.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixelsArray[y * width + x] = 0xff000000;
                    } else {
                        pixelsArray[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixelsArray, 0, width, 0, 0, width, height);
            Bitmap qrCode = bitmap;

            if (logoBm != null) {
                qrCode = overlayCenter(qrCode, logoBm);
            }
            // The returned bitmap is the one read back from filePath, so it shows the JPEG
            // encoding. A path that cannot be opened leads to the IOException branch and null.
            qrCode.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath));
            return BitmapFactory.decodeFile(filePath);
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 图形叠加（以二维码为基础图形，中心叠加头像）
     *
     * @param backImg  基础图形（底部）
     * @param frontImg 叠加图片（上层）
     */
    private static Bitmap overlayCenter(Bitmap backImg, Bitmap frontImg) {
        if (backImg == null) {
            return null;
        }
        if(frontImg == null){
            return  backImg;
        }
        int backWidth = backImg.getWidth();
        int backHeight = backImg.getHeight();
        int frontWidth = frontImg.getWidth();
        int frontHeight = frontImg.getHeight();
        // A zero-sized code gives null; a zero-sized logo leaves the code unchanged.
        if (backWidth == 0 || backHeight == 0) {
            return null;
        }
        if (frontWidth == 0 || frontHeight == 0) {
            return backImg;
        }
        // Scales the logo to a fifth of the code's width: a 500 px code and a 200 px logo give
        // ratio 0.5. Scaling about the centre and drawing at the centred offset 150, 150 puts the
        // logo at 200 to 300, 100 px wide and still centred.
        float ratio = backWidth * 1.0f / 5 / frontWidth;
        Bitmap drawnImg = null;
        Bitmap canvasImg = Bitmap.createBitmap(backWidth, backHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(canvasImg);
            canvas.drawBitmap(backImg, 0, 0, null);
            canvas.scale(ratio, ratio, backWidth / 2, backHeight / 2);
            int baseLeft = (backWidth - frontWidth) / 2;
            int baseTop = (backHeight - frontHeight) / 2;
            canvas.drawBitmap(frontImg, baseLeft, baseTop, null);
            canvas.save();
            canvas.restore();
            drawnImg = canvasImg;
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        return drawnImg;
    }
}
