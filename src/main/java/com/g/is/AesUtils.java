/*
 * Bridges to the native ReportEncrypt library for string encryption, decryption and request
 * signing, alongside a pure-Java AES/CBC decryptor. The library is loaded when the class is first
 * used, and the native methods depend on it. getSignature collects device fields from AConfig,
 * passes them with the order data to native code, then turns the returned hex digest into Base64
 * with three character substitutions.
 */
package com.g.is;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    static {
        System.loadLibrary("ReportEncrypt");
    }

    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    private static AesUtils instance = null;
    private static Context context;

    private static native String jniFrom();

    private static native String jniencrypt(byte[] in);

    private static native byte[] jnidecrypt(String base64str);

    /**
     * @param context context 初始化 AesUtils
     * @Description context 初始化 AesUtils
     */
    public void initAes(Context context) {
        // Writes the static context field, so the last call sets it for every caller.
        this.context = context;
    }

    /**
     * 解密
     *
     * @param base64str 加密串
     * @return 解密串
     */
    public synchronized static String decrypt(String base64str) {
        //设置参数
        String ret = new String(jnidecrypt(base64str), CHARSET_UTF8);
        return ret;
    }

    /**
     * 加密
     *
     * @param str 加密串
     * @return 加密串
     */
    public synchronized static String encrypt(String str) {
        // encrypt and decrypt are both static synchronized, so they share the class lock and their
        // native calls run one at a time.
        return jniencrypt(str.getBytes());
    }

    /**
     * AesUtils 单例
     *
     * @return AesUtils 单例
     */

    public static AesUtils getInstance() {
        // Creates the instance on the first call and returns that same object afterwards.
        if (instance == null) {
            instance = new AesUtils();
        }
        return instance;
    }

    /**
     * AES/CBC 解密，密文前 16 字节为 IV
     *
     * @param data Base64 密文
     * @param key  用于派生密钥的字符串
     * @return 解密串，失败返回 null
     */
    public static String decryptWithKey(String data, String key) {
        try {
            // The decoded bytes hold a 16-byte IV followed by the ciphertext; input shorter than
            // 16 bytes throws and the method returns null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // The key bytes are the 32 ASCII characters of the lowercase MD5 hex of key followed
            // by the salt string, which makes a 256-bit AES key.
            SecretKeySpec keySpec = new SecretKeySpec(md5HexBytes(key, "YOUR_KEY_SALT"), "AES/CBC/NoPadding");
            IvParameterSpec ivSpec = new IvParameterSpec(bytes, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // With NoPadding any fill in the last block stays in the plaintext, and trim() removes
            // characters up to space from both ends.
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 两个字符串拼接后的 MD5 小写十六进制串的字节
     */
    private static byte[] md5HexBytes(String first, String second) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(first.getBytes());
            digest.update(second.getBytes());
            byte[] hash = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 2; j++) {
                    // j == 0 takes the high nibble and j == 1 the low one; hash byte 0x3c gives
                    // '3' and then 'c' (12 + 'a' - 10).
                    int nibble = (j == 0 ? hash[i] >>> 4 : (int) hash[i]) & 0xf;
                    if (nibble <= 9) {
                        nibble += '0';
                    } else {
                        nibble += 'a' - 10;
                    }
                    builder.append((char) nibble);
                }
            }
            return builder.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static native String stringFromJNI(Context context, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String orderid);

    public static void test() {
    }

    /**
     * 签名
     *
     * @return 签名
     */
    public synchronized static String getSignature(String appid, String configkey, String orderid, String orderprice) {
        // A null appid becomes ""; any of the eight fields that is null becomes the string "null",
        // while orderid is passed on as given.
        String str = appid == null ? "" : appid;
        try {
            String[] strings = {str, configkey, AConfig.getDeviceID(), AConfig.getIMEI(), AConfig.getMAC(), AConfig.getANDROIDID(), orderprice, AConfig.getClientVersion()};
            //过滤
            for (int i = 0; i < 8; i++) {
                if (strings[i] == null)
                    strings[i] = "null";
            }
            String ret = AesUtils.stringFromJNI(CUtils.getApplicationContext()
                    , strings[0], strings[1], strings[2], strings[3]
                    , strings[4], strings[5], strings[6], strings[7], orderid).toString();
            //填充
            while (ret.length() < 32)
                ret = "0" + ret;
            byte[] bbb = AConfig.hex2Bytes(ret);
            String aa = Base64.encodeToString(bbb, Base64.NO_PADDING | Base64.NO_WRAP);
            String b = new String(new byte[]{45}, 0);
            String c = new String(new byte[]{47}, 0);
            String d = new String(new byte[]{61}, 0);
            // The three replaceAll calls swap '+' for the character in b, swap the character in c
            // for '_', and drop every character in d; each of those is built from a single byte
            // value above.
            aa = aa.replaceAll("\\+", b);//替换-
            aa = aa.replaceAll(c, "_");//替换_
            aa = aa.replaceAll(d, "");
            return aa;
        } catch (Throwable e) {
            Log.d("sls_tag", "getSignature error：" + e.getMessage());
            return "";
        }
    }

}
