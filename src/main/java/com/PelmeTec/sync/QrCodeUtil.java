/*
 * Builds a QR code bitmap with ZXing and can draw a logo at its centre. createQrCode encodes the
 * text as UTF-8 with error correction level H and a margin of 1, copies the bit matrix into an
 * array of black and white pixels, and passes the bitmap to overlayLogo when a logo is given. Any
 * exception is printed and null is returned.
 */
package com.PelmeTec.sync;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {
    /**
     * @Title: createQrCode
     * @param str：存储的信息内容
     * @param codeWidth：二维码图片宽度
     * @param codeHeight：二维码图片高度
     * @param logo：二维码中间的logo图片
     * @Description: 生成二维码
     * @return: Bitmap：返回生成好的二维码图片
     */
    public static Bitmap createQrCode(String str, int codeWidth, int codeHeight, Bitmap logo) {
        try {
            // Null or empty text returns null before any encoding work.
            if (str == null || "".equals(str)) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置二维码的容错性
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 1);
            // 生成二维码
            BitMatrix matrix = null;
            try {
                matrix = new QRCodeWriter().encode(
                        str,
                        BarcodeFormat.QR_CODE, codeWidth,
                        codeHeight, hst);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // 二维矩阵转为一维像素数组
            int[] pixels = new int[codeWidth * codeHeight];
            // The layout is row-major: with codeWidth 200, point (3, 2) lands at index 2*200+3 =
            // 403. Set modules become opaque black and clear ones opaque white.
            for (int y = 0; y < codeHeight; y++) {
                for (int x = 0; x < codeWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * codeWidth + x] = 0xff000000;
                    } else {
                        pixels[y * codeWidth + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(codeWidth, codeHeight, Bitmap.Config.ARGB_8888);
            // The stride equals codeWidth, which matches the row-major index used to fill the
            // array.
            bitmap.setPixels(pixels, 0, codeWidth, 0, 0, codeWidth, codeHeight);
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @Title: overlayLogo
     * @param qrCode：合成的二维码图片
     * @param logo：二维码中的logo图片
     * @Description: 在二维码中间添加Logo图案
     * @return: Bitmap：返回合成好的带logo的二维码效果
     */
    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null) {
            return null;
        }
        if (logo == null) {
            return qrCode;
        }
        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // A zero-size code yields null, while a zero-size logo leaves the code unchanged.
        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrCode;
        }

        // Sizes the logo to a quarter of the code width: a 400-wide code with a 200-wide logo
        // gives 400/4/200 = 0.5, so the logo is drawn 100 wide. Height uses the same factor, which
        // keeps the logo's aspect ratio.
        float scaleFactor = qrCodeWidth * 1.0f / 4 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps it centred. With the numbers above, the logo at 100..300 maps to 150..250
            // under a 0.5 scale about 200.
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure discards the partly drawn bitmap and returns null instead of the
            // plain code.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

}
