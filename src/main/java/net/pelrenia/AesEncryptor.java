/*
 * Encrypts a byte range with AES in ECB mode without padding, one 16-byte block at a time, and
 * writes the ciphertext into an array the caller supplies. Inputs longer than 16 bytes are split
 * into full blocks plus a zero-filled final block. Shorter inputs are encrypted as a single
 * 16-byte block read straight from src. Cipher errors are printed and swallowed, which leaves dst
 * partly or wholly unwritten.
 */
package net.pelrenia;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/*
 *  AES 128 位加密
 *  加密方式为  AES/ECB/NoPadding
 */
public class AesEncryptor {
    /**
     * src needs at least length bytes, and at least 16 when length is 16 or less; dst needs length
     * rounded up to a multiple of 16, and never less than 16. Example: length 40 gives blockCount
     * 2, so bytes 0 to 31 become two blocks, the last 8 bytes get 8 zero bytes appended, and dst
     * receives 48 bytes.
     */
    public  static void encrypt(int length, byte[] src, byte[] dst) {
        // 初始化 cipher
        Cipher cipher = null;
        // 设置 key（占位，需替换为实际的 16 字节密钥）
        byte[] key = new byte[16];

        SecretKeySpec keySpec = null;
        // 分组数
        int blockCount = 0;

        byte[] dataBuffer = new byte[16];

        try {
            // 将数据分组，一组为16字节
            if(length > 16){
                // 计算需要几个 AES 加密组
                blockCount = length / 16;
                // Each doFinal call gets exactly 16 bytes, which NoPadding requires, and ECB
                // encrypts every block on its own, so one initialized cipher serves all blocks.
                cipher = Cipher.getInstance("AES/ECB/NoPadding");
                // 通过 key值获得key
                keySpec = new SecretKeySpec(key, "AES");
                // 初始化密码器
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                // 将源数据进行分组加密，传入密码器中
                for (int i = 0; i < blockCount; i++) {

                    for (int j = 0; j < 16; j++) {
                        dataBuffer[j] = src[i * 16 + j];
                    }
                    // 执行加密操作
                    byte[] dstDataBuffer = cipher.doFinal(dataBuffer);
                    // 将加密后的数据放入 dstData
                    for (int j = 0; j < 16; j++) {
                        dst[i * 16 + j] = dstDataBuffer[j];
                    }
                }
                // 对剩下的不满16字节的数据补0后进行加密
                if (length % 16 != 0) {

                    // This branch runs only for lengths that are not a multiple of 16;
                    // MulticastSender always passes 16 to 128 in steps of 16, so for its calls the
                    // full-block loop covers everything.
                    for (int j = 0; j < length % 16; j++) {
                        dataBuffer[j] = src[blockCount * 16 + j];
                    }

                    // Zeroing the rest matters because dataBuffer still holds the previous full
                    // block.
                    for (int j = 0; j < 16 - length % 16; j++) {

                        dataBuffer[length % 16 + j] = 0;
                    }
                    // 执行加密操作
                    byte[] dstDataBuffer = cipher.doFinal(dataBuffer);
                    // 将加密后的数据放入 dstData
                    for (int i = 0; i < 16; i++) {
                        dst[blockCount * 16 + i] = dstDataBuffer[i];
                    }
                }
                return ;
            }

            // 如果数据长度不超过一组，直接加密一组
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // 通过 key值获得key
            keySpec = new SecretKeySpec(key, "AES");
            // 初始化密码器
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            // For length 16 or less, all 16 bytes of src are read regardless of length, so bytes
            // past length are encrypted as they are and not zeroed, and length 0 still produces
            // one block.
            for (int i = 0; i < 16; i++) {
                dataBuffer[i] = src[i];
            }

            byte[] dstAes = cipher.doFinal(dataBuffer);

            for (int i = 0; i < 16; i++) {
                dst[i] = dstAes[i];
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
    }
}
