/*
 * Wraps the JCA for RSA with PKCS#1 v1.5 padding and MD5withRSA signatures. Keys travel as Base64
 * strings: public keys in X.509 encoding and private keys in PKCS#8, which are exactly the
 * encodings getPublicKeyString and getPrivateKeyString produce from generateKeyMap's pair. The
 * encrypt and decrypt methods split data into fixed blocks sized for 1024-bit keys and join each
 * block's output into one array. encryptByPrivateKey pairs with decryptByPublicKey, and
 * encryptByPublicKey with decryptByPrivateKey. sign returns a Base64 signature, which verify
 * expects as input.
 */
package com.ixvavel.sixninexiu.common.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtils
{

    private static String algorithm = "RSA";

    public static final String signAlgorithm = "MD5withRSA";

    private static String transformation = "RSA/ECB/PKCS1Padding";

    //从map中取得公钥
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    //从map中取得私钥
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /** 最大加密字节数  **/
    private static final int encryptBlockSize = 117;

    /** 最大解密字节数 **/
    private static final int decryptBlockSize = 128;

    /**
     * 生成密钥
     */
    public static Map<String, Object> generateKeyMap() throws Exception
    {
        // 1024 bits matches the block sizes above; keys of another size would not split correctly.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();

        // Values are typed Object, so the getters cast them back to Key; a map without these
        // entries makes them throw.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_NAME, rsaPublicKey);
        keyMap.put(PRIVATE_KEY_NAME, rsaPrivateKey);

        return keyMap;
    }

    /**
     * 多次使用公钥解密
     * @param dataBtyes 需要解密的字节数组
     * @param base64Key 公钥
     */
    public static byte[] decryptByPublicKey(byte[] dataBtyes,String base64Key) throws Exception
    {
        byte[] decodeBtyes = Base64Util.decodeBase64(base64Key);

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodeBtyes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // Empty input skips the loop and returns an empty array.
        int inputLen = dataBtyes.length;
        // 最大字节数
        int maxBlockSize = decryptBlockSize;
        int offset = 0;
        int i = 0;
        byte[] cache;
        // 对数据分段解密
        while (inputLen - offset > 0) {
            if (inputLen - offset > maxBlockSize) {
                cache = cipher.doFinal(dataBtyes, offset, maxBlockSize);
            } else {
                cache = cipher.doFinal(dataBtyes, offset, inputLen - offset);
            }
            bOut.write(cache, 0, cache.length);
            i++;
            // Offsets are recomputed from the block count, so every block but the last is a full
            // 128 bytes. Worked: 384 bytes decrypt as three blocks back into 117 + 117 + 66 = 300
            // bytes.
            offset = i * maxBlockSize;
        }

        byte[] result = bOut.toByteArray();
        bOut.close();
        return result;
    }

    /**
     * 多次使用私钥加密
     * @param dataBtyes 待加密的字节数组
     * @param base64Key 私钥
     */
    public static byte[] encryptByPrivateKey(byte[] dataBtyes,String base64Key) throws Exception
    {
        byte[] decodeBtyes = Base64Util.decodeBase64(base64Key);

        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decodeBtyes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        // With a private key, the cipher produces blocks that decryptByPublicKey can open.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);

        int inputLen = dataBtyes.length;
        // 最大字节数
        int maxBlockSize = encryptBlockSize;

        int offset = 0;
        int i = 0;
        byte[] cache;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        // 对数据分段加密
        while (inputLen - offset > 0) {
            if (inputLen - offset > maxBlockSize) {
                cache = cipher.doFinal(dataBtyes, offset, maxBlockSize);
            } else {
                // Worked: 300 bytes split into 117, 117 and 66, and each block becomes 128 bytes,
                // so 384 bytes come out.
                cache = cipher.doFinal(dataBtyes, offset, inputLen - offset);
            }
            bOut.write(cache, 0, cache.length);
            i++;
            offset = i * maxBlockSize;
        }

        byte[] result = bOut.toByteArray();
        bOut.close();
        return result;
    }

    /**
     * Same 117-byte splitting as encryptByPrivateKey, but opened by decryptByPrivateKey.
     */
    public static byte[] encryptByPublicKey(byte[] dataBtyes,String base64Key) throws Exception
    {
        byte[] decodeBtyes = Base64Util.decodeBase64(base64Key);

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodeBtyes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = dataBtyes.length;
        // 最大字节数
        int maxBlockSize = encryptBlockSize;

        int offset = 0;
        int i = 0;
        byte[] cache;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        // 对数据分段加密
        while (inputLen - offset > 0) {
            if (inputLen - offset > maxBlockSize) {
                cache = cipher.doFinal(dataBtyes, offset, maxBlockSize);
            } else {
                cache = cipher.doFinal(dataBtyes, offset, inputLen - offset);
            }
            bOut.write(cache, 0, cache.length);
            i++;
            offset = i * maxBlockSize;
        }

        byte[] result = bOut.toByteArray();
        bOut.close();
        return result;
    }

    /**
     * 签名
     * @param dataBytes 待签名的字节数组
     * @param base64Key 私钥
     */
    public static String sign(byte[] dataBytes, String base64Key) throws Exception
    {
        // The key string must be Base64 of a PKCS#8 private key, as getPrivateKeyString returns.
        byte[] decodeBtyes = Base64Util.decodeBase64(base64Key);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decodeBtyes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PrivateKey pk = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        Signature signature = Signature.getInstance(signAlgorithm);
        signature.initSign(pk);
        signature.update(dataBytes);

        byte[] signBytes = signature.sign();
        return Base64Util.encodeBase64(signBytes);

    }

    /**
     * 验签
     * @param dataBytes 待验签的字节数组
     * @param publicKeyStr 公钥
     * @param sign Base64 编码的签名
     */
    public static boolean verify (byte[] dataBytes, String publicKeyStr,String sign) throws Exception {
        byte[] decodeBtyes = Base64Util.decodeBase64(publicKeyStr);

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodeBtyes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

        Signature signature = Signature.getInstance(signAlgorithm);
        signature.initVerify(publicKey);
        signature.update(dataBytes);
        // The signature arrives as Base64 and is decoded before checking. A mismatch returns
        // false, while malformed key or Base64 input throws.
        return signature.verify(Base64Util.decodeBase64(sign));
    }

    /**
     * 得到公钥字符串
     */
    public static String getPublicKeyString(Map<String, Object> keyMap) throws Exception {
        Key publickey = (Key)keyMap.get(PUBLIC_KEY_NAME);
        // getEncoded on an RSA public key yields the X.509 form that the public-key methods parse,
        // so the string round-trips.
        return Base64Util.encodeBase64(publickey.getEncoded());
    }

    /**
     * 使用私钥解密
     * @param dataBtyes 需要解密的字节数组
     * @param base64Key 私钥
     */
    public static byte[] decryptByPrivateKey(byte[] dataBtyes,String base64Key) throws Exception
    {
        // Opens output from encryptByPublicKey by the same 128-byte blocking as
        // decryptByPublicKey.
        byte[] decodeBtyes = Base64Util.decodeBase64(base64Key);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decodeBtyes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int inputLen = dataBtyes.length;
        // 最大字节数
        int maxBlockSize = decryptBlockSize;
        int offset = 0;
        int i = 0;
        byte[] cache;
        // 对数据分段解密
        while (inputLen - offset > 0) {
            if (inputLen - offset > maxBlockSize) {
                cache = cipher.doFinal(dataBtyes, offset, maxBlockSize);
            } else {
                cache = cipher.doFinal(dataBtyes, offset, inputLen - offset);
            }
            bOut.write(cache, 0, cache.length);
            i++;
            offset = i * maxBlockSize;
        }

        byte[] result = bOut.toByteArray();
        bOut.close();
        return result;
    }

    /**
     * 获取私钥字符串
     */
    public static String getPrivateKeyString(Map<String, Object> keyMap) throws Exception
    {
        Key privateKey = (Key) keyMap.get(PRIVATE_KEY_NAME);
        // getEncoded on the private key yields PKCS#8, the form that sign, encryptByPrivateKey and
        // decryptByPrivateKey parse.
        return Base64Util.encodeBase64(privateKey.getEncoded());
    }

}
